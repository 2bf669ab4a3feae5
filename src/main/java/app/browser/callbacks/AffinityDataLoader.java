/*
 * Runs one of several browser actions chosen by an integer code. Code 0 downloads a JSON list of
 * sites from the URL, with up to five attempts. It keeps each entry that has a brand, a redirect
 * URL and an icon URL, stores the list through AffinityDatabase and posts it to the main looper in
 * a MainThreadRunnable with code 7. If every attempt fails, it posts a BrowserTaskRunnable with
 * code 6 instead. Code 2 opens a new tab, then reposts itself with code 3 so the default branch
 * loads the URL 200 ms later. Code 0 blocks on network and sleep, while the other codes touch
 * fragments and tabs.
 */
package app.browser.callbacks;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.evvivel.statussaver.activity.BrowserActivity;
import app.browser.fragments.BrowserTabFragment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import app.grid.WebsiteEntry;
import app.database.AffinityDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Loads affinity data (action 0) or opens/loads the URL in a browser tab (other actions)
public final class AffinityDataLoader implements Runnable {
    /**
     * Selects the branch in run: 0 fetches data, 2 opens a new tab, and any other value loads url
     * into the current tab.
     */
    public final int action;
    public final BrowserActivity activity;
    /**
     * For code 0 this is the endpoint to fetch; for the other codes it is the page address to
     * open.
     */
    public final String url;

    public AffinityDataLoader(BrowserActivity activity, String url, int action) {
        super();
        this.action = action;
        this.activity = activity;
        this.url = url;
    }

    @Override
    public final void run() {
        int action = this.action;
        String url = this.url;
        BrowserActivity activity = this.activity;
        switch(action) {
            case 0: {
                boolean loaded = false;
                Exception lastError = null;
                // Ends on the first success, when loaded becomes true, or after attempt 5; an
                // interrupted pause also ends it early. Each attempt opens a fresh connection.
                for(int attempt = 1; attempt <= 5 && !loaded; attempt++) {
                    HttpURLConnection connection = null;
                    try {
                        URL endpoint = new URL(url);
                        connection = (HttpURLConnection) endpoint.openConnection();
                        connection.setRequestMethod("GET");
                        // A connect can wait 50 s and each read 20 s, so one slow attempt alone
                        // can take over a minute.
                        connection.setConnectTimeout(50000);
                        connection.setReadTimeout(20000);
                        connection.setDoInput(true);
                        connection.setUseCaches(false);
                        connection.setRequestProperty("Connection", "Keep-Alive");
                        int responseCode = connection.getResponseCode();
                        // A non-2xx reply reads the error stream so its body can still be logged;
                        // getErrorStream returns null when there is no error body, which leaves
                        // body null.
                        InputStream inputStream = responseCode >= 200 && responseCode < 300 ? connection.getInputStream() : connection.getErrorStream();
                        String body = null;
                        if(inputStream != null) {
                            ByteArrayOutputStream output = new ByteArrayOutputStream();
                            byte[] buffer = new byte[4096];
                            while(true) {
                                // Copies in 4096-byte chunks until read returns -1. Decoding
                                // happens once at the end, so a multibyte UTF-8 character split
                                // across two chunks still decodes whole.
                                int read = inputStream.read(buffer, 0, 4096);
                                if(read == -1) {
                                    break;
                                }

                                output.write(buffer, 0, read);
                            }

                            output.flush();
                            body = output.toString("UTF-8");
                            inputStream.close();
                        }

                        Log.i("Loadaffinitydata", String.valueOf(body));
                        // A non-2xx code counts as a failed attempt even when a body arrived; the
                        // loop then pauses and tries again.
                        if(body == null || responseCode < 200 || responseCode >= 300) {
                            lastError = new Exception("Unsuccessful response or null body, code: " + responseCode);
                            Log.e("LoadAffinityData", "Unsuccessful response or null body, code: " + responseCode);
                        }
                        else {
                            JSONObject response = new JSONObject(body);
                            // Throwing here sends valid JSON of the wrong shape to the
                            // JSONException handler, so it counts as a failed, retried attempt.
                            if(!response.has("data")) {
                                throw new JSONException("Invalid response: missing 'data' field");
                            }

                            JSONArray data = response.getJSONArray("data");
                            Log.i("LoadAffinityData", data.toString());
                            ArrayList<WebsiteEntry> entries = new ArrayList<>();
                            int index = 0;
                            while(index < data.length()) {
                                // An element that is not an object throws JSONException, which
                                // fails the whole attempt and drops the entries built so far.
                                JSONObject item = data.getJSONObject(index);
                                String brand = item.optString("brand", "");
                                String redirectUrl = item.optString("rurl", "");
                                String iconUrl = item.optString("iurl", "");
                                // With an empty default, a missing key and an empty value are
                                // treated alike, and the item is dropped unless all three fields
                                // are non-empty. For example, {brand:"A", rurl:"", iurl:"x"} is
                                // skipped.
                                if(!brand.isEmpty() && !iconUrl.isEmpty() && !redirectUrl.isEmpty()) {
                                    WebsiteEntry entry = new WebsiteEntry();
                                    entry.icon = iconUrl;
                                    entry.title = brand;
                                    entry.url = redirectUrl;
                                    entries.add(entry);
                                }

                                ++index;
                            }

                            try {
                                // A failed save is only logged. The entries are still posted and
                                // the attempt still counts as a success, so a database error never
                                // causes a retry.
                                AffinityDatabase database = new AffinityDatabase(activity, 1);
                                database.saveEntries(entries);
                                database.close();
                                Log.i("LoadAffinityData", "New data saved to database");
                            }
                            catch(Exception saveError) {
                                Log.e("LoadAffinityData", "Error saving data to db", saveError);
                            }

                            // The list is posted even when it is empty because every item was
                            // filtered out.
                            new Handler(Looper.getMainLooper()).post(new MainThreadRunnable(7, entries));
                            loaded = true;
                        }
                    }
                    catch(JSONException jsonError) {
                        lastError = jsonError;
                        Log.e("LoadAffinityData", "JSON parsing error: " + jsonError.getMessage(), jsonError);
                    }
                    catch(Exception requestError) {
                        Log.e("LoadAffinityData", "Network request failed (attempt " + attempt + "/5): " + requestError.getMessage(), requestError);
                        lastError = requestError;
                    }
                    finally {
                        // Runs on success and on failure alike, so each attempt releases its
                        // connection before the next one opens.
                        if(connection != null) {
                            connection.disconnect();
                        }
                    }

                    // Wait before retrying a failed attempt
                    if(!loaded && attempt < 5) {
                        try {
                            Thread.sleep(1000L);
                        }
                        catch(InterruptedException interrupted) {
                            // Restores the interrupt flag that the catch cleared, then leaves the
                            // loop with loaded still false, so the failure path below runs.
                            Thread.currentThread().interrupt();
                            break;
                        }
                    }
                }

                // Reached after five failed attempts or after an interrupted pause; lastError
                // holds the most recent failure for the log.
                if(!loaded) {
                    Log.e("LoadAffinityData", "Failed to load affinity data after 5 attempts", lastError);
                    new Handler(Looper.getMainLooper()).post(new BrowserTaskRunnable(activity, 6));
                }

                return;
            }
            case 1: {
                // The load is skipped when the current fragment is null or is not a
                // BrowserTabFragment, since instanceof is false for null.
                androidx.fragment.app.Fragment fragment = activity.getCurrentFragment();
                if((fragment instanceof BrowserTabFragment)) {
                    ((BrowserTabFragment)fragment).loadUrl(url);
                }

                return;
            }
            case 2: {
                activity.openNewTab(url, "NORMAL");
                // The code-3 copy goes through the default branch 200 ms later and loads url into
                // whichever BrowserTabFragment is current at that moment.
                new Handler(Looper.getMainLooper()).postDelayed(new AffinityDataLoader(activity, url, 3), 200L);
                return;
            }
            // Handles code 3 from the branch above and any other code not listed.
            default: {
                androidx.fragment.app.Fragment fragment = activity.getCurrentFragment();
                if((fragment instanceof BrowserTabFragment)) {
                    ((BrowserTabFragment)fragment).loadUrl(url);
                }

                return;
            }
        }
    }
}
