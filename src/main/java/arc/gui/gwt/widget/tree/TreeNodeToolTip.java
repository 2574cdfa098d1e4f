/*
 * Shows a node tooltip whose text arrives asynchronously through the node's description callback.
 * The first non-null description creates the tip at (x, y) after the show delay, and later
 * descriptions only replace its text. hide() clears _active, so a description that arrives
 * afterwards shows nothing, and it also hides any tip already displayed.
 */
package arc.gui.gwt.widget.tree;

import arc.gui.gwt.widget.tip.StaticToolTip;
import arc.gui.gwt.widget.tip.ToolTipController;
import arc.mf.object.tree.TreeNodeDescriptionHandler;

import com.google.gwt.user.client.Event;

public class TreeNodeToolTip {

	private ToolTipController.VisibleTip _toolTip;

	private boolean _active;

	private int _showDelay;

	private StaticToolTip _tip;

	public TreeNodeToolTip(TreeNodeGUI ng, Event event, final int x,
			final int y, int showDelay) {

		_toolTip = null;
		_active = true;

		_showDelay = ToolTipController.showDelay(event, showDelay);

		ng.description(new TreeNodeDescriptionHandler() {

			@Override
			public void description(String description) {
				if (_active) {
					if (description != null) {
						if (_tip == null) {
							_tip = new StaticToolTip(description);
							_toolTip = ToolTipController.displayToolTip(x, y,
									_tip, null, _showDelay);
						} else {
							_tip.setTip(description);
						}
					}
				}
			}
		});
	}

	public void hide() {
		_active = false;
		if (_toolTip != null) {
			_toolTip.hide();
			_toolTip = null;
		}
	}
}
