package stub;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stands in for the server's services that hand assets out as files, which the desktop agent
 * (see AgentServlet) calls for its download tasks: an asset's content (asset.content.get), an
 * archive of the assets a query selects (asset.archive.create: a zip of their contents and
 * descriptions) and a shapefile of them (geo.shapefile.create.assets: a zip of .shp, .shx and
 * .dbf with the asset id and name of each, and its shape (Shape) if it is of the geometry asked
 * for, else a null shape). Each gives its file as the request's output.
 */
public class TransferArea implements Area {

	@Override
	public void declare(Services services) {
		services.add("asset.content.get", new Service() {
			@Override
			public void execute(Call call) throws Exception {
				Assets.Asset a = call.state(Assets.class).existing(call.args().longValue("id"),
						call.args().intValue("id/@version", 0));
				if (a.content == null) {
					throw ServiceException.notFound("The asset " + a.id + " has no content");
				}
				StubFile c = a.content.file;
				call.addOutput(new StubFile(a.name == null ? c.name : a.name, c.mimeType, c.data));
			}
		}).describe("The content of an asset, as the output.").arg("id", "asset", 1, 1, "The asset (@version).");
		services.add("asset.archive.create", new Service() {
			@Override
			public void execute(Call call) throws Exception {
				Args a = call.args();
				if (!a.value("format", "zip").equals("zip")) {
					throw ServiceException.args("Unsupported archive format: " + a.value("format"));
				}
				Assets assets = call.state(Assets.class);
				List<Assets.Asset> all = assets.query(a.value("where"));
				String prefix = a.value("remove-path-prefix", "");
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				long size = 0;
				try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
					zip.setLevel(a.intValue("clevel", 6));
					for (Assets.Asset asset : all) {
						String path = Namespaces.child(asset.namespace, asset.name == null ? String.valueOf(asset.id) : asset.name);
						path = path.startsWith(prefix) ? path.substring(prefix.length()) : path;
						path = path.replaceFirst("^/+", "")
								+ (a.booleanValue("include-version-number", false) ? "." + asset.version : "");
						if (a.booleanValue("content", true) && asset.content != null) {
							entry(zip, path, asset.content.file.data);
							size += asset.content.file.data.length;
						}
						if (a.booleanValue("metadata", true)) {
							XmlOut w = new XmlOut();
							assets.describe(w, asset, call.session().actor(), false, false);
							entry(zip, path + ".xml", w.toString().getBytes(StandardCharsets.UTF_8));
						}
					}
				}
				call.result().add("count", all.size()).add("size", size);
				call.addOutput(new StubFile("assets.zip", "application/zip", bytes.toByteArray()));
			}
		}).describe("An archive (zip) of the contents and descriptions of the assets selected, as the output.");
		services.add("geo.shapefile.create.assets", new Service() {
			@Override
			public void execute(Call call) throws Exception {
				List<Assets.Asset> all = call.state(Assets.class).query(call.args().value("where"));
				String[] types = { "null", "point", "line", "polygon" };
				int type = Arrays.asList(types).indexOf(call.args().value("geometry", "point"));
				if (type < 0) {
					throw ServiceException.args("Unknown geometry: " + call.args().value("geometry"));
				}
				String kind = new String[] { "", "point", "polyline", "polygon" }[type];
				type = new int[] { 0, 1, 3, 5 }[type];
				int n = all.size();
				List<ByteBuffer> records = new ArrayList<ByteBuffer>();
				Shape shapes = new Shape("compound");
				int length = 100;
				for (Assets.Asset asset : all) {
					Shape s = asset.geoshape != null && asset.geoshape.type.equals(kind) ? asset.geoshape : null;
					if (s != null) {
						shapes.parts.add(s);
					}
					records.add(record(s, type));
					length += 8 + records.get(records.size() - 1).capacity();
				}
				ByteBuffer shp = header(length, type, shapes.bounds()), shx = header(100 + 8 * n, type, shapes.bounds());
				ByteBuffer dbf = ByteBuffer.allocate(97 + 147 * n + 1).order(ByteOrder.LITTLE_ENDIAN);
				dbf.put((byte) 3).put(new byte[] { 100, 1, 1 }).putInt(n).putShort((short) 97).putShort((short) 147);
				dbf.position(32);
				field(dbf, "ID", 'N', 18);
				field(dbf, "NAME", 'C', 128);
				dbf.put((byte) 0x0d);
				for (int i = 0; i < n; i++) {
					ByteBuffer r = records.get(i);
					shx.order(ByteOrder.BIG_ENDIAN).putInt(shp.position() / 2).putInt(r.capacity() / 2);
					shp.order(ByteOrder.BIG_ENDIAN).putInt(i + 1).putInt(r.capacity() / 2).put(r.array());
					Assets.Asset asset = all.get(i);
					dbf.put((byte) ' ').put(pad(String.valueOf(asset.id), 18, true))
							.put(pad(asset.name == null ? "" : asset.name, 128, false));
				}
				dbf.put((byte) 0x1a);
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
					entry(zip, "assets.shp", shp.array());
					entry(zip, "assets.shx", shx.array());
					entry(zip, "assets.dbf", dbf.array());
				}
				call.result().add("count", n);
				call.addOutput(new StubFile("assets.zip", "application/zip", bytes.toByteArray()));
			}
		}).describe("A shapefile (zip of .shp, .shx and .dbf) of the assets selected, as the output.");
	}

	private static void entry(ZipOutputStream zip, String name, byte[] data) throws Exception {
		zip.putNextEntry(new ZipEntry(name));
		zip.write(data);
		zip.closeEntry();
	}

	/**
	 * The 100-byte header of a .shp or .shx file of the given length and shape type, and the
	 * bounds (south, west, north, east; null: empty) of its shapes, positioned after it.
	 */
	private static ByteBuffer header(int length, int type, double[] bounds) {
		ByteBuffer b = ByteBuffer.allocate(length).order(ByteOrder.BIG_ENDIAN);
		b.putInt(9994).position(24);
		b.putInt(length / 2).order(ByteOrder.LITTLE_ENDIAN).putInt(1000).putInt(type);
		if (bounds != null) {
			b.putDouble(bounds[1]).putDouble(bounds[0]).putDouble(bounds[3]).putDouble(bounds[2]);
		}
		b.position(100);
		return b;
	}

	/**
	 * The content of a record of the shape type (little-endian; x is the longitude): the shape
	 * (a polygon's ring closed), or a null shape if none.
	 */
	private static ByteBuffer record(Shape s, int type) {
		List<double[]> ps = new ArrayList<double[]>(s == null ? new ArrayList<double[]>() : s.points);
		if (type == 5 && !ps.isEmpty() && !Arrays.equals(ps.get(0), ps.get(ps.size() - 1))) {
			ps.add(ps.get(0));
		}
		ByteBuffer r = ByteBuffer.allocate(s == null ? 4 : type == 1 ? 20 : 48 + 16 * ps.size());
		r.order(ByteOrder.LITTLE_ENDIAN).putInt(s == null ? 0 : type);
		if (s != null && type != 1) {
			double[] b = s.bounds();
			r.putDouble(b[1]).putDouble(b[0]).putDouble(b[3]).putDouble(b[2]).putInt(1).putInt(ps.size()).putInt(0);
		}
		for (double[] p : ps) {
			r.putDouble(p[1]).putDouble(p[0]);
		}
		return r;
	}

	private static void field(ByteBuffer dbf, String name, char type, int length) {
		dbf.put(Arrays.copyOf(name.getBytes(StandardCharsets.ISO_8859_1), 11)).put((byte) type).putInt(0)
				.put((byte) length).put((byte) 0).put(new byte[14]);
	}

	/**
	 * A value padded with spaces to the length (on the left if right-aligned).
	 */
	private static byte[] pad(String s, int length, boolean right) {
		byte[] b = s.getBytes(StandardCharsets.ISO_8859_1);
		byte[] r = new byte[length];
		Arrays.fill(r, (byte) ' ');
		int n = Math.min(b.length, length);
		System.arraycopy(b, 0, r, right ? length - n : 0, n);
		return r;
	}
}
