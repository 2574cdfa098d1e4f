/*
 * Each test builds its input inline and asserts on what the foundation returns. The future test
 * shares one log across three futures, so each assertion on the log shows which callbacks ran and
 * in what order.
 */
package arc.test;

import java.util.Date;
import java.util.List;

import arc.mf.client.future.Future;
import arc.mf.client.future.FutureResult;
import arc.mf.client.future.FutureResultOrError;
import arc.mf.client.xml.XmlDoc;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlStringWriter;

/**
 * The rules the jobs rest on in the client foundation: XML parsing and path queries, writer
 * nesting and escaping, and a future's result, error and abort paths.
 */
public class FoundationTest extends ArcTestCase {

	public void testXmlPathQueries() throws Throwable {
		XmlElement r = XmlDoc.parse("<r><a id=\"3\"><b>x &amp; y</b><b>z</b></a><c type=\"t\">1</c></r>").element("r");
		assertEquals(3, r.intValue("a/@id"));
		assertEquals("x & y", r.value("a/b"));
		List<String> bs = r.values("a/b");
		assertEquals(2, bs.size());
		assertEquals("z", bs.get(1));
		assertEquals(2, r.elements("a/b").size());
		assertEquals("t", r.element("c").value("@type"));
		assertNull(r.value("missing"));
		// A missing path gives null from both value and elements, not an empty list; only the
		// two-argument intValue falls back to its default.
		assertNull(r.elements("missing"));
		assertEquals(7, r.intValue("missing", 7));
	}

	public void testWriterNestingAndEscaping() throws Throwable {
		XmlStringWriter w = new XmlStringWriter();
		w.push("a", new String[] { "k", "v<\"" });
		w.add("b", "1 < 2 & 3");
		w.push("c");
		w.add("d", true);
		w.pop();
		// A null value still writes the element, as the later assertNotNull on a/e shows.
		w.add("e", (String) null);
		w.pop();
		Date now = new Date(1700000000000L);
		// Added after both pops, so when sits at the top level beside a, not inside it.
		w.add("when", now);
		XmlElement d = XmlDoc.parse(w.document());
		assertEquals("v<\"", d.value("a/@k"));
		assertEquals("1 < 2 & 3", d.value("a/b"));
		assertTrue(d.booleanValue("a/c/d"));
		assertNotNull(d.element("a/e"));
		// Compared in whole seconds, so the written date need not keep milliseconds.
		assertEquals(now.getTime() / 1000, d.dateValue("when").getTime() / 1000);
	}

	/**
	 * The future's work does nothing; the test drives it by hand through complete and failWith,
	 * which call setResult and setError.
	 */
	static class Value extends Future<String> {
		@Override
		protected void doFutureWork() {
		}

		void complete(String v) {
			setResult(v);
		}

		void failWith(Throwable t) {
			setError(t, false);
		}
	}

	public void testFutureResultErrorAndAbort() {
		final StringBuilder log = new StringBuilder();
		Value v = new Value();
		v.then(new FutureResult<String>() {
			@Override
			public void result(String r) {
				log.append("1:" + r);
			}
		}).then(new FutureResult<String>() {
			@Override
			public void result(String r) {
				log.append(",2:" + r);
			}
		});
		// Setting the result runs the chained handlers in the order they were added.
		v.complete("x");
		assertEquals("1:x,2:x", log.toString());
		// A handler added after completion runs at once with the stored result.
		v.then(new FutureResult<String>() {
			@Override
			public void result(String r) {
				log.append(",late:" + r);
			}
		});
		assertEquals("1:x,2:x,late:x", log.toString());

		Value e = new Value();
		e.then(new FutureResult<String>() {
			@Override
			public void result(String r) {
				log.append(",never");
			}
		}).then(new FutureResultOrError<String>() {
			@Override
			public void result(String r) {
				log.append(",never");
			}

			@Override
			public boolean error(Throwable t) {
				log.append(",error:" + t.getMessage());
				return true;
			}
		});
		e.failWith(new Exception("bad"));
		assertEquals("1:x,2:x,late:x,error:bad", log.toString());

		Value a = new Value();
		a.then(new FutureResult<String>() {
			@Override
			public void result(String r) {
				log.append(",never");
			}
		});
		// After abort, a later result reaches no handler and is not kept: result() stays null.
		a.abort();
		a.complete("y");
		assertEquals("1:x,2:x,late:x,error:bad", log.toString());
		assertNull(a.result());
	}
}
