// Stand-in for the e-book engine's archive entry (real work for the in-tree ZLTarEntryFile): an
// entry named myName inside the archive myParent, with the path "<archive path>:<entry name>".
package org.geometerplus.zlibrary.core.filesystem;

public abstract class ZLArchiveEntryFile extends ZLFile {
	protected final ZLFile myParent;
	protected final String myName;

	protected ZLArchiveEntryFile(ZLFile parent, String name) {
		myParent = parent;
		myName = name;
	}

	public String getPath() {
		return myParent.getPath() + ":" + myName;
	}
}
