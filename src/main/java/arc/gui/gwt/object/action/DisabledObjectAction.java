/*
 * Builds a disabled-action notice: a 32 pixel disabled image beside HTML that says the action
 * cannot be performed, names the objects involved and gives the reason.
 */
package arc.gui.gwt.object.action;

import arc.gui.gwt.widget.image.Image;
import arc.gui.gwt.widget.image.ImageAndHTML;
import arc.gui.image.StandardImages;
import arc.gui.object.action.ActionInterface;
import arc.gui.object.action.DisabledActionInterface;

import com.google.gwt.user.client.ui.Widget;

public class DisabledObjectAction<T> extends DisabledActionInterface<T> {

	private ImageAndHTML _gui;

	public DisabledObjectAction(ActionInterface<T> a, String reason, int width,
			int height) {
		super(a, reason, width, height);

		Object o = object();
		// The action name is lower-cased. For an action named Destroy, where this object's id is 7
		// and the wrapped action also has an object, the text reads "Cannot destroy 7:" followed
		// by the wrapped action's id in bold.
		String m = "<br><div>Cannot " + a.actionName().toLowerCase();
		if (o != null) {
			m += " " + object().idToString();
		}
		if (a.object() != null) {
			m += ":</div>"
					+ "<div style=\"margin-left: 10px; margin-top: 10px;\"><b>"
					+ a.object().idToString() + "</b></div>";
		} else {
			m += "</div>";
		}
		// The reason goes in its own block, 20 pixels below the object lines.
		m += "</div><div style=\"margin-top: 20px;\">" + reason + "</div>";
		_gui = new ImageAndHTML(new Image(StandardImages.DISABLED, 32, 32), m,
				10);
	}

	@Override
	public Widget gui() {
		return _gui;
	}

}
