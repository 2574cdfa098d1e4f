package arc.mf.model.calendar;

import arc.mf.client.util.Transformer;
import arc.mf.client.xml.XmlElement;

import java.util.Collection;
import java.util.List;

public class CalendarEntryType {

    /** The enumerated name of the entry type */
    private String _type;

    /** The label associated with the entry type */
    private String _label;

    /* The description of the calendar entry */
    private String _description;

    /** The metadata templates associated with the type */
    private List<MetadataTemplate> _tms;

    private CalendarGUIPreference _guiPref;

    public CalendarEntryType(XmlElement ce) throws Throwable {

        // The type, label and description of the entry type
        _type = ce.value("@type");
        _label = ce.value("@label");
        _description = ce.value("@description");
        // The metadata templates
        _tms = ce.elements("template/metadata",
                new Transformer<XmlElement, MetadataTemplate>() {
                    @Override
                    public MetadataTemplate doTransform(XmlElement mte)
                            throws Throwable {
                        return new MetadataTemplate(mte.element("definition"));
                    }
                });

        // GUI preference is optional; without it the preference stays null.
        XmlElement gp = ce.element("gui-preference");
        if (gp != null) {
            _guiPref = CalendarGUIPreference.from(gp);
        }

    }

    /**
     * The type gives an enumerated name to the entry type
     * 
     * @return the enumerated type
     */
    public String type() {

        return _type;
    }

    /**
     * The label associated with the entry type
     * 
     * @return the label
     */
    public String label() {

        return _label;
    }

    /**
     * The description associated with the entry type
     * 
     * @return the description
     */
    public String description() {

        return _description;
    }

    /**
     * The metadata template associated with the type
     * 
     * @return the templates
     */
    public Collection<MetadataTemplate> metadata() {

        return _tms;
    }

    public String toString() {

        return type();
    }

}
