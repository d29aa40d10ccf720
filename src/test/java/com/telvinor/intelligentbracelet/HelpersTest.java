/*
 * Robolectric tests for parsing and formatting helpers. They cover BaseJson, the distance and
 * sleep getters of the device models, MessageFragment's rounding and time text, and how DatasUtil
 * builds circle praise and comment items. The second test saves a current user through
 * UserInfoUtil before calling the DatasUtil methods that build items for that user.
 */
package com.telvinor.intelligentbracelet;

import com.google.gson.Gson;
import com.telvinor.intelligentbracelet.base.BaseJson;
import com.telvinor.intelligentbracelet.base.BaseParameter;
import com.telvinor.intelligentbracelet.circleutils.bean.CommentItem;
import com.telvinor.intelligentbracelet.circleutils.bean.FavortItem;
import com.telvinor.intelligentbracelet.circleutils.bean.User;
import com.telvinor.intelligentbracelet.circleutils.utils.DatasUtil;
import com.telvinor.intelligentbracelet.message.MessageFragment;
import com.telvinor.intelligentbracelet.model.BelDeviceSleepModel;
import com.telvinor.intelligentbracelet.model.BelDeviceSportModel;
import com.telvinor.intelligentbracelet.model.CircleBean;
import com.telvinor.intelligentbracelet.model.UserBean;
import com.telvinor.intelligentbracelet.util.UserInfoUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    static {
        Backend.start();
    }

    // BaseJson both ways, distance from steps, sleep minutes to hours, div rounding, the record time format
    @Test
    public void jsonModelsAndNumbers() {
        // Ids and state are JSON strings here, so they stay strings in the bean.
        UserBean user = (UserBean) BaseJson.parserObject(UserBean.class, "{\"responseState\":\"200\",\"data\":{\"uid\":\"7\",\"mobile\":\"13510000031\"}}");
        assertEquals("200", user.getResponseState());
        assertEquals("13510000031", user.getData().getMobile());
        assertTrue(BaseJson.toJson(user).contains("\"uid\":\"7\""));
        // null serializes to an empty string, not to "null".
        assertEquals("", BaseJson.toJson(null));
        // parserArray's result is used as a raw list whose elements are DataBean.
        List<?> list = (List<?>) BaseJson.parserArray(UserBean.DataBean.class, "[{\"uid\":\"1\"},{\"uid\":\"2\"}]");
        assertEquals("2", ((UserBean.DataBean) list.get(1)).getUid());
        BelDeviceSportModel sport = new BelDeviceSportModel();
        sport.setSportStep(12345);
        // Compared with zero tolerance: 12345 steps must give exactly 8.64, and 150 steps exactly
        // 0.11.
        assertEquals(8.64, sport.getGongLi(), 0);
        sport.setSportStep(150);
        assertEquals(0.11, sport.getGongLi(), 0);
        BelDeviceSleepModel sleep = new BelDeviceSleepModel();
        // The sleep time is set before the data text. Its 135 minutes read back as 2 whole hours,
        // and the data getter appends 2 hours and 15 minutes.
        sleep.setGetSleepTime("135");
        sleep.setData("昨晚");
        assertEquals("2", sleep.getGetSleepTime());
        assertEquals("昨晚2小时15分钟", sleep.getData());
        // 95/60 = 1.583 rounds to 1.6 at one place, and 12.5/100 = 0.125 rounds up to 0.13 at two.
        // A negative scale must throw IllegalArgumentException.
        assertEquals(1.6, MessageFragment.div(95, 60f, 1), 0);
        assertEquals(0.13, MessageFragment.div(12.5, 100f, 2), 0);
        try {
            MessageFragment.div(1, 2, -1);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        // A 14-digit yyyyMMddHHmmss string comes back with date and time separators.
        assertEquals("2024-01-02 03:04:05", new MessageFragment().getTimeStr("20240102030405"));
    }

    // DatasUtil turns server praise and comments into items with full head urls, and makes the current user's items
    @Test
    public void circleItems() {
        // One praise and two comments. The second comment is a reply, and its author has an empty
        // headImg.
        CircleBean.Circle post = new Gson().fromJson("{\"praise\":[{\"pid\":\"p1\",\"user\":{\"uid\":\"3\",\"userName\":\"甲\",\"headImg\":\"upload/a.png\"}}],"
                + "\"comments\":[{\"did\":\"c1\",\"comment\":\"好\",\"user\":{\"uid\":\"4\",\"userName\":\"乙\",\"headImg\":\"b.png\"}},"
                + "{\"did\":\"c2\",\"comment\":\"回\",\"user\":{\"uid\":\"3\",\"userName\":\"甲\",\"headImg\":\"\"},\"replyUser\":{\"uid\":\"4\",\"userName\":\"乙\",\"headImg\":\"b.png\"}}]}",
                CircleBean.Circle.class);
        List<FavortItem> praise = DatasUtil.createFavortItemList(post.praise);
        assertEquals(1, praise.size());
        assertEquals("甲", praise.get(0).getUser().getName());
        // Head urls are BaseParameter.BASE_IMG with the server's relative path appended.
        assertEquals(BaseParameter.BASE_IMG + "upload/a.png", praise.get(0).getUser().getHeadUrl());
        List<CommentItem> comments = DatasUtil.createCommentItemList(post.comments);
        assertEquals("好", comments.get(0).getContent());
        // A comment without replyUser has a null reply target.
        assertNull(comments.get(0).getToReplyUser());
        assertEquals("乙", comments.get(1).getToReplyUser().getName());
        assertEquals(BaseParameter.BASE_IMG + "b.png", comments.get(1).getToReplyUser().getHeadUrl());
        UserBean me = new UserBean();
        me.setData(new UserBean.DataBean());
        me.getData().setUid("9");
        me.getData().setUserName("我");
        me.getData().setHeadImg("me.png");
        // The saved user is the author read by createCurUserFavortItem, createPublicComment and
        // createReplyComment.
        UserInfoUtil.saveUserInfo(me, RuntimeEnvironment.getApplication());
        assertEquals(BaseParameter.BASE_IMG + "me.png", DatasUtil.createCurUserFavortItem().getUser().getHeadUrl());
        CommentItem mine = DatasUtil.createPublicComment("赞");
        assertEquals("赞", mine.getContent());
        assertEquals("我", mine.getUser().getName());
        assertNull(mine.getToReplyUser());
        User other = new User("4", "乙", "x");
        CommentItem reply = DatasUtil.createReplyComment(other, "谢");
        assertEquals("我", reply.getUser().getName());
        // The reply keeps the given User object itself as its target.
        assertSame(other, reply.getToReplyUser());
    }
}
