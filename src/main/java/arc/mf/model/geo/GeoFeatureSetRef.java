/*
 * Pages through geographic features returned by a server search, turning each geo-feature element
 * into a GeoFeature. The optional filter supplies search text and a bounding shape as service
 * arguments. Any change to the filter calls reset() on this collection.
 */
package arc.mf.model.geo;

import arc.mf.client.util.StateChangeListener;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlStringWriter;
import arc.mf.model.geo.filter.GeoFeatureFilter;
import arc.mf.object.OrderedCollectionRef;

public class GeoFeatureSetRef extends OrderedCollectionRef<GeoFeature> {

	public static final String SERVICE_NAME = "geo.feature.find";

	public static final String[] ELEMENT_NAMES = new String[] { "geo-feature" };

	private GeoFeatureFilter _filter;

	public GeoFeatureSetRef(GeoFeatureFilter filter) {
		_filter = filter;
		if (filter != null) {
			// The listener is never removed, so the filter keeps a reference to this collection
			// for as long as the filter itself is reachable.
			filter.addChangeListener(new StateChangeListener() {

				public void notifyOfChangeInState() {
					reset();
				}
			});
		}
	}

	@Override
	protected void resolveServiceArgs(XmlStringWriter w, long start, int size,
			boolean count) {
		if (_filter != null) {
			String text = _filter.text();
			if (text != null) {
				w.add("text", text);
			}
			// The bounds go inside a geoshape element tagged with the shape type, the same layout
			// GeoCompound writes for its children.
			GeoShape b = _filter.bounds();
			if (b != null) {
				w.push("geoshape", new String[] { "type",
						b.shapeType().serverValue() });
				b.save(w);
				w.pop();
			}
		}
		// start is zero-based and the service index is one-based: start 0 is sent as idx 1, and
		// start 20 as idx 21.
		w.add("idx", start + 1);
		w.add("size", size);
		w.add("count", count);
	}

	@Override
	protected String resolveServiceName() {
		return SERVICE_NAME;
	}

	@Override
	protected GeoFeature instantiate(XmlElement xe) throws Throwable {
		return new GeoFeature(xe);
	}

	@Override
	protected String referentTypeName() {
		return "Geographic Feature Set";
	}

	@Override
	protected String[] objectElementNames() {
		return ELEMENT_NAMES;
	}
}
