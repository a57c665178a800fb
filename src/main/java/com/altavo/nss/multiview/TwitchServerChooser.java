/*
 * Fetches the list of Twitch ingest servers without blocking the caller. getIngestServerList
 * starts a new AsyncTask for each call; its background step sends an HTTP GET with three headers
 * to the kraken ingests endpoint. On the main thread it then turns each entry into a map holding
 * "name" and "url_template" and passes the list to getIngestServerListFinish. A failed request
 * leaves the response null, which makes onPostExecute throw and report getIngestServerListError
 * instead. getIngestServerList should be called on the main thread, as AsyncTask.execute requires.
 */
package com.altavo.nss.multiview;

import android.os.AsyncTask;
import android.util.Log;

import com.altavo.nss.multiview.OAuth.Http;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TwitchServerChooser {

    private final String TAG = "TwitchServerChooser";

    public TwitchServerChooser() {

    }

    /**
     * Both methods are called from onPostExecute, so they run on the main thread.
     */
    public interface Callbacks{

        void getIngestServerListFinish(List<Map<String, String>> ingestServerList);
        void getIngestServerListError();
    }

    public void getIngestServerList(Callbacks callbacks) {
        new GetIngestServerListTask(callbacks).execute();
    }

    private class GetIngestServerListTask extends AsyncTask<Void, Void, JSONObject> {

        public Callbacks callback = null;
        GetIngestServerListTask(Callbacks callbacks)
        {
             this.callback = callbacks;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected JSONObject doInBackground(Void... voids) {

            JSONObject responseJSONObject;
            // LinkedHashMap keeps the three headers in insertion order.
            Map<String, String> headersMap = new LinkedHashMap<>(3);
            // send a http get
            headersMap.put("Accept", "application/vnd.twitchtv.v5+json");
            headersMap.put("Client-ID", "YOUR_TWITCH_CLIENT_ID");
            headersMap.put("Content-Type", "application/json");
            try {
                responseJSONObject = new Http().get(new URL("https://api.twitch.tv/kraken/ingests"), headersMap);
            } catch (MalformedURLException e) {

                e.printStackTrace();
                responseJSONObject = null;
            } catch (IOException | JSONException e) {

                responseJSONObject = null;
            }
            return responseJSONObject;
        }

        @Override
        protected void onPostExecute(JSONObject responseJSONObject){

            List<Map<String, String>> ingestServerList = new ArrayList<Map<String, String>>();
            Map<String, String> ingestServerData = null;
            try {
                // A null response throws NullPointerException here and a body without "ingests"
                // throws JSONException; both reach the catch below and end in
                // getIngestServerListError.
                JSONArray ingests = (JSONArray) responseJSONObject.getJSONArray("ingests");
                if (ingests != null) {
                    for (int i = 0; i < ingests.length(); i++) {
                        JSONObject ingest = (JSONObject) ingests.get(i);
                        ingestServerData = new HashMap<String, String>();
                        // An entry missing "name" or "url_template" throws JSONException, so one
                        // bad entry discards the whole list, including entries already parsed.
                        ingestServerData.put("name", ingest.get("name").toString());
                        ingestServerData.put("url_template", ingest.get("url_template").toString());
                        ingestServerList.add(ingestServerData);
                    }
                    callback.getIngestServerListFinish(ingestServerList);
                }
            }
            catch (JSONException | NullPointerException e) {
                Log.e(TAG, "GetIngestServerListTask, responseJSONObject = null or Http error");
                callback.getIngestServerListError();
            }
        }
    }





}
