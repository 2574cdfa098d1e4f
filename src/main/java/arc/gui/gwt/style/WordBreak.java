/*
 * Lists word-break modes and gives each the CSS word-break value written for it.
 */
package arc.gui.gwt.style;

public enum WordBreak
{
  NORMAL,
  BREAK_ALL,  // break at any point
  KEEP_ALL;
  
  public String cssValue()
  { switch (this)
    { case BREAK_ALL:
        return"break-all";
    
      case KEEP_ALL:
        return"keep-all";
    
      case NORMAL:
      default:
        return "normal";
    }
  }
}
