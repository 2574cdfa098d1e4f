package arc.gui.gwt.graphics.g2d;

/**
 * How new drawing is combined with what is already on the surface.
 */
public enum CompositeOperation
{
    /**
     * Draws over the existing content (the default).
     */
    SOURCE_OVER("source-over"),
    /**
     * Keeps the new drawing only where there was no content, and clears the rest.
     */
    SOURCE_OUT("source-out"),
    /**
     * Clears where both the new drawing and the existing content are opaque.
     */
    XOR("xor");

    /**
     * The name the canvas expects for this operation, returned by htmlValue; it must match the
     * canvas spelling exactly.
     */
    private String _html;

    private CompositeOperation(String html) {
	_html = html;
    }

    /**
     * The value of the canvas globalCompositeOperation property.
     */
    public String htmlValue() {
	return _html;
    }
}
