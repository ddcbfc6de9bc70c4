/*
 * Feeds a ListView from a RegionsBean list passed in by the caller and kept by reference, not
 * copied. Each row is inflated from item_regions only when no recycled view is offered, then its
 * two TextViews get the region's Chinese name and phone code.
 */
package com.zenraren.collinebike.login.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenraren.collinebike.R;
import com.zenraren.collinebike.login.Bean.RegionsBean;

import java.util.List;

/**国家地区列表适配器*/
public class RegionsAdapter extends BaseAdapter {

    private Context context;
    private List<RegionsBean> list;

    public RegionsAdapter(Context context, List<RegionsBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the row's place, not the region.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Passing parent with attachToRoot false keeps the row's layout params and leaves
            // adding the row to the ListView.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_regions, parent, false);
        }
        RegionsBean regionsBean = list.get(position);
        ((TextView) convertView.findViewById(R.id.region_name)).setText(regionsBean.getChinese_name());
        ((TextView) convertView.findViewById(R.id.phone_code)).setText(regionsBean.getPhone_code());
        return convertView;
    }
}
