package arc.gui.gwt.data;

/**
 * Base for sources that report themselves remote and cursor-capable; loading is left to
 * subclasses.
 */
public abstract class RemoteDataSource<T> implements DataSource<T> {
  @Override
  public boolean isRemote() {
    return true;
  }

  @Override
  public boolean supportCursor() {
    return true;
  }
}
