package arc.mf.client.file;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Visits local files one at a time, in list order: the next one is visited only when the visitor
 * has told the completed listener of the previous one. Each folder named in the files' relative
 * paths (e.g. "a" and "a/b" for "a/b/f.txt") is visited as a directory before its first file. The
 * parent path given with each entry is the relative path of its folder, null at the top.
 */
public class LocalFileVisit {

	public static interface Visitor {

		/**
		 * Visits one entry; returns false to stop the visit. Otherwise the visitor must call
		 * completed() or aborted() on the listener, at once or later.
		 */
		boolean visit(String parentPath, LocalFile f, CompletedListener cl);

		/**
		 * All entries have been visited.
		 */
		void completed();

		/**
		 * The visit stopped before the end.
		 */
		void aborted();
	}

	/**
	 * Given to the visitor with each entry; only the first call counts.
	 */
	public static class CompletedListener {

		private LocalFileVisit _v;
		/**
		 * Makes any call after the first (completed or aborted) do nothing.
		 */
		private boolean _done = false;

		private CompletedListener(LocalFileVisit v) {

			_v = v;
		}

		/**
		 * The entry is done: go on with the next one.
		 */
		public void completed() {

			if (_done) {
				return;
			}
			_done = true;
			_v.next();
		}

		/**
		 * The entry failed: stop the visit.
		 */
		public void aborted() {

			if (_done) {
				return;
			}
			_done = true;
			_v.stop();
		}
	}

	/**
	 * A folder known only from the relative paths of the files in it.
	 */
	private static class Directory extends LocalFile {

		private String _path;

		private Directory(String path) {

			_path = path;
		}

		@Override
		public String path() {

			return _path;
		}

		@Override
		public boolean isFile() {

			return false;
		}

		@Override
		public long length() {

			return 0;
		}
	}

	private static class Entry {

		private String _parentPath;
		private LocalFile _file;

		private Entry(String parentPath, LocalFile file) {

			_parentPath = parentPath;
			_file = file;
		}
	}

	private List<Entry> _entries;
	private Visitor _visitor;
	private int _idx = 0;
	private boolean _stopped = false;
	private boolean _running = false;
	/**
	 * Set when completed() arrives while next() is still looping. The loop then takes the next
	 * entry instead of recursing, which keeps the stack flat when entries complete at once.
	 */
	private boolean _again = false;

	private LocalFileVisit(List<LocalFile> files, Visitor visitor) {

		_visitor = visitor;
		_entries = new ArrayList<Entry>();
		Set<String> seen = new HashSet<String>();
		if (files != null) {
			for (LocalFile f : files) {
				// A file adds its folder chain and a directory adds its own. seen is shared across
				// the list, so "a/b/f.txt" then "a/g.txt" give the entries a, a/b, a/b/f.txt,
				// a/g.txt.
				String parentPath = FileUtil.parentPath(f.path());
				List<String> dirs = new ArrayList<String>();
				addDirectories(f.isFile() ? parentPath : f.path(), seen, dirs);
				for (String dir : dirs) {
					// A directory in the list is visited as itself.
					LocalFile d = f.isFile() || !dir.equals(f.path()) ? new Directory(dir) : f;
					// A folder's parent path is its own parent, which is null at the top.
					_entries.add(new Entry(FileUtil.parentPath(dir), d));
				}
				if (f.isFile()) {
					_entries.add(new Entry(parentPath, f));
				}
			}
		}
	}

	/**
	 * Visits the files (and their folders) with the visitor.
	 */
	public static void visit(List<LocalFile> files, Visitor visitor) {

		new LocalFileVisit(files, visitor).next();
	}

	/**
	 * Adds to dirs, top down, dir and those of its ancestors that are not yet in seen (and puts
	 * them in seen), e.g. "a/b" gives "a" then "a/b".
	 */
	static void addDirectories(String dir, Set<String> seen, List<String> dirs) {

		// A folder in seen has its ancestors in seen too, because they are always added first.
		if (dir == null || seen.contains(dir)) {
			return;
		}
		// Ancestors come before dir, so the list runs top down.
		addDirectories(FileUtil.parentPath(dir), seen, dirs);
		seen.add(dir);
		dirs.add(dir);
	}

	/**
	 * Visits the next entry. When the visitor completes an entry from within visit, the loop goes
	 * on here rather than recursing.
	 */
	private void next() {

		if (_stopped) {
			return;
		}
		if (_running) {
			_again = true;
			return;
		}
		_running = true;
		do {
			_again = false;
			// For an empty list, the visitor is told completed() at once.
			if (_idx == _entries.size()) {
				_running = false;
				// Marked stopped, so a late completed() or aborted() does nothing.
				_stopped = true;
				_visitor.completed();
				return;
			}
			// The index moves before visit(), so a completed() made from inside visit() goes on to
			// the next entry.
			Entry e = _entries.get(_idx++);
			if (!_visitor.visit(e._parentPath, e._file, new CompletedListener(this))) {
				_running = false;
				stop();
				return;
			}
		} while (_again && !_stopped);
		// Reached when the visitor completes later; its completed() then calls next() with
		// _running false, and the loop starts again.
		_running = false;
	}

	private void stop() {

		if (_stopped) {
			return;
		}
		_stopped = true;
		_visitor.aborted();
	}
}
