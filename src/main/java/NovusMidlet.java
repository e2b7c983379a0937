/*
 * Runs the MIDlet lifecycle: the first start reads the edition byte, builds the dialog manager and
 * game screen, and shows either the game directly in trial mode or a video screen first. Pause
 * forwards to the game screen, and destroy clears the static references so a later start rebuilds
 * everything. The remaining methods open platform URLs or show a purchase dialog whose text and
 * ids depend on the edition. The static instance, display and gameScreen fields are shared with
 * the rest of the program and are set only between startApp and destroyApp.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Display;

public class NovusMidlet extends BaseMidlet
{
  public static NovusMidlet instance = null;

  public static GameScreen gameScreen;

  public static Display display = null;
  public static String version;
  public VideoScreen videoScreen = null;
  DialogManager dialogManager = null;
  public int edition = 0;
  public boolean trialMode = false;
  final boolean enabled = false;
  private boolean confirmed = false;
  public static boolean needsRestart = false;
  public NovusMidlet()
  {

  }

  /**
   * Called by the AMS to start the midlet and initialize all components.
   */
  public void startApp()
  {

    // A later call, as when resuming after a pause, finds instance already set and only clears
    // needsRestart instead of rebuilding.
    if (instance == null)
    {
      version = this.getAppProperty("MIDlet-Version");
      if (version == null)
      {
        version = "V?.??";
      }
      instance = this;

      // Must run before the screens are built, because the trialMode it sets decides which screen
      // is shown first.
      loadEdition("/ns");

      if (dialogManager == null)
      {
        dialogManager = new DialogManager(0);
      }
      gameScreen = new GameScreen();
      gameScreen.setFullScreenMode(true);

      display = Display.getDisplay(this);
      // In trial mode the game screen is made current before init; otherwise init runs first so
      // the video screen receives an initialised game screen and its sharedData.
      if (trialMode)
      {
        display.setCurrent(gameScreen);
        gameScreen.init();
      }
      else
      {
        gameScreen.init();
        videoScreen = new VideoScreen(this, gameScreen, gameScreen.sharedData, -6, -7, 240, 320, "audio/amr");
        display.setCurrent(videoScreen);
      }

      String cheats = this.getAppProperty("cheats");
      // Only the exact property value "true" turns cheats on; a missing or different value turns
      // them off.
      if (cheats != null && cheats.equals("true"))
      {
        gameScreen.cheatsEnabled = true;
      }
      else
      {
        gameScreen.cheatsEnabled = false;
      }
    }// end if instance == null
    else
    {
      needsRestart = false;
    }
  }

  public void pauseApp()
  {
    gameScreen.paused = true;
    gameScreen.onPause();
  }

  /**
   * Destroys the MIDlet, called by AMS
   */
  public void destroyApp(boolean unconditional)
  {
    try
    {
      // If gameScreen is already null, the NullPointerException on the next line is swallowed, and
      // notifyDestroyed still runs because it sits outside the try.
      display = null;
      gameScreen.sharedData = null;
      gameScreen = null;
      instance = null;

      System.gc();
    }
    catch (Exception ex)
    {

    }

    notifyDestroyed();
  }

  public void quit()
  {
    destroyApp(true);
  }

  public void openWapSite()
  {
    try
    {
      boolean result = platformRequest("http://wap.games.example");
      // Under MIDP a true result means the MIDlet must exit before the request is handled; openUrl
      // then repeats the request and exits.
      if (result)
      {
        openUrl("http://wap.games.example");

      }
    }
    catch (Throwable ex)
    {
      ex.printStackTrace();
    }

  }

  public static void openUrl(String url)
  {
    try
    {

      if (url != null)
      {
        instance.platformRequest(url);
      }
    }// end try
    catch (Exception ex)
    {
    }
    finally
    {
      // Runs even when url is null or the request fails, so every call to openUrl ends the MIDlet.
      instance.notifyDestroyed();
    }
  }

  public void loadEdition(String resStr)
  {
    InputStream fentry = null;
    try
    {
      fentry = this.getClass().getResourceAsStream(resStr);
      // Only the first byte of the resource is read: 4 means trial, and an empty resource gives
      // -1, which is not trial.
      this.edition = fentry.read();
      if (this.edition == 4)
      {
        trialMode = true;
      }
      else
      {
        trialMode = false;
      }
    }
    catch (IOException ex)
    {
    }
    finally
    {
      try
      {
        if (fentry != null)
        {
          fentry.close();
        }
      }
      catch (IOException ex1)
      {
      }
    }

  }

  public void showPurchaseDialog()
  {

    String msg = "全价版";
    String description = "震撼的画面加上最前卫的足球游戏玩法；"
      + "全新的Acme精品新作《FIFA街头足球3》12元正式版激活！一次激活永久使用。";
    String successMsg = "您已购买成功，请继续游戏.";
    String cpId = "YOUR_CP_ID";
    String cpServiceId = "YOUR_FULL_SERVICE_ID";
    String packageId = "YOUR_FULL_PACKAGE_ID";
    // Editions 1, 2 and 3 replace the full-price defaults above; any other edition, including
    // trial edition 4, keeps them.
    if (this.edition == 1)
    {
      msg = "免费版";
      description = "震撼的画面加上最前卫的足球游戏玩法；"
        + "全新的Acme精品新作《FIFA街头足球3》正式版免费激活！一次激活永久使用。";
      cpId = "YOUR_CP_ID";
      cpServiceId = "YOUR_FREE_SERVICE_ID";
      packageId = "YOUR_PROMO_PACKAGE_ID";
      successMsg = "您已购买成功，请继续游戏.";
    }
    else if (this.edition == 2)
    {
      msg = "打折版";
      description = "   震撼的画面加上最前卫的足球游戏玩法;"
        + "全新的Acme精品新作《FIFA街头足球3》12元正式版8折10元超值激活!一次激活永久使用.";
      cpId = "YOUR_CP_ID";
      cpServiceId = "YOUR_DISCOUNT_SERVICE_ID";
      packageId = "YOUR_PROMO_PACKAGE_ID";
      successMsg = "您已购买成功，请继续游戏.";
    }
    else if (this.edition == 3)
    {
      msg = "全价版";
      description = "   震撼的画面加上最前卫的足球游戏玩法；"
        + "全新的Acme精品新作《FIFA街头足球3》12元正式版激活！一次激活永久使用。";
      cpId = "YOUR_CP_ID";
      cpServiceId = "YOUR_FULL_SERVICE_ID";
      packageId = "";
      successMsg = "您已购买成功，请继续游戏.";

    }

    confirmed = false;
    String urlStr;
    if (this.edition == 3)
    {
      // this edition orders without a package id
      urlStr = "http://gmp.i139.cn/bizcontrol/OrderSingleGame?sender=202&cpId=" + cpId + "&cpServiceId=" + cpServiceId + "&channelId=" + "1000";
    }
    else
    {
      urlStr = "http://gmp.i139.cn/bizcontrol/OrderSingleGame?sender=202&cpId=" + cpId + "&cpServiceId=" + cpServiceId + "&packageId=" + packageId + "&channelId=" + "1000";
    }
    dialogManager.show(display, gameScreen, -6, -7, description, new PurchaseListener(this), urlStr, confirmed, 240, 320, 1, 6);
  }
}
