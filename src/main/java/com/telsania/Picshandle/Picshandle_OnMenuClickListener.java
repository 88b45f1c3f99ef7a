/*
 * Callback for a menu item click with its position, and for hiding the menu.
 */
package com.telsania.Picshandle;

import android.view.View;
import android.widget.AdapterView;

public interface Picshandle_OnMenuClickListener {
    void onMenuItemClick(AdapterView<?> adapterView, View view, int position);
    void hideMenu();
}
