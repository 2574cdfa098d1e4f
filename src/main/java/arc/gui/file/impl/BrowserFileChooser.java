/*
 * Wraps a browser file input in a fixed-size panel; the panel stays the same widget while the
 * input inside it is swapped. file() hands the current input to a BrowserUploadElement whose
 * consumed callback installs a fresh input, carrying over the stored change handler. filePath()
 * and the change handler always read whichever input is current.
 */
package arc.gui.file.impl;

import arc.gui.file.FileChangeListener;
import arc.gui.file.FileChooser;
import arc.gui.gwt.widget.panel.SimplePanel;
import arc.mf.client.file.BrowserFileConsumedHandler;
import arc.mf.client.file.BrowserUploadElement;
import arc.mf.client.file.LocalFile;

import com.google.gwt.dom.client.InputElement;
import com.google.gwt.event.dom.client.ChangeEvent;
import com.google.gwt.event.dom.client.ChangeHandler;
import com.google.gwt.user.client.ui.FileUpload;
import com.google.gwt.user.client.ui.Widget;

public class BrowserFileChooser extends FileChooser {

	private SimplePanel _gui;
	private String _id;

	private FileUpload _fu = null;
	private ChangeHandler _ch = null;

	private int _nb = 0;

	protected BrowserFileChooser() {

		_gui = new SimplePanel();
		_gui.setWidth(100);
		_gui.setHeight(40);
		addUploadElement();
	}

	/**
	 * Replaces whatever input the panel held; the change handler of setFileChangeListener moves
	 * to the new input.
	 */
	private void addUploadElement() {

		_fu = new FileUpload();
		// Re-attaching the stored handler keeps the listener working after a consumed input is
		// replaced; before any listener is set, _ch is null and nothing is attached.
		if (_ch != null) {
			_fu.addChangeHandler(_ch);
		}
		_gui.setContent(_fu);
	}

	@Override
	public boolean isBrowserBased() {

		return true;
	}

	@Override
	public Widget gui() {

		return _gui;
	}

	@Override
	public LocalFile file() {

		_fu.getFilename();
		// Once the selected file has been consumed, a fresh upload element replaces the old one.
		return new BrowserUploadElement((InputElement) (_fu.getElement().cast()),
				new BrowserFileConsumedHandler() {

					public void consumed() {

						addUploadElement();
					}
				});
	}

	@Override
	public String filePath() {

		return _fu.getFilename();
	}

	@Override
	public void setFileChangeListener(final FileChangeListener listener) {

		_ch = new ChangeHandler() {

			@Override
			public void onChange(ChangeEvent event) {

				// Reads the path from whichever input is current when the event fires.
				listener.changed(_fu.getFilename());
			}
		};
		_fu.addChangeHandler(_ch);

	}
}
