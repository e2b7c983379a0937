/*
 * Runs a confirmation dialog on a full-screen canvas. show stores every parameter, makes the
 * dialog current, clears the shared KeyState and starts a DialogKeyPoller thread. keyPressed only
 * records the key. handleKey acts on a key it is handed: the ok key calls the listener at most
 * once, and the back key restores the screen passed to show. Both stop polling by clearing
 * running. paint draws the wrapped text in a centred box with the two soft-key labels at the
 * bottom corners.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

/**
 * The purchase dialog: a text in a box with two soft keys. DialogKeyPoller passes it the keys.
 */
public class DialogManager extends Canvas
{
  private final TextStyle boxStyle;
  private final KeyState keyState = new KeyState();
  private Display display;
  private Displayable back;
  private int okKey;
  private int backKey;
  private String text;
  private PurchaseListener listener;
  private String url;
  private boolean confirmed;
  private int width;
  private int height;
  private int textStyle;
  private int lines;

  /**
   * The back colour of the style fills the dialog's box.
   */
  public DialogManager(int style)
  {
    boxStyle = (TextStyle) TextRenderer.createStyle(style);
    setFullScreenMode(true);
  }

  public void show(Display display, Displayable back, int okKey, int backKey, String text,
    PurchaseListener listener, String url, boolean confirmed, int width, int height, int textStyle,
    int lines)
  {
    this.display = display;
    this.back = back;
    this.okKey = okKey;
    this.backKey = backKey;
    this.text = text;
    this.listener = listener;
    this.url = url;
    this.confirmed = confirmed;
    this.width = width;
    this.height = height;
    this.textStyle = textStyle;
    this.lines = lines;
    display.setCurrent(this);
    // Both keys are cleared before the poller thread starts, so a key left over from an earlier
    // showing is not acted on.
    keyState.pendingKey = 0;
    keyState.currentKey = 0;
    // running is set before the thread starts, and only handleKey clears it, on the ok key or the
    // back key.
    keyState.running = true;
    new Thread(new DialogKeyPoller(this)).start();
  }

  protected void keyPressed(int keyCode)
  {
    // The event thread only stores the key; all handling happens where the key is polled.
    keyState.pendingKey = keyCode;
  }

  static KeyState getKeyState(DialogManager dialog)
  {
    return dialog.keyState;
  }

  /**
   * Handles one polled key, 0 when none. The ok key orders once; the back key returns.
   */
  static void handleKey(DialogManager dialog, int key)
  {
    if (key == dialog.okKey)
    {
      // When show was passed confirmed = true, the ok key does nothing but repaint.
      if (!dialog.confirmed)
      {
        dialog.confirmed = true;
        dialog.keyState.running = false;
        dialog.listener.onConfirm(dialog.url);
      }
    }
    else if (key == dialog.backKey)
    {
      dialog.keyState.running = false;
      dialog.display.setCurrent(dialog.back);
    }
    dialog.repaint();
  }

  protected void paint(Graphics g)
  {
    g.setColor(0);
    g.fillRect(0, 0, width, height);
    TextRenderer.setGraphics(g);
    TextRenderer.setStyle(TextRenderer.createStyle(textStyle));
    int lineHeight = TextRenderer.getFontHeight();
    MutableText message = new MutableText(text);
    // Wrapping to width - 16 leaves 8 pixels on each side, matching the x of 8 used by drawLines.
    short[] wrapped = TextRenderer.wrapText(message, null, width - 16, (short) '\n');
    // wrapped[0] holds the line count, and text longer than the lines argument is cut off.
    int count = Math.min(wrapped[0], lines);
    int top = (height - lineHeight * lines) / 2;
    g.setColor(boxStyle.shadowColor);
    g.fillRect(4, top - 4, width - 8, lineHeight * lines + 8);
    // Lines are numbered from 1 in this call, so 1..count draws the first count lines.
    TextRenderer.drawLines(message, wrapped, 1, count, 8, top, Graphics.TOP | Graphics.LEFT);
    TextRenderer.drawText(new MutableText("确定"), 2, height - 2, Graphics.BOTTOM | Graphics.LEFT);
    TextRenderer.drawText(new MutableText("返回"), width - 2, height - 2,
      Graphics.BOTTOM | Graphics.RIGHT);
  }
}
