package arc.mf.client.file;

/**
 * A local file given to the browser (picked or dropped), held as its File object.
 */
public class LocalBrowserFile extends LocalFile {

	private BrowserFile _file;

	public LocalBrowserFile(BrowserFile file) {

		_file = file;
	}

	/**
	 * The relative path when the file came in a folder, otherwise the name.
	 */
	@Override
	public String path() {

		String path = _file.relativePath();
		// An empty relative path means a single file, so the name stands for the path.
		return path.length() == 0 ? _file.name() : path;
	}

	@Override
	public String name() {

		return _file.name();
	}

	@Override
	public boolean isFile() {

		return true;
	}

	@Override
	public long length() {

		// Never -1, because the browser gives every File a size.
		return _file.size();
	}

	@Override
	public BrowserFile browserFile() {

		return _file;
	}
}
