/*
 * Builds a user picker for a UserType field: a domain combo box and a user combo box side by side,
 * each filled page by page from an authentication service. Choosing a domain points the user
 * source at it and clears the user box, and choosing a user stores a UserRef in the field. Field
 * values and form property changes flow back through setDomainAndUser and the render listener.
 * Both boxes start on the session's domain.
 */
package arc.mf.gui.form.item;

import arc.gui.form.Field;
import arc.gui.form.FieldRenderOptions;
import arc.gui.form.Form;
import arc.gui.form.FormItemListener;
import arc.gui.gwt.data.DataLoadAction;
import arc.gui.gwt.data.DataLoadHandler;
import arc.gui.gwt.data.DataSource;
import arc.gui.gwt.data.filter.Filter;
import arc.gui.gwt.data.filter.PrefixFilter;
import arc.gui.gwt.form.FormItemFactory;
import arc.gui.gwt.form.item.FormItem;
import arc.gui.gwt.form.item.FormItemFocusListener;
import arc.gui.gwt.form.item.FormItemStyle;
import arc.gui.gwt.form.item.FormSubmitOnEnter;
import arc.gui.gwt.widget.combo.ComboBox;
import arc.gui.gwt.widget.combo.ComboBoxEntry;
import arc.gui.gwt.widget.panel.HorizontalPanel;
import arc.mf.client.Output;
import arc.mf.client.util.ObjectUtil;
import arc.mf.client.util.StringUtil;
import arc.mf.client.util.Transformer;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlStringWriter;
import arc.mf.model.authentication.AuthenticationServices;
import arc.mf.model.authentication.DomainRef;
import arc.mf.model.authentication.UserRef;
import arc.mf.model.service.ServiceCall;
import arc.mf.model.service.ServiceTransform;
import arc.mf.session.Session;

import com.google.gwt.user.client.ui.Widget;

import java.util.List;

public class UserTypeFormItem implements FormItem {

	/**
	 * Loads pages of domains for the domain box through a DOMAIN_LIST service call that is created
	 * once per source.
	 */
	private static class DomainDataSource implements DataSource<ComboBoxEntry<DomainRef>> {

		private ServiceCall<Void> _sc;

		public DomainDataSource() {
			_sc = AuthenticationServices.DOMAIN_LIST.call();
		}

		@Override
		public boolean isRemote() {
			return true;
		}

		@Override
		public boolean supportCursor() {
			return true;
		}

		@Override
		public void load(Filter f, long start, long end, final DataLoadHandler<ComboBoxEntry<DomainRef>> lh) {
			XmlStringWriter w = new XmlStringWriter();
			// idx is start plus one, so a request for start 0 and end 20 sends idx 1 and size 20.
			w.add("idx", start + 1L);
			w.add("size", end - start);
			_sc.execute(w.document(), new ServiceTransform<Void>() {

				@Override
				public Void transform(XmlElement se, List<Output> outputs) throws Throwable {
					// Each domain element's text becomes the DomainRef, and its description
					// attribute is passed with it into the entry.
					List<ComboBoxEntry<DomainRef>> ds = se.elements("domain", new Transformer<XmlElement, ComboBoxEntry<DomainRef>>() {

						@Override
						protected ComboBoxEntry<DomainRef> doTransform(XmlElement de) throws Throwable {
							String name = de.value();
							String desc = de.value("@description");
							return new ComboBoxEntry<DomainRef>(new DomainRef(name), desc);
						}
					});

					// Reports the page together with the cursor/count total, using
					// DataLoadAction.REPLACE.
					long total = se.longValue("cursor/count");
					lh.loaded(start, end, total, ds, DataLoadAction.REPLACE);
					return null;
				}
			});
		}
	}

	/**
	 * Loads pages of users for whichever domain was set last; the domain box's change listener
	 * switches it.
	 */
	private static class UserDataSource implements DataSource<ComboBoxEntry<UserRef>> {

		private DomainRef _domain;
		private ServiceCall<Void> _sc;

		public UserDataSource() {
			_sc = AuthenticationServices.USER_LIST.call();
		}

		public void setDomain(DomainRef d) {
			_domain = d;
		}

		@Override
		public boolean isRemote() {
			return true;
		}

		@Override
		public boolean supportCursor() {
			return true;
		}

		@Override
		public void load(Filter f, long start, long end, final DataLoadHandler<ComboBoxEntry<UserRef>> lh) {
			// With no domain it reports an empty load with a total of 0 and sends no request.
			if (_domain == null) {
				lh.loaded(start, end, 0L, null, null);
				return;
			}
			XmlStringWriter w = new XmlStringWriter();
			w.add("domain", _domain.name());
			w.add("idx", start + 1L);
			w.add("size", end - start);
			// Text typed in the box can arrive as a PrefixFilter; a non-empty prefix is passed to
			// the service as prefix.
			if (f != null && f instanceof PrefixFilter) {
				PrefixFilter pf = (PrefixFilter) f;
				if (StringUtil.isSet(pf.prefix())) {
					w.add("prefix", pf.prefix());
				}
			}
			// Captured now so that the returned users are tied to the domain the request was made
			// for, even if setDomain runs before the reply arrives.
			final DomainRef domain = _domain;
			_sc.execute(w.document(), new ServiceTransform<Void>() {

				@Override
				public Void transform(XmlElement se, List<Output> outputs) throws Throwable {
					List<ComboBoxEntry<UserRef>> ds = se.elements("user", new Transformer<XmlElement, ComboBoxEntry<UserRef>>() {

						@Override
						protected ComboBoxEntry<UserRef> doTransform(XmlElement ue) throws Throwable {
							String name = ue.value();
							// Entry holds the bare name, a UserRef in the captured domain, and
							// null as its third argument.
							return new ComboBoxEntry<UserRef>(name, new UserRef(domain, name), null);
						}
					});

					long total = se.longValue("cursor/count");
					lh.loaded(start, end, total, ds, DataLoadAction.REPLACE);
					return null;
				}
			});
		}
	}

	@Override
	public Widget create(final Form form, final Field f, final FormItemFocusListener fl, FormSubmitOnEnter fse) {
		// The two boxes split the width 0.4 to 0.6, and the domain box is capped at 200.
		final ComboBox<DomainRef> dcb = new ComboBox<DomainRef>(new DomainDataSource());
		dcb.setPreferredWidth(0.4);
		dcb.setMaxWidth(200);
		dcb.setHeight100();
		dcb.setValue(new DomainRef(Session.domainName()));

		final UserDataSource us = new UserDataSource();
		// Starts on the session's domain to match the domain box, so users can be listed before
		// any domain change.
		us.setDomain(new DomainRef(Session.domainName()));
		final ComboBox<UserRef> ucb = new ComboBox<UserRef>(us);
		ucb.setPreferredWidth(0.6);
		ucb.setHeight100();

		dcb.addChangeListener(new ComboBox.ChangeListener<DomainRef>() {

			@Override
			public void changed(ComboBox<DomainRef> cb) {
				// Switching domain repoints the user source and clears the user box, since the
				// previous user belongs to the old domain.
				us.setDomain(cb.value());
				ucb.clear();
			}
		});
		ucb.addChangeListener(new ComboBox.ChangeListener<UserRef>() {

			@Override
			public void changed(ComboBox<UserRef> cb) {
				// Only the user box writes the field; picking a domain alone leaves the field
				// unchanged.
				f.setValue(cb.value());

			}
		});
		final HorizontalPanel hp = new HorizontalPanel();
		hp.setHeight(20);
		hp.add(dcb);
		hp.add(ucb);

		if (fl != null) {
			// Both boxes report focus against the same field, so the form sees a single item
			// gaining and losing focus.
			dcb.addFocusListener(new ComboBox.FocusListener<DomainRef>() {

				@Override
				public void focusOn(ComboBox<DomainRef> cb) {
					fl.focusOn(f);
				}

				@Override
				public void focusOff(ComboBox<DomainRef> cb) {
					fl.focusOff(f);
				}
			});
			ucb.addFocusListener(new ComboBox.FocusListener<UserRef>() {

				@Override
				public void focusOn(ComboBox<UserRef> cb) {
					fl.focusOn(f);
				}

				@Override
				public void focusOff(ComboBox<UserRef> cb) {
					fl.focusOff(f);
				}
			});
		}
		FormItemStyle.applyReadWriteTo(dcb.valueWidget());
		FormItemStyle.applyReadWriteTo(ucb.valueWidget());

		boolean setWidth = true;
		FieldRenderOptions fops = f.renderOptions();
		// An explicit render width applies to the whole panel; otherwise the panel is 300 wide.
		if (fops != null && fops.width() != null) {
			hp.setPreferredWidth(fops.width());
			setWidth = false;
		}
		if (setWidth) {
			hp.setWidth(300);
		}
		dcb.setEnabled(f.enabled());
		ucb.setEnabled(f.enabled());
		hp.setVisible(f.visible());
		// An existing value sets both boxes; otherwise they keep the session domain and an empty
		// user.
		if (f.value() != null) {
			setDomainAndUser(f, dcb, ucb);
		}
		form.addRenderListener(f, new FormItemListener() {

			@Override
			public void itemPropertyChanged(arc.gui.form.FormItem f, arc.gui.form.FormItem.Property property) {
				switch (property) {
				case VISIBILITY:
					hp.setVisible(f.visible());
					break;
				case ENABLED:
					dcb.setEnabled(f.enabled());
					ucb.setEnabled(f.enabled());
					FormItemFactory.updateStyle(dcb, f);
					FormItemFactory.updateStyle(ucb, f);
					break;
				case FOCUS:
					// Focus requests go to the user box, which holds the field's value.
					ucb.setFocus(f.focus());
					break;
				default:
					break;
				}
			}

			@Override
			public void itemValueChanged(arc.gui.form.FormItem fi) {
				// The field value is compared with the user box, so a value the user box just
				// wrote is not pushed back; any other value resets both boxes from the field.
				if (!ObjectUtil.equals(fi.value(), ucb.value())) {
					setDomainAndUser(f, dcb, ucb);
				}
			}
		});
		return hp;

	}

	/**
	 * Puts the field value into both boxes. Null resets the domain box to the session domain and
	 * clears the user box. A UserRef is used as it is, and any other value is turned into one
	 * through new UserRef on its string form. Its domain and name then go to the two boxes.
	 */
	private static void setDomainAndUser(Field f, ComboBox<DomainRef> dcb, ComboBox<UserRef> ucb) {
		Object fv = f.value();
		if (fv == null) {
			dcb.setValue(new DomainRef(Session.domainName()));
			ucb.clear();
		} else {
			UserRef u = null;
			if (fv instanceof UserRef) {
				u = (UserRef) fv;
			} else {
				u = new UserRef(fv.toString());
			}
			dcb.setValue(u.domain());
			ucb.setValue(u.name());
		}
	}

}
