package arc.gui.gwt.widget.button;

import arc.gui.image.ImageWidget;

/**
 * A button that is not automatically styled
 */


public class CustomStyledButton extends Button {

	/**
	 * Goes through the normal Button constructor, but the overrides below leave styling and
	 * padding to CSS classes.
	 */
	public CustomStyledButton(String label) {
		super(label);
	}

	
	public CustomStyledButton(ImageWidget label) {
		super(label);		
	}	

	/**
	 * Does nothing - this means that styling is up to the user using the css styling classes.
	 */
	@Override
	protected void applyButtonStyleVariant() {
		
	}

	/**
	 * Does nothing
	 */
	@Override
	public void enablePadding() {
		
	}

	
	/**
	 * Does nothing
	 */
	@Override
	public void disablePadding() {
		
	}

}
