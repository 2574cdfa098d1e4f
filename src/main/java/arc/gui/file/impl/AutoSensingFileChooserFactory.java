/*
 * Picks a chooser on each call: a DTI-backed chooser with the type and filter when DTI is enabled,
 * otherwise a browser chooser that takes neither.
 */
package arc.gui.file.impl;

import arc.gui.file.FileChooser;
import arc.gui.file.FileChooserFactory;
import arc.gui.file.FileFilter;
import arc.mf.client.dti.DTI;

public class AutoSensingFileChooserFactory implements FileChooserFactory {

    public AutoSensingFileChooserFactory() {
    }

    @Override
    public FileChooser create(FileChooser.Type type, FileFilter filter) {

        if (DTI.enabled()) {
            return new DTIFileChooser(type, filter);
        } else {
            return new BrowserFileChooser();
        }
    }
}
