/*
 * Keeps play statistics in the SharedPreferences held by Main_Menu.my_stats. startMinuteLog
 * records a start time in static fields, and endMinuteLog adds the elapsed minutes to the stored
 * total, so the two must be called in that order. Each add method reads a counter, adds to it and
 * commits it. getLevelStats averages the player's leaderboard ranks fetched from the web service.
 */
package com.bridenia.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.bridenia.leaderboards.Leaderboard_struc;
import com.bridenia.magnetracer.library.R;
import com.bridenia.menu.Main_Menu;
import com.bridenia.webservices.WebServiceRequests;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class My_Stats {

	/**
	 * Start time kept between startMinuteLog and endMinuteLog. Both are 0, that is midnight, if
	 * endMinuteLog runs first.
	 */
	private static int start_minutes;
	private static int start_hour;
	public static void startMinuteLog(){
		Calendar cal = Calendar.getInstance();
		start_minutes = cal.get(Calendar.MINUTE);
		start_hour = cal.get(Calendar.HOUR_OF_DAY);
	}
	
	public static void endMinuteLog()
	{	
		Calendar cal = Calendar.getInstance();
		int min = cal.get(Calendar.MINUTE); 
		int hour = cal.get(Calendar.HOUR_OF_DAY); 
		int total_minutes = 0;
		Integer old_minutes = Main_Menu.my_stats.getInt("minutes", 0);
		// Within one clock hour the minute difference is the elapsed time, so 14:05 to 14:35 gives
		// 30. Across hours, 22:50 to 01:10 gives 10 + (60 - 50) + ((1 - 22 + 23) % 24) * 60 = 140.
		// The +23 keeps the modulo operand non-negative across midnight.
		if(start_hour == hour)
		{
			total_minutes = min - start_minutes;			
		}
		else
		{
			//minutes up to the next full hour, the minutes of this hour and any full hours between
			total_minutes += min + (60 - start_minutes) + ((hour - start_hour + 23) % 24) * 60;
		}
		//add old minutes played.
		total_minutes += old_minutes;

		SharedPreferences.Editor editor = Main_Menu.my_stats.edit();
		editor.putInt("minutes", total_minutes);
		// commit writes synchronously, so the new total is stored before the method returns.
		editor.commit();		
	}

	public static Float getLevelStats(Context context)
	{
		List<Leaderboard_struc> leaderboards = new ArrayList<Leaderboard_struc>();
		ArrayList<LevelInfo> levelInfo = new ArrayList<LevelInfo>();
		FileManager fileman = new FileManager(context);
		
		levelInfo = new ArrayList<LevelInfo>();
		List<String> levels = fileman.getLevels(Main_Menu.levelTYPES.STANDARD.toString());
		ArrayList<String> level_names = new ArrayList<String>();
		String[] level_name_arr;
		for(String level : levels)
		{
			// Reduces each path to its file name without extension, so the server is queried by
			// bare level names.
			level_name_arr = level.split("/");//split it up to extract the file name from path
			String level_name = level_name_arr[level_name_arr.length - 1];
			level_name = fileman.getFileNameWithoutExtension(level_name);
			level_names.add(level_name);
		}
		try {
			//get leaderboard info from server
			leaderboards = WebServiceRequests.getLeaderboards(level_names);
		} catch (Exception e) {
			// Any failure while fetching shows a toast and returns -1 instead of an average.
			Toast.makeText(context, context.getString(R.string.error_connecting_to_server_check_internet_connection) , Toast.LENGTH_SHORT).show();
			return (float) -1;
		}
		Float rankTotal = (float) 0;
		Float levelCount = (float) 0;
		levelInfo = new ArrayList<LevelInfo>();
		for(Leaderboard_struc leader : leaderboards)
		{
			LevelInfo tempInfo = new LevelInfo();
			tempInfo.level_name = leader.level_name;
			tempInfo.rank = leader.rank;
			// Entries ranked "-1" are left out of both the total and the count, so ranks 3, -1 and
			// 5 give (3 + 5) / 2 = 4.0. A rank that is not a number makes parseInt throw, outside
			// the try.
			if(tempInfo.rank.equals("-1"))continue;
			rankTotal += Integer.parseInt(tempInfo.rank);
			levelCount++;
			levelInfo.add(tempInfo);
		}	
        // With no ranked levels both values are 0, and float division gives NaN rather than an
        // exception.
        return rankTotal / levelCount;
	}
	
	public static void addProtonCount(int proton_count) 
	{
		SharedPreferences my_stats = Main_Menu.my_stats;
		SharedPreferences.Editor editor = Main_Menu.my_stats.edit();
		// Adds to the stored value, starting from 0 when the key is absent. The other add methods
		// do the same under their own keys.
		editor.putInt("PROTON", my_stats.getInt("PROTON", 0) + proton_count);
		editor.commit();	
		
	}
	
	public static void addElectronCount(int electron_count) 
	{
		final SharedPreferences my_stats = Main_Menu.my_stats;
		SharedPreferences.Editor editor = Main_Menu.my_stats.edit();
		editor.putInt("ELECTRON", my_stats.getInt("ELECTRON", 0) + electron_count);
		editor.commit();	

	}
	
	public static void addLevelsPlayedCount(int count) 
	{
		final SharedPreferences my_stats = Main_Menu.my_stats;
		SharedPreferences.Editor editor = Main_Menu.my_stats.edit();
		editor.putInt("PLAY_COUNT", my_stats.getInt("PLAY_COUNT", 0) + count);
		editor.commit();	
	}
	public static void addHighScoreBeatCount() 
	{
		final SharedPreferences my_stats = Main_Menu.my_stats;
		final SharedPreferences.Editor editor = Main_Menu.my_stats.edit();
		editor.putInt("BEAT_HIGH_SCORE_COUNT", my_stats.getInt("BEAT_HIGH_SCORE_COUNT", 0) + 1);
		editor.commit();	
	}
}
