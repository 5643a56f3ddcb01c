/*
 * Exercises the parents' phone book page against the stub server, borrowing the school phone book
 * test's helpers to open the main screen, wait for a page's list and read started intents. The
 * checks cover the order of a class's students, the father and mother buttons opening the dialer,
 * the name row opening a confirmed notice, the search box filtering, and a teacher with no class
 * clearing the cached students. They also check that the side bar and search box change nothing
 * before any list exists, and that a failed refresh is retried and its receiver removed once the
 * page is destroyed.
 */
package com.rentavel.teacher.activity;

import static com.rentavel.teacher.activity.SchoolPhoneTest.next;
import static com.rentavel.teacher.activity.SchoolPhoneTest.page;
import static com.rentavel.teacher.activity.SchoolPhoneTest.pages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.rentavel.teacher.R;
import com.rentavel.teacher.StubServerCase;
import com.rentavel.teacher.contacts.ClearEditText;
import com.rentavel.teacher.contacts.SideBar;
import com.rentavel.teacher.entity.Student;
import com.rentavel.teacher.sqlte.StudentDAO;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Job 16: the parents' phone book, the main screen's last page. */
public class ParentsPhoneTest extends StubServerCase {

    /**
     * Walks every adapter item rather than the rows on screen, so the whole sorted or filtered
     * list is compared; items are cast to Student, so this only fits the parents' list.
     */
    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((Student) list.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    @Test
    public void theClassesStudentsAreListedByPinyinAndTheirRowsDialOrOpenANotice() throws Exception {
        // page waits for an adapter, selects tab index 3 and waits for laid-out rows (or an empty
        // list), so getChildAt below returns a real row.
        ParentsPhone phone = page(SchoolPhoneTest.mainScreen("zhangwei", true), "parentsPhone", 3);
        ListView list = (ListView) phone.findViewById(R.id.country_lvcountry);
        assertEquals("[陈浩然, 李明, 王小红, 赵雨涵]", names(list).toString());
        View chen = list.getChildAt(0);

        // next pops started intents in order, so each button's intent must be read right after its
        // click or the mother's intent would be compared with the father's number.
        chen.findViewById(R.id.item_parentsphone_father).performClick();
        assertEquals("tel:13952000103", next().getData().toString());
        chen.findViewById(R.id.item_parentsphone_mother).performClick();
        Intent dial = next();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13952000203", dial.getData().toString());

        // Tapping the name only shows a confirm dialog; the notice screen starts after its
        // positive button is clicked and the main looper is idled.
        chen.findViewById(R.id.ll_sutudentname).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent notice = next();
        assertEquals(Send_ParentsMessage.class.getName(), notice.getComponent().getClassName());
        // The tapped student travels as the first entry of the listSelectedStudent parcelable
        // list, carrying its name, id and father's phone.
        Student to = notice.<Student>getParcelableArrayListExtra("listSelectedStudent").get(0);
        assertEquals("陈浩然 3 13952000103", to.getName() + " " + to.getId() + " " + to.getFatherPhoneNum());

        ClearEditText filter = (ClearEditText) phone.findViewById(R.id.filter_edit);
        // The filter runs as the text is set, so the adapter holds only the matches right
        // afterwards; "w" leaves one student.
        filter.setText("w");
        assertEquals("[王小红]", names(list).toString());
    }

    @Test
    public void aTeacherWithoutAClassGetsAnEmptyBookInPlaceOfTheCachedOne() throws Exception {
        // The first teacher's load caches the class's students; the second main screen, for a
        // teacher without a class, must replace that cache, so both the list and the StudentDAO
        // table end up empty.
        page(SchoolPhoneTest.mainScreen("zhangwei", true), "parentsPhone", 3);
        ParentsPhone phone = page(SchoolPhoneTest.mainScreen("liuyang", true), "parentsPhone", 3);
        ListView list = (ListView) phone.findViewById(R.id.country_lvcountry);
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(0, new StudentDAO(phone).getAllStudentPhone().size());
    }

    @Test
    public void beforeAnyLoadTheSideBarAndTheSearchBoxLeaveTheBookAsItIs() throws Exception {
        // The server stops between login and opening, so the page never gets a list; refresh then
        // brings the page to the front again.
        MainTabActivity main = SchoolPhoneTest.mainScreenWithTheServerDown(server);
        SchoolPhoneTest.refresh(main, 3);
        ParentsPhone phone = (ParentsPhone) pages(main).getActivity("parentsPhone");
        SchoolPhoneTest.touch((SideBar) phone.findViewById(R.id.sidrbar), "W");
        ((ClearEditText) phone.findViewById(R.id.filter_edit)).setText("w");
        // The adapter is still null, so neither the side bar touch nor the filter built a list
        // from nothing.
        assertNull(((ListView) phone.findViewById(R.id.country_lvcountry)).getAdapter());
    }

    @Test
    public void aRefreshThatFailedIsAskedForAgainAndAClosedPageGetsNoMore() throws Exception {
        MainTabActivity main = SchoolPhoneTest.mainScreen("zhangwei", true);
        ParentsPhone phone = page(main, "parentsPhone", 3);
        // The failure text passed in is the one this page toasts; the field now refers to the
        // server that is back with the changed numbers.
        server = SchoolPhoneTest.refreshFailsWhileTheSchoolChanges(main, 3, server, "获取数据失败，请稍候重试!");
        final ListView list = (ListView) phone.findViewById(R.id.country_lvcountry);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The first row shows the changed father's number only if the failed refresh was
                // asked for again after the new login.
                return ((Student) list.getAdapter().getItem(0)).getFatherPhoneNum().equals("13952009103");
            }
        });

        // Destroying the page must unregister its broadcast receiver, so no receiver is left for
        // the page's refresh action.
        pages(main).destroyActivity("parentsPhone", true);
        assertFalse(shadowOf(RuntimeEnvironment.getApplication())
                .hasReceiverForIntent(new Intent(ParentsPhone.ACTION_PARENTS_PHONE_ONRESULM)));
    }
}
