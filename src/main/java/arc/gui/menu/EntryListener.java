package arc.gui.menu;

/**
 * Notices from ActionEntry when its state changes.
 */
public interface EntryListener {

    /**
     * Called when a tree change in menu has enabled the entry.
     */
    void enabled();

    /**
     * Called when a tree change in menu has disabled the entry.
     */
    void disabled();

    /**
     * Called when a tree change is made.
     */
    void changeInAction();

}
