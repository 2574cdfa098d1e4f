/*
 * Builds every input, gives each a listener that appends what it reports to the shared list got,
 * stacks them in a vertical panel on the root, then drives them with synthetic change, key and
 * click events. The final toString of got checks both the values and the order in which the
 * listeners fired. The static helpers input, type, click and keyRefused also serve the form and
 * date tests.
 */
package arc.test;

import arc.gui.gwt.widget.Toggle;
import arc.gui.gwt.widget.ToggleListener;
import arc.gui.gwt.widget.input.BooleanToggle;
import arc.gui.gwt.widget.input.CheckBox;
import arc.gui.gwt.widget.input.NumberBox;
import arc.gui.gwt.widget.input.PasswordTextBox;
import arc.gui.gwt.widget.input.RadioButton;
import arc.gui.gwt.widget.input.TextArea;
import arc.gui.gwt.widget.input.TextBox;
import arc.gui.gwt.widget.input.ToggleGroup;
import arc.gui.gwt.widget.panel.RootPanel;
import arc.gui.gwt.widget.panel.VerticalPanel;
import arc.gui.gwt.widget.slider.HorizontalSlider;
import arc.gui.gwt.widget.slider.Slider;
import arc.gui.gwt.widget.slider.SliderValueListener;
import arc.mf.client.util.Emitted;
import arc.mf.client.util.EventListener;

import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.InputElement;
import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.event.dom.client.KeyCodes;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.user.client.ui.Widget;

import java.util.ArrayList;
import java.util.List;

/**
 * G07: each stand-alone input reports what the user entered through its listener.
 */
public class G07InputsTest extends ArcTestCase {

	public void testInputsReportValues() {
		final List<Object> got = new ArrayList<Object>();
		ValueChangeHandler<String> vh = new ValueChangeHandler<String>() {
			@Override
			public void onValueChange(ValueChangeEvent<String> event) {
				got.add(event.getValue());
			}
		};
		TextBox tb = new TextBox();
		tb.addValueChangeHandler(vh);
		TextArea ta = new TextArea();
		ta.addValueChangeHandler(vh);
		PasswordTextBox pw = new PasswordTextBox();
		pw.addValueChangeHandler(vh);
		// Signed integer format, so the key filter takes '-' but refuses '.'.
		NumberBox nb = new NumberBox(NumberBox.Format.SIGNED_INTEGER);
		nb.addChangeListener(new NumberBox.Listener() {
			@Override
			public void changed(NumberBox n) {
				got.add(n.intValue());
			}
		});
		CheckBox<String> cb = new CheckBox<String>("Agree", false, "yes");
		cb.addChangeListener(new CheckBox.Listener<String>() {
			@Override
			public void changed(CheckBox<String> c) {
				got.add(c.checked());
			}
		});
		RadioButton<String> ra = new RadioButton<String>("A", "a");
		RadioButton<String> rb = new RadioButton<String>("B", "b");
		@SuppressWarnings("unchecked")
		ToggleGroup<String> group = new ToggleGroup<String>(ra, rb);
		group.addEventListener(new EventListener<BooleanToggle<String>>() {
			@Override
			public void onEvent(Emitted<BooleanToggle<String>> e) {
				// Only a target that is now on is recorded, so each click on a radio adds its
				// value once.
				if (Boolean.TRUE.equals(e.target().toggleState())) {
					got.add(e.target().value());
				}
			}
		});
		Toggle sw = new Toggle(Toggle.Type.SWITCH);
		sw.addToggleListener(new ToggleListener() {
			@Override
			public void toggled(boolean enabled) {
				got.add("switch " + enabled);
			}
		});
		// Range 0 to 100 in steps of 10, as the click and the incValue and decValue checks show.
		HorizontalSlider sl = new HorizontalSlider("Level", 0, 100, 10);
		sl.setWidth(200);
		sl.addValueListener(new SliderValueListener() {
			@Override
			public void beginUpdate() {
			}

			@Override
			public void setValue(Slider s, long value) {
				got.add(value);
			}

			@Override
			public void endUpdate() {
			}
		});

		VerticalPanel vp = new VerticalPanel();
		vp.setWidth(300);
		for (Widget w : new Widget[] { tb, ta, pw, nb, cb, group, sw, sl }) {
			vp.add(w);
		}
		RootPanel.add(vp);
		try {
			type(input(tb), "hello");
			type(input(ta), "two\nlines");
			type(input(pw), "secret");
			assertTrue("password box", "password".equalsIgnoreCase(InputElement.as(input(pw)).getType()));
			// The number box refuses letters and takes digits.
			assertTrue(keyRefused(input(nb), 'x'));
			assertFalse(keyRefused(input(nb), '7'));
			assertFalse(keyRefused(input(nb), '-'));
			// A keypress's key code is its character ('.' is 46, as DELETE): the filter decides it,
			// while a navigation key, with no char code, passes.
			assertTrue(keyRefused(input(nb), '.'));
			assertFalse(keyRefused(input(nb), KeyCodes.KEY_LEFT, 0));
			type(input(nb), "-42");
			// -infinity clamps to the most negative finite double and float.
			nb.setValue("-infinity");
			assertEquals(-Double.MAX_VALUE, nb.doubleValue(), 0.0);
			assertEquals(-Float.MAX_VALUE, nb.floatValue(), 0.0f);
			// Setting the clamped double back makes the box show it as -Infinity.
			nb.setValue(nb.doubleValue().doubleValue());
			assertEquals("-Infinity", nb.value());
			Fire.click(cb);
			Fire.click(rb);
			Fire.click(ra);
			// This click reports switch false, so the switch starts enabled.
			Fire.click(sw);
			// The slider starts at its minimum, 0.
			assertEquals(0, sl.value());
			// A click on the channel right of the handle steps up.
			click(G09ColoursTest.channels(sl).get(0), 150);
			assertEquals(10, sl.value());

			// One entry per action in order: b then a because rb was clicked before ra, and the
			// slider adds its new value 10.
			assertEquals("[hello, two\nlines, secret, -42, true, b, a, switch false, 10]", got.toString());
			assertTrue(cb.checked());
			assertFalse(rb.toggleState());
			// A radio button taken out of the group no longer unchecks the group's choice.
			group.remove(rb);
			rb.setToggleState(true);
			assertTrue(ra.toggleState());
			assertFalse(sw.enabled());
			// Steps stop at the slider's range.
			sl.setValue(95, false);
			sl.incValue();
			assertEquals(100, sl.value());
			// 5 minus a step of 10 would be -5; the value stops at the minimum 0.
			sl.setValue(5, false);
			sl.decValue();
			assertEquals(0, sl.value());
		} finally {
			RootPanel.remove(vp);
		}
	}

	/**
	 * Returns the widget's own element if it is an input or textarea, else its first input, else
	 * its first textarea, which may be null.
	 */
	static Element input(Widget w) {
		Element e = w.getElement();
		if (e.getTagName().equalsIgnoreCase("input") || e.getTagName().equalsIgnoreCase("textarea")) {
			return e;
		}
		Element i = e.getElementsByTagName("input").getItem(0);
		return i == null ? e.getElementsByTagName("textarea").getItem(0) : i;
	}

	/**
	 * Sets the value property directly and fires change, so change handlers see the text; no key
	 * events are sent.
	 */
	static void type(Element e, String text) {
		e.setPropertyString("value", text);
		e.dispatchEvent(Document.get().createChangeEvent());
	}

	/**
	 * x is measured from the element's left edge; y is 2px below its top so the point falls inside
	 * the element.
	 */
	static void click(Element e, int x) {
		int left = e.getAbsoluteLeft() + x;
		e.dispatchEvent(Document.get().createClickEvent(1, left, 0, left, e.getAbsoluteTop() + 2, false, false, false, false));
	}

	/**
	 * Presses the key in the element; true when a key filter refused it.
	 */
	static boolean keyRefused(Element e, char c) {
		// Passes the character as both key code and char code, as for a printable keypress.
		return keyRefused(e, c, c);
	}

	static boolean keyRefused(Element e, int keyCode, int charCode) {
		NativeEvent ke = Document.get().createKeyPressEvent(false, false, false, false, keyCode, charCode);
		e.dispatchEvent(ke);
		// A filter refuses a key by preventing the default; dispatch is synchronous, so the flag
		// is set when read.
		return defaultPrevented(ke);
	}

	/**
	 * The double negation turns a missing property into false.
	 */
	private static native boolean defaultPrevented(NativeEvent e) /*-{
		return !!e.defaultPrevented;
	}-*/;
}
