/*
 * Checks on a live session that a text asset's content, attachment, icon and download URLs serve
 * its bytes with the right headers. Content is refused without the session and for a missing
 * asset. A PNG asset gets an image pyramid whose levels and tiles have the geometry of a 600x400
 * image cut into 256-pixel tiles, while a text asset has none. Steps chain through callbacks and
 * end in finishTest().
 */
package arc.test;

import arc.mf.client.RemoteServer;
import arc.mf.model.asset.image.pyramid.AssetImagePyramidRef;
import arc.mf.model.asset.image.pyramid.Region;
import arc.mf.model.asset.image.pyramid.Tile;
import arc.mf.model.asset.image.pyramid.messages.TileQuery;

/**
 * M14: an asset's content, icon and download URLs load its content with the session; an image's
 * pyramid is described and its tiles queried and loaded.
 */
public class M14ContentTest extends AssetTestCase {

	/**
	 * A 600x400 PNG image.
	 */
	private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAlgAAAGQCAIAAAD9V4nPAAAE0UlEQVR42u3VMQ0AAAgEsVeCTiQiCxNsNKmCWy7VAwBvRQIAjBAAjBAAjBAAjBAAjBAAjBAAjBAAjBAAjBAAjBAAjBAAjBAAjBAAjBAAjBAAjBAAjBAAjBAAjBAAjBAAjBAAjBAAjBAAjBAAjBAAjBAAjBAAjBAAjBAAjBAAjBAAjBAAjBAAjBAAjBAAjBAAjBAAjBAAjBAAjBAAjBAAjBAAjBAAjBAAjBAAjBAAjBAAjBAAjBAAjBAAjBAAI1QBACMEACMEACMEACMEACMEACMEACMEACMEACMEACMEACMEACMEACMEACMEACMEACMEACMEACMEACMEACMEACMEACMEACMEACMEACMEACMEACMEACMEACMEACMEACMEACMEACMEACMEACMEACMEACMEACMEACMEACMEACMEACMEACMEACMEACMEACMEACMEACMEACMEACMEACMEwAgBwAgBwAgBwAgBwAgBwAgBwAgBwAgBwAgBwAgBwAgBwAgBwAgBwAgBwAgBwAgBwAgBwAgBwAgBwAgBwAgBwAgBwAgBwAgBwAgBwAgBwAgBwAgBwAgBwAgBwAgBwAgBwAgBwAgBwAgBwAgBwAgBwAgBwAgBwAgBwAgBwAgBwAgBwAgBwAgBwAgBwAgBwAgBwAgBwAgBwAgBMEIVADBCADBCADBCADBCADBCADBCADBCADBCADBCADBCADBCADBCADBCADBCADBCADBCADBCADBCADBCADBCADBCADBCADBCADBCADBCADBCADBCADBCADBCADBCADBCADBCADBCADBCADBCADBCADBCADBCADBCADBCADBCADBCADBCADBCADBCADBCADBCADBCADBCADBCADBCAIwQAIwQAIwQAIwQAIwQAIwQAIwQAIwQAIwQAIwQAIwQAIwQAIwQAIwQAIwQAIwQAIwQAIwQAIwQAIwQAIwQAIwQAIwQAIwQAIwQAIwQAIwQAIwQAIwQAIwQAIwQAIwQAIwQAIwQAIwQAIwQAIwQAIwQAIwQAIwQAIwQAIwQAIwQAIwQAIwQAIwQAIwQAIwQAIwQAIwQAIwQACOUAAAjBAAjBAAjBAAjBAAjBAAjBAAjBAAjBAAjBAAjBAAjBAAjBAAjBAAjBAAjBAAjBAAjBAAjBAAjBAAjBAAjBAAjBAAjBAAjBAAjBAAjBAAjBAAjBAAjBAAjBAAjBAAjBAAjBAAjBAAjBAAjBAAjBAAjBAAjBAAjBAAjBAAjBAAjBAAjBAAjBAAjBAAjBAAjBAAjBAAjBAAjBMAIVQDACAHACAHACAHACAHACAHACAHACAHACAHACAHACAHACAHACAHACAHACAHACAHACAHACAHACAHACAHACAHACAHACAHACAHACAHACAHACAHACAHACAHACAHACAHACAHACAHACAHACAHACAHACAHACAHACAHACAHACAHACAHACAHACAHACAHACAHACAHACAHACAHACAHACAHACAEwQgAwQgAwQgAwQgAwQgAwQgAwQgAwQgAwQgAwQgAwQgAwQgAwQgAwQgAwQgAwQgAwQgAwQgAwQgAwQgAwQgAwQgAwQgAwQgAwQgAwQgAwQgAwQgAwQgAwQgAwQgAwQgAwQgAwQgAwQgAwQgAwQgC4sAuECB823teTAAAAAElFTkSuQmCC";

	public void testContentIconAndDownload() {
		catchDownloads();
		// The data URL decodes "%20" to a space, so the content is "hello m14": 9 bytes of
		// text/plain, with the extension taken from the name.
		withSession(() -> createAsset(unique("/m14_"), "hello.txt", null, false, "data:text/plain,hello%20m14",
				a -> a.resolve(asset -> check(() -> {
					assertTrue(asset.hasContent());
					assertEquals(9, asset.content().size());
					assertEquals("txt", asset.content().fileExtension());
					assertEquals("text/plain", asset.type().name());
					get(asset.contentURL(), r -> {
						assertEquals("hello m14", r.getText());
						get(asset.attachmentContentURL(), r2 -> {
							// Unlike contentURL, the attachment URL marks the response as an
							// attachment.
							assertTrue(r2.getHeader("Content-Disposition").startsWith("attachment"));
							get(a.iconURL(32), icon -> {
								assertEquals(200, icon.getStatusCode());
								assertEquals("image/png", icon.getHeader("Content-Type"));
								asset.download();
								get(lastDownload(), d -> {
									assertEquals("hello m14", d.getText());
									// The download names the file after the asset.
									assertTrue(d.getHeader("Content-Disposition").contains("attachment; filename=\"hello.txt\""));
									refusals(asset.inlineContentURL());
								});
							});
						});
					});
				}))));
	}

	/**
	 * Content is refused without the session, and for an asset that does not exist.
	 */
	private void refusals(String url) {
		get(url.replaceAll("_skey=[^&]*", "_skey=none"), noSession -> get(RemoteServer.contentUrl(-1, 0), missing -> {
			// Replacing the _skey parameter's value drops the session, so the server answers 401;
			// content id -1 matches no asset, so 404.
			assertEquals(401, noSession.getStatusCode());
			assertEquals(404, missing.getStatusCode());
			finishTest();
		}));
	}

	public void testImagePyramid() {
		withSession(() -> createAsset(unique("/m14_p"), "blue.png", null, false, "data:image/png;base64," + PNG, a -> {
			new AssetImagePyramidRef(a).resolve(p -> check(() -> {
				assertEquals(256, p.tileWidth());
				// Each level halves the width: 600, 300, 150, so level 2 has scale 0.25.
				assertEquals(3, p.nbLevels());
				assertEquals(600, p.levelZeroWidth());
				assertEquals(400, p.levelZeroHeight());
				assertEquals(150, p.level(2).width());
				assertEquals(0.25, p.level(2).scale(), 0);
				// Pixel (599, 399) falls in the third column of 256-pixel tiles, which starts at
				// 512 and is 600 - 512 = 88 wide.
				Tile corner = p.level(0).tile(599, 399);
				assertEquals(512, corner.x());
				assertEquals(88, corner.width());
				new TileQuery(a, 0, new Region(0, 0, 600, 400)).send(ts -> check(() -> {
					// The whole image at level 0 is 3 columns (0, 256, 512) by 2 rows (0, 256),
					// giving 6 tiles. The last tile is 88 wide and 400 - 256 = 144 high.
					assertEquals(6, ts.tiles().size());
					Tile last = ts.tiles().get(5);
					assertEquals(512, last.x());
					assertEquals(256, last.y());
					assertEquals(88, last.width());
					assertEquals(144, last.height());
					get(last.image().path(), tile -> {
						assertEquals(200, tile.getStatusCode());
						assertEquals("image/png", tile.getHeader("Content-Type"));
						notAnImage();
					});
				}));
			}));
		}));
	}

	private void notAnImage() {
		createAsset(unique("/m14_t"), "t.txt", null, false, "data:,text",
				t -> new AssetImagePyramidRef(t).resolve(none -> check(() -> {
					// A text asset has no pyramid, so resolve yields null rather than an error.
					assertNull(none);
					finishTest();
				})));
	}

}
