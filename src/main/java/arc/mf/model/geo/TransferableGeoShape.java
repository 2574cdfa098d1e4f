/*
 * Carries shapes through the transferable-object mechanism as an XML string in slot 0 of a
 * TransferableState. transferableState writes a "shape" element tagged with the serverValue type,
 * followed by the shape's saved content. The factory registered by declareTransferable parses that
 * string back and rebuilds the shape through GeoShapeFactory.create, so declareTransferable must
 * run before states of TRANSFER_TYPE can become shapes again.
 */
package arc.mf.model.geo;

import arc.mf.client.transferable.TransferableObject;
import arc.mf.client.transferable.TransferableObjectFactory;
import arc.mf.client.transferable.TransferableObjectRegistry;
import arc.mf.client.transferable.TransferableState;
import arc.mf.client.util.UnhandledException;
import arc.mf.client.xml.XmlDoc;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlStringWriter;
import arc.mf.client.xml.XmlWriter;

public class TransferableGeoShape {

    public static final String TRANSFER_TYPE = "arc:geoshape";

    public static void declareTransferable() {

        TransferableObjectRegistry.declare(TRANSFER_TYPE,
                new TransferableObjectFactory() {

                    public TransferableObject create(TransferableState s) {

                        try {
                            // Any parse or construction failure is reported and turned into a null
                            // result rather than thrown.
                            XmlElement xe = XmlDoc.parse(s.stringValue(0));
                            XmlElement se = xe.element("shape");
                            if (se == null) {
                                return null;
                            }
                            return GeoShapeFactory.create(
                                    se.value("@type"), se);
                        } catch (Throwable e) {
                            UnhandledException.report("Cannot transfer geo shape", e);
                            return null;
                        }
                    }
                });
    }

    public static TransferableState transferableState(GeoShape gs) {

        TransferableState ts = new TransferableState(TRANSFER_TYPE);
        XmlWriter w = new XmlStringWriter();
        w.push("shape",
                new String[] { "type", gs.shapeType().serverValue() });
        gs.save(w);
        w.pop();
        ts.set(0, w.toString());
        return ts;
    }
}
