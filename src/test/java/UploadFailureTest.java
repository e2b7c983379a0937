import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class UploadFailureTest extends MidletHarness {
  @Test
  public void failedUploadKeepsScoreAndRetrySucceeds() throws Exception {
    Object scores = get(midlet, "scores");
    call(scores, "addScore", 150L);
    press(-6);
    assertTrue(drawn(current()).contains("当前分数:150"));
    press(-6, -5);
    UploadTest.waitForStatus(-1);
    assertTrue(drawn(current()).contains("抱歉,积分上传失败,这可能是由于网络问题导致!"));
    assertEquals(150L, call(get(midlet, "scores"), "readValue", "score"));

    ScoreServer.start(8765);
    press(-6);
    UploadTest.waitForStatus(2);
    assertEquals("150", ((String[]) get(get(get(midlet, "scores"), "cache"), "reply"))[1]);
    assertEquals(0L, call(get(midlet, "scores"), "readValue", "score"));
  }
}
