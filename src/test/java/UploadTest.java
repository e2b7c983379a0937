/*
 * Holds helpers that UploadFailureTest also uses. The test raises the score to 200 with cheats,
 * makes the first upload through MenuScreen, and checks the reply and the cleared score. It then
 * adds 100 and uploads straight from the canvas, expecting the server's total of 300 and user id
 * 1001.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.List;

import org.junit.Test;

public class UploadTest extends MidletHarness {
  static Object scores() throws Exception {
    return get(midlet, "scores");
  }

  static void waitForStatus(final int status) throws Exception {
    waitFor("upload status " + status, () -> Integer.valueOf(status).equals(get(current(), "status")));
  }

  static String reply() throws Exception {
    // Index 1 of the parsed reply is the score, as in the {"ok", "350"} shape checked in
    // UtilityTest.
    return ((String[]) get(get(scores(), "cache"), "reply"))[1];
  }

  @Test
  public void firstUploadThroughMenuThenSecondAddsToTotal() throws Exception {
    ScoreServer.start(8765);
    Object gameScreen = get(midletClass("NovusMidlet"), "gameScreen");
    set(gameScreen, "cheatsEnabled", true);
    // Two presses of '#' add 100 each, then -6 chooses the upload item at index 0.
    press('#', '#', -6);
    assertTrue(drawn(waitForScreen("UploadCanvas")).contains("当前分数:200"));
    press(-6);
    List menu = (List) waitForScreen("MenuScreen");
    assertEquals("首次上传", menu.getString(0));
    press(-5);
    waitForStatus(2);
    assertEquals("200", reply());
    assertTrue(drawn(current()).contains("线上分数:200"));
    assertEquals(0L, call(scores(), "readValue", "score"));

    press(-7);
    waitForScreen(menu);
    // -2 selects "返回", whose goBack returns to the screen the list replaced, the upload canvas.
    press(-2, -5);
    waitForScreen("UploadCanvas");
    press(-7);
    waitForScreen(gameScreen);
    // This time -6 on the canvas uploads directly, without MenuScreen appearing.
    press('#', -6);
    assertTrue(drawn(waitForScreen("UploadCanvas")).contains("线上分数:200"));
    press(-6);
    waitForStatus(2);
    assertEquals("300", reply());
    // The user id comes from the server reply, not from the device.
    assertEquals(1001L, call(scores(), "getUserId"));
  }
}
