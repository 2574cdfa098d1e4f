/*
 * Uploads local files and folders to the server as assets, optionally creating a parent collection
 * first. execute() may call asset.create for that collection; prepare() then scans the files for
 * counts and sizes, and ingest() walks them with ImportVisitor. For each file the visitor calls
 * asset.set with the file as input and, when a parent collection id is set, adds the new asset to
 * that collection; empty folders may become namespaces. Progress and failures go to a
 * ProgressHandler. abort() is routed to whichever stage is running, the scan task _st or the
 * visitor _iv, and each field is cleared when its stage ends.
 */
package arc.mf.model.asset.task;

import arc.mf.client.Output;
import arc.mf.client.file.BrowserFileStatisticsTask;
import arc.mf.client.file.LocalFile;
import arc.mf.client.file.LocalFileVisit;
import arc.mf.client.future.DerivativeFuture;
import arc.mf.client.future.Future;
import arc.mf.client.future.FutureAbortListener;
import arc.mf.client.future.FutureResult;
import arc.mf.client.future.FutureResultOrError;
import arc.mf.client.util.AbortListener;
import arc.mf.client.util.CanAbort;
import arc.mf.client.util.ListUtil;
import arc.mf.client.util.StringUtil;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlStringWriter;
import arc.mf.model.asset.AssetRef;
import arc.mf.model.asset.AssetServices;
import arc.mf.model.asset.namespace.NamespaceRef;
import arc.mf.model.asset.namespace.NamespaceServices;
import arc.mf.model.asset.relationship.RelateToRequest;
import arc.mf.model.geo.GeoShape;
import arc.mf.model.service.ServiceRef;
import arc.mf.model.service.ServiceTransform;

import java.util.List;

public class BrowserAssetImportTask implements CanAbort {

	/**
	 * Callbacks for one run. The index i is zero-based and counts files in upload order;
	 * totalFileLength is the larger of the scanned total and the bytes of the files visited so
	 * far.
	 */
	public static interface ProgressHandler {
		void scanned(long nbFiles, long totalSize);

		void start(long i, long nb, long totalFileLength, LocalFile f);

		void progress(long i, long nb, long totalFileLength, LocalFile f, long progress, long total);

		void end(long i, LocalFile f);

		void failed(Throwable e);

		void finished(long count, long totalLength);
	}

	/**
	 * Service called once per file by createAssetInFuture.
	 */
	public static final ServiceRef ASSET_SET = new ServiceRef("asset.set");

	/**
	 * Only one of _ns and _a is set, depending on which create overload was used; _ns is used as a
	 * path prefix.
	 */
	private NamespaceRef _ns;
	/**
	 * When set, every file is sent to this existing asset id instead of creating an asset by path.
	 */
	private AssetRef _a;
	private RelateToRequest _rr;
	private List<LocalFile> _files;
	AssetImportControls _ic;
	private BrowserFileStatisticsTask _st;
	private ImportVisitor _iv;
	/**
	 * Checked by the collection-creation callback, so a reply that arrives after abort does not
	 * start the scan.
	 */
	private boolean _aborted;

	private BrowserAssetImportTask(NamespaceRef ns, RelateToRequest r, List<LocalFile> files, AssetImportControls ic) {
		_ns = ns;
		_rr = r;
		_files = files;
		_ic = ic;
	}

	private BrowserAssetImportTask(AssetRef a, RelateToRequest r, List<LocalFile> files, AssetImportControls ic) {
		_a = a;
		_rr = r;
		_files = files;
		_ic = ic;
	}

	public String namespacePath() {
		if (_ns == null) {
			return null;
		}
		return _ns.path();
	}

	@Override
	public void abort(AbortListener listener) {
		_aborted = true;
		if (_st != null) {
			_st.abort(listener);
			_st = null;
			return;
		}
		if (_iv != null) {
			_iv.abort(listener);
			_iv = null;
			return;
		}
		if (listener != null) {
			listener.aborted(true);
		}
	}

	public static BrowserAssetImportTask create(NamespaceRef ns, RelateToRequest r, List<LocalFile> files,
			AssetImportControls ic) {

		return new BrowserAssetImportTask(ns, r, files, ic);
	}

	public static BrowserAssetImportTask create(AssetRef a, RelateToRequest r, List<LocalFile> files,
			AssetImportControls ic) {
		return new BrowserAssetImportTask(a, r, files, ic);
	}

	public void execute(final ProgressHandler ph) {
		// Cancels a scan or visitor left from an earlier run, with no listener, before starting
		// again.
		_aborted = false;
		if (_st != null) {
			_st.abort(null);
			_st = null;
		}
		if (_iv != null) {
			_iv.abort(null);
			_iv = null;
		}
		if (_ic.createParentCollection()) {
			XmlStringWriter w = new XmlStringWriter();
			w.add("collection", true);
			String name = _ic.parentCollectionName();
			if (!StringUtil.isEmptyOrNull(name)) {
				w.add("name", name);
			}
			String ns = _ns.path();
			if (!StringUtil.isEmptyOrNull(ns)) {
				w.add("namespace", ns);
			}
			AssetServices.ASSET_CREATE.call(w.document(), new ServiceTransform<XmlElement>() {

				@Override
				public XmlElement transform(XmlElement se, List<Output> outputs) throws Throwable {
					return se;
				}
			}).then(new FutureResultOrError<XmlElement>() {

				@Override
				public void result(XmlElement r) throws Throwable {
					if (_aborted) {
						return;
					}
					// The new collection's id is stored in _ic; the visitor reads it for each file
					// to add that file as a member.
					long id = r.longValue("id");
					_ic.setParentCollectionId(id);
					prepare(ph);
				}

				@Override
				public boolean error(Throwable e) {
					// The scan is not started; failed is the only notice the handler gets.
					ph.failed(e);
					return false;
				}
			});
		} else {
			prepare(ph);
		}
	}

	/**
	 * The scan reports running counts through scanned, and completed starts ingest.
	 */
	private void prepare(final ProgressHandler ph) {
		_st = BrowserFileStatisticsTask.create(_files);
		_st.execute(new BrowserFileStatisticsTask.StatisticsHandler() {

			@Override
			public boolean statistics(long nbDirectories, long nbFiles, long totalSize) {
				ph.scanned(nbFiles, totalSize);
				return true;
			}

			@Override
			public void completed(long nbDirs, long nbFiles, long totalFileLength) {
				// abort() clears _st, so an abort that lands before completion stops the import
				// from starting.
				if (_st != null) {
					_st = null;
					ingest(nbFiles, totalFileLength, ph);
				}
			}

			@Override
			public void aborted() {
				_st = null;
			}
		});
	}

	/**
	 * _i counts the files started and _totalFileLength sums their lengths. _f holds the upload in
	 * flight and acts as a guard: the result and error handlers act only while it is non-null, so
	 * each file is reported once and nothing is reported after an abort.
	 */
	static class ImportVisitor implements LocalFileVisit.Visitor {

		BrowserAssetImportTask _it;
		private long _nbFiles;
		private long _expectedTotalFileLength;
		private ProgressHandler _ph;
		private long _i;
		private long _totalFileLength;
		private Future _f;
		private boolean _aborted;

		public ImportVisitor(BrowserAssetImportTask it, long nbFiles, long totalFileLength, ProgressHandler ph) {
			_it = it;
			_nbFiles = nbFiles;
			_expectedTotalFileLength = totalFileLength;
			_ph = ph;
		}

		public void abort(final AbortListener al) {
			// With no upload in flight the listener is told at once; otherwise the upload future
			// is aborted, and the listener gets whether it terminated.
			_aborted = true;
			if (_f == null) {
				if (al != null) {
					al.aborted(true);
				}
			} else {
				_f.abort(new FutureAbortListener() {

					@Override
					public void aborted(Outcome outcome, Throwable ae) {
						if (al != null) {
							al.aborted(outcome.terminated());
						}
						_f = null;
					}
				});
			}
		}

		@Override
		public boolean visit(final String parentPath, final LocalFile f, final LocalFileVisit.CompletedListener cl) {
			if (_aborted) {
				// Returns false and calls neither completed nor aborted on cl.
				return false;
			}
			// For a folder with importEmptyFolders set, the code checks whether the namespace
			// exists, creates it if it does not, and then completes cl asynchronously; an error
			// aborts cl. Without that setting the folder is completed at once.
			if (!f.isFile()) {
				if (_it._ic.importEmptyFolders()) {
					_it.namespaceExists(parentPath, f).go()
							.then(new DerivativeFuture<XmlElement, XmlElement>() {

								@Override
								protected void doFutureWork() throws Throwable {
									XmlElement pr = past().result();
									boolean exists = pr.booleanValue("exists", false);
									if (!exists) {
										_it.createNamespaceInFuture(parentPath, f)
												.then(new FutureResult<XmlElement>() {

													@Override
													public void result(XmlElement r) throws Throwable {
														setResult(r);
													}
												});
									} else {
										setResult(pr);
									}
								}
							}).then(new FutureResultOrError<XmlElement>() {

								@Override
								public void result(XmlElement r) throws Throwable {
									cl.completed();
								}

								@Override
								public boolean error(Throwable e) {
									cl.aborted();
									return false;
								}
							});
					return true;
				} else {
					cl.completed();
					return true;
				}
			}
			// For example, if the scan found 1000 bytes but the files visited so far sum to 1200,
			// 1200 is reported, so progress never exceeds the total.
			_totalFileLength += f.length();
			long totalLength = _expectedTotalFileLength;
			if (_totalFileLength > totalLength) {
				totalLength = _totalFileLength;
			}
			// Post-increment: the first file gets 0, and _i ends equal to the number of files
			// started.
			final long ii = _i++;
			_f = _it.createAssetInFuture(ii, _nbFiles, totalLength, parentPath, f, _ph);
			if (_ph != null) {
				_ph.start(ii, _nbFiles, totalLength, f);
			}
			// An abort from within start has cleared _f: the upload is not started.
			if (_f == null) {
				return false;
			}
			Future f1;
			// After asset.set, the returned id is added to the parent collection with
			// asset.collection.add. A reply without an id (-1) is passed through unchanged.
			if (_it._ic.parentCollectionId() > 0) {
				f1 = _f.go().then(new DerivativeFuture<XmlElement, XmlElement>() {

					@Override
					protected void doFutureWork() throws Throwable {
						XmlElement pr = past().result();
						long member = pr.longValue("id", -1);
						if (member != -1L) {
							XmlStringWriter w = new XmlStringWriter();
							w.add("id", _it._ic.parentCollectionId());
							w.add("member", pr.longValue("id"));
							AssetServices.ASSET_COLLECTION_ADD.call(w.document(), new ServiceTransform<XmlElement>() {

								@Override
								public XmlElement transform(XmlElement se, List<Output> outputs) throws Throwable {
									return se;
								}
							}).then(new FutureResultOrError<XmlElement>() {

								@Override
								public void result(XmlElement r) throws Throwable {
									setResult(r);
								}

								@Override
								public boolean error(Throwable e) {
									// Clearing _f makes the outer handlers do nothing, so this
									// failure is reported once.
									if (_f != null) {
										_f = null;
										cl.aborted();
										_ph.failed(e);
									}
									return false;
								}
							});
						} else {
							setResult(pr);
						}
					}
				});
			} else {
				f1 = _f.go();
			}
			f1.then(new FutureResultOrError<XmlElement>() {

				@Override
				public void result(XmlElement r) throws Throwable {
					// Skipped when an abort or an earlier failure has already cleared _f.
					if (_f != null) {
						if (_ph != null) {
							_ph.end(ii, f);
						}
						_f = null;
						cl.completed();
					}
				}

				@Override
				public boolean error(Throwable e) {
					if (_f != null) {
						_f = null;
						cl.aborted();
						_ph.failed(e);
					}
					return false;
				}
			});
			return true;
		}

		@Override
		public void aborted() {

		}

		@Override
		public void completed() {
			// Reports the number of files started and the bytes visited, not the scanned estimate.
			_ph.finished(_i, _totalFileLength);
		}
	}

	private void ingest(long nbFiles, long totalFileLength, ProgressHandler ph) {

		// The visitor's completed callback, reached after every file has been visited, calls
		// finished on the handler.
		_iv = new ImportVisitor(this, nbFiles, totalFileLength, ph);

		LocalFileVisit.visit(_files, _iv);
	}

	/**
	 * Builds the asset path from the namespace path, parentPath and the file name, skipping any
	 * part that is absent. For example, "a", "b" and "c.txt" give "a/b/c.txt"; with no namespace
	 * and a null parentPath the result is just "c.txt". The returned future is not started: the
	 * visitor calls go() after the start callback.
	 */
	private Future createAssetInFuture(final long i, final long nb, final long totalFileLength,
			final String parentPath, final LocalFile f, final ProgressHandler ph) {
		String path = null;
		if (_ns != null) {
			path = _ns.path();
		}
		if (parentPath != null) {
			if (path == null) {
				path = parentPath;
			} else {
				path += "/" + parentPath;
			}
		}
		if (path == null) {
			path = f.name();
		} else {
			path += "/" + f.name();
		}
		boolean collection = false;
		boolean licence = false;
		if (_ic != null) {
			collection = _ic.collection();
			licence = _ic.licence();
		}
		XmlStringWriter w = new XmlStringWriter();
		// Without a target asset, the id is a path and the create element has the server create
		// the asset there, with the collection and licence flags taken from _ic.
		if (_a == null) {
			w.add("id", "path=" + path);
			w.add("create", new String[] { "collection", String.valueOf(collection), "licence",
					String.valueOf(licence) }, true);
		} else {
			w.add("id", _a.id());
		}
		if (_rr != null) {
			w.push("related");
			if (_rr.isCid()) {
				w.add("from-cid", new String[] { "relationship", _rr.relationship().name() }, _rr.cid());
			} else {
				w.add("from", new String[] { "relationship", _rr.relationship().name() }, _rr.source().id());
			}
			w.pop();
		}
		if (_ic != null) {
			if (_ic.name() != null) {
				w.add("name", _ic.name());
			}
			if (_ic.type() != null) {
				w.add("type", _ic.type());
			}
			if (_ic.model() != null) {
				w.add("model", _ic.model());
			}
			// A parent id is sent only when it is greater than 1.
			if (_ic.parentId() > 1L) {
				w.add("pid", _ic.parentId());
			}
			if (_ic.parentCid() != null) {
				w.add("pcid", _ic.parentCid());
			}
			if (_ic.description() != null) {
				w.add("description", _ic.description());
			}
			GeoShape gs = _ic.shape();
			if (gs != null) {
				w.push("geoshape", new String[] { "type", gs.shapeType().serverValue() });
				gs.save(w);
				w.pop();
			}
			// replace-all-meta is sent only together with meta.
			if (_ic.meta() != null) {
				w.appValue(_ic.meta());
				w.add("replace-all-meta", _ic.replaceAllMeta());
			}
			if (_ic.allowIncompleteMeta()) {
				w.add("allow-incomplete-meta", _ic.allowIncompleteMeta());
			}
			if (_ic.allowInvalidMeta()) {
				w.add("allow-invalid-meta", _ic.allowInvalidMeta());
			}
			if (_ic.comment() != null) {
				w.add("comment", _ic.comment());
			}
			RelateToRequest rr = _ic.relateTo();
			if (rr != null) {
				w.push("related");
				w.add("from", new String[] { "relationship", rr.relationship().name() }, rr.source().id());
				w.pop();
			}
		}
		// The file is the request's single input. The progress adapter tags the byte progress of
		// this one upload with the file index, the file count and the overall total.
		return ASSET_SET.call(w.document(), new ServiceTransform<XmlElement>() {

			@Override
			public XmlElement transform(XmlElement se, List<Output> outputs) throws Throwable {
				return se;
			}
		}).setInputs(ListUtil.list(new LocalFile[] { f }), ph == null ? null : new arc.mf.client.ProgressHandler() {

			@Override
			public void progress(long progress, long total) {
				ph.progress(i, nb, totalFileLength, f, progress, total);

			}
		});
	}

	/**
	 * Uses the same path rule as createAssetInFuture, with the folder name as the last segment.
	 * The caller starts the returned future with go().
	 */
	private Future namespaceExists(String parentPath, LocalFile f) {
		String path = null;
		if (_ns != null) {
			path = _ns.path();
		}
		if (parentPath != null) {
			if (path == null) {
				path = parentPath;
			} else {
				path += "/" + parentPath;
			}
		}
		if (path == null) {
			path = f.name();
		} else {
			path += "/" + f.name();
		}
		XmlStringWriter w = new XmlStringWriter();
		w.add("namespace", path);
		return NamespaceServices.NAMESPACE_EXISTS.call(w.document(), new ServiceTransform<XmlElement>() {

			@Override
			public XmlElement transform(XmlElement se, List<Output> outputs) throws Throwable {
				return se;
			}
		});
	}

	/**
	 * Uses the same path rule as namespaceExists and sends the path with the attribute all set to
	 * true.
	 */
	final Future createNamespaceInFuture(final String parentPath, final LocalFile f) {
		String path = null;
		if (_ns != null) {
			path = _ns.path();
		}
		if (parentPath != null) {
			if (path == null) {
				path = parentPath;
			} else {
				path += "/" + parentPath;
			}
		}
		if (path == null) {
			path = f.name();
		} else {
			path += "/" + f.name();
		}
		XmlStringWriter w = new XmlStringWriter();
		w.add("namespace", new String[] { "all", "true" }, path);
		return NamespaceServices.NAMESPACE_CREATE.call(w.document(), new ServiceTransform<XmlElement>() {

			@Override
			public XmlElement transform(XmlElement se, List<Output> outputs) throws Throwable {
				return se;
			}
		});
	}

}
