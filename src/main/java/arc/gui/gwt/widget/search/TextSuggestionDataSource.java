package arc.gui.gwt.widget.search;

import arc.gui.gwt.data.DataLoadHandler;
import arc.gui.gwt.data.DataSource;
import arc.gui.gwt.data.filter.Filter;
import arc.gui.text.TextSuggestion;

public abstract class TextSuggestionDataSource implements DataSource<TextSuggestion> {

    public abstract void load(TextSearchFilter f, long start, long end, DataLoadHandler<TextSuggestion> lh);

    /**
     * The generic load casts any filter to TextSearchFilter and delegates to the typed load; any
     * other filter type throws ClassCastException. TextSearch calls cancel whenever it hides
     * suggestions.
     */
    @Override
    final public void load(Filter f, long start, long end, DataLoadHandler<TextSuggestion> lh) {

        load((TextSearchFilter) f, start, end, lh);
    }

    public abstract void cancel();
}
