package com.bridenia.webservices;

import com.bridenia.leaderboards.Leaderboard_struc;
import com.bridenia.menu.Main_Menu;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebServiceRequests {
		
	public static String getRank(String level) throws Exception{
		String	returnVal;
		
		// Registration is checked before each call so the server knows the UUID; addNewUser skips
		// this check and creates the user itself.
		if(Main_Menu.user_exists == false)
			Main_Menu.checkUserExists();

		//encode the level name for URL
		level = RestClient.convertURL(level);

		//Make a request to the web service
		String request = Main_Menu.host + "/Rank/Level/" + level + "/UUID/" + Main_Menu.uuid + "?format=json";
		RestClient rClient = new RestClient(request);
		rClient.Execute(RestClient.RequestMethod.GET);
		// Every double quote and newline is stripped from the reply, so a JSON string body such as
		// "5" comes back as 5.
		returnVal = rClient.getResponse().replaceAll("\"", "").replaceAll("\n", "");	
		
		return returnVal;
	}

	public static String updateUserName(String name) throws Exception{
		String	returnVal;
		
		if(Main_Menu.user_exists == false)
			Main_Menu.checkUserExists();
		
		//encode the user name for URL
		name = RestClient.convertURL(name);

		//Attempt to update the user name on the server
		JSONObject json = new JSONObject();
		json.put("name", name);
		json.put("uuid", Main_Menu.uuid);

		//Make a request to the web service
		String request = Main_Menu.host + "/Username";
		RestClient rClient = new RestClient(request);
		rClient.AddHeader("Content-type", "application/json");
		rClient.AddJSONBody(json);
		rClient.Execute(RestClient.RequestMethod.POST);
		returnVal = rClient.getResponse().replaceAll("\"", "").replaceAll("\n", "");

		return returnVal;
	}

	public static String addScore(Float score, String level) throws Exception{
		String	returnVal;
		
		if(Main_Menu.user_exists == false)
			Main_Menu.checkUserExists();

		//Attempt add the score to the server
		JSONObject json = new JSONObject();
		// A null score is stored under "score" by JSONObject as a missing key, so the server gets
		// no score field.
		json.put("score", score);
		json.put("level", level);
		json.put("uuid", Main_Menu.uuid);

		//Make a request to the web service
		String request = Main_Menu.host + "/Score";
		RestClient rClient = new RestClient(request);
		rClient.AddHeader("Content-type", "application/json");
		rClient.AddJSONBody(json);
		rClient.Execute(RestClient.RequestMethod.POST);
		returnVal = rClient.getResponse().replaceAll("\"", "").replaceAll("\n", "");

		return returnVal;
	}

	public static String addNewUser() throws Exception{
		String	returnVal;

		JSONObject json = new JSONObject();
		json.put("uuid", Main_Menu.uuid);

		//Make a request to the web service
		String request = Main_Menu.host + "/User";
		RestClient rClient = new RestClient(request);
		rClient.AddHeader("Content-type", "application/json");
		rClient.AddJSONBody(json);
		rClient.Execute(RestClient.RequestMethod.POST);
		returnVal = rClient.getResponse().replaceAll("\"", "").replaceAll("\n", "");

		return returnVal;
	}

	public static List<Leaderboard_struc> getLeaderboards(List<String>leaderboards) throws Exception
	{				
		List<Leaderboard_struc> returnVal = new ArrayList<Leaderboard_struc>();
		
		//Make a request to the web service
		JSONArray jsonArray = new JSONArray();
		
		Exception e = new Exception();

		//Add UUID so the server will add the leaderboard if the user has a score
		//for it and the leaderboard did not previously exist on the device
		JSONObject js = new JSONObject();
		// The first entry is a marker carrying only the UUID with an empty level name; later
		// entries carry a level name with an empty UUID.
		js.put("level_name", "");
		js.put("uuid", Main_Menu.uuid);
		jsonArray.put(js);
		
		// An empty list still sends the UUID marker entry, so the server can return leaderboards
		// the user has scores for.
		for (String string : leaderboards) {
			js = new JSONObject();
			js.put("level_name", string);
			js.put("uuid", "");
			jsonArray.put(js);	
		}
	
		String request = Main_Menu.host + "/LeaderboardLevels";
		RestClient rClient = new RestClient(request);
		rClient.AddHeader("Content-type", "application/json");
		rClient.AddJSONArray(jsonArray);
		rClient.Execute(RestClient.RequestMethod.POST);

		String value = rClient.getResponse();

		try {
			// A reply that is not a JSON array is rethrown unchanged to the caller.
			jsonArray = new JSONArray(value);
		} catch (JSONException jsonEx) {
			throw jsonEx;
		}
		// Entries missing "level_name" or "rank", or that are not objects, are skipped without
		// error, so the result can be shorter than the reply array.
		for (int i = 0; i < jsonArray.length(); i++) {
			try {
	            JSONObject oneObject = jsonArray.getJSONObject(i);
	            Leaderboard_struc data = new Leaderboard_struc();
        	 		
	            data.level_name = oneObject.getString("level_name");
	            data.rank = oneObject.getString("rank");
	            
	            returnVal.add(data);
	        } 
	        catch (JSONException e1) {
	        }
	    }
    	return returnVal;
	}
}
