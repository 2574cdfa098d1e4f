/*
 * Describes what happens when assets are dropped onto an asset, as configured by XML. The
 * configuration names a required drop service and an optional precondition service, each a
 * DropService holding a server service and the argument names for the dragged ids and the target
 * id. canDrop consults the precondition, whose answer arrives asynchronously and is cached per
 * pair of ids. drop sends the dragged ids and the target id to the drop service.
 */
package arc.mf.model.asset.model;

import arc.gui.gwt.dnd.DropCheck;
import arc.mf.client.Output;
import arc.mf.client.future.CompletedFuture;
import arc.mf.client.future.Future;
import arc.mf.client.future.FutureResult;
import arc.mf.client.util.Fuzzy;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlStringWriter;
import arc.mf.client.xml.XmlWriter;
import arc.mf.model.asset.AssetRef;
import arc.mf.model.service.ServiceRef;
import arc.mf.model.service.ServiceTransform;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class DropResponse {

	private DropService _service;
	/**
	 * Null when the XML has no precondition-service element.
	 */
	private DropService _pre;

	public static class DropService {

		private static final DropCheck CHECKING = new DropCheck(Fuzzy.MAYBE,
				"Checking ...");

		private String _fromArgName;
		private String _toArgName;
		private ServiceRef _service;

		/**
		 * Cached answer for the pair held in _fromId and _toId; null until the check returns.
		 */
		private DropCheck _can;

		/**
		 * True while a check for the current pair is in flight, so repeated calls during a drag
		 * send no new requests.
		 */
		private boolean _resolving;
		private long _fromId = -1;
		private long _toId = -1;

		public DropService(XmlElement xe) {
			// Argument names default to from and to when the element leaves them out.
			_fromArgName = xe.stringValue("from-arg", "from");
			_toArgName = xe.stringValue("to-arg", "to");
			_service = new ServiceRef(xe.value("service-name"),
					xe.value("label"), null, null);
		}

		public DropCheck canDrop(AssetRef from, AssetRef to) {
			// A new pair discards the cached result and any pending state; a late answer for the
			// old pair is ignored.
			if (from.id() != _fromId || to.id() != _toId) {
				_can = null;
				_resolving = false;
				_fromId = from.id();
				_toId = to.id();
			}
			if (_can == null) {
				if (_resolving) {
					return CHECKING;
				}
				final long fromId = _fromId;
				final long toId = _toId;
				dropCheck(from, to).then(new FutureResult<DropCheck>() {
					@Override
					public void result(DropCheck r) throws Throwable {
						if (fromId == _fromId && toId == _toId) {
							_can = r;
						}
					}
				});
				_resolving = true;
				// Callers see the MAYBE result until the answer arrives; a later call for the same
				// pair then returns it.
				return CHECKING;
			} else {
				return _can;
			}
		}

		public Future<DropCheck> dropCheck(AssetRef from, AssetRef to) {
			XmlStringWriter w = new XmlStringWriter();
			w.add(_fromArgName, from.id());
			w.add(_toArgName, to.id());
			return _service.call(w.document(), new ServiceTransform<DropCheck>() {
				@Override
				public DropCheck transform(XmlElement se, List<Output> outputs)
						throws Throwable {
					boolean can = se.booleanValue("can");
					// The reason is read from the reason attribute of the can element.
					String reason = se.stringValue("can/@reason");
					return new DropCheck(can, reason);
				}
			});
		}

		public Future<Void> drop(Collection<AssetRef> from, AssetRef to) {
			// With nothing to drop or no target, a completed future is returned and the service is
			// not called.
			if (from == null || from.size() == 0 || to == null) {
				return (Future) new CompletedFuture();
			}
			XmlStringWriter w = new XmlStringWriter();
			addArgs(from, to, w);
			return _service.call(w.document());
		}

		/**
		 * Each dragged id is added under the same argument name, so ids 7 and 9 dropped on 12 give
		 * from=7, from=9, to=12 with the default names.
		 */
		public void addArgs(Collection<AssetRef> from, AssetRef to, XmlWriter w) {
			for (AssetRef a : from) {
				w.add(_fromArgName, a.id());
			}
			w.add(_toArgName, to.id());
		}
	}

	public DropResponse(XmlElement xe) {
		_service = new DropService(xe.element("drop-service"));
		XmlElement pre = xe.element("precondition-service");
		if (pre != null) {
			_pre = new DropService(pre);
		}
	}

	public DropCheck canDrop(AssetRef from, AssetRef to) {
		if (_pre == null) {
			// Without a precondition every drop is allowed at once.
			return DropCheck.CAN;
		}
		return _pre.canDrop(from, to);
	}

	public Future<Void> drop(Collection<AssetRef> from, AssetRef to) {
		return _service.drop(from, to);
	}

	public ServiceRef service() {
		return _service._service;
	}

	/**
	 * Names of the drop service's id arguments, at most two.
	 */
	public Collection<String> idArgs() {
		Collection<String> args = new ArrayList<String>(2);
		if (_service._fromArgName != null) {
			args.add(_service._fromArgName);
		}
		if (_service._toArgName != null) {
			args.add(_service._toArgName);
		}
		return args;
	}

	public void addArgs(Collection<AssetRef> from, AssetRef to, XmlWriter w) {
		_service.addArgs(from, to, w);
	}

}
