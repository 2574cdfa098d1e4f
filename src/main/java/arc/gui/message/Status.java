/*
 * Message severity levels; iconFor maps each to its standard image, except NONE, which hits the
 * default branch and gets null.
 */
package arc.gui.message;

import arc.gui.image.Image;
import arc.gui.image.StandardImages;

public enum Status {
	NONE, BUSY, INFORMATION, WARNING, ERROR;

	public Image iconFor() {
		switch (this) {
		case BUSY:
			return StandardImages.BUSY;
		case INFORMATION:
			return StandardImages.INFORMATION;
		case WARNING:
			return StandardImages.WARNING;
		case ERROR:
			return StandardImages.ERROR;
		default:
			return null;
		}
	}
}
