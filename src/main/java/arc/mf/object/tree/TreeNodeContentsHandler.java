/*
 * Receives one loaded page of children, with its start, its end and the total count.
 */
package arc.mf.object.tree;

import java.util.List;

public interface TreeNodeContentsHandler {

    public void loaded(long start, long end, long total, List<Node> contents);
}
