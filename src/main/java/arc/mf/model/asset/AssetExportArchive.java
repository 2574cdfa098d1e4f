/*
 * Holds the file extension, without a leading dot, for asset export archives.
 */
package arc.mf.model.asset;

public class AssetExportArchive {

    public static final String FILE_EXTENSION = "aear";
}
