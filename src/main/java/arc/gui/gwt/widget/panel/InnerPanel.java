/*
 * White panel absolutely placed at the top-left corner of its container, with a maximal z-index so
 * it stacks above its siblings.
 */
package arc.gui.gwt.widget.panel;

import arc.gui.gwt.colour.RGB;
import arc.gui.gwt.style.StyleRegistry;

import com.google.gwt.dom.client.Style;

public class InnerPanel extends SimplePanel {

    static {
        StyleRegistry.register(InnerPanel.class)
                .setPosition(Style.Position.ABSOLUTE)
                .setBackgroundColour(RGB.WHITE);
    }

    public InnerPanel() {

        setTop(0);
        setLeft(0);

        // That should be large enough
        setZIndex(Integer.MAX_VALUE);
    }
}
