package arc.mf.client.file;

/**
 * Operations on '/'-separated paths, such as asset and namespace paths.
 */
public class FileUtil {

	/**
	 * A path split at its last separator: the parent path and the name.
	 */
	public static class PathAndName {

		private String _path;
		private String _name;

		public PathAndName(String path, String name) {

			_path = path;
			_name = name;
		}

		/**
		 * The parent path; null when the path had no separator.
		 */
		public String path() {

			return _path;
		}

		public String name() {

			return _name;
		}
	}

	private FileUtil() {
	}

	/**
	 * Splits a path at its last '/', e.g. "/a/b/c" gives "/a/b" and "c", "/c" gives "/" and "c",
	 * and "c" gives null and "c". A trailing '/' is ignored; "/" has no parent.
	 */
	public static PathAndName pathAndName(String path) {

		if (path == null) {
			return null;
		}
		// "/" is kept whole, because removing its trailing separator would leave an empty path.
		if (path.equals("/")) {
			return new PathAndName(null, path);
		}
		// Only one trailing '/' is removed, so "a/b//" splits into "a/b" and "".
		if (path.length() > 1 && path.endsWith("/")) {
			path = path.substring(0, path.length() - 1);
		}
		// Only '/' separates here, unlike LocalFile.name(), which also splits at '\\'.
		int idx = path.lastIndexOf('/');
		if (idx == -1) {
			return new PathAndName(null, path);
		}
		// idx 0 means a child of the root: "/c" has the parent "/".
		return new PathAndName(idx == 0 ? "/" : path.substring(0, idx), path.substring(idx + 1));
	}

	/**
	 * The parent of a path, as given by pathAndName; null for a path with no separator.
	 */
	public static String parentPath(String path) {

		PathAndName pn = pathAndName(path);
		return pn == null ? null : pn.path();
	}

	/**
	 * The extension of the last component of a path, without the '.'; null when it has none. A
	 * leading '.' (as in ".profile") does not start an extension.
	 */
	public static String extension(String path) {

		if (path == null) {
			return null;
		}
		String name = pathAndName(path).name();
		int idx = name.lastIndexOf('.');
		// idx 0 is a leading dot (".profile" gives null) and a final dot gives null too.
		// "x/a.tar.gz" gives "gz".
		if (idx <= 0 || idx == name.length() - 1) {
			return null;
		}
		return name.substring(idx + 1);
	}
}
