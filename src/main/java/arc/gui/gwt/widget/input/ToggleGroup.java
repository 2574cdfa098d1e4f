/*
 * Lays out toggles in a vertical or horizontal panel and hands the toggle widgets to a
 * BooleanToggleController, to which the group's listener and allow-none calls are passed through.
 * The panel gets the spacing value only once it already holds a child, and _nb counts children so
 * additions and removals keep that check right.
 */
package arc.gui.gwt.widget.input;

import arc.gui.gwt.widget.ContainerWidget;
import arc.gui.gwt.widget.panel.HasSpacing;
import arc.gui.gwt.widget.panel.HorizontalPanel;
import arc.gui.gwt.widget.panel.VerticalPanel;
import arc.mf.client.util.EventListener;
import arc.mf.client.util.ListUtil;

import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.Widget;

import java.util.List;

/**
 * 
 * A group of {@link BooleanToggle}s, possibly with values.
 * 
 * 
 * 
 * @param <T> type of value associated with checkbox in group.
 */
public class ToggleGroup<T>  extends ContainerWidget implements HasSpacing {
    
    public static final int DEFAULT_SPACING = 4;
    
    public enum Layout {
        
        VERTICAL,
        HORIZONTAL;
        
    }
        
    private BooleanToggleController<T> _controller;    
    private ContainerWidget _cw;
    /**
     * Count of children in the panel; it decides whether spacing is applied before an add.
     */
    private int _nb;
    
    private int _spacing = DEFAULT_SPACING;
    
    public ToggleGroup() {
        this(Layout.VERTICAL);
    }

    public ToggleGroup(Layout l) {
        this(l, null);
    }
    
    public ToggleGroup(BooleanToggle<T> ... ts) {
        this(Layout.VERTICAL, ListUtil.list(ts));
    }
    
    /**
     * A null layout makes the switch throw a NullPointerException, and a null toggle list leaves
     * the panel empty.
     */
    public ToggleGroup(Layout l, List<BooleanToggle<T>> toggles) {
        _controller = new BooleanToggleController<T>(toggles);
        switch (l) {
        case VERTICAL:
            _cw = new VerticalPanel();
            break;
        case HORIZONTAL:
            HorizontalPanel hp = new HorizontalPanel();            
            // Horizontal rows centre each toggle both ways within its cell.
            hp.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
            hp.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_CENTER);
            _cw = hp;
            break;
        }
        initWidget(_cw);
        if (toggles != null) {
            // These toggles were already given to the controller above, so they go only into the
            // panel here, through each toggle's widget().
            for (BooleanToggle t : toggles) {
                if (_nb > 0) {
                    ((HasSpacing) _cw).setSpacing(_spacing);
                }
                _cw.add(t.widget());
                _nb++;
            }
        }
    }
    
    @Override
    public void setSpacing(int s) {
        // Only stored; the panel gets the new value at the next add after the first.
        _spacing = s;
    }

    @Override
    protected void doAdd(Widget w, boolean doLayout) {
        if (_nb > 0) {
            ((HasSpacing)_cw).setSpacing(_spacing);
        }
        _cw.add(w, doLayout);
        // Other widgets sit in the panel but are not managed by the controller.
        if (w instanceof BooleanToggle) {
            _controller.add((BooleanToggle)w);
        }
        _nb++;
    }

    
    protected boolean doRemove(Widget w, boolean doLayout) {
        // The count drops, and the controller forgets the toggle, only when the panel really
        // removed the widget.
        if(_cw.remove(w, doLayout)) {
            if (w instanceof BooleanToggle) {
                _controller.remove((BooleanToggle) w);
            }
            _nb--;
            return true;
        }
        return false;        
    }
    
    public ToggleGroup<T> addEventListener(EventListener<BooleanToggle<T>> l) {
        _controller.addEventListener(l);
        return this;
    }

    public void removeEventListener(EventListener<BooleanToggle<T>> l) {
        _controller.removeEventListener(l);
    }
    
    public void setAllowNone(boolean allowNone) {
        _controller.setAllowNone(allowNone);
    }

    public boolean allowNone() {
        return _controller.canUncheck();
    }

    public boolean anyHasBeenSet() {
        return _controller.anyHasBeenSet();
    }

}
