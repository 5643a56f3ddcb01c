/*
 * Tests the notice history screen that the main menu opens: its two tabbed pages of sent school
 * and parent notices, their detail screens, deleting, paging by ten, photos, copying text, and the
 * edit item. Menu items are invoked directly through onOptionsItemSelected with a RoboMenuItem
 * wrapped for ActionBarSherlock. Pages are reached through the tab host's private
 * LocalActivityManager field named manager. Each list carries a header and a footer row, so a list
 * position is the row index plus one and an adapter count is the row count plus two.
 */
package com.rentavel.teacher.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.internal.view.menu.MenuItemWrapper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rentavel.teacher.R;
import com.rentavel.teacher.StubServerCase;
import com.rentavel.teacher.utils.Const;
import com.rentavel.teacher.utils.ShareData;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Job 10: the notices this teacher sent, from the main menu's "发通知". */
public class MessageHistroyTest extends StubServerCase {

    /**
     * Only the title is set and the id 1 is arbitrary, so this helper only reaches actions that
     * the screen picks by title.
     */
    static void menu(SherlockActivity screen, String title) {
        RoboMenuItem item = new RoboMenuItem(1);
        item.setTitle(title);
        screen.onOptionsItemSelected(new MenuItemWrapper(item));
    }

    static Intent started(Activity screen) {
        return shadowOf(screen).getNextStartedActivity();
    }

    static Activity page(Activity tabs, String id) {
        // Returns the embedded page activity registered under that id, such as
        // schoolMessage_history.
        return ReflectionHelpers.<LocalActivityManager>getField(tabs, "manager").getActivity(id);
    }

    static MessageHistroy history(String user) throws Exception {
        MainTabActivity main = mainScreen(user);
        menu(main, "发通知");
        return (MessageHistroy) open(started(main)).get();
    }

    /** The page's list once it shows n rows (its header and footer not counted). */
    static ListView rows(Activity page, int n) throws Exception {
        // The school page and the parents page use different list ids, chosen by the page's class.
        ListView list = ((PullToRefreshListView) page.findViewById(page instanceof SchoolMessageHistory
                ? R.id.activity_schoolmessagehistory_pull_refresh_list
                : R.id.activity_parentsmessagehistory_pull_refresh_list)).getRefreshableView();
        // The adapter count includes the header and footer, so 2 is taken off before comparing;
        // for example, 3 adapter rows mean 1 notice.
        waitUntil(() -> list.getAdapter().getCount() - 2 == n);
        return list;
    }

    static View row(ListView list, int i) {
        // Row i sits at adapter position i + 1 because of the header.
        return list.getAdapter().getView(i + 1, null, list);
    }

    static Activity tap(Activity page, ListView list, View row, int i) throws Exception {
        // Clicks at position i + 1 for the same header offset, then builds whatever screen the
        // page started.
        list.performItemClick(row, i + 1, 0);
        return open(started(page)).get();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static void toastIs(String text) throws Exception {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static void delete(ListView list, int i) {
        // Deleting is a long click on the row followed by a click on the content view of the popup
        // it opens.
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, i), i + 1, 0);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().performClick();
    }

    @Test
    public void listsOpensAndDeletesSentNoticesAndEditsByPage() throws Exception {
        MessageHistroy history = history("zhangwei");
        Activity school = page(history, "schoolMessage_history");
        ListView list = rows(school, 1);
        Activity detail = tap(school, list, row(list, 0), 0);
        // The detail text fills in after the screen opens, so it is polled until its beginning
        // matches.
        waitUntil(() -> text(detail, R.id.send_schoolMessage_history_detail_content).startsWith("本周三"));
        assertEquals("接收人：李娜,刘洋", text(detail, R.id.send_schoolMessage_history_detail_receiverNames));

        Activity parents = page(history, "parentsMessage_history");
        ListView plist = rows(parents, 1);
        Activity pdetail = tap(parents, plist, row(plist, 0), 0);
        waitUntil(() -> text(pdetail, R.id.activity_schoolnoticedetail_content).startsWith("各位家长好"));
        assertEquals("接收人：李明,王小红,陈浩然,赵雨涵", text(pdetail, R.id.activity_schoolnoticedetail_sendName));

        delete(list, 0);
        // After the only school notice is deleted, the page must reach zero rows and show the
        // success toast.
        rows(school, 0);
        assertEquals("删除学校历史通知成功", ShadowToast.getTextOfLatestToast());

        menu(history, "编辑");
        assertEquals(Send_TeachersMessage.class.getName(), started(history).getComponent().getClassName());
        // With tab 1 selected, the same 编辑 item opens the parent-message screen instead of the
        // teacher one.
        history.getSupportActionBar().selectTab(history.getSupportActionBar().getTabAt(1));
        menu(history, "编辑");
        assertEquals(Send_ParentsMessage.class.getName(), started(history).getComponent().getClassName());
    }

    @Test
    public void closingTheScreenClosesItsPages() throws Exception {
        MainTabActivity main = mainScreen("zhangwei");
        menu(main, "发通知");
        ActivityController<MessageHistroy> history = open(started(main));
        Activity school = page(history.get(), "schoolMessage_history");
        Activity parents = page(history.get(), "parentsMessage_history");
        history.pause().stop().destroy();
        assertTrue(school.isDestroyed());
        assertTrue(parents.isDestroyed());
    }

    @Test
    public void pagesByTenShowsPhotosAndOwnReceiversCopiesTextAndKeepsWhatItCannotDelete() throws Exception {
        // Ten notices are published through the stub API as the admin user, so the first page of
        // ten is full.
        String ukey = SendTeachersMessageTest.ukey("zhaomin");
        for (int i = 1; i <= 10; i++) {
            SendTeachersMessageTest.ask("notice/publish.json", "ukey", ukey, "type", "1", "targetIds", "1",
                    "title", "值日" + i, "content", "第" + i + "周");
        }
        MessageHistroy history = history("zhaomin");
        Activity school = page(history, "schoolMessage_history");
        ListView list = rows(school, 10);
        PullToRefreshListView pull = (PullToRefreshListView) list.getParent().getParent();
        // The private pull listener is read out and called directly, which loads the next page the
        // way a pull-up would.
        PullToRefreshBase.OnRefreshListener<ListView> pullUp = ReflectionHelpers.getField(pull, "mOnRefreshListener");
        pullUp.onRefresh(pull);
        // The second page adds exactly one row, to 11, which shows that pages hold ten.
        rows(school, 11);
        // The toast is reset so the wait below cannot match an older toast with the same text.
        ShadowToast.reset();
        pullUp.onRefresh(pull);
        toastIs("没有历史记录啦！");
        // A pull that finds nothing keeps 11 rows, which is 13 adapter rows with the header and
        // footer.
        assertEquals(13, list.getAdapter().getCount());
        // the empty page is asked again once ten more make it hold one
        for (int i = 11; i <= 20; i++) {
            SendTeachersMessageTest.ask("notice/publish.json", "ukey", ShareData.getShareStringData("ukey"),
                    "type", "1", "targetIds", "1", "title", "值日" + i, "content", "第" + i + "周");
        }
        pullUp.onRefresh(pull);
        rows(school, 12);

        // Row 10, the first row of the second page, is opened to check its photo gallery.
        Activity detail = tap(school, list, row(list, 10), 10);
        Gallery gallery = (Gallery) detail.findViewById(R.id.send_schoolmessage_history_detail_gallery);
        waitUntil(() -> gallery.getAdapter() != null);
        // Tapping the first photo starts a screen with the full image URL list in
        // Const.Extra.IMAGES.
        gallery.performItemClick(null, 0, 0);
        assertArrayEquals(new String[] { "http://api.example:6201/pis/rest/image/notice-photo.png" },
                started(detail).getStringArrayExtra(Const.Extra.IMAGES));
        detail.findViewById(R.id.send_schoolMessage_history_detail_content).performLongClick();
        // The long click shows a popup whose copy button puts the content text on the clipboard.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.copy_btn).performClick();
        ClipboardManager clip = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clip.getText().toString().startsWith("请各位老师本周五"));

        // a row scrolled off and reused for a notice to one teacher opens that teacher, not the old list
        View reused = list.getAdapter().getView(1, row(list, 10), list);
        Activity one = tap(school, list, reused, 0);
        assertEquals("接收人：张伟", text(one, R.id.send_schoolMessage_history_detail_receiverNames));

        // With the server stopped the delete fails with a toast, and the list keeps its 12 rows,
        // 14 in the adapter.
        server.stop();
        delete(list, 0);
        toastIs("数据库删除学校历史通知失败,请重新尝试！");
        assertEquals(14, list.getAdapter().getCount());
    }
}
