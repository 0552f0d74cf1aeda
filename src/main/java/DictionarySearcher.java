/*
 * Looks up a word in a data file chosen by the dictionary prefix and the word's first letter. Each
 * line is split at its first backtick into a key and a definition. Matching keys and definitions
 * are returned as alternating entries in one Vector, or null when nothing matches.
 */
import java.util.Vector;

public final class DictionarySearcher {

	public TextHolder dictionary;

	public DictionarySearcher() {

		dictionary = new TextHolder();
	}

	public final Vector search(String word) {

		ResourceReader reader = new ResourceReader();
		Vector result = new Vector();
		int found = 0;
		String filename;
		String key;
		String content;

		try {
			word = word.toLowerCase();
			// For example, prefix "enen" and word "Jump" open "/data/enenj.dat".
			filename = dictionary.text + word.charAt(0) + ".dat";
			if (reader.open("/data/" + filename)) {
				while ((content = reader.readLine()) != null) {
					content = content.toLowerCase();
					int index = content.indexOf("`");
					if (index > -1) {
						key = content.substring(0, index);
						// Matches the word anywhere in the key, not only at its start.
						if (key.indexOf(word) != -1) {
							content = content.substring(index + 1);
							result.addElement(key);
							result.addElement(content);
							found++;
							// A limit of zero or less still lets one match through before the
							// break.
							if (found >= SettingStore.getResultLimit()) {
								break;
							}
						}
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				reader.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		if (result.size() > 0) {
			return result;
		}
		return null;
	}
}
