package arc.mf.client.file;

import com.google.gwt.dom.client.InputElement;

/**
 * The file selected in an &lt;input type="file"&gt; element. Taking the file for upload
 * (browserFile()) consumes the element: the handler is told once.
 */
public class BrowserUploadElement extends LocalFile {

	private InputElement _ie;
	private BrowserFileConsumedHandler _ch;
	private boolean _consumed = false;

	public BrowserUploadElement(InputElement ie, BrowserFileConsumedHandler ch) {

		_ie = ie;
		_ch = ch;
	}

	/**
	 * The first selected file; null when none is selected.
	 */
	private BrowserFile file() {

		// The file is read from the input on each call, so every call sees the current selection.
		BrowserFileList fl = files(_ie);
		return fl == null || fl.length() == 0 ? null : fl.file(0);
	}

	private static native BrowserFileList files(InputElement ie) /*-{
		return ie.files;
	}-*/;

	@Override
	public String path() {

		BrowserFile f = file();
		if (f == null) {
			return null;
		}
		String path = f.relativePath();
		// An empty relative path means the file was picked on its own, so the name is used.
		return path.length() == 0 ? f.name() : path;
	}

	@Override
	public String name() {

		BrowserFile f = file();
		return f == null ? null : f.name();
	}

	/**
	 * An upload element never stands for a directory.
	 */
	@Override
	public boolean isFile() {

		return true;
	}

	@Override
	public long length() {

		BrowserFile f = file();
		return f == null ? -1 : f.size();
	}

	@Override
	public BrowserFile browserFile() {

		BrowserFile f = file();
		// Only the first call that finds a file consumes the element. A call with nothing selected
		// does not consume it, and later calls return the file without telling the handler again.
		if (f != null && !_consumed) {
			_consumed = true;
			if (_ch != null) {
				_ch.consumed();
			}
		}
		return f;
	}
}
