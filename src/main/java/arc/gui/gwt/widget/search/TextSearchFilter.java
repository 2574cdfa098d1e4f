/*
 * Carries the cleaned suggestion prefix, the deep flag and both count limits for one suggestion
 * load. matches accepts non-null objects whose string form starts with the prefix, so "ab" matches
 * "abc".
 */
package arc.gui.gwt.widget.search;

import arc.gui.gwt.data.filter.Filter;

public class TextSearchFilter implements Filter {

    private String _prefix;
    private boolean _deep;
    private long _maxCount;
    private long _maxCountEach;

    public TextSearchFilter(String prefix, boolean deep, long maxCount, long maxCountEach) {

        _prefix = prefix;
        _deep = deep;
        _maxCount = maxCount;
        _maxCountEach = maxCountEach;
    }

    public String prefix() {

        return _prefix;
    }

    public boolean deep() {

        return _deep;
    }

    public long maxCount() {

        return _maxCount;
    }

    public long maxCountEach() {

        return _maxCountEach;
    }

    @Override
    public boolean matches(Object o) {

        if (o == null) {
            return false;
        }
        return o.toString().startsWith(_prefix);
    }
}
