/*
 * Receives a page's validity changes and content widget replacements.
 */
package arc.gui.gwt.widget.wizard;

public interface WizardPageListener {

	void changeOfState(WizardPage p);

	void changeOfWidget(WizardPage p);
}
