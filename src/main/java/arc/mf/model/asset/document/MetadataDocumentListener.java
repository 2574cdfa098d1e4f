/*
 * Callbacks a MetadataDocument fires when its properties or definition change.
 */
package arc.mf.model.asset.document;

public interface MetadataDocumentListener {

    void changeInProperties(MetadataDocument md);

    void changeInDefinition(MetadataDocument md);
}
