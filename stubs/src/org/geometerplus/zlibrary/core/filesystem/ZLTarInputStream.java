// Stand-in for the e-book engine's tar entry stream (real work for the in-tree ZLTarEntryFile):
// reads the bytes of the named regular entry out of a tar stream.
package org.geometerplus.zlibrary.core.filesystem;

import java.io.IOException;
import java.io.InputStream;

final class ZLTarInputStream extends InputStream {
	private final InputStream myBase;
	private int myLeft;

	/** Throws IOException when the archive holds no regular entry of that name. */
	ZLTarInputStream(InputStream base, String name) throws IOException {
		myBase = base;
		ZLTarHeader header = new ZLTarHeader();
		while (header.read(base)) {
			if (header.IsRegularFile && name.equals(header.Name) && header.Size >= 0) {
				myLeft = header.Size;
				return;
			}
			int lenToSkip = (header.Size + 0x1ff) & ~0x1ff;
			if (lenToSkip < 0 || base.skip(lenToSkip) != lenToSkip) {
				break;
			}
		}
		base.close();
		throw new IOException("no entry " + name);
	}

	@Override
	public int read() throws IOException {
		if (myLeft <= 0) {
			return -1;
		}
		int b = myBase.read();
		if (b >= 0) {
			myLeft--;
		}
		return b;
	}

	@Override
	public int read(byte[] buffer, int offset, int length) throws IOException {
		if (myLeft <= 0) {
			return -1;
		}
		int r = myBase.read(buffer, offset, Math.min(length, myLeft));
		if (r > 0) {
			myLeft -= r;
		}
		return r;
	}

	@Override
	public int available() throws IOException {
		return Math.min(myBase.available(), myLeft);
	}

	@Override
	public void close() throws IOException {
		myBase.close();
	}
}
