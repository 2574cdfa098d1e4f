package stub;

/**
 * The areas the stand-in serves. To add an area, write a class implementing Area and list it here.
 */
public class Areas {

	static Area[] all() {
		return new Area[] {
				new SystemArea(),
				new AuthenticationArea(),
				new EventArea(),
				new ServiceArea(),
				new TypeArea(),
				new GeoArea(),
				new UserArea(),
				new AuthorizationArea(),
				new DocTypeArea(),
				new DictionaryArea(),
				new ModelArea(),
				new StoreArea(),
				new SuggestArea(),
				new CalendarArea(),
				new ReservationArea(),
				new ScheduleArea(),
				new BackgroundArea(),
				new LogArea(),
				new SettingsArea(),
				new NamespaceArea(),
				new AssetArea(),
				new AssetQueryArea(),
				new AssetContentArea(),
				new ApplicationArea(),
				new ServerArea(),
				new LicenceArea(),
				new AnnotationArea(),
				new ArchiveArea(),
				new TransferArea(),
		};
	}
}
