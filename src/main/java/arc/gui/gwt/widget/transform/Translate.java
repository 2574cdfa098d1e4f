package arc.gui.gwt.widget.transform;

import arc.gui.gwt.widget.Transform;

/**
 * A translate transform.
 */
public class Translate implements Transform {

	/**
	 * The translation vector.
	 */
	private int _tx, _ty;
	
	/**
	 * Create a translation.
	 * @param tx The x translation (+x to the right).
	 * @param ty The y translation (+y down).
	 */
	public Translate(int tx,int ty) {
		_tx = tx;
		_ty = ty;
	}
	
	@Override
	public String cssString() {
		// Both offsets are whole pixels; (10,-5) gives "translate(10px,-5px)".
		return "translate(" + _tx + "px," + _ty + "px)";
	}
}
