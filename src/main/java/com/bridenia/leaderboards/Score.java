/*
 * Holds one leaderboard row as display strings: rank, player name and score.
 */
package com.bridenia.leaderboards;

public class Score {
    public String rank;
    public String name;
    public String score;
}
