// Stand-in for the e-book engine's application object (the engine and its renderer are not
// rebuilt here): keeps the colour profile and font size that the reader's menu actions change,
// and an empty table of contents, since the stand-in parses no book.
package org.geometerplus.fbreader.fbreader;

public class FBReaderApp {
	private static FBReaderApp ourInstance;

	public final BookModel Model = new BookModel();
	public int FontSize = 18;
	public String LastAction;
	private String myColorProfileName = "defaultLight";
	private Runnable myListener;

	public FBReaderApp() {
		ourInstance = this;
	}

	public static FBReaderApp Instance() {
		return ourInstance;
	}

	public String getColorProfileName() {
		return myColorProfileName;
	}

	/** The reading screen's hook, run after each action. */
	public void setListener(Runnable listener) {
		myListener = listener;
	}

	/** "night"/"day" switch the colour profile, the font actions change the size; all are recorded. */
	public void runAction(String actionId) {
		if ("night".equals(actionId)) {
			myColorProfileName = "defaultDark";
		} else if ("day".equals(actionId)) {
			myColorProfileName = "defaultLight";
		} else if ("increaseFont".equals(actionId)) {
			FontSize += 2;
		} else if ("decreaseFont".equals(actionId) && FontSize > 8) {
			FontSize -= 2;
		}
		LastAction = actionId;
		if (myListener != null) {
			myListener.run();
		}
	}

	public static class BookModel {
		public final TOCTree TOCTree = new TOCTree();
	}

	public static class TOCTree {
		public boolean hasChildren() {
			return false;
		}
	}
}
