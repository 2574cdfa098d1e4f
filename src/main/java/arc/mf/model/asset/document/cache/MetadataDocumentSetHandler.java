/*
 * Callback given a MetadataDocumentSet after all its lookups have answered.
 */
package arc.mf.model.asset.document.cache;

public interface MetadataDocumentSetHandler {

    void resolved(MetadataDocumentSet ds);
}
