/*
 * Common view of a tree entry: its identity, display data, wrapped object and change
 * subscriptions. subscribe returns a key that must be passed back to unsubscribe to stop
 * notifications.
 */
package arc.mf.object.tree;

import arc.gui.gwt.widget.BaseWidget;
import arc.gui.image.Image;
import arc.mf.client.util.DynamicBoolean;

import java.util.List;

public interface Node {

    public String type();

    public Image icon();

    public String name();

    public String path();

    public void description(TreeNodeDescriptionHandler dh);
    
    public List<BaseWidget> adornments();

    public Object object();

    public boolean readOnly();

    public Object subscribe(final DynamicBoolean descend, final NodeListener l);

    public void unsubscribe(final Object key);

    public void discard();
}
