/*
 * Builds a label, HTML, a standard image and a picture frame, an image sized by its loader, and a
 * spinning icon, then checks the DOM each one produces and, asynchronously, that the image and
 * stylesheet files they point at can be fetched. Each asynchronous test calls delayTestFinish
 * before starting its work and relies on finishTest being called later from a callback.
 * expectFiles counts the answers and finishes only when every URL has returned the expected
 * status, while an error or thrown exception fails the test with the URL that caused it.
 */
package arc.test;

import arc.gui.gwt.widget.HTML;
import arc.gui.gwt.widget.icon.FontAwesomeIcon;
import arc.gui.gwt.widget.image.Image;
import arc.gui.gwt.widget.image.ImageLoadHandler;
import arc.gui.gwt.widget.image.ImageLoader;
import arc.gui.gwt.widget.image.PictureFrame;
import arc.gui.gwt.widget.label.Label;
import arc.gui.gwt.widget.panel.RootPanel;
import arc.gui.gwt.widget.panel.VerticalPanel;
import arc.gui.image.StandardImages;

import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.NodeList;
import com.google.gwt.http.client.Request;
import com.google.gwt.http.client.RequestBuilder;
import com.google.gwt.http.client.RequestCallback;
import com.google.gwt.http.client.Response;
import com.google.gwt.user.client.Timer;

/**
 * G04: labels, HTML, images and icons; the files that the code points at load.
 */
public class G04DisplayTest extends ArcTestCase {

	public void testLabelsHtmlAndImages() {
		VerticalPanel vp = new VerticalPanel();
		Label l = new Label("Plain <b>text</b>");
		HTML h = new HTML("<i>marked</i> up");
		final Image img = new Image(StandardImages.WARNING);
		vp.add(l);
		vp.add(h);
		vp.add(img);
		PictureFrame pf = new PictureFrame();
		pf.setSize(40, 40);
		pf.setLoadingImage(StandardImages.BUSY);
		vp.add(pf);
		RootPanel.add(vp);

		// The test expects a label to keep markup as literal text, so its inner text still holds
		// the tags, while the HTML widget parses its markup into one i element.
		assertEquals("Plain <b>text</b>", l.element().getInnerText());
		assertEquals(1, h.element().getElementsByTagName("i").getLength());
		// 32 is the width the test expects the standard warning image to have.
		assertEquals(32, img.width());
		Element ie = img.element();
		// The src may be an absolute URL, so only its ending is compared with the server path.
		assertTrue(ie.getAttribute("src").endsWith(StandardImages.WARNING.serverPath()));
		// A frame with only a loading image shows it.
		assertEquals(1, pf.element().getElementsByTagName("img").getLength());

		// The file checks start only once the warning image has loaded, from its load handler,
		// which passes nine URLs to expectFiles: eight standard images and then the warning
		// image's own src.
		delayTestFinish(30000);
		img.addLoadHandler(new ImageLoadHandler() {
			@Override
			public void loaded(arc.gui.image.ImageWidget w) {
				expectFiles(200, StandardImages.HELP.serverPath(), StandardImages.INFORMATION.serverPath(),
						StandardImages.QUESTION.serverPath(), StandardImages.ERROR.serverPath(),
						StandardImages.BUSY.serverPath(), StandardImages.DISABLED.serverPath(),
						StandardImages.BLANK.serverPath(), StandardImages.LOCK.serverPath(),
						img.element().getAttribute("src"));
			}
		});
	}

	/**
	 * The loader sizes an image to its own size: a 20x10 image.
	 */
	public void testImageLoaderSize() {
		// An inline data image needs no server; the handler compares the size the loader reports
		// with the expected 20 by 10.
		final Image img = new Image("data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAABQAAAAKCAIAAAA7N+mxAAAAFUlEQVR42mP4z8BANmIY1TyqmRACADFExzlExWpRAAAAAElFTkSuQmCC");
		delayTestFinish(30000);
		new ImageLoader(img, new ImageLoadHandler() {
			@Override
			public void loaded(arc.gui.image.ImageWidget w) {
				// Width and height are joined into one string so that a failure shows both
				// numbers.
				assertEquals("20x10", img.width() + "x" + img.height());
				finishTest();
			}
		}).load();
	}

	public void testFontAwesomeIconCss() {
		FontAwesomeIcon icon = new FontAwesomeIcon(FontAwesomeIcon.Icon.HOME, 20, 20);
		// Spin is set first and checked again after setIconName, so changing the icon must keep
		// the spin class.
		icon.setSpin(true);
		RootPanel.add(icon);
		assertTrue(icon.element().getClassName().contains("fa fa-home"));
		assertTrue(icon.element().getClassName().contains("fa-spin"));
		icon.setIconName(FontAwesomeIcon.Icon.SEARCH.iconName());
		assertTrue(icon.element().getClassName().contains("fa fa-search"));
		assertTrue(icon.element().getClassName().contains("fa-spin"));

		// The icon's class style imports the stylesheet: find the URL it imports.
		String css = null;
		NodeList<Element> ss = icon.element().getOwnerDocument().getElementsByTagName("style");
		for (int i = 0; i < ss.getLength(); i++) {
			String t = ss.getItem(i).getInnerText();
			// The 13 added to idx is the length of the @import url(" prefix, so the substring runs
			// from the URL's first character up to the next double quote; if several style
			// elements match, the last one wins.
			int idx = t.indexOf("@import url(\"");
			if (idx != -1 && t.indexOf("font-awesome") != -1) {
				css = t.substring(idx + 13, t.indexOf('"', idx + 13));
			}
		}
		assertNotNull(css);
		final String url = css;
		delayTestFinish(30000);
		// The fetches start from a timer with a one millisecond delay, so they run after the
		// current code has returned; the font URL comes from the stylesheet URL by swapping the
		// css path for the woff2 font path.
		new Timer() {
			@Override
			public void run() {
				expectFiles(200, url, url.replace("css/font-awesome.min.css", "fonts/fontawesome-webfont.woff2"));
			}
		}.schedule(1);
	}

	/**
	 * Gets each URL and expects the status; finishes the test when all have answered.
	 */
	private void expectFiles(final int status, final String... urls) {
		// The count lives in a one-element array so the anonymous callbacks can decrement it; with
		// no URLs it starts at zero, and no callback ever calls finishTest.
		final int[] left = { urls.length };
		for (final String u : urls) {
			try {
				new RequestBuilder(RequestBuilder.GET, u).sendRequest(null, new RequestCallback() {
					@Override
					public void onResponseReceived(Request request, Response response) {
						// The URL is the assertion message, so a failure names the file.
						assertEquals(u, status, response.getStatusCode());
						if (--left[0] == 0) {
							finishTest();
						}
					}

					@Override
					public void onError(Request request, Throwable exception) {
						fail(u + ": " + exception);
					}
				});
			} catch (Throwable t) {
				// sendRequest can throw before any callback runs, and that also fails the test
				// with the URL.
				fail(u + ": " + t);
			}
		}
	}
}
