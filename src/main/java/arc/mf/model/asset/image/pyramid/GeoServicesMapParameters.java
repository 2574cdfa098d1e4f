/*
 * Holds the tiling description of a map server, read from its JSON map info. load stores the base
 * URL, requests baseUrl?f=json&callback= and hands the parsed parameters to a callback; after an
 * 8-second timeout it shows a warning dialog and passes null instead. parse may also be called
 * directly with an already fetched object. Every accessor returns the default zero or null until
 * parse has run, and the level-of-detail list parse builds is unmodifiable.
 */
package arc.mf.model.asset.image.pyramid;

import arc.gui.gwt.widget.HTML;
import arc.gui.gwt.widget.dialog.Dialog;
import arc.gui.util.Callback;
import arc.gui.util.JSONRequest;
import arc.gui.util.JSONRequestHandler;

import com.google.gwt.core.client.JavaScriptObject;
import com.google.gwt.json.client.JSONArray;
import com.google.gwt.json.client.JSONObject;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.user.client.Timer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GeoServicesMapParameters {

    private String _name;
    private String _description;
    private String _baseUrl;
    private int _tileHeight;
    private int _tileWidth; 
    private int _dpi;
    private int _wkid;
    private double _xmin;
    private double _ymin;
    private double _xmax;
    private double _ymax;
    private double _xorigin;
    private double _yorigin;
    private List<LevelOfDetail> _lods;

    /**
     * One level of detail from the lods array, with its level number, map units per pixel and
     * scale, each parsed from the JSON value's text.
     */
    public static class LevelOfDetail { 
        private int _level;
        private double _resolution;
        private double _scale;

        public LevelOfDetail(JSONObject o) {
            _level = Integer.parseInt(o.get("level").toString());
            _resolution = Double.parseDouble(o.get("resolution").toString());
            _scale = Double.parseDouble(o.get("scale").toString());
        }

        public int level() {
            return _level;
        }

        public double resolution() {
            return _resolution;
        }

        public double scale() {
            return _scale;
        }
    }

    public void load(String url, final Callback<GeoServicesMapParameters> loaded) {
        _baseUrl = url;

        final String mapInfoUrl = _baseUrl+"?f=json&callback=";

        // timeout
        final boolean[] timedOut = { false };
        final Timer timeoutTimer = new Timer() {
            @Override
            public void run() {
                timedOut[0] = true;

                Dialog.warn(
                    "Map Server Error",
                    new HTML("The map server URL<br/><p><code>"+SafeHtmlUtils.htmlEscape(mapInfoUrl)+"</code></p>"+
                             "does not appear to be returning a correctly formatted response. "+
                             "Please check the URL."),
                    450, 200, null);

                // Null tells the caller that loading failed.
                loaded.execute(null);
            }
        };
        // The delay is 8000 ms; the timer fires once unless the response arrives first and cancels
        // it.
        timeoutTimer.schedule(8000);

        // load
        JSONRequest.get(
            mapInfoUrl, 
            new JSONRequestHandler() {
                public void onRequestComplete(JavaScriptObject json) { 
                    // Cancelling first stops a later timeout from also reporting failure. A
                    // response that arrives after the timeout is ignored, because the caller has
                    // already been given null.
                    timeoutTimer.cancel();
                    if (timedOut[0]) {
                        return;
                    }

                    parse(new JSONObject(json));

                    loaded.execute(GeoServicesMapParameters.this);
                }
            }
        );
    }

    public void parse(JSONObject json) {

        // parse various map parameters
        JSONObject mapServer = json.isObject();

        _name = mapServer.get("mapName").isString().stringValue();
        _description = mapServer.get("description").isString().stringValue();

        JSONObject fullExtent = mapServer.get("fullExtent").isObject();
        // Numbers are read by parsing the JSON value's text form.
        _xmin = Double.parseDouble(fullExtent.get("xmin").toString());
        _xmax = Double.parseDouble(fullExtent.get("xmax").toString());
        _ymin = Double.parseDouble(fullExtent.get("ymin").toString());
        _ymax = Double.parseDouble(fullExtent.get("ymax").toString());

        JSONObject tileInfo = mapServer.get("tileInfo").isObject();

        // The cols and rows of the server tile grid give the tile width and height in pixels.
        _tileWidth = Integer.parseInt(tileInfo.get("cols").toString());
        _tileHeight = Integer.parseInt(tileInfo.get("rows").toString());
        _dpi = Integer.parseInt(tileInfo.get("dpi").toString());

        JSONObject spatialReference = tileInfo.get("spatialReference").isObject();
        _wkid = Integer.parseInt(spatialReference.get("wkid").toString());

        // This is the tile grid origin; GeoServicesImagePyramid measures level widths from xorigin
        // to xmax and heights from yorigin down to ymin.
        JSONObject origin = tileInfo.get("origin").isObject();
        _xorigin = Double.parseDouble(origin.get("x").toString());
        _yorigin = Double.parseDouble(origin.get("y").toString());

        // parse levels of detail
        JSONArray jsonLods = tileInfo.get("lods").isArray();
        List<LevelOfDetail> lods = new ArrayList<LevelOfDetail>();
        for (int i=0; i<jsonLods.size(); i++) {
            LevelOfDetail lod = new LevelOfDetail(jsonLods.get(i).isObject());
            lods.add(lod);
        }
        // The list is unmodifiable so callers cannot change the levels in place;
        // GeoServicesImagePyramid copies it before reversing.
        _lods = Collections.unmodifiableList(lods);
    }

    public String baseUrl() { 
        return _baseUrl;
    }

    public String name() { 
        return _name; 
    } 

    public String description() { 
        return _description; 
    } 

    public int tileWidth() { 
        return _tileWidth; 
    } 

    public int tileHeight() { 
        return _tileHeight; 
    } 

    public int dpi() { 
        return _dpi; 
    } 

    public int wkid() { 
        return _wkid; 
    } 

    public List<LevelOfDetail> lods() {
        return _lods;
    }

    public double xmin() {
        return _xmin;
    }

    public double ymin() {
        return _ymin;
    }

    public double xmax() {
        return _xmax;
    }

    public double ymax() {
        return _ymax;
    }

    public double xorigin() {
        return _xorigin;
    }

    public double yorigin() {
        return _yorigin;
    }

}
