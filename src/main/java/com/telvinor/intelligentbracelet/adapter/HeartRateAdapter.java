/*
 * Adapts a list of HeartRateBean records to a ListView, one row per record showing its date, time
 * and number. Rows are recycled through a view holder kept in each row's tag, so the id lookups
 * happen only when a row is inflated.
 */
package com.telvinor.intelligentbracelet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telvinor.intelligentbracelet.R;
import com.telvinor.intelligentbracelet.model.HeartRateBean;

import java.util.List;

public class HeartRateAdapter extends BaseAdapter {

    private Context mContext;
    private List<HeartRateBean> mHeartRateBeanList;

    public HeartRateAdapter(Context context, List<HeartRateBean> heartRateBeanList) {
        mContext = context;
        mHeartRateBeanList = heartRateBeanList;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the list never asks for an item.
        return null != mHeartRateBeanList ? mHeartRateBeanList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mHeartRateBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HeartRateViewHolder heartRateViewHolder;
        // A new row is inflated only when there is no recycled view; attachToRoot is false because
        // the ListView adds the row itself.
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_heart_rate, parent, false);
            heartRateViewHolder = new HeartRateViewHolder(convertView);
            convertView.setTag(heartRateViewHolder);
        } else {
            heartRateViewHolder = (HeartRateViewHolder) convertView.getTag();
        }
        HeartRateBean heartRateBean = mHeartRateBeanList.get(position);
        heartRateViewHolder.mDateTv.setText(heartRateBean.getDate());
        heartRateViewHolder.mTimeTv.setText(heartRateBean.getTime());
        // Concatenating with "" hands setText text rather than a number; for example, 72 is shown
        // as "72".
        heartRateViewHolder.mNumberTv.setText("" + heartRateBean.getNumber());
        return convertView;
    }

    /**
     * Caches the three TextViews found in one inflated row.
     */
    static class HeartRateViewHolder {
        private TextView mDateTv;
        private TextView mTimeTv;
        private TextView mNumberTv;

        public HeartRateViewHolder(View convertView) {
            mDateTv = (TextView) convertView.findViewById(R.id.date_tv);
            mTimeTv = (TextView) convertView.findViewById(R.id.time_tv);
            mNumberTv = (TextView) convertView.findViewById(R.id.number_tv);
        }
    }
}
