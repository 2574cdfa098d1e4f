/*
 * Asks the server for the pyramid tiles of one asset version covering a region at a zoom level,
 * and builds a TileSet from the reply. The asset ref, zoom and region given to the constructor go
 * both into the request arguments and into the resulting TileSet.
 */
package arc.mf.model.asset.image.pyramid.messages;

import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;
import arc.mf.model.asset.AssetRef;
import arc.mf.model.asset.image.pyramid.Region;
import arc.mf.model.asset.image.pyramid.TileSet;
import arc.mf.object.ObjectMessage;

public class TileQuery extends ObjectMessage<TileSet> {

	private AssetRef _ar;
	private Region _r;
	private int _zoom;

	public TileQuery(AssetRef ar, int zoom, Region r) {
		_ar = ar;
		_r = r;
		_zoom = zoom;
	}

	@Override
	protected String idToString() {
		return _ar.idToString();
	}

	@Override
	protected TileSet instantiate(XmlElement xe) throws Throwable {
		// Only the "pyramid" child of the reply is parsed; the request's own asset ref, zoom and
		// region are handed to TileSet alongside it.
		return new TileSet(_ar, _zoom, _r, xe.element("pyramid"));
	}

	@Override
	protected void messageServiceArgs(XmlWriter w) {
		// The asset id is sent with its version as an attribute, so the tiles come from that exact
		// version.
		w.add("id", new String[] { "version", String.valueOf(_ar.version()) }, _ar.id());
		// x, y, width and height are nested inside a "region" element; pop closes it before zoom
		// is written at the top level.
		w.push("region");
		w.add("x", _r.x());
		w.add("y", _r.y());
		w.add("width", _r.width());
		w.add("height", _r.height());
		w.pop();
		w.add("zoom", _zoom);
	}

	@Override
	protected String messageServiceName() {
		return "asset.image.pyramid.query";
	}

	@Override
	protected String objectTypeName() {
		return "TileSet";
	}
}
