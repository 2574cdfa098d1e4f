package stub;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The stand-in's settings file (users.properties): "key=value" lines, "#" comments. Keys may hold
 * ':' (e.g. "user.system:manager"), so the file is read line by line rather than as Java
 * properties. It is looked for at the path in the system property "stub.settings", then beside
 * this class on the class path, then at stubs/java/stub/users.properties.
 */
public class Settings {

	public static final String FILE = "users.properties";

	private final Map<String, String> _values = new LinkedHashMap<String, String>();

	public static Settings load() throws IOException {
		String path = System.getProperty("stub.settings");
		if (path != null) {
			return new Settings(new FileInputStream(path));
		}
		return new Settings(open(FILE));
	}

	/**
	 * A data file of the stand-in: beside this class on the class path, else in stubs/java/stub.
	 */
	static InputStream open(String name) throws IOException {
		InputStream in = Settings.class.getResourceAsStream(name);
		return in != null ? in : new FileInputStream(new File("stubs/java/stub", name));
	}

	public Settings(InputStream in) throws IOException {
		BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
		try {
			String line;
			while ((line = r.readLine()) != null) {
				line = line.trim();
				if (line.length() == 0 || line.startsWith("#")) {
					continue;
				}
				int idx = line.indexOf('=');
				if (idx <= 0) {
					throw new IOException("Bad line in " + FILE + ": " + line);
				}
				_values.put(line.substring(0, idx).trim(), line.substring(idx + 1).trim());
			}
		} finally {
			r.close();
		}
	}

	public String value(String key, String dflt) {
		String v = _values.get(key);
		return v == null ? dflt : v;
	}

	public long longValue(String key, long dflt) {
		String v = _values.get(key);
		return v == null ? dflt : Long.parseLong(v);
	}

	/**
	 * The settings whose key starts with the prefix, keyed by the rest of the key, in file order.
	 */
	public Map<String, String> withPrefix(String prefix) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		for (Map.Entry<String, String> e : _values.entrySet()) {
			if (e.getKey().startsWith(prefix)) {
				m.put(e.getKey().substring(prefix.length()), e.getValue());
			}
		}
		return m;
	}
}
