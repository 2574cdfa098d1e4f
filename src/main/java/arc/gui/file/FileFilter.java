/*
 * Returns true when a chosen local file should be accepted by the chooser.
 */
package arc.gui.file;

import arc.mf.client.file.LocalFile;

public interface FileFilter {

	boolean accept (LocalFile file);
}
