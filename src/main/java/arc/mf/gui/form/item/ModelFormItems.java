/*
 * Registers, once, the form widgets FormFactory uses for namespace and user typed fields; repeat
 * calls return without registering again.
 */
package arc.mf.gui.form.item;

import arc.gui.form.FormFactory;
import arc.mf.dtype.NamespaceType;
import arc.mf.dtype.UserType;

public class ModelFormItems {

	private static boolean _init = false;

	public static void initialize() {
		if (_init) {
			return;
		}
		FormFactory.factory().addFormItem(NamespaceType.DEFAULT, new NamespaceTypeFormItem());
		FormFactory.factory().addFormItem(UserType.DEFAULT, new UserTypeFormItem());
		_init = true;
	}

}
