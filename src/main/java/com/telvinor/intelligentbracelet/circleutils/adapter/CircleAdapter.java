/*
 * Renders each CircleItem as one row. getView reuses the row's ViewHolder, loads the poster's head
 * image with Glide, and fills name, content and time. It then rebuilds the photo grid and turns
 * the favorter and comment lists into two blocks of text. setDatas swaps the list whole, and
 * getDatas hands out the live list, so callers can change rows in place before notifying.
 */
package com.telvinor.intelligentbracelet.circleutils.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telvinor.intelligentbracelet.R;
import com.telvinor.intelligentbracelet.circleutils.bean.CircleItem;
import com.telvinor.intelligentbracelet.circleutils.bean.CommentItem;
import com.telvinor.intelligentbracelet.circleutils.bean.FavortItem;
import com.telvinor.intelligentbracelet.circleutils.bean.PhotoInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 朋友圈列表，一行一条帖子：头像、昵称、内容、时间、图片、点赞的人和评论
 */
public class CircleAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Starts empty, so getCount is 0 before the first page arrives. setDatas replaces it with the
     * caller's list.
     */
    private List<CircleItem> mDatas = new ArrayList<>();

    public CircleAdapter(Context context) {
        mContext = context;
    }

    /**
     * Returns the adapter's own list, not a copy; changes made through it appear after
     * notifyDataSetChanged.
     */
    public List<CircleItem> getDatas() {
        return mDatas;
    }

    /**
     * Does not notify. Callers such as CircleFragment.update2loadData call notifyDataSetChanged
     * after it.
     */
    public void setDatas(List<CircleItem> datas) {
        mDatas = datas;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_circle, parent, false);
            holder = new ViewHolder();
            holder.mHeadIv = (ImageView) convertView.findViewById(R.id.circle_head_iv);
            holder.mNameTv = (TextView) convertView.findViewById(R.id.circle_name_tv);
            holder.mContentTv = (TextView) convertView.findViewById(R.id.circle_content_tv);
            holder.mTimeTv = (TextView) convertView.findViewById(R.id.circle_time_tv);
            holder.mPhotosGl = (GridLayout) convertView.findViewById(R.id.circle_photos_gl);
            holder.mPraiseTv = (TextView) convertView.findViewById(R.id.circle_praise_tv);
            holder.mCommentTv = (TextView) convertView.findViewById(R.id.circle_comment_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CircleItem item = mDatas.get(position);
        // The placeholder covers the recycled ImageView while the new head loads, and dontAnimate
        // skips Glide's fade-in.
        Glide.with(mContext).load(item.getUser().getHeadUrl()).dontAnimate().placeholder(R.drawable.default_icon).into(holder.mHeadIv);
        holder.mNameTv.setText(item.getUser().getName());
        holder.mContentTv.setText(item.getContent());
        holder.mTimeTv.setText(item.getCreateTime());

        // 图片，三张一行
        holder.mPhotosGl.removeAllViews();
        // Converts 80dp to pixels. At density 3.0 each photo is 240 px square.
        int photoSize = (int) (80 * mContext.getResources().getDisplayMetrics().density);
        // The grid was just cleared, so the photos are rebuilt on every bind. getPhotos must not
        // be null; an empty list hides the grid below.
        for (PhotoInfo photo : item.getPhotos()) {
            ImageView photoIv = new ImageView(mContext);
            photoIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
            lp.width = photoSize;
            lp.height = photoSize;
            // Right and bottom gaps of 8 raw pixels between cells; these are not converted from
            // dp.
            lp.setMargins(0, 0, 8, 8);
            holder.mPhotosGl.addView(photoIv, lp);
            Glide.with(mContext).load(photo.url).dontAnimate().placeholder(R.drawable.default_icon).into(photoIv);
        }
        holder.mPhotosGl.setVisibility(item.getPhotos().isEmpty() ? View.GONE : View.VISIBLE);

        // 点赞的人：♥ 张三、李四
        StringBuilder praise = new StringBuilder();
        for (FavortItem favort : item.getFavorters()) {
            // The first name gets the heart prefix and each later name a separator. Favorters A, B
            // and C give "♥ A、B、C".
            praise.append(praise.length() == 0 ? "♥ " : "、").append(favort.getUser().getName());
        }
        holder.mPraiseTv.setText(praise);
        // An empty favorter list leaves the builder empty, which hides the line instead of leaving
        // blank space.
        holder.mPraiseTv.setVisibility(praise.length() == 0 ? View.GONE : View.VISIBLE);

        // 评论：张三：内容，或 张三 回复 李四：内容，一条一行
        StringBuilder comments = new StringBuilder();
        // A newline goes only between comments, so the block has no trailing break.
        for (CommentItem comment : item.getComments()) {
            if (comments.length() > 0) {
                comments.append("\n");
            }
            // Each line starts with the commenter's name. getUser must be non-null for every
            // comment, as it must for every favorter and post.
            comments.append(comment.getUser().getName());
            if (comment.getToReplyUser() != null) {
                comments.append(" 回复 ").append(comment.getToReplyUser().getName());
            }
            comments.append("：").append(comment.getContent());
        }
        holder.mCommentTv.setText(comments);
        // Same rule as the like line: no comments hides the view.
        holder.mCommentTv.setVisibility(comments.length() == 0 ? View.GONE : View.VISIBLE);
        return convertView;
    }

    /**
     * Holds a row's views so a recycled row is filled without searching the view tree again.
     */
    private static class ViewHolder {
        ImageView mHeadIv;
        TextView mNameTv;
        TextView mContentTv;
        TextView mTimeTv;
        GridLayout mPhotosGl;
        TextView mPraiseTv;
        TextView mCommentTv;
    }
}
