package arc.gui.gwt.object;

import arc.gui.gwt.widget.BaseWidget;
import arc.gui.gwt.widget.ContainerWidget;
import arc.gui.gwt.widget.label.Label;
import arc.gui.gwt.widget.panel.SimplePanel;
import arc.gui.gwt.widget.scroll.ScrollPanel;
import arc.gui.gwt.widget.scroll.ScrollPolicy;
import arc.gui.object.display.ObjectDetailsDisplay;
import arc.gui.object.register.ObjectGUI;
import arc.gui.object.register.SystemObjectGUIRegistry;
import arc.mf.client.util.ObjectUtil;

import com.google.gwt.user.client.ui.Widget;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows the details of one object at a time, as rendered (read-only) by the object's GUI from the
 * system object GUI registry. The details arrive asynchronously: the GUI calls back display, or
 * failedToLoad. Until then a loading message is shown, unless that is turned off. A call back for
 * an object other than the one last asked for is ignored.
 */
public class ObjectDetailedView extends ContainerWidget implements ObjectDetailsDisplay {

    private SimplePanel _sp;
    private Object _o;
    private boolean _displayLoadingMessage;
    /**
     * Settings that the GUIs store and read through setSettings and settings; they are kept across
     * objects and are not emptied by clear.
     */
    private Map<Object, Object> _settings;

    public ObjectDetailedView(ScrollPolicy sp) {
        _sp = new SimplePanel();
        _sp.fitToParent();
        BaseWidget w = _sp;
        // Only a scroll policy other than NONE wraps the panel; null or NONE shows the panel
        // directly.
        if (sp != null && !sp.equals(ScrollPolicy.NONE)) {
            w = new ScrollPanel(_sp, sp);
            w.fitToParent();
        }
        initWidget(w);
        _o = null;
        _displayLoadingMessage = true;
        _settings = new HashMap<Object, Object>();
    }

    public void setDisplayLoadingMessage(boolean display) {
        _displayLoadingMessage = display;
    }

    /**
     * The GUI registered for the object, or null if there is none.
     */
    public ObjectGUI objectGUI(Object o) {
        return SystemObjectGUIRegistry.get().guiFor(o);
    }

    /**
     * Asks the object's GUI for the details of the object, which replace those shown when they
     * arrive. An object without a GUI fails to load.
     */
    public void loadAndDisplayObject(Object o) {
        // Recorded first, so callbacks for earlier objects are ignored from now on, and the
        // failure reported just below is accepted.
        _o = o;
        ObjectGUI og = objectGUI(o);
        if (og == null) {
            failedToLoad(o);
            return;
        }
        if (_displayLoadingMessage) {
            _sp.setContent(new Label("Loading..."));
        }
        // Passes this view as the display, so the reply comes back through display or
        // failedToLoad.
        og.displayDetails(o, this, false);
    }

    /**
     * Is this the object that is shown, or being loaded?
     */
    public boolean displaying(Object o) {
        // A null current object matches nothing, so after clear every late callback is dropped.
        return _o != null && ObjectUtil.equals(_o, o);
    }

    public void clear() {
        _o = null;
        _sp.clear();
    }

    @Override
    public Object settings(Object d) {
        return _settings.get(d);
    }

    @Override
    public void setSettings(Object d, Object value) {
        _settings.put(d, value);
    }

    /**
     * The details are the widget to show.
     */
    @Override
    public void display(Object d, Object details) {
        if (displaying(d)) {
            // details must be a Widget; any other type fails the cast.
            _sp.setContent((Widget) details);
        }
    }

    /**
     * Clears the view if it shows the given object.
     */
    @Override
    public void clear(Object d) {
        if (displaying(d)) {
            clear();
        }
    }

    @Override
    public void failedToLoad(Object d) {
        if (displaying(d)) {
            _sp.setContent(new Label("The details could not be loaded."));
        }
    }

}
