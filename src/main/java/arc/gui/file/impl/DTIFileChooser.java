package arc.gui.file.impl;

import arc.gui.file.FileChangeListener;
import arc.gui.file.FileChooser;
import arc.gui.file.FileFilter;
import arc.gui.gwt.widget.button.Button;
import arc.mf.client.dti.DTI;
import arc.mf.client.dti.file.DTIDirectory;
import arc.mf.client.dti.file.DTIFile;
import arc.mf.client.file.LocalFile;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlStringWriter;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.ui.Widget;

/**
 * Shows a button labelled by the chooser type that opens the desktop agent's file dialog; the file
 * chosen there (if the filter accepts it) is the chooser's file, told to the listener.
 */
public class DTIFileChooser extends FileChooser {

    /**
     * Shared by every instance.
     */
    private static LocalFile _lastOpenedPath = null;

    private Widget _gui;
	private FileFilter _filter;
	private LocalFile _file;
	private FileChangeListener _listener;
    
    public DTIFileChooser(final Type type, FileFilter filter) {
    	
        Button b = new Button(type.label());
        _gui = b;
        _filter = filter;
        b.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {

				choose(type);
			}
		});
    }

    /**
     * Has the agent show its file dialog (opening where the last file was chosen).
     */
    private void choose(Type type) {

    	XmlStringWriter w = new XmlStringWriter();
    	w.add("type", type.name().toLowerCase());
    	if (_lastOpenedPath != null) {
    		w.add("path", _lastOpenedPath.path());
    	}
    	DTI.execute("dti.file.choose", w.document(), new DTI.ResultHandler() {

			@Override
			public void result(XmlElement re) throws Throwable {

				XmlElement de = re.element("directory");
				LocalFile f = re.element("file") != null ? new DTIFile(re.element("file"))
						: de != null ? new DTIDirectory(de) : null;
				if (f == null || (_filter != null && !_filter.accept(f))) {
					return;
				}
				_file = f;
				_lastOpenedPath = f;
				if (_listener != null) {
					_listener.changed(f.path());
				}
			}

			@Override
			public void error(Throwable t) {

				GWT.reportUncaughtException(t);
			}
		});
    }

    @Override
    public LocalFile file() {

        // Null until a file is chosen in the agent's dialog.
        return _file;
    }

    @Override
    public String filePath() {

        return _file == null ? null : _file.path();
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
		
		_listener = listener;
	}
}
