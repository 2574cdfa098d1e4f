/*
 * Marker type for tree containers whose children come from metadata documents.
 */
package arc.mf.model.asset.document.tree;

import arc.mf.object.tree.Container;

public interface MetadataContainer extends Container {

}
