package arc.gui.gwt.widget.tree;

import arc.gui.gwt.object.ObjectReadOnlyPolicy;
import arc.gui.gwt.widget.ContainerWidget;
import arc.gui.object.register.ObjectMenuFactory;

import com.google.gwt.user.client.ui.Widget;

/**
 * Base for widgets that show a hierarchy of objects. Subclasses provide read-only, drag and drop,
 * tooltip, menu, selection and open or close behaviour.
 */
public abstract class HierarchicalObjectGUI extends ContainerWidget {

	public abstract boolean readOnly();
	
	public abstract void setReadOnly(boolean readOnly);
	
	public abstract void enableNodeDrag();
	public abstract void enableDropTarget();
	
	public abstract void setReadOnlyPolicy(
			ObjectReadOnlyPolicy rop);
	
	public abstract void setShowToolTip(boolean showToolTip);
	
	public abstract void setToolTipDelay(int delay);
	
	public abstract void setMenuFactory(ObjectMenuFactory mf);
	
	public abstract void setDiscardOnDetach(boolean discard);
	
	public abstract void discard();
		
	public abstract void setShowRoot(boolean show);
	
	public abstract void setContextMenuEnabled(boolean enabled);

	/**
	 * Open a tree node for this given object.
	 * 
	 * @param o
	 */
	public abstract void open(Object o);
	
	/**
	 * Closes the tree node for the given object.
	 */
	public abstract void close(Object o);
	
	/**
	 * Select a tree node for this given object.
	 * 
	 * @param o
	 */
	public abstract void select(Object o);
	
	/**
	 * Add a tree node for this given object to the selection.
	 * 
	 * @param o
	 */
	public abstract void multiSelect(Object o);
	
	/**
	 * Removes the tree node for the given object from the selection.
	 */
	public abstract void deselect(Object o);
	
	@Override
	protected void initWidget(Widget w) {
		super.initWidget(w);
	}
	
}
