/*
 * Tag sent with each loaded batch; LocalDataSource sends REPLACE.
 */
package arc.gui.gwt.data;

public enum DataLoadAction {
  REPLACE, ADD
}
