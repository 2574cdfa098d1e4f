/*
 * Content of a drag proxy: a white panel with a dashed border holding an optional italic type
 * label, a count of extra items, the dragged widget and a small info line. setCanDrop turns the
 * border green for yes, red for no and orange otherwise, and shows the reason as HTML.
 */
package arc.gui.gwt.dnd;

import arc.gui.gwt.colour.RGB;
import arc.gui.gwt.widget.ContainerWidget;
import arc.gui.gwt.widget.SimpleHTML;
import arc.gui.gwt.widget.label.Label;
import arc.gui.gwt.widget.panel.HorizontalPanel;
import arc.gui.gwt.widget.panel.SimplePanel;
import arc.gui.gwt.widget.panel.VerticalPanel;
import arc.mf.client.util.Fuzzy;

import com.google.gwt.dom.client.Style;
import com.google.gwt.user.client.ui.Widget;

public class DragStatus extends ContainerWidget {

    private SimplePanel _cp;

    private SimpleHTML _info;

    public DragStatus(String type, int nbItems, Widget tw) {
        _cp = new SimplePanel();
        _cp.setPadding(4);
        _cp.setBorder(1, Style.BorderStyle.DASHED, RGB.GREY_AAA);
        _cp.setOpacity(0.9);
        _cp.setBackgroundColour(RGB.WHITE);

        VerticalPanel vp = new VerticalPanel();
        vp.setSpacing(4);
        vp.setBackgroundColour(RGB.WHITE);

        HorizontalPanel hp = new HorizontalPanel();
        if (type != null) {
            Label l = new Label(type + ":");
            l.setFontStyle(Style.FontStyle.ITALIC);
            hp.add(l);
        }
        // Example: three items show "+ 2 other item(s)"; a single item shows no count.
        if (nbItems > 1) {
            Label l = new Label("+ " + (nbItems - 1) + " other item(s)");
            l.setFontStyle(Style.FontStyle.ITALIC);
            hp.add(l);
        }
        vp.add(hp);

        if (tw != null) {
            vp.add(tw);
        }

        _info = new SimpleHTML();
        _info.setFontStyle(Style.FontStyle.ITALIC);
        _info.setFontSize(10);
        vp.add(_info);

        _cp.add(vp);
        initWidget(_cp);
    }

    public void setCanDrop(Fuzzy can, String why) {
        if (can.yes()) {
            _cp.setBorderColour(RGB.GREEN);
        }
        else if (can.no()) {
            _cp.setBorderColour(RGB.RED);
        }
        else {
            _cp.setBorderColour(RGB.ORANGE);
        }
        // DragListener passes a null reason for every NO it sets itself; only a handler's
        // DropCheck supplies text.
        _info.setHTML(why);

    }

}
