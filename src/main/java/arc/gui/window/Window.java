package arc.gui.window;

import arc.mf.client.future.Future;

import com.google.gwt.user.client.ui.Widget;

/**
 * An abstraction over HTML windows, including browser windows.
 */
public interface Window {

    /**
     * Hides the window.
     */
    void hide();

    /**
     * Shows the window.
     */
    void show();

    /**
     * Provides access to the underlying GWT window object. This can be either a
     * native browser window or a GlassPane object.
     */
    Object nativeWindow();
    
	/**
	 * Position and size of the window, as reported by the implementation.
	 */
	int x();
    
    int y();
    
    int width(); 
    
    int height();
    
    void bringToFront();
    
    /**
     * The delayMS overloads take a delay in milliseconds; the others take none.
     */
    void setBusy(String busyText, BusyCancelHandler busyCancelHandler);
    
    void setBusy(Widget busyWidget, BusyCancelHandler busyCancelHandler);
    
    void setBusy(int delayMS, String busyText, BusyCancelHandler busyCancelHandler);

    void setBusy(int delayMS, Widget busyWidget, BusyCancelHandler busyCancelHandler);
    
    <T> Future<T> setBusyUntil(Future<T> future, String busyText);
    
    /**
     * Clears any busy state set by the setBusy methods.
     */
    void setNotBusy();

}
