/*
 * Node that can hold children, which are loaded one range at a time through a handler, and that
 * adds or removes children through handlers.
 */
package arc.mf.object.tree;

import arc.gui.image.Image;
import arc.mf.client.util.Fuzzy;

public interface Container extends Node {

    public boolean sorted();

    public Image openIcon();

    public Fuzzy hasChildren();

    public void contents(long start, long end, TreeNodeContentsHandler ch);

    public void add(Node n, TreeNodeAddHandler ah);

    public void remove(Node n, TreeNodeRemoveHandler rh);
}
