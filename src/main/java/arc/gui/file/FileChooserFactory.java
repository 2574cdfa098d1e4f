/*
 * Builds a FileChooser of the given type; filter may be null.
 */
package arc.gui.file;

public interface FileChooserFactory {

	public FileChooser create(FileChooser.Type type, FileFilter filter);
}
