/*
 * Holds a pageable ordered set of text suggestions that matches the current text. Subclasses
 * supply the service, and this class builds its paging arguments and reads each text element into
 * a TextSuggestion. Changing the text through setText resets the set so that the next resolve
 * fetches fresh results.
 */
package arc.mf.model.text;

import arc.gui.text.TextSuggestion;
import arc.mf.client.util.ObjectUtil;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlStringWriter;
import arc.mf.object.OrderedSetRef;

public abstract class TextSuggestSetRef extends OrderedSetRef<TextSuggestion> {

    public static final String[] OBJECT_NAMES = new String[] { "text" };
    public static final String REFERENT_TYPE_NAME = "Text Suggestion";

    private String _text;

    public TextSuggestSetRef() {

        _text = null;
    }

    public void setText(String text) {

        // The reset happens only when the text actually changes; setting the same text again keeps
        // any results already resolved.
        if (!ObjectUtil.equals(_text, text)) {
            super.reset();
            _text = text;
        }
    }

    @Override
    protected boolean contains(XmlElement xe, TextSuggestion entry) throws Throwable {

        // Membership is never checked against the server; contains always answers false, and no
        // contains service is named.
        return false;
    }

    @Override
    protected void containsServiceArgs(XmlStringWriter w, TextSuggestion entry) {

        // Do nothing
    }

    @Override
    protected String containsServiceName() {

        return null;
    }

    @Override
    protected TextSuggestion instantiate(XmlElement xe) throws Throwable {

        // The element's value is the suggestion text, and its matches attribute gives the match
        // count, or -1 when the attribute is absent.
        return new TextSuggestion(xe.value(), xe.longValue("@matches", -1));
    }

    @Override
    protected String[] objectElementNames() {

        return OBJECT_NAMES;
    }

    @Override
    protected String referentTypeName() {

        return REFERENT_TYPE_NAME;
    }

    @Override
    public boolean supportsPaging() {

        return true;
    }

    @Override
    protected void resolveServiceArgs(XmlStringWriter w, long start, int size, boolean count) {

        // The start offset is 0-based but the service index is 1-based, so start 0 is sent as idx
        // 1 and start 20 as idx 21.
        w.add("idx", start + 1);
        w.add("size", size);
        // count is sent only when it is true; the text argument is left out while no text is set.
        if (count) {
            w.add("count", count);
        }
        if (_text != null) {
            w.add("text", _text);
        }
    }

    @Override
    protected long total(XmlElement xe) throws Throwable {

        // A response with no total element counts as 0 items.
        return xe.longValue("total", 0);
    }

}
