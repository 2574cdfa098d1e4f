/*
 * Holds one global modifier key, shift by default, and tests native events against it to decide
 * whether a selection extends.
 */
package arc.gui.gwt.widget.event;

import com.google.gwt.dom.client.NativeEvent;

public class MultiSelectConfig {
	private static MultiSelectModifier _msm = MultiSelectModifier.SHIFT;
	
	public static boolean multiSelect(NativeEvent ne) {
		return _msm.multiSelectEvent(ne);
	}
	
	public static MultiSelectModifier selectModifier(){
		return _msm;
	}
	
	public static void setSelectModifier(MultiSelectModifier msm){
		_msm = msm;
	}
}
