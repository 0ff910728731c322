/*
 * Lists the videos that DatabaseHandler.getAllHai returns and opens the tapped one in
 * PlayVideoActivityFunnyVideo. The list is read once when the view is built. It is read again in
 * every onResume, including on return from the player, by refilling the same list object the
 * adapter holds.
 */
package com.lansanex.funnyvideo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lansanex.funnyvideo.DatabaseHandler;
import com.lansanex.funnyvideo.PlayVideoActivityFunnyVideo;
import com.lansanex.funnyvideo.R;
import com.lansanex.funnyvideo.adapter.HaiListAdapter;
import com.lansanex.funnyvideo.app.CountClick;
import com.lansanex.funnyvideo.model.HaiObject;

import java.util.ArrayList;
import java.util.List;

public class RequestHobbyFragment extends Fragment {
	// Log tag
	private static final String TAG = RequestHobbyFragment.class.getSimpleName();

	ListView listViewAll;
	public List<HaiObject> haiList = new ArrayList<HaiObject>();
	private HaiListAdapter adapter;

	DatabaseHandler db;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.layout_list_all, container, false);

		listViewAll = (ListView) v.findViewById(R.id.listAll);

		db = new DatabaseHandler(getActivity());
		// haiList is replaced before the adapter is built, so the adapter and this field share one
		// list object. onResume depends on that when it refills the list.
		haiList = db.getAllHai();
		adapter = new HaiListAdapter(getActivity(), haiList);
		listViewAll.setAdapter(adapter);
		
		listViewAll.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i,
					long l) {
				// Raises the same shared static counter as the network-backed list fragments.
				CountClick.increaseCountADS();
				// Keeps taps on rows past the end of the list from indexing into it.
				if (i < haiList.size()) {
					String keyVideo = haiList.get(i).getKeyVideo();
					String id = haiList.get(i).getId();
					String title = haiList.get(i).getTitle();
				    String linkImage = haiList.get(i).getLinkImage();
				    String content = haiList.get(i).getContent();
					Intent requestIntent = new Intent(getActivity(),
							PlayVideoActivityFunnyVideo.class);
					// Passes the item's fields as separate string extras; the player reads them by
					// these keys.
					requestIntent.putExtra("INTENT_KEY_VIDEO_ID", keyVideo);
					requestIntent.putExtra("id", id);
					requestIntent.putExtra("title", title);
					requestIntent.putExtra("link_image", linkImage);
					requestIntent.putExtra("content", content);
					startActivityForResult(requestIntent, 7);
					getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				}
				 
			}
		});
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Clearing and refilling the list in place, rather than assigning a new one, keeps the
		// adapter pointing at the list it shows. onResume always follows onCreateView, so db and
		// adapter already exist here.
		haiList.clear();
		haiList.addAll(db.getAllHai());
		adapter.notifyDataSetChanged();
		listViewAll.invalidateViews();
		listViewAll.refreshDrawableState();
	}

}
