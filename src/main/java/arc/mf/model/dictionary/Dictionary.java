/*
 * Client model of a dictionary: its name, optional namespace, description, case sensitivity, size
 * and language variants. It is either built locally and then created through a CreateDictionary
 * message, which writes its request with createServiceArgs, or parsed from a server description
 * element. The name is stored split into namespace and local part, and name() rejoins them.
 * resourceName and the DictionaryRef built by destroy both depend on that joined form.
 */
package arc.mf.model.dictionary;

import arc.gui.object.action.ActionMessageResponse;
import arc.mf.access.AccessControlledResource;
import arc.mf.access.AccessToken;
import arc.mf.access.Permission;
import arc.mf.client.util.ActionListener;
import arc.mf.client.util.ListUtil;
import arc.mf.client.util.Transformer;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;
import arc.mf.model.dictionary.messages.CreateDictionary;
import arc.mf.object.CanBeDestroyed;
import arc.mf.object.ObjectMessageResponse;

import java.util.List;

public class Dictionary implements AccessControlledResource, CanBeDestroyed {

	public static final String RESOURCE_TYPE = "dictionary";
	
	private String _name;
	private String _namespace;
	private String _description;
	private boolean _caseSensitive;
	private long _size;
	/**
	 * Null or empty means the dictionary has no variants; supportsVariants tests exactly this.
	 */
	private List<VariantDefinition> _variants;
	
	/**
	 * Local constructors leave the namespace null, the size 0 and the variants null.
	 */
	public Dictionary(String name, String desc, boolean caseSensitive) {
		_name = name;
		_description = desc;
		_caseSensitive = caseSensitive;
	}
	
	public Dictionary(String name) {
		this(name,null,false);
	}
	
	public Dictionary(XmlElement xe) throws Throwable {
		_name = xe.value("name");
		if (_name!=null) {
			// Splits at the first colon: "ns:words" gives namespace "ns" and name "words", and
			// "a:b:c" gives namespace "a" and name "b:c"; a name with no colon keeps the namespace
			// null.
			int idx = _name.indexOf(":");
			if (idx!=-1) {
				_namespace = _name.substring(0,idx);
				_name = _name.substring(idx+1, _name.length());
			}
		}
		_description = xe.value("description");
		_caseSensitive = xe.booleanValue("case-sensitive", false);
		_size = xe.longValue("size");
		
		_variants = xe.elements("variant", new Transformer<XmlElement,VariantDefinition>(){
			@Override
			protected VariantDefinition doTransform(XmlElement ve)
					throws Throwable {
				return new VariantDefinition(ve.value("lang"),
						ve.value("description"));
			}
		});
	}
	
	
	public String name() {
		// Rebuilds the qualified form, so name() returns the same string that was parsed.
		if (_namespace!=null) {
			return _namespace+":"+_name;
		}
		return _name;
	}
	
	/**
	 * Sets only the local part; the namespace stays as it was, and a colon in the argument is not
	 * split out.
	 */
	public void setName(String name) {
		_name = name;
	}

	public String description() {
		return _description;
	}
	
	public void setDescription(String desc) {
		_description = desc;
	}
	
	public boolean caseSensitive() {
		return _caseSensitive;
	}
	
	public void setCaseSensitive(boolean val) {
		_caseSensitive = val;
	}
	
	public long size() {
		return _size;
	}
	
	public boolean supportsVariants() {
		if (ListUtil.isEmpty(_variants)) {
			return false;
		}
		return true;
	}
	
	public List<VariantDefinition> variants() {
		return _variants;
	}
	
	public void setVariants(List<VariantDefinition> variants) {
		_variants = variants;
	}
	
	public void create(ObjectMessageResponse<DictionaryRef> rh) {
		new CreateDictionary(this).send(rh);
	}
	
	public void update(ObjectMessageResponse<DictionaryRef> rh) {
	}
	
	public void createServiceArgs(XmlWriter w) {
		// The qualified name and the case-sensitive flag are always written, while the description
		// is written only when set.
		w.add("name", this.name());
		if (_description!=null) {
			w.add("description",_description);
		}
		w.add("case-sensitive", _caseSensitive);
		if (_variants!=null) {
			// Each variant gets its own "variant" element holding its language and description.
			for (VariantDefinition v : _variants) {
				w.push("variant");
				w.add("lang",v.language());
				w.add("description",v.description());
				w.pop();
			}
		}
	}
	
	@Override
	public AccessToken accessToken(Permission p) {
		if (p == null) {
			return null;
		}
		return null;
	}

	@Override
	public boolean have(Permission p) {
		AccessToken t = accessToken(p);
		assert t != null : "Permission not supported: " + p;
		return t.haveAccess();
	}
	
	@Override
	public String resourceName() {
		return RESOURCE_TYPE + " " + this.name();
	}
	
	@Override
	public void destroy(ActionListener l) {
		// Wraps this object in a DictionaryRef under its qualified name, so deletion goes through
		// the same DestroyDictionary path as DictionaryRef.destroy.
		DictionaryRef dictRef = new DictionaryRef(this);
		dictRef.destroy(new ActionMessageResponse<DictionaryRef>(l));
	}

	public void setNamespace(String namespace) {
		_namespace = namespace;
	}

}
