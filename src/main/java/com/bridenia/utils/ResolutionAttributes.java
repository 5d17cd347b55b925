/*
 * Holds per-resolution sizes in package-private fields, chosen in the constructor by the exact
 * pixel height in Main_Menu rather than LayoutFormatter's closest reference height. Only a
 * 320-pixel height with a non-null layout sets a field, layoutImageheight, using the same numbers
 * as LayoutFormatter's 320 table. Every other field keeps Java's default of zero.
 */
package com.bridenia.utils;

import com.bridenia.menu.Main_Menu;

public class ResolutionAttributes {
	
	int btnHeight;
	int drawableBoundSize;
	int dip32;
	int savePreviewHeight;
	int savePreviewWidth;
	float layoutImageheight;
	int adSizeHeight;
	
	public ResolutionAttributes(LayoutFormatter.mrLayout layout, LayoutFormatter.buttonType buttonType, float f)
	{	
		if (Main_Menu.app_heightpixels == 320) {
			// Guards the switch, which would throw NullPointerException on a null enum.
			if(layout != null)
			switch (layout) {
				case LevelSelect:layoutImageheight = 95;
				break;	
				case SandBoxGallery:layoutImageheight = 60;
					break;
				case Leaderboards:
					layoutImageheight = 95;
					break;														
				default:
				}
		}
		else if (Main_Menu.app_heightpixels == 480) 
		{
			
		}
		else if (Main_Menu.app_heightpixels == 800) 
		{
		}
		else if (Main_Menu.app_heightpixels == 854) 
		{
		}
		else if (Main_Menu.app_heightpixels == 960) 
		{
		}
		else if (Main_Menu.app_heightpixels == 640) 
		{
		}
		else if (Main_Menu.app_heightpixels == 400) 
		{

		}
		else if (Main_Menu.app_heightpixels == 432) 
		{

		}
		else if (Main_Menu.app_heightpixels == 1024) 
		{
		}
		else if (Main_Menu.app_heightpixels == 1280) 
		{
		}
		else if (Main_Menu.app_heightpixels == 1184) 
		{
		}
		else if (Main_Menu.app_heightpixels == 1920) 
		{
		}
		else if (Main_Menu.app_heightpixels == 2048) 
		{
		}
		else if (Main_Menu.app_heightpixels == 2560) {
			
		}
	}
}
