/*
 * Lists the regular-file entries of a tar archive by walking its headers, and stands for one named
 * entry inside such an archive. archiveEntries reads each header, records regular files by name
 * and skips the padded data; a null stream or an IOException yields an empty list. Reads of an
 * entry go through ZLTarInputStream over the parent's stream.
 */
package org.geometerplus.zlibrary.core.filesystem;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public final class ZLTarEntryFile extends ZLArchiveEntryFile {
	public static List<ZLFile> archiveEntries(ZLFile file) {
		try {
			InputStream stream = file.getInputStream();
			if (stream != null) {
				List<ZLFile> entries = new LinkedList<ZLFile>();
				ZLTarHeader header = new ZLTarHeader();
				while (header.read(stream)) {
					if (header.IsRegularFile) {
						entries.add(new ZLTarEntryFile(file, header.Name));
					}
					// entry data is padded to a multiple of 512 bytes
					final int lenToSkip = ((header.Size + 0x1ff) & ~0x1ff);
					if (lenToSkip < 0 ||
						stream.skip(lenToSkip) != lenToSkip) {
						break;
					}
					header.erase();
				}
				stream.close();
				return entries;
			}
		} catch (IOException e) {
		}
		return Collections.emptyList();
	}

	public ZLTarEntryFile(ZLFile parent, String name) {
		super(parent, name);
	}

	public boolean exists() {
		// Rescans the whole parent archive on each call.
		return myParent.exists() && archiveEntries(myParent).contains(this);
	}

	public long size() {
		throw new RuntimeException("Not implemented yet.");
	}

	public InputStream getInputStream() throws IOException {
		return new ZLTarInputStream(myParent.getInputStream(), myName);
	}
}
