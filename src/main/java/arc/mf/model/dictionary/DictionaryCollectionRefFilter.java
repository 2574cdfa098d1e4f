/*
 * Supplies the optional start offset and name prefix for dictionary listing; null means the
 * setting is not used.
 */
package arc.mf.model.dictionary;

public interface DictionaryCollectionRefFilter {
	
	Long startOffset();
	
	String namePrefix();
	
}
