import java.io.InputStream;
import java.io.InputStreamReader;

public final class ResourceReader {

	private InputStream stream;
	private InputStreamReader reader;

	public final boolean open(String resource) throws Exception {

		try {
			stream = new Object().getClass().getResourceAsStream(resource);
			if (stream == null) {
				return false;
			}
			reader = new InputStreamReader(stream);
			return true;
		} catch (Exception ex) {
			throw ex;
		}
	}

	/**
	 * Reads one char at a time and drops a trailing \n or \r\n. An empty line returns null just as
	 * the end of the stream does, so callers stop reading there.
	 */
	public final String readLine() throws Exception {

		StringBuffer buffer = new StringBuffer();
		char c;
		int index;

		try {
			while ((index = reader.read()) != -1) {
				c = (char) index;
				buffer.append(c);
				if (c == '\n') {
					// strip the line ending
					if (buffer.length() > 1 && buffer.charAt(buffer.length() - 2) == '\r') {
						buffer.setLength(buffer.length() - 2);
					} else {
						buffer.setLength(buffer.length() - 1);
					}
					break;
				}
			}
			String str = buffer.toString();
			return str.length() > 0 ? str : null;
		} catch (Exception ex) {
			throw ex;
		}
	}

	/**
	 * If open found no resource, stream is null and this throws; callers catch and print that.
	 */
	public final boolean close() throws Exception {

		try {
			stream.close();
			return true;
		} catch (Exception ex) {
			throw ex;
		}
	}
}
