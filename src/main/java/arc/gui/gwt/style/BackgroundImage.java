/*
 * Pairs an image with an optional repeat mode for use as a background; Repeat maps each mode to
 * its CSS background-repeat keyword.
 */
package arc.gui.gwt.style;

import arc.gui.gwt.widget.image.Image;

public class BackgroundImage {
	
	public enum Repeat {
		X_AND_Y,
		X,
		Y;
		
		public String domValue() {
			switch (this) {
			case X_AND_Y:
				return "repeat";
			case X:
				return "repeat-x";
			case Y:
				return "repeat-y";
			default:
				// Not reached by any of the three constants.
				return "none";
			}
			
		}
	}
	
	/**
	 * Shared instance with no image and no repeat mode.
	 */
	public static final BackgroundImage NONE = new BackgroundImage(null);
	
	private Image _image;
	private Repeat _repeat;
	
	/**
	 * Leaves the repeat mode null.
	 */
	public BackgroundImage(Image image) {
		_image = image;
	}
	
	public BackgroundImage(Image image, Repeat repeat) {
		_image = image;
		_repeat = repeat;
	}

	public Image image() {
		return _image;
	}
	
	public Repeat repeat() {
		return _repeat;
	}

}
