package stub;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Stands in for a tiled map server that the world maps use (an outside program, named by the
 * application property geoservices.mapserver.*): its description as JSON, or JSONP when a callback
 * is named ("?f=json&callback=NAME": name, extent, tile size and levels of detail of a whole-world
 * map in degrees), and its tiles ("/tile/LEVEL/ROW/COLUMN"), all blank.
 */
public class MapServer extends HttpServlet {

	private static final long serialVersionUID = 1L;

	private static final int TILE = 256;
	private static final int LEVELS = 3;
	private static final int DPI = 96;

	/**
	 * Degrees per pixel at the level: the world is two tiles wide at level 0.
	 */
	private static double resolution(int level) {
		return 360.0 / (2 * TILE) / (1 << level);
	}

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		String path = req.getPathInfo() == null ? "" : req.getPathInfo();
		if (path.startsWith("/tile/")) {
			tile(path.substring(6).split("/"), resp);
			return;
		}
		if ((!path.isEmpty() && !path.equals("/")) || !"json".equals(req.getParameter("f"))) {
			resp.sendError(HttpServletResponse.SC_NOT_FOUND, "Only the description (f=json) and tiles are served");
			return;
		}
		StringBuilder lods = new StringBuilder();
		for (int l = 0; l < LEVELS; l++) {
			double r = resolution(l);
			lods.append(l == 0 ? "" : ",").append(String.format(Locale.ROOT,
					"{\"level\":%d,\"resolution\":%s,\"scale\":%.1f}", l, r, r * 111319.49 * DPI / 0.0254));
		}
		String json = "{\"mapName\":\"Blank world\",\"description\":\"A blank map of the world\","
				+ "\"fullExtent\":{\"xmin\":-180,\"ymin\":-90,\"xmax\":180,\"ymax\":90},"
				+ "\"tileInfo\":{\"rows\":" + TILE + ",\"cols\":" + TILE + ",\"dpi\":" + DPI
				+ ",\"spatialReference\":{\"wkid\":4326},\"origin\":{\"x\":-180,\"y\":90},\"lods\":[" + lods + "]}}";
		String callback = req.getParameter("callback");
		if (callback != null && !callback.matches("[A-Za-z_$][\\w$.]*")) {
			resp.sendError(HttpServletResponse.SC_BAD_REQUEST, "Bad callback name");
			return;
		}
		send(resp, callback == null ? "application/json" : "application/javascript",
				(callback == null ? json : callback + "(" + json + ");").getBytes(StandardCharsets.UTF_8));
	}

	private static void tile(String[] lrc, HttpServletResponse resp) throws IOException {
		try {
			int level = Integer.parseInt(lrc[0]);
			long row = Long.parseLong(lrc[1]), col = Long.parseLong(lrc[2]);
			if (lrc.length == 3 && level >= 0 && level < LEVELS && row >= 0 && col >= 0
					&& col * TILE * resolution(level) < 360 && row * TILE * resolution(level) < 180) {
				BufferedImage img = new BufferedImage(TILE, TILE, BufferedImage.TYPE_INT_RGB);
				Graphics2D g = img.createGraphics();
				g.setColor(Color.WHITE);
				g.fillRect(0, 0, TILE, TILE);
				g.dispose();
				send(resp, "image/png", AssetContentArea.png("tile.png", img).data);
				return;
			}
		} catch (RuntimeException e) {
		}
		resp.sendError(HttpServletResponse.SC_NOT_FOUND, "No such tile");
	}

	private static void send(HttpServletResponse resp, String type, byte[] b) throws IOException {
		resp.setContentType(type);
		resp.setContentLength(b.length);
		resp.getOutputStream().write(b);
	}
}
