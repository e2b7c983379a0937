import java.util.Stack;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

/**
 * The controller the screens are handed: the score store and the screen history.
 */
public abstract class BaseMidlet extends MIDlet
{
  /** The game's record store is named by the manifest's Game-Id. */
  private final String storeName = TextUtils.getManifestAttribute("Game-Id", null);

  public ScoreManager scores = new ScoreManager(storeName);

  private final Stack history = new Stack();

  /**
   * Shows the screen and remembers the one it replaces, for goBack.
   */
  public void show(Displayable screen)
  {
    Display display = Display.getDisplay(this);
    history.push(display.getCurrent());
    display.setCurrent(screen);
  }

  /**
   * Returns to the screen that the latest show replaced.
   */
  public void goBack()
  {
    if (!history.empty())
    {
      Display.getDisplay(this).setCurrent((Displayable) history.pop());
    }
  }

  /**
   * A fresh ScoreManager on the same store, so the stored values are read anew.
   */
  public void reset()
  {
    scores = new ScoreManager(storeName);
  }
}
