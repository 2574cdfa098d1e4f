/*
 * Parts of speech for dictionary terms, with a lenient parser from text.
 */
package arc.mf.model.dictionary;

public enum PartOfSpeech {

	AUTO,UNKNOWN,PROPER_NAME,SYNONYM,NOUN,VERB,ADVERB,ADJECTIVE,PRONOUN,CONJUNCTION,MISSPELLING;
	
	/**
	 * Matches constant names ignoring case and also accepts "proper name" written with a space;
	 * null or any other text gives UNKNOWN.
	 */
	public static PartOfSpeech partOfSpeech(String value) {
		if (value==null) {
			return UNKNOWN;
		}
		final PartOfSpeech[] psos = values();
		for (final PartOfSpeech pos : psos) {
			if (pos.name().equalsIgnoreCase(value)) {
				return pos;
			}
		}
		if (value.equalsIgnoreCase("proper name")) {
			return PROPER_NAME;
		}
		return UNKNOWN;		
	}
	
}
