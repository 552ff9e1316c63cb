/*
 * Stand-in for the data-set library's Variant: the data type codes that the forms give their
 * columns.
 */
package com.borland.dx.dataset;

public class Variant {
	public static final int INT = 4;
	public static final int BIGDECIMAL = 10;
	public static final int BOOLEAN = 11;
	public static final int STRING = 16;
}
