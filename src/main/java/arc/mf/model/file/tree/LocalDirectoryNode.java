package arc.mf.model.file.tree;

import arc.gui.gwt.widget.BaseWidget;
import arc.gui.gwt.widget.icon.FontAwesomeIcon;
import arc.gui.image.Image;
import arc.mf.client.dti.DTI;
import arc.mf.client.dti.file.DTIDirectory;
import arc.mf.client.file.LocalFile;
import arc.mf.client.util.DynamicBoolean;
import arc.mf.client.util.Fuzzy;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlStringWriter;
import arc.mf.object.tree.Container;
import arc.mf.object.tree.Node;
import arc.mf.object.tree.NodeListener;
import arc.mf.object.tree.TreeNodeAddHandler;
import arc.mf.object.tree.TreeNodeContentsHandler;
import arc.mf.object.tree.TreeNodeDescriptionHandler;
import arc.mf.object.tree.TreeNodeRemoveHandler;
import arc.mf.session.Session;

import java.util.ArrayList;
import java.util.List;

/**
 * A directory of the user's computer in the local directory tree. Its children, the
 * sub-directories, are listed by the desktop agent: service "dti.directory.list" with the
 * directory's path in "path", whose result holds a "files" element with a "directory" element
 * (native path in @path) per sub-directory; "file" elements there are not shown. Local
 * directories are read only.
 */
public class LocalDirectoryNode implements Container {

	public static final String TYPE = "local:directory";

	public static final Image ICON = FontAwesomeIcon.Icon.FOLDER.image(16, 16);

	public static final Image OPEN_ICON = FontAwesomeIcon.Icon.FOLDER_OPEN.image(16, 16);

	private LocalFile _dir;

	/**
	 * May be null, as for the root node, which overrides name and path so this is not read there.
	 */
	public LocalDirectoryNode(LocalFile dir) {
		_dir = dir;
	}

	@Override
	public String type() {
		return TYPE;
	}

	@Override
	public Image icon() {
		return ICON;
	}

	@Override
	public Image openIcon() {
		return OPEN_ICON;
	}

	@Override
	public String name() {
		return _dir.name();
	}

	@Override
	public String path() {
		return _dir.path();
	}

	@Override
	public void description(TreeNodeDescriptionHandler dh) {
		dh.description("Directory: " + path());
	}

	@Override
	public List<BaseWidget> adornments() {
		return null;
	}

	@Override
	public Object object() {
		return _dir;
	}

	@Override
	public boolean readOnly() {
		return true;
	}

	/**
	 * The local file system sends no events.
	 */
	@Override
	public Object subscribe(DynamicBoolean descend, NodeListener l) {
		// No key is returned; unsubscribe accordingly ignores its argument.
		return null;
	}

	@Override
	public void unsubscribe(Object key) {
	}

	@Override
	public void discard() {
	}

	@Override
	public boolean sorted() {
		return false;
	}

	@Override
	public Fuzzy hasChildren() {
		// Whether there are sub-directories is known only after asking the agent.
		return Fuzzy.MAYBE;
	}

	@Override
	public void contents(long start, long end, TreeNodeContentsHandler ch) {
		XmlStringWriter w = new XmlStringWriter();
		w.add("path", path());
		list("dti.directory.list", w.document(), start, end, ch);
	}

	/**
	 * Asks the agent for the directories and gives the handler those of [start, end), with the
	 * total. When the agent fails, the error is shown and the directory reads as empty.
	 */
	protected void list(String service, String args, final long start, final long end,
			final TreeNodeContentsHandler ch) {
		DTI.execute(service, args, new DTI.ResultHandler() {

			@Override
			public void result(XmlElement re) throws Throwable {
				List<Node> ns = new ArrayList<Node>();
				XmlElement fe = re.element("files");
				// A reply without "files", or without "directory" elements, lists no children and
				// a total of 0.
				List<XmlElement> des = fe == null ? null : fe.elements("directory");
				if (des != null) {
					for (XmlElement de : des) {
						ns.add(new LocalDirectoryNode(new DTIDirectory(de)));
					}
				}
				// Clamps the range to the list, e.g. with 5 directories [3, 10) gives entries 3
				// and 4, and [7, 10) gives none. Taking the minimum before the cast keeps the
				// value within int.
				int from = (int) Math.min(start, ns.size());
				int to = (int) Math.max(from, Math.min(end, ns.size()));
				// The copy hands the handler its own list rather than a view onto ns.
				ch.loaded(start, end, ns.size(), new ArrayList<Node>(ns.subList(from, to)));
			}

			@Override
			public void error(Throwable t) {
				Session.displayError("Listing local directories", t);
				// A failure reports a total of 0 and a null list, after the error is shown.
				ch.loaded(start, end, 0, null);
			}
		});
	}

	/**
	 * A read-only tree: nothing is added.
	 */
	@Override
	public void add(Node n, TreeNodeAddHandler ah) {
	}

	@Override
	public void remove(Node n, TreeNodeRemoveHandler rh) {
	}

}
