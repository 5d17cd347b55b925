package com.bridenia.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Environment;
import android.util.Xml;

import com.bridenia.menu.Level_Select_Gallery;
import com.bridenia.menu.Main_Menu;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;

/**
 * Loads level XML metadata, bitmaps and lists of levels, backgrounds and music, looking in the app
 * assets and under the MagnetRacer folder on external storage.
 */
public class FileManager {
	
	Context context = null;

	public enum fileLocation {
		SD, ASSETS
    }
	
	/**
	 * The folders are created at construction so later list calls on them find a directory, even
	 * if it is empty.
	 */
	public FileManager(Context contextIn) {
		context = contextIn;     
		
		//Create custom levels directory if not there
		File f = new File(Environment.getExternalStorageDirectory() + "/MagnetRacer/");
		f.mkdirs();
		
		f = new File(Environment.getExternalStorageDirectory() + "/MagnetRacer/Custom Backgrounds");
		f.mkdirs();
		
		f = new File(Environment.getExternalStorageDirectory() + "/MagnetRacer/Custom Music");
		f.mkdirs();
	}
	
	//Reads the NUM and ID values from a level XML in assets or on the file system
	public HashMap<String, String> getLevelMetaData(String fileName) throws IOException
	{
		InputStream is = null;
		HashMap<String, String> hm = new HashMap<String, String>();
		
		// Get the AssetManager
		AssetManager manager = context.getAssets();

		// Read from the /assets directory
		try {
			is = manager.open(fileName);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		if (is == null)
			is = new FileInputStream(fileName);
		
		if (is == null)
			return null;
		
		XmlPullParser myParser = Xml.newPullParser();
		try {	  
	        myParser.setInput(new InputStreamReader(is));

	        int event = myParser.getEventType();
	        while (event != XmlPullParser.END_DOCUMENT)
	        {
	            switch (event)
	            {	               
	                case (XmlPullParser.START_DOCUMENT):	        	            	
	                	break;
	                case XmlPullParser.START_TAG:
	                	String name = myParser.getName();
	                	if (name.equals("NUM"))
		                {
		                	String num = myParser.getAttributeValue(null,"num");
		            		if (num != null)
		            		{
		            			hm.put(name, num);
		            		}	    
		                }
		                
		                if (name.equals("ID"))
		                {
		                	String id_value = myParser.getAttributeValue(null,"id");
		            		if (id_value != null)
		            		{
		            			hm.put(name, id_value);
		            		}	    
		                }
		                
		                break;
	            }
	            event = myParser.next();
	        }
	        
	        
	    } 
	    catch (Exception e) {}
	    finally { is.close(); }
	    
	    return hm;
	}
	
	//Returns the preview attribute of the PREVIEW tag of a level XML
	public String getLevelPreviewImage(String fileName) throws IOException
	{
		InputStream is = null;
		
		// Get the AssetManager
		AssetManager manager = context.getAssets();

		// Read from the /assets directory
		try {
			is = manager.open(fileName);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		if (is == null)
			is = new FileInputStream(fileName);
		
		if (is == null)
			return null;
		
		XmlPullParser myParser = Xml.newPullParser();
		String pathString = null;
		
		try {	  
	        myParser.setInput(new InputStreamReader(is));

	        int event = myParser.getEventType();
	        // The loop ends at the first PREVIEW tag that has a preview attribute; a PREVIEW tag
	        // without one is skipped and the search goes on.
	        while (event != XmlPullParser.END_DOCUMENT && pathString == null)
	        {
	            switch (event)
	            {
	                case (XmlPullParser.START_DOCUMENT):
	                	
	                	break;
	                case XmlPullParser.START_TAG:
	                	if (myParser.getName().equals("PREVIEW"))
		                {
		                	pathString = myParser.getAttributeValue(null,"preview");
		            		if (pathString != null)
		            		{
		            			return pathString;
		            		}	    
		                }
		                
		                break;
	            }
	            event = myParser.next();
	        }
	        
	        
	    } 
	    catch (Exception e) {}
	    finally { is.close(); }
	    
	    return pathString;
	}
	
	//Returns the difficulty attribute of the DIFFICULTY tag of a level XML
		public String getLevelDifficulty(String fileName) throws IOException
		{
			InputStream is = null;
			
			// Get the AssetManager
			AssetManager manager = context.getAssets();

			// Read from the /assets directory
			try {
				is = manager.open(fileName);
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			if (is == null)
				is = new FileInputStream(fileName);
			
			if (is == null)
				return null;
			
			XmlPullParser myParser = Xml.newPullParser();
			String difficultyString = null;
			
			try {	  
		        myParser.setInput(new InputStreamReader(is));

		        int event = myParser.getEventType();
		        // As with the preview, the first DIFFICULTY tag that has the attribute wins, and
		        // null is returned if none does.
		        while (event != XmlPullParser.END_DOCUMENT && difficultyString == null)
		        {
		            switch (event)
		            {
		                case (XmlPullParser.START_DOCUMENT):
		                	
		                	break;
		                case XmlPullParser.START_TAG:
		                	if (myParser.getName().equals("DIFFICULTY"))
			                {
			                	difficultyString = myParser.getAttributeValue(null,"difficulty");
			            		if (difficultyString != null)
			            		{
			            			return difficultyString;
			            		}	    
			                }
			                
			                break;
		            }
		            event = myParser.next();
		        }
		        
		        
		    } 
		    catch (Exception e) {}
		    finally { is.close(); }
		    
		    return difficultyString;
		}
	
	public Bitmap getBitmapFromAsset(String strName) throws IOException
	{
	    AssetManager assetManager = context.getAssets();
	    InputStream istr = assetManager.open(strName);
	    Bitmap bitmap = BitmapFactory.decodeStream(istr);
	    istr.close();
	    return bitmap;
	}
	
	 /**
	  * Returns null rather than throwing when the file is missing or cannot be read.
	  */
	 public Bitmap getBitmapFromSDCARD(String strName) throws IOException
	 {
	    BitmapFactory.Options options = new BitmapFactory.Options();
	    options.inDither = false;                     //Disable Dithering mode
	    options.inPurgeable = true;                   //Tell to gc that whether it needs free memory, the Bitmap can be cleared
	    options.inInputShareable = true;              //Which kind of reference will be used to recover the Bitmap data after being clear, when it will be used in the future
	    options.inTempStorage=new byte[32 * 1024]; 
	    // A sample size of 2 halves each dimension, so an 800x600 image decodes to 400x300.
	    options.inSampleSize = 2;                     //Its for scaling down for larger images
	    
	    File imgFile = new File(strName);
	    FileInputStream fs = null;
	    
	    try {
	        fs = new FileInputStream(imgFile);
	    } catch (FileNotFoundException e) {
	        e.printStackTrace();
	    }
	    
	    Bitmap bm = null;
	    
	    try {
	        if(fs!=null) bm = BitmapFactory.decodeFileDescriptor(fs.getFD(), null, options);
	    } catch (IOException e) {
	        e.printStackTrace();
	    } finally{ 
	        if(fs!=null) {
	            try {
	                fs.close();
	            } catch (IOException e) {
	                e.printStackTrace();
	            }
	        }
	    }
	    return bm;
	 }

	/**
	 * Assets take priority. Only when the asset cannot be decoded is the path read from storage,
	 * and a missing file there throws FileNotFoundException.
	 */
	public Bitmap getBitmap(String path) throws IOException 
	 {
			// Get the AssetManager
			AssetManager manager = context.getAssets();
	        BitmapFactory.Options options = new BitmapFactory.Options();
	        options.inDither = false;                     //Disable Dithering mode
	        options.inPurgeable = true;                   //Tell to gc that whether it needs free memory, the Bitmap can be cleared
	        options.inInputShareable = true;              //Which kind of reference will be used to recover the Bitmap data after being clear, when it will be used in the future
	        options.inTempStorage=new byte[32 * 1024]; 
	        options.inSampleSize = 2;   

		    Bitmap bitmap = null;
		    
		    try { //Check assets first
				InputStream in = manager.open(path);
				bitmap = BitmapFactory.decodeStream(in, null, options);
				in.close();
		    }
		    catch (Exception e)
		    {
		    	
		    }
		    
		    if (bitmap == null) //If not in assets, check sdcard
		    {
		    	 File imgFile = new File(path);
		    	 FileInputStream fs = new FileInputStream(imgFile);	        
			     bitmap = BitmapFactory.decodeFileDescriptor(fs.getFD(), null, options);
			     fs.close();
		    }
		    
		    return bitmap;
		}
	
	/**
	 * Decodes at full size with no density scaling. When an asset with the same path exists it
	 * replaces the file result, so assets win.
	 */
	public Bitmap getBitmap(String path, Boolean resize) throws IOException 
	 {
			// Get the AssetManager
			AssetManager manager = context.getAssets();
	        BitmapFactory.Options options = new BitmapFactory.Options();
	        options.inDither = false;                     //Disable Dithering mode
	        options.inScaled = false;
	        options.inDensity = 0;

		    Bitmap bitmap = null;
			        
			        options.inJustDecodeBounds = false;
			        options.inPurgeable=false;   //Tell to gc that whether it need free memory, the Bitmap can be cleared
			        options.inSampleSize=1;   //Set a scale
			        options.inScreenDensity=0;
			        options.inTargetDensity=0;
		    
		    	bitmap = BitmapFactory.decodeFile(path,options);
		    	
		    	try { //Use the asset instead if one exists
					InputStream in = manager.open(path);
					bitmap = BitmapFactory.decodeStream(in, null, options);
					in.close();
			    }
			    catch (Exception e)
			    {
			    	
			    }
		    
		    return bitmap;
		}
	
	public Bitmap getBitmapFromSDCARD(String strName, Boolean resize) throws IOException
	 {
	    BitmapFactory.Options options = new BitmapFactory.Options();
	    options.inDither = false;                     //Disable Dithering mode
	    options.inPurgeable = true;                   //Tell to gc that whether it needs free memory, the Bitmap can be cleared
	    options.inInputShareable = true;              //Which kind of reference will be used to recover the Bitmap data after being clear, when it will be used in the future
	    options.inTempStorage=new byte[32 * 1024]; 
	    options.inSampleSize = 2;                     //Its for scaling down for larger images
	    
		 File imgFile = new File(strName);
		 FileInputStream fs = new FileInputStream(imgFile);
		 
		 Bitmap bitmap = BitmapFactory.decodeFileDescriptor(fs.getFD(), null, options);

		 fs.close();
	    
	    return bitmap;
	 }
	
	/**
	 * Returns null for an unreadable assets path and whatever File.list gives for a storage path.
	 */
	public String[] getFileList(String path, fileLocation location) {
		

		
		if (location.equals(fileLocation.SD)) {
			File f = new File(path);		
			return f.list();
		} else if (location.equals(fileLocation.ASSETS)) {

			AssetManager manager = context.getAssets();

			try { 
				return manager.list(path);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * A type ending in the STANDARD or CUSTOM name selects that source, and ALL selects both.
	 * Custom images are returned as absolute storage paths, while stock ones are asset-relative.
	 */
	public List<String> getBackgroundImages(String type)
	{
		List<String> backgrounds = new ArrayList<String>();
		
		if (type.endsWith(Main_Menu.levelTYPES.STANDARD.toString()) || type.equals(Main_Menu.levelTYPES.ALL.toString()))
		{
			AssetManager manager = context.getAssets();
		
			try
			{
				String allLevels[] = manager.list("level_bg");
		
				for (String bgFile: allLevels)
				{
					backgrounds.add("level_bg/" + bgFile);
				}			
			}catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		
		if (type.endsWith(Main_Menu.levelTYPES.CUSTOM.toString()) || type.equals(Main_Menu.levelTYPES.ALL.toString()))
		{
			String msgState1 = Environment.getExternalStorageState();
			
			if (msgState1.equals(Environment.MEDIA_MOUNTED))		
			{
			    File f = new File(Environment.getExternalStorageDirectory() + "/MagnetRacer/Custom Backgrounds");
			    // The Custom Backgrounds folder is created in the constructor, which is what lets
			    // this listing iterate.
			    String[] children = f.list();
			    for (String file: children)
			    {
			        if (file.endsWith(".jpg") || file.endsWith(".png"))
			        {
			        	backgrounds.add(Environment.getExternalStorageDirectory() + "/MagnetRacer/Custom Backgrounds/" + file);
			        }
			    }		
			}
		}
		
		return backgrounds;
	}
	
	public List<String> getMusic(String type)
	{
		List<String> musicList = new ArrayList<String>();
		
		if (type.endsWith(Main_Menu.levelTYPES.STANDARD.toString()) || type.equals(Main_Menu.levelTYPES.ALL.toString()))
		{
			AssetManager manager = context.getAssets();
		
			try
			{
				String allsongs[] = manager.list("level_music");
		
				for (String song: allsongs)
				{
					musicList.add("level_music/" + song);
				}			
			}catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		
		if (type.endsWith(Main_Menu.levelTYPES.CUSTOM.toString()) || type.equals(Main_Menu.levelTYPES.ALL.toString()))
		{
			String msgState1 = Environment.getExternalStorageState();
			
			if (msgState1.equals(Environment.MEDIA_MOUNTED))		
			{
			    File f = new File(Environment.getExternalStorageDirectory() + "/MagnetRacer/Custom Music");
			    String[] children = f.list();
			    for (String file: children)
			    {
			        // Only these extensions are listed; other files in the folder are ignored.
			        if (file.endsWith(".mid") || file.endsWith(".mp3") || file.endsWith(".ogg") || file.endsWith(".wav"))
			        {
			        	musicList.add(Environment.getExternalStorageDirectory() + "/MagnetRacer/Custom Music/" + file);
			        }
			    }		
			}
		}
		
		return musicList;
	}
	
	/**
	 * Order is stock levels, then locked levels, then custom ones. Only custom files are checked
	 * against names already seen, so a custom level named like a stock or locked one is hidden.
	 */
	public List<String> getLevels(String type)
	{
		List<String> levelList = new ArrayList<String>();
		List<String> names = new ArrayList<String>(); //To make sure no duplicates shown
		
		if (type.endsWith(Main_Menu.levelTYPES.STANDARD.toString()) || type.equals(Main_Menu.levelTYPES.ALL.toString()))
		{
			AssetManager manager = context.getAssets();

			try
			{
				String allLevels[] = manager.list("level_files");
				
				for (String level: allLevels)
				{
					levelList.add("level_files/" + level);
					names.add(level);
				}			
			}catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		
		//Free version also lists the locked levels, marked with a .locked suffix
		if (Main_Menu.freeVersion)
		{
			AssetManager manager = context.getAssets();

			try
			{
				String allLevels[] = manager.list("locked_levels");
				
				for (String level: allLevels)
				{
					// The ".locked" suffix marks the entry so the menu can show it as locked.
					levelList.add("locked_levels/" + level + ".locked");
					names.add(level);
				}			
			}catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		
		if (type.endsWith(Main_Menu.levelTYPES.CUSTOM.toString()) || type.equals(Main_Menu.levelTYPES.ALL.toString()))
		{
			String msgState1 = Environment.getExternalStorageState();
			
			if (msgState1.equals(Environment.MEDIA_MOUNTED))
			{
				File f = new File(Environment.getExternalStorageDirectory() + "/MagnetRacer");
				String[] children = f.list();
				for(String file: children)
				{
					if(file.endsWith(".xml") && !file.toUpperCase().equals(Main_Menu.levelMODES.SNDBOX.toString()))
					{
						String[] filePath = file.split("/");
						String level_name = filePath[filePath.length - 1];
						
						if (!names.contains(level_name))
						{
							levelList.add(Environment.getExternalStorageDirectory() + "/MagnetRacer/" + file);
							names.add(level_name);
						}
					}
				}
			}
		}
		return levelList;
	}
	
	//Pulls out name of level from its path
	public String getFileNameWithoutExtension(String path)
	{
		File fileIn = new File(path);
		
		String fileName = fileIn.getName();
		
		int firstIndex = fileIn.getName().lastIndexOf('.');
		if (firstIndex > 0 && firstIndex <= fileIn.getName().length() - 2) { // make sure it is not hidden
		fileName = fileIn.getName().substring(0, firstIndex);
		return fileName;
		}
		else
		return "";
	}
	
	//Deletes a level file and, if that worked, its preview image
	public Boolean deleteLevel(Level_Select_Gallery.LevelInfo level)
	{
		Boolean fileDeleted = false; 
		
		try {
			File fileIn = new File(level.level_file_path);
			fileDeleted = fileIn.delete();
			
			if(fileDeleted) {
				File imgIn = new File(level.preview_image_file_path);
				imgIn.delete();
			}
		}
		catch (Exception e) {
			  return false;
		}
		return fileDeleted;
	}
	
	/**
	 * Height comes before width. Scaling 200 wide by 100 high to width 100, height 100 uses
	 * factors 0.5 and 1.0.
	 */
	public Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {
		int width = bm.getWidth();
		int height = bm.getHeight();
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// create a matrix for the manipulation
		Matrix matrix = new Matrix();
		// resize the bit map
		matrix.postScale(scaleWidth, scaleHeight);
		// recreate the new Bitmap
		Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height,
		matrix, false);
		return resizedBitmap;
		}
	
	//Steganography: rebuilds a message hidden in the low bits of the carrier bytes
	public static String decodeMessage(byte[] carrier, int seed, int numberOfSamples) 
	{
		byte[] bytes = carrier;
		int numberOfBits=4;
	    String eofb="#!@";
	    String message="";
	    String search="@!#";
	    
		byte[] b =bytes;
		int mask[] = {192,48,12,3};
		int offset[] = {6,4,2,0};
		// Starting at 4 makes the first byte use mask 192 and offset 6, since 4 % 4 is 0.
		int bi=numberOfBits;	// bi - bit index
		int byteIndex=0;
		
		Vector<Byte> buffer = new Vector<Byte>();
		byte temp=0;
		while (byteIndex<b.length) 
		{
			// For example, a carrier byte ending in binary 10 at the first position puts 10 into
			// bits 7 and 6 of temp.
			int shifted = b[byteIndex] << offset[bi % offset.length];
			int nextBi = bi + 1;
			temp|= mask[bi % offset.length] & shifted;
			
			if (nextBi % offset.length == 0) 
			{
				buffer.addElement(new Byte(temp));
				
				Byte ntemp = buffer.elementAt(buffer.size()-1);
				String str = new String(new byte[]{ntemp.byteValue()});
				
				// The end marker is checked before the next character is appended, so one extra
				// byte is decoded and then dropped.
				if(message.endsWith(eofb))
					break;
				
				message=message.concat(str);
						
				// if user is looking for a specific message, and that int he current message being
				// built does not match the same bits for that message so take out
				if(message.length() == search.length() && !search.equals(message)){
					message=null;
					break;
				}
				
				temp=0;
			}
			byteIndex++;
			bi = nextBi;
		}
		
		if(message != null)
			message = message.substring(search.length(), (message.length()-eofb.length()));
		
		return message;
	}
	
	/**
	 * Keeps the low 24 bits of each int as three bytes, with the high byte first and the top byte
	 * dropped. For example, 0xFF123456 becomes 0x12, 0x34, 0x56.
	 */
	public static byte[] convertArray(int[] array) {
        byte[] newarray = new byte[array.length*3];

        for (int i=0; i<array.length;i++){
            newarray[i*3] = (byte) ((array[i]>>16)&0xFF);
            newarray[(i*3)+1] = (byte) ((array[i]>>8)&0xFF);
            newarray[(i*3)+2] = (byte) (array[i]&0xFF);
        }

        return newarray;
    }
	
}
