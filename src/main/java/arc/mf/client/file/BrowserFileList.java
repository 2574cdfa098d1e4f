package arc.mf.client.file;

import com.google.gwt.core.client.JavaScriptObject;

/**
 * A FileList of the HTML5 File API (an input's files or a drop's dataTransfer.files).
 */
public class BrowserFileList extends JavaScriptObject {

	protected BrowserFileList() {
	}

	public final native int length() /*-{
		return this.length;
	}-*/;

	/**
	 * Indexes run from 0 to length() - 1.
	 */
	public final native BrowserFile file(int index) /*-{
		return this[index];
	}-*/;
}
