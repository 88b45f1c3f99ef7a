// Stand-in for the e-book engine's file abstraction, doing the real work that the in-tree
// ZLTarEntryFile needs: a file known by its path (equal paths are equal files), with
// createFileByPath for a plain file on disk.
package org.geometerplus.zlibrary.core.filesystem;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class ZLFile {

	public static ZLFile createFileByPath(final String path) {
		return new ZLFile() {
			public String getPath() {
				return path;
			}

			public boolean exists() {
				return new File(path).isFile();
			}

			public long size() {
				return new File(path).length();
			}

			public InputStream getInputStream() throws IOException {
				return new FileInputStream(path);
			}
		};
	}

	public abstract String getPath();

	public abstract boolean exists();

	public abstract long size();

	public abstract InputStream getInputStream() throws IOException;

	@Override
	public boolean equals(Object o) {
		return o instanceof ZLFile && getPath().equals(((ZLFile) o).getPath());
	}

	@Override
	public int hashCode() {
		return getPath().hashCode();
	}

	@Override
	public String toString() {
		return getPath();
	}
}
