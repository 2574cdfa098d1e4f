package arc.mf.client.file;

import arc.mf.client.util.AbortListener;
import arc.mf.client.util.CanAbort;

import com.google.gwt.core.client.Scheduler;
import com.google.gwt.core.client.Scheduler.RepeatingCommand;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Counts the directories, files and bytes of a list of local files in the background, a step at a
 * time, reporting the running totals after each step. Directories are those in the list and the
 * folders named in the files' relative paths, as LocalFileVisit visits them.
 */
public class BrowserFileStatisticsTask implements CanAbort {

	public static interface StatisticsHandler {

		/**
		 * The running totals; returns false to stop counting (then aborted() follows).
		 */
		boolean statistics(long nbDirectories, long nbFiles, long totalSize);

		void completed(long nbDirectories, long nbFiles, long totalSize);

		void aborted();
	}

	/**
	 * Number of files counted in one step.
	 */
	private static final int STEP = 500;

	private List<LocalFile> _files;
	private StatisticsHandler _h;
	/**
	 * Bumped by each execute() and stop(); a scheduled command whose run number is stale returns
	 * false and ends.
	 */
	private int _run = 0;
	private boolean _running = false;
	private int _idx;
	private Set<String> _dirs;
	private long _nbDirs;
	private long _nbFiles;
	private long _totalSize;

	private BrowserFileStatisticsTask(List<LocalFile> files) {

		_files = files == null ? new ArrayList<LocalFile>() : files;
	}

	public static BrowserFileStatisticsTask create(List<LocalFile> files) {

		return new BrowserFileStatisticsTask(files);
	}

	/**
	 * Starts counting (again, from the start), reporting to h.
	 */
	public void execute(StatisticsHandler h) {

		_h = h;
		_idx = 0;
		_dirs = new HashSet<String>();
		_nbDirs = 0;
		_nbFiles = 0;
		_totalSize = 0;
		_running = true;
		// A restart invalidates the earlier command through the run number, so two counts never
		// run interleaved.
		final int run = ++_run;
		Scheduler.get().scheduleIncremental(new RepeatingCommand() {

			@Override
			public boolean execute() {

				return run == _run && step();
			}
		});
	}

	/**
	 * Counts the next files; returns whether more steps are needed.
	 */
	private boolean step() {

		// Each step counts at most STEP entries, so 1200 entries take three steps of 500, 500 and
		// 200. An empty list reports zeros once, then completes.
		int end = Math.min(_idx + STEP, _files.size());
		List<String> added = new ArrayList<String>();
		for (; _idx < end; _idx++) {
			LocalFile f = _files.get(_idx);
			if (f.isFile()) {
				// A file adds its folder and that folder's ancestors. _dirs lasts across steps, so
				// each folder is counted once.
				LocalFileVisit.addDirectories(FileUtil.parentPath(f.path()), _dirs, added);
				_nbFiles++;
				long length = f.length();
				// Unknown lengths (-1) and empty files add nothing.
				if (length > 0) {
					_totalSize += length;
				}
			} else {
				LocalFileVisit.addDirectories(f.path(), _dirs, added);
			}
		}
		// Only folders not seen in earlier steps are added.
		_nbDirs += added.size();
		if (!_h.statistics(_nbDirs, _nbFiles, _totalSize)) {
			// _running is still true here, so stop() calls aborted().
			stop();
			return false;
		}
		if (_idx < _files.size()) {
			return true;
		}
		// Cleared before completed(), so a later abort() does not also call aborted().
		_running = false;
		_h.completed(_nbDirs, _nbFiles, _totalSize);
		return false;
	}

	private void stop() {

		// Bumped even when not running, so a step that is already scheduled ends.
		_run++;
		if (_running) {
			_running = false;
			_h.aborted();
		}
	}

	/**
	 * Stops counting; the handler is told aborted() if it was still counting.
	 */
	@Override
	public void abort(AbortListener l) {

		stop();
		if (l != null) {
			l.aborted(true);
		}
	}
}
