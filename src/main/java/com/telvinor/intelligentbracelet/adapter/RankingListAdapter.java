/*
 * Feeds the step ranking list, where each row shows a user's avatar, name, rank, total steps and
 * praise count, plus a heart icon for the current user's praise state. Tapping a row's praise area
 * calls zanEvent, which checks the network and posts spdid, uid and a type to the praise endpoint.
 * On success it changes that bean's praise flag and count in place and redraws the list. One
 * progress dialog per adapter is shown while the request runs and is dismissed by hideDialog on
 * both the response path and the error path.
 */
package com.telvinor.intelligentbracelet.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.telvinor.intelligentbracelet.R;
import com.telvinor.intelligentbracelet.base.BaseParameter;
import com.telvinor.intelligentbracelet.model.RankingListDataBean;
import com.telvinor.intelligentbracelet.util.UserInfoUtil;
import com.telvinor.intelligentbracelet.widget.CustomProgressDialog;
import com.zhy.http.okhttp.OkHttpUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.NetWorkUtil;
import net.melsatia.GenericsCallback;
import net.melsatia.JsonGenericsSerializator;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class RankingListAdapter extends BaseAdapter {

    private Context mContext;
    private List<RankingListDataBean.DataBean> mRankingListDataBeanList;
    /**
     * Created once in the constructor and shared by every praise request from this adapter.
     */
    private CustomProgressDialog mCustomProgressDialog;

    public RankingListAdapter(Context context, List<RankingListDataBean.DataBean> dataBeanList) {
        mContext = context;
        mRankingListDataBeanList = dataBeanList;
        mCustomProgressDialog = new CustomProgressDialog(context, R.style.CustomProgressDialog, "");
    }

    @Override
    public int getCount() {
        // A null list reports zero rows.
        return null != mRankingListDataBeanList ? mRankingListDataBeanList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mRankingListDataBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        RankingListViewHolder rankingListViewHolder;
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_friendcircle, parent, false);
            rankingListViewHolder = new RankingListViewHolder(convertView);
            convertView.setTag(rankingListViewHolder);
        } else {
            rankingListViewHolder = (RankingListViewHolder) convertView.getTag();
        }

        // Row 0 gets the #ff5600 step colour and shows view_01 and view_02 while hiding view_03;
        // every other row gets the reverse. These are set on every bind because recycled rows
        // carry the previous styling.
        rankingListViewHolder.mStepsTv.setTextColor(position == 0 ? Color.parseColor("#ff5600") : Color.parseColor("#f6a300"));
        rankingListViewHolder.mView01.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        rankingListViewHolder.mView02.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        rankingListViewHolder.mView03.setVisibility(position == 0 ? View.GONE : View.VISIBLE);

        RankingListDataBean.DataBean dataBean = mRankingListDataBeanList.get(position);
        String headImg = dataBean.getHeadImg();
        // The image URL is BASE_IMG followed by headImg, with the default icon shown until the
        // load finishes.
        if (!TextUtils.isEmpty(headImg)) {
            Glide
                    .with(mContext)
                    .load(BaseParameter.BASE_IMG + headImg)
                    .dontAnimate()
                    .placeholder(R.drawable.default_icon)
                    .into(rankingListViewHolder.mHeadIv);
        } else {
            // A recycled row drops the previous user's avatar.
            Glide.clear(rankingListViewHolder.mHeadIv);
            rankingListViewHolder.mHeadIv.setImageResource(R.drawable.default_icon);
        }

        String userName = dataBean.getUserName();
        String rank = dataBean.getRank();
        String steps = dataBean.getTotalSteps();
        String praiseCount = dataBean.getPraiseCount();
        // A true value selects the zan_heart icon below, and zanEvent then sends type "2".
        boolean zan = dataBean.isUserIf();

        // A recycled row is cleared first, so an empty field shows nothing of the previous user.
        rankingListViewHolder.mNickNameTv.setText("");
        rankingListViewHolder.mRankingTv.setText("");
        rankingListViewHolder.mStepsTv.setText("");
        rankingListViewHolder.mZanTv.setText("");

        if (!TextUtils.isEmpty(userName)) {
            rankingListViewHolder.mNickNameTv.setText(userName);
        }

        if (!TextUtils.isEmpty(rank)) {
            rankingListViewHolder.mRankingTv.setText("第" + rank + "名");
        }

        if (!TextUtils.isEmpty(steps)) {
            rankingListViewHolder.mStepsTv.setText(steps);
        }

        if (!TextUtils.isEmpty(praiseCount)) {
            rankingListViewHolder.mZanTv.setText(praiseCount);
        }

        if (zan) {
            rankingListViewHolder.mZanIv.setImageResource(R.mipmap.zan_heart);
        } else {
            rankingListViewHolder.mZanIv.setImageResource(R.mipmap.cancle_zan_heart);
        }

        LinearLayout zanLl = rankingListViewHolder.mZanLl;
        // The position is stored in the tag and read back at click time, and the listener is
        // replaced on every bind, so a recycled row acts on its latest position.
        zanLl.setTag(position);
        zanLl.setOnClickListener(view -> {
            int clickedPosition = (int) view.getTag();
            zanEvent(clickedPosition);
        });
        return convertView;
    }

    private void zanEvent(int position) {
        // When offline, no request is sent and only a toast is shown.
        if (NetWorkUtil.isNetWorkConnect(mContext)) {
            final RankingListDataBean.DataBean dataBean = mRankingListDataBeanList.get(position);
            String spdid = dataBean.getSpdid();
            // Assumes the stored user info and its data object are present.
            String uid = UserInfoUtil.getUserInfoBean(mContext).getData().getUid();

            Map<String, String> requestParams = new HashMap<>();
            requestParams.put("spdid", spdid);
            requestParams.put("uid", uid);
            boolean zan = dataBean.isUserIf();
            // The count is read once before the request, and the response adjusts this snapshot by
            // one. For example, "12" becomes "13" after a praise and "11" after a cancel. An empty
            // or missing count counts as 0.
            final int praiseCount = TextUtils.isEmpty(dataBean.getPraiseCount()) ? 0 : Integer.parseInt(dataBean.getPraiseCount());
            // Type "2" is sent when the bean is already praised, and "1" otherwise.
            if (zan) {
                requestParams.put("type", "2");
            } else {
                requestParams.put("type", "1");
            }

            if (null != mCustomProgressDialog) {
                mCustomProgressDialog.show();
            }

            Log.i("521", "zanEvent: ===>" + spdid + "===" + uid);
            OkHttpUtils.post().url(BaseParameter.ranking_list_zan).params(requestParams).build().execute(
                    new GenericsCallback<String>(new JsonGenericsSerializator()) {

                        @Override
                        public void onResponse(String response, int id) {
                            super.onResponse(response, id);
                            // The dialog is dismissed before parsing, so a malformed response does
                            // not leave it showing.
                            hideDialog();
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // A missing "responseState" or "msg" key throws JSONException,
                                // which is only logged, and the bean stays unchanged.
                                String responseState = jsonObject.getString("responseState");
                                String msg = jsonObject.getString("msg");
                                // A "200" state whose msg matches neither expected text leaves the
                                // bean unchanged, but the list is still redrawn.
                                if (responseState.equals("200")) {
                                    if (msg.equals("点赞成功")) {
                                        // dataBean is the same object held in the list, so
                                        // changing it and calling notifyDataSetChanged updates
                                        // that row.
                                        dataBean.setUserIf(true);
                                        dataBean.setPraiseCount(String.valueOf(praiseCount + 1));
                                    } else if (msg.equals("取消成功")) {
                                        dataBean.setUserIf(false);
                                        dataBean.setPraiseCount(String.valueOf(praiseCount - 1));
                                    }
                                    notifyDataSetChanged();
                                } else {
                                    // Any state other than "200" shows the server's msg text to
                                    // the user.
                                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // On a transport failure the bean keeps its state and count, and a
                            // generic toast is shown.
                            super.onError(call, e, id);
                            hideDialog();
                            Toast.makeText(mContext, "服务器异常，请稍候再试！", Toast.LENGTH_SHORT).show();
                        }
                    }
            );
        } else {
            Toast.makeText(mContext, "当前网络不可用，请检查网络设置！", Toast.LENGTH_SHORT).show();
        }

    }

    private void hideDialog() {
        if (null != mCustomProgressDialog) {
            mCustomProgressDialog.dismiss();
        }
    }

    /**
     * Holds the ten views of one inflated row so getView can skip repeated findViewById calls.
     */
    static class RankingListViewHolder {
        private CircleImageView mHeadIv;
        private TextView mNickNameTv;
        private TextView mRankingTv;
        private TextView mStepsTv;
        private TextView mZanTv;
        private ImageView mZanIv;
        private LinearLayout mZanLl;
        private View mView01;
        private View mView02;
        private View mView03;

        public RankingListViewHolder(View convertView) {
            mHeadIv = (CircleImageView) convertView.findViewById(R.id.head_iv);
            mNickNameTv = (TextView) convertView.findViewById(R.id.nickname_tv);
            mRankingTv = (TextView) convertView.findViewById(R.id.ranking_tv);
            mStepsTv = (TextView) convertView.findViewById(R.id.step_tv);
            mZanTv = (TextView) convertView.findViewById(R.id.zan_tv);
            mZanIv = (ImageView) convertView.findViewById(R.id.zan_iv);
            mZanLl = (LinearLayout) convertView.findViewById(R.id.zan_ll);
            mView01 = convertView.findViewById(R.id.view_01);
            mView02 = convertView.findViewById(R.id.view_02);
            mView03 = convertView.findViewById(R.id.view_03);
        }
    }
}
