/*
 * Binds a list of HaiObject to list_row views, showing a thumbnail and a title. The thumbnail is
 * loaded from the item's image link through the shared Volley ImageLoader held by AppController.
 * The list is kept by reference, so the adapter shows whatever the list holds at the moment it is
 * asked.
 */
package com.lansanex.funnyvideo.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.lansanex.funnyvideo.R;
import com.lansanex.funnyvideo.app.AppController;
import com.lansanex.funnyvideo.model.HaiObject;

import java.util.List;

public class HaiListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<HaiObject> haiItems;
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();

    public HaiListAdapter(Activity activity, List<HaiObject> haiItems) {
        this.inflater = activity.getLayoutInflater();
        this.haiItems = haiItems;
    }

    @Override
    public int getCount() {
        return haiItems.size();
    }

    @Override
    public Object getItem(int position) {
        return haiItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the ID, so IDs are not stable when items are inserted or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is. Both the image URL and the title are set again below,
        // so no value from the row's previous item can remain.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_row, parent, false);
        }
        NetworkImageView thumbNail = (NetworkImageView) convertView.findViewById(R.id.thumbnail);
        TextView title = (TextView) convertView.findViewById(R.id.title);

        HaiObject haiObject = haiItems.get(position);
        thumbNail.setImageUrl(haiObject.getLinkImage(), imageLoader);
        title.setText(haiObject.getTitle());
        return convertView;
    }
}
