/*
 * Callback pair for counting: a begin signal, then per-item checksum reports that each return a
 * boolean.
 */
package arc.mf.model.asset;

public interface AssetCountHandler {
    void beginCount();

    boolean count(long checkSum, boolean checkSumShallow);
}
