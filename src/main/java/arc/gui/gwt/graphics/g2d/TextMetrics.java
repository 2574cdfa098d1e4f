package arc.gui.gwt.graphics.g2d;

/**
 * Measured size of a text in pixels, in the font set on the graphics when it was measured.
 */
public interface TextMetrics
{
    /**
     * Both are whole pixels, in the font current when measured.
     */
    int width();
    int height();
}
