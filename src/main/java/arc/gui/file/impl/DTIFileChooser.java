package arc.gui.file.impl;

import arc.gui.file.FileChangeListener;
import arc.gui.file.FileChooser;
import arc.gui.file.FileFilter;
import arc.gui.gwt.widget.button.Button;
import arc.mf.client.file.LocalFile;

import com.google.gwt.user.client.ui.Widget;

/**
 * Shows only a button labelled by the chooser type; file, path and listener hold nothing.
 */
public class DTIFileChooser extends FileChooser {

    /**
     * Shared by every instance.
     */
    private static LocalFile _lastOpenedPath = null;

    private Widget _gui;
	private FileFilter _filter;
    
    public DTIFileChooser(Type type, FileFilter filter) {
    	
        _gui = new Button(type.label());
        _filter = filter;
    }

    @Override
    public LocalFile file() {

        // Always null, so callers must expect no file from this chooser.
        return null;
    }

    @Override
    public String filePath() {

        // Always null, like file().
        return null;
    }

    @Override
    public boolean isBrowserBased() {

        return false;
    }

    @Override
    public Widget gui() {

        return _gui;
    }

	@Override
	public void setFileChangeListener(FileChangeListener listener) {
		
	}
}
