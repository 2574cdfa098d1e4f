/*
 * Tests buttons in a button bar, which log through an Action or a click handler. A disabled button
 * logs nothing, and a toggle logs its state after each click. An uncheck policy keeps a toggle
 * from being switched off, and a toggle built with on and off labels shows the off label until it
 * is switched on.
 */
package arc.test;

import arc.gui.gwt.widget.button.Button;
import arc.gui.gwt.widget.button.ButtonBar;
import arc.gui.gwt.widget.button.ToggleButton;
import arc.gui.gwt.widget.input.UncheckPolicy;
import arc.gui.gwt.widget.panel.RootPanel;
import arc.gui.image.StandardImages;
import arc.mf.client.util.Action;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class G22ButtonTest extends ArcTestCase {

	/**
	 * Trace: Save logs once. Press logs twice, because the click while it is disabled is silent.
	 * The toggle goes true, then false. With the policy set, the next click switches it on (true).
	 * The last click cannot switch it off, but the handler still runs and logs "toggle true".
	 */
	public void testClicksReportedDisabledButtonsSilent() {
		final List<String> events = new ArrayList<String>();
		ButtonBar bar = new ButtonBar(ButtonBar.Position.BOTTOM, ButtonBar.Alignment.RIGHT);
		Button save = bar.addButton("Save it");
		// A Save click runs this Action's execute.
		save.setAction(new Action() {
			@Override
			public void execute() {
				events.add("save");
			}
		});
		bar.addSeparator();
		final Button press = new Button("Press it");
		press.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				events.add("press");
			}
		});
		bar.add(press);
		final ToggleButton<String> toggle = new ToggleButton<String>("Toggle it");
		toggle.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				events.add("toggle " + toggle.toggleState());
			}
		});
		bar.add(toggle);
		RootPanel.add(bar);

		Fire.click(Fire.find("Save it"));
		Fire.click(Fire.find("Press it"));
		press.disable();
		Fire.click(Fire.find("Press it"));
		press.enable();
		Fire.click(Fire.find("Press it"));
		Fire.click(Fire.find("Toggle it"));
		Fire.click(Fire.find("Toggle it"));
		// A policy may keep a toggle from being switched off.
		toggle.setUncheckPolicy(new UncheckPolicy() {
			@Override
			public boolean canUncheck() {
				return false;
			}
		});
		Fire.click(Fire.find("Toggle it"));
		Fire.click(Fire.find("Toggle it"));
		assertEquals(Arrays.asList("save", "press", "press", "toggle true", "toggle false", "toggle true", "toggle true"),
				events);
		RootPanel.remove(bar);

		// Built with on and off labels and images, it shows the off label until switched on.
		ToggleButton<String> lamp = new ToggleButton<String>("Lamp on", "Lamp off", StandardImages.ERROR,
				StandardImages.INFORMATION, true);
		RootPanel.add(lamp);
		// Clicking the off label switches the toggle on, and the label then reads "Lamp on".
		Fire.click(Fire.find("Lamp off"));
		assertTrue(lamp.toggleState());
		assertNotNull(Fire.find("Lamp on"));
		RootPanel.remove(lamp);
	}
}
