/*
 * Tests users and authentication domains through refs, collections and messages, with each server
 * call nested in the previous call's callback and the last calling finishTest. The local-domain
 * test checks password rules when users are created, lists users with email and name filters, and
 * counts them. It then modifies, renames and destroys one user and asks for a suggested user name.
 * The password test logs on without a session to check the old and new passwords after a change
 * and a reset. The last test records LDAP, SAML and Kerberos domains, describes them and destroys
 * the Kerberos one.
 */
package arc.test;

import java.util.List;

import arc.mf.access.Permission;
import arc.mf.client.Output;
import arc.mf.client.RemoteServer;
import arc.mf.client.util.ActionListener;
import arc.mf.client.ResponseHandler;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlStringWriter;
import arc.mf.model.authentication.Domain;
import arc.mf.model.authentication.DomainRef;
import arc.mf.model.authentication.KrbDomain;
import arc.mf.model.authentication.LdapDomain;
import arc.mf.model.authentication.LdapProvider;
import arc.mf.model.authentication.LocalDomain;
import arc.mf.model.authentication.SamlDomain;
import arc.mf.model.authentication.User;
import arc.mf.model.authentication.UserCollectionRef;
import arc.mf.model.authentication.UserRef;
import arc.mf.model.authentication.filter.UserFilter;
import arc.mf.model.authentication.messages.CountDomainUsers;
import arc.mf.model.authentication.messages.CreateKrbDomain;
import arc.mf.model.authentication.messages.CreateLdapDomain;
import arc.mf.model.authentication.messages.DestroyDomain;
import arc.mf.model.authentication.messages.DomainExists;

/**
 * M18: users and authentication domains, through the model's refs and messages.
 */
public class M18UserDomainTest extends ArcTestCase {

	/**
	 * Builds a filter that starts at offset 0 and matches term in the field selected by type, such
	 * as email or user name.
	 */
	private static UserFilter filter(final UserFilter.Type type, final String term) {
		return new UserFilter() {
			public long startOffset() {
				return 0;
			}

			public String searchTerm() {
				return term;
			}

			public Type type() {
				return type;
			}
		};
	}

	/**
	 * A local domain with password rules; users created (a password breaking the rules refused,
	 * a generated one accepted), listed, described, modified, renamed and destroyed.
	 */
	public void testLocalDomainUsers() {
		final String dn = unique("local");
		// The numeric arguments set the password rules; they read back as a length of 10, 2 digits
		// and -1 for lower-case letters.
		withSession(() -> new LocalDomain(Domain.AUTHORITY_MEDIAFLUX, dn, null, 10, -1, 1, -1, -1, 2,
				Integer.MAX_VALUE, "Test domain").create(created -> new DomainRef(dn).resolve(d -> {
					LocalDomain ld = (LocalDomain) d;
					assertEquals(10, ld.passwordLength());
					assertEquals(2, ld.passwordNumNumeric());
					assertEquals(-1, ld.passwordNumLower());
					assertEquals("Test domain", ld.description());
					final User ann = new User(dn, "ann", "Dr", "Ann", "Lee", "ann@example.org", null, "Org", null);
					// "Short-1" has 7 characters and one digit, below the 10 and 2 the domain
					// requires, so the create responds with null; "Xy-Secret-99" has 12 characters
					// and two digits and is accepted.
					ann.create("Short-1", false, false, refused -> {
						assertNull(refused);
						// bob is created with a null password and true as the second argument, the
						// generated-password case; ids grow, so bob's id is larger than ann's.
						ann.create("Xy-Secret-99", false, false, ar -> new User(dn, "bob", null, null, null, null, null,
								null, null).create(null, true, false, br -> {
									assertTrue(br.id() > ar.id());
									listAndDescribe(dn);
								}));
					});
				})));
	}

	private void listAndDescribe(final String dn) {
		final DomainRef dr = new DomainRef(dn);
		// Both users come back with ann first; her qualified name is the domain and user joined by
		// a colon, and her person name joins her first and last names.
		new UserCollectionRef(dr).resolve(0, 10, all -> {
			assertEquals(2, all.size());
			assertEquals(dn + ":ann", all.get(0).qualifiedName());
			assertEquals("Ann Lee", all.get(0).personName());
			// The email filter "ann@" finds one user, and the user-name filter "b" then finds bob.
			new UserCollectionRef(dr, filter(UserFilter.Type.EMAIL, "ann@")).resolve(0, 10, byEmail -> {
				assertEquals(1, byEmail.size());
				new UserCollectionRef(dr, filter(UserFilter.Type.USER, "b")).resolve(0, 10, byName -> {
					assertEquals("bob", byName.get(0).name());
					new CountDomainUsers(dr).send(count -> {
						assertEquals(2L, count.longValue());
						new UserRef(dn, "ann").resolve(u -> {
							assertEquals("Ann", u.firstName());
							assertEquals("Dr", u.title());
							assertEquals("ann@example.org", u.email());
							assertTrue(u.internal());
							assertTrue(u.have(Permission.ADMINISTER));
							modifyRenameDestroy(u);
						});
					});
				});
			});
		});
	}

	private void modifyRenameDestroy(final User u) {
		final DomainRef dr = new DomainRef(u.domain());
		// modify changes the title, email and organisation; the user is then resolved again to
		// read the stored values.
		u.modify("Prof", "Ann", "Lee", "lee@example.org", "Uni", null, m -> new UserRef(u.domain(), "ann")
				.resolve(v -> {
					assertEquals("Prof", v.title());
					assertEquals("Uni", v.organisation());
					assertEquals("lee@example.org", v.email());
					// After the rename the new name exists, and the lookup by the new email, with
					// the extra true argument, finds the user as well.
					v.rename("anna", r -> UserRef.exists(dr, "anna", renamed -> {
						assertTrue(renamed);
						UserRef.exists(dr, "lee@example.org", true, byEmail -> {
							assertTrue(byEmail);
							// The cast to ActionListener selects which destroy overload the lambda
							// matches; the success flag and the name's absence are checked
							// together.
							new UserRef(u.domain(), "anna").resolve(w -> w.destroy((ActionListener) gone -> UserRef
									.exists(dr, "anna", exists -> {
										assertTrue(gone);
										assertFalse(exists);
										// bob is taken, so the suggestion adds a number and gives
										// "bob1".
										UserRef.suggestUserName(dr, "bob", s -> {
											assertEquals("bob1", s);
											finishTest();
										});
									})));
						});
					}));
				}));
	}

	/**
	 * Changing a user's password (the new one then logs on, the old does not), and resetting it.
	 */
	public void testPasswords() {
		final String user = unique("pw");
		final User u = new User("users", user, null, null, null, null, null, null, null);
		// The logons run in order: the new password must work and the old one fail; after the
		// reset, the second password fails as well.
		withSession(() -> u.create("First-Pass-1", false, false, ur -> ur.changeUserPassword("First-Pass-1",
				"Second-Pass-2", changed -> logon(user, "Second-Pass-2", true, () -> logon(user, "First-Pass-1",
						false, () -> u.resetPassword(reset -> logon(user, "Second-Pass-2", false, () -> finishTest())))))));
	}

	/**
	 * Checks that the password logs on to the stand-in, or does not, without changing the test's
	 * session.
	 */
	private void logon(String user, String password, final boolean ok, final Runnable then) {
		XmlStringWriter w = new XmlStringWriter();
		w.add("domain", "users");
		w.add("user", user);
		w.add("password", password);
		// Exactly one of the two handlers runs, so the chain goes on either way; the assertion
		// checks that the handler that ran matches ok.
		RemoteServer.executeWithoutLogin("system.logon", w.document(), new ResponseHandler() {
			@Override
			public void processResponse(XmlElement xe, List<Output> outputs) {
				assertTrue(ok);
				then.run();
			}

			@Override
			public void processError(Throwable t) {
				assertFalse(ok);
				then.run();
			}
		});
	}

	/**
	 * LDAP (with its provider), SAML and Kerberos domains are recorded, described and destroyed.
	 */
	public void testOtherDomains() {
		final String p = unique("ldap");
		final String saml = unique("saml");
		final String krb = unique("krb");
		// The LDAP provider is created and checked to exist, then an LDAP domain is created under
		// the provider's name; the SAML and Kerberos domains follow in turn.
		withSession(() -> new LdapProvider(p, "ldap.example.org", 636, true,
				LdapProvider.BindMethod.AnonymousSearchAndBind, null, null).create(pc -> LdapProvider.exists(p, pe -> {
					assertTrue(pe);
					new CreateLdapDomain(new LdapDomain(null, p, p, "Directory")).send(lc -> new SamlDomain(null,
							saml, "sp1", null, true).create(sc -> new CreateKrbDomain(new KrbDomain(null, krb,
									"EXAMPLE.ORG", null)).send(kc -> describeOthers(p, saml, krb))));
				})));
	}

	private void describeOthers(final String ldap, final String saml, final String krb) {
		new DomainRef(ldap).resolve(l -> {
			assertTrue(l instanceof LdapDomain);
			// An LDAP domain reports type LDAP, while the Kerberos domain below reports PLUGIN.
			assertEquals(Domain.Type.LDAP, l.type());
			new DomainRef(saml).resolve(s -> {
				assertTrue(((SamlDomain) s).emailAsUsername());
				new DomainRef(krb).resolve(k -> {
					assertTrue(k instanceof KrbDomain);
					assertEquals(Domain.Type.PLUGIN, k.type());
					// Only the Kerberos domain is destroyed; the SAML domain must still exist when
					// the test ends.
					new DestroyDomain(k).send(gone -> new DomainExists(krb).send(exists -> {
						assertFalse(exists);
						new DomainExists(saml).send(still -> {
							assertTrue(still);
							finishTest();
						});
					}));
				});
			});
		});
	}
}
