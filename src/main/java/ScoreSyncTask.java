/*
 * run reads the user id and stored score, then clears the stored score before any network work. It
 * then sends both as query parameters of a GET to the Score-URL property and raises
 * manager.progress through 1, 3, 6 and 8. The reply body is decoded as UTF-8 and parsed by
 * ScoreManager into cache.reply. The connection is closed on both success and failure.
 */
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Uploads the stored score to the score server and stores its reply. progress ends at 10 on
 * success and -1 on failure, when the score is put back.
 */
public class ScoreSyncTask implements Runnable {
	private final ScoreManager manager;

	public ScoreSyncTask(ScoreManager manager) {
		this.manager = manager;
	}

	public void run() {
		HttpConnection connection = null;
		try {
			long userId = manager.getUserId();
			long score = manager.readValue("score");
			// Because the score is cleared before the request, every later failure has to go
			// through callRestoreScore in the catch block.
			ScoreManager.callResetScore(manager);
			manager.progress = 1;
			String url = NovusMidlet.instance.getAppProperty("Score-URL") + "?userid=" + userId
					+ "&score=" + score;
			connection = (HttpConnection) Connector.open(url);
			connection.setRequestMethod(HttpConnection.GET);
			manager.progress = 3;
			if (connection.getResponseCode() != HttpConnection.HTTP_OK) {
				// A non-200 status is turned into an exception so that it takes the same restore
				// path as a network failure.
				throw new Exception("status " + connection.getResponseCode());
			}
			manager.progress = 6;
			InputStream in = connection.openInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			int b;
			while ((b = in.read()) != -1) {
				body.write(b);
			}
			in.close();
			manager.progress = 8;
			manager.cache.reply = ScoreManager.callParseServerReply(manager,
					new String(body.toByteArray(), "UTF-8"));
			manager.getLinkScore();
			// onlineScore takes the total that the parsed reply left in linkScore.
			manager.cache.onlineScore = manager.cache.linkScore;
			manager.readValue("score");
			manager.progress = 10;
		} catch (Exception ex) {
			ex.printStackTrace();
			ScoreManager.callRestoreScore(manager);
			manager.progress = -1;
		} finally {
			try {
				if (connection != null) {
					connection.close();
				}
			} catch (Exception ex) {
			}
		}
	}
}
