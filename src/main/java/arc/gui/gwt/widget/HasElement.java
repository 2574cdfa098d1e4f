package arc.gui.gwt.widget;

import com.google.gwt.dom.client.Element;

/** An object that owns a html element - in some senses this is a simplification
 * of html widget projects
 */
public interface HasElement {

	/**
	 * Returns the DOM element this object owns.
	 */
	public Element element();
}
