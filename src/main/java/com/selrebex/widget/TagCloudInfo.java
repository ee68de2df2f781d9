/*
 * Mutable holder of one tag's color, title, text size, sort value, id and Rect.
 */
package com.selrebex.widget;

import android.graphics.Rect;

public class TagCloudInfo {
	
	public int color;
	public  String title;	
	public int textSize;
	public int sort;
	public long _id;
	/**
	 * Stays null until assigned, since the constructor sets no field.
	 */
	public Rect rect;
	
	public TagCloudInfo() {
	}

}
