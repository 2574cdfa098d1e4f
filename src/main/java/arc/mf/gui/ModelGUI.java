/*
 * Registers the model form items once; later calls do nothing.
 */
package arc.mf.gui;

import arc.mf.gui.form.item.ModelFormItems;

public class ModelGUI {

	private static boolean _init = false;

	public static void initialize() {

		if (_init) {
			return;
		}

		ModelFormItems.initialize();

		_init = true;
	}
}
