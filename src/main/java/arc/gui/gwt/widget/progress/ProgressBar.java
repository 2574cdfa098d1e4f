/*
 * Draws a horizontal fill bar whose width is the progress fraction times the widget width,
 * optionally with elapsed and estimated remaining time shown beneath it. reset stores the start
 * time, setProgress stores the fraction and the milliseconds elapsed since that start, and both,
 * like layout, end in render, which redraws from the stored state. Call reset before setProgress,
 * since elapsed time is measured from the time reset stored.
 */
package arc.gui.gwt.widget.progress;

import arc.gui.gwt.colour.RGB;
import arc.gui.gwt.widget.HTML;
import arc.gui.gwt.widget.panel.AbsolutePanel;
import arc.gui.gwt.widget.panel.SimplePanel;
import arc.gui.gwt.widget.panel.VerticalPanel;
import arc.mf.client.util.DateTime;

import com.google.gwt.dom.client.Style;

public class ProgressBar extends SimplePanel {

	private SimplePanel _bar;
	/**
	 * Fraction from 0 to 1; _duration holds the milliseconds from _start to the last setProgress
	 * call.
	 */
	private double _p;
	private HTML _time, _timeRemain;
	private long _start, _duration;

	public ProgressBar() {
		this(false);
	}

	public ProgressBar(boolean showTime) {
		_bar = new SimplePanel();
		_bar.setHeight100();
		_bar.setWidth(0);
		_bar.setBackgroundColour(new RGB(239, 96, 35));

		SimplePanel pb = new SimplePanel();
		pb.setWidth100();
		pb.setBorder(1, RGB.GREY_AAA);
		pb.setBackgroundColour(RGB.GREY_EEE);
		pb.setContent(_bar);

		_p = 0.0;

		// With time labels the outer height is 28: a 15-pixel bar above a 10-pixel row with
		// elapsed time on the left and remaining time on the right.
		if (showTime) {
			_time = new HTML();
			_time.setPosition(Style.Position.ABSOLUTE);
			_time.setLeft(0);
			_time.setTop(0);
			_time.setFontSize(9);

			_timeRemain = new HTML();
			_timeRemain.setPosition(Style.Position.ABSOLUTE);
			_timeRemain.setRight(0);
			_timeRemain.setTop(0);
			_timeRemain.setFontSize(9);

			AbsolutePanel ap = new AbsolutePanel();
			ap.setWidth100();
			ap.setHeight(10);
			ap.add(_time);
			ap.add(_timeRemain);

			VerticalPanel vp = new VerticalPanel();
			vp.setWidth100();
			vp.setHeight100();
			pb.setHeight(15);
			vp.add(pb);
			vp.add(ap);

			setContent(vp);
			setHeight(28);

		} else {
			_time = null;
			_timeRemain = null;
			setContent(pb);
			pb.setHeight100();
			setHeight(15);
		}
	}

	public void reset() {
		_p = 0.0;
		_start = System.currentTimeMillis();
		_duration = 0;
		render();
	}

	public void setProgress(double p) {
		if (p < 0 || p > 1) {
			throw new AssertionError("Progress value out of range: " + p);
		}
		_p = p;
		_duration = System.currentTimeMillis() - _start;
		render();
	}

	protected void doLayoutChildren() {
		super.doLayoutChildren();
		render();
	}

	private void render() {
		// The fill width is truncated, so a 200-pixel bar at 0.333 gets 66 pixels.
		_bar.setWidth((int) (width() * _p));
		if (_time != null) {
			_time.setHTML(DateTime.durationAsString(_duration));
			if (_p == 0.0) {
				_timeRemain.setHTML("");
			} else if (_p == 1.0) {
				_timeRemain.setHTML(DateTime.durationAsString(0));
			} else {
				// Estimates the total time by linear extrapolation: 30000 ms at 0.25 gives 120000
				// ms in total, so 90000 ms remain.
				long remain = (long) ((double) _duration / _p) - _duration;
				_timeRemain.setHTML(DateTime.durationAsString(remain));
			}
		}
	}
}
