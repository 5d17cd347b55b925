/*
 * Shows a paged online leaderboard for one level. It reads the level name, file path and the
 * player's rank from the intent extras, requests the first page of scores as JSON from the server,
 * and appends more pages as the user scrolls to the bottom. The AsyncTask downloads and parses the
 * JSON array in the background. onPostExecute then builds Score rows on the UI thread, numbered by
 * a running rank counter, and adds them to the adapter. The loadingMore and endOfList fields are
 * shared by the scroll listener and the task, and they keep a second request from starting while
 * one is pending or after a short page has arrived.
 */
package com.bridenia.leaderboards;

import android.app.ListActivity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.bridenia.magnetracer.library.R;
import com.bridenia.menu.Main_Menu;
import com.bridenia.webservices.RestClient;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Leaderboards3 extends ListActivity  {
    /**
     * Page size: it is sent as the top= parameter and is also the number of array indices read
     * from each response.
     */
    public int itemsPerPage = 10;
    /**
     * Set to true just before each request starts and cleared in onPostExecute, so the scroll
     * listener never starts a second request while one is pending; it also chooses the footer
     * text.
     */
    public boolean loadingMore = false;
    /**
     * Set once a page comes back short; only onCreate sets it back to false.
     */
    public boolean endOfList    = false;
    public String loadUrl = null;
    private AdView adView;
    /**
     * Static, so it is shared by all instances; getView compares it as a string with each row's
     * rank to choose the row to highlight.
     */
    public static String level_rank;

    public String level_file_path = null;
    public String level_name = null;
    public String level_name_escaped = null;
    /**
     * The next rank number to give out. It starts at 1 and goes up once per parsed entry, so ranks
     * carry on across pages instead of coming from the server.
     */
    public Integer rank;

    ArrayList<Score> scoreItems = new ArrayList<Score>();

    ScoreAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_leaderboards);

        // The banner is created only in the free version, and onDestroy uses the same flag before
        // calling destroy, because adView is never assigned otherwise.
        if (Main_Menu.freeVersion == true) {
            // Add the ad banner to the view.
            adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
            LinearLayout layout = (LinearLayout) this.findViewById(R.id.leaderboard_layout);
            layout.addView(adView);
            adView.loadAd(new AdRequest());
        }

        // Get the extras from the intent.
        Bundle extras = getIntent().getExtras();
        // Without extras these fields stay null, and string concatenation then puts the text
        // "null" into the title and the URL.
        if (extras != null) {
            level_file_path = extras.getString("level_file_path");
            level_name = extras.getString("level_name");
            level_rank = extras.getString("rank");
            // The escaped name goes into the URL path, while the plain name is used for the title.
            level_name_escaped = RestClient.convertURL(level_name);
        }

        this.setTitle(this.getString(R.string.leaderboard_for_) + " " + level_name);

        endOfList = false;
        rank = 1;
        loadingMore = true;
        // The first page has no skip parameter; with itemsPerPage 10 the URL ends in
        // "?format=json&top=10".
        loadUrl = Main_Menu.host + "/Level/" + level_name_escaped + "?format=json&top=" + String.valueOf(itemsPerPage);
        // The task starts before the adapter exists, but onPostExecute runs later on this same
        // main thread, after onCreate has returned, so adapter is set by the time rows are added.
        new loadMoreListItems().execute(loadUrl);

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View footerView =  inflater.inflate(R.layout.list_leaderboards_footer, null, false);

        LayoutInflater inflater2 = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View headerView =  inflater2.inflate(R.layout.list_leaderboards_header, null, false);

        // Add Footer to ListView before setting adapter.
        getListView().addFooterView(footerView);
        // The header and the footer both count in totalItemCount, which is why the scroll listener
        // subtracts 2.
        getListView().addHeaderView(headerView);

        adapter = new ScoreAdapter(this, R.layout.list_leaderboards_row_layout, scoreItems);
        setListAdapter(adapter);

        getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {}

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                if ( endOfList == false && loadingMore == false ) {
                    // The -2 drops the header and the footer. Example: header, 10 rows and footer
                    // give 12 items; with first=5 and count=7 the footer is on screen, so
                    // last_visible = 10, which equals total = 10, and the next page is requested.
                    Integer last_visible = firstVisibleItem + visibleItemCount - 2;
                    Integer total = totalItemCount - 2;
                    Integer visible_left = 0 ;

                    // With no rows yet, total is 0 and visible_left stays 0. The check then
                    // matches, so after a failed first load the next onScroll call retries with
                    // skip=0.
                    if (total != 0) {
                        visible_left = last_visible;
                    }

                    // Check if user has scrolled to last item.
                    if ( visible_left.equals(total)) {
                        loadingMore = true;
                        // skip is the number of rows already shown; after 10 rows the URL ends in
                        // "&top=10&skip=10".
                        loadUrl = Main_Menu.host + "/Level/" + level_name_escaped + "?format=json&top=" + String.valueOf(itemsPerPage) + "&skip=" + total ;
                        new loadMoreListItems().execute(loadUrl);
                    }
                }
                else {
                    // If both flags are set, the second setText runs last and the loading text is
                    // shown.
                    TextView footer = (TextView) footerView.findViewById(R.id.leaderboard_footer);

                    if ( endOfList == true) {
                        footer.setText(R.string.end);
                    }
                    if ( loadingMore == true) {
                        footer.setText(R.string.loading_);
                    }
                }
            }
        });
    }

    protected void onResume() {
        super.onResume();
        // The music player is a static in another class, and it is started and paused with this
        // activity's lifecycle.
        Leaderboard_Select_Gallery.musicManager.startMusic();
    }

    protected void onPause() {
        super.onPause();
        Leaderboard_Select_Gallery.musicManager.pauseMusic();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (Main_Menu.freeVersion == true) {
            adView.destroy();
        }
    }

    /*
    ********************************************************************************************************
       ADAPTER GOES HERE
    */
    private class ScoreAdapter extends ArrayAdapter<Score> {
        private ArrayList<Score> items;
        public LayoutInflater vi;

        public ScoreAdapter(Context context, int textViewResourceId, ArrayList<Score> items) {
            super(context, textViewResourceId, items);
            vi = (LayoutInflater)Leaderboards3.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.items = items;
        }

        public class ViewHolder {
            public TextView t1;
            public TextView t2;
            public TextView t3;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;

            // Recycled row views are reused; a new row is inflated only when none is passed in.
            if (v == null) {
                v = vi.inflate(R.layout.list_leaderboards_row_layout, null);
            }

            // The list view wraps this adapter to add the header and footer, so position indexes
            // the score rows only.
            Score score = items.get(position);

            if (score != null) {
                TextView t1 = (TextView) v.findViewById(R.id.RANK);
                TextView t2 = (TextView) v.findViewById(R.id.NAME);
                TextView t3 = (TextView) v.findViewById(R.id.SCORE);

                if (t1 != null) {
                    // score.rank is always set from rank.toString(), and equals(null) is false, so
                    // no row is highlighted when no rank extra was passed. If the extra is "3",
                    // the third row is shown in red bold.
                    if (score.rank.equals(level_rank)) {
                        t1.setText(Html.fromHtml("<font color='#ff0000' > <b>" + score.rank + "</b> </font>"));
                    }
                    else {
                        // A recycled view may still carry the red styling, so setting plain text
                        // here clears it.
                        t1.setText(score.rank);
                    }

                }

                if (t2 != null) {
                    if (score.rank.equals(level_rank)) {
                        t2.setText(Html.fromHtml("<font color='#ff0000' > <b>" + score.name + "</b> </font>"));
                    }
                    else {
                        t2.setText(score.name);
                    }
                }

                if (t3 != null) {
                    if (score.rank.equals(level_rank)) {
                        t3.setText(Html.fromHtml("<font color='#ff0000' > <b>" + score.score + "</b> </font>"));
                    }
                    else {
                        t3.setText(score.score);
                    }
                }
            }

            return v;
        }
    }


    /*
    ********************************************************************************************************
       ASYNCTASK GOES HERE
    */
    private class loadMoreListItems extends AsyncTask<String, Void, ArrayList<Score>> {
        /**
         * Stays an empty array if the request or the parse fails, so onPostExecute then reads no
         * entries.
         */
        public JSONArray jsonArray = new JSONArray();
        /**
         * Replaced by any exception caught in doInBackground; onPostExecute reads it on the UI
         * thread.
         */
        public Exception myException = new Exception();
        public ArrayList<Score> lt_scores = new ArrayList<Score>();

        @Override
        protected ArrayList<Score> doInBackground(String... params) {
            // params[0] is the complete URL built by the caller.
            RestClient client = new RestClient(params[0]);

            try {
                client.Execute(RestClient.RequestMethod.GET);
            }
            catch (IOException ioex) {
                // No network.
                myException = ioex;
                ioex.printStackTrace();
                // onPostExecute ignores its argument and reads the fields, so a null return still
                // leads to the error toast through myException.
                return null;
            }
            catch (Exception ex) {
                // Other exceptions are recorded, but the code goes on to parse whatever response
                // the client holds.
                myException = ex;
                ex.printStackTrace();
            }

            try {
                // The response has to be a top-level JSON array; anything else is recorded as an
                // error and jsonArray stays empty.
                jsonArray = new JSONArray(client.getResponse());
            }
            catch(Exception ex) {
                myException = ex;
            }

            // Only the download and the parse to a JSONArray happen here; the Score objects are
            // built in onPostExecute.
            return lt_scores;
        }

        @Override
        protected void onPostExecute(final ArrayList<Score> scoresparams) {

            this.lt_scores.clear();

            // Exactly itemsPerPage indices are read. With 7 entries, indices 7 to 9 throw
            // JSONException, which is caught and logged. An entry missing "Name" or "Score" is
            // skipped, and rank is increased only after a row has been added.
            for(int idx=0; idx<itemsPerPage; idx++) {
                try {
                    JSONObject jobject;
                    jobject = jsonArray.getJSONObject(idx);
                    Score score = new Score();
                    score.rank  = rank.toString();
                    score.name  = jobject.getString("Name");
                    // Names arrive URL-encoded and are decoded before they are shown.
                    score.name  = RestClient.decodeURL(score.name);
                    score.score = jobject.getString("Score");
                    this.lt_scores.add(score);
                    rank++;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            ArrayList<Score> scores =  this.lt_scores;

            // The toast appears once a real failure has replaced the initial placeholder, which is
            // a plain Exception, so the placeholder never triggers this branch.
            if (myException.getClass() != Exception.class) {
                // An error has occured.
                Toast.makeText(getApplicationContext(), myException.getClass().getName()  + " " +
                 myException.getMessage(), Toast.LENGTH_LONG).show();
                // Clearing loadingMore lets later scrolling retry the request; endOfList is left
                // as it was.
                loadingMore = false;
                return;
            }

            // With itemsPerPage 10, a page of 8 or fewer rows ends the list, while a page of
            // exactly 9 does not.
            if (scores != null && scores.size() < (itemsPerPage - 1)) {
                // Fewer than itemsPerPage - 1 scores came back, so there are no more pages.
                endOfList = true;
            }

            if (scores != null && scores.size() > 0) {
                for(int i=0; i<scores.size(); i++) {
                    adapter.add(scores.get(i));
                }
            }

            // loadingMore is cleared only after the rows are added, so the scroll listener sees
            // the new total.
            adapter.notifyDataSetChanged();
            loadingMore = false;
        }
    }
}
