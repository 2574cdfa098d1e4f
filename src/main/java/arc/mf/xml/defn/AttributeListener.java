/*
 * Callback an Attribute calls with itself when marked modified.
 */
package arc.mf.xml.defn;

public interface AttributeListener {
    void modified(Attribute a);
}
