/*
 * Navigation bar for paged results, driven by a zero-based offset, a total row count and a page
 * size. It offers first, previous, page-number, next and last controls plus an optional status
 * text. Callers report state through setOffset or setTotal, which enable or disable each control
 * and refresh the page box and status. A user action calls setBusy, which disables every control,
 * then asks each PagingListener for a new offset. Controls stay disabled until setOffset or
 * setNotBusy runs again. Optional parts are null when not shown and are checked before each use;
 * the previous and next images must always exist.
 */
package arc.gui.gwt.widget.paging;

import arc.gui.gwt.colour.RGB;
import arc.gui.gwt.dnd.DropHandler;
import arc.gui.gwt.dnd.TransferableFactory;
import arc.gui.gwt.style.Style;
import arc.gui.gwt.style.StyleDeclaration;
import arc.gui.gwt.style.StyleRegistry;
import arc.gui.gwt.widget.BaseWidget;
import arc.gui.gwt.widget.ContainerWidget;
import arc.gui.gwt.widget.image.Image;
import arc.gui.gwt.widget.image.LinearGradient;
import arc.gui.gwt.widget.input.NumberBox;
import arc.gui.gwt.widget.panel.HorizontalPanel;
import arc.gui.gwt.widget.panel.SimplePanel;
import arc.gui.gwt.widget.style.Display;
import arc.gui.gwt.widget.tip.ToolTip;
import arc.gui.menu.Menu;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HasVerticalAlignment;

public class PagingControl extends ContainerWidget {

    /**
     * Equals the MEDIUM bar height.
     */
    public static final int DEFAULT_HEIGHT = 22;

    public static enum Size {
        SMALL,
        MEDIUM,
        LARGE;

        /**
         * MEDIUM and LARGE share 16-pixel icons and differ only in bar height. The return after
         * the switch is needed because Java does not treat an enum switch as exhaustive.
         */
        public int iconSize() {
            switch (this) {
                case SMALL:     return 12;
                case MEDIUM:    return 16;
                case LARGE:     return 16;
            }
            return 16;
        }

        public int controlHeight() {
            switch (this) {
                case SMALL:     return 20;
                case MEDIUM:    return 22;
                case LARGE:     return 24;
            }
            return 24;
        }
    }


    private Image _gotoFirst;
    private Image _prev;
    private NumberBox _nb;
    private Image _next;
    private Image _gotoLast;

    /**
     * Zero-based index of the first row shown; it need not be page-aligned.
     */
    private long _offset;
    private long _total;
    /**
     * Zero-based index of the last page, recomputed by setOffset.
     */
    private long _maxPage;
    protected int _pageSize;
    private PagingStatus _status;

    /**
     * Leaves every control null. A subclass must call setPrev, setNext and setPagingStatus and
     * initialise its widget before any method that refreshes the buttons.
     */
    public PagingControl() {
        // subclass will call setPagingStatus
    }

    public PagingControl(int pageSize) {
        // Defaults to MEDIUM size with first/last buttons, a page-number box and full width.
        this(pageSize, Size.MEDIUM, true, true, true);
    }

    public PagingControl(int pageSize, Size size, boolean showGotos, boolean showNb, boolean fullWidth) {
        _pageSize = pageSize;
        _offset = 0;
        int iconSize = size.iconSize();
        BaseWidget cw = createControls(iconSize, showGotos, showNb, fullWidth);
        BaseWidget w;
        // The status text exists only alongside the page-number box. Without it _status is null
        // and the results methods below throw AssertionError.
        if (showNb) {
            HorizontalPanel hp = new HorizontalPanel();
            hp.setHeight100();
            hp.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
            hp.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_LEFT);
            w = hp;
            hp.add(cw);
            _status = new PagingStatus();
            _status.setMarginLeft(20);
            _status.setMarginRight(14);
            _status.setPageSize(pageSize);
            _status.setHeight100();
            _status.setWidth100();
            // The alignment changes between the two add calls, so the button group is added under
            // left alignment and the status under right alignment.
            hp.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_RIGHT);
            hp.add(_status);
            // With the page box shown, full width is applied here to the outer row, because
            // createControls never stretches the button group in that case.
            if (fullWidth) {
                hp.setWidth100();
            }
        } else {
            w = cw;
            _status = null;
        }
        w.setMarginLeft(2);
        w.setMarginRight(2);
        SimplePanel ptbc = new SimplePanel() {
            protected void doLayoutChildren() {
                super.doLayoutChildren();
            }
        };
        ptbc.add(w);
        initWidget(ptbc);
        setWidth100();
        setHeight(size.controlHeight());
        setHasBackground(true);
    }

    public void enableResultsDrag(TransferableFactory tf) {
        // Each results method fails with AssertionError when the control was built without a
        // status: showNb false, or a subclass that never called setPagingStatus.
        if (_status == null) {
            throw new AssertionError("Paging control has no status indicator - cannot enable drag");
        }
        _status.enableResultsDrag(tf);
    }

    public void setResultsContextMenu(final Menu m) {
        if (_status == null) {
            throw new AssertionError("Paging control has no status indicator - cannot enable menu");
        }
        _status.setContextMenu(m);
    }

    public void setResultsToolTip(String tip) {
        if (_status == null) {
            throw new AssertionError("Paging control has no status indicator - cannot set tool tip");
        }
        _status.setToolTip(tip);
    }

    public void setResultsToolTip(ToolTip tt) {
        if (_status == null) {
            throw new AssertionError("Paging control has no status indicator - cannot set tool tip");
        }
        _status.setToolTip(tt);
    }

    public void setResultsToolTip(ToolTip tt, int showDelay, int hideDelay) {
        if (_status == null) {
            throw new AssertionError("Paging control has no status indicator - cannot set tool tip");
        }
        _status.setToolTip(tt, showDelay, hideDelay);
    }

    public void removeResultsToolTip() {
        if (_status == null) {
            throw new AssertionError("Paging control has no status indicator - cannot set tool tip");
        }
        _status.removeToolTip();
    }

    public void makeResultsDropTarget(DropHandler dh) {
        if (_status == null) {
            throw new AssertionError("Paging control has no status indicator - cannot enable drop");
        }
        _status.makeDropTarget(dh);
    }

    private BaseWidget createControls(int iconSize, boolean showGotos, boolean showNb, boolean fullWidth) {
        // Forces the button group to its natural width whenever the page box is shown; the
        // constructor stretches the outer row instead.
        if (showNb) fullWidth = false;
        HorizontalPanel hp = new HorizontalPanel();
        hp.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
        hp.setHeight100();
        if (fullWidth) {
            hp.setWidth100();
        }

        if (showGotos) {
            _gotoFirst = new PagingImage("resources/images/GoToFirst.png", "resources/images/GoToFirstHover.png", iconSize);
            _gotoFirst.disable();
            hp.add(_gotoFirst);
            hp.setSpacing(2);
        } else {
            _gotoFirst = null;
        }

        _prev = new PagingImage("resources/images/Prev.png", "resources/images/PrevHover.png", iconSize);
        _prev.disable();
        hp.add(_prev);
        hp.setSpacing(2);

        if (showNb) {
            if (fullWidth) {
                hp.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_CENTER);
            }
            // The box accepts unsigned integers and is sized from the icon. For example, MEDIUM's
            // 16-pixel icon gives a box 48 wide, 16 high, with a 12-point font. It stays disabled
            // until setOffset finds another page to reach.
            _nb = new NumberBox(NumberBox.Format.UNSIGNED_INTEGER);
            hp.add(_nb);
            _nb.setBorder(1, com.google.gwt.dom.client.Style.BorderStyle.DOTTED, RGB.GREY_BBB);
            _nb.setWidth(iconSize * 3);
            _nb.setHeight(iconSize);
            _nb.setFontSize(iconSize - 4);
            _nb.setFontFamily("courier");
            _nb.setMargin(0);
            _nb.setPadding(0);
            _nb.setEnabled(false);
        } else {
            _nb = null;
        }

        // Without a page box, a full-width group adds the next and last buttons under right
        // alignment.
        if (fullWidth) {
            hp.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_RIGHT);
        }
        _next = new PagingImage("resources/images/Next.png", "resources/images/NextHover.png", iconSize);
        _next.disable();
        hp.add(_next);

        if (showGotos) {
            _gotoLast = new PagingImage("resources/images/GoToLast.png", "resources/images/GoToLastHover.png", iconSize);
            _gotoLast.disable();
            hp.add(_gotoLast);
        }

        return hp;
    }

    public int pageSize() {
        return _pageSize;
    }

    /**
     * Re-runs setOffset with the stored offset and total, so buttons, page box and status reflect
     * the new size. The offset itself is not realigned to a page boundary.
     */
    public void setPageSize(int size) {
        _pageSize = size;
        if (_status != null) {
            _status.setPageSize(size);
        }
        setOffset(_offset, _total);
    }

    public long offset() {
        return _offset;
    }

    /**
     * Stores the offset without touching any widget, so a subclass can call it before its controls
     * exist.
     */
    protected void setOffset(long offset) {
        _offset = offset;
    }

    protected void setPrev(PagingImage prev) {
        _prev = prev;
    }

    protected void setNext(PagingImage next) {
        _next = next;
    }

    protected void setPagingStatus(PagingStatus status) {
        _status = status;
    }

    public long total() {
        return _total;
    }

    public void setTotal(long total) {
        setTotal(total, true);
    }

    /**
     * Keeps the current offset and refreshes everything for the new total.
     */
    public void setTotal(long total, boolean complete) {
        setOffset(_offset, total, complete);
    }

    public void setOffset(long pos, long total) {
        setOffset(pos, total, true);
    }

    public void setOffset(long pos, long total, boolean complete) {
        // A negative total is treated as zero results.
        if (total < 0) {
            total = 0;
        }
        // The page index is truncated; with size 20, offsets 40 to 59 are all page 2. A page size
        // of 0 would throw ArithmeticException here.
        long page = pos / _pageSize;
        boolean canMove = false;
        if (page == 0) {
            if (_gotoFirst != null) {
                _gotoFirst.disable();
            }
            _prev.disable();
        } else {
            if (_gotoFirst != null) {
                _gotoFirst.enable();
            }
            _prev.enable();
            canMove = true;
        }
        // Forward movement is disabled when the rows from pos onward fit in one page. With size 20
        // and total 45, pos 20 leaves 25 rows, so next is enabled. Pos 40 leaves 5 rows, so next
        // is disabled.
        if (total - pos <= _pageSize) {
            if (_gotoLast != null) {
                _gotoLast.disable();
            }
            _next.disable();
        } else {
            _next.enable();
            if (_gotoLast != null) {
                _gotoLast.enable();
            }
            canMove = true;
        }
        _offset = pos;
        _total = total;
        // With total 45 and size 20, (45 − 1) / 20 = 2, giving three pages. A total of 0 gives −1
        // / 20, which Java truncates to 0.
        _maxPage = (total - 1) / _pageSize;
        if (_nb != null) {
            // The box is editable only when at least one other page is reachable.
            _nb.setEnabled(canMove);
            if (total > 0) {
                // Shown 1-based; pos 20, size 20 and total 45 give value 2 and the tip "Page 2 of
                // 3".
                _nb.setValue(page + 1);
                _nb.setToolTip("Page " + (page + 1) + " of " + (_maxPage + 1));
            } else {
                _nb.setValue(null);
            }
        }
        if (_status != null) {
            // Passes complete through so the status can mark a partial total.
            _status.setOffset(pos, total, complete);
        }
    }

    public void resetToZero() {
        // Zero offset and total disable all navigation, empty the page box and clear the status
        // text.
        setOffset(0L, 0L);
    }

    public long lastPage() {
        return _maxPage;
    }

    public long lastPageOffset() {
        // With three pages of 20, this is 2 × 20 = 40.
        return _maxPage * _pageSize;
    }

    public void setBusy() {
        setBusy("Loading..");
    }

    /**
     * Disables every control, including the page box, so no further request can start while one is
     * pending.
     */
    public void setBusy(String msg) {
        if (_gotoFirst != null) {
            _gotoFirst.disable();
        }
        _prev.disable();
        if (_nb != null) {
            _nb.setEnabled(false);
        }
        _next.disable();
        if (_gotoLast != null) {
            _gotoLast.disable();
        }
        if (_status != null) {
            _status.setBusy(msg);
        }
    }

    public void setNotBusy() {
        // Rebuilds button and status state from the stored offset and total, replacing any busy
        // message.
        setOffset(_offset, _total);
    }

    /**
     * Empties and disables the page box and shows msg in the status. setOffset or setNotBusy
     * restores navigation from the stored state.
     */
    public void disable(String msg) {
        _prev.disable();
        if (_nb != null) {
            _nb.setValue(null);
            _nb.setEnabled(false);
        }
        _next.disable();
        if (_status != null) {
            _status.setMessage(msg);
        }
    }

    /**
     * Rounds down to the first row of the offset's page; 47 with size 20 gives 40.
     */
    private long pageOffset(long offset) {
        long page = offset / _pageSize;
        return page  * _pageSize;
    }

    private long currentPageOffset() {
        return pageOffset(_offset);
    }

    /**
     * Each call adds another set of handlers, so every registered listener is notified on each
     * action. Every handler calls setBusy before asking the listener for the new offset.
     */
    public void addPagingListener(final PagingListener l) {
        if (_gotoFirst != null) {
            _gotoFirst.addClickHandler(new ClickHandler() {
                @Override
                public void onClick(ClickEvent event) {
                    setBusy();
                    l.gotoOffset(0);
                }
            });
        }
        _prev.addClickHandler(new ClickHandler() {
            @Override
            public void onClick(ClickEvent event) {
                setBusy();
                // Steps back from the page-aligned offset, so offset 47 with size 20 requests 20,
                // not 27.
                l.gotoOffset(currentPageOffset() - _pageSize);
            }
        });
        if (_nb != null) {
            _nb.addValueChangeHandler(new ValueChangeHandler() {
                public void onValueChange(ValueChangeEvent event) {
                    // Clamps the entered page to 1 through the last page and writes the clamped
                    // value back into the box. An empty box goes to page 1 without rewriting the
                    // box. Entering 9 with three pages of 20 becomes 3 and requests offset 40.
                    Long p = _nb.longValue();
                    if (p == null) {
                        p = 1L;
                    } else if (p < 1) {
                        p = 1L;
                        _nb.setValue(p);
                    } else if (p > _maxPage + 1) {
                        p = _maxPage + 1;
                        _nb.setValue(p);
                    }
                    setBusy();
                    l.gotoOffset((p - 1) * _pageSize);
                }
            });
        }
        _next.addClickHandler(new ClickHandler() {
            @Override
            public void onClick(ClickEvent event) {
                setBusy();
                l.gotoOffset(currentPageOffset() + _pageSize);
            }
        });
        if (_gotoLast != null) {
            _gotoLast.addClickHandler(new ClickHandler() {
                @Override
                public void onClick(ClickEvent event) {
                    setBusy();
                    // Requests the start of the page holding the last row: total 45 and size 20
                    // give pageOffset(44) = 40.
                    l.gotoOffset(pageOffset(_total - 1));
                }
            });
        }
    }

    protected static class PagingImage extends Image {

        /**
         * Uses the same size for width and height and registers a second image for the hover
         * state.
         */
        public PagingImage(String image, String hoverImage, int size) {
            super(image, size, size);
            super.setHoverImage(hoverImage);
        }

    }

// Styles -------------------------

    private static final String STYLE_HAS_BACKGROUND = "background";

    /**
     * The background variant paints a top-to-bottom grey gradient and is toggled by
     * setHasBackground. The base style hides overflow, and paging images are blocks aligned to the
     * middle.
     */
    public static final StyleDeclaration STYLES = new StyleDeclaration() {
        @Override
        protected void declaration() {
            Style s = StyleRegistry.register(PagingControl.class)
                    .defineVariant(STYLE_HAS_BACKGROUND)
                        .setBackgroundImage(
                            new LinearGradient(
                                    LinearGradient.Orientation.TOP_TO_BOTTOM,
                                    RGB.GREY_AAA,
                                    RGB.GREY_777
                            )
                        )
                    .parent()
                    .setOverflow(com.google.gwt.dom.client.Style.Overflow.HIDDEN)
                    .setLineHeight(100);
            s.relate(
                StyleRegistry.register(PagingImage.class)
                    .setDisplay(Display.BLOCK)
                    .setVerticalAlign(com.google.gwt.dom.client.Style.VerticalAlign.MIDDLE)
                );
        }
    };

    /**
     * Adds or removes the gradient background variant on this widget.
     */
    public void setHasBackground(boolean enable) {
        if (enable) {
            applyStyleVariant(STYLE_HAS_BACKGROUND);
        } else {
            revokeStyleVariant(STYLE_HAS_BACKGROUND);
        }
    }

}
