/*
 * Declares a public class with no fields or methods of its own.
 */
package com.telsania.Picshandle;

public class Picshandle_SecondaryMenuView {

}
