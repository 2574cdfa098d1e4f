/*
 * Requests text suggestions from geo.feature.suggest, optionally limited to a geographic shape.
 * The superclass writes the paging arguments, and the bounds, when set, are appended as a geoshape
 * element tagged with its server shape type.
 */
package arc.mf.model.geo.text;

import arc.mf.client.xml.XmlStringWriter;
import arc.mf.model.geo.GeoShape;
import arc.mf.model.text.TextSuggestSetRef;

public class GeoTextSuggestionsRef extends TextSuggestSetRef {

    private GeoShape _bounds;

    public GeoTextSuggestionsRef() {
        this(null);
    }

    public GeoTextSuggestionsRef(GeoShape bounds) {
        _bounds = bounds;
    }

    /**
     * New bounds only affect requests made afterwards; assigning them starts no request.
     */
    public void setBounds(GeoShape bounds) {
        _bounds = bounds;
    }

    @Override
    protected String resolveServiceName() {
        return "geo.feature.suggest";
    }

    @Override
    protected void resolveServiceArgs(XmlStringWriter w, long start, int size,
            boolean count) {

        super.resolveServiceArgs(w, start, size, count);
        if (_bounds != null) {
            w.push("geoshape",
                    new String[] { "type", _bounds.shapeType().serverValue() });
            _bounds.save(w);
            w.pop();
        }
    }

}
