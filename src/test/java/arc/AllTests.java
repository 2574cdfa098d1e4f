package arc;

import java.io.File;
import java.lang.reflect.Modifier;
import java.util.Arrays;

import com.google.gwt.junit.client.GWTTestCase;
import com.google.gwt.junit.tools.GWTTestSuite;

import junit.framework.JUnit4TestAdapter;
import junit.framework.Test;
import junit.framework.TestCase;

/**
 * All the tests of arc.test in one suite, so that the GWTTestCases, which share the module
 * arc.ArcTest, are all known before it is compiled: GWT compiles a module once per run, with the
 * tests created so far.
 */
public class AllTests {

	public static Test suite() throws Exception {
		GWTTestSuite s = new GWTTestSuite("arc");
		File dir = new File(AllTests.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		String[] names = new File(dir, "arc/test").list();
		Arrays.sort(names);
		for (String n : names) {
			if (n.endsWith(".class") && !n.contains("$")) {
				Class<?> c = Class.forName("arc.test." + n.substring(0, n.length() - 6));
				if (Modifier.isAbstract(c.getModifiers())) {
					continue;
				}
				if (TestCase.class.isAssignableFrom(c)) {
					s.addTestSuite(c.asSubclass(TestCase.class));
				} else if (GWTTestCase.class != c && n.endsWith("Test.class")) {
					s.addTest(new JUnit4TestAdapter(c));
				}
			}
		}
		return s;
	}
}
