/*
 * Implementers return, through styleForInput, the HasStyle used to style their input.
 */
package arc.gui.gwt.widget.input;

import arc.gui.gwt.style.HasStyle;

public interface IsInput {

    HasStyle styleForInput();
}
