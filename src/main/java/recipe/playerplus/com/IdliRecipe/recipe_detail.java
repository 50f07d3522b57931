/*
 * Shows one recipe's ingredients and steps, fetched from a server by id, and lets the user share
 * them. onCreate reads the recipe name and id from the launching intent and starts an interstitial
 * ad load behind a progress HUD. When a network is connected it runs PostTask; otherwise an alert
 * closes the activity. PostTask posts the id, parses the JSON array reply, loads the HTML into the
 * two web views and fetches the banner image on a background executor. It also stores the HTML in
 * part1 and part2, which the share menu item reads.
 */
package recipe.playerplus.com.IdliRecipe;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class recipe_detail extends AppCompatActivity {

    TextView samgri;
    WebView web;
    WebView vidhi;
    ImageView img;
    OkHttpClient client;
    String data;
    /**
     * Shown by PostTask before the request and hidden after parsing, on a null response, or on a
     * JSON error; touching outside it does not dismiss it.
     */
    ProgressDialog dialog;
    String id;
    private InterstitialAd interstitialAd;
    /**
     * Covers the screen while the interstitial loads; the ad listener dismisses it once the ad is
     * displayed or fails, and it is cancellable so the user can also back out of it.
     */
    KProgressHUD hud;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recipe_detail);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The ad listener reads hud only when a callback runs, so the hud field assigned just
        // below must be set before any ad callback arrives.
        FaceInterstitial();

        hud = KProgressHUD.create(recipe_detail.this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Ads Loading")
                .setDetailsLabel("Please wait")
                .setCancellable(true)
                .setAnimationSpeed(10)
                .setDimAmount(0.5f)
                .show();
        // The recipename extra serves as both the toolbar title and the share subject; id becomes
        // the post_id form field of the request.
        data = getIntent().getStringExtra("recipename");
        id = getIntent().getStringExtra("id");

        getSupportActionBar().setTitle(data);


        client = new OkHttpClient();
        dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("Loading. Please wait...");
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);
        bar = (ProgressBar) findViewById(R.id.progressBar);
        web = (WebView) findViewById(R.id.samgri);
        vidhi = (WebView) findViewById(R.id.vidhi);
        img = (ImageView) findViewById(R.id.image);
        // Without a connected network no request is made, and the alert cannot be cancelled, so
        // its OK button, which finishes the activity, is the only way out.
        if (isNetworkAvailable(this)) {
            PostTask task = new PostTask();
            // execute returns at once; the views are filled later in onPostExecute on the UI
            // thread.
            task.execute();
            try {
                // Send a Shift key press to both web views
                KeyEvent shiftPressEvent = new KeyEvent(0,0,
                        KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_SHIFT_LEFT,0,0);
                shiftPressEvent.dispatch(web);
                shiftPressEvent.dispatch(vidhi);
            } catch(Exception e) {
                throw new AssertionError(e);
            }
        } else {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle("Something went Wrong.");
            alertDialogBuilder
                    .setMessage("please,check internet connection!")
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            recipe_detail.this.finish();
                        }
                    });
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.share:
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                        sharingIntent.setType("text/html");
                        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, data);
                        // part1 and part2 hold the HTML copied in by PostTask and stay null until
                        // a response has been parsed; Html.fromHtml turns the assembled markup
                        // into styled text for the share targets.
                        sharingIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml("<br><br><h2>Ingredients</h2><br><br>"+part1+"<br><br><h2>Step</h2><br>"+part2));

                startActivity(Intent.createChooser(sharingIntent, "Share"));
                break;
            default:
                // Items other than share go to the default handling, and its result is returned.
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * doInBackground runs off the UI thread, while onPreExecute and onPostExecute run on it, so
     * the dialog and the views are touched only from the UI thread.
     */
    public class PostTask extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.show();
        }

        @Override
        protected String doInBackground(String... arg0) {
            // Stays null when building the request, the call or reading the body throws, and
            // onPostExecute treats null as a failed load.
            String res = null;
            try {
                RequestBody formBody = new FormEncodingBuilder()
                        .add("post_id", id)
                        .build();
                Request request = new Request.Builder()
                        .url(getString(R.string.getrecipe))
                        .post(formBody)
                        .build();
                Response response = client.newCall(request).execute();
                res = response.body().string();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return res;
        }

        @Override
        protected void onPostExecute(String getResponse) {
            super.onPostExecute(getResponse);
            String part1 ;
            String part2 ;
            String image;
            // A null result means the request failed; the dialog is hidden and the views stay
            // empty.
            if (getResponse == null) {
                dialog.hide();
                return;
            }
            Log.i("vv",getResponse);
            try {
                Log.i("aa","aa");
                // The reply must be a JSON array of recipe records; each record overwrites part1,
                // part2 and the banner, so when several come back the last one is what stays shown
                // and shared.
                JSONArray myListsAll = new JSONArray(getResponse);
                for (int i = 0; i < myListsAll.length(); i++) {
                    Log.i("aa2","aa2");
                    Log.i("i",""+i);
                    JSONObject mJsonObject = myListsAll.getJSONObject(i);
                    // The value is discarded, but getString throws JSONException when the key is
                    // missing, so a record without recipename or time stops parsing here and ends
                    // in the catch below.
                    mJsonObject.getString("recipename");
                    image = mJsonObject.getString("banner");
                    part1 = mJsonObject.getString("ingredients");
                    mJsonObject.getString("time");
                    part2 = mJsonObject.getString("step");
                    // Copied to a final local so the anonymous Runnable can capture it.
                    final String banner = image;
                    // Fetched off the UI thread, where Android allows no network, and set back on
                    // it. A bad or unreachable image URL only skips the picture, and the text
                    // still loads.
                    AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
                        public void run() {
                            try {
                                URL url = new URL(banner);
                                final Bitmap bitmap = BitmapFactory.decodeStream((InputStream)url.getContent());
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        img.setImageBitmap(bitmap);
                                    }
                                });
                            } catch (MalformedURLException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    // The locals declared above shadow these fields, so the HTML is copied here
                    // explicitly for onOptionsItemSelected to share.
                    recipe_detail.this.part1 = part1;
                    recipe_detail.this.part2 = part2;

                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
                        // loadDataWithBaseURL renders the HTML string directly, with no base URL
                        // for resolving relative links and no history URL.
                        web.loadDataWithBaseURL(null, part1, "text/html", "utf-8", null);
                        vidhi.loadDataWithBaseURL(null, part2, "text/html", "utf-8", null);
                    } else {
                        web.loadDataWithBaseURL(null, part1, "text/html", "utf-8", null);
                        vidhi.loadDataWithBaseURL(null, part2, "text/html", "utf-8", null);
                    }
                    // Hidden inside the loop, so the dialog goes away as soon as the first record
                    // has been loaded.
                    dialog.hide();
                }
            } catch (JSONException e) {
                // A reply that is not a JSON array, or a record missing a key, lands here; views
                // already loaded for earlier records are left as they are.
                e.printStackTrace();
                dialog.hide();
            }

        }
    }


    //CHECKS INTERNET CONNECTION
    public static boolean isNetworkAvailable(Context context) {
        try {
            // Returns true only when there is an active network that reports itself connected; no
            // active network, a disconnected one, or any exception yields false.
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
            if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
                return false;
            }
            return true;
        } catch (Exception exception) {
            return false;
        }
    }

    public void FaceInterstitial() {
        // Loading starts here and the outcome arrives through the listener set below: a loaded ad
        // is shown at once, and the HUD is dismissed when the ad is displayed or fails, but not on
        // dismissal or click.
        interstitialAd = new InterstitialAd(this, "YOUR_PLACEMENT_ID");
        interstitialAd.loadAd();
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                hud.dismiss();
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                hud.dismiss();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Shows the ad as soon as it has loaded, so it appears over the recipe whenever
                // loading completes.
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
    }

    private ProgressBar bar;
    /**
     * Hold the ingredients and steps HTML of the last parsed record, and are null until PostTask
     * has parsed a reply.
     */
    String part1, part2;
}
