/*
 * Adds 150 and opens the upload before any score server is listening, so the first upload fails.
 * The test checks the failure text and that the 150 was put back. It then starts ScoreServer on
 * 8765 and retries with -6, expecting the reply 150 and a stored score of 0.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class UploadFailureTest extends MidletHarness {
  @Test
  public void failedUploadKeepsScoreAndRetrySucceeds() throws Exception {
    call(UploadTest.scores(), "addScore", 150L);
    press(-6);
    assertTrue(drawn(waitForScreen("UploadCanvas")).contains("当前分数:150"));
    press(-6);
    waitForScreen("MenuScreen");
    press(-5);
    // Waits until the current canvas's status field reads -1.
    UploadTest.waitForStatus(-1);
    assertTrue(String.join("", drawn(current())).contains("抱歉,积分上传失败,这可能是由于网络问题导致!"));
    assertEquals(150L, call(UploadTest.scores(), "readValue", "score"));

    ScoreServer.start(8765);
    press(-6);
    UploadTest.waitForStatus(2);
    assertEquals("150", UploadTest.reply());
    assertEquals(0L, call(UploadTest.scores(), "readValue", "score"));
  }
}
