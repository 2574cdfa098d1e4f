/*
 * Builds restriction path strings and the widgets that show a definition node: an icon chosen by
 * node class, an icon-and-name row, an info panel with the path and an optional description, and a
 * tooltip that builds that panel.
 */
package arc.mf.xml.defn;

import arc.gui.gwt.widget.BaseWidget;
import arc.gui.gwt.widget.label.Label;
import arc.gui.gwt.widget.panel.HorizontalPanel;
import arc.gui.gwt.widget.panel.VerticalPanel;
import arc.gui.gwt.widget.tip.ToolTip;
import arc.gui.gwt.widget.tip.ToolTipHandler;
import arc.gui.image.Image;
import arc.gui.image.StandardImages;
import arc.mf.client.util.StringUtil;
import arc.mf.xml.defn.tree.AttributeTreeNode;
import arc.mf.xml.defn.tree.ElementTreeNode;
import arc.mf.xml.defn.tree.ReferenceTreeNode;

public class XmlDefnUtil {

	/**
	 * XML schema restriction node.
	 */
	public static final String RESTRICTION = "restriction";

	/**
	 * Builds a restriction path for a base type
	 * 
	 * @param base
	 *            root e.g. type
	 * @param path
	 *            path e.g. xs:element
	 * @return string
	 */
	protected static String xpath(String base, String path) {

		// E.g. base "xs:string" and path "xs:element" give
		// restriction[@base='xs:string']/xs:element.
		return RESTRICTION + "[@base='" + base + "']/" + path;
	}

	public static Image icon(Node n) {
		// The checks run in the order Element, Attribute, Reference; any other node, including
		// null, gets the blank image.
		if (n instanceof Element) {
			return elementIcon();
		}

		if (n instanceof Attribute) {
			return AttributeTreeNode.ICON;
		}

		if (n instanceof Reference) {
			return ReferenceTreeNode.ICON;
		}

		return StandardImages.BLANK;
	}

	public static Image elementIcon() {

		return ElementTreeNode.ICON;
	}

	public static Image attributeIcon() {

		return AttributeTreeNode.ICON;
	}

	public static BaseWidget iconLabelAndToolTip(Node n) {
		BaseWidget bw = iconAndLabel(icon(n), n.name());

		bw.setToolTip(toolTip(n, true));
		return bw;
	}

	public static BaseWidget iconAndLabel(Image icon, String label) {
		HorizontalPanel hp = new HorizontalPanel();
		hp.add(new arc.gui.gwt.widget.image.Image(icon));
		hp.setSpacing(4);
		hp.add(new arc.gui.gwt.widget.label.Label(label));

		return hp;
	}

	public static BaseWidget infoWidget(Node n, boolean incDesc) {

		VerticalPanel vp = new VerticalPanel();
		vp.add(iconAndLabel(icon(n), n.name()));
		vp.add(new Label(n.path()));
		if (incDesc) {
			if (n.description() != null) {
				// Spacing and the description label are added only when a description exists;
				// newlines become <br/> and the text wraps at width 200.
				vp.setSpacing(4);
				Label d = new Label(StringUtil.replace(n.description(), "\n", "<br/>"));
				d.setMaxWidth(200);
				d.setWordWrap(true);
				vp.add(d);
			}
		}
		return vp;
	}

	public static ToolTip toolTip(final Node n, final boolean incDesc) {
		return new ToolTip() {

			// The panel is rebuilt on each generate call, so it shows the node's state at the time
			// the tip appears.
			public void generate(Object ctx, ToolTipHandler th) {
				th.setTip(infoWidget(n, incDesc));
			}
		};
	}
}
