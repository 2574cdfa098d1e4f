/*
 * Action whose execute shows an informational dialog under a fixed title, with the reason given at
 * construction as its message; width, height and the dismiss label are only stored and returned
 * for callers to read.
 */
package arc.gui.gwt.action;

import arc.gui.gwt.widget.dialog.Dialog;
import arc.mf.client.util.Action;

/**
 * Action/dialog to inform user why an action is disabled.
 * 
 *
 */
public class DisabledAction implements Action {

    private int _width;
    private int _height;
    private String _reason;
    
    public final static String ACTION_NAME = "Dismiss";
	
	public DisabledAction(Action action, String reason, int width, int height) {
		_width = width;
		_height = height;
		_reason = reason;
	}
    
    public int width() {
        return _width;
    }

    public int height() {
        return _height;
    }
    
    public String actionName() {
        return ACTION_NAME;
    }

    public String title() {
        return "Action Disabled..";
    }

    /**
     * Inform user of problem.
     */
    @Override
    public final void execute() {
        // The stored reason string becomes the dialog's message text under the title from title().
        Dialog.inform(title(), _reason);
    }
}
