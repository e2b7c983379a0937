/*
 * Runs the main canvas. init loads the string table and reads the intro clip byte by byte into
 * sharedData. paint draws either the pause text or a vertically centred list of MENU_ITEMS
 * strings, with the selected item in style 3 and the version in the bottom-right corner.
 * keyPressed moves the selection with wraparound and hands a soft-key choice to choose, which
 * sends each index to a NovusMidlet action. paused is never set here: onPause only repaints, and a
 * key clears it.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The game screen: a menu of the program's jobs, and the pause text after pauseApp.
 */
public class GameScreen extends Canvas
{
  public boolean cheatsEnabled = false;
  public boolean paused = false;
  public byte[] sharedData = null;

  /** Indices into lang2.data: the menu items, then the pause text. */
  private static final int MENU_ITEMS = 4;
  /**
   * PAUSE_TEXT equals MENU_ITEMS, so the pause string is the entry right after the four menu
   * strings.
   */
  private static final int PAUSE_TEXT = 4;
  private int selected = 0;

  /**
   * Loads the string table, and the intro clip into sharedData.
   */
  public void init()
  {
    TextRenderer.setMidlet(NovusMidlet.instance);
    TextRenderer.checkLanguage(0);
    InputStream in = getClass().getResourceAsStream("/intro.amr");
    try
    {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      int b;
      while ((b = in.read()) != -1)
      {
        out.write(b);
      }
      in.close();
      sharedData = out.toByteArray();
    }
    catch (IOException ex)
    {
    }
  }

  public void onPause()
  {
    repaint();
  }

  protected void paint(Graphics g)
  {
    int width = getWidth();
    int height = getHeight();
    g.setColor(0);
    g.fillRect(0, 0, width, height);
    TextRenderer.setGraphics(g);
    MutableText text = new MutableText(null);
    if (paused)
    {
      TextRenderer.setStyle(TextRenderer.createStyle(2));
      TextRenderer.drawText(TextRenderer.loadText(PAUSE_TEXT, text), width >> 1, height >> 1,
        Graphics.HCENTER | Graphics.VCENTER);
      return;
    }
    int lineHeight = TextRenderer.getFontHeight() + 8;
    // Each row is the font height plus 8. With font height 16 and screen height 320, rows are 24
    // apart and the first starts at (320 - 96) / 2 = 112.
    int top = (height - lineHeight * MENU_ITEMS) / 2;
    for (int i = 0; i < MENU_ITEMS; i++)
    {
      TextRenderer.setStyle(TextRenderer.createStyle(i == selected ? 3 : 2));
      TextRenderer.drawText(TextRenderer.loadText(i, text), width >> 1, top + i * lineHeight,
        Graphics.TOP | Graphics.HCENTER);
    }
    TextRenderer.setStyle(TextRenderer.createStyle(2));
    TextRenderer.drawText(new MutableText(NovusMidlet.version), width - 2, height - 2,
      Graphics.BOTTOM | Graphics.RIGHT);
  }

  protected void keyPressed(int keyCode)
  {
    if (paused)
    {
      // A key that ends the pause is used up. It does not also move or choose.
      paused = false;
    }
    else if (keyCode == -1)
    {
      // Adding MENU_ITEMS before subtracting keeps the value non-negative: from 0, (0 + 4 - 1) % 4
      // = 3, the last item.
      selected = (selected + MENU_ITEMS - 1) % MENU_ITEMS;
    }
    else if (keyCode == -2)
    {
      selected = (selected + 1) % MENU_ITEMS;
    }
    else if (keyCode == -6 || keyCode == -5)
    {
      choose();
    }
    else if (keyCode == '#' && cheatsEnabled)
    {
      // Each '#' adds 100, and only when cheatsEnabled is set.
      NovusMidlet.instance.scores.addScore(100);
    }
    repaint();
  }

  private void choose()
  {
    NovusMidlet midlet = NovusMidlet.instance;
    if (selected == 0)
    {
      // The upload shows the values stored now.
      midlet.reset();
      UploadCanvas upload = new UploadCanvas(midlet, -6, 0);
      new Thread(upload).start();
      midlet.show(upload);
    }
    else if (selected == 1)
    {
      midlet.showPurchaseDialog();
    }
    else if (selected == 2)
    {
      midlet.openWapSite();
    }
    else
    {
      // Index 3 and any other index quit.
      midlet.quit();
    }
  }
}
