/*
 * Ordered set of all label types. It is resolved through "asset.label.type.describe", and each
 * "label" element in the reply becomes an AssetLabelTypeRef. Membership is tested through
 * "asset.label.type.exists", which takes the label's name.
 */
package arc.mf.model.asset.label;

import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlStringWriter;
import arc.mf.object.OrderedSetRef;

public class AssetLabelTypeSetRef extends OrderedSetRef<AssetLabelTypeRef> {

	/**
	 * Element names that mark one member in the describe reply.
	 */
	private static String[] OBJECTS = { "label" };

	/**
	 * No arguments are written, so start, size and count are not sent to the service.
	 */
	@Override
	protected void resolveServiceArgs(XmlStringWriter w, long start, int size, boolean count) {
	}

	@Override
	protected String resolveServiceName() {
		return "asset.label.type.describe";
	}

	@Override
	protected AssetLabelTypeRef instantiate(XmlElement xe) throws Throwable {
		return new AssetLabelTypeRef(xe);
	}

	@Override
	protected String referentTypeName() {
		return "Label";
	}

	@Override
	protected String[] objectElementNames() {
		return OBJECTS;
	}

	@Override
	protected void containsServiceArgs(XmlStringWriter w, AssetLabelTypeRef lt) {
		w.add("label", lt.name());
	}

	@Override
	protected String containsServiceName() {
		return "asset.label.type.exists";
	}

	@Override
	protected boolean contains(XmlElement xe, AssetLabelTypeRef lt) throws Throwable {
		// Membership comes from the reply's "exists" flag; the ref argument is not used here.
		return xe.booleanValue("exists");
	}
}
