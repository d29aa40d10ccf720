/*
 * Shows a paged feed of posts. onCreateView builds the list and asks DatasUtil for page 1 with
 * TYPE_PULLREFRESH; that result comes back through update2loadData and replaces the adapter's
 * data. Scrolling to the last row raises mPage and asks for the next page with TYPE_UPLOADREFRESH,
 * which DatasUtil handles with the adapter it is given. mLoadMoreCount keeps one end-of-list
 * position from firing twice. The ranking text opens FriendCircleListActivity.
 */
package com.telvinor.intelligentbracelet.circle;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.telvinor.intelligentbracelet.R;
import com.telvinor.intelligentbracelet.circleutils.adapter.CircleAdapter;
import com.telvinor.intelligentbracelet.circleutils.bean.CircleItem;
import com.telvinor.intelligentbracelet.circleutils.mvp.contract.CircleContract;
import com.telvinor.intelligentbracelet.circleutils.utils.DatasUtil;

import java.util.List;

/**
 * 朋友圈：打开时加载第一页，列表滑到底时加载下一页；右上角进入步数排行榜
 */
public class CircleFragment extends Fragment implements CircleContract.View, View.OnClickListener {

    // 加载第一页（交给 update2loadData）和加载更多（DatasUtil 直接追加到适配器）
    private static final int TYPE_PULLREFRESH = 1;
    private static final int TYPE_UPLOADREFRESH = 2;

    private ListView mListView;
    private CircleAdapter mCircleAdapter;
    /**
     * Last page number requested. It starts at 1 and only increases, by one per load-more request,
     * even when that page turns out empty.
     */
    private int mPage = 1;
    /**
     * The list size at which the last next page was asked for. A next page is asked for once per
     * size, so reaching the end again after a page that added nothing sends no more requests.
     */
    private int mLoadMoreCount = -1;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_circle, container, false);
        // Must run first, because it creates mCircleAdapter, which the page-1 request below
        // receives.
        initView(view);
        // Sent on each onCreateView. mPage and mLoadMoreCount are fields that are not reset here,
        // so a recreated view asks for the last page number reached rather than for page 1.
        DatasUtil.createCircleDatas(mPage, TYPE_PULLREFRESH, this, mCircleAdapter);
        return view;
    }

    private void initView(View view) {
        view.findViewById(R.id.circle_ranking_tv).setOnClickListener(this);
        mListView = (ListView) view.findViewById(R.id.circle_list_view);
        mCircleAdapter = new CircleAdapter(getActivity());
        mListView.setAdapter(mCircleAdapter);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            // onScroll fires repeatedly while the last row is on screen, and the size check lets
            // only the first call per list size through. Example: with 10 rows, first visible 6
            // and 4 visible, 6+4 >= 10, so page 2 is requested and the count becomes 10; later
            // calls at 10 rows do nothing until the list grows. totalItemCount > 0 skips the empty
            // list before page 1 arrives.
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 最后一条已显示：加载下一页
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                        && totalItemCount != mLoadMoreCount) {
                    // Recorded before the request, so another onScroll while the page is still
                    // loading does not request again.
                    mLoadMoreCount = totalItemCount;
                    mPage++;
                    DatasUtil.createCircleDatas(mPage, TYPE_UPLOADREFRESH, CircleFragment.this, mCircleAdapter);
                }
            }
        });
    }

    @Override
    public void update2loadData(int loadType, List<CircleItem> datas) {
        // loadType is not looked at. The adapter takes this list reference itself, so later
        // changes to datas show up in the adapter.
        mCircleAdapter.setDatas(datas);
        mCircleAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.circle_ranking_tv:
                startActivity(new Intent(getActivity(), FriendCircleListActivity.class));
                break;
        }
    }
}
