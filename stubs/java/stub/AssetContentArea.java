package stub;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Stands in for what the browser loads of an asset by itself (GET "content", "icon" and "tile",
 * see StubServer) and for the image pyramids of image content (asset.image.pyramid.describe and
 * .query): level 0 is the image itself, each next level half the size, down to one tile.
 */
public class AssetContentArea implements Area {

	public static final int TILE = 256;

	@Override
	public void declare(Services services) {
		services.addResource("content", new Resource() {
			@Override
			public void get(GetCall call) throws Exception {
				Assets.Asset a = asset(call);
				if (a.content == null) {
					throw ServiceException.notFound("The asset " + a.id + " has no content");
				}
				Assets.Content c = a.content;
				String name = a.name;
				if (name == null) {
					name = "asset_" + a.id + (c.extension() == null ? "" : "." + c.extension());
				}
				call.send(new StubFile(name, c.file.mimeType, c.file.data));
			}
		});
		services.addResource("icon", new Resource() {
			@Override
			public void get(GetCall call) throws Exception {
				Assets.Asset a = asset(call);
				BufferedImage img = image(a);
				int size = (int) call.longParameter("size", -1);
				if (img == null) {
					int s = size <= 0 ? 32 : size;
					img = new BufferedImage(s, s, BufferedImage.TYPE_INT_RGB);
					Graphics2D g = img.createGraphics();
					g.setColor(Color.WHITE);
					g.fillRect(0, 0, s, s);
					g.setColor(a.collection ? Color.ORANGE : Color.GRAY);
					g.drawRect(s / 8, s / 16, s * 3 / 4, s * 7 / 8);
					g.dispose();
				} else if (size > 0) {
					double f = Math.min(1, (double) size / Math.max(img.getWidth(), img.getHeight()));
					img = scale(img, f, 0, 0, (int) Math.ceil(img.getWidth() * f), (int) Math.ceil(img.getHeight() * f));
				}
				call.send(png("icon_" + a.id + ".png", img));
			}
		});
		services.addResource("tile", new Resource() {
			@Override
			public void get(GetCall call) throws Exception {
				Assets.Asset a = asset(call);
				BufferedImage img = pyramidImage(a);
				int zoom = (int) call.longParameter("zoom", 0);
				long x = call.longParameter("x", 0), y = call.longParameter("y", 0);
				double f = Math.pow(0.5, zoom);
				int w = level(img.getWidth(), zoom), h = level(img.getHeight(), zoom);
				if (zoom < 0 || zoom >= levels(img) || x < 0 || y < 0 || x >= w || y >= h) {
					throw ServiceException.notFound("No such tile");
				}
				call.send(png("tile.png", scale(img, f, (int) x, (int) y, (int) Math.min(TILE, w - x), (int) Math.min(TILE, h - y))));
			}
		});
		services.add("asset.image.pyramid.describe", new Service() {
			@Override
			public void execute(Call call) throws Exception {
				BufferedImage img = pyramidImage(asset(call));
				XmlOut w = call.result().push("pyramid");
				w.push("tile").add("width", TILE).add("height", TILE).pop().push("zoom");
				for (int z = 0; z < levels(img); z++) {
					w.push("level", "zoom", String.valueOf(z)).add("width", level(img.getWidth(), z))
							.add("height", level(img.getHeight(), z)).add("scale", Math.pow(0.5, z)).pop();
				}
				w.pop().pop();
			}
		});
		services.add("asset.image.pyramid.query", new Service() {
			@Override
			public void execute(Call call) throws Exception {
				BufferedImage img = pyramidImage(asset(call));
				Args a = call.args();
				int zoom = a.intValue("zoom", 0);
				if (zoom < 0 || zoom >= levels(img)) {
					throw ServiceException.args("No zoom level " + zoom);
				}
				long w = level(img.getWidth(), zoom), h = level(img.getHeight(), zoom);
				long rx = Math.max(0, a.longValue("region/x")), ry = Math.max(0, a.longValue("region/y"));
				long rx2 = Math.min(w, rx + a.longValue("region/width")), ry2 = Math.min(h, ry + a.longValue("region/height"));
				call.result().push("pyramid");
				for (long y = ry / TILE * TILE; y < ry2; y += TILE) {
					for (long x = rx / TILE * TILE; x < rx2; x += TILE) {
						call.result().push("tile").add("x", x).add("y", y).add("width", Math.min(TILE, w - x))
								.add("height", Math.min(TILE, h - y)).pop();
					}
				}
				call.result().pop();
			}
		});
	}

	private static Assets.Asset asset(GetCall call) throws ServiceException {
		return call.state(Assets.class).existing(call.longParameter("id", -1), (int) call.longParameter("version", 0));
	}

	private static Assets.Asset asset(Call call) throws ServiceException {
		return call.state(Assets.class).existing(call.args().longValue("id"), call.args().intValue("id/@version", 0));
	}

	/**
	 * The content as an image, or null if it is none.
	 */
	static BufferedImage image(Assets.Asset a) throws IOException {
		if (a.content == null || !a.content.file.mimeType.startsWith("image/")) {
			return null;
		}
		return ImageIO.read(new ByteArrayInputStream(a.content.file.data));
	}

	private static BufferedImage pyramidImage(Assets.Asset a) throws Exception {
		BufferedImage img = image(a);
		if (img == null) {
			throw new ServiceException("The asset " + a.id + " has no image content");
		}
		return img;
	}

	private static int levels(BufferedImage img) {
		int n = 1;
		while (level(Math.max(img.getWidth(), img.getHeight()), n - 1) > TILE) {
			n++;
		}
		return n;
	}

	private static int level(int size, int zoom) {
		return (int) Math.max(1, Math.ceil(size * Math.pow(0.5, zoom)));
	}

	/**
	 * The region (x, y, w, h) of the image scaled by f.
	 */
	private static BufferedImage scale(BufferedImage img, double f, int x, int y, int w, int h) {
		BufferedImage r = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = r.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(img, -x, -y, (int) Math.ceil(img.getWidth() * f), (int) Math.ceil(img.getHeight() * f), null);
		g.dispose();
		return r;
	}

	static StubFile png(String name, BufferedImage img) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return new StubFile(name, "image/png", out.toByteArray());
	}
}
