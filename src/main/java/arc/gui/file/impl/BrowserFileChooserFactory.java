/*
 * Always returns a new browser-input chooser, disregarding the requested type and the filter.
 */
package arc.gui.file.impl;

import arc.gui.file.FileChooser;
import arc.gui.file.FileChooserFactory;
import arc.gui.file.FileFilter;

public class BrowserFileChooserFactory implements FileChooserFactory {

	public BrowserFileChooserFactory() {}
	
	@Override
	public FileChooser create(arc.gui.file.FileChooser.Type type, FileFilter filter) {

		return new BrowserFileChooser();
	}

}
