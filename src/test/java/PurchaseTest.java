/*
 * From the first menu item, -2 and -6 open the purchase dialog. The test checks its wrapped text
 * and soft-key labels, backs out with -7, then reopens the dialog and confirms. It expects the
 * order URL in the emulator log and the MIDlet gone.
 */
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Displayable;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class PurchaseTest extends MidletHarness {
  @Test
  public void dialogBacksOutThenOrdersAndEndsTheMidlet() throws Exception {
    Displayable gameScreen = current();
    // -2 moves to index 1, the purchase item.
    press(-2, -6);
    Displayable dialog = current();
    assertSame(midletClass("DialogManager"), dialog.getClass());
    String drawnText = String.join("", drawn(dialog));
    assertTrue(drawnText, drawnText.startsWith("震撼的画面加上最前卫的足球游戏玩法；全新的"));
    assertTrue(drawnText, drawnText.contains("12元正式版激活！一次激活永久使用。"));
    // paint draws the two labels last, so the joined strings end with them.
    assertTrue(drawnText.endsWith("确定返回"));
    press(-7);
    assertSame(gameScreen, current());

    // The selection is still on index 1, so the first -6 reopens the dialog and the second is its
    // ok key.
    press(-6, -6);
    waitFor("the order URL", () -> log().contains("handle the following URL: http://gmp.i139.cn/bizcontrol/OrderSingleGame?sender=202"
        + "&cpId=YOUR_CP_ID&cpServiceId=YOUR_FULL_SERVICE_ID&packageId=YOUR_FULL_PACKAGE_ID&channelId=1000"));
    assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
  }
}
