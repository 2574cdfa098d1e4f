/*
 * Writes five lines in order to a log whose name is new on each run, then reads it back through
 * ServerLog. It reads a filtered page with a match count, then every line without a count. Last it
 * shows a ListGrid fed by ServerLogDataSource with a "beta" filter and waits until the grid
 * displays only matching lines.
 */
package arc.test;

import java.util.Arrays;
import java.util.List;

import arc.gui.gwt.widget.list.ListGrid;
import arc.gui.gwt.widget.list.ListGridDataSource;
import arc.gui.gwt.widget.list.ListGridEntry;
import arc.gui.gwt.widget.panel.RootPanel;
import arc.gui.gwt.widget.scroll.ScrollPolicy;
import arc.mf.client.util.Transformer;
import arc.mf.client.xml.XmlStringWriter;
import arc.mf.model.server.logs.ServerLog;
import arc.mf.model.server.logs.ServerLogDataSource;
import arc.mf.model.server.logs.ServerLogFilter;
import arc.mf.model.server.logs.ServerLogLine;
import arc.mf.session.Session;

import com.google.gwt.user.client.Command;

/**
 * M25: a server log is read a page at a time, filtered by a text, with the total of matching lines;
 * ServerLogDataSource feeds a list grid.
 */
public class M25ServerLogTest extends ArcTestCase {

	/**
	 * Sends one line per request and writes the rest only from the reply callback, so the lines
	 * keep their order; an empty list runs then at once.
	 */
	private static void log(String name, List<String> lines, Command then) {
		if (lines.isEmpty()) {
			then.execute();
			return;
		}
		XmlStringWriter w = new XmlStringWriter();
		w.add("name", name);
		w.add("message", lines.get(0));
		Session.execute("server.log", w.document(), (xe, o) -> log(name, lines.subList(1, lines.size()), then));
	}

	public void testPagesFilterAndGrid() {
		// Without a log name nothing is asked.
		new ServerLog(null).load(null, 1, 10, true, (total, lines) -> {
			// With no log name, load is expected to report a total of 0 and a null list.
			assertEquals(0, total);
			assertNull(lines);
		});
		String name = "m25-" + System.currentTimeMillis();
		withSession(() -> log(name, Arrays.asList("alpha one", "beta two", "alpha three", "alpha four", "beta five"), () -> {
			ServerLogFilter alpha = new ServerLogFilter();
			alpha.setContaining("alpha");
			new ServerLog(name).load(alpha, 2, 2, true, (total, lines) -> {
				assertEquals(3, total);
				assertEquals(2, lines.size());
				assertEquals(3, lines.get(0).lineNumber());
				assertTrue(lines.get(1).text().endsWith("alpha four"));
				// Without counting, the total comes back as -1 while all five lines are returned.
				new ServerLog(name).load(null, 1, 10, false, (unknown, all) -> {
					assertEquals(-1, unknown);
					assertEquals(5, all.size());
					ServerLogFilter beta = new ServerLogFilter();
					beta.setContaining("beta");
					ListGrid<ServerLogLine> g = new ListGrid<ServerLogLine>(new ListGridDataSource<ServerLogLine>(
							new ServerLogDataSource(name, beta), new Transformer<ServerLogLine, ListGridEntry<ServerLogLine>>() {
								@Override
								protected ListGridEntry<ServerLogLine> doTransform(ServerLogLine l) {
									ListGridEntry<ServerLogLine> e = new ListGridEntry<ServerLogLine>(l);
									e.set("text", l.text());
									return e;
								}
							}), ScrollPolicy.AUTO, false);
					g.addColumnDefn("text", "Line");
					RootPanel.add(g);
					g.refresh();
					// Waits until the grid shows the last beta line; by then the other beta line
					// must be shown and no alpha line may be.
					Fire.when(() -> Fire.shows("beta five"), () -> {
						assertTrue(Fire.shows("beta two"));
						assertFalse(Fire.shows("alpha one"));
						g.removeFromParent();
						finishTest();
					});
				});
			});
		}));
	}
}
