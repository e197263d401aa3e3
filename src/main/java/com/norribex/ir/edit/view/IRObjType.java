/*
 * Kinds of drawn object; each shape's constructor sets one.
 */
package com.norribex.ir.edit.view;

public enum IRObjType {

	None,
	
	Point,
	
	Line,
	
	Rect,
	
	Global,
	
	Center;
	
}
