package arc.mf.object.tree;

import arc.gui.image.Image;

/**
 * A tree is effectively a remote container that lazy-loads its contents.
 */
public interface Tree {

    public Image icon();

    public Container root();

    public boolean readOnly();

    public void setReadOnly(boolean readOnly);

    public void discard();

}
