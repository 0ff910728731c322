/*
 * Shows a paged list of videos fetched from a server and lets the user open one. When the view is
 * first created, the fragment requests page 0. Each tap on the footer's load-more text raises
 * numberScreen and requests the next page. The JSON items in each reply are appended to haiList,
 * which is the list the adapter draws. While a request runs, the footer shows a spinner instead of
 * the load-more text, and both are hidden once a reply reports fewer than 20 rows. A failed
 * request rolls numberScreen back, so the same page is asked for again.
 */
package com.lansanex.funnyvideo.fragment;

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
import com.lansanex.funnyvideo.FunnyClip;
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

public class RequestAllVideoFragment extends Fragment implements AbsListView.OnScrollListener {
	// Log tag
	private static final String TAG = RequestAllVideoFragment.class
			.getSimpleName();

	// Movies json url
	private String url_all_videos = "http://www.videoapp.example/phimtet/gethai.php";
	ListView listViewAll;
	/**
	 * The adapter reads this list directly and pages are only ever appended to it. The field lives
	 * on the fragment instance rather than the view, so a recreated view that finds it non-empty
	 * skips the initial request.
	 */
	public List<HaiObject> haiList = new ArrayList<HaiObject>();

	private HaiListAdapter adapter;
	private ProgressBar progressBar;
	private TextView clickMore;

	/**
	 * Zero-based page index sent as the screen parameter. For example, a tap moves it from 1 to 2,
	 * and an error or unparsable reply returns it to 1.
	 */
	int numberScreen = 0;
	// Runable
	private Handler mHandler;
	/**
	 * makeStringRequest touches progressBar and clickMore, which are only assigned further down in
	 * onCreateView. Posting this runnable to the handler delays the first load until onCreateView
	 * has returned and both views exist.
	 */
	private Runnable showAll = new Runnable() {

		public void run() {
			progressBar.setVisibility(View.VISIBLE);
			makeStringRequest();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.layout_list_all, container, false);

		listViewAll = (ListView) v.findViewById(R.id.listAll);

		mHandler = new Handler();
		if (haiList.isEmpty())
			mHandler.post(showAll);

		FrameLayout footer = (FrameLayout) getActivity()
				.getLayoutInflater().inflate(R.layout.progress_bar_footer,
						null);
		progressBar = (ProgressBar) footer.findViewById(R.id.progressBar);
		clickMore = (TextView) footer.findViewById(R.id.clickmore);
		// Create On click listener
		clickMore.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				numberScreen++;
				makeStringRequest();
				Log.d("numberScreenClick", Integer.toString( numberScreen));
			}
		});

		// The footer is added before setAdapter, which older Android versions require for a footer
		// to appear.
		listViewAll.addFooterView(footer);

		adapter = new HaiListAdapter(getActivity(), haiList);
		listViewAll.setAdapter(adapter);
		
		listViewAll.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i,
					long l) {
				
				// Counts the tap in the static counter that the other list fragments also raise,
				// before the bounds check below.
				CountClick.increaseCountADS();
				Log.d("coundClick", Integer.toString(CountClick.getCountADS()));
				// Position haiList.size() is the footer row, so this guard keeps a tap there from
				// reaching haiList.get.
				if (i < haiList.size()) {
					// The host activity must be a FunnyClip; the chosen item is handed to its
					// showAds.
					HaiObject haiObject = haiList.get(i);
					Log.d(TAG, "begin show second ads");
					((FunnyClip)getActivity()).showAds(haiObject);
				}
				
			}
		});
		
		listViewAll.setOnScrollListener(this);
		return v;
	}
	
	

	/**
	 * Both scroll callbacks are left empty, so paging happens only through the footer tap.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}



	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}



	/**
	 * Builds a POST to url_all_videos and queues it on the shared Volley queue. Volley delivers
	 * the reply later, on the main thread, to one of the two listeners below.
	 */
	private void makeStringRequest() {

		// Hiding the load-more text while the request is pending keeps the user from starting a
		// second page before this one returns.
		showpDialog();

		StringRequest strReq = new StringRequest(Request.Method.POST,
				url_all_videos, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						hidepDialog();
						Log.d(TAG, response);
						Log.d("Response: ", "> " + response);

						if (response != null) {
							try {
								JSONObject jsonObj = new JSONObject(response);

								// getInt throws JSONException if success or number_row is missing
								// or not numeric, and that sends control to the catch below.
								int success = jsonObj.getInt("success");
								int number_row = jsonObj.getInt("number_row");
								Log.d("successis", Integer.toString(success));
								Log.d("number_row", Integer.toString(number_row));
								// success is 1: if json parser are success
								if (success == 1) {
									// Getting JSON Array node
									JSONArray videos = jsonObj
											.getJSONArray("hai");
									// looping through All products
									for (int i = 0; i < videos.length(); i++) {
										// Every item must carry all six string keys. A missing key
										// throws partway through the loop: items added before it
										// stay in haiList, yet the page still counts as failed.
										JSONObject c = videos.getJSONObject(i);

										HaiObject haiObject = new HaiObject();

										// Storing each json item in variable
										String link_image = c
												.getString("link_image");
										String title = c.getString("title");
										String keyVideo = c
												.getString("key_video");
										String content = c
												.getString("content");
										String category = c
												.getString("category");
										String id = c.getString("id");

										haiObject.setLinkImage(link_image);
										haiObject.setTitle(title);
										haiObject.setKeyVideo(keyVideo);
										haiObject.setContent(content);
										haiObject.setCategory(category);
										haiObject.setId(id);

										haiList.add(haiObject);
									}

									hidepDialog();

								}
								// This check runs whatever success says. A reply with, say, 12
								// rows is treated as the last page and hides both footer views; 20
								// or more leaves load-more visible.
								if (number_row < 20) {
									Log.d("number_row", "hide button");
									progressBar.setVisibility(View.GONE);
									clickMore.setVisibility(View.GONE);
								}
							} catch (JSONException e) {
								// Rolling the index back makes the next tap request this same page
								// again.
								onRequestError();
								numberScreen = numberScreen-1;
								hidepDialog();
								e.printStackTrace();

							}

						} else {
							onRequestError();
							numberScreen = numberScreen-1;
							Log.e("ServiceHandler",
									"Couldn't get any data from the url");

						}

						// Runs on both success and failure, so the list redraws with whatever was
						// appended.
						adapter.notifyDataSetChanged();

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Network and HTTP failures land here: the footer is restored, a toast is
						// shown if the fragment is still attached, and the page index is rolled
						// back.
						VolleyLog.d(TAG, "Error: " + error.getMessage());
						// hide the progress dialog
						onRequestError();
						numberScreen = numberScreen - 1;

					}
				}) {

			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				// Volley reads this when it builds the request body, so the body carries
				// numberScreen as it stands at that moment.
				params.put("screen", Integer.toString(numberScreen));
				Log.d("numberScreen", Integer.toString(numberScreen));

				return params;
			}
		};

		
		// Adding request to request queue
		AppController.getInstance().addToRequestQueue(strReq);

	}

	private void showpDialog() {
		progressBar.setVisibility(View.VISIBLE);
		clickMore.setVisibility(View.GONE);
	}

	private void hidepDialog() {
		progressBar.setVisibility(View.GONE);
		clickMore.setVisibility(View.VISIBLE);
	}
	/**
	 * getActivity returns null once the fragment is detached. The check keeps a late reply from
	 * building a toast with no context.
	 */
	private void onRequestError(){
		hidepDialog();
		if(getActivity() != null)
			Toast.makeText(getActivity(),
					getResources().getString(R.string.message_load_error),
					Toast.LENGTH_LONG).show();
	}
}
