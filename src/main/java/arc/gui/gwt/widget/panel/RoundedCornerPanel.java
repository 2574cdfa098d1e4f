/*
 * Builds a rounded box as a 3x3 table. The four corner cells each show one quarter of a circle
 * image, and the other cells show a background image. Each corner div is half the circle's size,
 * and its background offset selects the quadrant. With a 20x20 circle the corner divs are 10x10,
 * with offsets (0,0) top-left, (-10,0) top-right, (0,-10) bottom-left and (-10,-10) bottom-right.
 * Content and font settings go to the centre cell.
 */
package arc.gui.gwt.widget.panel;

import arc.gui.gwt.style.HasStyle;
import arc.gui.gwt.widget.BaseWidget;
import arc.gui.gwt.widget.table.Table;
import arc.gui.image.Image;

import com.google.gwt.dom.client.Style;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.ui.Widget;

public class RoundedCornerPanel extends BaseWidget {

	public RoundedCornerPanel(Image circle, Image background) {

		Table t = new Table();
		// The rows are built inside a bulk change, and finally makes sure endBulkChange runs even
		// if building throws.
		t.beginBulkChange();
		try {
			createTop(t, circle, background);
			createCenter(t, circle.width() / 2, circle.height() / 2, background);
			createBottom(t, circle, background);
		} finally {
			t.endBulkChange();
		}

		initWidget(t);
	}

	/**
	 * The div shows one half-by-half window of the image, and the negative x/y offsets shift the
	 * image so the wanted quarter shows through.
	 */
	private void setBackgroundImage(Element div, Image image, int x, int y) {
		Style s = div.getStyle();
		s.setBackgroundImage("url(" + image.serverPath() + ")");
		s.setWidth(image.width() / 2, Style.Unit.PX);
		s.setHeight(image.height() / 2, Style.Unit.PX);
		s.setProperty("backgroundPosition", x + "px " + y + "px");
	}

	private void createTop(Table t, Image circle, Image background) {

		Table.Row row = t.addRow();

		Element div = DOM.createDiv();
		setBackgroundImage(div, circle, 0, 0);
		row.addCell(div);

		Table.Cell c = row.addCell();
		c.style().setBackgroundImage("url(" + background.serverPath() + ")");

		div = DOM.createDiv();
		setBackgroundImage(div, circle, - (circle.width() / 2), 0);
		row.addCell(div);
	}

	private void createCenter(Table t, int w, int h, Image background) {

		Table.Row row = t.addRow();
		row.addCell().style().setBackgroundImage(
				"url(" + background.serverPath() + ")");
		// The centre cell is kept as _content, which setContent, setFontSize and setFontFamily all
		// use.
		_content = row.addCell();
		_content.style().setBackgroundImage(
				"url(" + background.serverPath() + ")");
		row.addCell().style().setBackgroundImage(
				"url(" + background.serverPath() + ")");

	}

	private void createBottom(Table t, Image circle, Image background) {

		Table.Row row = t.addRow();

		Element div = DOM.createDiv();
		setBackgroundImage(div, circle, 0, - (circle.height() / 2));
		row.addCell(div);

		Table.Cell c = row.addCell();
		c.style().setBackgroundImage("url(" + background.serverPath() + ")");

		div = DOM.createDiv();
		setBackgroundImage(div, circle, - (circle.width() / 2), - (circle
				.height() / 2));
		row.addCell(div);

	}

	@Override
	public HasStyle setFontSize(int size) {
		// Only the content cell gets the font, not the corner or border cells.
		_content.setFontSize(size);
		return this;
	}

	@Override
	public HasStyle setFontFamily(String family) {
		_content.setFontFamily(family);
		return this;
	}

	public void setContent(Widget w) {
		_content.setWidget(w);
	}

	private Table.Cell _content;
}
