/*
 * Callback that receives a section reported as updated.
 */
package arc.gui.form;

public interface SectionListener {

    public void sectionUpdated(Section section);

}
