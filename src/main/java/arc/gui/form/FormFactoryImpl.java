package arc.gui.form;

import arc.mf.dtype.DataType;

import com.google.gwt.user.client.ui.Widget;

/**
 * This contributes the rendering of a form to the GUI.
 */
public interface FormFactoryImpl {

	/**
	 * Create the GUI representation of the Form
	 * 
	 * @param form
	 * @return
	 */
	public Widget createFormGUI(Form form);

	/**
	 * Registers how items of the given data type are rendered.
	 */
	void addFormItem(DataType dataType, arc.gui.gwt.form.item.FormItem item);
}
