/*
 * A stateless divider entry with no label, description or widget; Menu.addSeparator adds the one
 * shared INSTANCE.
 */
package arc.gui.menu;

import arc.gui.gwt.widget.BaseWidget;

public class Separator implements Entry {

    public static final Entry INSTANCE = new Separator();

    @Override
    public String label() {
        return null;
    }

    @Override
    public String description() {
        return null;
    }

    @Override
    public BaseWidget widget() {
        return null;
    }

}
