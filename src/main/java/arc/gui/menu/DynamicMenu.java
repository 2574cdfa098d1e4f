/*
 * A menu whose contents are not stored but built on demand: create passes the listener to the
 * DynamicMenuCreator, which reports the built Menu.
 */
package arc.gui.menu;

public class DynamicMenu extends Menu {

    private DynamicMenuCreator _mc;
    private String _label;

    /**
     * Leaves the label null.
     */
    public DynamicMenu(DynamicMenuCreator mc) {

        _mc = mc;
    }

    public DynamicMenu(String label, DynamicMenuCreator mc) {

        _label = label;
        _mc = mc;
    }

    @Override
    public String label() {
        return _label;
    }

    @Override
    public void create(DynamicMenuListener ml) {
        _mc.create(ml);
    }

    @Override
    public boolean hasEntries() {
        return true;
    }

}
