/*
 * -1 wraps the selection from 0 to index 3 and -6 chooses it. The test then waits for the MIDlet
 * to end and checks that NovusMidlet.instance was cleared.
 */
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class QuitTest extends MidletHarness {
  @Test
  public void quitEndsTheMidlet() throws Exception {
    press(-1, -6);
    waitFor("the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != midlet);
    assertNull(get(midletClass("NovusMidlet"), "instance"));
  }
}
