/*
 * Callback applied to a form item, as passed to FormItem.visit.
 */
package arc.gui.form;

public interface FormItemVisitor {

    public void visit(FormItem fi);
}
