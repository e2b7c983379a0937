/**
 * The score values ScoreManager keeps, loaded from the game's record store.
 */
public class ScoreData {
	long userId;
	long linkScore;
	long upScore;
	long score;
	/** The server's last total, stored as "linkscore". */
	long onlineScore;
	String[] reply;

	public ScoreData(String storeName) {
		RecordStoreHelper store = new RecordStoreHelper(storeName);
		score = Math.max(store.load("score"), 0);
		onlineScore = Math.max(store.load("linkscore"), 0);
	}
}
