/*
 * Turns a namespace listing reply into full-path NamespaceRefs, joining the given parent path with
 * each child name in document order.
 */
package arc.mf.model.asset.namespace;

import arc.mf.client.xml.XmlElement;

import java.util.List;
import java.util.Vector;

public class NamespaceSet {

	private List<NamespaceRef> _ns;

	public NamespaceSet(String path, XmlElement xe) throws Throwable {
		List<String> vals = xe.values("namespace/namespace");
		// No listing values leave the list null rather than empty, so callers must check for null.
		if (vals == null) {
			_ns = null;
		} else {
			_ns = new Vector<NamespaceRef>(vals.size());
			for (int i = 0; i < vals.size(); i++) {
				_ns.add(new NamespaceRef(fullPath(path,vals.get(i))));
			}
		}
	}

	public List<NamespaceRef> namespaces() {
		return _ns;
	}
	
	/**
	 * Under the root the bare name is returned and NamespaceRef adds the slash. For example, "x"
	 * becomes "/x", while under "/a" it becomes "/a/x".
	 */
	private static String fullPath(String path,String name){
		if(Namespace.isRootPath(path)){
			return name;
		}
		return path + "/" + name;
	}
}
