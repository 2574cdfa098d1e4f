package arc.gui.gwt.widget.wizard;

/**
 * Listens to the wizard.
 * 
 */
public interface WizardListener {

	/**
	 * Called when the wizard has finished.
	 */
	void finished();

	/**
	 * Called when the wizard is being cancelled.
	 * 
	 */
	void cancelled();
}
