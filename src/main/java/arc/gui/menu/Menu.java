/*
 * An ordered list of menu entries, created only when the first entry is added, so entries() can
 * return null. create reports this menu to the listener straight away, while DynamicMenu builds
 * its contents on demand instead. combine merges two menus into a DynamicMenu whose
 * CombinedMenuCreator builds both sources and emits one new Menu once both have reported.
 */
package arc.gui.menu;

import arc.gui.gwt.widget.BaseWidget;

import java.util.ArrayList;
import java.util.List;

public class Menu implements Entry {

    /**
     * A single shared instance with the empty string as its label.
     */
    public final static Menu EMPTY = new Menu("");

    private String _label;
    private boolean _showTitle;
    private String _description;
    private List<Entry> _entries;

    public Menu() {
        this(null);
    }

    public Menu(String label) {
        _label = label;
        _showTitle = false;
        _entries = null;
    }

    public boolean showTitle() {
        return _showTitle;
    }

    public void setShowTitle(boolean show) {
        _showTitle = show;
    }

    @Override
    public String label() {
        return _label;
    }

    @Override
    public String description() {
        return _description;
    }

    public void setDescription(String description) {
        _description = description;
    }

    /**
     * Null and empty entry lists both count as no entries.
     */
    public boolean hasEntries() {
        if (_entries == null) {
            return false;
        } else if (_entries.isEmpty()) {
            return false;
        }
        return true;
    }

    public void create(DynamicMenuListener ml) {
        ml.created(this);
    }

    public List<Entry> entries() {
        return _entries;
    }

    public Entry add(Entry e) {
        if (_entries == null) {
            _entries = new ArrayList<>();
        }

        _entries.add(e);

        return e;
    }

    public void addAll(Menu menu) {

        if (menu.entries() == null) {
            return;
        }
        if (_entries == null) {
            // The other menu's list is copied into a new ArrayList, so later additions here do not
            // change that menu's list.
            _entries = new ArrayList<>(menu.entries());
        } else {
            _entries.addAll(menu.entries());
        }
    }

    public void remove(Entry e) {
        if (_entries == null) {
            return;
        }

        // indexOf finds the first equal entry. Separators are the one shared INSTANCE, so removing
        // a separator removes its first occurrence.
        int index = _entries.indexOf(e);
        if (index != -1) {
            // Don't do anything about separators if its the 1st,last element or no separators on either side.
            if (index != 0 && index != _entries.size() - 1) {
                // No so if in the midddle check for separators.
                if (_entries.get(index - 1) instanceof Separator
                        && _entries.get(index + 1) instanceof Separator) {
                    // We need to remove 1 separator.
                    _entries.remove(index - 1);
                    // Example: in [A, S, B, S, C], removing B at index 2 first removes the
                    // separator at index 1. B is then at index 1, so removing there leaves [A, S,
                    // C].
                    index--;
                }
            }
            _entries.remove(index);
        }

    }

    public void addSeparator() {
        add(Separator.INSTANCE);
    }

    public void preShow() {

    }

    public void postShow() {

    }

    public static Menu combine(Menu a, Menu b) {
        return combine(a, false, b);
    }

    private static class CombinedMenuCreator implements DynamicMenuCreator {

        private Menu _a;
        private boolean _separator;
        private Menu _b;
        private Menu _ca;
        private Menu _cb;
        private int _nb;

        public CombinedMenuCreator(Menu a, boolean separator, Menu b) {
            _a = a;
            _separator = separator;
            _b = b;
        }

        @Override
        public void create(final DynamicMenuListener ml) {

            // Resets the count of reported menus, so a later create call collects both menus
            // again.
            _nb = 0;

            _a.create(new DynamicMenuListener() {

                @Override
                public void created(Menu m) {
                    // Keeps the built menu apart from its source, so each create builds it
                    // again.
                    _ca = m;
                    CombinedMenuCreator.this.created(ml);
                }
            });

            _b.create(new DynamicMenuListener() {

                @Override
                public void created(Menu m) {
                    _cb = m;
                    CombinedMenuCreator.this.created(ml);
                }
            });
        }

        /**
         * Called once per source menu. Building waits until both have reported, then adds the
         * entries of the first menu, an optional separator, then the entries of the second. The
         * order follows the arguments, not which callback arrived first.
         */
        private void created(DynamicMenuListener ml) {

            _nb++;

            if (_nb < 2) {
                return;
            }

            Menu c = new Menu();

            if (_ca != null) {
                c.addAll(_ca);
                // The separator is added only when the first menu was reported as non-null.
                if (_separator) {
                    c.addSeparator();
                }
            }

            if (_cb != null) {
                c.addAll(_cb);
            }

            ml.created(c);
        }

    }

    /**
     * An empty or null first menu returns the second unchanged (which may itself be null), and an
     * empty second menu returns the first, so no wrapper is built in these cases.
     */
    public static Menu combine(Menu a, boolean separator, Menu b) {

        if ((a == null) || (a.hasEntries() == false)) {
            return b;
        }

        if ((b == null) || (b.hasEntries() == false)) {
            return a;
        }

        return new DynamicMenu(new CombinedMenuCreator(a, separator, b));

    }

    @Override
    public BaseWidget widget() {
        return null;
    }

    public void refresh() {

    }
}
