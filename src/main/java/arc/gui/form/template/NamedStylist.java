/*
 * Looks up a Style by name; XmlFormTemplate treats a null result as no match.
 */
package arc.gui.form.template;

import arc.gui.gwt.style.Style;

public interface NamedStylist {

    public Style style(String name);

}
