/*
 * Immutable pair of a suggested text and its count.
 */
package arc.gui.text;

public class TextSuggestion {

    private String _text;
    private long _count;

    public TextSuggestion(String text) {
        // A count of -1 marks that no count was given.
        this(text, -1);
    }

    public TextSuggestion(String text, long count) {
        _text = text;
        _count = count;
    }

    public String text() {
        return _text;
    }

    public long count() {
        return _count;
    }
}
