/*
 * Lazily fetches a Layout from the layout service for a given model. Callers set optional criteria
 * through the setters before resolve(), which sends only the criteria that are set plus the model.
 * It parses the reply into a Layout and caches it, so later resolve() calls complete at once
 * without another service call.
 */
package arc.mf.model.asset.model;

import arc.mf.client.Output;
import arc.mf.client.future.CompletedFuture;
import arc.mf.client.future.Future;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlStringWriter;
import arc.mf.model.service.ServiceRef;
import arc.mf.model.service.ServiceTransform;

import java.util.List;

public class LayoutRef {

	public static final ServiceRef SERVICE = new ServiceRef("adesktop.model.layout.get");
	private String _cid;
	private long _id = -1;

	private String _activity;
	private String _device;
	private String _where;
	private Layout _layout;
	private boolean _root;

	private String _model;

	private String _entity;
	private String _name;
	private boolean _forCreate;

	public LayoutRef(String model) {
		_model = model;
	}
	
	public LayoutRef(String cid, String model) {
		_model = model;
		_cid = cid;
	}
	
	public LayoutRef(long id, String model) {
		_model = model;
		_id = id;
	}

	public void setWhere(String where) {
		_where = where;
	}

	public void setDevice(String device) {
		_device = device;
	}

	public void setActivity(String activity) {
		_activity = activity;
	}

	/**
	 * root is unboxed, so a null argument throws NullPointerException.
	 */
	public void setRoot(Boolean root) {

		_root = root;
	}

	public void setEntity(String entity) {
		_entity = entity;
	}

	public void setName(String name) {
		_name = name;
	}

	public void setForCreate(boolean forCreate) {
		_forCreate = forCreate;
	}

	public Future<Layout> resolve() {
		if (_layout != null) {
			return new CompletedFuture<Layout>(_layout);
		}

		XmlStringWriter w = new XmlStringWriter();

		if (_entity != null) {
			w.add("entity", _entity);
		}

		if (_name != null) {
			w.add("name", _name);
		}

		if (_cid != null) {
			w.add("cid", _cid);
		}

		// The default id of -1 means no id; only positive ids are sent.
		if (_id > 0) {
			w.add("id", _id);
		}
		
		if (_activity != null) {
			w.add("activity", _activity);
		}

		if (_where != null) {
			w.add("where", _where);
		}

		if (_root) {
			w.add("root", true);
		}

		if (_forCreate) {
			w.add("for-create", true);
		}

		if (_device != null) {
			// The device name is sent lower-cased, e.g. "DESKTOP" becomes "desktop".
			w.add("device", _device.toLowerCase());
		}

		w.add("model", _model);

		return SERVICE.call(w.document(), new ServiceTransform<Layout>() {

			@Override
			public Layout transform(XmlElement se, List<Output> outputs)
					throws Throwable {
				// A missing reply, or one without a layout element, yields null and caches
				// nothing, so the next resolve() calls the service again.
				if (se == null) {
					return null;
				}
				if (se.element("layout") == null) {
					return null;
				}
				_layout = new Layout(se.element("layout"));
				return _layout;
			}
		});
	}

	public boolean isRoot() {
		return _root;
	}

}
