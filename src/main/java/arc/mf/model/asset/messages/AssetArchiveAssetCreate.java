/*
 * Asks the server to create an asset from an archive asset on the archive's route. Only the
 * options that are set are sent, and any reply counts as success.
 */
package arc.mf.model.asset.messages;

import arc.mf.client.ServerRoute;
import arc.mf.client.util.StringUtil;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;
import arc.mf.model.asset.AssetRef;
import arc.mf.object.ObjectMessage;

public class AssetArchiveAssetCreate extends ObjectMessage<Boolean> {

	private AssetRef _a;
	private String _ns;
	private String _suffix;
	private String _expression;
	private Boolean _inheritLicences;
	private String _template;

	public AssetArchiveAssetCreate(AssetRef a, String ns, String suffix, String expression, String template,
			boolean inheritLicences) {
		_a = a;
		_ns = ns;
		_suffix = suffix;
		_expression = expression;
		// The primitive argument is boxed here, so this field is never null.
		_inheritLicences = inheritLicences;
		_template = template;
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
		// Namespace, suffix and expression are each left out when null or empty, rather than being
		// sent blank.
		if (!StringUtil.isEmptyOrNull(_ns)) {
			w.add("namespace", _ns);
		}
		if (!StringUtil.isEmptyOrNull(_suffix)) {
			w.add("suffix", _suffix);
		}
		if (!StringUtil.isEmptyOrNull(_expression)) {
			w.add("expression", _expression);
		}
		// A template of "none" in any letter case is also left out; for example, "None" lowercases
		// to "none" and is skipped, while "myTemplate" is sent.
		if (!StringUtil.isEmptyOrNull(_template) && !StringUtil.equals(_template.toLowerCase(), "none")) {
			w.add("template", _template);
		}
		// The licence flag is always sent, whether true or false.
		w.add("inherit-licences", _inheritLicences);
	}

	@Override
	protected String messageServiceName() {
		return "asset.archive.asset.create";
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
