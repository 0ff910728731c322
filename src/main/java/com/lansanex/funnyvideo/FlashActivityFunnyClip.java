/*
 * Splash screen that checks for a network, downloads a JSON config, saves its fields to the
 * "MyPrefs" shared preferences and then either shows an interstitial ad or opens the FunnyClip
 * activity. onCreate builds the ad and the error dialog, then calls
 * checkInternetAndGoToMainActivity, which starts makeConfigRequest only when a network is present.
 * After a good response, a flag of 1 shows the ad, and closing it opens the main activity;
 * otherwise the main activity opens directly. Each failure shows the same error dialog, whose OK
 * button retries the whole check and whose Cancel button leaves the app. The ad unit id is read in
 * onCreate before the request, so an id saved by this run is used only on the next launch.
 */
package com.lansanex.funnyvideo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.lansanex.funnyvideo.app.AppController;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FlashActivityFunnyClip extends AppCompatActivity {
    // Log tag
    private static final String TAG = FlashActivityFunnyClip.class.getSimpleName();
    /**
     * Endpoint read by makeConfigRequest; its reply must be a JSON object with an integer
     * "success" and an array "hai" whose first element holds the config fields.
     */
    private static final String url_load_config = "https://config-host.example/funnyvideo/query_info_config.php";
    /**
     * These keys name both the JSON fields of the config item and the SharedPreferences entries
     * they are saved under, so renaming one changes both the parsing and the storage.
     */
    public static final String TAG_IS_SHOW_MAIN_ADS = "isShowMainAds";
    public static final String TAG_COUNT_TO_SHOW_ADS = "count";
    public static final String TAG_ID_APP_ADS = "idAppAds";
    public static final String TAG_ID_IS_READ_NOTI = "id_is_read_noti";
    public static final String TAG_FIRST_INTERTITIAL = "first_intertitial";
    public static final String TAG_SECOND_INTERTITIAL = "second_intertitial";
    public static final String TAG_CONTENT = "content_message";
    public static final String TAG_LINK_IMAGE_MESSAGE = "image_message";
    public static final String TAG_STATUS_MESSAGE = "status_message";
    public static final String TAG_LINK_APP_MESSAGE = "link_app_message";
    public static final String TAG_LINK_WEB = "link_web";
    public static final String TAG_COUNT_NEW_NOTI = "count_new_noti";
    /**
     * Created and loaded once in onCreate; makeConfigRequest checks isLoaded on it and may show it
     * once the config is parsed.
     */
    private InterstitialAd flashInterstitialAd;
    private String idFlashInterstitial;
    /**
     * One dialog for two causes, no network and a failed config request; its buttons either retry
     * or exit.
     */
    private AlertDialog errorDialog;
    private ProgressBar progressBar;
    /**
     * The editor is taken once in onCreate and reused for every write in the response handler.
     */
    SharedPreferences sharedpreferences;
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flash);

        //dialog
        errorDialog = new AlertDialog.Builder(this).create();
        LayoutInflater li = getLayoutInflater();
        View dialogView = li.inflate(R.layout.dialog_error_network, null);

        //progress bar
        progressBar = (ProgressBar) findViewById(R.id.progressBarFlash);

        // get shared preferences
        sharedpreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        editor =sharedpreferences.edit();
        // Uses the second interstitial id saved by an earlier config response; on a first launch,
        // before anything is stored, the built-in default is used.
        idFlashInterstitial = sharedpreferences.getString(TAG_SECOND_INTERTITIAL, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        flashInterstitialAd = new InterstitialAd(this);
        Log.d(TAG, "Set flashInterstitialAd : " + idFlashInterstitial);
        flashInterstitialAd.setAdUnitId(idFlashInterstitial);
        // Loading starts here so it can run while the config request is in flight; the response
        // handler decides later whether it finished.
        flashInterstitialAd.loadAd(new AdRequest.Builder().build());
        flashInterstitialAd.setAdListener(new AdListener() {
            // Closing the ad is the only way the ad path reaches the main activity.
            public void onAdClosed() {
                super.onAdClosed();
                callMainActivity();
            }

            // The remaining callbacks only delegate; a load that fails or is slow is handled by
            // the five-second recheck in makeConfigRequest, not here.
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

        });
        errorDialog.setView(dialogView);
        // Not cancelable, so the back button cannot dismiss it and the user must choose retry or
        // exit.
        errorDialog.setCancelable(false);
        Button dialogButtonOk = (Button) dialogView.findViewById(R.id.btn_error_ok);
        dialogButtonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry repeats the whole check; if still offline the dialog simply stays shown.
                checkInternetAndGoToMainActivity();
            }
        });

        Button dialogButtonCancel = (Button) dialogView.findViewById(R.id.btn_error_cancel);
        dialogButtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //dismiss and finish and out the app
                errorDialog.dismiss();
                // Exit ends the splash without opening the main activity, with the same reverse
                // slide used by onBackPressed.
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });

        // First attempt, made at creation.
        checkInternetAndGoToMainActivity();
    }

    /**
     * The dialog is dismissed before the request so a retry from the OK button hides it; when
     * offline it is shown or kept shown.
     */
    private void checkInternetAndGoToMainActivity() {
        if(isConnectingToInternet()){
            if (errorDialog.isShowing()) {
                errorDialog.dismiss();
            }
            makeConfigRequest();
        }
        else{
            errorDialog.show();
        }
    }

    /**
     * Passes an isNetwork extra of 0; finish removes the splash from the back stack so pressing
     * back in the main activity does not return here.
     */
    public void callMainActivity() {
        Intent intent = new Intent(FlashActivityFunnyClip.this, FunnyClip.class);
        intent.putExtra("isNetwork", 0);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * True only when the service exists, an active network exists and it is connected or still
     * connecting; a network still connecting counts as online, so the request can still fail, and
     * the error listener covers that case.
     */
    public boolean isConnectingToInternet(){
        ConnectivityManager connectivity = (ConnectivityManager)
                getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null)
        {
            NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
            if (networkInfo != null)
                if (networkInfo.isConnectedOrConnecting())
                    return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // Back leaves the splash and opens nothing else.
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    private void makeConfigRequest() {
        // Stays visible while the request runs and during the possible five-second ad wait; each
        // ad branch hides it before showing the ad or moving on.
        progressBar.setVisibility(View.VISIBLE);
        StringRequest strReq = new StringRequest(Request.Method.GET, url_load_config, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, response);
                Log.d("Response msg: ", "> " + response);
                if (response != null) {
                    try {
                        // A missing key, a non-integer where getInt is used or malformed text
                        // throws JSONException and ends in the catch block below.
                        JSONObject jsonObj = new JSONObject(response);
                        int success = jsonObj.getInt("success");
                        Log.d("success", Integer.toString(success));
                        if (success==1 ){
                            JSONArray configs = jsonObj.getJSONArray("hai");
                            //get object item
                            JSONObject item = configs.getJSONObject(0);
                            //read config fields
                            String idAppAds = item.getString(TAG_ID_APP_ADS);
                            String firstIntertitial = item.getString(TAG_FIRST_INTERTITIAL);
                            String secondIntertitial = item.getString(TAG_SECOND_INTERTITIAL);
                            int countToShowAds = item.getInt(TAG_COUNT_TO_SHOW_ADS);
                            int isShowMainAds = item.getInt(TAG_IS_SHOW_MAIN_ADS);
                            String contentMessage = item.getString(TAG_CONTENT);
                            String imageMessage = item.getString(TAG_LINK_IMAGE_MESSAGE);
                            int statusMessage = item.getInt(TAG_STATUS_MESSAGE);
                            String linkAppMessage = item.getString(TAG_LINK_APP_MESSAGE);
                            String linkWeb = item.getString(TAG_LINK_WEB);
                            int countNewNoti = item.getInt(TAG_COUNT_NEW_NOTI);
                            Log.i(TAG, "idAppAds: " + idAppAds);
                            Log.i(TAG, "firstIntertitial: " + firstIntertitial);
                            Log.i(TAG, "secondIntertitial: " + secondIntertitial);
                            Log.i(TAG, "countToShowAds: " + Integer.toString(countToShowAds));
                            Log.i(TAG, "isShowMainAds: " + Integer.toString(isShowMainAds));
                            Log.i(TAG, "contentMessage: " + contentMessage);
                            Log.i(TAG, "imageMessage: " + imageMessage);
                            Log.i(TAG, "statusMessage: " + Integer.toString(statusMessage));
                            Log.i(TAG, "linkAppMessage: " + linkAppMessage);
                            Log.i(TAG, "linkWeb: " + linkWeb);
                            Log.i(TAG, "countNewNoti: " + Integer.toString(countNewNoti));
                            Log.d(TAG, "Update config success");

                            int oldCountNewNoti = sharedpreferences.getInt(TAG_COUNT_NEW_NOTI, 0);
                            if(countNewNoti != oldCountNewNoti){
                                // Storing boolean
                                editor.putBoolean(TAG_COUNT_NEW_NOTI, false).commit();
                            }

                            // All fields are written in one synchronous commit before navigation,
                            // so the main activity reads the new values when it starts.
                            editor.putInt(TAG_IS_SHOW_MAIN_ADS, isShowMainAds)
                                    .putInt(TAG_COUNT_TO_SHOW_ADS, countToShowAds)
                                    .putString(TAG_ID_APP_ADS, idAppAds)
                                    .putString(TAG_FIRST_INTERTITIAL, firstIntertitial)
                                    .putString(TAG_SECOND_INTERTITIAL, secondIntertitial)
                                    .putString(TAG_CONTENT, contentMessage)
                                    .putString(TAG_LINK_IMAGE_MESSAGE, imageMessage)
                                    .putInt(TAG_STATUS_MESSAGE, statusMessage)
                                    .putString(TAG_LINK_APP_MESSAGE, linkAppMessage)
                                    .putString(TAG_LINK_WEB, linkWeb)
                                    .putInt(TAG_COUNT_NEW_NOTI, countNewNoti)
                                    .commit();
                            // Only the value 1 enables the ad; for example 0 or 2 goes straight to
                            // callMainActivity below.
                            if (isShowMainAds == 1) {
                                if (flashInterstitialAd.isLoaded()) {
                                    Log.d(TAG, "show ads at first time");
                                    progressBar.setVisibility(View.GONE);
                                    flashInterstitialAd.show();
                                } else {
                                    // The ad was not ready, so one more check is made after 5000
                                    // ms. The Timer runs its task on a background thread, so the
                                    // Handler, created here on the main thread, posts the view and
                                    // navigation work back to it.
                                    final Handler handler = new Handler();
                                    Timer timer = new Timer();
                                    timer.schedule(new TimerTask() {
                                        @Override
                                        public void run() {
                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Last check: if the ad is still not loaded the app
                                                    // moves on without it, with no further retries.
                                                    if (flashInterstitialAd.isLoaded()) {
                                                        Log.d(TAG, "show ads at second time");
                                                        progressBar.setVisibility(View.GONE);
                                                        flashInterstitialAd.show();
                                                    } else {
                                                        Log.d(TAG, "dont show first ads");
                                                        progressBar.setVisibility(View.GONE);
                                                        callMainActivity();
                                                    }
                                                }
                                            });
                                        }
                                    }, 5000);
                                }
                            } else {
                                callMainActivity();
                            }
                        }
                        else{
                            // Error in loading config
                            Log.e(TAG, "have error when load config");
                            // The isFinishing guard keeps the dialog from being shown on an
                            // activity that is already closing, for example after back was pressed
                            // during the request.
                            if (!isFinishing()) errorDialog.show();
                        }
                    } catch (final JSONException e) {
                        // Parse errors are handled the same way as a failed request, so the user
                        // can retry.
                        e.printStackTrace();
                        Log.e(TAG, "have error when load config");
                        if (!isFinishing()) errorDialog.show();
                    }

                }
                else {
                    // A null body is treated as a failed load.
                    Log.e("ServiceHandler", "Couldn't get any data from the url");
                    Log.e(TAG, "have error when load config");
                    if (!isFinishing()) errorDialog.show();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                Log.e(TAG, "have error when load config");
                if (!isFinishing()) errorDialog.show();
            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq);
    }
}
