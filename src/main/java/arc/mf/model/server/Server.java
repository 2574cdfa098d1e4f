/*
 * Parses a server identity XML element into a route, a numeric uuid, a name, an organisation and
 * optional contact details. The route is built from the "proute" attribute. The contact stays null
 * when there is no contact element. Contact reads name, title, email and phone from child values
 * of that element.
 */
package arc.mf.model.server;

import arc.mf.client.ServerRoute;
import arc.mf.client.xml.XmlElement;

public class Server {

	public static class Contact {

		private String _name;
		private String _title;
		private String _email;
		private String _phone;

		protected Contact(XmlElement xe) {
			_name = xe.value("name");
			_title = xe.value("title");
			_email = xe.value("email");
			_phone = xe.value("phone");
		}

		public String name() {
			return _name;
		}

		public String title() {
			return _title;
		}

		public String email() {
			return _email;
		}

		public String phone() {
			return _phone;
		}

	}

	private ServerRoute _route;
	private long _uuid;
	private String _name;
	private String _organisation;
	private Contact _contact;

	public Server(XmlElement xe) throws Throwable {

		_route = new ServerRoute(xe.value("@proute"));
		_uuid = xe.longValue("uuid");
		_name = xe.value("name");
		// The value is read from the "organization" element even though the field and accessor are
		// spelled "organisation".
		_organisation = xe.value("organization");

		XmlElement ce = xe.element("contact");
		if (ce != null) {
			_contact = new Contact(ce);
		}

	}

	public ServerRoute route() {
		return _route;
	}

	public long uuid() {
		return _uuid;
	}

	public String name() {
		return _name;
	}

	public String organisation() {
		return _organisation;
	}

	public Contact contact() {
		return _contact;
	}

}
