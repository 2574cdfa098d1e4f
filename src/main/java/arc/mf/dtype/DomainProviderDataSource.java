/*
 * Lists the providers of the domain set through setDomain, using Session.domainProviderList, and
 * turns each one into an enumeration value. Prefix filtering is not supported.
 */
package arc.mf.dtype;

import arc.mf.client.Output;
import arc.mf.client.ResponseHandler;
import arc.mf.client.util.StringUtil;
import arc.mf.client.xml.XmlElement;
import arc.mf.session.Session;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class DomainProviderDataSource implements
		DynamicEnumerationDataSource<String> {

	private String _domain;

	@Override
	public boolean supportPrefix() {
		return false;
	}

	@Override
	public void exists(String value, DynamicEnumerationExistsHandler handler) {
	}

	@Override
	public void retrieve(final String provider, final long start, final long end,
			final DynamicEnumerationDataHandler<String> dh) {
		// The whole list is fetched on each call. start and end are passed back unchanged, and
		// total is the number of providers received.
		Session.domainProviderList(_domain, new ResponseHandler() {

					public void processResponse(XmlElement xe,
							List<Output> outputs) {

						ArrayList<EnumerationType.Value<String>> providers = new ArrayList<EnumerationType.Value<String>>();
						Collection<XmlElement> providerList = xe
								.elements("provider");

						if (providerList != null && !providerList.isEmpty()) {
							for (XmlElement p : providerList) {
								// Missing fields fall back in a chain. For example, id "p1", no
								// label, no description and shortname "ldap" give title "p1",
								// description "p1" and value "ldap".
								String title = p.value("label");
								String value = p.value("@id");
								String description = p.value("description");

								if (StringUtil.isEmptyOrNull(title)) {
									title = value;
								}
								if (StringUtil.isEmptyOrNull(description)) {
									description = title;
								}

								String shortname = p.value("shortname");
								if (!StringUtil.isEmptyOrNull(shortname)) {
									value = shortname;
								}

								providers.add(new EnumerationType.Value<String>(title,
										description, value));
							}
						}
						dh.process(start, end, providers.size(), providers);
					}

					public void processError(Throwable se) {
					}

				});
	}

	public void setDomain(String dname) {
		_domain = dname;
	}

}
