/*
 * Tests the received school notices page against the stub server and holds helpers the parents
 * notices test reuses. The helpers log in and build a page, reach the ListView inside the
 * pull-to-refresh widget, count and build notice rows apart from its header and footer, long-press
 * and confirm a delete, and drag the list up to ask for the next page. Two more post to the server
 * directly, as another client would, to log in for a ukey, read lists or publish notices. The
 * tests cover ordering, marking read on tap with the detail text and photo pager, deleting with
 * and without the server, and paging ten at a time.
 */
package com.rentavel.teacher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rentavel.teacher.R;
import com.rentavel.teacher.StubServerCase;
import com.rentavel.teacher.image.ImagePagerActivity2;
import com.rentavel.teacher.utils.CommonUtil;
import com.rentavel.teacher.utils.HttpUtils;
import com.rentavel.teacher.widgets.MyGallery;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;

/** Job 8: the received school notices (the main screen's first page) through the stub server. */
public class ReceiveSchoolMessageTest extends StubServerCase {

    /** Logs in and opens a page of the main screen as the main screen starts it. */
    static <T extends Activity> T page(Class<T> page, String user) throws Exception {
        // The login comes before the build because setup runs the page's create, start and resume,
        // where its first load begins.
        logIn(user, "123456");
        return Robolectric.buildActivity(page).setup().get();
    }

    static ListView list(Activity page) {
        return ((PullToRefreshListView) page.findViewById(R.id.activity_schoolmessage_pull_refresh_list))
                .getRefreshableView();
    }

    /** The notices shown (the list has the pull-to-refresh header and footer around them). */
    static int rows(ListView list) {
        // An adapter count of 4 gives 2 notices; with nothing loaded the count is 2 and this gives
        // 0.
        return list.getAdapter().getCount() - 2;
    }

    /** The row at a list position (1 is the first notice), made as the list makes it. */
    static View row(ListView list, int position) {
        // A null convert view makes getView build a fresh row, so reading it does not depend on
        // which rows are on screen or recycled.
        return list.getAdapter().getView(position, null, list);
    }

    static String title(ListView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.adapter_schoolnotice_title)).getText().toString();
    }

    static void waitForToast(final String text) throws Exception {
        // The toast comes from background work, so the check polls; the reset afterwards means a
        // later wait for the same text needs a new toast.
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    /** Long-presses a row and confirms the delete popup. */
    static void delete(ListView list, int position) {
        // The listener is called directly with a freshly built row; it shows a popup, and clicking
        // the popup's content view confirms the delete.
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, position), position, 0);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().performClick();
    }

    /** Scrolls to the end of the list and pulls it up past its end, as a finger does. */
    static void pullUp(Activity page) {
        View ptr = page.findViewById(R.id.activity_schoolmessage_pull_refresh_list);
        ListView list = list(page);
        // Selecting the item before the footer puts the list at its end; the short idle lets that
        // selection lay out before the drag.
        list.setSelection(list.getCount() - 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        long t = SystemClock.uptimeMillis();
        // Each pair is an action and a y: the finger goes down at 400, creeps up, then jumps to
        // -400 and lifts there, a drag far past the list's end.
        int[][] moves = { { MotionEvent.ACTION_DOWN, 400 }, { MotionEvent.ACTION_MOVE, 380 },
                { MotionEvent.ACTION_MOVE, 370 }, { MotionEvent.ACTION_MOVE, -400 }, { MotionEvent.ACTION_UP, -400 } };
        for (int[] m : moves) {
            ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, m[0], 100, m[1], 0));
        }
    }

    /** A call to the server as another client makes it; answers the body. */
    static String call(String route, String... fields) throws Exception {
        HashMap<String, String> p = new HashMap<String, String>();
        // Fields alternate key and value, so an odd count reads past the array's end and throws.
        for (int i = 0; i < fields.length; i += 2) {
            p.put(fields[i], fields[i + 1]);
        }
        // The request goes to the app's API host like the app's own calls, and the answered stream
        // is read whole into a string.
        return CommonUtil.convertStreamToString(HttpUtils.doPost("http://api.example/pis/rest/" + route, p));
    }

    static String ukey(String user) throws Exception {
        // Each call logs in anew and takes the ukey field of the login answer.
        return new JSONObject(call("auth/login.json", "username", user, "password", "123456")).getString("ukey");
    }

    @Test
    public void listsTheNoticesForThisTeacherNewestFirst() throws Exception {
        ListView list = list(page(Receive_SchoolMessage.class, "zhangwei"));
        waitUntil(() -> rows(list) == 2);
        assertEquals("标题：班主任工作例会", title(list, 1));
        assertEquals("标题：关于召开全体教师会议的通知", title(list, 2));
        View first = row(list, 1);
        assertEquals("来自:黄强", ((TextView) first.findViewById(R.id.adapter_schoolnotice_senderName)).getText());
        assertEquals("管理员", ((TextView) first.findViewById(R.id.adapter_schoolnotice_type)).getText());
    }

    @Test
    public void aTapMarksTheNoticeReadAndOpensItsTextAndPhotos() throws Exception {
        Receive_SchoolMessage page = page(Receive_SchoolMessage.class, "zhangwei");
        ListView list = list(page);
        waitUntil(() -> rows(list) == 2);
        // The tap both marks the notice read on the server and starts the detail screen; the mark
        // is checked through the server's list, polled because the request runs in the background.
        list.performItemClick(row(list, 2), 2, 0);
        final String mine = ukey("zhangwei");
        waitUntil(() -> call("notice/getList.json", "ukey", mine, "target", "2", "type", "1")
                .contains("\"readFlag\":true"));

        // The started intent is opened as its own activity, and its text loads later, hence the
        // wait on the content length.
        Intent detail = shadowOf(page).getNextStartedActivity();
        SchoolMessageDetail2 screen = (SchoolMessageDetail2) open(detail).get();
        final TextView content = (TextView) screen.findViewById(R.id.activity_schoolnoticedetail_content);
        waitUntil(() -> content.getText().length() > 0);
        assertTrue(content.getText().toString().startsWith("请各位老师本周五下午3:00"));
        assertEquals("标题：关于召开全体教师会议的通知",
                ((TextView) screen.findViewById(R.id.activity_schoolnoticedetail_title)).getText());
        MyGallery gallery = (MyGallery) screen.findViewById(R.id.activity_schoolnoticedetail_gallery);
        assertEquals(View.VISIBLE, gallery.getVisibility());
        assertEquals(1, gallery.getAdapter().getCount());

        // Clicking the gallery's only image starts the photo pager with the image URLs in a
        // string-array extra.
        gallery.performItemClick(gallery.getAdapter().getView(0, null, gallery), 0, 0);
        Intent pager = shadowOf(screen).getNextStartedActivity();
        String[] urls = pager.getStringArrayExtra("com.nostra13.example.universalimageloader.IMAGES");
        assertTrue(urls[0].endsWith("/image/notice-photo.png"));
        ImagePagerActivity2 photos = (ImagePagerActivity2) open(pager).get();
        ViewGroup frame = (ViewGroup) photos.findViewById(android.R.id.content);
        // The pager is the first child of the activity's content frame and holds one page per URL.
        assertEquals(1, ((ViewPager) frame.getChildAt(0)).getAdapter().getCount());
    }

    @Test
    public void aConfirmedLongPressDeletesTheNoticeOnTheServer() throws Exception {
        ListView list = list(page(Receive_SchoolMessage.class, "zhangwei"));
        waitUntil(() -> rows(list) == 2);
        // The first notice goes; a fresh page then shows the server keeps one.
        delete(list, 1);
        waitForToast("删除学校通知成功");
        assertEquals(1, rows(list));
        assertEquals("标题：关于召开全体教师会议的通知", title(list, 1));
        ListView again = list(Robolectric.buildActivity(Receive_SchoolMessage.class).setup().get());
        waitUntil(() -> rows(again) == 1);

        // With the server stopped the delete fails: the failure toast shows and the row stays in
        // the list.
        server.stop();
        delete(list, 1);
        waitForToast("数据库删除学校通知失败,请重新尝试！");
        assertEquals(1, rows(list));
    }

    @Test
    public void pagesComeTenAtATimeAnEmptyPageIsAskedAgainAndAFailureSaysSo() throws Exception {
        // Ten new notices make twelve for this teacher, so the first load fills exactly one page
        // of ten, the newest first.
        publish(1, 10);
        Receive_SchoolMessage page = page(Receive_SchoolMessage.class, "zhangwei");
        ListView list = list(page);
        waitUntil(() -> rows(list) == 10);
        assertEquals("标题：通知10", title(list, 1));
        // The second pull brings the last two, so the oldest lands at row 12.
        pullUp(page);
        waitUntil(() -> rows(list) == 12);
        assertEquals("标题：关于召开全体教师会议的通知", title(list, 12));
        // A third pull gets nothing back and toasts no-history.
        pullUp(page);
        waitForToast("没有历史记录啦！");

        // page 3 was empty, so the next pull asks for page 3 again, which now holds the two oldest
        publish(11, 20);
        // The new rows are appended to what is shown, so the count goes from 12 to 14 even though
        // every server page has shifted by ten.
        pullUp(page);
        waitUntil(() -> rows(list) == 14);
        assertEquals("标题：关于召开全体教师会议的通知", title(list, 14));

        // With the server stopped the pull toasts a failure and the 14 rows stay.
        server.stop();
        pullUp(page);
        waitForToast("获取服务器数据失败,请稍候重试!");
        assertEquals(14, rows(list));
    }

    /** zhaomin sends notices "通知from" to "通知to" to zhangwei, one after the other. */
    void publish(int from, int to) throws Exception {
        // The sender's ukey is fetched once and reused; the bounds are inclusive, so 1 to 10
        // publishes ten notices.
        String admin = ukey("zhaomin");
        for (int i = from; i <= to; i++) {
            call("notice/publish.json", "ukey", admin, "type", "1", "targetIds", "1", "title", "通知" + i,
                    "content", "第" + i + "条");
        }
    }
}
