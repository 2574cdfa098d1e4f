package arc.mf.model.asset.task;

import arc.mf.model.asset.export.AssetExportRecord;
import arc.mf.model.asset.export.AssetLicences;
import arc.mf.model.asset.export.AssetTranscodes;

/**
 * Options for an asset download. The defaults are: content on, only assets with content, no
 * decompression or manifest, rename on collisions, and export record creation on.
 */
public class AssetDownloadControls {
    
    /**
     * Choices for when a file name already exists. displayName returns the label given to each
     * constant.
     */
    public static enum CollisionProcessing {
        OVERWRITE("Overwrite"), RENAME("Rename"), SKIP("Skip");
        String _name;

        CollisionProcessing(String name) {
            _name = name;
        }

        public String displayName() {
            return _name;
        }
    }

    /**
     * determines whether to download the file(s) or just meta-data.
     */
    private boolean _content;

    /**
     * specifies whether to download only assets that have content.
     */
    private boolean _assetsWithContentOnly;

    /**
     * determines whether zip files encountered should decompress.
     */
    private boolean _decompress;

    /**
     * specifies whether a manifest file describing the asset download is
     * included.
     */
    private boolean _manifest;

    /**
     * specifies whether or not the parents of this asset should also be
     * downloaded.
     */
    private boolean _includeParents;

    /**
     * the number of levels of parents to include
     */
    private int _nbParents;

    /**
     * the download context.
     */
    private String _context;

    /**
     * the compression level.
     */
    private int _compressionLevel;

    /**
     * the transform template to apply, if any.
     */
    private TransformTemplate _transformTemplate;

    /**
     * if specified, will apply name template on download
     */
    private String _nameXPath;

    /**
     * detailed licensing information to be included in export.
     */
    private AssetLicences _licences;

    /**
     * detailed transcoding information to be included in export.
     */
    private AssetTranscodes _transcodes;

    /**
     * whether to create an export record on the server.
     */
    private boolean _createExportRecord = true;

    /**
     * parameters for the export record.
     */
    private AssetExportRecord _exportRecord;

    /**
     * determines what to do if filename clashes are encountered.
     */
    private CollisionProcessing _collisions;

    /**
     * Fields not set here keep the Java defaults. includeParents is false and the compression
     * level is 0. The context, name XPath, licences, transcodes and export record are null.
     */
    public AssetDownloadControls() {
        /**
         * Set defaults
         */
        _content = true;
        _assetsWithContentOnly = true;
        _decompress = false;
        _manifest = false;
        _nbParents = 0;
        _transformTemplate = null;
        _collisions = CollisionProcessing.RENAME;
    }

    public boolean content() {
        return _content;
    }

    public void setContent(boolean content) {
        _content = content;
    }

    public boolean assetsWithContentOnly() {
        return _assetsWithContentOnly;
    }

    public void setAssetsWithContentOnly(boolean assetsWithContentOnly) {
        _assetsWithContentOnly = assetsWithContentOnly;
    }

    public boolean decompress() {
        return _decompress;
    }

    public void setDecompress(boolean decompress) {
        _decompress = decompress;
    }

    public CollisionProcessing collisions() {
        return _collisions;
    }

    public void setCollisions(CollisionProcessing collisions) {
        _collisions = collisions;
    }

    public boolean manifest() {
        return _manifest;
    }

    public void setManifest(boolean manifest) {
        _manifest = manifest;
    }

    public boolean includeParents() {
        return _includeParents;
    }

    public void setIncludeParents(boolean inc) {
        _includeParents = inc;
    }

    public int numberOfParents() {
        return _nbParents;
    }

    /**
     * There is no range check, so the value is stored as given.
     */
    public void setNumberOfParents(int nb) {
        _nbParents = nb;
    }

    public int compressionLevel() {
        return _compressionLevel;
    }

    public void setCompressionLevel(int level) {
        _compressionLevel = level;
    }

    public TransformTemplate transformTemplate() {
        return _transformTemplate;
    }

    public void setTransformTemplate(TransformTemplate transformTemplate) {
        _transformTemplate = transformTemplate;
    }

    public AssetLicences licences() {
        return _licences;
    }

    /**
     * When this is null, AssetArchiveDownloadTask writes no licence description.
     */
    public void setLicences(AssetLicences licences) {
        _licences = licences;
    }

    public AssetTranscodes transcodes() {
        return _transcodes;
    }

    public void setTranscodes(AssetTranscodes transcodes) {
        _transcodes = transcodes;
    }

    /**
     * Defaults to true, but AssetArchiveDownloadTask writes an export record only when
     * exportRecord() is also non-null.
     */
    public boolean shouldCreateExportRecord() {
        return _createExportRecord;
    }

    public void setShouldCreateExportRecord(boolean b) {
        _createExportRecord = b;
    }

    public AssetExportRecord exportRecord() {
        return _exportRecord;
    }

    public void setExportRecord(AssetExportRecord exportRecord) {
        _exportRecord = exportRecord;
    }

    public String context() {
        return _context;
    }

    public void setContext(String context) {
        _context = context;
    }

    public String nameXPath() {
        return _nameXPath;
    }

    public void setNameXPath(String nameXPath) {
        _nameXPath = nameXPath;
    }

}
