/*
 * Declares an empty class with no fields or methods.
 */
package com.telsania.p4_activitys;

public class P4_btn114showdetail {
}
