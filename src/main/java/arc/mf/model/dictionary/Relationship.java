/*
 * Kinds of relationship between terms; relationship() matches names ignoring case and returns null
 * for null or unknown names, unlike PartOfSpeech, which falls back to UNKNOWN.
 */
package arc.mf.model.dictionary;

public enum Relationship {

	CORRECTION,VARIANT,GRAMMAR,PLURAL,SINGULAR,BROADER,NARROWER;
	
	public static Relationship relationship(String name) {
		if (name==null) {
			return null;
		}
		final Relationship[] rs = values();
		for (final Relationship r : rs) {
			if (r.name().equalsIgnoreCase(name)) {
				return r;
			}
		}
		return null;
	}
	
}
