/*
 * Shows one video item: it reads the id, video key, title, description and image link from the
 * launching Intent, embeds a YouTube fragment for the key, and fills the title, description and
 * thumbnail views. A heart button keeps the item in a local database, and favoriteFlag mirrors
 * whether the id is stored there. Comments are fetched by a POST that is posted through a Handler
 * when the screen is created and again when the status text is tapped, and each returned entry is
 * inflated into insertPoint. A new comment goes to a second endpoint and is appended on screen
 * only when the server reports success. Login state comes from the "MyPrefs" shared preferences
 * and is re-read after the login screen returns, and back navigation asks for confirmation while
 * isDownloading is true.
 */
package com.lansanex.funnyvideo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.lansanex.funnyvideo.app.AppController;
import com.lansanex.funnyvideo.fragment.YouTubeFragment;
import com.lansanex.funnyvideo.model.HaiObject;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayVideoActivityFunnyVideo extends AppCompatActivity {
    /**
     * Request code passed to startActivityForResult for the login screen; onActivityResult reacts
     * only when this code comes back.
     */
    public static final int REQUEST_LOGIN_DETAIL = 2;
    private static final String TAG = PlayVideoActivityFunnyVideo.class.getSimpleName();
    AlertDialog chooseDialog;
    /**
     * Reset to 0 when the user confirms leaving while isDownloading is true.
     */
    int flagBtnDownloadVideo = 0;
    /**
     * Read by both the toolbar navigation handler and onBackPressed to choose between finishing at
     * once and asking for confirmation first.
     */
    Boolean isDownloading = false;
    String linkImage;
    CoordinatorLayout coordinatorLayout;
    /**
     * Application-wide Volley image loader, used for the thumbnail, the user's own avatar and
     * every comment avatar.
     */
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    CircularNetworkImageView imageViewComment;
    ScrollView scrollView;
    /**
     * Container that receives each inflated comment row, appended in the order the rows are added.
     */
    ViewGroup insertPoint;
    SharedPreferences sharedpreferences;
    int countAds;
    EditText edtComment;
    /**
     * This field and the four below hold the most recently inflated comment row; each
     * addViewComment call overwrites them.
     */
    View commentView;
    CircularNetworkImageView imageLayoutComment;
    TextView txtLayoutName;
    TextView txtLayoutComment;
    TextView txtLayoutDate;
    TextView txtID, txtTitleSent, txtContent;
    LinearLayout layoutProcess;
    ProgressBar progressBar;
    TextView txtShowPer;
    TextView txtStatus;
    TextView txtStatusDownload;
    /**
     * Item id: the favorites database key, the id_content parameter of both comment requests and
     * the base name of outFilePath.
     */
    String id;
    String keyVideo;
    String content, title;
    /**
     * Text of the comment being sent, kept so onCommentFail can put it back into the edit box.
     */
    String contentComment;
    ImageView btnHobby;
    private Handler mHandler;
    /**
     * Both login fields use 1 for logged in; readDataPrefer defaults them to 2 when the preference
     * is missing.
     */
    int isLogin;
    int isLoginFacebook;
    /**
     * Avatar URL sent with each comment; the value "0" marks "no avatar", which addViewComment
     * turns into the guest drawable.
     */
    String linkThumbnailComment;
    String name;
    ProgressDialog progressDialogGetLink;
    private HaiObject haiObject = new HaiObject();
    DatabaseHandler db = new DatabaseHandler(this);
    /**
     * 1 while the item id is stored in the favorites database, 0 otherwise; the heart button flips
     * it.
     */
    int favoriteFlag = 0;
    private String url_query = "http://www.videoapp.example/hai/comment/query.php";
    private String url_send_comment = "http://www.videoapp.example/hai/comment/comment.php";
    ProgressDialog pDialog;
    /**
     * When set, onBackPressed asks this listener first, and a true result keeps the activity open.
     */
    protected OnBackPressedListener onBackPressedListener;
    String outFilePath = "";

    /**
     * Hook that lets another component take a back press; doBack returns whether it handled the
     * press.
     */
    public interface OnBackPressedListener {
        public Boolean doBack();
    }

    /**
     * Comment reload wrapped in a Runnable so it can be posted to mHandler both at creation and on
     * a retry tap.
     */
    private Runnable showAll = new Runnable() {
        public void run() {
            makeStringQueryComment();
        }
    };

    public void setOnBackPressedListener(OnBackPressedListener onBackPressedListener) {
        this.onBackPressedListener = onBackPressedListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_video);

        Toolbar toolbarPlayVideo = (Toolbar) findViewById(R.id.toolbarPlayVideo);

        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Đang gửi báo cáo video hỏng...");

        insertPoint = (ViewGroup) findViewById(R.id.linearComment);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.snackbarDetail);
        txtContent = (TextView) findViewById(R.id.contentSent);
        txtID = (TextView) findViewById(R.id.id);
        txtStatus = (TextView) findViewById(R.id.status);
        txtTitleSent = (TextView) findViewById(R.id.title);
        txtShowPer = (TextView) findViewById(R.id.showPer);
        txtStatusDownload = (TextView) findViewById(R.id.statusDownload);
        layoutProcess = (LinearLayout) findViewById(R.id.layoutProcess);
        // Determinate bar with a range of 0 to 100, so progress can be set directly as a
        // percentage.
        progressBar.setIndeterminate(false);
        progressBar.setMax(100);

        // Non-cancelable spinner dialog, shown and hidden only through the guarded helpers, so
        // repeated calls never stack or dismiss twice.
        progressDialogGetLink = new ProgressDialog(this);
        progressDialogGetLink.setIndeterminate(true);
        progressDialogGetLink.setMessage("Đang lấy link download...");
        progressDialogGetLink.setCancelable(false);

        chooseDialog = new AlertDialog.Builder(this).create();

        btnHobby = (ImageView) findViewById(R.id.btnHobby);

        scrollView = (ScrollView) findViewById(R.id.scroll);
        Bundle extras = getIntent().getExtras();
        // Without extras every field becomes a single space and no player fragment is added, so
        // the database lookup, toolbar and requests below still receive non-null strings.
        if (extras != null) {
            id = extras.getString("id");
            keyVideo = extras.getString("INTENT_KEY_VIDEO_ID");
            title = extras.getString("title");
            content = extras.getString("content");
            linkImage = extras.getString("link_image");

            // replace rather than add, so the container holds only this player fragment.
            YouTubeFragment youTubeFragment = YouTubeFragment.newInstance(keyVideo);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_youtube, youTubeFragment)
                    .commit();
        } else {
            keyVideo = " ";
            id = " ";
            title = " ";
            content = " ";
            linkImage = " ";
        }

        // haiObject is the record written to the database when the item is added to favorites.
        haiObject.setId(id);
        haiObject.setKeyVideo(keyVideo);
        haiObject.setTitle(title);
        haiObject.setContent(content);
        haiObject.setLinkImage(linkImage);

        // Download target in the app-specific external files directory; for example, id "42" gives
        // a path ending in "/42.mp4".
        outFilePath = getExternalFilesDir("/")+"/"+id+".mp4";
        Log.d("filePatdh",outFilePath);
        // Starts the heart filled when the item is already saved, so the first tap removes it
        // instead of adding a duplicate.
        if (db.checkExist(id)) {
            favoriteFlag = 1;
            btnHobby.setImageResource(R.drawable.like_fill);
        }
        btnHobby.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("check click", "click");
                // Adding stores the whole haiObject, while removing deletes by id alone; the icon,
                // flag and toast change together in each branch.
                if (favoriteFlag == 0) {
                    btnHobby.setImageResource(R.drawable.like_fill);
                    db.addHai(haiObject);
                    favoriteFlag = 1;
                    Toast.makeText(PlayVideoActivityFunnyVideo.this, getResources().getString(R.string.add_to_favorite), Toast.LENGTH_SHORT).show();
                } else {
                    btnHobby.setImageResource(R.drawable.like);
                    db.deleteHai(id);
                    favoriteFlag = 0;
                    Toast.makeText(PlayVideoActivityFunnyVideo.this, getResources().getString(R.string.remote_from_favorite), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Must run before the avatar and comment-area setup below, because that setup reads
        // isLoginFacebook, isLogin and linkThumbnailComment.
        readDataPrefer();

        toolbarPlayVideo.setTitle(title);
        // Opaque ARGB colour for the toolbar title text.
        toolbarPlayVideo.setTitleTextColor(0xFFFFEB3B);
        setSupportActionBar(toolbarPlayVideo);
        toolbarPlayVideo.setNavigationIcon(R.mipmap.ic_keyboard_backspace_white_24dp);
        toolbarPlayVideo.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same confirmation as onBackPressed: the positive button resets the flag and
                // finishes with the slide animation, and the negative button only closes the
                // dialog.
                if (isDownloading) {
                    new AlertDialog.Builder(PlayVideoActivityFunnyVideo.this)
                            .setIcon(R.mipmap.ic_launcher)
                            .setTitle("Dừng tải")
                            .setMessage("Bạn đang tải phim, bạn có muốn dừng lại không ?")
                            .setPositiveButton("Có", new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    flagBtnDownloadVideo = 0;
                                    finish();
                                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

                                }

                            })
                            .setNegativeButton("Không", new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .show();
                } else {
                    finish();
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                }
            }
        });

        NetworkImageView thumbNail = (NetworkImageView) findViewById(R.id.thumbnail);

        thumbNail.setImageUrl(linkImage, imageLoader);

        txtTitleSent.setText(title);

        txtContent.setText(content);
        txtID.setText(id);

        imageViewComment = (CircularNetworkImageView) findViewById(R.id.imageViewComment);
        // Facebook users see their stored avatar URL. Everyone else gets the guest drawable, shown
        // by setting it as the default image and passing a null URL.
        if (isLoginFacebook == 1) {
            imageViewComment.setImageUrl(linkThumbnailComment, imageLoader);
        } else {
            imageViewComment.setDefaultImageResId(R.drawable.guest);
            imageViewComment.setImageUrl(null, imageLoader);
        }
        // Must follow readDataPrefer, since it picks between the comment box and the login button
        // from the login fields.
        checkShowImageUserComment();
        TextView btnChecklogin = (TextView) findViewById(R.id.btnCheckLogin);
        btnChecklogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens login only when neither account type is active; the outcome arrives in
                // onActivityResult under REQUEST_LOGIN_DETAIL.
                if (isLogin != 1 && isLoginFacebook != 1) {
                    Intent i = new Intent(PlayVideoActivityFunnyVideo.this, LoginActivityFunnyClip.class);
                    startActivityForResult(i, REQUEST_LOGIN_DETAIL);
                }
            }
        });

        edtComment = (EditText) findViewById(R.id.textComment);
        edtComment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Hides the soft keyboard once the comment box loses focus.
                if (b == false) {
                    hideKeyboard(view);
                }
            }
        });
        ImageView imageView = (ImageView) findViewById(R.id.commentButtonLayout);
        imageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                contentComment = edtComment.getText().toString();
                // Input that is empty or only whitespace is rejected with an error snackbar, and
                // nothing is sent.
                if (contentComment.trim().length() == 0) {
                    showSnackBarError(getResources().getString(R.string.message_empty));
                } else {
                    // The box is cleared right after the request is queued; onCommentFail writes
                    // the text back if sending fails.
                    sendComment(contentComment);
                    edtComment.setText("");
                    hideKeyboard(view);
                }
            }

        });

        // The Handler is created on the main thread, so posting showAll runs the first comment
        // query after onCreate returns, on that same thread.
        mHandler = new Handler();
        mHandler.post(showAll);

        txtStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the status text, which onQueryFail turns into a red error line, runs the
                // comment query again.
                mHandler.post(showAll);
            }
        });
    }

    /**
     * Loads login state from preferences. The Facebook login takes priority, and its name joins
     * "firstName" and "laseName" with a space; if both are missing, each defaults to " ", giving
     * three spaces. The regular login and guests get the avatar marker "0", and guests are named
     * "Guest".
     */
    private void readDataPrefer() {
        sharedpreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        countAds = sharedpreferences.getInt("count_ads", 5);
        isLogin = sharedpreferences.getInt("islogin", 2);
        isLoginFacebook = sharedpreferences.getInt("facebookIsLogin", 2);
        if (isLoginFacebook == 1) {
            name = sharedpreferences.getString("firstName", " ") + " " + sharedpreferences.getString("laseName", " ");
            linkThumbnailComment = sharedpreferences.getString("linkFacebookThumnai", null);
        } else {
            if (isLogin == 1) {
                name = sharedpreferences.getString("name", " ");
                linkThumbnailComment = "0";
            } else {
                name = "Guest";
                linkThumbnailComment = "0";
            }
        }
    }

    /**
     * Logged-in users of either kind see the comment input and the login button is hidden; guests
     * see the opposite.
     */
    private void checkShowImageUserComment() {

        LinearLayout linearLayoutComment = (LinearLayout) findViewById(R.id.linerCommentLayout);
        LinearLayout linearLayoutButtonComment = (LinearLayout) findViewById(R.id.linerButtonCommentLayout);
        if (isLogin == 1 || isLoginFacebook == 1) {
            linearLayoutComment.setVisibility(View.VISIBLE);
            linearLayoutButtonComment.setVisibility(View.GONE);
        } else {
            linearLayoutComment.setVisibility(View.GONE);
            linearLayoutButtonComment.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Preferences are re-read before any other step, so the name and avatar used by later comments
     * match the new login. Result code 1 (regular login) shows the guest avatar, and 2 (Facebook)
     * shows the avatar URL from the returned Intent. Any other code only refreshes the preference
     * fields.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_LOGIN_DETAIL) {
            readDataPrefer();
            if (resultCode == 1) {
                checkShowImageUserComment();
                imageViewComment.setDefaultImageResId(R.drawable.guest);
                imageViewComment.setImageUrl(null, imageLoader);
                Log.d("resurlMain", "nameLogin: " + data.getStringExtra("return_main_name"));
                Snackbar snackbar = Snackbar.make(coordinatorLayout, getResources().getString(R.string.login_success), Snackbar.LENGTH_LONG);
                View sbView = snackbar.getView();
                sbView.setBackgroundColor(Color.parseColor("#4dc3ff"));
                TextView textView = (TextView) sbView.findViewById(android.support.design.R.id.snackbar_text);
                textView.setGravity(Gravity.CENTER_HORIZONTAL);
                textView.setWidth(2000);
                textView.setTextSize(18);
                snackbar.show();
            } else {
                if (resultCode == 2) {
                    checkShowImageUserComment();
                    imageViewComment.setImageUrl(data.getStringExtra("return_main_link_thumbnai_facebook"), imageLoader);
                    Snackbar snackbar = Snackbar.make(coordinatorLayout, getResources().getString(R.string.login_success), Snackbar.LENGTH_LONG);
                    View sbView = snackbar.getView();
                    sbView.setBackgroundColor(Color.parseColor("#4dc3ff"));
                    TextView textView = (TextView) sbView.findViewById(android.support.design.R.id.snackbar_text);
                    textView.setGravity(Gravity.CENTER_HORIZONTAL);
                    textView.setWidth(2000);
                    textView.setTextSize(18);
                    snackbar.show();
                }
            }
        }
    }

    /**
     * Inflates one comment_layout row with no parent and fills in the name, text and date. It then
     * picks the avatar, using the guest drawable for the marker "0" and loading any other value as
     * a URL, and appends the row to the given container.
     */
    private void addViewComment(ViewGroup insertPoint, String linkThumbnailLayoutComment, String name, String comment, String date) {
        commentView = ((LayoutInflater) getApplicationContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.comment_layout,
                null);
        imageLayoutComment = (CircularNetworkImageView) commentView.findViewById(R.id.imageViewLayoutComment);

        txtLayoutName = (TextView) commentView.findViewById(R.id.nameLayoutComment);
        txtLayoutComment = (TextView) commentView.findViewById(R.id.commentLayoutComment);
        txtLayoutDate = (TextView) commentView.findViewById(R.id.dateLayoutComment);
        txtLayoutName.setText(name);
        txtLayoutComment.setText(comment);
        txtLayoutDate.setText(date);
        if (linkThumbnailLayoutComment.equals("0")) {
            imageLayoutComment.setDefaultImageResId(R.drawable.guest);
            imageLayoutComment.setImageUrl(null, imageLoader);
        } else {
            imageLayoutComment.setImageUrl(linkThumbnailLayoutComment, imageLoader);
        }

        // Index -1 appends the row after all existing children, so comments keep the order in
        // which they are added.
        insertPoint.addView(commentView, -1, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Posts name, avatar, text and item id as form parameters. A JSON reply whose integer
     * "success" is 1 appends the comment locally, dated with the localized "now" string, and
     * scrolls to the bottom. Any other value, an unparsable reply or a network error calls
     * onCommentFail.
     */
    private void sendComment(final String content) {

        contentComment = content;
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                url_send_comment,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, response);
                        try {
                            JSONObject jsonResponse = new JSONObject(response);
                            int success = jsonResponse.getInt("success");
                            Log.d(TAG, "Success = " + Integer.toString(success));
                            if (success == 1) {
                                addViewComment(insertPoint, linkThumbnailComment, name, contentComment, getResources().getString(R.string.now));
                                // The scroll is posted so it runs after the new row is laid out;
                                // an immediate fullScroll would use the old content height.
                                scrollView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                                    }
                                });
                            } else {
                                onCommentFail();
                            }
                        } catch (JSONException e) {
                            onCommentFail();
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        onCommentFail();
                        Log.d(TAG, "error: " + error.toString());
                    }
                }) {
            // getParams reads the fields when Volley builds the body, so the values are the ones
            // current at send time.
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                params.put("name", name);
                params.put("link_image", linkThumbnailComment);
                params.put("content", contentComment);
                params.put("id_content", id);
                return params;
            }
        };
        // Each send builds its own RequestQueue, while the comment query uses the application-wide
        // queue.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    /**
     * Shows the progress bar and posts id_content. The reply must be JSON with an integer
     * "success" and, when it is 1, an array "khuyenmai" whose objects hold link_image, name,
     * date_comment and content. Each object becomes a comment row in array order.
     */
    private void makeStringQueryComment() {
        showpDialog();
        StringRequest strReq = new StringRequest(Request.Method.POST,
                url_query, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                hidepDialog();
                Log.d(TAG, response);
                Log.d("Response: ", "> " + response);
                if (response != null) {
                    try {
                        // The status line is hidden before parsing, so if parsing then throws,
                        // onQueryFail makes it visible again.
                        onQuerySuccess();

                        JSONObject jsonObj = new JSONObject(response);
                        int success = jsonObj.getInt("success");

                        Log.d("successis", Integer.toString(success));
                        // A success value other than 1 leaves the list unchanged and shows no
                        // error.
                        if (success == 1) {
                            JSONArray comments = jsonObj.getJSONArray("khuyenmai");
                            for (int i = 0; i < comments.length(); i++) {
                                JSONObject item = comments.getJSONObject(i);
                                String link_image = item.getString("link_image");
                                String name = item
                                        .getString("name");
                                String dateComment = item
                                        .getString("date_comment");
                                String content = item.getString("content");
                                addViewComment(insertPoint, link_image, name, content, dateComment);
                            }
                        }
                    } catch (final JSONException e) {
                        onQueryFail();
                        e.printStackTrace();
                    }
                } else {
                    Log.e("ServiceHandler", "Couldn't get any data from the url");
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failure hides the spinner and shows the retry text.
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                hidepDialog();
                onQueryFail();
            }
        }) {


            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to comment query url
                Map<String, String> params = new HashMap<String, String>();
                params.put("id_content", id);
                return params;
            }
        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Both helpers check isShown first, so calling them twice in a row leaves the bar in the same
     * state.
     */
    private void showpDialog() {
        if (!progressBar.isShown()) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    private void hidepDialog() {
        if (progressBar.isShown()) {
            progressBar.setVisibility(View.GONE);
        }
    }

    private void onQuerySuccess() {
        txtStatus.setVisibility(View.GONE);
    }

    /**
     * Shows the load error in red; the same view is the tap target for retrying.
     */
    private void onQueryFail() {
        txtStatus.setVisibility(View.VISIBLE);
        txtStatus.setText(getResources().getString(R.string.load_comment_error));
        txtStatus.setTextColor(Color.RED);
    }

    /**
     * Puts the unsent text back into the box so the user can resend it without retyping.
     */
    private void onCommentFail() {
        edtComment.setText(contentComment);
        showSnackBarError(getResources().getString(R.string.comment_not_sent));
    }

    /**
     * Error snackbar with a red background and centered 18sp text, attached to coordinatorLayout.
     */
    private void showSnackBarError(String content) {
        Snackbar snackbar = Snackbar.make(coordinatorLayout, content, Snackbar.LENGTH_LONG);
        View sbView = snackbar.getView();
        sbView.setBackgroundColor(Color.parseColor("#ff471a"));
        TextView textView = (TextView) sbView.findViewById(android.support.design.R.id.snackbar_text);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        textView.setTextSize(18);
        snackbar.show();
    }



    /**
     * Uses the window token of the given view, so the view must still be attached to a window.
     */
    private void hideKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Both helpers check isShowing, so a second call neither shows the dialog again nor dismisses
     * one that is already gone.
     */
    private void showpDialogGetLinkDownload() {
        if (!progressDialogGetLink.isShowing()) {
            progressDialogGetLink.show();
        }
    }

    private void hidepDialogGetLinkDownload() {
        if (progressDialogGetLink.isShowing()) {
            progressDialogGetLink.dismiss();
        }
    }



    /**
     * A set listener gets the press first, and the activity closes only when doBack returns false;
     * without a listener the same close logic runs directly. In both paths, closing means either
     * asking for confirmation while isDownloading is true or calling finish with the slide-out
     * animation.
     */
    @Override
    public void onBackPressed() {
        if (onBackPressedListener != null) {
            Boolean isfullScreen=onBackPressedListener.doBack();
            if (!isfullScreen) {
                if (isDownloading) {
                    new AlertDialog.Builder(this)
                            .setIcon(R.mipmap.ic_launcher)
                            .setTitle("Dừng tải")
                            .setMessage("Bạn đang tải phim, bạn có muốn dừng lại không ?")
                            .setPositiveButton("Có", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    flagBtnDownloadVideo = 0;
                                    finish();
                                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

                                }

                            })
                            .setNegativeButton("Không", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .show();
                } else {
                    finish();
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                }
            }
        }else{
        if (isDownloading) {
            new AlertDialog.Builder(this)
                    .setIcon(R.mipmap.ic_launcher)
                    .setTitle("Dừng tải")
                    .setMessage("Bạn đang tải phim, bạn có muốn dừng lại không ?")
                    .setPositiveButton("Có", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            flagBtnDownloadVideo = 0;
                            finish();
                            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

                        }

                    })
                    .setNegativeButton("Không", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .show();
        } else {
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
        }

    }
}
