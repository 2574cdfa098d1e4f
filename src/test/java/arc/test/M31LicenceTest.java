package arc.test;

import java.util.List;

import arc.mf.client.util.ListUtil;
import arc.mf.model.asset.AssetRef;
import arc.mf.model.licence.LicenceAsset;
import arc.mf.model.licence.LicenceAssetRef;

/**
 * M31: licences (assets with a licence document) added to an asset, listed with it (active or
 * not), read as licences (terms, usage, expiry) and removed; a refused addition and removal.
 */
public class M31LicenceTest extends AssetTestCase {

	private static String licence(String name, String end) {
		// Terms without an action apply to every action: VIEW gets both terms, DOWNLOAD only the
		// plain one. The usage permits broadcast only.
		return "<arc.licence:licence><name>" + name + "</name><type>editorial</type>"
				+ "<terms action=\"view\">Credit the source</terms><terms>No resale</terms>"
				+ "<usage action=\"broadcast\">any</usage><start-date>01-Jan-2019</start-date><end-date>" + end
				+ "</end-date></arc.licence:licence>";
	}

	public void testAddAndRemoveLicences() {
		String ns = unique("/m31_");
		// An end in 2099 leaves "current" active; one in 2020 leaves "old" expired and inactive.
		withSession(() -> createAsset(ns, "current", licence("Press use", "31-Dec-2099"), false, null,
				current -> createAsset(ns, "old", licence("Old use", "01-Jan-2020"), false, null,
						old -> createAsset(ns, "photo", null, false, null, photo -> {
							photo.addLicences(ListUtil.list(current, old), added -> check(() -> {
								assertTrue(added);
								// The asset is reset before resolve so that it is read again with
								// the licences just added.
								photo.reset();
								photo.resolve(a -> check(() -> {
									assertTrue(a.hasLicence());
									List<LicenceAssetRef> ls = a.licences();
									assertEquals(2, ls.size());
									// The licences are listed in the order they were added.
									assertEquals("Press use", ls.get(0).licenceName());
									assertTrue(ls.get(0).licenceActive());
									assertFalse(ls.get(1).licenceActive());
									read(photo, ls.get(0), ls.get(1));
								}));
							}));
						}))));
	}

	/**
	 * The licences read as licence assets; then the old one is removed from the photo.
	 */
	private void read(AssetRef photo, LicenceAssetRef current, LicenceAssetRef old) {
		current.resolve(c -> check(() -> {
			LicenceAsset l = (LicenceAsset) c;
			assertTrue(l.isLicence());
			assertFalse(l.expired());
			assertEquals("editorial", l.licenceType());
			// The terms for one action are joined by a blank line.
			assertEquals("Credit the source\n\nNo resale", l.concatenateLicenceTermsFor(LicenceAsset.Action.VIEW));
			assertEquals("[No resale]", l.licenceTermsFor(LicenceAsset.Action.DOWNLOAD).toString());
			assertTrue(l.permits(new LicenceAsset.Usage(LicenceAsset.Action.BROADCAST, ListUtil.list("any"))));
			assertFalse(l.permits(new LicenceAsset.Usage(LicenceAsset.Action.EXPORT, ListUtil.list("any"))));
			// Nothing in this test accepts the licence.
			assertFalse(l.accepted());
			old.resolve(o -> check(() -> {
				assertTrue(((LicenceAsset) o).expired());
				photo.removeLicence(old, removed -> check(() -> {
					assertTrue(removed);
					photo.reset();
					photo.resolve(a -> check(() -> {
						assertEquals(1, a.licences().size());
						assertEquals(current.id(), a.licences().get(0).id());
						refused(photo, old);
					}));
				}));
			}));
		}));
	}

	/**
	 * An asset without a licence document is no licence; a licence that the asset lacks cannot be
	 * removed.
	 */
	private void refused(AssetRef photo, LicenceAssetRef old) {
		// The photo has no licence document, so adding it as a licence gives false rather than an
		// error.
		photo.addLicences(ListUtil.list(photo), added -> check(() -> {
			assertFalse(added);
			// old was removed above, so removing it again gives false.
			photo.removeLicence(old, removed -> check(() -> {
				assertFalse(removed);
				finishTest();
			}));
		}));
	}
}
