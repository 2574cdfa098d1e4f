package stub;

/**
 * A group of services that stand in for one area of the real server. Each area registers its
 * services and resources in the table (see Areas for the list).
 */
public interface Area {

	void declare(Services services);
}
