package stub;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * A geo shape of the stand-in (an asset's shape, a search shape, a gazetteer feature's point): read
 * from a "geoshape" element as the library saves it (@type; point{latitude, longitude}*, or nested
 * geoshape elements for a compound), written as the server describes it (bounds, and degrees as
 * text and @dd), and compared for the "geoshape" clauses of queries. Coordinates are decimal
 * degrees (latitude, longitude), without wrapping at the date line; a margin grows a shape to its
 * bounding box widened by that many metres.
 */
public class Shape {

	private static final double METRES_PER_DEGREE = 111320;

	final String type;
	final List<double[]> points = new ArrayList<double[]>();
	final List<Shape> parts = new ArrayList<Shape>();

	Shape(String type) {
		this.type = type;
	}

	static Shape rectangle(double south, double west, double north, double east) {
		Shape s = new Shape("rectangle");
		s.points.add(new double[] { south, west });
		s.points.add(new double[] { north, east });
		return s;
	}

	public static Shape parse(Args ge) throws ServiceException {
		Shape s = new Shape(ge.value("@type", ""));
		if (s.type.equals("compound")) {
			for (Args p : ge.elements("geoshape")) {
				s.parts.add(parse(p));
			}
			return s;
		}
		if (!s.type.matches("point|polyline|polygon|rectangle")) {
			throw ServiceException.args("Unknown geoshape type: '" + s.type + "'");
		}
		for (Args p : ge.elements("point")) {
			s.points.add(new double[] { degrees(p, "latitude", 90), degrees(p, "longitude", 180) });
		}
		int n = s.points.size();
		if (n == 0 || (s.type.equals("point") && n != 1) || (s.type.equals("rectangle") && n != 2)) {
			throw ServiceException.args("A geoshape of type " + s.type + " cannot have " + n + " point(s)");
		}
		return s;
	}

	private static double degrees(Args p, String name, double max) throws ServiceException {
		String v = p.value(name + "/@dd", p.value(name));
		try {
			double d = Double.parseDouble(v.trim());
			if (Math.abs(d) <= max) {
				return d;
			}
		} catch (RuntimeException e) {
		}
		throw ServiceException.args("Bad " + name + ": " + v);
	}

	/**
	 * The geoshape element.
	 */
	public void describe(XmlOut w) {
		w.push("geoshape", "type", type);
		double[] b = bounds();
		w.push("bounds").add("north", b[2]).add("south", b[0]).add("east", b[3]).add("west", b[1]).pop();
		for (double[] p : points) {
			w.push("point").add("latitude", new String[] { "dd", String.valueOf(p[0]) }, p[0])
					.add("longitude", new String[] { "dd", String.valueOf(p[1]) }, p[1]).pop();
		}
		for (Shape s : parts) {
			s.describe(w);
		}
		w.pop();
	}

	/**
	 * South, west, north, east; null for a compound of nothing.
	 */
	public double[] bounds() {
		double[] b = null;
		for (double[] p : all()) {
			b = b == null ? new double[] { p[0], p[1], p[0], p[1] }
					: new double[] { Math.min(b[0], p[0]), Math.min(b[1], p[1]), Math.max(b[2], p[0]),
							Math.max(b[3], p[1]) };
		}
		return b;
	}

	private List<double[]> all() {
		List<double[]> r = new ArrayList<double[]>(points);
		for (Shape s : parts) {
			r.addAll(s.all());
		}
		return r;
	}

	/**
	 * The bounding box widened by the margin on all sides.
	 */
	Shape grow(long metres) {
		double[] b = bounds();
		double dlat = metres / METRES_PER_DEGREE;
		double dlon = dlat / Math.max(0.01, Math.cos(Math.toRadians(Math.max(Math.abs(b[0]), Math.abs(b[2])))));
		return rectangle(Math.max(-90, b[0] - dlat), Math.max(-180, b[1] - dlon), Math.min(90, b[2] + dlat),
				Math.min(180, b[3] + dlon));
	}

	/**
	 * Whether the point lies in the shape (on its edge only if inclusive): in a rectangle or
	 * polygon, on a polyline, or at a point.
	 */
	public boolean contains(double lat, double lon, boolean inclusive) {
		for (Shape s : parts) {
			if (s.contains(lat, lon, inclusive)) {
				return true;
			}
		}
		if (type.equals("rectangle")) {
			double[] b = bounds();
			return inclusive ? lat >= b[0] && lat <= b[2] && lon >= b[1] && lon <= b[3]
					: lat > b[0] && lat < b[2] && lon > b[1] && lon < b[3];
		}
		boolean edge = false;
		for (double[][] e : edges()) {
			edge |= onSegment(e[0], e[1], lat, lon);
		}
		if (edge || type.equals("point")) {
			return inclusive && (edge || (points.get(0)[0] == lat && points.get(0)[1] == lon));
		}
		boolean in = false;
		if (type.equals("polygon")) {
			for (double[][] e : edges()) {
				if ((e[0][0] > lat) != (e[1][0] > lat)
						&& lon < (e[1][1] - e[0][1]) * (lat - e[0][0]) / (e[1][0] - e[0][0]) + e[0][1]) {
					in = !in;
				}
			}
		}
		return in;
	}

	private List<double[][]> edges() {
		List<double[][]> es = new ArrayList<double[][]>();
		List<double[]> ps = points;
		if (type.equals("rectangle")) {
			double[] b = bounds();
			ps = new ArrayList<double[]>();
			ps.add(new double[] { b[0], b[1] });
			ps.add(new double[] { b[0], b[3] });
			ps.add(new double[] { b[2], b[3] });
			ps.add(new double[] { b[2], b[1] });
		}
		for (int i = 0; i + 1 < ps.size(); i++) {
			es.add(new double[][] { ps.get(i), ps.get(i + 1) });
		}
		if (ps.size() > 2 && !type.equals("polyline")) {
			es.add(new double[][] { ps.get(ps.size() - 1), ps.get(0) });
		}
		return es;
	}

	private static boolean onSegment(double[] a, double[] b, double lat, double lon) {
		double cross = (b[0] - a[0]) * (lon - a[1]) - (b[1] - a[1]) * (lat - a[0]);
		return Math.abs(cross) < 1e-9 && lat >= Math.min(a[0], b[0]) && lat <= Math.max(a[0], b[0])
				&& lon >= Math.min(a[1], b[1]) && lon <= Math.max(a[1], b[1]);
	}

	private static boolean cross(double[][] e, double[][] f) {
		return side(e, f[0]) * side(e, f[1]) < 0 && side(f, e[0]) * side(f, e[1]) < 0;
	}

	private static double side(double[][] e, double[] p) {
		return Math.signum((e[1][0] - e[0][0]) * (p[1] - e[0][1]) - (e[1][1] - e[0][1]) * (p[0] - e[0][0]));
	}

	/**
	 * Whether the shapes share a point: a vertex of one in the other, or crossing edges.
	 */
	public boolean intersects(Shape q, boolean inclusive) {
		if (!parts.isEmpty()) {
			for (Shape s : parts) {
				if (s.intersects(q, inclusive)) {
					return true;
				}
			}
			return false;
		}
		if (!q.parts.isEmpty()) {
			return q.intersects(this, inclusive);
		}
		for (double[] p : points) {
			if (q.contains(p[0], p[1], inclusive)) {
				return true;
			}
		}
		for (double[] p : q.points) {
			if (contains(p[0], p[1], inclusive)) {
				return true;
			}
		}
		for (double[][] e : edges()) {
			for (double[][] f : q.edges()) {
				if (cross(e, f)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Whether the shape lies within q: each of its vertices in q and no edge crossing q's.
	 */
	public boolean inside(Shape q, boolean inclusive) {
		for (Shape s : parts) {
			if (!s.inside(q, inclusive)) {
				return false;
			}
		}
		for (double[] p : points) {
			if (!q.contains(p[0], p[1], inclusive)) {
				return false;
			}
		}
		for (double[][] e : edges()) {
			for (Shape r : q.parts.isEmpty() ? Collections.singletonList(q) : q.parts) {
				for (double[][] f : r.edges()) {
					if (cross(e, f)) {
						return false;
					}
				}
			}
		}
		return true;
	}

	/**
	 * Whether the shape matches q: "intersects", "inside", "outside" or "covers" (q inside it).
	 */
	public boolean matches(String match, Shape q, boolean inclusive) {
		switch (match) {
		case "inside":
			return inside(q, inclusive);
		case "outside":
			return !intersects(q, !inclusive);
		case "covers":
			return q.inside(this, inclusive);
		default:
			return intersects(q, inclusive);
		}
	}

	/**
	 * The shape given to the client for a map: null if it misses the clip rectangle (as are its
	 * parts that miss it); otherwise without the points closer to the last one kept than the
	 * resolution. Points, rectangles and shapes of at most min-points (or two) points keep all.
	 */
	public Shape reduced(Args clip, Args resolution) throws ServiceException {
		Shape r = new Shape(type);
		for (Shape s : parts) {
			Shape p = s.reduced(clip, resolution);
			if (p != null) {
				r.parts.add(p);
			}
		}
		Shape c = clip == null ? null
				: rectangle(number(clip, "south"), number(clip, "west"), number(clip, "north"), number(clip, "east"));
		if (c != null && !intersects(c, true)) {
			return null;
		}
		double rlat = resolution == null ? 0 : number(resolution, "latitude");
		double rlon = resolution == null ? 0 : number(resolution, "longitude");
		int min = resolution == null ? 0 : resolution.intValue("min-points", 0);
		boolean fixed = type.matches("point|rectangle") || points.size() <= Math.max(min, 2);
		for (double[] p : points) {
			double[] last = r.points.isEmpty() ? null : r.points.get(r.points.size() - 1);
			if (fixed || last == null || Math.abs(p[0] - last[0]) >= rlat || Math.abs(p[1] - last[1]) >= rlon) {
				r.points.add(p);
			}
		}
		return r.points.isEmpty() && r.parts.isEmpty() ? null : r;
	}

	private static double number(Args a, String name) throws ServiceException {
		try {
			return Double.parseDouble(a.required(name).trim());
		} catch (NumberFormatException e) {
			throw ServiceException.args("Argument '" + name + "' is not a number");
		}
	}

	/**
	 * Parses the rest of a query's "geoshape MATCH inclusive|exclusive SHAPE [margin M]" clause,
	 * where SHAPE is "point (lat,lon)", "rectangle|polygon|polyline [(lat,lon),...]", "asset id N"
	 * (that asset's shape) or "asset (WHERE)" (the shapes of the assets selected).
	 */
	static Where where(Where.Parser p) throws ServiceException {
		final String match = p.next().toLowerCase();
		final String boundary = p.next().toLowerCase();
		if (!match.matches("inside|outside|intersects|covers") || !boundary.matches("inclusive|exclusive")) {
			throw p.error();
		}
		final Shape literal;
		long id = 0;
		Where sub = null;
		if (p.accept("asset")) {
			literal = null;
			if (p.accept("id")) {
				id = (long) coordinate(p, p.next(), 0, Long.MAX_VALUE);
			} else {
				p.expect("(");
				sub = p.or();
				p.expect(")");
			}
		} else {
			literal = new Shape(p.next().toLowerCase());
			boolean list = !literal.type.equals("point");
			if (!literal.type.matches("point|polyline|polygon|rectangle") || (list && !p.accept("["))) {
				throw p.error();
			}
			do {
				p.expect("(");
				String[] ll = p.next().split(",");
				if (ll.length != 2) {
					throw p.error();
				}
				literal.points.add(new double[] { coordinate(p, ll[0], -90, 90), coordinate(p, ll[1], -180, 180) });
				p.expect(")");
			} while (list && p.accept(","));
			if ((list && !p.accept("]")) || (literal.type.equals("rectangle") && literal.points.size() != 2)) {
				throw p.error();
			}
		}
		final long margin = p.accept("margin") ? (long) coordinate(p, p.next(), 0, Long.MAX_VALUE) : 0;
		final long asset = id;
		final Where assets = sub;
		return new Where() {
			@Override
			boolean eval(Assets s, Assets.Asset a, Set<Long> v) throws ServiceException {
				Shape q = literal;
				if (asset != 0) {
					Assets.Asset o = s.get(asset);
					q = o == null ? null : o.geoshape;
				} else if (assets != null) {
					q = new Shape("compound");
					for (Assets.Asset o : s.query(null)) {
						if (o.geoshape != null && assets.eval(s, o, v)) {
							q.parts.add(o.geoshape);
						}
					}
				}
				if (a.geoshape == null || q == null || q.bounds() == null) {
					return false;
				}
				return a.geoshape.matches(match, margin == 0 ? q : q.grow(margin), boundary.equals("inclusive"));
			}
		};
	}

	private static double coordinate(Where.Parser p, String t, double min, double max) throws ServiceException {
		try {
			double d = Double.parseDouble(t.trim());
			if (d >= min && d <= max) {
				return d;
			}
		} catch (NumberFormatException e) {
		}
		throw p.error();
	}
}
