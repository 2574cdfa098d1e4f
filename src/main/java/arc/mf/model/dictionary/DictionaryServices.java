/*
 * Declares the dictionary create and destroy services and the entry add and remove services to the
 * access-control resource cache. The declaration happens once; later calls to declare return early
 * because of the _init flag.
 */
package arc.mf.model.dictionary;

import arc.mf.model.authorization.AccessControlledResourceCache;
import arc.mf.model.service.ServiceRef;

public class DictionaryServices {

	/**
	 * Set only after the cache call returns, so if that call throws, a later declare tries again.
	 */
	private static boolean _init = false;
	
	public static final ServiceRef DICTIONARY_CREATE = new ServiceRef("dictionary.create");
	public static final ServiceRef DICTIONARY_DESTROY = new ServiceRef("dictionary.destroy");
	
	public static final ServiceRef DICTIONARY_ENTRY_ADD = new ServiceRef("dictionary.entry.add");
	public static final ServiceRef DICTIONARY_ENTRY_REMOVE = new ServiceRef("dictionary.entry.remove");
	
	/**
	 * declare services
	 */
	public static void declare() {
		if (_init) {
			return;
		}
		AccessControlledResourceCache.declare(DICTIONARY_CREATE, DICTIONARY_DESTROY,
				DICTIONARY_ENTRY_ADD, DICTIONARY_ENTRY_REMOVE);
		_init = true;
	}

}
