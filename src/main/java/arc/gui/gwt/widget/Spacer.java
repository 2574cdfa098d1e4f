/*
 * Fixed-size blank widget that wraps an empty SimplePanel set to the given width and height.
 */
package arc.gui.gwt.widget;

import arc.gui.gwt.widget.panel.SimplePanel;

public class Spacer extends BaseWidget {

    public Spacer(int w, int h) { 
        SimplePanel sp = new SimplePanel();
        sp.setWidth(w);
        sp.setHeight(h);
        initWidget(sp);
    }

}
