/*
 * Checks list grids fed by server-paged word suggestions, by a source without a cursor, by a local
 * source and by a plain list of entries. ENTRY turns each suggestion into a grid entry with text
 * and count values. rows collects the suggestion text of every visited row, and shows wraps that
 * in a check that is done only when the grid holds exactly the expected words in order. Fire.when
 * is given that check together with the command that continues the test. Loading is asynchronous,
 * so each test goes on in nested commands and finishes only from the innermost one; the server
 * tests run inside withSession.
 */
package arc.test;

import arc.gui.gwt.data.DataLoadAction;
import arc.gui.gwt.data.DataLoadHandler;
import arc.gui.gwt.data.DataSource;
import arc.gui.gwt.data.LocalDataSource;
import arc.gui.gwt.data.filter.Filter;
import arc.gui.gwt.widget.event.SelectionHandler;
import arc.gui.gwt.widget.list.ListGrid;
import arc.gui.gwt.widget.list.ListGridDataSource;
import arc.gui.gwt.widget.list.ListGridEntry;
import arc.gui.gwt.widget.list.ListGridRowVisitor;
import arc.gui.gwt.widget.panel.RootPanel;
import arc.gui.gwt.widget.scroll.ScrollPolicy;
import arc.gui.menu.ActionEntry;
import arc.gui.menu.Menu;
import arc.gui.text.TextSuggestion;
import arc.gui.util.DataSize;
import arc.mf.client.util.Action;
import arc.mf.client.util.Transform;
import arc.mf.client.util.Transformer;
import arc.mf.model.text.TextSuggestSetRef;

import com.google.gwt.user.client.Command;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class G13ListGridTest extends ArcTestCase {

	/**
	 * The stand-in's word index, fetched five words a page.
	 */
	static class Words extends TextSuggestSetRef {
		@Override
		protected String resolveServiceName() {
			return "text.suggest";
		}

		@Override
		public int defaultPagingSize() {
			return 5;
		}
	}

	/**
	 * The keys text and count match the field names given to addColumnDefn, and that is how each
	 * column finds its value.
	 */
	static final Transformer<TextSuggestion, ListGridEntry<TextSuggestion>> ENTRY = new Transformer<TextSuggestion, ListGridEntry<TextSuggestion>>() {
		@Override
		protected ListGridEntry<TextSuggestion> doTransform(TextSuggestion s) {
			ListGridEntry<TextSuggestion> e = new ListGridEntry<TextSuggestion>(s);
			e.set("text", s.text());
			e.set("count", s.count());
			return e;
		}
	};

	/**
	 * Builds a 300 by 300 grid with Word and Count columns and attaches it, so each caller must
	 * remove it from the root panel.
	 */
	private ListGrid<TextSuggestion> grid(ListGridDataSource<TextSuggestion> ds) {
		ListGrid<TextSuggestion> g = new ListGrid<TextSuggestion>(ds, ScrollPolicy.AUTO);
		g.addColumnDefn("text", "Word", "The word", "text");
		g.addColumnDefn("count", "Count", "Occurrences", "count");
		g.setWidth(300);
		g.setHeight(300);
		RootPanel.add(g);
		return g;
	}

	static List<String> rows(ListGrid<TextSuggestion> g) {
		final List<String> r = new ArrayList<String>();
		// The visitor returns true so the visit goes on, collecting the text of each row.
		g.visit(new ListGridRowVisitor<TextSuggestion>() {
			@Override
			public boolean visit(int i, TextSuggestion s) {
				r.add(s.text());
				return true;
			}
		});
		return r;
	}

	static Fire.Check shows(final ListGrid<TextSuggestion> g, final String... texts) {
		return new Fire.Check() {
			@Override
			public boolean done() {
				// List equality requires the same words in the same order with no extra rows.
				return rows(g).equals(Arrays.asList(texts));
			}
		};
	}

	public void testPagesFromTheServer() {
		withSession(new Command() {
			@Override
			public void execute() {
				final Words ws = new Words();
				final ListGrid<TextSuggestion> g = grid(new ListGridDataSource<TextSuggestion>(ws, ENTRY));
				Fire.when(shows(g, "a", "and", "asks", "at", "counts", "each", "every", "first", "for", "from"),
						new Command() {
							@Override
							public void execute() {
								// 35 is the total the server reports for the unfiltered words;
								// refresh(10, 20) then asks for rows 10 to 20, the second ten.
								assertEquals(35, ws.totalNumberOfMembers());
								g.refresh(10, 20);
								Fire.when(shows(g, "grid", "it", "keeps", "last", "list", "match", "moves", "of", "on",
										"order"), new Command() {
											@Override
											public void execute() {
												// No match: the grid says so.
												ws.setText("zz");
												// The refresh returns to the first rows with the
												// text zz; the test then waits for the grid's empty
												// message instead of rows.
												g.refresh(0, 10);
												Fire.when(G16TreeTest.found(ListGrid.EMPTY_MESSAGE), new Command() {
													@Override
													public void execute() {
														assertTrue(rows(g).isEmpty());
														RootPanel.remove(g);
														finishTest();
													}
												});
											}
										});
							}
						});
			}
		});
	}

	public void testWholeCollectionWithoutCursor() {
		withSession(new Command() {
			@Override
			public void execute() {
				// The source is set after construction and refresh is never called, so the grid
				// must load the five words for s by itself.
				final ListGrid<TextSuggestion> g = new ListGrid<TextSuggestion>(ScrollPolicy.AUTO);
				Words ws = new Words();
				ws.setText("s");
				g.setDataSource(new ListGridDataSource<TextSuggestion>(ws, ENTRY));
				RootPanel.add(g);
				Fire.when(shows(g, "same", "sends", "server", "shows", "sorting"), new Command() {
					@Override
					public void execute() {
						RootPanel.remove(g);
						finishTest();
					}
				});
			}
		});
	}

	public void testPageOfASourceWithoutCursor() {
		final List<TextSuggestion> ws = new ArrayList<TextSuggestion>();
		for (int i = 0; i < 10; i++) {
			ws.add(new TextSuggestion("w" + i, i));
		}
		// The source gives all its words at once and the grid shows a page of them.
		final ListGrid<TextSuggestion> g = new ListGrid<TextSuggestion>(new ListGridDataSource<TextSuggestion>(
				new DataSource<TextSuggestion>() {
					public boolean isRemote() {
						return false;
					}

					public boolean supportCursor() {
						return false;
					}

					public void load(Filter f, long start, long end, DataLoadHandler<TextSuggestion> lh) {
						// The source ignores the filter and the range and hands over all ten words
						// with REPLACE; the grid, built with 4, must still show only w0 to w3.
						lh.loaded(start, end, ws.size(), ws, DataLoadAction.REPLACE);
					}
				}, ENTRY), 4, ScrollPolicy.NONE);
		g.addColumnDefn("text", "Word");
		RootPanel.add(g);
		g.refresh();
		delayTestFinish(10000);
		Fire.when(shows(g, "w0", "w1", "w2", "w3"), new Command() {
			@Override
			public void execute() {
				g.scrollToTop();
				RootPanel.remove(g);
				finishTest();
			}
		});
	}

	public void testSortSelectAndContextMenu() {
		final TextSuggestion a = new TextSuggestion("a", 3), b = new TextSuggestion("b", 2), c = new TextSuggestion("c", 1);
		final ListGrid<TextSuggestion> g = grid(new ListGridDataSource<TextSuggestion>(
				new LocalDataSource<TextSuggestion>(Arrays.asList(b, a, c)), ENTRY));
		final List<String> events = new ArrayList<String>();
		g.setMultiSelect(true);
		g.setSelectionHandler(new SelectionHandler<TextSuggestion>() {
			@Override
			public void selected(TextSuggestion t) {
				events.add("+" + t.text());
			}

			@Override
			public void deselected(TextSuggestion t) {
				events.add("-" + t.text());
			}
		});
		final Menu m = new Menu("Word");
		m.add(new ActionEntry("Forget word", new Action() {
			@Override
			public void execute() {
				// The action reads the first selection when it is chosen, so it names the row the
				// context menu was opened on.
				events.add("forget " + g.selections().get(0).text());
			}
		}));
		g.setRowContextMenu(m);
		delayTestFinish(10000);
		Fire.when(shows(g, "b", "a", "c"), new Command() {
			@Override
			public void execute() {
				// Sorted by count, ascending, then descending on a second click.
				Fire.click(g.column(1).title());
				Fire.when(shows(g, "c", "b", "a"), new Command() {
					@Override
					public void execute() {
						Fire.click(g.column(1).title());
						Fire.when(shows(g, "a", "b", "c"), new Command() {
							@Override
							public void execute() {
								// A click selects a and a shift-click adds c; a plain click on b
								// then replaces both, and the context menu on c selects c alone.
								// The events record each step: +a and +c, then -a and -c as b is
								// selected, then -b and +c for the context menu, and finally the
								// action.
								Fire.click(g.rowFor(a).cell(0).element());
								Fire.shiftClick(g.rowFor(c).cell(0).element());
								assertEquals(Arrays.asList(a, c), g.selections());
								Fire.click(g.rowFor(b).cell(1).element());
								assertEquals(Arrays.asList(b), g.selections());
								Fire.contextMenu(g.rowFor(c).cell(0).element());
								assertEquals(Arrays.asList(c), g.selections());
								Fire.click(Fire.find("Forget word"));
								assertEquals(Arrays.asList("+a", "+c", "-a", "-c", "+b", "-b", "+c", "forget c"), events);
								// Choosing the entry closes the menu, so its text can no longer be
								// found.
								assertNull(Fire.find("Forget word"));
								RootPanel.remove(g);
								finishTest();
							}
						});
					}
				});
			}
		});
	}

	public void testSortDataSetOnTheGrid() {
		// Transform.transform applies ENTRY to each suggestion, giving entries in the order b, a,
		// c.
		final List<ListGridEntry<TextSuggestion>> es = Transform.transform(Arrays.asList(new TextSuggestion("b", 2),
				new TextSuggestion("a", 3), new TextSuggestion("c", 1)), ENTRY);
		// A grid made from a list, and one over a source that cannot sort, where a header click
		// changes nothing and throws nothing.
		final ListGrid<TextSuggestion> g = new ListGrid<TextSuggestion>(es, ScrollPolicy.AUTO);
		// u wraps the same entries in a LocalDataSource. Its header is clicked too, and at the end
		// its rows must still read b, a, c.
		final ListGrid<TextSuggestion> u = new ListGrid<TextSuggestion>(
				new LocalDataSource<ListGridEntry<TextSuggestion>>(es), ScrollPolicy.AUTO);
		for (ListGrid<TextSuggestion> l : Arrays.asList(g, u)) {
			l.addColumnDefn("count", "Count", "Occurrences", "count");
			RootPanel.add(l);
		}
		delayTestFinish(10000);
		Fire.click(u.column(0).title());
		// The first click sorts g's only column, count, giving c, b, a for counts 1, 2 and 3.
		Fire.click(g.column(0).title());
		Fire.when(shows(g, "c", "b", "a"), new Command() {
			@Override
			public void execute() {
				// Data set on the grid sorts too: the other way on a second click.
				g.setData(es);
				Fire.click(g.column(0).title());
				Fire.when(shows(g, "a", "b", "c"), new Command() {
					@Override
					public void execute() {
						assertEquals(Arrays.asList("b", "a", "c"), rows(u));
						RootPanel.remove(g);
						RootPanel.remove(u);
						finishTest();
					}
				});
			}
		});
	}

	/**
	 * A size shown in a grid cell reads back with its fraction.
	 */
	public void testSizeText() throws Throwable {
		// 1.5 GB gives 1,500,000,000 bytes, that is 1.5 times 10^9. The 1150 bytes must come back
		// exactly after the round trip through text, so the text must keep its fraction.
		assertEquals(1500000000L, DataSize.stringToBytes("1.5 GB"));
		assertEquals(1150L, DataSize.stringToBytes(DataSize.bytesToString(1150)));
	}
}
