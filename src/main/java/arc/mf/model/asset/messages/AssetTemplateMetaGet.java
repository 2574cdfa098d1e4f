/*
 * Fetches an asset in "template" format from "asset.get" and turns each "asset/meta/metadata"
 * element of the reply into a MetadataDefinition. The results are returned together as a list.
 */
package arc.mf.model.asset.messages;

import arc.mf.client.ServerRoute;
import arc.mf.client.util.Transform;
import arc.mf.client.util.Transformer;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;
import arc.mf.model.asset.AssetRef;
import arc.mf.model.asset.document.MetadataDefinition;
import arc.mf.object.ObjectMessage;

import java.util.List;

public class AssetTemplateMetaGet extends
		ObjectMessage<List<MetadataDefinition>> {

	private AssetRef _a;

	public AssetTemplateMetaGet(AssetRef a) {
		_a = a;
	}

	@Override
	protected String idToString() {
		// The display id is built from the numeric id directly, not through the ref's own
		// idToString.
		return String.valueOf(_a.id());
	}

	@Override
	protected List<MetadataDefinition> instantiate(final XmlElement xe) throws Throwable {
		return Transform.transform(xe.elements("asset/meta/metadata"),
				new Transformer<XmlElement, MetadataDefinition>() {

					@Override
					protected MetadataDefinition doTransform(XmlElement me)
							throws Throwable {
						String type = me.value("@type");
						String source = me.value("@source");
						String tag = me.value("@tag");
						String ns = me.value("@ns");
						String req = me.value("@requirement");
						String description = me.value("description");
						String instructions = me.value("instructions");
						XmlElement de = me.element("definition");
						MetadataDefinition.Qualifiers qs = null;
						// Qualifiers are made only when at least one of source, tag or ns is
						// present; when all three are missing, the definition gets null.
						if (source != null || tag != null || ns != null) {
							qs = new MetadataDefinition.Qualifiers(source, tag, ns);
						}
						MetadataDefinition md = new MetadataDefinition(qs, type,
								de);
						md.setInstructions(instructions);
						md.setDescription(description);
						// Any requirement other than "mandatory", in any letter case, counts as
						// optional: "Mandatory" gives MANDATORY and "recommended" gives OPTIONAL.
						if (req.equalsIgnoreCase("mandatory")) {
							md.setRequirement(MetadataDefinition.Requirement.MANDATORY);
						} else {
							md.setRequirement(MetadataDefinition.Requirement.OPTIONAL);
						}
						return md;
					}
				});

	}

	@Override
	protected void messageServiceArgs(XmlWriter w) {
		w.add("id", _a.id());
		w.add("format", "template");
	}

	@Override
	protected String messageServiceName() {
		return "asset.get";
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
