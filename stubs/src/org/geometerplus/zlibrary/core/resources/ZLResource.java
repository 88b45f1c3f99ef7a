// Stand-in for the e-book engine's text resources (the engine is not rebuilt here): reads the
// asset resources/application/<language>.xml (else zh.xml), nested <node name value> elements;
// a key that is not there gives its own name as value.
package org.geometerplus.zlibrary.core.resources;

import android.util.Xml;

import org.geometerplus.zlibrary.ui.android.library.ZLAndroidLibrary;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;

/**
 * Builds one shared tree of named values on the first lookup, nesting each node under the node
 * that encloses it, so nested keys are reached by chaining getResource. Here a missing key's value
 * is its own name, whereas the engine's class returns a placeholder of question marks.
 */
public final class ZLResource {
	private static ZLResource ourRoot;

	private final String myName;
	private final String myValue;
	private final HashMap<String, ZLResource> myChildren = new HashMap<String, ZLResource>();

	private ZLResource(String name, String value) {
		myName = name;
		myValue = value;
	}

	public static synchronized ZLResource resource(String key) {
		if (ourRoot == null) {
			ourRoot = new ZLResource("", null);
			if (!load("resources/application/" + Locale.getDefault().getLanguage() + ".xml")) {
				load("resources/application/zh.xml");
			}
		}
		return ourRoot.getResource(key);
	}

	public ZLResource getResource(String key) {
		ZLResource child = myChildren.get(key);
		return child != null ? child : new ZLResource(key, null);
	}

	public String getValue() {
		return myValue != null ? myValue : myName;
	}

	private static boolean load(String asset) {
		ZLAndroidLibrary library = ZLAndroidLibrary.Instance();
		if (library == null) {
			return false;
		}
		try {
			InputStream in = library.getApplication().getAssets().open(asset);
			try {
				XmlPullParser parser = Xml.newPullParser();
				parser.setInput(in, "UTF-8");
				LinkedList<ZLResource> stack = new LinkedList<ZLResource>();
				stack.push(ourRoot);
				for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
					if (e == XmlPullParser.START_TAG && "node".equals(parser.getName())) {
						ZLResource node = new ZLResource(parser.getAttributeValue(null, "name"),
								parser.getAttributeValue(null, "value"));
						stack.peek().myChildren.put(node.myName, node);
						stack.push(node);
					} else if (e == XmlPullParser.END_TAG && "node".equals(parser.getName())) {
						stack.pop();
					}
				}
			} finally {
				in.close();
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
