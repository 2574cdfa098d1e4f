/*
 * Abstract file chooser whose static create() methods delegate to a factory held in a static field
 * and fail with an AssertionError if none is registered. Subclasses supply the widget, the chosen
 * file and its path, and report selection changes to a FileChangeListener.
 */
package arc.gui.file;

import arc.mf.client.file.LocalFile;

import com.google.gwt.user.client.ui.Widget;

public abstract class FileChooser {

    public static enum Type {
        OPEN, SELECT, ADD;

        public String label() {
            switch (this) {
            case OPEN:
                return "Open";
            case SELECT:
                return "Select";
            case ADD:
                return "Add";
            default:
                return "Select";
            }
        }
    }

    /**
     * Null until setFactory or setFactoryIfNotSet is called; both create() methods need it.
     */
    private static FileChooserFactory _factory = null;

    public FileChooser() {
    }

    /**
     * Same as create(type, filter) with a null filter.
     */
    public static FileChooser create(Type type) {

        return create(type, null);
    }

    public static FileChooser create(Type type, FileFilter filter) {

        if (_factory == null) {
            throw new AssertionError(
                    "No factory has been set for the file chooser");
        }
        return _factory.create(type, filter);
    }

    public abstract boolean isBrowserBased();

    public abstract Widget gui();

    public abstract String filePath();

    public abstract LocalFile file();

    public abstract void setFileChangeListener(FileChangeListener listener);

    public static void setFactory(FileChooserFactory factory) {

        _factory = factory;
    }

    /**
     * Unlike setFactory, this leaves an already registered factory in place, so the first
     * registration wins.
     */
    public static void setFactoryIfNotSet(FileChooserFactory factory) {

        if (_factory == null) {
            _factory = factory;
        }
    }
}
