package arc.gui.gwt.dnd;

import arc.gui.gwt.widget.BaseWidget;

import java.util.List;

public interface DropHandler {

    /**
     * Check if the supplied data can be dropped.
     * 
     * @param data
     *            The object being tested for drop
     * @return the fuzziness of dropping and, if not, an explanation of why not.
     */
    public DropCheck checkCanDrop(Object data);

    /**
     * Drop the data on the widget.
     * 
     * @param target
     *            The widget dropping on
     * @param data
     *            The data being dropped
     * @param dl
     *            Notified with the outcome of the drop
     */
    public void drop(BaseWidget target, List<Object> data, DropListener dl);
}
