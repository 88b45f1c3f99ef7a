/*
 * Declares an empty class with no fields or methods.
 */
package com.telsania.common_activitys;

public class Common_saoyisaobarcodedetail
{
}
