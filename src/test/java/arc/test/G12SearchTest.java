/*
 * Checks the search box against an in-memory suggestion source. Words matches a fixed word list
 * against the filter and records each prefix and depth it is asked for. The test sets the input
 * text and fires focus and input events, then waits until the cell "rivet (2)" appears. It then
 * picks that cell, turns on deep search and clears the box, comparing the listener's record after
 * each step.
 */
package arc.test;

import arc.gui.gwt.data.DataLoadAction;
import arc.gui.gwt.data.DataLoadHandler;
import arc.gui.gwt.widget.panel.RootPanel;
import arc.gui.gwt.widget.search.TextSearch;
import arc.gui.gwt.widget.search.TextSearchFilter;
import arc.gui.gwt.widget.search.TextSearchListener;
import arc.gui.gwt.widget.search.TextSuggestionDataSource;
import arc.gui.text.TextSuggestion;

import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.Element;
import com.google.gwt.user.client.Command;

import java.util.ArrayList;
import java.util.List;

/**
 * G12: the search box suggests as the user types and reports the search text and depth.
 */
public class G12SearchTest extends ArcTestCase {

	/**
	 * Suggests words of a list with their counts; deep searches count twice as many.
	 */
	static class Words extends TextSuggestionDataSource {
		/**
		 * Each load adds the asked prefix and its depth, so the test can count how many times the
		 * source was queried.
		 */
		final List<String> asked = new ArrayList<String>();

		@Override
		public boolean isRemote() {
			return false;
		}

		@Override
		public boolean supportCursor() {
			return false;
		}

		@Override
		public void load(TextSearchFilter f, long start, long end, DataLoadHandler<TextSuggestion> lh) {
			asked.add(f.prefix() + (f.deep() ? " deep" : " shallow"));
			List<TextSuggestion> ss = new ArrayList<TextSuggestion>();
			String[] words = { "river", "rivet", "road", "rock" };
			for (int i = 0; i < words.length; i++) {
				if (f.matches(words[i])) {
					// The count is the word's position times 2 for a deep search. For example,
					// rivet at index 1 counts 2 when shallow and 4 when deep, and its cell reads
					// "rivet (2)".
					ss.add(new TextSuggestion(words[i], (i + 1) * (f.deep() ? 2 : 1)));
				}
			}
			// The whole match list is returned whatever start and end are, and its size is given
			// as the total.
			lh.loaded(start, end, ss.size(), ss, DataLoadAction.REPLACE);
		}

		@Override
		public void cancel() {
		}
	}

	public void testSuggestAndSearch() {
		final Words words = new Words();
		final TextSearch ts = new TextSearch(TextSearch.Type.SHALLOW_DEEP, words);
		ts.setEmptyText("Find a place");
		final List<String> got = new ArrayList<String>();
		ts.addListener(new TextSearchListener() {
			@Override
			public void search(TextSearch s) {
				got.add(s.text() + (s.deep() ? " deep" : " shallow"));
			}

			@Override
			public void clear() {
				got.add("cleared");
			}
		});
		RootPanel.add(ts);
		final Element in = G07InputsTest.input(ts);
		// While there is no search text, the input shows the empty text as its value, yet text()
		// stays null.
		assertEquals("Find a place", in.getPropertyString("value"));
		assertNull(ts.text());

		delayTestFinish(30000);
		in.dispatchEvent(Document.get().createFocusEvent());
		in.setPropertyString("value", "riv");
		// The input event bubbles and cannot be cancelled.
		in.dispatchEvent(Document.get().createHtmlEvent("input", true, false));
		Fire.when(new Fire.Check() {
			@Override
			public boolean done() {
				return G11ComboBoxTest.cell("rivet (2)") != null;
			}
		}, new Command() {
			@Override
			public void execute() {
				// Typing "riv" led to exactly one shallow query.
				assertEquals("[riv shallow]", words.asked.toString());
				assertNotNull(G11ComboBoxTest.cell("river (1)"));
				// "road" does not match "riv", so it gets no cell.
				assertNull(G11ComboBoxTest.cell("road (3)"));
				Fire.click(G11ComboBoxTest.cell("rivet (2)"));
				assertEquals("rivet", ts.text());
				assertEquals("[rivet shallow]", got.toString());

				// The toggle turns on deep search, which searches again.
				Fire.click(G15PagingTest.image(ts, "SearchShallow.png"));
				assertTrue(ts.deep());
				// Turning on deep search reported a second search for the same text.
				assertEquals("[rivet shallow, rivet deep]", got.toString());

				ts.clear();
				assertNull(ts.text());
				// Clearing empties the text and reports cleared after the earlier searches.
				assertEquals("[rivet shallow, rivet deep, cleared]", got.toString());
				RootPanel.remove(ts);
				finishTest();
			}
		});
	}
}
