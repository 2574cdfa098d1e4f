package arc.mf.client.file;

/**
 * A file or directory on the user's computer: one picked or dropped in the browser, or one known
 * to the desktop agent by its native path.
 */
public abstract class LocalFile {

	protected LocalFile() {
	}

	/**
	 * The path of the file. For browser files this is the path relative to the chosen or dropped
	 * folder (the name alone for a single file); for agent files the native path.
	 */
	public abstract String path();

	/**
	 * The last component of the path, with either kind of separator.
	 */
	public String name() {

		String path = path();
		if (path == null) {
			return null;
		}
		// Either separator ends a component, so "C:\\d\\f.txt" and "d/f.txt" both give "f.txt".
		int idx = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
		return idx == -1 ? path : path.substring(idx + 1);
	}

	/**
	 * True for a file, false for a directory.
	 */
	public abstract boolean isFile();

	/**
	 * The length in bytes; -1 when not known.
	 */
	public abstract long length();

	/**
	 * The browser's File object holding the content, for uploading; null when the content is not
	 * held by the browser.
	 */
	public BrowserFile browserFile() {

		// Agent files and folders give null, since their content stays on disk.
		return null;
	}

	@Override
	public String toString() {

		// Null when path() is null.
		return path();
	}
}
