// Stand-in for the xUtils lazy loader that a @Finder field holds; the app calls none of its
// members, so it is only the field's type.
package com.lidroid.xutils.db.sqlite;

public class FinderLazyLoader<T> {
}
