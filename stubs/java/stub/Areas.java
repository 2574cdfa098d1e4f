package stub;

/**
 * The areas the stand-in serves. To add an area, write a class implementing Area and list it here.
 */
public class Areas {

	static Area[] all() {
		return new Area[] { new SystemArea(), new AuthenticationArea(), new EventArea(), new NamespaceArea(), new AssetArea(),
				new AssetQueryArea(), new AssetContentArea() };
	}
}
