/*
 * Builds the circle feed's display items from server data, and creates local like and comment
 * items for the current user. createCircleDatas sends a paged GET request. In its callback it
 * turns each returned record into a CircleItem, using createFavortItemList and
 * createCommentItemList for the likes and comments, then passes the batch to the adapter or the
 * view. createCurUserFavortItem, createPublicComment and createReplyComment build items from the
 * stored login info and take their ids from two static counters, so the ids grow across all calls
 * in the process. Every avatar and photo path gets BaseParameter.BASE_IMG put in front of it.
 */
package com.telvinor.intelligentbracelet.circleutils.utils;

import android.widget.Toast;

import app.MyApplication;

import com.telvinor.intelligentbracelet.base.BaseParameter;
import com.telvinor.intelligentbracelet.circleutils.adapter.CircleAdapter;
import com.telvinor.intelligentbracelet.circleutils.bean.CircleItem;
import com.telvinor.intelligentbracelet.circleutils.bean.CommentItem;
import com.telvinor.intelligentbracelet.circleutils.bean.FavortItem;
import com.telvinor.intelligentbracelet.circleutils.bean.PhotoInfo;
import com.telvinor.intelligentbracelet.circleutils.bean.User;
import com.telvinor.intelligentbracelet.circleutils.mvp.contract.CircleContract;
import com.telvinor.intelligentbracelet.model.CircleBean;
import com.telvinor.intelligentbracelet.util.UserInfoUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import net.melsatia.GenericsCallback;
import net.melsatia.JsonGenericsSerializator;

import okhttp3.Call;

public class DatasUtil {
    /**
     * Next local id for likes made by createCurUserFavortItem. It starts at 0 and goes up by one
     * after each use, so the ids run "0", "1", "2" for the life of the process.
     */
    private static int favortId = 0;
    /**
     * Next local id, shared by createPublicComment and createReplyComment. For example, a public
     * comment followed by a reply gets "0" and then "1".
     */
    private static int commentId = 0;

    //请求一页朋友圈列表数据，结果异步交给列表或界面
    public static List<CircleItem> createCircleDatas(int page, final int loadType, CircleContract.View
            view, final CircleAdapter circleAdapter) {
        // Filled only inside the callback. The caller gets this same list object back at once,
        // before the response has been handled, and the callback also hands it to the adapter or
        // the view.
        final List<CircleItem> datas = new ArrayList<>();
        // Requests page number page of the current user's feed, 15 records per page, with the uid
        // read from the stored login info.
        OkHttpUtils.get().url(BaseParameter.requestUrl + "friends/findFriendsMsg")
                .addParams("uid", UserInfoUtil.getUserInfoBean(MyApplication.getC()).getData().getUid())
                .addParams("page", String.valueOf(page))
                .addParams("pageSize", "15")
                .build()
                .execute(new GenericsCallback<CircleBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onResponse(CircleBean response, int id) {
                        super.onResponse(response, id);
                        // A null response is ignored: the adapter and view are not updated and no
                        // toast is shown.
                        if (response != null) {
                            if (200 == response.responseState) {
                                // Each record becomes one CircleItem. response.data must be
                                // non-null here, because size() is called on it.
                                for (int i = 0; i < response.data.size(); i++) {
                                    CircleItem item = new CircleItem();
                                    item.setId(response.data.get(i).did);
                                    item.setUser(new User(response.data.get(i).creator.uid, response.data.get(i).creator.userName, BaseParameter.BASE_IMG + response.data.get(i).creator.headImg));
                                    item.setContent(response.data.get(i).content);
                                    item.setCreateTime(response.data.get(i).createTime);
                                    // Likes and comments are converted with the helpers below, so
                                    // both server lists must be non-null.
                                    item.setFavorters(createFavortItemList(response.data.get(i).praise));
                                    item.setComments(createCommentItemList(response.data.get(i).comments));
                                    item.setType("2");
                                    // Photo slots are checked photo1 through photo8 and then
                                    // photo0, and null or empty slots are skipped, so photo0
                                    // always lands last. For example, with only photo1 and photo0
                                    // set, the list is [BASE_IMG+photo1, BASE_IMG+photo0].
                                    List<PhotoInfo> photos = new ArrayList<>();
                                    if (response.data.get(i).photo1 != null && !response.data.get(i).photo1.equals("")) {
                                        PhotoInfo photo1 = new PhotoInfo();
                                        photo1.url = BaseParameter.BASE_IMG + response.data.get(i).photo1;
                                        photos.add(photo1);
                                    }
                                    if (response.data.get(i).photo2 != null && !response.data.get(i).photo2.equals("")) {
                                        PhotoInfo photo2 = new PhotoInfo();
                                        photo2.url = BaseParameter.BASE_IMG + response.data.get(i).photo2;
                                        photos.add(photo2);
                                    }
                                    if (response.data.get(i).photo3 != null && !response.data.get(i).photo3.equals("")) {
                                        PhotoInfo photo3 = new PhotoInfo();
                                        photo3.url = BaseParameter.BASE_IMG + response.data.get(i).photo3;
                                        photos.add(photo3);
                                    }
                                    if (response.data.get(i).photo4 != null && !response.data.get(i).photo4.equals("")) {
                                        PhotoInfo photo4 = new PhotoInfo();
                                        photo4.url = BaseParameter.BASE_IMG + response.data.get(i).photo4;
                                        photos.add(photo4);
                                    }
                                    if (response.data.get(i).photo5 != null && !response.data.get(i).photo5.equals("")) {
                                        PhotoInfo photo5 = new PhotoInfo();
                                        photo5.url = BaseParameter.BASE_IMG + response.data.get(i).photo5;
                                        photos.add(photo5);
                                    }
                                    if (response.data.get(i).photo6 != null && !response.data.get(i).photo6.equals("")) {
                                        PhotoInfo photo6 = new PhotoInfo();
                                        photo6.url = BaseParameter.BASE_IMG + response.data.get(i).photo6;
                                        photos.add(photo6);
                                    }
                                    if (response.data.get(i).photo7 != null && !response.data.get(i).photo7.equals("")) {
                                        PhotoInfo photo7 = new PhotoInfo();
                                        photo7.url = BaseParameter.BASE_IMG + response.data.get(i).photo7;
                                        photos.add(photo7);
                                    }
                                    if (response.data.get(i).photo8 != null && !response.data.get(i).photo8.equals("")) {
                                        PhotoInfo photo8 = new PhotoInfo();
                                        photo8.url = BaseParameter.BASE_IMG + response.data.get(i).photo8;
                                        photos.add(photo8);
                                    }
                                    if (response.data.get(i).photo0 != null && !response.data.get(i).photo0.equals("")) {
                                        PhotoInfo photo0 = new PhotoInfo();
                                        photo0.url = BaseParameter.BASE_IMG + response.data.get(i).photo0;
                                        photos.add(photo0);
                                    }
                                    item.setPhotos(photos);
                                    datas.add(item);
                                }
                                // With loadType 2 the batch is appended to the adapter's current
                                // data and the whole list is redrawn. Any other value hands the
                                // batch and loadType to the view. Both paths are skipped when view
                                // is null.
                                if (view != null) {
                                    if (loadType == 2) {
                                        circleAdapter.getDatas().addAll(datas);
                                        circleAdapter.notifyDataSetChanged();
                                    } else {
                                        view.update2loadData(loadType, datas);
                                    }
                                }
                            } else {
                                // A non-200 state shows a short notice and still sends datas,
                                // which is empty here, along the same two loadType routes.
                                Toast.makeText(MyApplication.getC(), "暂无更多数据", Toast.LENGTH_SHORT).show();
                                if (loadType == 2) {
                                    circleAdapter.getDatas().addAll(datas);
                                    circleAdapter.notifyDataSetChanged();
                                } else {
                                    view.update2loadData(loadType, datas);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        // A failed request adds nothing, so an empty batch goes along the same
                        // loadType routes before the failure toast is shown.
                        if (loadType == 2) {
                            circleAdapter.getDatas().addAll(datas);
                            circleAdapter.notifyDataSetChanged();
                        } else {
                            view.update2loadData(loadType, datas);
                        }
                        Toast.makeText(MyApplication.getC(), "请求失败", Toast.LENGTH_SHORT).show();
                    }
                });
        return datas;
    }

    //将服务器返回的点赞数据转换为点赞列表
    public static List<FavortItem> createFavortItemList(List<CircleBean.Praise> praise) {
        // praise must be non-null, and an empty list gives an empty result. Each entry keeps its
        // server pid as its id.
        List<FavortItem> datas = new ArrayList<>();
        for (int i = 0; i < praise.size(); i++) {
            FavortItem item = new FavortItem();
            item.setId(praise.get(i).pid);
            // Each entry must carry a user, whose head image path becomes a full URL with BASE_IMG
            // in front.
            item.setUser(new User(praise.get(i).user.uid, praise.get(i).user.userName, BaseParameter.BASE_IMG + praise.get(i).user.headImg));
            datas.add(item);
        }
        return datas;
    }

    //生成当前用户的一条点赞数据
    public static FavortItem createCurUserFavortItem() {
        FavortItem item = new FavortItem();
        // A local id from favortId, not a server id. The post-increment means the first item gets
        // "0".
        item.setId(String.valueOf(favortId++));

        // Uid, name and avatar come from the stored login info, which is read once for each field.
        item.setUser(new User(UserInfoUtil.getUserInfoBean(MyApplication.getC()).getData().getUid(),
                UserInfoUtil.getUserInfoBean(MyApplication.getC()).getData().getUserName(),
                BaseParameter.BASE_IMG + UserInfoUtil.getUserInfoBean(MyApplication.getC()).getData().getHeadImg()));
        return item;
    }

    //将服务器返回的评论数据转换为评论列表
    public static List<CommentItem> createCommentItemList(List<CircleBean.Comments> comments) {
        List<CommentItem> datas = new ArrayList<>();
        // comments must be non-null. Each entry keeps its server did as its id and its comment
        // text as the content.
        for (int i = 0; i < comments.size(); i++) {
            CommentItem item = new CommentItem();
            item.setId(comments.get(i).did);
            item.setContent(comments.get(i).comment);
            item.setUser(new User(comments.get(i).user.uid, comments.get(i).user.userName, BaseParameter.BASE_IMG + comments.get(i).user.headImg));
            // Only entries that carry a replyUser get a reply target; the rest are left without
            // one.
            if (comments.get(i).replyUser != null)
                item.setToReplyUser(new User(comments.get(i).replyUser.uid, comments.get(i).replyUser.userName, BaseParameter.BASE_IMG + comments.get(i).replyUser.headImg));
            datas.add(item);
        }
        return datas;
    }

    //生成当前用户的一条评论数据
    public static CommentItem createPublicComment(String content) {
        CommentItem item = new CommentItem();
        // Takes the next value of the commentId counter, which is shared with createReplyComment.
        item.setId(String.valueOf(commentId++));

        item.setContent(content);
        // The author is the current stored user, built the same way as in createCurUserFavortItem.
        item.setUser(new User(UserInfoUtil.getUserInfoBean(MyApplication.getC()).getData().getUid(),
                UserInfoUtil.getUserInfoBean(MyApplication.getC()).getData().getUserName(),
                BaseParameter.BASE_IMG + UserInfoUtil.getUserInfoBean(MyApplication.getC()).getData().getHeadImg()));
        return item;
    }

    //生成当前用户回复他人的一条评论数据
    public static CommentItem createReplyComment(User replyedUser, String content) {
        CommentItem item = new CommentItem();
        // Uses the same counter as createPublicComment, so both kinds of comment draw their ids
        // from one sequence.
        item.setId(String.valueOf(commentId++));

        item.setContent(content);
        item.setUser(new User(UserInfoUtil.getUserInfoBean(MyApplication.getC()).getData().getUid(),
                UserInfoUtil.getUserInfoBean(MyApplication.getC()).getData().getUserName(),
                BaseParameter.BASE_IMG + UserInfoUtil.getUserInfoBean(MyApplication.getC()).getData().getHeadImg()));
        // Unlike createPublicComment, this item also gets a reply target, taken as passed in.
        item.setToReplyUser(replyedUser);
        return item;
    }
}
