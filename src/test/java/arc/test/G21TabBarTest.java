package arc.test;

import arc.gui.gwt.widget.panel.RootPanel;
import arc.gui.gwt.widget.tab.TabBar;
import arc.mf.client.util.Emitted;
import arc.mf.client.util.EventListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class G21TabBarTest extends ArcTestCase {

	public void testSelectionReported() {
		final List<String> events = new ArrayList<String>();
		TabBar<String> tb = new TabBar<String>(TabBar.LayoutStyle.TOP);
		TabBar.Item<String> a = tb.addItem("Alpha tab").setData("a");
		TabBar.Item<String> b = tb.addItem("Beta tab", "The second tab").setData("b");
		TabBar.Item<String> c = tb.addItem("Gamma tab").setData("c");
		tb.on(new EventListener<TabBar.Item<String>>() {
			@Override
			public void onEvent(Emitted<TabBar.Item<String>> e) {
				// Records, for example, "active a": the event type in lower case, then the tab's
				// data.
				events.add(e.type().toString().toLowerCase() + " " + e.target().data());
			}
		}, TabBar.Event.ACTIVE, TabBar.Event.INACTIVE, TabBar.Event.DISABLE);
		RootPanel.add(tb);
		// Makes the first tab, Alpha, active, which reports "active a".
		tb.setActiveItem(0);
		Fire.click(Fire.find("Beta tab"));
		assertSame(b, tb.activeItem());
		// A disabled tab cannot be made active.
		c.setIsDisabled(true);
		Fire.click(Fire.find("Gamma tab"));
		assertSame(b, tb.activeItem());
		assertFalse(c.isActive());
		tb.setIsActive(a, true);
		// A move to another tab reports the old tab inactive before the new one active. Disabling
		// Gamma reports "disable c", and the click on it adds nothing.
		assertEquals(Arrays.asList("active a", "inactive a", "active b", "disable c", "inactive b", "active a"), events);
		// With the active tab made inactive, none is active and the first available one can be.
		tb.setIsActive(a, false);
		// Alpha is the first tab and still enabled, so it is the one made active.
		assertSame(a, tb.activateFirstAvailable());
		// Removing the active tab leaves no removed tab active.
		tb.removeItem(a);
		assertNull(tb.activeItem());
		RootPanel.remove(tb);
	}
}
