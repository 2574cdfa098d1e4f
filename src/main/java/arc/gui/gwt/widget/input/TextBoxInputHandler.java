/*
 * Callback that TextBox runs on each native input event of its element.
 */
package arc.gui.gwt.widget.input;

public interface TextBoxInputHandler {
    void input();
}
