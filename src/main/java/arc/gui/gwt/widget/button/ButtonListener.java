/*
 * Callback interface that hands the changed Button to its implementer.
 */
package arc.gui.gwt.widget.button;

public interface ButtonListener {
	void changed(Button b);
}
