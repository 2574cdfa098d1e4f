package arc.mf.object.lock;

/**
 * Handle on a server-held lock; the holder must call renew() within each renewPeriodInSeconds()
 * interval or the lock lapses.
 */
public interface LockToken {

    /**
     * Returns the interval in which the lock must be renewed to keep it alive.
     * Time unit, seconds.
     */
    public int renewPeriodInSeconds();

    /**
     * Touches the lock, renewing it for another interval.
     * 
     * @return True if renewed, else False;
     */
    public boolean renew();

    /**
     * Cancels the lock. If the lock isn't renewed in sufficient time the server
     * will destroy it.
     */
    public void release();

}
