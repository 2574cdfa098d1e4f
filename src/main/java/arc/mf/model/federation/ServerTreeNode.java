package arc.mf.model.federation;

import arc.gui.gwt.widget.icon.FontAwesomeIcon;
import arc.gui.image.Image;
import arc.mf.client.ServerRoute;
import arc.mf.client.util.Fuzzy;
import arc.mf.model.asset.namespace.Namespace;
import arc.mf.model.asset.namespace.NamespaceAdorner;
import arc.mf.model.asset.namespace.NamespaceTreeNode;
import arc.mf.model.asset.namespace.NamespaceTreeRef;
import arc.mf.model.server.ServerRef;
import arc.mf.object.tree.TreeNodeDescriptionHandler;

/**
 * A server of the federation in the tree: the root namespace of that server, reached through the
 * server's route, shown under the server's name. Its children are the server's namespaces.
 */
public class ServerTreeNode extends NamespaceTreeNode {

	public static final String TYPE = "server";

	public static final Image ICON = FontAwesomeIcon.Icon.HDD_O.image(14, 14);

	private ServerRef _s;

	public ServerTreeNode(ServerRef s, boolean readOnly, NamespaceAdorner nsa) {
		// The root namespace reached through the server's own route, so the namespaces below it
		// are listed from that server.
		super(new NamespaceTreeRef(s.serverRoute(), Namespace.ROOT_PATH, Fuzzy.NO, Fuzzy.NO, null, null, false,
				false), readOnly, Fuzzy.MAYBE, Fuzzy.NO, nsa);
		_s = s;
	}

	@Override
	public String type() {
		return TYPE;
	}

	@Override
	public Image icon() {
		return ICON;
	}

	@Override
	public Image openIcon() {
		return ICON;
	}

	/**
	 * The server's name, or the target of its route when it has none.
	 */
	@Override
	public String name() {
		if (_s.name() != null) {
			return _s.name();
		}
		ServerRoute r = _s.serverRoute();
		// Null when the server has neither a name nor a route; the description then reads "Server:
		// null".
		return r == null ? null : r.target();
	}

	@Override
	public void description(TreeNodeDescriptionHandler dh) {
		dh.description("Server: " + name());
	}

	@Override
	public Object object() {
		return _s;
	}

	@Override
	public boolean equals(Object o) {
		// Equality follows the ServerRef.
		return o instanceof ServerTreeNode && _s.equals(((ServerTreeNode) o)._s);
	}

	@Override
	public int hashCode() {
		// Hashes by the route only; a server without a route hashes to 0.
		return _s.serverRoute() == null ? 0 : _s.serverRoute().hashCode();
	}

}
