/*
 * One leaderboard entry: level name, rank and local level file path.
 */
package com.bridenia.leaderboards;

public class Leaderboard_struc 
{
	public String level_name;
	public String file_path;
	public String rank;
}
