/*
 * Maps filter type names to factories that rebuild filters from saved XML. The four default types
 * are registered lazily on the first create call, and add can register more types.
 */
package arc.mf.model.asset.geo;

import arc.mf.client.xml.XmlElement;

import java.util.HashMap;
import java.util.Map;

public class GeoSpatialFilterRegistry {
	
	private static Map<String, GeoSpatialFilterFactory> _fs;
	private static boolean _init = false;
	
	static {
        _fs = new HashMap<String, GeoSpatialFilterFactory>();
	}

	/**
	 * Runs once, and _init is set only after all four defaults are added. If add has already
	 * registered one of these names before the first create, this step throws.
	 */
	private static void initialize(){
		
		if(_init){
			return;
		}
		
		//Include defaults
		
		//shape
		
		add(GeoShapeSpatialFilter.TYPE, new GeoSpatialFilterFactory(){

			public GeoSpatialFilter create(XmlElement xe) throws Throwable {
				return new GeoShapeSpatialFilter(xe);
			}
			
		});
		
		//asset
		
		add("asset", new GeoSpatialFilterFactory(){

			public GeoSpatialFilter create(XmlElement xe) throws Throwable {
				return new GeoAssetSpatialFilter(xe);
			}
			
		});
		
		//query
		
		add(GeoQuerySpatialFilter.TYPE, new GeoSpatialFilterFactory(){

			public GeoSpatialFilter create(XmlElement xe) throws Throwable {
				return new GeoQuerySpatialFilter(xe);
			}
			
		});
		
		//namespace
		
		add(GeoNamespaceSpatialFilter.TYPE, new GeoSpatialFilterFactory(){
			
			public GeoSpatialFilter create(XmlElement xe) throws Throwable {
				return new GeoNamespaceSpatialFilter(xe);
			}
			
		});
		
		_init = true;
	}
	
	public static void add(String type, GeoSpatialFilterFactory f){

		// A duplicate type name raises an AssertionError instead of replacing the earlier factory.
		if(_fs.containsKey(type)){
			throw new AssertionError("Geo Search Filter type already registered: " + type);
		}
	
		_fs.put(type, f);
	}
	
	public static GeoSpatialFilter create(String type, XmlElement xe) throws Throwable {
		
		initialize();
		
		GeoSpatialFilterFactory f = _fs.get(type);
		
		// An unknown type gives null rather than an error.
		if(f == null){
			return null;
		}
		
		return f.create(xe);
	}
	
}
