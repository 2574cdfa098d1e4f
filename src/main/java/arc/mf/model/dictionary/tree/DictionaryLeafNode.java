/*
 * A childless tree node for one dictionary, showing its name, description and icon from the
 * DictionaryRef it wraps. It has no event subscriptions and no adornments, and its read-only flag
 * is set once by the constructor.
 */
package arc.mf.model.dictionary.tree;

import arc.gui.gwt.widget.BaseWidget;
import arc.gui.image.Image;
import arc.gui.util.HTMLUtil;
import arc.mf.client.util.DynamicBoolean;
import arc.mf.event.Filter;
import arc.mf.event.SystemEvent;
import arc.mf.model.dictionary.DictionaryRef;
import arc.mf.object.tree.Node;
import arc.mf.object.tree.NodeListener;
import arc.mf.object.tree.RemoteNode;
import arc.mf.object.tree.TreeNodeDescriptionHandler;

import java.util.List;

public class DictionaryLeafNode implements Node, RemoteNode {

    /**
     * The same dictionary image used by the container node, so both forms look alike in the tree.
     */
    public static final Image ICON = new Image(
            "resources/images/xml/Dictionary.png", 16L, 16L);

    private DictionaryTree _tree;
    private DictionaryRef _dict;
    private boolean _readOnly;

    public DictionaryLeafNode(DictionaryTree tree, DictionaryRef dict,
            boolean readOnly) {

        _tree = tree;
        _dict = dict;
        _readOnly = readOnly;
    }

    @Override
    public void description(TreeNodeDescriptionHandler dh) {
        // Shows the name indented under a "Dictionary:" heading. This matches the container node's
        // description.
        String d = "Dictionary:<br/><br/>" + HTMLUtil.indentLeft(_dict.name(), 2);
        dh.description(d);
    }

    @Override
    public void discard() {
        // Does nothing.
    }

    @Override
    public Image icon() {
        return ICON;
    }

    @Override
    public String name() {
        // The name and path are both the plain dictionary name, so the path is not qualified by
        // any parent.
        return _dict.name();
    }

    @Override
    public Object object() {
        // Returns the DictionaryRef itself, so callers can get back to the dictionary from a
        // selected node.
        return _dict;
    }

    @Override
    public String path() {
        return _dict.name();
    }

    @Override
    public boolean readOnly() {
        // The flag is set at construction and no method here changes it.
        return _readOnly;
    }

    @Override
    public Object subscribe(DynamicBoolean descend, NodeListener l) {
        // Returns a null key because no listener is registered; unsubscribe and process do nothing
        // in turn.
        return null;
    }

    @Override
    public String type() {
        return this.getClass().getName();
    }

    @Override
    public void unsubscribe(Object key) {
        // Does Nothing.
    }

    @Override
    public void process(SystemEvent se, NodeListener nl) {
        // Does nothing.
    }

    @Override
    public Filter systemEventFilter(DynamicBoolean descend) {
        return null;
    }

    @Override
    public List<BaseWidget> adornments() {
        // Null means this node has no extra widgets.
        return null;
    }
}
