/*
 * Defines the single callback the feed's data loader uses to hand a page of posts back to its
 * screen.
 */
package com.telvinor.intelligentbracelet.circleutils.mvp.contract;

import com.telvinor.intelligentbracelet.circleutils.bean.CircleItem;

import java.util.List;

public interface CircleContract {

    interface View {
        /**
         * 一页帖子到了；DatasUtil 只把加载方式 2（加载更多）以外的结果交到这里
         */
        void update2loadData(int loadType, List<CircleItem> datas);
    }
}
