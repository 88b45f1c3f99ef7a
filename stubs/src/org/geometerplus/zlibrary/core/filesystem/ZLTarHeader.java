// Stand-in for the e-book engine's tar header reader (real work for the in-tree ZLTarEntryFile):
// reads one 512-byte tar header block (name, octal size, type flag, POSIX ustar prefix).
package org.geometerplus.zlibrary.core.filesystem;

import java.io.IOException;
import java.io.InputStream;

final class ZLTarHeader {
	public String Name;
	public int Size;
	public boolean IsRegularFile;

	/** False at the end of the stream or at an empty (end-of-archive) block. */
	public boolean read(InputStream stream) throws IOException {
		byte[] block = new byte[512];
		int n = 0;
		while (n < 512) {
			int r = stream.read(block, n, 512 - n);
			if (r < 0) {
				return false;
			}
			n += r;
		}
		Name = text(block, 0, 100);
		if (Name.length() == 0) {
			return false;
		}
		if (text(block, 257, 6).equals("ustar")) {
			String prefix = text(block, 345, 155);
			if (prefix.length() > 0) {
				Name = prefix + "/" + Name;
			}
		}
		String size = text(block, 124, 12).trim();
		try {
			Size = size.length() == 0 ? 0 : Integer.parseInt(size, 8);
		} catch (NumberFormatException e) {
			Size = -1;
		}
		IsRegularFile = block[156] == '0' || block[156] == 0;
		return true;
	}

	public void erase() {
		Name = null;
		Size = 0;
		IsRegularFile = false;
	}

	private static String text(byte[] block, int start, int length) throws IOException {
		int end = start;
		while (end < start + length && block[end] != 0) {
			end++;
		}
		return new String(block, start, end - start, "UTF-8");
	}
}
