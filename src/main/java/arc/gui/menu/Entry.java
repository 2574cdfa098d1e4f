/*
 * What a menu holds: an item with a label, a description and a widget.
 */
package arc.gui.menu;

import arc.gui.gwt.widget.BaseWidget;

public interface Entry {
    String label();

    String description();

    BaseWidget widget();
}
