/*
 * Stores a player's user id, link score and running score in a persistent record store named at
 * construction, and copies the last values read into a ScoreData cache. Each read or write opens a
 * new RecordStoreHelper on the same store name. The constructor preloads the link score. startSync
 * runs a ScoreSyncTask on its own thread, and the static call* wrappers let code outside the class
 * reach the private reset, restore and reply-parsing methods. A static helper wraps text to a
 * pixel width.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;

public class ScoreManager {
    ScoreData cache;
	
	private String recordStoreName;
	
	protected int progress = 0;

	
	public ScoreManager(String recordStoreName) {
		super();
		this.recordStoreName = recordStoreName;
		if(this.recordStoreName == null){
			// Fallback store name used when none is given.
			this.recordStoreName = "99999900000000000000";
		}
		cache = new ScoreData(this.recordStoreName);
		
		try {
			// getLinkScore also sets cache.linkScore itself; if it fails, the error is printed and
			// construction still completes.
			cache.linkScore = this.getLinkScore();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}
	public void setUserId(String value){
		RecordStoreHelper recordW = new RecordStoreHelper(recordStoreName);
		// Long.parseLong throws NumberFormatException on non-numeric text, and nothing here
		// catches it.
		recordW.save("userid", Long.parseLong(value));
	}
	
	public long getUserId(){
		long value;
		RecordStoreHelper recordW = new RecordStoreHelper(recordStoreName);
		value =recordW.load("userid");
		cache.userId =value;
		System.out.println("getUserId=" + value);
		return value;
	}
	
	public void saveScore(String value){
		System.out.println("save score:"+value);
		RecordStoreHelper recordW = new RecordStoreHelper(recordStoreName);
		recordW.save("linkscore", Long.parseLong(value));
	}
	
	public long getLinkScore(){
		long value;
		RecordStoreHelper recordW = new RecordStoreHelper(recordStoreName);
		value =recordW.load("linkscore");
		// A negative stored value is reported and cached as 0.
		if(value<0){
			value = 0;
		}
		cache.linkScore =value;
		return value;
	}
	
	/**
	 * A point of zero or more is added to the stored score, with a missing (-1) score counted as
	 * 0, so a stored 40 plus 5 saves 45. A negative point is saved as it is, which is how
	 * resetScore writes -1.
	 */
	protected void addScore(long point){
		long read = point;
		if(point>-1){
		    read = this.readValue("score");
			if(read==-1){  
				read = 0;
			}
			read =read+point; 
		}
		RecordStoreHelper recordW = new RecordStoreHelper(this.recordStoreName);
		recordW.save("score", read);
	}
	
	protected long readValue(String valueName){
		long i = 0;
		try{
		RecordStoreHelper recordW = new RecordStoreHelper(this.recordStoreName);
		i =recordW.load(valueName);
		if(i==-1){
			i = 0;
		}
		}catch(Exception e){
			 System.err.println("e.getMessage()" + e.getMessage());
			 e.printStackTrace();
		}
		try{
		// Only "upscore" and "score" update the cache; other names are only returned.
		if(valueName.equals("upscore")){
			 cache.upScore =i;
		}else if(valueName.equals("score")){
			cache.score = i;
		}
		System.out.println("read=" + i);
		}catch(Exception e){
			System.err.println("vi");
			e.printStackTrace();
		}
		return i;
	}
	
	private void resetScore(){
		try {
			this.addScore(-1);
		} catch (Exception e) {
		}
	}
	
	private void restoreScore(){
		try {
			// The argument is read before readValue overwrites cache.score. After a reset the
			// stored -1 reads as 0, so a cached 45 is saved back as 45.
			this.addScore(cache.score);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	protected void startSync() {
		progress = 0;
		Thread thread = new Thread(new ScoreSyncTask(this));
		thread.start();
	}

	private String[] parseServerReply(String msg) {
		// The reply must hold at least three comma-separated fields. Field 0 becomes the user id,
		// field 2's leading digits become the saved link score, and field 1 is returned unchanged.
		String[] scoreArr = new StringUtil().split(msg, ",");
		try {
			this.setUserId(TextUtils.valueAfterColon(scoreArr[0]));
			String score = TextUtils.valueAfterColon(scoreArr[2]);
			score = extractDigits(score);
			this.saveScore(score);
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		
		String[] strs = new String[2];
		strs[0] = TextUtils.valueAfterColon(scoreArr[1]);
		strs[1] = extractDigits(TextUtils.valueAfterColon(scoreArr[2]));
		return strs;
		
	}
	
	
	// Splits text into lines that fit the given pixel width, breaking also at line ends.
	protected static String[] wrapText(String src, int width, Font f) {
		String strTemp = null;
		int first = 0;
		int last = 0;
		Vector vt = new Vector();
		String[] ret = null;
		String str = null;
		last = first;
		for (int i=0; i<src.length(); i++) {
			last = i;
			// The substring excludes index i, so each check covers src from first up to the
			// character before i.
			strTemp = src.substring(first, last);
			int len1 = f.stringWidth(strTemp);
			if (strTemp.endsWith("\r\n")) {
				str = src.substring(first, last-2);
				// Lines of zero or one character are dropped.
				if (str.length() > 1) {
					vt.addElement(str);
				}
				first = last;
				last = first;
			} else if (strTemp.endsWith("\n") || strTemp.endsWith("\r")) {
				str = src.substring(first, last-1);
				if (str.length() > 1) {
					vt.addElement(str);
				}
				first = last;
				last = first;
			} else if(len1 > width-f.stringWidth("\u4e00") && len1 <= width) {
				vt.addElement(strTemp);
				first = last;
				last = first;
			}
		}
		// Whatever follows the last break is added as a final line, without any trailing line end.
		if (last < src.length()) {
			try {
				str = src.substring(first, src.length());
				if (str.endsWith("\r\n")) {
					str = str.substring(0, str.length() - 2);
				}else if(str.endsWith("\n") || str.endsWith("\r")){
					str = str.substring(0, str.length() - 1);
				}
				if (str != null) {
					vt.addElement(str);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		ret = new String[vt.size()];
		for (int i=0; i<vt.size(); i++) {
			ret[i] = (String)vt.elementAt(i);
		}
		return ret;
	}
	
	
	/**
	 * Keeps only the leading run of digits: "120pts" gives "120", and "x1" gives "".
	 */
	public String extractDigits(String str) {
		StringBuffer sb = new StringBuffer();
		char[] ch = str.toCharArray();
		for (int i = 0; i < ch.length; i++) {
			if (ch[i] >= '0' && ch[i] <= '9') {
				sb.append(ch[i]);
			} else {
				break;
			}
		}
		return sb.toString();
	}
	
	static void callResetScore(ScoreManager manager) {
		manager.resetScore();
	}
	
	static String[] callParseServerReply(ScoreManager manager, String msg) {
		return manager.parseServerReply(msg);
	}
	
	static void callRestoreScore(ScoreManager manager) {
		manager.restoreScore();
	}

}
