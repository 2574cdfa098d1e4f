/*
 * Builds a displayable widget for an Image description.
 */
package arc.gui.image;

public interface ImageWidgetFactory {
    ImageWidget create(Image i);
}
