/**
 * Sends a confirmed order to the phone as the program sends any URL.
 */
public class PurchaseListener
{
  public PurchaseListener(NovusMidlet midlet)
  {
  }

  /**
   * Hands the order URL to the phone's browser and ends the MIDlet.
   */
  public void onConfirm(String url)
  {
    NovusMidlet.openUrl(url);
  }
}
