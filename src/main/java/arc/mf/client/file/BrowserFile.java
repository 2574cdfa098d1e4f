package arc.mf.client.file;

import com.google.gwt.core.client.JavaScriptObject;

/**
 * A File of the HTML5 File API, as found in an input's or a drop's file list. This is the object
 * to upload.
 */
public class BrowserFile extends JavaScriptObject {

	/**
	 * GWT overlay types need a protected no-argument constructor; instances come only from
	 * JavaScript.
	 */
	protected BrowserFile() {
	}

	public final native String name() /*-{
		return this.name;
	}-*/;

	/**
	 * The path relative to the chosen or dropped folder ("folder/sub/name"); empty for a file that
	 * was not picked as part of a folder.
	 */
	public final native String relativePath() /*-{
		return this.webkitRelativePath ? this.webkitRelativePath : "";
	}-*/;

	public final long size() {

		// The File API gives size as a JavaScript number, which is read as a double and cast to
		// long.
		return (long) nativeSize();
	}

	private final native double nativeSize() /*-{
		return this.size;
	}-*/;
}
