/*
 * Groups the text being completed, its list of TextSuggestions and a separate total, all fixed at
 * construction. The list is stored and returned as given, without a copy.
 */
package arc.gui.text;

import java.util.List;

public class TextSuggestionSet {

    private String _text;
    private List<TextSuggestion> _suggestions;
    private long _total;

    public TextSuggestionSet(String text, List<TextSuggestion> suggestions, long total) {
        _text = text;
        _suggestions = suggestions;
        _total = total;
    }

    public String text() {
        return _text;
    }

    public List<TextSuggestion> suggestions() {
        return _suggestions;
    }

    public long total() {
        return _total;
    }
}
