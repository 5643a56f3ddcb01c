/*
 * Drives the received parents notices page through the school notices test's helpers: log in,
 * build the page, wait until the pull-to-refresh list holds rows, then read titles, senders and
 * types from rows made by the adapter. It checks the newest-first order, that a tap opens the
 * detail screen with the text and a hidden gallery, that a confirmed long press deletes on the
 * server, and that a teacher without notices gets the no-history toast and an empty list.
 */
package com.rentavel.teacher.activity;

import static com.rentavel.teacher.activity.ReceiveSchoolMessageTest.delete;
import static com.rentavel.teacher.activity.ReceiveSchoolMessageTest.list;
import static com.rentavel.teacher.activity.ReceiveSchoolMessageTest.page;
import static com.rentavel.teacher.activity.ReceiveSchoolMessageTest.row;
import static com.rentavel.teacher.activity.ReceiveSchoolMessageTest.rows;
import static com.rentavel.teacher.activity.ReceiveSchoolMessageTest.title;
import static com.rentavel.teacher.activity.ReceiveSchoolMessageTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.rentavel.teacher.R;
import com.rentavel.teacher.StubServerCase;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 9: the received parents notices (the main screen's second page) through the stub server. */
public class ReceiveParentsMessageTest extends StubServerCase {

    @Test
    public void listsTheParentsNoticesForThisTeacherNewestFirst() throws Exception {
        // The list fills in the background, so each test waits on the row count before reading;
        // position 1 is the first notice because the header sits at 0.
        ListView list = list(page(Receive_ParentsMessage.class, "zhangwei"));
        waitUntil(() -> rows(list) == 2);
        assertEquals("标题：关于作业的问题", title(list, 1));
        assertEquals("标题：李明请假", title(list, 2));
        View first = row(list, 1);
        assertEquals("来自:王海（王小红父亲）",
                ((TextView) first.findViewById(R.id.adapter_schoolnotice_senderName)).getText());
        assertEquals("家长", ((TextView) first.findViewById(R.id.adapter_schoolnotice_type)).getText());
    }

    @Test
    public void aTapOpensTheNoticeText() throws Exception {
        Receive_ParentsMessage page = page(Receive_ParentsMessage.class, "zhangwei");
        ListView list = list(page);
        waitUntil(() -> rows(list) == 2);
        // Position 2 is the second, older notice; the started intent is opened as a real activity
        // so its loading of the text can be awaited.
        list.performItemClick(row(list, 2), 2, 0);
        SchoolMessageDetail2 screen = (SchoolMessageDetail2) open(shadowOf(page).getNextStartedActivity()).get();
        final TextView content = (TextView) screen.findViewById(R.id.activity_schoolnoticedetail_content);
        waitUntil(() -> content.getText().length() > 0);
        assertEquals("张老师您好，李明今天发烧，需要请假一天，谢谢！", content.getText().toString());
        // This notice carries no photos, so the gallery stays hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.activity_schoolnoticedetail_gallery).getVisibility());
    }

    @Test
    public void aConfirmedLongPressDeletesTheNoticeOnTheServer() throws Exception {
        ListView list = list(page(Receive_ParentsMessage.class, "zhangwei"));
        waitUntil(() -> rows(list) == 2);
        // The local list dropping the row is not enough on its own: building a fresh page, which
        // loads from the server again, shows the delete reached the server.
        delete(list, 2);
        waitForToast("删除家长通知成功");
        assertEquals(1, rows(list));
        assertEquals("标题：关于作业的问题", title(list, 1));
        ListView again = list(Robolectric.buildActivity(Receive_ParentsMessage.class).setup().get());
        waitUntil(() -> rows(again) == 1);
    }

    @Test
    public void aTeacherWithoutParentsNoticesIsToldThereIsNoHistory() throws Exception {
        ListView list = list(page(Receive_ParentsMessage.class, "liuyang"));
        // Nothing comes back for this teacher, so the page toasts instead of adding rows and only
        // the header and footer remain.
        waitForToast("没有历史记录啦！");
        assertEquals(0, rows(list));
    }
}
