/*
 * Splits text on a literal separator using indexOf and keeps empty fields.
 */
import java.util.Vector;

public class StringUtil {

	/**
	 * Returns every field between the separators, empty ones included.
	 */
	public String[] split(String text, String separator) {
		Vector fields = new Vector();
		int start = 0;
		int index;
		while ((index = text.indexOf(separator, start)) > -1) {
			fields.addElement(text.substring(start, index));
			// For example, split("a,,b", ",") gives "a", "" and "b", and a text without the
			// separator gives a single element.
			start = index + separator.length();
		}
		fields.addElement(text.substring(start));
		String[] result = new String[fields.size()];
		fields.copyInto(result);
		return result;
	}
}
