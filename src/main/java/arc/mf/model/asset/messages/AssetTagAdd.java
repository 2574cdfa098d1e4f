/*
 * Builds an "asset.tag.add" request that tags one asset with a dictionary term and an optional
 * description.
 */
package arc.mf.model.asset.messages;

import arc.mf.client.ServerRoute;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;
import arc.mf.model.asset.AssetRef;
import arc.mf.model.dictionary.TermRef;
import arc.mf.object.ObjectMessage;

public class AssetTagAdd extends ObjectMessage<Boolean> {

	private AssetRef _a;
	private TermRef _t;
	private String _desc;

	public AssetTagAdd(AssetRef a, TermRef t, String description) {
		_a = a;
		_t = t;
		_desc = description;
	}

	@Override
	protected String idToString() {
		return _a.idToString();
	}

	@Override
	protected Boolean instantiate(XmlElement xe) throws Throwable {
		return true;
	}

	@Override
	protected void messageServiceArgs(XmlWriter w) {
		w.add("id", _a.id());
		// The name and description sit inside a "tag" element, so this push must be matched by the
		// pop below. The name carries the term as its value and the term's dictionary name as its
		// "dictionary" attribute.
		w.push("tag");
		w.add("name",
				new String[] { "dictionary", _t.dictionary().name() }, _t
						.term());
		if (_desc != null) {
			w.add("description", _desc);
		}
		w.pop();
	}

	@Override
	protected String messageServiceName() {
		return "asset.tag.add";
	}

	@Override
	protected String objectTypeName() {
		return "Asset";
	}

	@Override
	protected ServerRoute serverRoute() {
		return _a.serverRoute();
	}

}
