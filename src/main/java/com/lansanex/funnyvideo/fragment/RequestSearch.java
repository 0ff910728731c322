/*
 * Shows search results for one keyword in a paged list and opens a tapped result in the video
 * player activity. The keyword arrives through the fragment arguments. When the view is built with
 * an empty list, a posted runnable fires the first POST request, and each tap on the footer's more
 * button raises the page counter and fires another. Each successful response appends parsed items
 * to haiList, which the adapter shares, and then refreshes the list; failures roll the page
 * counter back and show a toast. The footer's progress bar and more button swap visibility around
 * every request.
 */
package com.lansanex.funnyvideo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.lansanex.funnyvideo.PlayVideoActivityFunnyVideo;
import com.lansanex.funnyvideo.R;
import com.lansanex.funnyvideo.adapter.HaiListAdapter;
import com.lansanex.funnyvideo.app.AppController;
import com.lansanex.funnyvideo.app.CountClick;
import com.lansanex.funnyvideo.model.HaiObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestSearch extends Fragment implements AbsListView.OnScrollListener {
  /**
   * Argument key under which newInstance stores the search keyword and onCreate reads it back.
   */
  private static final String EXTRA_KEYWORD = "idlocation";
  private static final String TAG = RequestSearch.class.getSimpleName();
  ListView listViewSearch;
  private HaiListAdapter adapter;
  private TextView clickMore;
  private ProgressBar progressBar;
  private Handler mHandler;
  String keyword;
  private String url_search_videos =
      "http://api.videohost.example/phimtet/select_title.php";
  public List<HaiObject> haiList = new ArrayList<HaiObject>();
  /**
   * Zero-based page index sent as the screen parameter. It is raised before each more request and
   * lowered again on failure, so a retry asks for the same page. Example: the request for page 2
   * fails, the counter drops back to 1, and the next tap sends 2 again.
   */
  int numberScreen = 0;
  Boolean theFirstLoad = false;

  public static RequestSearch newInstance(String title) {
    Bundle args = new Bundle();
    args.putString(EXTRA_KEYWORD, title);
    RequestSearch fragment = new RequestSearch();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // getArguments must be non-null here, so the fragment has to be created through newInstance.
    keyword = getArguments().getString(EXTRA_KEYWORD);
  }

  @Override
  public View onCreateView(LayoutInflater inflater,
                           ViewGroup container,
                           Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.layout_list_all, container, false);
    listViewSearch = (ListView) v.findViewById(R.id.listAll);


    mHandler = new Handler();
    // The first search is posted rather than called directly because makeStringSearch touches
    // progressBar and clickMore, which are only assigned further down; the posted runnable runs
    // after this method has returned. A non-empty list, kept when the view is rebuilt, skips the
    // reload.
    if (haiList.isEmpty())
      mHandler.post(showSearch);
    FrameLayout footer = (FrameLayout) getActivity().getLayoutInflater().inflate(
	    R.layout.progress_bar_footer, null);
    progressBar = (ProgressBar) footer.findViewById(R.id.progressBar);
    clickMore = (TextView) footer.findViewById(R.id.clickmore);
    clickMore.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
	numberScreen++;
	makeStringSearch(keyword);
      }
    });
    listViewSearch.addFooterView(footer);
    adapter = new HaiListAdapter(getActivity(), haiList);
    listViewSearch.setAdapter(adapter);
    listViewSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> adapterView,
                              View view, int i, long l) {
	CountClick.increaseCountADS();
	// The footer sits at position haiList.size(), so this check ignores taps on it.
	if (i < haiList.size()) {
	  String keyVideo = haiList.get(i).getKeyVideo();
	  String id = haiList.get(i).getId();
	  String title = haiList.get(i).getTitle();
	  String linkImage = haiList.get(i).getLinkImage();
	  String content = haiList.get(i).getContent();
	  Intent requestIntent = new Intent(getActivity(),
                                            PlayVideoActivityFunnyVideo.class);
	  requestIntent.putExtra("INTENT_KEY_VIDEO_ID", keyVideo);
	  requestIntent.putExtra("id", id);
	  requestIntent.putExtra("title", title);
	  requestIntent.putExtra("link_image", linkImage);
	  requestIntent.putExtra("content", content);

	  startActivityForResult(requestIntent, 7);
	  getActivity().overridePendingTransition(R.anim.slide_in_right,
                                                  R.anim.slide_out_left);
	}
      }
    });
    listViewSearch.setOnScrollListener(this);
    return v;
  }


  @Override
  public void onScroll(
      AbsListView view, int firstVisibleItem, int visibleItemCount,
      int totalItemCount) {
  }

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {
  }


  /**
   * The keyword parameter shadows the field and is final so that getParams in the anonymous
   * request can read it.
   */
  private void makeStringSearch(final String keyword) {
    showpDialog();
    if (numberScreen == 0) {
      theFirstLoad = true;
    }
    StringRequest strReq = new StringRequest(Request.Method.POST,
                                             url_search_videos, new Response.Listener<String>() {
      @Override
      public void onResponse(String response) {

	hidepDialog();

	Log.d(TAG, response);
	if (response != null) {
	  try {
	    JSONObject jsonObj = new JSONObject(response);
	    // kiểm tra xem có nhận được dữ liệu k

	    int success = jsonObj.getInt("success");
	    int number_row = jsonObj.getInt("number_row");
	    Log.d("successis", Integer.toString(success));
	    Log.d("number_row", Integer.toString(number_row));
	    // Items are only parsed when success is 1; any other value still falls through to the
	    // number_row check and the adapter refresh.
	    if (success == 1) {
	      JSONArray videos = jsonObj.getJSONArray("hai");
	      // looping qua tất kí tự và lưu dữ liệu vào list
	      for (int i = 0; i < videos.length(); i++) {
		JSONObject c = videos.getJSONObject(i);
		HaiObject haiObject = new HaiObject();
		String link_image = c.getString("link_image");
		String title = c.getString("title");
		String keyVideo = c.getString("key_video");
		String content = c.getString("content");
		String category = c.getString("category");
		String id = c.getString("id");

		haiObject.setLinkImage(link_image);
		haiObject.setTitle(title);
		haiObject.setKeyVideo(keyVideo);
		haiObject.setContent(content);
		haiObject.setCategory(category);
		haiObject.setId(id);

		// thêm vào list.
		haiList.add(haiObject);

	      }
	      hidepDialog();

	    }
	    // This runs after hidepDialog has shown the more button again, so a short page hides it
	    // once more. With 13 rows returned, both footer views end up gone and no further page can
	    // be requested; with exactly 20 rows the button stays.
	    if (number_row < 20) {
	      Log.d("number_row", "hide button");
	      progressBar.setVisibility(View.GONE);
	      clickMore.setVisibility(View.GONE);
	    }
	    // phần sau nếu k nhận được dữ liệu sẽ thông báo cho người dùng.
	  } catch (final JSONException e) {
	    // A malformed body or a missing key counts as a failure and rolls the page back, the same
	    // way the error listener does.
	    numberScreen--;
	    onRequestError();
	    e.printStackTrace();
	  }
	} else {
	  numberScreen--;
	  onRequestError();
	  Log.e("ServiceHandler", "Couldn't get any data from the url");
	}
	// The list is refreshed on every response path, including failures, because items added before
	// a parse exception in the middle of the loop stay in haiList.
	adapter.notifyDataSetChanged();
      }
    }, new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError error) {
	VolleyLog.d(TAG, "Error: " + error.getMessage());
	onRequestError();
	numberScreen--;
      }
    }
    ) {

      @Override
      protected Map<String, String> getParams() {
	Map<String, String> params = new HashMap<String, String>();
	// numberScreen is read from the field when Volley asks for the body, not captured when the
	// request is created.
	params.put("screen", Integer.toString(numberScreen));
	params.put("title", keyword);
	return params;
      }

    };

    // Adding request to request queue
    AppController.getInstance().addToRequestQueue(strReq);
  }

  /**
   * Hides the more button while a request is in flight, so it cannot be tapped again until
   * hidepDialog shows it.
   */
  private void showpDialog() {
    Log.d("dialog", "dialog " + keyword);
    progressBar.setVisibility(View.VISIBLE);
    clickMore.setVisibility(View.GONE);
  }

  private void hidepDialog() {
    progressBar.setVisibility(View.GONE);
    clickMore.setVisibility(View.VISIBLE);
  }

  private void onRequestError() {
    hidepDialog();
    // The footer is reset even when the fragment is detached; the toast needs getActivity and
    // getResources, so it is skipped without a host.
    if (getActivity() == null) return;
    Toast.makeText(getActivity(),
                   getResources().getString(R.string.message_load_error),
                   Toast.LENGTH_LONG).show();
  }

  /**
   * Wraps the initial search so onCreateView can post it to the handler created on the UI thread.
   */
  private Runnable showSearch = new Runnable() {
    @Override
    public void run() {
      Log.d("runnable", "runnable " + keyword);
      makeStringSearch(keyword);
    }
  };

}
