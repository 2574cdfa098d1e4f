package arc.gui.gwt.widget.button;

import arc.gui.gwt.colour.RGB;
import arc.gui.gwt.style.BoxShadow;
import arc.gui.gwt.style.StyleRegistry;
import arc.gui.gwt.widget.ContainerWidget;
import arc.gui.gwt.widget.panel.SimplePanel;
import arc.gui.image.Image;
import arc.gui.image.ImageWidget;
import arc.gui.image.ImageWidgetRegistry;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;

/**
 * An image widget wrapped up to look like a button. The returned object is
 * of type ContainerWidget, as there is normally no need to change the style
 * of the button.
 *
 */

public class ImageButton extends ContainerWidget {
	
	static {
		// Hover adds a darker border, an inset shadow and a half-transparent white background. The
		// call to parent() returns to the base style.
		StyleRegistry.register(ImageButton.class).setPadding(1).setPaddingLeft(2).setPaddingRight(2).setBorder(1, RGB.GREY_CCC)
			.setBorderRadius(2)
			.defineHover().setBorder(1, RGB.GREY_888).setBoxShadow(new BoxShadow(0, 1, 1, 0, RGB.WHITE.withAlpha(0.2)).inset()).
		setBackgroundColour(RGB.WHITE.withAlpha(0.5)).parent();
	}


	/**
	 * The image is wrapped in a SimplePanel so that the registered border and padding apply around
	 * it, not to the image itself.
	 */
	public ImageButton(Image i) {
		
		ImageWidget iw = ImageWidgetRegistry.create(i);
		
		SimplePanel sp = new SimplePanel();
		sp.setContent(iw);
		
		initWidget(sp);
		
		// Every click goes to clicked(). Subclasses override it to act, because the default does
		// nothing.
		addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				clicked();
			}
		});
	}


	/**
	 * Called when the button is clicked
	 */
	protected void clicked() {
		
	}
}
