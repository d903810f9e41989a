package ixvevo.ui.tables;

/**
 * Base class of the objects held in table cells; the view mode chooses what toString shows.
 */
public abstract class MScanTableObject
{

  /**
   * View mode
   */
  protected int mViewMode = 0;

  /**
   * Class constructor
   * @param viewMode int
   */
  public MScanTableObject(int viewMode)
  {
    mViewMode = viewMode;
  }

  /**
   * Set view mode
   * @param viewMode int
   */
  public void setViewMode(int viewMode)
  {
    mViewMode = viewMode;
  }

  /**
   * Get view mode
   * @return int
   */
  public int getViewMode()
  {
    return mViewMode;
  }

}
