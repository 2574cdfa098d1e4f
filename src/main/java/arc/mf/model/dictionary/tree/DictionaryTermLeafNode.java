/*
 * A childless tree node for one dictionary term, wrapping a TermRef. It is created by
 * DictionaryContainerNode when that node loads its contents. It shows the bare term as its name
 * and uses the term's fully qualified name as its path. It has no event subscriptions and no
 * adornments.
 */
package arc.mf.model.dictionary.tree;

import arc.gui.gwt.widget.BaseWidget;
import arc.gui.image.Image;
import arc.gui.util.HTMLUtil;
import arc.mf.client.util.DynamicBoolean;
import arc.mf.event.Filter;
import arc.mf.event.SystemEvent;
import arc.mf.model.dictionary.TermRef;
import arc.mf.object.tree.Node;
import arc.mf.object.tree.NodeListener;
import arc.mf.object.tree.RemoteNode;
import arc.mf.object.tree.TreeNodeDescriptionHandler;

import java.util.List;

public class DictionaryTermLeafNode implements Node, RemoteNode {

    /**
     * Uses the dictionary image, so term nodes and dictionary nodes share an icon.
     */
    public static final Image ICON = new Image(
            "resources/images/xml/Dictionary.png", 16L, 16L);

    private DictionaryTree _tree;
    private TermRef _term;
    /**
     * Copied from the parent container's readOnly() when the node is built, and not changed
     * afterwards.
     */
    private boolean _readOnly;

    public DictionaryTermLeafNode(DictionaryTree tree, TermRef term,
            boolean readOnly) {

        _tree = tree;
        _term = term;
        _readOnly = readOnly;
        
    }

    @Override
    public void description(TreeNodeDescriptionHandler dh) {
        // Shows the bare term indented under a "Term:" heading.
        String d = "Term:<br/><br/>" + HTMLUtil.indentLeft(_term.term(), 2);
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
        // The display name is only the term, without its dictionary.
        return _term.term();
    }

    @Override
    public Object object() {
        // Returns the TermRef, so a selected node gives direct access to its term.
        return _term;
    }

    @Override
    public String path() {
        // The path uses fqn(), so terms with the same text in different dictionaries get different
        // paths.
        return _term.fqn();
    }

    @Override
    public boolean readOnly() {
        return _readOnly;
    }

    @Override
    public Object subscribe(DynamicBoolean descend, NodeListener l) {
        // Returns a null key because no listener is registered; process and unsubscribe do nothing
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
