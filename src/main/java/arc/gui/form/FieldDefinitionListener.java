/*
 * Callback interface that receives the FieldDefinition an update notice refers to.
 */
package arc.gui.form;

public interface FieldDefinitionListener {

    void definitionUpdated(FieldDefinition definition);

}
