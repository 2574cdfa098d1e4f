/*
 * Collects validation items, each holding an event, the node's path as taken at report time, and
 * details, and answers whether any are fatal or non-fatal.
 */
package arc.mf.xml.defn;

import java.util.ArrayList;
import java.util.List;

public class ValidationReport {

	public static enum Event {

		WARNING, ERROR;

		/**
		 * A null argument yields the other; otherwise ERROR wins, e.g. (WARNING, ERROR) gives
		 * ERROR and (WARNING, WARNING) gives WARNING.
		 */
		public static Event worseCase(Event a, Event b) {

			if (a == null) {
				return b;
			}
			if (b == null) {
				return a;
			}
			if (a.equals(Event.ERROR)) {
				return a;
			}
			return b;
		}

		public boolean isFatal() {
			switch (this) {
			case ERROR:
				return true;
			}
			return false;
		}

		public boolean isNonFatal() {
			switch (this) {
			case WARNING:
				return true;
			}
			return false;
		}
	}

	public static class Item {

		private Event _event;
		private String _path;
		private String _details;

		public Item(Event event, String path, String details) {
			_event = event;
			_path = path;
			_details = details;
		}

		public Event event() {
			return _event;
		}

		public String path() {
			return _path;
		}

		public String details() {
			return _details;
		}
	}

	private List<Item> _items = new ArrayList<ValidationReport.Item>();

	public boolean hasFatal() {

		for (Item ri : _items) {
			if (ri.event().isFatal())
				return true;
		}
		return false;
	}

	public boolean hasNonFatal() {

		for (Item ri : _items) {
			if (ri.event().isNonFatal())
				return true;
		}
		return false;
	}

	public Item report(Event e, Node n, String details) {

		// A null node leaves the item's path null.
		String path = null;
		if (n != null) {
			path = n.path();
		}
		Item ri = new Item(e, path, details);
		_items.add(ri);
		return ri;
	}

	/**
	 * Returns the internal list itself, in report order.
	 */
	public List<Item> items() {

		return _items;
	}
}
