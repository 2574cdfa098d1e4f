package arc.mf.model.calendar;

import arc.gui.gwt.colour.RGB;
import arc.mf.client.xml.XmlElement;

/**
 * Display preferences for a calendar entry type.
 * 
 */
public class CalendarGUIPreference {

    /**
     * Create the preferences from the given XML element.
     * 
     * @param xe The preferences as an XML element.
     * 
     * @throws Throwable An error occurred decoding the element.
     */
    public CalendarGUIPreference(XmlElement xe) throws Throwable {

        XmlElement ce = xe.element("color");
        if (ce != null) {
            // A colour component that is absent becomes -1.
            _col = new RGB(ce.intValue("r", -1), ce.intValue("g", -1),
                    ce.intValue("b", -1));
        }
    }

    /**
     * Factory that simply calls the constructor.
     */
    public static CalendarGUIPreference from(XmlElement gpe) throws Throwable {

        return new CalendarGUIPreference(gpe);
    }

    /**
     * The color, null if no color is set.
     * 
     * @return the color
     */
    public RGB color() {

        return _col;
    }

    private RGB _col;

}
