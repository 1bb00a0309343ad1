/*
 * Declares an empty public class with no fields or methods.
 */
package com.garderio.app_yfb.activity;

public class Test {
}
