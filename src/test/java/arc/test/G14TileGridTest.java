/*
 * Checks tile selection, double clicks and context menus on a grid of four colour names. grid()
 * builds a 400 by 200 grid of 40 by 40 label tiles and wires select, deselect and double-click
 * handlers that append "+name", "-name" and "open name" to _events. It adds the grid to the page
 * before setData. Each test clicks tiles through tileFor and compares both the selection and the
 * full event order.
 */
package arc.test;

import arc.gui.gwt.widget.grid.TileContextMenuHandler;
import arc.gui.gwt.widget.grid.TileDoubleClickHandler;
import arc.gui.gwt.widget.grid.TileGUIFactory;
import arc.gui.gwt.widget.grid.TileGrid;
import arc.gui.gwt.widget.grid.TileSelectHandler;
import arc.gui.gwt.widget.label.Label;
import arc.gui.gwt.widget.panel.RootPanel;

import com.google.gwt.event.dom.client.ContextMenuEvent;
import com.google.gwt.event.dom.client.DoubleClickEvent;
import com.google.gwt.user.client.ui.Widget;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class G14TileGridTest extends ArcTestCase {

	private final List<String> _events = new ArrayList<String>();

	private TileGrid<String> grid(boolean multiSelect) {
		TileGrid<String> g = new TileGrid<String>(new TileGUIFactory<String>() {
			@Override
			public Widget tile(int width, int height, String colour) {
				// Each tile is a label showing its colour name, which the first test checks for
				// cyan.
				return new Label(colour);
			}
		});
		g.setTileSize(40, 40);
		g.setWidth(400);
		g.setHeight(200);
		g.setMultiSelect(multiSelect);
		g.setTileSelectHandler(new TileSelectHandler<String>() {
			@Override
			public void selected(String t) {
				_events.add("+" + t);
			}

			@Override
			public void deselected(String t) {
				_events.add("-" + t);
			}
		});
		g.setTileDoubleClickHandler(new TileDoubleClickHandler<String>() {
			@Override
			public void doubleClicked(String t, DoubleClickEvent event) {
				_events.add("open " + t);
			}
		});
		RootPanel.add(g);
		g.setData(Arrays.asList("red", "green", "blue", "cyan"));
		return g;
	}

	public void testTilesSelectAndDoubleClick() {
		TileGrid<String> g = grid(true);
		g.setTileContextMenuHandler(new TileContextMenuHandler<String>() {
			@Override
			public void show(String t, ContextMenuEvent event) {
				_events.add("menu " + t);
			}
		});
		assertTrue(g.tileFor("cyan").getElement().getInnerText().contains("cyan"));
		Fire.click(g.tileFor("red"));
		Fire.shiftClick(g.tileFor("blue"));
		// In multi-select mode a shift-click adds blue to red, in click order.
		assertEquals(Arrays.asList("red", "blue"), g.selections());
		Fire.click(g.tileFor("green"));
		Fire.dblClick(g.tileFor("cyan"));
		Fire.contextMenu(g.tileFor("red"));
		assertEquals(Arrays.asList("cyan"), g.selections());
		// A plain click on green deselects red then blue before selecting green. The double click
		// on cyan reports open before the selection moves to it, and the context menu on red
		// leaves the selection alone.
		assertEquals(Arrays.asList("+red", "+blue", "-red", "-blue", "+green", "open cyan", "-green", "+cyan",
				"menu red"), _events);
		RootPanel.remove(g);
	}

	public void testSingleSelectionAndNoSelection() {
		TileGrid<String> g = grid(false);
		Fire.click(g.tileFor("red"));
		Fire.shiftClick(g.tileFor("blue"));
		// In single-select mode a shift-click only moves the selection, from red to blue.
		assertEquals(Arrays.asList("blue"), g.selections());
		// A second click on the selected tile changes nothing.
		Fire.click(g.tileFor("blue"));
		g.setCanSelect(false);
		Fire.click(g.tileFor("red"));
		// After setCanSelect(false), the click on red adds no event.
		assertEquals(Arrays.asList("+red", "-red", "+blue"), _events);
		// A new tile size rebuilds the tiles, even with as many columns as before.
		Widget red = g.tileFor("red");
		g.setTileSize(39, 39);
		// Identity is compared, not content, so only a rebuilt tile passes.
		assertNotSame(red, g.tileFor("red"));
		RootPanel.remove(g);
	}
}
