/*
 * Plain value holder whose public fields are set once by the constructor and read by MenuItemView.
 */
package com.telsania.reader.model;

/**
 * One entry of the reading menu: icon, title and the action code MenuPop switches on.
 */
public class MenuItem {
	public int icon;
	public String title;
	public int ation;

	public MenuItem(int icon, String title, int ation) {
		this.icon = icon;
		this.title = title;
		this.ation = ation;
	}
}
