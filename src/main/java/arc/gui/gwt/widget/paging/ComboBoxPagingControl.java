/*
 * Builds a compact paging bar of a previous arrow, a range status text and a next arrow, centred
 * at the small control height. All paging logic stays in PagingControl. This class hands its own
 * previous and next images and its status to the base class through the protected setters. The
 * first/last buttons and the page-number box stay null, so the base class's null checks skip them.
 */
package arc.gui.gwt.widget.paging;

import arc.gui.gwt.widget.BaseWidget;
import arc.gui.gwt.widget.panel.HorizontalPanel;
import arc.gui.gwt.widget.panel.SimplePanel;

import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HasVerticalAlignment;

public class ComboBoxPagingControl extends PagingControl {

    public ComboBoxPagingControl(int pageSize) {
        _pageSize = pageSize;
        // Stores only the offset; the total stays 0 and the buttons stay disabled until setOffset
        // or setTotal is called.
        setOffset(0);
        HorizontalPanel hp = new HorizontalPanel();
        hp.fitToParent();
        hp.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
        hp.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_CENTER);
        // Gives the status text a 10-point font.
        PagingStatus status = new PagingStatus(10);
        status.setMarginRight(14);
        status.setPageSize(pageSize);
        status.fitToParent();
        // Registering the status lets the base class's setOffset, setBusy and disable update its
        // text.
        setPagingStatus(status);
        hp.add(status);
        // The status row built above is placed between the two arrows inside the returned panel.
        BaseWidget cw = createControls(Size.SMALL.iconSize(), hp);
        SimplePanel ptbc = new SimplePanel();
        ptbc.add(cw);
        initWidget(ptbc);
        setWidth100();
        setHeight(Size.SMALL.controlHeight());
        setHasBackground(true);
    }

    private BaseWidget createControls(int iconSize, HorizontalPanel pagingStatus) {
        HorizontalPanel hp = new HorizontalPanel();
        hp.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
        hp.fitToParent();
        PagingImage prev = new PagingImage("resources/images/Prev.png", "resources/images/PrevHover.png", iconSize);
        // Both arrows start disabled; setOffset enables them once a position and total are known.
        prev.disable();
        hp.setSpacing(2);
        hp.add(prev);
        // These setters must run because setOffset, setBusy and addPagingListener use the previous
        // and next images without a null check.
        setPrev(prev);
        hp.add(pagingStatus);
        PagingImage next = new PagingImage("resources/images/Next.png", "resources/images/NextHover.png", iconSize);
        next.disable();
        hp.add(next);
        setNext(next);
        return hp;
    }

}
