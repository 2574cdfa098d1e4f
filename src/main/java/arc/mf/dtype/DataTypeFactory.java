package arc.mf.dtype;

import arc.mf.client.xml.XmlElement;

/**
 * A mechanism for instantiating DataTypes.
 *
 */
public interface DataTypeFactory {

    /**
     * Instantiate the type from the XML representation.
     * 
     * @param xe
     * @return
     * @throws Throwable
     *             If something goes wrong.
     */
    public DataType instantiate(XmlElement xe) throws Throwable;

    /**
     * Instantiate a default implementation where appropriate.
     * 
     * @return
     * @throws Throwable
     *             Where a default implementation is not appropriate.
     */
    public DataType instantiate() throws Throwable;
}
