/*
 * Holds a mutable transform template: an id, a name, a description and a list of paths.
 * templates() asks the server to describe all templates and converts each "template" element
 * through createFromElement. Constructors without an id use 0, the same value that
 * createFromElement treats as absent.
 */
package arc.mf.model.asset.namespace;

import arc.mf.client.Output;
import arc.mf.client.future.Future;
import arc.mf.client.util.Transformer;
import arc.mf.client.xml.XmlElement;
import arc.mf.model.asset.AssetServices;
import arc.mf.model.service.ServiceTransform;

import java.util.ArrayList;
import java.util.List;

public class NamespaceTransformTemplate {

	public static final String OBJECT_TYPE = "namespace.transform.template";

	private long _id;
	private String _name;
	private String _description;
	private List<String> _paths;

	public NamespaceTransformTemplate(String name) {
		this(0, name, null, null);
	}

	public NamespaceTransformTemplate(long id, String name) {
		this(id, name, null, null);
	}

	public NamespaceTransformTemplate(String name, String description, List<String> paths) {
		this(0, name, description, paths);
	}

	public NamespaceTransformTemplate(long id, String name, String description, List<String> paths) {
		_id = id;
		_name = name;
		_description = description;
		_paths = paths;
	}

	public long id() {
		return _id;
	}

	public void setId(long id) {
		_id = id;
	}

	public String name() {
		return _name;
	}

	public void setName(String name) {
		_name = name;
	}

	public String description() {
		return _description;
	}

	public void setDescription(String description) {
		_description = description;
	}

	public List<String> paths() {
		return _paths;
	}

	public void setPaths(List<String> paths) {
		_paths = paths;
	}

	/**
	 * Creates the list on first use when none was supplied, so add works on a template built with
	 * null paths.
	 */
	public void add(String path) {
		if (_paths == null) {
			_paths = new ArrayList<String>();
		}
		_paths.add(path);
	}

	@Override
	public String toString() {
		return _name;
	}

	public static NamespaceTransformTemplate createFromElement(XmlElement el) throws Throwable {
		long id = el.longValue("@id", 0);
		String name = el.value("@name");
		String description = el.value("description");
		if (id > 0 && name != null) {
			return new NamespaceTransformTemplate(id, name, description, el.values("path"));
		}
		return null;
	}

	/**
	 * The call is asynchronous, and the returned Future yields the converted list once the service
	 * replies.
	 */
	public static Future<List<NamespaceTransformTemplate>> templates() {
		return AssetServices.ASSET_NAMESPACE_TRANSFORM_TEMPLATE_DESCRIBE.call(new ServiceTransform<List<NamespaceTransformTemplate>>() {
			@Override
			public java.util.List<NamespaceTransformTemplate> transform(
			        XmlElement se, List<Output> outputs) throws Throwable {
				return se.elements("template", new Transformer<XmlElement, NamespaceTransformTemplate>() {
					@Override
					protected NamespaceTransformTemplate doTransform(XmlElement te) throws Throwable {
						// An element without a positive @id or a @name gives null here.
						return NamespaceTransformTemplate.createFromElement(te);
					}
				});
			};
		});
	}
}
