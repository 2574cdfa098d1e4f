/*
 * Runs a subclass's declaration() once, from this constructor, before the subclass's field
 * initialisers have run; later declare() calls return early.
 */
package arc.gui.gwt.style;

public abstract class StyleDeclaration {

	private boolean _declared = false;
	
	public StyleDeclaration() {
		declare();
	}
	
	public final void declare() {
		if (_declared) {
			return;
		}
		declaration();
		_declared = true;
	}

	protected abstract void declaration();

}
