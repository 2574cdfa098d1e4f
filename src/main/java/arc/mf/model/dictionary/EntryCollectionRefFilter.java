/*
 * Supplies the optional start offset and term prefix for listing dictionary entries.
 */
package arc.mf.model.dictionary;

public interface EntryCollectionRefFilter {

	Long startOffset();

	String termPrefix();

}
