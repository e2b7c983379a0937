/*
 * Plays a clip from a byte array through an MMAPI Player created in the constructor with the given
 * content type, and paints only black. Only leftKey or rightKey leaves the screen: the player is
 * closed and the game screen becomes current. Other keys are ignored. If the clip cannot be
 * played, the screen stays black until one of those keys.
 */
import java.io.ByteArrayInputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * The intro of the full editions: plays the clip until a soft key shows the game screen.
 */
public class VideoScreen extends Canvas
{
  private final NovusMidlet midlet;
  private final GameScreen gameScreen;
  private final int leftKey;
  private final int rightKey;
  private final int width;
  private final int height;
  private Player player = null;

  public VideoScreen(NovusMidlet midlet, GameScreen gameScreen, byte[] clip, int leftKey,
    int rightKey, int width, int height, String contentType)
  {
    this.midlet = midlet;
    this.gameScreen = gameScreen;
    this.leftKey = leftKey;
    this.rightKey = rightKey;
    this.width = width;
    this.height = height;
    setFullScreenMode(true);
    try
    {
      player = Manager.createPlayer(new ByteArrayInputStream(clip), contentType);
      // A Player is started only if one was created.
      if (player != null)
      {
        player.start();
      }
    }
    catch (Exception ex)
    {
      // A clip the phone can't play is skipped silently.
      player = null;
    }
  }

  protected void paint(Graphics g)
  {
    g.setColor(0);
    g.fillRect(0, 0, width, height);
  }

  protected void keyPressed(int keyCode)
  {
    if (keyCode == leftKey || keyCode == rightKey)
    {
      if (player != null)
      {
        player.close();
        // Clearing the reference keeps a later key from closing the same player again.
        player = null;
      }
      Display.getDisplay(midlet).setCurrent(gameScreen);
    }
  }
}
