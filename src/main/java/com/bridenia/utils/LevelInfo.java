package com.bridenia.utils;

import android.graphics.Bitmap;

/**
 * A structure to hold some extra info for levels. 
 */
class LevelInfo {
	
	/**
	 * Plain data holder; its fields are filled by callers.
	 */
	public String level_name;
	public Integer difficulty;
	public String level_file_path;
	public Bitmap preview_image;
	public String rank;
}
