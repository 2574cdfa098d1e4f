/*
 * Represents the top of a federation tree, whose children are the servers returned by the
 * reachable-federation service. Each server is wrapped as a server node that shares this node's
 * read-only flag and namespace adorner. Every contents() call makes a new asynchronous service
 * call and passes the result to the tree's contents handler, slicing the returned list on the
 * client side for paging. The node's object is the federation root reference, and it registers no
 * listeners.
 */
package arc.mf.model.federation;

import arc.gui.gwt.colour.RGB;
import arc.gui.gwt.style.StyleRegistry;
import arc.gui.gwt.widget.BaseWidget;
import arc.gui.gwt.widget.icon.FontAwesomeIcon;
import arc.gui.image.Image;
import arc.mf.client.Output;
import arc.mf.client.util.DynamicBoolean;
import arc.mf.client.util.Fuzzy;
import arc.mf.client.util.Transformer;
import arc.mf.client.xml.XmlElement;
import arc.mf.model.asset.namespace.NamespaceAdorner;
import arc.mf.model.server.FederationRef;
import arc.mf.model.server.Server;
import arc.mf.model.server.ServerRef;
import arc.mf.object.tree.Container;
import arc.mf.object.tree.Node;
import arc.mf.object.tree.NodeListener;
import arc.mf.object.tree.TreeNodeAddHandler;
import arc.mf.object.tree.TreeNodeContentsHandler;
import arc.mf.object.tree.TreeNodeDescriptionHandler;
import arc.mf.object.tree.TreeNodeRemoveHandler;
import arc.mf.session.ServiceResponseHandler;
import arc.mf.session.Session;

import java.util.ArrayList;
import java.util.List;

public class FederationTreeRootNode implements Container {

	static {
		// Static initializers run in textual order, so this style is registered before NODE_ICON
		// below looks it up.
		StyleRegistry.register(FederationTreeRootNode.class)
				.setForegroundColour(RGB.MEDIUM_PURPLE)
				.setTextShadow(1, 1, 0, RGB.MEDIUM_PURPLE.darker(0.25d))
				.setMarginRight(1);
	}

	public static final Image NODE_ICON = FontAwesomeIcon.Icon.CLOUD
	        .image(14, 14).setStyle(
	                StyleRegistry.styleFor(FederationTreeRootNode.class));

	/**
	 * Only passed on to child server nodes; readOnly() on this node reports false whatever this
	 * holds.
	 */
	private boolean _readOnly;
	private NamespaceAdorner _nsa;

	public FederationTreeRootNode(boolean readOnly, NamespaceAdorner adorner) {
		_readOnly = readOnly;
		_nsa = adorner;
	}

	@Override
	public String type() {
		return null;
	}

	@Override
	public Image icon() {
		return NODE_ICON;
	}

	@Override
	public String name() {
		return "Federation";
	}

	@Override
	public String path() {
		return null;
	}

	@Override
	public void description(TreeNodeDescriptionHandler dh) {
		// No description yet
	}

	@Override
	public List<BaseWidget> adornments() {
		return null;
	}

	@Override
	public Object object() {
		return FederationRef.ROOT;
	}

	@Override
	public boolean readOnly() {
		return false;
	}

	@Override
	public Object subscribe(DynamicBoolean descend, NodeListener l) {
		return null;
	}

	@Override
	public void unsubscribe(Object key) {
		// Not responding to events for now
	}

	@Override
	public void discard() {
		// Nothing to destroy explicitly
	}

	@Override
	public boolean sorted() {
		return false;
	}

	@Override
	public Image openIcon() {
		return null;
	}

	@Override
	public Fuzzy hasChildren() {
		// The server list is only known after the service call, so the tree must call contents()
		// to find out whether there are children.
		return Fuzzy.MAYBE;
	}

	@Override
	public void contents(final long start, final long end,
			final TreeNodeContentsHandler ch) {
		// Fetches every reachable server in one response; start and end only pick a slice from it
		// afterwards.
		Session.execute("server.federation.reachable.describe",
				new ServiceResponseHandler() {

					@Override
					public void processResponse(XmlElement xe,
							List<Output> outputs) throws Throwable {
						List<Server> ses = xe.elements("server",
								new Transformer<XmlElement, Server>() {

									@Override
									protected Server doTransform(XmlElement se)
											throws Throwable {
										return new Server(se);
									}
								});

						// A missing or empty server list reports a total of zero with null
						// contents.
						if (ses != null && !ses.isEmpty()) {
							long total = ses.size();
							// With 5 servers, start 2 and end 4 gives subList(2, 4), which is
							// servers 2 and 3. With start 0 the slice is skipped, so start 0 and
							// end 2 passes all five.
							if (start > 0) {
								// The casts to int bound the page to int range; a page past the
								// last server holds the rest.
								ses = ses.subList((int) start, (int) Math.min(end, total));
							}
							List<Node> contents = new ArrayList<Node>(
									ses.size());
							for (Server s : ses) {
								contents.add(new ServerTreeNode(new ServerRef(
										s), _readOnly, _nsa));
							}
							// The requested start and end are passed back unchanged, and total is
							// the full server count, not the size of the page.
							ch.loaded(start, end, total, contents);
						} else {
							ch.loaded(start, end, 0, null);
						}
					}
				});

	}

	@Override
	public void add(Node n, TreeNodeAddHandler ah) {
		// Not responding for now
	}

	@Override
	public void remove(Node n, TreeNodeRemoveHandler rh) {
		// Not responding for now
	}

}
