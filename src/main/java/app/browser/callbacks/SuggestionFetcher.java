/*
 * Fetches up to five search suggestions for a query on its own thread and reports back on the UI
 * thread through runOnUiThread. The query is URL-encoded into a GET request, and the reply is
 * parsed as a JSON array whose element 1 is a list of strings. Entries equal to the query,
 * ignoring case, are skipped, and the rest go back in a ResultRunnable. Each failure posts a
 * BrowserReloadRunnable with its own code: 1 for a non-200 status, 0 for a short array, 2 for an
 * unknown host, 3 for a timeout and 4 for anything else. Calling start() rather than run() keeps
 * the network work off the caller's thread.
 */
package app.browser.callbacks;

import android.util.Log;

import com.evvivel.statussaver.activity.BrowserActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.json.JSONArray;

import model.SuggestionItem;

// Background thread that fetches search suggestions for a query
public final class SuggestionFetcher extends Thread {
    public final BrowserActivity activity;
    public final String query;

    public SuggestionFetcher(BrowserActivity activity, String query) {
        super("GoogleSuggestionsThread");
        this.activity = activity;
        this.query = query;
    }

    @Override
    public final void run() {
        StringBuilder message;
        BrowserActivity activity = this.activity;
        String query = this.query;
        Log.d("GoogleSuggestions", ">>> Thread STARTED: " + Thread.currentThread().getName());
        HttpURLConnection connection = null;
        try {
            Log.d("GoogleSuggestions", ">>> Encoding query");
            // Encoding escapes spaces, &, = and non-ASCII characters so the query stays one
            // parameter; for example, "a&b c" becomes a%26b+c.
            String url = URLEncoder.encode(query, "UTF-8");
            url = "https://suggestqueries.google.com/complete/search?client=firefox&q=" + url;
            Log.d("GoogleSuggestions", ">>> URL: " + url);
            Log.d("GoogleSuggestions", ">>> Opening connection");
            URL endpoint = new URL(url);
            connection = (HttpURLConnection) endpoint.openConnection();
            connection.setRequestMethod("GET");
            // Both limits are 5 s, so a stalled network ends in SocketTimeoutException and code 3
            // instead of holding the thread.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            Log.d("GoogleSuggestions", ">>> Connection configured");
            int responseCode = connection.getResponseCode();
            Log.d("GoogleSuggestions", ">>> Response code: " + responseCode);
            // Only exactly 200 is treated as success; any other code, including other 2xx codes,
            // reports code 1.
            if(responseCode != 200) {
                Log.e("GoogleSuggestions", ">>> Bad response: " + responseCode);
                activity.runOnUiThread(new BrowserReloadRunnable(this, query, 1));
            }
            else {
                // No charset is given, so the platform default applies, which is UTF-8 on Android.
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                StringBuilder response = new StringBuilder();
                // Lines are joined without separators. Valid JSON stays valid because raw line
                // breaks can only sit between tokens.
                while(true) {
                    String line = reader.readLine();
                    if(line == null) {
                        break;
                    }
                    response.append(line);
                }

                reader.close();
                Log.d("GoogleSuggestions", ">>> Response: " + response.toString());
                JSONArray json = new JSONArray(response.toString());
                Log.d("GoogleSuggestions", ">>> JSON array length: " + json.length());
                // Element 1 must be an array; if it is some other type, getJSONArray throws
                // JSONException, which the generic handler reports as code 4.
                if(json.length() > 1) {
                    JSONArray suggestions = json.getJSONArray(1);
                    Log.d("GoogleSuggestions", ">>> Suggestions count: " + suggestions.length());
                    ArrayList<SuggestionItem> results = new ArrayList<>();
                    int index = 0;
                    while(index < suggestions.length()) {
                        // The cap is checked before each read, so skipped matches do not use it
                        // up. For example, with query "foo" and suggestions ["foo","Foo
                        // bar","FOO","food"], index 0 and index 2 are skipped, and "Foo bar" and
                        // "food" are kept.
                        if(results.size() >= 5) {
                            break;
                        }

                        String suggestion = suggestions.getString(index);
                        Log.d("GoogleSuggestions", ">>> Suggestion " + index + ": " + suggestion);
                        if(suggestion.equalsIgnoreCase(query)) {
                            Log.d("GoogleSuggestions", ">>>   Skipped (matches query)");
                        }
                        else {
                            results.add(new SuggestionItem(suggestion, 1));
                            Log.d("GoogleSuggestions", ">>>   Added (total: " + results.size() + "/5)");
                        }

                        ++index;
                    }

                    Log.d("GoogleSuggestions", ">>> Total unique Google suggestions: " + results.size() + " (max 5)");
                    // The list can be empty when every suggestion matched the query; it is still
                    // delivered as a success.
                    activity.runOnUiThread(new ResultRunnable(this, results, query, 4));
                }
                else {
                    Log.w("GoogleSuggestions", ">>> Empty JSON array");
                    activity.runOnUiThread(new BrowserReloadRunnable(this, query, 0));
                }
            }
        }
        catch(UnknownHostException noHost) {
            Log.e("GoogleSuggestions", ">>> ERROR: No internet", noHost);
            activity.runOnUiThread(new BrowserReloadRunnable(this, query, 2));
        }
        catch(SocketTimeoutException timeout) {
            Log.e("GoogleSuggestions", ">>> ERROR: Timeout", timeout);
            activity.runOnUiThread(new BrowserReloadRunnable(this, query, 3));
        }
        catch(Exception error) {
            message = new StringBuilder(">>> ERROR: ");
            message.append(error.getClass().getSimpleName());
            Log.e("GoogleSuggestions", message.toString(), error);
            Log.e("GoogleSuggestions", ">>> Message: " + error.getMessage());
            activity.runOnUiThread(new BrowserReloadRunnable(this, query, 4));
        }
        finally {
            // Also after a failure, which closes the response stream with it.
            if(connection != null) {
                connection.disconnect();
            }
        }

        Log.d("GoogleSuggestions", ">>> Thread FINISHED");
    }
}
