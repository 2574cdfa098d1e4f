package arc.gui.gwt.widget.paging;

/**
 * Receives the zero-based start offset of the page the user chose.
 */
public interface PagingListener {

    /**
     * The offset is zero-based.
     */
    public void gotoOffset(long off);

}
