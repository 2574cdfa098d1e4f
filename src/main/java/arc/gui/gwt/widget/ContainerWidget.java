package arc.gui.gwt.widget;

import com.google.gwt.user.client.ui.Widget;

import java.util.ArrayList;
import java.util.List;

/** A widget that can have a mapping between child objects and owning widgets
 */

public class ContainerWidget extends BaseWidget {

	/**
	 * The child list is created lazily on the first adopt, so null means no child was ever added.
	 */
	public ContainerWidget() {
		_children = null;
	}

	/** receive the presence of a child widget */

	protected void adopt(Widget w) {
		adopt(w,false);
	}

	/** receive the presence of a child widget and set that is is attached */

	protected void adopt(Widget w,boolean self) {
		// Only BaseWidget children are tracked; any other widget is added to the DOM but never
		// adopted or visited.
		if ( w instanceof BaseWidget ) {
			BaseWidget bw = (BaseWidget) w;
			bw.setParent(this,self);
			addChild(bw);
		}
	}

	/** disown a child widget */

	protected void orphan(Widget w) {
		if ( w instanceof BaseWidget ) {
			BaseWidget bw = (BaseWidget) w;
			// Removing a widget owned by another parent is a logic error and fails loudly instead
			// of silently detaching it.
			if ( bw.parent() == null || ! (bw.parent()).equals(this) ) {
				throw new AssertionError("Widget is not owned by this parent");
			}
			bw.setParent(null);
			removeChild(bw);
		}
	}

	private void addChild(BaseWidget w) {
		if ( _children == null ) {
			_children = new ArrayList<BaseWidget>();
		}
		_children.add(w);
		// Counts additions only, never removals, so doLayoutChildren can detect a child added
		// while it is iterating.
		_addNb++;
	}

	private boolean removeChild(BaseWidget w) {
		if ( _children == null ) {
			return false;
		}
		if ( _children.remove(w) ) {
			return true;
		}
		return false;
	}

	/** tell this object to visit all of its children */

	public boolean visit(WidgetVisitor v) {
		// Visits parent before children, depth first; a false from the visitor ends the whole
		// walk, not just this branch.
		if ( ! v.visit(this) ) {
			return false;
		}
		if ( _children != null ) {
			for ( BaseWidget bw : _children ) {
				if ( bw instanceof ContainerWidget ) {
					if ( ! ((ContainerWidget)bw).visit(v) ) {
						return false;
					}
				} else {
					if ( ! v.visit(bw) ) {
						return false;
					}
				}
			}
		}
		return true;
	}

	/** does this object have any children */

	protected boolean haveChildren() {
		if ( _children == null ) {
			return false;
		}
		if ( _children.isEmpty() ) {
			return false;
		}
		return true;
	}

	/** get the children */

	protected List<BaseWidget> children() {
		// May return null if no child was ever adopted.
		return _children;
	}

	/** Repaint after adding or removing a child widget ? */

	protected boolean resizeOnAddOrRemove() {
		if ( ! isAttached() ) {
			return false;
		}
		return true;
	}

	/** add a child widget */

	public final void add(Widget w) {
		add(w,true);
	}

	/** add a child widget and indicate whether or not to immediately layout */

	public final void add(Widget w,boolean layout) {
		// Adopt runs before doAdd, so the subclass sees a widget whose parent is already set.
		adopt(w);
		if ( layout ) {		
			// When attached, per-child layout is skipped because resized() below relays out all
			// children at once; when detached, the child lays out itself.
			boolean layoutOnAdd = ! resizeOnAddOrRemove();
			doAdd(w,layoutOnAdd);
			if ( resizeOnAddOrRemove() ) {
				resized();
			}
		} else {
			doAdd(w,false);
		}
	}

	public void add(Widget ... ws) {
		for ( Widget w: ws ) {
			add(w);
		}
	}

	public void addAll(List<Widget> children) {
		for ( Widget c : children ) {
			add(c);
		}
	}

	protected void doAdd(Widget w,boolean layout) {
		// to be implemented by the caller
	}

	/** remove a child widget */

	public final boolean remove(Widget w) {
		return remove(w,true);
	}

	/** remove a widget and reconfigure / relayout */

	public final boolean remove(Widget w,boolean layout) {
		// The subclass must remove the widget first; ownership is only dropped if it reports
		// success.
		if ( doRemove(w,false) ) {
			if ( parent(w) != null ) {
				orphan(w);
			}
			if ( layout ) { 
				if ( resizeOnAddOrRemove() ) {
					resized();
				}
			}
			return true;
		}
		return false;
	}

	protected boolean doRemove(Widget w,boolean layout) {
		// to be implemented by the caller
		return false;
	}

	/**
	 * Runs doLayoutChildren before super.resized so children have their sizes before the parent is
	 * notified.
	 */
	protected void resized() {
		/* a stricter version of onResize(). onResize() will get called
		 * just because it happens to be on screen, this will not be
		 * called until the widget is readu for resizing
		 */
		if ( ! readyToResize() ) {
			return;
		}
		/* update the layout */
		doLayoutChildren();

		/* tell the parent */
		super.resized();
	}

	public void childResized() {
		notifyOfResize();
	}

	/**
	 * Returns true only when this widget's own layout did not run, in which case children are
	 * still laid out directly.
	 */
	public boolean reconfigureLayout() {
		if ( ! doLayout() ) {
			doLayoutChildren();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Children are updated with layout false so only this widget lays out once, after all of them
	 * are marked.
	 */
	public void setAttached(boolean attached,boolean layout) {
		if ( _children != null ) {
			for ( BaseWidget bw : _children ) {
				bw.setAttached(attached,false);
			}
		}
		super.setAttached(attached,layout);
	}

	/** do the layout (and layout the children) */

	protected boolean doLayout() {
		if ( super.doLayout() ) {
			doLayoutChildren();
			return true;
		}
		return false;
	}

	/** layout the children */

	protected void doLayoutChildren() {
		if ( _children == null ) {
			return;
		}
		// A child's layout can add children here; the list would then change during iteration, so
		// the loop stops early.
		int addNb = _addNb;
		for ( BaseWidget bw : _children ) {
			if ( bw.doLayout() ) {
				//do nothing here
			}
			if ( addNb != _addNb ) {
				/* during a layout the number of children has changed,
				 * this is a non start
				 */
				return;
			}
		}
	}

	protected static void postLayoutAndLayoutChildren(BaseWidget bw) {
		bw.postLayout();
		doLayoutChildren(bw, false);
	}

	protected static void doLayoutChildren(BaseWidget bw) {
		doLayoutChildren(bw,false);
	}

	protected static void doLayoutChildren(BaseWidget bw,boolean force) {

		if ( bw instanceof ContainerWidget ) {
			ContainerWidget cw = (ContainerWidget) bw;
			cw.doLayoutChildren();
		}
	}

	protected void initWidget(Widget w) {
		super.initWidget(w);
		adopt(w,true);
	}

	protected void initWidget(BaseWidget w) {
		super.initWidget(w);
		adopt(w,true);
	}

	/**
	 * Marks a top-level widget as attached because it has no parent to propagate attachment.
	 */
	protected void initRootWidget(Widget w) {
		adopt(w,true);
		/* set this object as being attached */
		setAttached(true,true);
	}

	protected void onDetach() {
		super.onDetach();
	}
	
	/** Compute the maximum outer width that a widget can have based on the
	 * amount of free space left in the program.
	 * 
	 * @param bw the widget that desires a certain size.
	 * @return the largest outer width that can be assigned.
	 */

	protected int nestedMaximumOuterWidth(BaseWidget bw) {
		// Example: width 300 with padding 10 and 5 leaves 285 of inner space, which outerWidth
		// then converts to the outer width.
		int w = width();
		w = w - bw.paddingLeft();
		w = w - bw.paddingRight();
		w = bw.outerWidth(w);
		return w;
	}

	/** Compute the maximum outer height that a widget can have based on the
	 * amount of free space left in the program.
	 * 
	 * @param bw the widget that desires a certain size.
	 * @return the largest outer height that can be assigned.
	 */

	protected int nestedMaximumOuterHeight(BaseWidget bw) {
		int h = height();
		h = h - bw.paddingTop();
		h = h - bw.paddingBottom();
		h = bw.outerHeight(h);
		return h;
	}

	/** get the style for a named child and apply it */

	public BaseWidget applyStyleToChild(String name,BaseWidget bw) {
		// The child is resized so the applied style is reflected in its layout straight away.
		this.styleForChild(name).applyTo(bw);
		bw.resized();
		return this;
	}

	/** get rid of the style for a named child */

	public BaseWidget revokeStyleFromChild(String name,BaseWidget bw) {
		this.styleForChild(name).revokeFrom(bw);
		bw.resized();
		return this;
	}

	/** how many children have been added to this object? */

	public int childrenNum() {
		if ( _children == null ) {
			return 0;
		}
		return _children.size();
	}

	private List<BaseWidget> _children;
	private int _addNb = 0;
}
