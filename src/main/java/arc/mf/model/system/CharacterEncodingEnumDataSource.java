/*
 * Supplies dynamic enumeration values for character encodings by calling the
 * system.character.encoding.list service. Prefix filtering is not supported, and exists never
 * calls its handler. Each retrieve call reads the whole list from the service and hands it to the
 * handler with the caller's start and end unchanged.
 */
package arc.mf.model.system;

import arc.mf.client.Output;
import arc.mf.client.ResponseHandler;
import arc.mf.client.util.Transformer;
import arc.mf.client.xml.XmlElement;
import arc.mf.dtype.DynamicEnumerationDataHandler;
import arc.mf.dtype.DynamicEnumerationDataSource;
import arc.mf.dtype.DynamicEnumerationExistsHandler;
import arc.mf.dtype.EnumerationType;
import arc.mf.session.Session;

import java.util.List;

public class CharacterEncodingEnumDataSource implements DynamicEnumerationDataSource {

    public CharacterEncodingEnumDataSource() {
        // do nothing
    }

    @Override
    public boolean supportPrefix() {

        return false;
    }

    @Override
    public void exists(String value, final DynamicEnumerationExistsHandler handler) {

        // Nothing to do
    }

    @Override
    public void retrieve(String prefix, final long start, final long end,
            final DynamicEnumerationDataHandler handler) {

        // The prefix, start and end are not sent to the service; the full charset list is always
        // requested.
        Session.execute("system.character.encoding.list", new ResponseHandler() {

            @Override
            public void processResponse(XmlElement xe, List<Output> outputs) {

                // Each charset element becomes one enumeration value whose text is the element's
                // value.
                List<EnumerationType.Value> values = xe.elements(
                        "charset",
                        new Transformer<XmlElement, EnumerationType.Value>() {

                            @Override
                            protected EnumerationType.Value doTransform(XmlElement ce)
                                    throws Throwable {

                                return new EnumerationType.Value(ce.value());
                            }

                        });

                // The total is the size of the returned list, or 0 when the list is null; for
                // example, three charset elements give process(start, end, 3, values).
                int total = values == null ? 0 : values.size();

                handler.process(start, end, total, values);

            }

            @Override
            public void processError(Throwable se) {

                // NOTE: We don't do anything about an error for now ..
                handler.process(start, end, 0, null);
            }
        });

    }

}
