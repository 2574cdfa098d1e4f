package arc.gui.gwt.colour;

import arc.mf.client.xml.XmlWriter;

public interface Colour {
	
	/**
	 * Convert to a RGB object.
	 */
	RGB toRGB();
	
	/**
	 * Get the alpha.
	 */
	double alpha();
	
	Colour withAlpha(double a);
	
	/**
	 * Multiplies the current alpha by a, e.g. 0.5 with 0.4 gives 0.2; withAlpha replaces it.
	 */
	Colour withMultipliedAlpha(double a);
	
	/**
	 * Derive a lighter colour.
	 */
	Colour lighter(double by);
	
	/**
	 * Derive a darker colour.
	 */
	Colour darker(double by);
	
	/**
	 * Generate the HTML colour.
	 */
	String toHTML();
	
	/**
	 * Add xml.
	 */
	void save(XmlWriter w);
}
