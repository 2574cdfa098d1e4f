/*
 * Declares a static show entry point that takes a window, an asset reference and a selection set.
 */
package arc.mf.model.service;

import arc.gui.object.SelectedObjectSet;
import arc.gui.window.Window;
import arc.mf.model.asset.AssetRef;

public class AssetServices {
	
	public static void show( Window w, AssetRef asset, SelectedObjectSet selection ) {
	}
}
