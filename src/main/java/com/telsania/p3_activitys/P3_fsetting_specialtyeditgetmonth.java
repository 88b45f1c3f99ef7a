/*
 * Declares an empty class with no fields or methods.
 */
package com.telsania.p3_activitys;

public class P3_fsetting_specialtyeditgetmonth {
}
