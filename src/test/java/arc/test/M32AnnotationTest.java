/*
 * Adds four annotations to the content of a text asset, one after another, with each add's future
 * starting the next. listed then reads them back grouped by location, two at the range 1.5 to 4
 * and two at the time point 9. refused checks the two refused cases on a second asset that has no
 * content.
 */
package arc.test;

import java.util.ArrayList;
import java.util.List;

import arc.gui.gwt.colour.RGB;
import arc.mf.client.ExServiceError;
import arc.mf.client.future.FutureResultOrError;
import arc.mf.client.xml.XmlDoc;
import arc.mf.model.asset.AssetRef;
import arc.mf.model.asset.annotation.AnnotatedLocation;
import arc.mf.model.asset.annotation.Annotation;
import arc.mf.model.asset.annotation.AnnotationMeta;
import arc.mf.model.asset.annotation.Comment;
import arc.mf.model.asset.annotation.RequestForChange;
import arc.mf.model.asset.annotation.TimeRange;

/**
 * M32: comments, requests for change and metadata on a time range of an asset's content, listed
 * with the content by location; an annotation needs content, and a location needs an annotation.
 */
public class M32AnnotationTest extends AssetTestCase {

	public void testAnnotateContent() {
		// The data URL gives the asset content to annotate. The order of the chained adds is the
		// order that listed asserts within each location.
		withSession(() -> createAsset(unique("/m32_"), "clip.txt", null, false, "data:text/plain,frames", a -> Annotation.add(a,
				new AnnotatedLocation(new TimeRange(1.5, 4), new Comment("Too dark here", RGB.RED))).then(
						none -> Annotation.add(a, new AnnotatedLocation(new TimeRange(1.5, 4), new RequestForChange("Brighten")))
								.then(again -> Annotation.add(a, new AnnotatedLocation(new TimeRange(9, 9), new Comment("End")))
										.then(last -> Annotation.add(a, new AnnotatedLocation(new TimeRange(9, 9), new AnnotationMeta(
												XmlDoc.parse("<meta><clip><scene>3</scene></clip></meta>").element("meta"))))
												.then(meta -> listed(a)))))));
	}

	private void listed(AssetRef a) {
		// reset comes before resolve so that the asset read back carries the annotations just
		// added.
		a.reset();
		a.resolve(asset -> check(() -> {
			List<AnnotatedLocation> ls = asset.content().annotations();
			// The four annotations share two ranges, so they group into two locations.
			assertEquals(2, ls.size());
			TimeRange r = (TimeRange) ls.get(0).location();
			assertEquals(1.5, r.start());
			assertEquals(4.0, r.end());
			// TimeRange(9, 9) has equal start and end, so it is a time point. Its second
			// annotation is the metadata, read by the path clip/scene.
			assertTrue(((TimeRange) ls.get(1).location()).isTimePoint());
			AnnotationMeta m = (AnnotationMeta) ls.get(1).annotations().get(1);
			assertEquals("3", m.meta().value("clip/scene"));
			List<Annotation> as = ls.get(0).annotations();
			assertEquals(2, as.size());
			Comment c = (Comment) as.get(0);
			assertEquals("Too dark here", c.comment());
			assertEquals(USER, c.author().name());
			assertNotNull(c.createTime());
			assertTrue(((RGB) c.colour()).equals(RGB.RED));
			assertEquals(Annotation.Type.REQUEST_FOR_CHANGE, as.get(1).type());
			assertTrue(as.get(1).containsText("bright"));
			// The two annotations at the same location have different ids.
			assertTrue(as.get(1).id() != c.id());
			refused();
		}));
	}

	/**
	 * An asset without content has nothing to annotate; a location without annotation is not
	 * sent.
	 */
	private void refused() {
		createAsset(unique("/m32_"), "empty", null, false, null, a -> {
			try {
				// An empty annotation list is expected to be refused on the client with an
				// AssertionError, before any request is sent.
				Annotation.add(a, new AnnotatedLocation(new TimeRange(0, 1), new ArrayList<Annotation>()));
				fail("A location without annotation was sent");
			} catch (AssertionError e) {
			}
			Annotation.add(a, new AnnotatedLocation(new TimeRange(0, 1), new Comment("Nothing"))).then(
					new FutureResultOrError<Void>() {
						public void result(Void r) {
							fail("An asset without content was annotated");
						}

						public boolean error(Throwable e) {
							// The server refuses the add because the asset has no content.
							// Returning true marks the error as handled.
							assertTrue(e.getMessage(), ((ExServiceError) e).getMessage().contains("no content"));
							finishTest();
							return true;
						}
					});
		});
	}
}
