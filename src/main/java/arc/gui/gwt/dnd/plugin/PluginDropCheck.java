package arc.gui.gwt.dnd.plugin;

import arc.gui.gwt.dnd.DropCheck;
import arc.mf.client.util.Fuzzy;

import com.google.gwt.core.client.JavaScriptObject;

/**
 * Carries a drop check across the Java and JavaScript boundary as an object exposing canDrop() and
 * why().
 */
class PluginDropCheck {

	private JavaScriptObject _jso;
	
	PluginDropCheck(JavaScriptObject jso) {
		
		_jso = jso;
	}

	public JavaScriptObject jso() {
		
		return _jso;
	}
	
	public static PluginDropCheck create(DropCheck dt) {
		
		// Codes shared with the native methods: 1 is YES, 0 is NO, anything else is MAYBE (3).
		int type;
		switch(dt.canDrop()) {
		case YES: {
			type = 1;
			break;
		}
		case NO: {
			type = 0;
			break;
		}
		default: {
			type = 3;
			break;
		}
		}
		String why = dt.why();
		return new PluginDropCheck(createJSO(type, why));
	}
	
	public Fuzzy canDrop() {
		
		int type = canDrop(_jso);
		switch(type) {
		case 0:
			return Fuzzy.NO;
		case 1:
			return Fuzzy.YES;
		default:
			return Fuzzy.MAYBE;
		}
	}
	
	/**
	 * Any string other than 'YES' or 'NO', including undefined, maps to MAYBE.
	 */
	private static native int canDrop(JavaScriptObject jso)
	/*-{
		var t = jso.canDrop();
		switch (t) {
		case 'YES':
			return 1;
		case 'NO':
			return 0;
		default:
			return 3;
		}
	}-*/;
	
	public String why() {
		
		return why(_jso);
	}
	
	private static native String why(JavaScriptObject jso)
	/*-{
		return jso.why();
	}-*/;
	
	private static native JavaScriptObject createJSO(int type, String why)
	/*-{
		var t;
		switch (type) {
		case 0: {
			t = 'NO';
			break;
		}
		case 1: {
			t = 'YES';
			break;
		}
		default: {
			t = 'MAYBE';
			break;
		}
		}
		return {
			canDrop: function() {
				return 	t;
			},
			why: function() {
				return why;
			}
		};
	}-*/;
}
