/*
 * Root of the template tree for one collection asset, whose children are rebuilt from the server
 * on every contents call. contents sends an AssetNamespaceTransformTree request for the asset and
 * optional template. It turns the returned root/node elements into a fresh hierarchy of
 * AssetCollectionTemplateNode under a holder node and pages the top level to the handler. The root
 * itself is read-only: add, remove and subscribe do nothing, and its query is the bare collection
 * test that child nodes extend.
 */
package arc.mf.model.asset.collection.template;

import arc.gui.gwt.widget.BaseWidget;
import arc.gui.image.Image;
import arc.mf.client.util.DynamicBoolean;
import arc.mf.client.util.Fuzzy;
import arc.mf.client.xml.XmlElement;
import arc.mf.model.asset.Asset;
import arc.mf.model.asset.AssetRef;
import arc.mf.model.asset.namespace.NamespaceTransformTemplate;
import arc.mf.model.asset.namespace.messages.AssetNamespaceTransformTree;
import arc.mf.object.ObjectMessageResponse;
import arc.mf.object.tree.Container;
import arc.mf.object.tree.Node;
import arc.mf.object.tree.NodeListener;
import arc.mf.object.tree.TreeNodeAddHandler;
import arc.mf.object.tree.TreeNodeContentsHandler;
import arc.mf.object.tree.TreeNodeDescriptionHandler;
import arc.mf.object.tree.TreeNodeRemoveHandler;

import java.util.ArrayList;
import java.util.List;

public class AssetCollectionTemplateRootNode implements Container {

    /**
     * The child nodes reuse these folder icons.
     */
    public static final Image ICON_OPEN = new Image("resources/apps/finder/folder-open.gif", 16, 16);
    public static final Image ICON_CLOSED = new Image("resources/apps/finder/folder.gif", 16, 16);
    protected static final String TEMPLATE_NOTES_ROOT = "root";

    private Asset _asset;
    private NamespaceTransformTemplate _template;

    public AssetCollectionTemplateRootNode(Asset a, NamespaceTransformTemplate template) {

        _asset = a;
        _template = template;
    }

    @Override
    public String type() {

        return null;
    }

    @Override
    public String name() {

        return _asset.name();
    }

    @Override
    public String path() {

        return "asset in collection " + _asset.id() + "";
    }

    @Override
    public void description(TreeNodeDescriptionHandler dh) {

        dh.description(_asset.description());
    }

    @Override
    public Object object() {

        return new LayoutNode(new AssetRef(_asset.id()), name(), path());
    }

    @Override
    public boolean readOnly() {

        return true;
    }

    @Override
    public Object subscribe(DynamicBoolean descend, NodeListener l) {

        return null;
    }

    @Override
    public void unsubscribe(Object key) {

        return;
    }

    @Override
    public void discard() {
        return;

    }

    @Override
    public boolean sorted() {

        return true;
    }

    @Override
    public Image icon() {

        return ICON_CLOSED;
    }

    @Override
    public Image openIcon() {

        return ICON_OPEN;
    }

    @Override
    public Fuzzy hasChildren() {

        // Always Yes, since the children are known only after the server replies.
        return Fuzzy.YES;
    }

    @Override
    public void contents(final long start, final long end, final TreeNodeContentsHandler ch) {

        // A new request is sent on each call and nothing is cached, so every page request
        // refetches and reparses the whole tree.
        AssetNamespaceTransformTree atree = new AssetNamespaceTransformTree(_asset.id(), _template, true);
        atree.send(new ObjectMessageResponse<XmlElement>() {
            public void responded(XmlElement xe) {

                // A null reply ends the load with an empty page.
                if (xe == null) {
                    ch.loaded(start, end, 0, null);
                    return;
                }
                /*
                 * parse the results
                 */
                AssetCollectionTemplateNode n = new AssetCollectionTemplateNode(new AssetRef(_asset.id()),
                        TEMPLATE_NOTES_ROOT, null, null, _template != null);

                // The holder node created above has no parent or fragment, so it adds nothing to
                // its children's paths; only its children are handed to the handler.
                List<XmlElement> rootNodes = xe.elements("root/node");
                int level = 0;
                if (rootNodes != null) {
                    for (XmlElement xn : rootNodes) {
                        recurseNodes(n, xn, _template, level);
                    }
                }
                long total = 0;
                List<Node> nodes = new ArrayList<Node>();

                // With no root/node elements the holder has no list, so total stays 0 and a
                // request starting at 0 passes null as the nodes.
                if (n.nodes() != null) {
                    total = n.nodes().size();
                }
                if (start <= 0 && end >= total) {
                    nodes = n.nodes();
                } else {
                    nodes = n.nodes().subList((int) (start), (int) Math.min(end, total));
                }
                ch.loaded(start, end, total, nodes);
            }

            // Builds one node per element and recurses into its node children before attaching it
            // to n, so siblings keep document order.
            private void recurseNodes(AssetCollectionTemplateNode n, XmlElement xe, NamespaceTransformTemplate template,
                    int level) {

                AssetRef ar = new AssetRef(_asset.id());
                String value = xe.value("@name");
                String q = value;
                // Without a template or its paths, the raw name itself becomes the fragment.
                if (template == null || template.paths() == null) {
                } else {
                    // The template path at this depth is compared with the name after its
                    // backslashes and single quotes are escaped: at level 0 with path p and name
                    // a'b, the fragment is p = 'a\'b'.
                    q = template.paths().get(level) + " = '" + value.replace("\\", "\\\\").replace("'", "\\'") + "'";
                }
                AssetCollectionTemplateNode node = new AssetCollectionTemplateNode(ar, value, n, q, template != null);
                List<XmlElement> nodes = xe.elements("node");
                if (nodes != null) {
                    // Children sit one level deeper, so they use the next template path.
                    level++;
                    for (XmlElement xn : xe.elements("node")) {
                        recurseNodes(node, xn, template, level);
                    }
                }
                n.add(node, null);
            }
        });
    }

    @Override
    public void add(Node n, TreeNodeAddHandler ah) {
        return;
    }

    @Override
    public void remove(Node n, TreeNodeRemoveHandler rh) {
        return;
    }

    @Override
    public List<BaseWidget> adornments() {

        return null;
    }
}
