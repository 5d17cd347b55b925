/*
 * Snaps the device's pixel height, read from Main_Menu, to the nearest of a fixed list of
 * reference heights, then serves hard-coded sizes for that reference height. getClosestHeight
 * stores its choice in the static closestHeight, and every lookup method reads that field, so
 * getClosestHeight has to run first. Until then closestHeight is 0, no branch matches, and each
 * lookup returns its fallback. Sizes come back either as ViewGroup.LayoutParams with a FILL_PARENT
 * width or as HashMaps with fixed string keys. Only the layout image height is converted using the
 * screen density.
 */
package com.bridenia.utils;

import android.view.ViewGroup;

import com.bridenia.menu.Main_Menu;

import java.util.HashMap;
import java.util.Map;

/**
 * In order to be device independent, layouts have to calculate size values dynamically.
 * This class contains methods to return sizes for layouts. 
 *
 */
public class LayoutFormatter {

	/**
	 * Reference height chosen by getClosestHeight and read by all lookup methods. It is 0 until
	 * that method has run.
	 */
	public static int closestHeight;
	
	/**
	 * Layouts whose image height getLayoutImageHeight looks up. Only at reference height 320 do
	 * they differ, with SandBoxGallery at 60 against 95 for the other two.
	 */
	public static enum mrLayout
	{
		LevelSelect,
		SandBoxGallery,
		Leaderboards,
	}
	public static enum buttonType
	{
		GameMenu		
	}
	/**
	 * figures out which minimum screen height given resolution is closest to
	 */
	public static int getClosestHeight()
	{
		// Values are app_heightpixels minus the key, so the gap is positive on a taller device and
		// negative on a shorter one. Only the absolute value is compared below.
		HashMap<Integer,Integer> screenHeights = new HashMap<Integer,Integer>();
		screenHeights.put(320, Main_Menu.app_heightpixels - 320);
		screenHeights.put(480, Main_Menu.app_heightpixels - 480);
		screenHeights.put(800, Main_Menu.app_heightpixels - 800);
		screenHeights.put(854, Main_Menu.app_heightpixels - 854);
		screenHeights.put(960, Main_Menu.app_heightpixels - 960);
		screenHeights.put(640, Main_Menu.app_heightpixels - 640);
		screenHeights.put(400, Main_Menu.app_heightpixels - 400);
		screenHeights.put(432, Main_Menu.app_heightpixels - 432);
		screenHeights.put(1024, Main_Menu.app_heightpixels - 1024);
		screenHeights.put(1280, Main_Menu.app_heightpixels - 1280);
		screenHeights.put(1184, Main_Menu.app_heightpixels - 1184);
		screenHeights.put(1848, Main_Menu.app_heightpixels - 1848);
		screenHeights.put(1920, Main_Menu.app_heightpixels - 1920);
		screenHeights.put(2048, Main_Menu.app_heightpixels - 2048);
		screenHeights.put(2560, Main_Menu.app_heightpixels - 2560);
		
		HashMap<Integer,Integer> negatives_removed = new HashMap<Integer,Integer>();
		// Both start far above any real value, so the first entry always replaces them.
		Integer closest_height = 10000000;
		Integer smallest_diff = 1000000;
		// Keeps the key with the smallest absolute gap. For example, a 1200-pixel device gives 16
		// for 1184 and 80 for 1280, so 1184 wins. The comparison is strict, so on a tie the key
		// met first in HashMap iteration order is kept. A 560-pixel device is such a tie, lying 80
		// from both 480 and 640.
		for(Map.Entry<Integer, Integer> crap : screenHeights.entrySet()) {
			Integer screen_height = crap.getKey();
			Integer diff = Math.abs(crap.getValue());
			if(diff < smallest_diff)
			{
				smallest_diff = diff;
				closest_height = screen_height;
			}
		}		
		// Stored as well as returned, because the other methods read closestHeight instead of
		// taking it as a parameter.
		closestHeight = closest_height;
		return closest_height;
	}
	/**
	 * @return the height of the layout image for the given layout, for the current screen resolution.
	 */
	public static int getLayoutImageHeight(mrLayout param)
	{
		// 0 marks that no table entry applied. Every entry is positive, so the check further down
		// sees 0 only when closestHeight matches no branch, as with 0 before getClosestHeight
		// runs.
		float ret = 0;
		if(closestHeight == 320)
		{
			switch (param) {
				case LevelSelect:ret = 95;
				break;	
				case SandBoxGallery:ret = 60;
					break;
				case Leaderboards:
					ret = 95;
					break;														
				default:
			}
		}
		else if(closestHeight == 480)
		{
			switch (param) {
				case LevelSelect:ret = 180;
					break;	
				case SandBoxGallery:ret = 180;
					break;
				case Leaderboards:ret = 180;
				default:
			}
		}
		else if(closestHeight == 800)
		{
			// These cases have no break and fall through, but every label in the block sets the
			// same value. The result therefore does not depend on the layout, and the same holds
			// for the blocks below.
			switch (param) {
				case LevelSelect:ret = 300;
				case SandBoxGallery:ret = 300;
				case Leaderboards:ret = 300;
				default:
			}
		}			
		else if(closestHeight == 854)
		{
			switch (param) {
				case LevelSelect:ret = 310;
				case SandBoxGallery:ret = 310;
				case Leaderboards:ret = 310;
				default:
			}
		}	
		else if(closestHeight == 960)
		{
			switch (param) {
				case LevelSelect:ret = 350;
				case SandBoxGallery:ret = 350;
				case Leaderboards:ret = 350;
				default:
			}
		}
		else if(closestHeight == 640)
		{
			switch (param) {
				case LevelSelect:ret = 210;
				case SandBoxGallery:ret = 210;
				case Leaderboards:ret = 210;
				default:
			}
		}
		else if((closestHeight == 400) || (closestHeight == 432))
		{
			switch (param) {
				case LevelSelect:ret = 100;
				case SandBoxGallery:ret = 100;
				case Leaderboards:ret = 100;
				default:
			}
		}
		else if(closestHeight == 1024)
		{
			switch (param) {
				case LevelSelect:ret = 350;
				case SandBoxGallery:ret = 350;
				case Leaderboards:ret = 350;
				default:
			}
		}
		else if(closestHeight == 1280)
		{
			switch (param) {
				// LevelSelect has no statement of its own and runs on into the SandBoxGallery
				// label, so it also gets 450.
				case LevelSelect:
				case SandBoxGallery:ret = 450;
				case Leaderboards:ret = 450;
				default:
			}
		}
		else if(closestHeight == 1184)
		{
			switch (param) {
				case LevelSelect:ret = 400;
				case SandBoxGallery:ret = 400;
				case Leaderboards:ret = 400;
				default:
			}
		}
		else if(closestHeight == 1848)
		{
			switch (param) {
			case LevelSelect:ret = 550;
			case SandBoxGallery:ret = 550;
			case Leaderboards:ret = 550;
			default:
			}
		}
		else if(closestHeight == 1920)
		{
			switch (param) {
				case LevelSelect:ret = 500;
				case SandBoxGallery:ret = 500;
				case Leaderboards:ret = 500;
			default:
			}
		}
		else if(closestHeight == 2048)
		{
			switch (param) {
			case LevelSelect:ret = 600;
			case SandBoxGallery:ret = 600;
			case Leaderboards:ret = 600;
			default:
			}
		}
		else if(closestHeight == 2560)
		{
			switch (param) {
			case LevelSelect:ret = 750;
			case SandBoxGallery:ret = 750;
			case Leaderboards:ret = 750;
			default:
			}
		}
		
		// The table values are in dp, and this fallback goes through the same dp conversion below.
		if(ret == 0)
		{
			ret = 300;//a deafult value that has worked well. 
		}		
		// Subtracts the converted dp from the screen height, which leaves the image height in pixels.
		// For example, at density 2, 1280 px and 450 dp: 1280 - 900 = 380.
		ret = Main_Menu.app_heightpixels - getPixelsFromDPI((int) ret);
		return (int) ret;
	} 
	/**
	 * this method accepts a DPI variable and returns that value in pixels
	 */
	private static int getPixelsFromDPI(int value)
	{
		// Multiplies by Main_Menu.app_density and adds 0.5 before the int cast, which rounds to
		// the nearest pixel for non-negative input. For example, 95 dp at density 1.5 is 142.5,
		// plus 0.5 gives 143.
		return (int) (((float)value * Main_Menu.app_density) + 0.5f);
	}
	/**
	 * @return the height of a button in the MainMenu, for the current screen resolution.
	 */
	public static ViewGroup.LayoutParams getButtonParams(buttonType param)
	{
		// Starts at 40, which stays the result for any closestHeight without a branch. These
		// values are used as pixel heights as they are, with no density conversion, unlike
		// getLayoutImageHeight.
		int ret = 40;
		if(closestHeight == 320)
		{
			switch (param) {
				case GameMenu:ret = 27;
					break;														
				default:
					break;
			}
		}
		else if(closestHeight == 480)
		{
			switch (param) {
				case GameMenu:ret = 40;
					break;	
				default:
					break;
			}
		}
		else if(closestHeight == 800)
		{
			switch (param) {
				case GameMenu:ret = 70;
					break;	
				default:
					break;
			}
		}			
		else if(closestHeight == 854)
		{
			switch (param) {
				case GameMenu:ret = 70;
					break;	
				default:
					break;
			}
		}	
		else if(closestHeight == 960)
		{
			switch (param) {
				case GameMenu:ret = 70;
					break;	
				default:
					break;
			}
		}
		else if(closestHeight == 640)
		{
			switch (param) {
				case GameMenu:ret = 40;
					break;	
				default:
					break;
			}
		}
		else if((closestHeight == 400) || (closestHeight == 432))
		{
			switch (param) {
				case GameMenu:ret = 30;
					break;	
				default:
					break;
			}
		}
		else if(closestHeight == 1024)
		{
			switch (param) {
				case GameMenu:ret = 80;
					break;	
				default:
					break;
			}
		}
		else if(closestHeight == 1280)
		{
			switch (param) {
			case GameMenu:ret = 80;
				break;	
			default:
				break;
			}
		}
		else if(closestHeight == 1184)
		{
			switch (param) {
			case GameMenu:ret = 80;
				break;	
			default:
				break;
			}
		}
		else if(closestHeight == 1848)
		{
			switch (param) {
			case GameMenu:ret = 120;
				break;	
			default:
				break;
			}
		}
		else if(closestHeight == 1920)
		{
			switch (param) {
			case GameMenu:ret = 120;
				break;	
			default:
				break;
			}
		}
		else if(closestHeight == 2048)
		{
			switch (param) {
			case GameMenu:ret = 130;
				break;	
			default:
				break;
			}
		}
		else if(closestHeight == 2560)
		{
			switch (param) {
			case GameMenu:ret = 140;
				break;	
			default:
				break;
			}
		}
		
		if(ret == 0)
		{
			ret = 70;
		}		
		return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ret);
	}
	/**
	 * this method returns the dimensions for a save game's preview screenshot for the current screen resolution.
	 */
	public static HashMap<String, Integer> getSavePreviewDimensions()
	{
		// Both stay 0 when no branch sets them, and the width check below turns that into the
		// fallback.
		int width = 0,height = 0;
		if(closestHeight == 320)
		{
			// Only 320 uses a fixed width; the other branches take the screen width.
			width = 240;
			height = 394;
		}
		else if(closestHeight == 480)
		{
			width = Main_Menu.app_widthpixels;
			height = 540;
		}
		else if(closestHeight == 800)
		{
			// uses the default dimensions below
		}			
		else if(closestHeight == 854)
		{
			width = Main_Menu.app_widthpixels;
			height = 850;
		}	
		else if(closestHeight == 960)
		{
			width = Main_Menu.app_widthpixels;
			height = 940;
		}
		else if(closestHeight == 640)
		{
			width = Main_Menu.app_widthpixels;
			height = 640;
		}
		else if(closestHeight == 400)
		{
			width = Main_Menu.app_widthpixels;
			height = 460;
		}
		else if(closestHeight == 432)
		{
			width = Main_Menu.app_widthpixels;
			height = 492;
		}
		else if(closestHeight == 1024)
		{
			width = Main_Menu.app_widthpixels;
			height = 990;
		}
		else if(closestHeight == 1280)
		{
			width = Main_Menu.app_widthpixels;
			height = 1240;
		}
		else if(closestHeight == 1184)
		{
			width = Main_Menu.app_widthpixels;
			height = 1150;
		}
		else if(closestHeight == 1920)
		{
			width = Main_Menu.app_widthpixels;
			height = 1900;
		}
		else if(closestHeight == 2048)
		{
			width = Main_Menu.app_widthpixels;
			height = 2000;
		}
		else if(closestHeight == 2560)
		{
			width = Main_Menu.app_widthpixels;
			height = 2520;
		}

		// The fallback keys off width alone. Reference heights 800 and 1848, any unmatched height,
		// and a screen width of 0 all yield 480 by 800, under the keys width and height.
		if(width == 0)
		{
			width = 480;
			height = 800;
		}			
		HashMap<String, Integer> ret = new HashMap<String,Integer>();
		ret.put("width",width);
		ret.put("height", height);
		return ret;
	}
	
	/**
	 * Returns the size of a drawable's bounds for the current screen resolution,
	 * as well as the padding from the top when drawing.
	 */
	public static HashMap<String, Integer> getDrawableBoundSize()
	{
		int size = 0, drawing_pad = 0;//drawing pad is the space above the drawn layout
		if(closestHeight == 320)
		{
			size = 24;
		} 
		else if(closestHeight == 480)
		{
			size = 28;
		}
		else if((closestHeight == 800) || (closestHeight == 854)|| (closestHeight == 960)|| (closestHeight == 640))
		{
			// uses the default size below
		}
		else if((closestHeight == 400) || (closestHeight == 432)) 
		{
			size = 24;
		}
		else if(closestHeight == 1920)
		{
			size = 32;
		}
		else if(closestHeight == 2048)
		{
			size = 32;
		}
		else if(closestHeight == 2560)
		{
			size = 32;
		}
			
		// Heights 640, 800, 854, 960, 1024, 1184, 1280 and 1848, and any unmatched value, end with
		// 48. No branch sets drawing_pad, so it is 5 for every height.
		if(size == 0)size = 48;
		if(drawing_pad == 0)drawing_pad = 5;
		HashMap<String, Integer> ret = new HashMap<String,Integer>();
		ret.put("size",size);
		ret.put("drawing_pad", drawing_pad);	
		return ret;
	}		
	/**
	 * Gets the height of the ad banner for the current screen resolution.
	 */
	public static ViewGroup.LayoutParams getAdSize(Boolean has_space)
	{
		// Works from closestHeight, not the exact device height, by subtracting a per-height
		// margin. For example, reference 800 gives 800 - 70 = 730.
		int height = 0;
		if(closestHeight == 320)
		{
			height = closestHeight - 40;
		} 
		else if(closestHeight == 480)
		{
			height = closestHeight - 50;
		}
		else if(closestHeight == 800)
		{
			height = closestHeight - 70;
		}
		else if(closestHeight == 854)
		{
			height = closestHeight - 70;
		}
		else if(closestHeight == 960)
		{
			height = closestHeight - 80;
		}
		else if(closestHeight == 640)
		{
			height = closestHeight - 60;
		}
		else if(closestHeight == 400)
		{
			height = closestHeight - 40;
		}
		else if(closestHeight == 432)
		{
			height = closestHeight - 35;
		}
		
		else if(closestHeight == 1024)
		{
			height = closestHeight - 70;
		}
		
		else if(closestHeight == 1280)
		{
			height = closestHeight - 80; 
		}
		
		else if(closestHeight == 1184)
		{
			height = closestHeight - 90;
		}
		
		else if(closestHeight == 1920)
		{
			height = closestHeight - 140;
		}		
		else if(closestHeight == 2048)
		{
			height = closestHeight - 160;
		}
		else if(closestHeight == 2560)
		{
			height = closestHeight - 170;
		}	
			
		// Covers 1848 and any unmatched value. 1848 gives 1778, while a closestHeight of 0 gives
		// -70.
		if(height == 0)height = closestHeight - 70;
		
		if(has_space)
		{
			
		}
		return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,height);
	}	
}
