/*
 * Drives the running MIDlet through MidletHarness. It checks the trial-edition start menu and its
 * version string, pausing and resuming, the more-games item and leaving the intro. Selection state
 * is shared with the other tests because the MIDlet starts once per JVM.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

public class GameScreenTest extends MidletHarness {
  static Class<?> novus;

  @BeforeClass
  public static void findNovusMidlet() throws Exception {
    novus = midletClass("NovusMidlet");
  }

  @Test
  public void startShowsTheMenuInTrialEdition() throws Exception {
    assertEquals(4, get(midlet, "edition"));
    assertEquals(true, get(midlet, "trialMode"));
    Displayable screen = current();
    assertSame(get(novus, "gameScreen"), screen);
    // The four menu strings come first and the version last, in paint's drawing order.
    assertEquals(Arrays.asList("上传积分", "购买正式版", "更多游戏", "退出", "1.0.0"),
        drawn(screen));
  }

  @Test
  public void pauseShowsPauseTextUntilAKey() throws Exception {
    Object gameScreen = get(novus, "gameScreen");
    MIDletBridge.getMIDletAccess(midlet).pauseApp();
    assertTrue(drawn(current()).contains("游戏暂停,按任意键继续"));
    MIDletBridge.getMIDletAccess(midlet).startApp();
    assertSame(gameScreen, get(novus, "gameScreen"));
    assertSame(gameScreen, current());
    // The first key after a pause only clears paused, so -2 leaves the selection on 0.
    press(-2);
    assertEquals(false, get(gameScreen, "paused"));
    assertEquals(0, get(gameScreen, "selected"));
    assertTrue(drawn(current()).contains("上传积分"));
  }

  @Test
  public void moreGamesHandsTheSiteToThePhone() throws Exception {
    // Two downs reach index 2, -5 chooses it, and two ups bring the selection back to 0 for the
    // tests that follow.
    press(-2, -2, -5, -1, -1);
    waitFor("the site URL", () -> log().contains("handle the following URL: http://wap.games.example"));
    assertSame(get(novus, "gameScreen"), current());
  }

  @Test
  public void introReturnsToTheGameScreen() throws Exception {
    Object gameScreen = get(novus, "gameScreen");
    // Builds a VideoScreen with the clip that init read, -6 and -7 as its keys, and a 240 by 320
    // size.
    Displayable video = (Displayable) midletClass("VideoScreen").getConstructors()[0].newInstance(
        midlet, gameScreen, get(gameScreen, "sharedData"), -6, -7, 240, 320, "audio/amr");
    Display.getDisplay(midlet).setCurrent(video);
    waitFor("the intro", () -> current() == video);
    // -7 is the right key given above, so it closes the player and shows the game screen.
    press(-7);
    assertSame(gameScreen, current());
  }
}
