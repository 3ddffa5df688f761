/*
 * Declares an empty class with no fields or methods of its own.
 */
package com.syromex.tianmei.base.body;

public class BaseBody {

}
