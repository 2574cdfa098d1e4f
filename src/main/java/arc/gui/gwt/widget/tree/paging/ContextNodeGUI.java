/*
 * One crumb in the context bar, showing a container's icon and name. Click and double click are
 * forwarded to the owning ContextGUI. The tooltip shows the container's description, sanitised as
 * HTML. While alive the crumb listens on its container and passes any removal up, so crumbs for
 * removed containers get popped. select and deselect toggle a blue or transparent border and
 * report whether the state changed; discard drops the listener.
 */
package arc.gui.gwt.widget.tree.paging;

import arc.gui.gwt.colour.RGB;
import arc.gui.gwt.colour.RGBA;
import arc.gui.gwt.widget.ContainerWidget;
import arc.gui.gwt.widget.HTML;
import arc.gui.gwt.widget.label.IconAndLabel;
import arc.gui.gwt.widget.tip.ToolTip;
import arc.gui.gwt.widget.tip.ToolTipHandler;
import arc.mf.client.util.DynamicBoolean;
import arc.mf.object.tree.Container;
import arc.mf.object.tree.Node;
import arc.mf.object.tree.NodeListener;
import arc.mf.object.tree.TreeNodeDescriptionHandler;

import com.google.gwt.dom.client.Style;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.DoubleClickEvent;
import com.google.gwt.event.dom.client.DoubleClickHandler;
import com.google.gwt.safehtml.shared.SimpleHtmlSanitizer;

public class ContextNodeGUI extends ContainerWidget {

	private ContextGUI _cc;
	private Container _c;
	private boolean _selected;
	private Object _subscriptionKey;

	public ContextNodeGUI(ContextGUI cc, Container c) {

		_cc = cc;
		_c = c;
		_selected = false;

		subscribe();

		IconAndLabel ial = new IconAndLabel(c.icon(), c.name());
		ial.setFontSize(10);
		ial.setPaddingLeft(2);
		ial.setPaddingRight(2);

		initWidget(ial);

		addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent ce) {
				_cc.clicked(ContextNodeGUI.this);
			}
		});

		addDoubleClickHandler(new DoubleClickHandler() {

			@Override
			public void onDoubleClick(DoubleClickEvent event) {
				_cc.doubleClicked(ContextNodeGUI.this);
			}
		});

		setMargin(1);
		setBorderRadius(2);

		deselect();

		setToolTip(new ToolTip() {

			@Override
			public void generate(Object ctx, final ToolTipHandler th) {

				// The description is requested only when a tooltip is generated; a null
				// description sets no tip.
				_c.description(new TreeNodeDescriptionHandler() {

					@Override
					public void description(String desc) {
						if (desc != null) {
							th.setTip(new HTML(SimpleHtmlSanitizer
									.sanitizeHtml(desc).asString()));
						}
					}
				});
			}
		});
	}

	private void subscribe() {
		// Only removals are acted on, and the removed node is handed to ContextGUI, which checks
		// it against every stacked crumb.
		_subscriptionKey = _c.subscribe(DynamicBoolean.FALSE, new NodeListener() {

			@Override
			public void removed(Node pn, Node n) {
				_cc.removed(n);
			}

			@Override
			public void modified(Node n) {
				/* do nothing */
			}

			@Override
			public void changeInMembers(Node n) {
				/* do nothing */
			}

			@Override
			public void added(Node pn, Node n, int idx) {
				/* do nothing */
			}
		});
	}

	private void unsubscribe() {
		// The key is cleared after unsubscribing, so calling discard again does nothing.
		if (_subscriptionKey == null) {
			return;
		}
		_c.unsubscribe(_subscriptionKey);
		_subscriptionKey = null;
	}

	public Container container() {
		return _c;
	}

	/**
	 * Returns true only on a real change; HorizontalPagingTreeGUI uses that result to fire
	 * selected and deselected events once.
	 */
	public boolean select() {
		if (_selected) {
			return false;
		}

		_selected = true;

		setBorder(1, Style.BorderStyle.SOLID, new RGB(0, 143, 197));

		return true;
	}

	public boolean deselect() {
		if (_selected) {
			_selected = false;
			setBorder(1, Style.BorderStyle.SOLID, RGBA.TRANSPARENT);
			return true;
		}
		return false;
	}

	public void discard() {
		unsubscribe();
	}
}
