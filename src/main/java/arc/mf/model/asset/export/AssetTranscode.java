/*
 * Describes one transcode operation and writes it as a transcode element. It holds a source, a
 * target, an extension, an archive format, a keep-original flag, named parameters and an optional
 * args element. describeAsXml writes the present values as child elements, then each parameter
 * through AssetTranscodeParam, then the args element as is.
 */
package arc.mf.model.asset.export;

import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;

import java.util.ArrayList;
import java.util.List;

public class AssetTranscode {

    public final static String TRANSCODE = "transcode";
    public final static String TRANSCODE_SOURCE = "source";
    public final static String TRANSCODE_TARGET = "target";
    public final static String TRANSCODE_ARCHIVE = "archive";
    public final static String TRANSCODE_EXTENSION = "extension";
    public final static String TRANSCODE_ORIGINAL = "keep-original";
    public final static String TRANSCODE_PARAM = "param";
    public final static String TRANSCODE_ARGS = "args";

    private String _source;
    private String _target;
    private String _ext;
    private String _archive;
    private boolean _original;
    private List<AssetTranscodeParam> _params;
    private XmlElement _args;

    public AssetTranscode(String source, String target, String ext,
            String archive, boolean original,
            List<AssetTranscodeParam> params, XmlElement args) {
        _source = source;
        _target = target;
        _ext = ext;
        _archive = archive;
        _original = original;
        _params = params;
        _args = args;
    }

    public String source() {
        return _source;
    }

    public void setSource(String source) {
        _source = source;
    }

    public String target() {
        return _target;
    }

    public void setTarget(String target) {
        _target = target;
    }

    public String extension() {
        return _ext;
    }

    public void setExtension(String ext) {
        _ext = ext;
    }

    /**
     * A null format reads as "none", so describeAsXml always writes an archive element, and
     * setArchiveFormat(null) restores that value.
     */
    public String archiveFormat() {
        return _archive == null ? "none" : _archive;
    }

    public void setArchiveFormat(String format) {
        _archive = format;
    }

    public boolean keepOriginal() {
        return _original;
    }

    public void setKeepOriginal(boolean value) {
        _original = value;
    }

    /**
     * An empty list also counts as having parameters; it just writes no param elements.
     */
    public boolean hasParams() {
        return _params != null;
    }

    public List<AssetTranscodeParam> params() {
        return _params;
    }

    /**
     * A null parameter is ignored, and the list is created on first use.
     */
    public void addParam(AssetTranscodeParam param) {
        if (param == null) {
            return;
        }
        if (_params == null) {
            _params = new ArrayList<AssetTranscodeParam>();
        }
        _params.add(param);
    }

    public void setParams(List<AssetTranscodeParam> params) {
        _params = params;
    }

    public XmlElement args() {
        return _args;
    }

    public void setArgs(XmlElement args) {
        _args = args;
    }

    public void describeAsXml(XmlWriter w) {

        if (w == null) {
            return;
        }
        w.push(TRANSCODE);
        if (source() != null) {
            w.add(TRANSCODE_SOURCE, source());
        }
        if (target() != null) {
            w.add(TRANSCODE_TARGET, target());
        }
        if (extension() != null) {
            w.add(TRANSCODE_EXTENSION, extension());
        }
        if (archiveFormat() != null) {
            w.add(TRANSCODE_ARCHIVE, archiveFormat());
        }
        // The keep-original element is written only when the flag is true.
        if (keepOriginal()) {
            w.add(TRANSCODE_ORIGINAL, keepOriginal());
        }
        if (hasParams()) {
            for (AssetTranscodeParam p : params()) {
                // Parameters whose name or value is null write nothing.
                p.describeAsXml(w);
            }
        }
        if (args() != null) {
            // The args element is inserted as a whole subtree after the parameters.
            w.add(args());
        }
        w.pop();
    }
}
