package arc.test;

import java.util.ArrayList;
import java.util.List;

import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.Element;
import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.ui.UIObject;

/**
 * Fires the browser events a user makes on elements, and waits for what follows them.
 */
public class Fire {

	/**
	 * Polled by when every 20 ms until it returns true.
	 */
	public interface Check {
		boolean done();
	}

	private static Document doc() {
		return Document.get();
	}

	/**
	 * Takes a widget, using its element, or an element; anything else fails the cast.
	 */
	private static Element el(Object o) {
		return o instanceof UIObject ? ((UIObject) o).getElement() : (Element) o;
	}

	public static void click(Object e) {
		el(e).dispatchEvent(doc().createClickEvent(1, 0, 0, 0, 0, false, false, false, false));
	}

	public static void shiftClick(Object e) {
		// The third modifier flag is shift; ctrl, alt and meta stay off.
		el(e).dispatchEvent(doc().createClickEvent(1, 0, 0, 0, 0, false, false, true, false));
	}

	public static void dblClick(Object e) {
		el(e).dispatchEvent(doc().createDblClickEvent(1, 0, 0, 0, 0, false, false, false, false));
	}

	public static void contextMenu(Object e) {
		el(e).dispatchEvent(doc().createContextMenuEvent());
	}

	public static void over(Object e) {
		el(e).dispatchEvent(doc().createMouseOverEvent(1, 0, 0, 0, 0, false, false, false, false, 0, null));
	}

	public static void out(Object e) {
		el(e).dispatchEvent(doc().createMouseOutEvent(1, 0, 0, 0, 0, false, false, false, false, 0, null));
	}

	/**
	 * Runs the command once the check passes (polled every 20 ms).
	 */
	public static void when(final Check c, final Command then) {
		Timer t = new Timer() {
			@Override
			public void run() {
				if (c.done()) {
					// Cancelled and unregistered before the command runs, so a command that throws
					// leaves no timer polling.
					cancel();
					_waits.remove(this);
					then.execute();
				}
			}
		};
		// Registered so that cancelAll can stop it if the test ends before the check passes.
		_waits.add(t);
		t.scheduleRepeating(20);
	}

	private static final List<Timer> _waits = new ArrayList<Timer>();

	/**
	 * Stops the waits a test left running (it failed or timed out), so they cannot fail later tests.
	 */
	static void cancelAll() {
		for (Timer t : _waits) {
			t.cancel();
		}
		_waits.clear();
	}

	/**
	 * Presses the mouse on the page, outside any popup: closes the auto-hiding ones.
	 */
	public static void dismiss() {
		Events.mouse(doc().getBody(), "mousedown", 0, 0);
	}

	/**
	 * The innermost element of the page whose text is the given text, or null.
	 */
	public static Element find(String text) {
		return find(doc().getBody(), text);
	}

	private static Element find(Element e, String text) {
		// Children are searched first, so the deepest match wins over ancestors whose inner text
		// holds the same text.
		for (Element c = e.getFirstChildElement(); c != null; c = c.getNextSiblingElement()) {
			Element f = find(c, text);
			if (f != null) {
				return f;
			}
		}
		// The inner text is trimmed, so surrounding whitespace does not prevent a match.
		return text.equals(e.getInnerText().trim()) ? e : null;
	}

	/**
	 * True if the page shows the text.
	 */
	public static boolean shows(String text) {
		return doc().getBody().getInnerText().contains(text);
	}
}
