package arc.gui.form;

/**
 * Keys for text field rendering options.
 */
public class TextFieldRenderOptions {

    /*
     * Text field "staticness". If false it means the text field
     * will need to scroll as the user types. If true it means
     * the text field will grow to encompass all the text.
     */
    public static final String AUTO_RESIZE = "AUTO_RESIZE";
}
