package com.bridenia.webservices;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Small HTTP client for the leaderboard web service: request headers, an optional JSON body, and
 * the reply body as text.
 */
public class RestClient {
	public enum RequestMethod { GET, POST }

	private String url;
	private String body;
	private List<String[]> headers = new ArrayList<String[]>();
	private String response;

	public RestClient(String url) {
		this.url = url;
	}

	public void AddHeader(String name, String value) {
		headers.add(new String[] { name, value });
	}

	public void AddJSONBody(JSONObject json) {
		body = json.toString();
	}

	public void AddJSONArray(JSONArray json) {
		body = json.toString();
	}

	// An unreachable server, or a reply with an error status, throws an IOException.
	public void Execute(RequestMethod method) throws Exception {
		// Each call opens its own connection. The finally block disconnects it even when writing
		// or reading throws.
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setRequestMethod(method.name());
			for (String[] header : headers)
				conn.setRequestProperty(header[0], header[1]);
			// Only a body set through AddJSONBody or AddJSONArray turns on output. Whichever of
			// the two is called last wins.
			if (body != null) {
				conn.setDoOutput(true);
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] chunk = new byte[4096];
			// read returns -1 at the end of the stream. With a 4096-byte buffer it never returns 0
			// before that.
			for (int n; (n = in.read(chunk)) > 0;)
				buf.write(chunk, 0, n);
			in.close();
			response = buf.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	public String getResponse() {
		return response;
	}

	// Encodes a level or user name for use inside a URL path; spaces become %20, not +.
	public static String convertURL(String text) {
		try {
			// URLEncoder turns spaces into "+" and a literal "+" into "%2B", so this replace
			// touches only spaces. For example, "Box Lane" becomes "Box%20Lane".
			return URLEncoder.encode(text, "UTF-8").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}

	public static String decodeURL(String text) {
		try {
			return URLDecoder.decode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}
}
