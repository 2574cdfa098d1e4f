/*
 * Checks combo boxes fed by two data sources: an in-memory list, and a remote source that pages a
 * domain's provider list from the server. Each test sets the box's input text and fires a key
 * press for its last character. It then waits with Fire.when until a list cell appears or a change
 * is reported, and makes its assertions in the callback. delayTestFinish and finishTest bracket
 * this asynchronous part. Changes are recorded as label=value strings, so both their order and
 * their content are compared.
 */
package arc.test;

import arc.gui.gwt.data.DataLoadAction;
import arc.gui.gwt.data.DataLoadHandler;
import arc.gui.gwt.data.LocalDataSource;
import arc.gui.gwt.data.RemoteDataSource;
import arc.gui.gwt.data.filter.Filter;
import arc.gui.gwt.widget.combo.ComboBox;
import arc.gui.gwt.widget.combo.ComboBoxEntry;
import arc.gui.gwt.widget.panel.RootPanel;
import arc.mf.client.Output;
import arc.mf.client.ResponseHandler;
import arc.mf.client.xml.XmlElement;
import arc.mf.session.Session;

import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.NodeList;
import com.google.gwt.user.client.Command;

import java.util.ArrayList;
import java.util.List;

/**
 * G11: combo boxes over a local and a remote data source; typing filters, the choice is reported.
 */
public class G11ComboBoxTest extends ArcTestCase {

	/**
	 * The providers of a domain, from the server, as an application pages them into a combo.
	 */
	static class ProviderSource extends RemoteDataSource<ComboBoxEntry<String>> {
		/**
		 * Counts calls to load, so the remote test can tell that the box really asked the server.
		 */
		int loads;

		/**
		 * Each load fetches the whole provider list and filters it here, with a null filter
		 * letting everything through. It hands back only the start..end slice, with end taken as
		 * inclusive.
		 */
		@Override
		public void load(final Filter f, final long start, final long end, final DataLoadHandler<ComboBoxEntry<String>> lh) {
			loads++;
			Session.domainProviderList("users", new ResponseHandler() {
				@Override
				public void processResponse(XmlElement xe, List<Output> outputs) {
					List<ComboBoxEntry<String>> es = new ArrayList<ComboBoxEntry<String>>();
					for (XmlElement p : xe.elements("provider")) {
						ComboBoxEntry<String> e = new ComboBoxEntry<String>(p.value("label"), p.value("@id"), p.value("description"));
						if (f == null || f.matches(e)) {
							es.add(e);
						}
					}
					// Both bounds are clamped to the match count. For example, with 3 matches,
					// start 0 and end 9, the slice is subList(0, 3); a start past the end gives an
					// empty page, not an exception. The total passed on is the full filtered
					// count, not the page size.
					List<ComboBoxEntry<String>> page = es.subList((int) Math.min(start, es.size()), (int) Math.min(end + 1, es.size()));
					lh.loaded(start, end, es.size(), page, DataLoadAction.REPLACE);
				}

				@Override
				public void processError(Throwable t) {
					// A server error fails the test rather than leaving it waiting until the
					// finish delay runs out.
					fail("provider list: " + t);
				}
			});
		}
	}

	public void testLocalComboFiltersAndReports() {
		List<ComboBoxEntry<Integer>> es = new ArrayList<ComboBoxEntry<Integer>>();
		String[] names = { "Apple", "Banana", "Basil", "Cherry" };
		for (int i = 0; i < names.length; i++) {
			// Each entry's value is its index, so Basil carries 2, and no description is given.
			es.add(new ComboBoxEntry<Integer>(names[i], i, null));
		}
		final ComboBox<Integer> cb = new ComboBox<Integer>(new LocalDataSource<ComboBoxEntry<Integer>>(es));
		final List<String> got = new ArrayList<String>();
		cb.addChangeListener(new ComboBox.ChangeListener<Integer>() {
			@Override
			public void changed(ComboBox<Integer> c) {
				got.add(c.label() + "=" + c.value());
			}
		});
		RootPanel.add(cb);
		// The assertions run later in a callback, so the test must be kept open until finishTest.
		delayTestFinish(30000);
		// "Ba" is a prefix of Banana and Basil only.
		typeInto(cb, "Ba");
		Fire.when(new Fire.Check() {
			@Override
			public boolean done() {
				return cell("Basil") != null;
			}
		}, new Command() {
			@Override
			public void execute() {
				// Only the entries starting with the text are listed.
				assertNotNull(cell("Banana"));
				assertNull(cell("Apple"));
				assertNull(cell("Cherry"));
				Fire.click(cell("Basil"));
				assertEquals("[Basil=2]", got.toString());
				assertEquals(Integer.valueOf(2), cb.value());
				// Without an initial value, a reset empties the box.
				cb.reset();
				assertNull(cb.value());
				// The selector popup is hidden before removal, because cell() searches the whole
				// page body.
				cb.hideSelectorIfShowing();
				RootPanel.remove(cb);
				finishTest();
			}
		});
	}

	public void testRemoteComboSelectsSingleMatch() {
		withSession(new Command() {
			@Override
			public void execute() {
				final ProviderSource ps = new ProviderSource();
				final ComboBox<String> cb = new ComboBox<String>(ps, true);
				final List<String> got = new ArrayList<String>();
				cb.addChangeListener(new ComboBox.ChangeListener<String>() {
					@Override
					public void changed(ComboBox<String> c) {
						got.add(c.label() + "=" + c.value());
					}
				});
				RootPanel.add(cb);
				// One match: it is taken after the auto-complete delay.
				typeInto(cb, "Dir");
				Fire.when(new Fire.Check() {
					@Override
					public boolean done() {
						// The wait here is for the first change report, not for a cell, because
						// the single match is taken without a click.
						return !got.isEmpty();
					}
				}, new Command() {
					@Override
					public void execute() {
						assertEquals("[Directory=directory]", got.toString());
						assertEquals("directory", cb.value());
						// At least one load proves the entries came through the remote source.
						assertTrue(ps.loads > 0);
						cb.hideSelectorIfShowing();
						RootPanel.remove(cb);
						finishTest();
					}
				});
			}
		});
	}

	/**
	 * Sets the value directly, then fires a key press carrying the last character as both key and
	 * char code. The text must not be empty, since charAt(-1) throws.
	 */
	private static void typeInto(ComboBox<?> cb, String text) {
		Element in = G07InputsTest.input(cb);
		in.setPropertyString("value", text);
		in.dispatchEvent(Document.get().createKeyPressEvent(false, false, false, false, text.charAt(text.length() - 1),
				text.charAt(text.length() - 1)));
	}

	/**
	 * The list cell showing the text, in a popup of the page.
	 */
	static Element cell(String text) {
		NodeList<Element> tds = Document.get().getBody().getElementsByTagName("td");
		for (int i = 0; i < tds.getLength(); i++) {
			// Matching needs the exact trimmed text and no nested td. Outer layout cells that wrap
			// the list are skipped, and the first innermost match in document order is returned.
			if (text.equals(tds.getItem(i).getInnerText().trim()) && tds.getItem(i).getElementsByTagName("td").getLength() == 0) {
				return tds.getItem(i);
			}
		}
		return null;
	}
}
