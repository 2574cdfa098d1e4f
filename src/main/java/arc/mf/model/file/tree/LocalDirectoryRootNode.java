package arc.mf.model.file.tree;

import arc.gui.gwt.widget.icon.FontAwesomeIcon;
import arc.gui.image.Image;
import arc.mf.object.tree.TreeNodeContentsHandler;
import arc.mf.object.tree.TreeNodeDescriptionHandler;

/**
 * The root of the local directory tree: its children are the roots of the user's file system
 * (drives, or "/"), listed by the desktop agent with service "dti.directory.roots" (no arguments),
 * whose result has the same "files" form as "dti.directory.list".
 */
public class LocalDirectoryRootNode extends LocalDirectoryNode {

	public static final String TYPE = "local:root";

	public static final Image ROOT_ICON = FontAwesomeIcon.Icon.DESKTOP.image(16, 16);

	public LocalDirectoryRootNode() {
		// No directory backs the root: name and path are overridden, and object() gives null.
		super(null);
	}

	@Override
	public String type() {
		return TYPE;
	}

	@Override
	public Image icon() {
		return ROOT_ICON;
	}

	@Override
	public Image openIcon() {
		return ROOT_ICON;
	}

	@Override
	public String name() {
		return "Local Files";
	}

	@Override
	public String path() {
		return null;
	}

	@Override
	public void description(TreeNodeDescriptionHandler dh) {
		dh.description("The file system of this computer.");
	}

	@Override
	public void contents(long start, long end, TreeNodeContentsHandler ch) {
		// No arguments; the paging of the reply and the handling of errors are those of list.
		list("dti.directory.roots", null, start, end, ch);
	}

}
