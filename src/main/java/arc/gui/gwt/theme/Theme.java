/*
 * Defines the set of named styles that a look-and-feel must supply for actions, list rows and
 * messages, and wizard navigation.
 */
package arc.gui.gwt.theme;

import arc.gui.gwt.style.Style;

public interface Theme {

    public Style actionNormal();
    public Style actionHighlight();
    public Style textHighlight();
    
    public Style listRollover();
    public Style listSelect();
    public Style listMessage();
    
    public Style wizardNavigationBackground();
    public Style wizardNavigationActive();
    public Style wizardNavigationInactive();
}
