/*
 * Keeps a namespace path in a text box beside a small ".." button. The path can be typed, dropped
 * onto the widget as a NamespaceRef, or chosen from a NamespacePicker popup opened beside the
 * button. Value-change events from the inner text box reach the registered Listeners through
 * changed(). Most input methods, such as enabling, focus and value monitoring, pass straight to
 * the inner text box.
 */
package arc.mf.gui.input;

import arc.gui.gwt.dnd.DropCheck;
import arc.gui.gwt.dnd.DropHandler;
import arc.gui.gwt.dnd.DropListener;
import arc.gui.gwt.style.HasStyle;
import arc.gui.gwt.style.Style;
import arc.gui.gwt.style.StyleRegistry;
import arc.gui.gwt.widget.BaseWidget;
import arc.gui.gwt.widget.ContainerWidget;
import arc.gui.gwt.widget.button.Button;
import arc.gui.gwt.widget.filter.KeyPressFilter;
import arc.gui.gwt.widget.input.IsInput;
import arc.gui.gwt.widget.input.TextBox;
import arc.gui.gwt.widget.panel.HorizontalPanel;
import arc.gui.gwt.widget.style.Display;
import arc.mf.client.util.Transform;
import arc.mf.model.asset.namespace.NamespaceRef;

import com.google.gwt.event.dom.client.BlurHandler;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.FocusHandler;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.user.client.ui.HasVerticalAlignment;

import java.util.ArrayList;
import java.util.List;

public class NamespaceBox extends ContainerWidget implements IsInput {

	static {
		// Registers the box's style and relates a block-display style to SelectorButton, built on
		// the general Button style.
		Style s = StyleRegistry.register(NamespaceBox.class);
		// Style the select button
		s.relate(StyleRegistry.register(SelectorButton.class).subclass(Button.class)
				.setDisplay(Display.BLOCK));
	}
	
	public interface Listener {
		void changed(NamespaceBox nb);
	}
	
	/**
	 * A separate class, so the style registry can give the ".." button its own rules.
	 */
	private static class SelectorButton extends Button {
		public SelectorButton() {
			super("..");
		}
	}
	
	private TextBox _ns;
	private List<Listener> _ls;
	
	public NamespaceBox() {
		this(null);
	}
	
	/**
	 * A null ns leaves the text box empty.
	 */
	public NamespaceBox(String ns) {
		HorizontalPanel hp = new HorizontalPanel();
		hp.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);

		_ns = new TextBox();
		_ns.setWidth100();
				
		_ns.setWidth100();
		hp.setSpacing(0);
		
		Button b = new SelectorButton();
		b.disablePadding();
		b.setShowBorderRadius(false);
		b.setWidth(20);
		b.setHeight(20);
		hp.add(_ns, b);
		
		initWidget(hp);
		
		// Runs before the value-change handler below is attached, so the starting value never
		// reaches that handler or the listeners.
		if (ns != null) {
			setValue(ns);
		}
		
		// This is the one route by which listeners hear of changes, so only text-box value-change
		// events notify them.
		_ns.addValueChangeHandler(new ValueChangeHandler<String>() {
			@Override
			public void onValueChange(ValueChangeEvent<String> ve) {
				changed();
			}
		});
		
		_ns.addKeyPressFilter(new KeyPressFilter() {
			@Override
			public boolean allow(String value, char c) {
				if (value==null) {
					return true;
				}
				return true;
			}
		});
		
		makeDropTarget(new DropHandler() {
			@Override
			public DropCheck checkCanDrop(Object data) {
				// Only NamespaceRef data may be dropped; anything else is refused.
				if (data instanceof NamespaceRef) {
					return new DropCheck(true, "Drop namespace here");
				}
				return DropCheck.CANNOT;
			}
			
			@Override
			public void drop(BaseWidget target, List<Object> data, DropListener dl) {
				// Keeps only the NamespaceRef items; when several are dropped, the first one's
				// path is used, and an empty result refuses the drop.
				List<NamespaceRef> nss = Transform.filter(data, NamespaceRef.class);
				if (nss!=null && !nss.isEmpty()) {
					_ns.setValue(nss.get(0).path());
					dl.dropped(DropCheck.CAN);
				} else {
					dl.dropped(DropCheck.CANNOT);
				}
			}
		});
		
		b.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				// Opens the picker at its default 200x300 size, 4 px right of the button and 150
				// px above its top; with the button's right edge at 500 and top at 400, the popup
				// opens at (504, 250). With no options, each tree selection is reported at once.
				NamespacePicker.showAt(b.absoluteRight()+4, b.absoluteTop() - 150, new NamespacePicker.NamespaceSelectListener() {
					@Override
					public void selected(NamespaceRef r) {
						// The true flag fires a value-change event, which reaches changed() and so
						// the listeners.
						_ns.setValue(r.path(), true);
					}
				});
			}
		});
		

	}
	
	/**
	 * Returns the text exactly as held by the box; it is not checked against real namespaces.
	 */
	public String value() {
		final String nsp = _ns.value();
		return nsp;
	}
	
	/**
	 * A null argument clears the text box.
	 */
	public void setValue(String ns) {
		if (ns==null) {
			_ns.setValue(null);
		} else {
			_ns.setValue(ns);
		}
	}

	
	public void setEnabled(boolean enabled) {
		_ns.setEnabled(enabled);
	}
	
	public void setFocus(boolean focus) {
		_ns.setFocus(focus);
	}
	
	public void selectAll() {
		_ns.selectAll();
	}
	
	public void enableValueMonitoring() {
		_ns.enableValueMonitoring();
	}
	
	public void disableValueMonitoring() {
		_ns.disableValueMonitoring();
	}
	
	public boolean monitoredValueChanged() {
		return _ns.monitoredValueChanged();
	}
	
	public void addFocusHandler(FocusHandler focusHandler) {
		_ns.addFocusHandler(focusHandler);
	}

	public void addBlurHandler(BlurHandler blurHandler) {
		_ns.addBlurHandler(blurHandler);
	}

	@Override
	public HasStyle styleForInput() {
		return _ns.style();
	}
	
	/**
	 * The list is created on first use; the same listener may be added twice and is then called
	 * twice per change.
	 */
	public void addChangeListener(Listener l) {
		if (_ls==null) {
			_ls = new ArrayList<NamespaceBox.Listener>();
		}
		_ls.add(l);
	}

	/**
	 * Does nothing if no listener was ever added; otherwise removes one occurrence.
	 */
	public void removeChangeListener(Listener l) {
		if (_ls==null) {
			return;
		}
		_ls.remove(l);
	}

	/**
	 * Calls listeners in the order they were added; with none registered it does nothing.
	 */
	protected void changed() {
		if (_ls!=null) {
			for (Listener l : _ls) {
				l.changed(this);
			}
		}
	}
}
