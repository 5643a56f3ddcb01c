/*
 * Tests the assigned-homework list against the stub server. Homework is added straight over HTTP,
 * and the list is opened and then paged by calling its pull-to-refresh listener. A row opens the
 * detail screen with its photo gallery, and a long press deletes the homework. Each step ends by
 * polling the main looper until the rows change, a toast appears or the refresh finishes.
 */
package com.rentavel.teacher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rentavel.teacher.R;
import com.rentavel.teacher.StubServerCase;
import com.rentavel.teacher.entity.MyStack;
import com.rentavel.teacher.utils.HttpUtils;
import com.rentavel.teacher.utils.ShareData;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.HashMap;

/** Job 13: the homework list, its detail and delete, through the stub server. */
public class AssignHomeworkTest extends StubServerCase {

    /** Opens the list and waits for its first page (or a message). */
    static AssignHomework openList(int rows) throws Exception {
        // Cleared so that only a toast from this opening ends the wait.
        ShadowToast.reset();
        AssignHomework list = StubServerCase.<AssignHomework>open(
                new Intent(RuntimeEnvironment.getApplication(), AssignHomework.class)).get();
        // no rows is also what shows before the answer: then only its message ends the wait
        waitUntil(() -> rows > 0 && rows(list) == rows || ShadowToast.getLatestToast() != null);
        return list;
    }

    static PullToRefreshListView pullList(AssignHomework list) {
        return (PullToRefreshListView) list.findViewById(R.id.activity_assignhomework_pull_refresh_list);
    }

    static ListView listView(AssignHomework list) {
        return pullList(list).getRefreshableView();
    }

    /** The rows on screen (less the pull-to-refresh header and footer). */
    static int rows(AssignHomework list) {
        // PullToRefreshListView wraps the adapter with a header and a footer, so 2 is taken off:
        // an adapter count of 12 means 10 rows.
        return listView(list).getAdapter().getCount() - 2;
    }

    /** The list's pull-up, as a released pull calls it; waits for the page's answer. */
    @SuppressWarnings("unchecked")
    static void pullUp(AssignHomework list) throws Exception {
        ShadowToast.reset();
        PullToRefreshListView ptr = pullList(list);
        // The listener is private to the library's base class, so it is read by reflection and
        // then called as a released pull would call it.
        Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
        listener.setAccessible(true);
        // Puts the view into its refreshing state without scrolling, so isRefreshing stays true
        // until the screen completes the refresh after its answer arrives.
        ptr.setRefreshing(false);
        ((OnRefreshListener<ListView>) listener.get(ptr)).onRefresh(ptr);
        waitUntil(() -> !ptr.isRefreshing());
    }

    static void assign(String title, int times) throws Exception {
        for (int i = 0; i < times; i++) {
            HashMap<String, String> map = new HashMap<String, String>();
            // The app's stored ukey, which is why each test logs in before assigning.
            map.put("ukey", ShareData.getShareStringData("ukey"));
            // Titles run title0, title1 and so on, so 11 calls give 口算0 to 口算10, all for class
            // 101.
            map.put("title", title + i);
            map.put("content", "练习" + i);
            map.put("cids", "101");
            HttpUtils.doPost("http://api.school.example/school_api/rest/homework/assign.json", map).close();
        }
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void listPagesByTenAndStepsBackOnAnEmptyPage() throws Exception {
        logIn("zhangwei", "123456");
        assign("口算", 11);
        // 11 new homeworks plus the sample school's one make 12, so the first page of ten is full.
        AssignHomework list = openList(10);
        assertEquals(10, rows(list));
        assertEquals("张伟", text(list.getWindow().getDecorView(), R.id.activity_assignhomework_name));

        pullUp(list);
        // The second page holds the remaining two: 10 + 2 = 12.
        assertEquals(12, rows(list));
        pullUp(list);
        // The third page is empty: the rows stay as they were and the no-more-history toast shows.
        assertEquals(12, rows(list));
        assertEquals("没有历史记录啦！", ShadowToast.getTextOfLatestToast());

        // the empty page is asked again at the next pull: it now holds the oldest homework
        assign("背诵", 9);
        pullUp(list);
        // 1 + 11 + 9 = 21 homeworks, so the third page of ten now holds one: 12 + 1 = 13.
        assertEquals(13, rows(list));

        server.stop();
        // With the server stopped, the request cannot connect and the failure toast shows.
        pullUp(list);
        assertEquals("获取服务器数据失败,请稍候重试!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void detailShowsTheHomeworkWithItsPhotosAndLongPressDeletesIt() throws Exception {
        logIn("zhangwei", "123456");
        AssignHomework list = openList(1);
        ListView lv = listView(list);
        // Position 1, because position 0 is the pull-to-refresh header.
        View row = lv.getAdapter().getView(1, null, lv);
        lv.performItemClick(row, 1, 0);
        HomeworkDetail detail = (HomeworkDetail) open(shadowOf(list).getNextStartedActivity()).get();
        Gallery gallery = (Gallery) detail.findViewById(R.id.homeworkdetail2_gallery);
        // The gallery gets its adapter only once the detail's answer has arrived.
        waitUntil(() -> gallery.getAdapter() != null || ShadowToast.getLatestToast() != null);
        View d = detail.getWindow().getDecorView();
        assertEquals("第三课生字抄写|一年级1班|把第三课的生字每个抄写三遍，并组两个词语。", text(d, R.id.homeworkdetail2_title)
                + "|" + text(d, R.id.homeworkdetail2_gradeClass) + "|" + text(d, R.id.homeworkdetail2_content));
        assertEquals("科目—语文", detail.getSupportActionBar().getTitle());
        assertEquals(1, gallery.getAdapter().getCount());
        // Clicking the photo starts an image viewer whose IMAGES extra holds the photo's URL on
        // the stub server.
        gallery.performItemClick(null, 0, 0);
        String url = shadowOf(detail).getNextStartedActivity()
                .getStringArrayExtra("com.nostra13.example.universalimageloader.IMAGES")[0];
        assertTrue(url, url.matches("http://.*/image/.*\\.png"));

        lv.getOnItemLongClickListener().onItemLongClick(lv, row, 1, 0);
        // The long press shows a popup window, and clicking its content view deletes the homework.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().performClick();
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("删除作业成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows(list));
        ShadowToast.reset();
        // With no homework left the list stays empty, so openList(0) waits for the no-more-history
        // toast instead.
        assertEquals(0, rows(openList(0)));
        assertEquals("没有历史记录啦！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aClosedListLeavesTheAppsScreenStack() throws Exception {
        logIn("zhangwei", "123456");
        ActivityController<AssignHomework> screen = StubServerCase.<AssignHomework>open(
                new Intent(RuntimeEnvironment.getApplication(), AssignHomework.class));
        // myStack is a private field of the application, so it is read by reflection.
        MyStack<Activity> stack = ReflectionHelpers.getField(RuntimeEnvironment.getApplication(), "myStack");
        assertTrue(stack.getLinkedLists().contains(screen.get()));
        // Runs the pause, stop and destroy sequence the system would run; after it, the screen
        // must be gone from the stack.
        screen.pause().stop().destroy();
        assertFalse(stack.getLinkedLists().contains(screen.get()));
    }
}
