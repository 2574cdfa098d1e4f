/*
 * Shows the current result range as 1-based "first..last / total", or instead a busy or custom
 * message, inside absolutely positioned panels. PagingControl sets the page size once and calls
 * setOffset, setBusy or setMessage as paging state changes. enableResultsDrag adds a bordered
 * variant, a small help icon and drag-copy from both the text and the icon.
 */
package arc.gui.gwt.widget.paging;

import arc.gui.gwt.colour.RGB;
import arc.gui.gwt.dnd.TransferableFactory;
import arc.gui.gwt.style.Style;
import arc.gui.gwt.style.StyleRegistry;
import arc.gui.gwt.widget.ContainerWidget;
import arc.gui.gwt.widget.HTML;
import arc.gui.gwt.widget.image.Image;
import arc.gui.gwt.widget.panel.AbsolutePanel;
import arc.gui.gwt.widget.style.Display;
import arc.gui.image.StandardImages;
import arc.gui.util.HTMLUtil;

public class PagingStatus extends ContainerWidget {

    private InfoPanel _ip;
    private HTML _info;
    private int _pageSize;
    private AbsolutePanel _ap;
    private int _fontSize;

    public static final String DRAG_TOOL_TIP = "These results can be dragged and dropped elsewhere";

    /**
     * The text is anchored to the right edge of its panel.
     */
    public PagingStatus() {
        _info = new Info();
        _ip = new InfoPanel();
        _ip.setHeight100();
        _ip.add(_info);
        _ap = new AbsolutePanel();
        _ap.setHeight100();
        _ap.add(_ip);
        _info.setRight(0);
        initWidget(_ap);
    }

    /**
     * A font size of 0 keeps the registered 11-point text size; any other value is reapplied on
     * each range update.
     */
    public PagingStatus(int fontSize) {
        this();
        _fontSize = fontSize;
    }

    public void setPageSize(int pageSize) {
        _pageSize = pageSize;
    }

    /**
     * With size 20 and total 45, offset 20 shows "21..40 / 45". Offset 40 computes end 60, clamps
     * it to 45, and shows "41..45 / 45". An incomplete total appends "+". With size 1 only the
     * single row number is shown, such as "5 / 45", and the complete flag is not shown. A total of
     * 0 clears the text without dividing.
     */
    public void setOffset(long offset, long total, boolean complete) {
        if (total == 0) {
            _info.setHTML("");
        } else {
            String msg;
            if (_pageSize == 1) {
                msg = pageOffset(offset) + " / " + total;
            } else {
                long end = pageOffset(offset) + _pageSize - 1;
                if (end > total) {
                    end = total;
                }
                msg = pageOffset(offset) + ".." + end + " / " + total;
                if (! complete) {
                    msg += "+";
                }
            }
            _info.setHTML(msg);
            if (_fontSize != 0) {
                _info.setFontSize(_fontSize);
            }
        }
    }

    public void setBusy(String msg) {
        _info.setHTML(HTMLUtil.busy(msg, 12));
    }

    public void setMessage(String msg) {
        _info.setHTML(msg);
    }

    /**
     * Returns the 1-based first row of the offset's page. The page size must have been set,
     * because the default 0 would throw ArithmeticException.
     */
    private long pageOffset(long offset) {
        long page = offset / _pageSize;
        return (page * _pageSize) + 1;
    }

    /**
     * The candrag variant's extra right padding leaves room for the 8-pixel help icon placed in
     * the top-right corner. Each call adds another icon.
     */
    public void enableResultsDrag(TransferableFactory tf) {
        _ip.applyStyleVariant("candrag");
        _info.enableDragCopy(tf);
        Image hi = new Image(StandardImages.HELP.resize(8, 8));
        hi.setPosition(com.google.gwt.dom.client.Style.Position.ABSOLUTE);
        hi.setRight(2);
        hi.setTop(2);
        _ap.add(hi);
        _info.setToolTip(PagingStatus.DRAG_TOOL_TIP);
        hi.setToolTip(PagingStatus.DRAG_TOOL_TIP);
        hi.enableDragCopy(tf);
    }

    private static class InfoPanel extends AbsolutePanel {
    }

    private static class Info extends HTML {
    }

// Styles --------------------

    static {
        // The text panel is absolute and inline-block. The text is a no-wrap 11-point courier
        // block, so the range stays on one line.
        Style s = StyleRegistry.register(PagingStatus.class);
        s.relate(
            StyleRegistry.register(InfoPanel.class)
                .setPosition(com.google.gwt.dom.client.Style.Position.ABSOLUTE)
                .setDisplay(Display.INLINE_BLOCK)
                .setMarginTop(1)
                .setMarginBottom(1)
            .defineVariant("candrag")
                .setPadding(2)
                .setPaddingRight(9)
                .setBorder(1, RGB.GREY_444)
                .setBorderRadius(3)
        );
        s.relate(
            StyleRegistry.register(Info.class)
                .setDisplay(Display.BLOCK)
                .setMarginTop(1)
                .setFontFamily("courier")
                .setFontSize(11)
                .setWhiteSpace(com.google.gwt.dom.client.Style.WhiteSpace.NOWRAP)
        );
    }

}
