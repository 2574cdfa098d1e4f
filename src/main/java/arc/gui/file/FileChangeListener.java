/*
 * Callback told the new file path when a chooser's selection changes.
 */
package arc.gui.file;

public interface FileChangeListener {

	public void changed(String path);
}
