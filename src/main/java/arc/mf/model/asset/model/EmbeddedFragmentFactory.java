/*
 * Turns a list of XML elements into embedded fragments, choosing the subclass from each element's
 * type value.
 */
package arc.mf.model.asset.model;

import arc.mf.client.util.Transform;
import arc.mf.client.util.Transformer;
import arc.mf.client.xml.XmlElement;

import java.util.Collection;
import java.util.List;

public class EmbeddedFragmentFactory {

    public static Collection<? extends EmbeddedFragment> embedded(List<XmlElement> elements) {
        return Transform.transform(elements, new Transformer<XmlElement, EmbeddedFragment>() {

            @Override
            protected EmbeddedFragment doTransform(XmlElement input) throws Throwable {
                // Upper-cased as in EmbeddedFragment, so an unknown type name throws
                // IllegalArgumentException rather than being skipped.
                EmbeddedFragment.Type t = EmbeddedFragment.Type.valueOf(input.value("type").toUpperCase());
                switch (t) {
                    case ASSET:
                        return new EmbeddedAsset(input);
                }
                // A type with no case above maps to a null entry.
                return null;
            }
        });
    }

}
