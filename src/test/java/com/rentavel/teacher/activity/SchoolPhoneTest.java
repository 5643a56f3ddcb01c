/*
 * Tests the school phone book page and provides the main-screen helpers the parents phone and send
 * tests share. The helpers open the main screen after a fresh login or again, reach its hosted
 * pages through a private field, bring a page to the front by switching tabs away and back, and
 * wait until a page's list has an adapter and laid-out rows. refreshFailsWhileTheSchoolChanges
 * writes a changed copy of the stub data, starts a second server on it, lets one refresh fail
 * against the stopped first server and then points the proxy at the second. The tests check pinyin
 * order and letter headers, dial and notice intents, side bar jumps, filtering, the stored table
 * when the server is down, and receiver removal.
 */
package com.rentavel.teacher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.rentavel.teacher.R;
import com.rentavel.teacher.StubServerCase;
import com.rentavel.teacher.contacts.ClearEditText;
import com.rentavel.teacher.contacts.SideBar;
import com.rentavel.teacher.contacts.SortTeacherPhoneAdapter;
import com.rentavel.teacher.entity.TeacherPhone;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.SchoolServer;

/** Job 15: the school phone book, the main screen's third page. */
public class SchoolPhoneTest extends StubServerCase {

    /**
     * The main screen, after a login as a fresh process (books not loaded yet) or reopened. The
     * SDK sandbox check of LocalActivityManager's start fails under Robolectric: switched off.
     */
    static MainTabActivity mainScreen(String user, boolean freshProcess) throws Exception {
        // A fresh process goes through the base case's login; otherwise local-activity hosting is
        // switched on and the main screen is reopened without a login, so the pages read what is
        // already stored.
        if (freshProcess) {
            return mainScreen(user);
        }
        hostLocalActivities();
        return (MainTabActivity) open(new Intent(RuntimeEnvironment.getApplication(), MainTabActivity.class)).get();
    }

    /** A fresh login after which the server goes down, so the phone books' first loads fail. */
    static MainTabActivity mainScreenWithTheServerDown(SchoolServer server) throws Exception {
        // freshLogIn answers the main screen's intent; stopping the server between login and
        // opening makes every page's first load fail.
        Intent main = freshLogIn("zhangwei");
        server.stop();
        return (MainTabActivity) open(main).get();
    }

    /** The main screen's pages. */
    static LocalActivityManager pages(MainTabActivity main) throws Exception {
        // The manager field is private, hence reflection; it holds the hosted pages under ids such
        // as schoolPhone and parentsPhone.
        Field field = MainTabActivity.class.getDeclaredField("manager");
        field.setAccessible(true);
        return (LocalActivityManager) field.get(main);
    }

    /** Shows another page, then the one on the tab, which asks the server for changes. */
    static void refresh(MainTabActivity main, int tab) {
        // Selecting tab 0 first makes the following selection of the wanted tab a real change; the
        // idle then runs the work it posts.
        main.getSupportActionBar().selectTab(main.getSupportActionBar().getTabAt(0));
        main.getSupportActionBar().selectTab(main.getSupportActionBar().getTabAt(tab));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The school changes 李娜's and 陈浩然's father's mobiles while the server is out of reach: the
     * page on the tab is refreshed with the server down (its failure toasted), then the server is
     * back with the changes, the teacher logs in again and the page is refreshed once more.
     * Answers the server that is back.
     */
    static SchoolServer refreshFailsWhileTheSchoolChanges(MainTabActivity main, int tab, SchoolServer server,
            final String failure) throws Exception {
        // The copy lives in a temp file removed when the JVM exits.
        File data = File.createTempFile("school", ".txt");
        data.deleteOnExit();
        List<String> lines = new ArrayList<String>();
        // Every line except app, notice, parentnotice and homework records is kept, with one
        // teacher's mobile and one father's mobile swapped for new numbers.
        for (String line : Files.readAllLines(Paths.get("stubs/school-data.txt"))) {
            if (!line.matches("(app|notice|parentnotice|homework):.*")) {
                lines.add(line.replace("13851000002", "13851000012").replace("13952000103", "13952009103"));
            }
        }
        Files.write(data.toPath(), lines);
        // The second server runs beside the first until the first is stopped below.
        SchoolServer back = SchoolServer.start(data.getPath(), 0);
        Thread.sleep(1100); // the query times count whole seconds
        // Idling drains the looper's queued work before the failing refresh starts.
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
        refresh(main, tab);
        // Each page toasts its own failure text, so the caller passes it in and this polls until
        // it was shown.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.showedToast(failure);
            }
        });
        // Setting the proxy port sends every later request to the second server; the new login is
        // made on it before the page is refreshed once more.
        System.setProperty("http.proxyPort", String.valueOf(back.port()));
        logIn("zhangwei", "123456");
        refresh(main, tab);
        return back;
    }

    /** The page's activity once its list is filled, brought to the front by its tab. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T page(MainTabActivity main, String id, int tab) throws Exception {
        // The cast is unchecked: the caller's type must match the page registered under the id.
        T page = (T) pages(main).getActivity(id);
        final ListView list = (ListView) page.findViewById(R.id.country_lvcountry);
        // The adapter is set once the page's list loads; rows are laid out only after the tab
        // shows the page, hence the second wait, which an empty adapter also ends so a page with
        // no data does not hang.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null;
            }
        });
        main.getSupportActionBar().selectTab(main.getSupportActionBar().getTabAt(tab));
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.getChildCount() > 0 || list.getAdapter().getCount() == 0;
            }
        });
        return page;
    }

    static List<String> names(ListView list) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((TeacherPhone) list.getAdapter().getItem(i)).getRealName());
        }
        return names;
    }

    /**
     * Started activities are recorded on the application's shadow, so intents from any page or
     * screen come back here in start order, each once.
     */
    static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void teachersAreListedByPinyinAndATapOpensTheDialerOrTheNoticeToThatTeacher() throws Exception {
        SchoolPhone phone = page(mainScreen("zhangwei", true), "schoolPhone", 2);
        ListView list = (ListView) phone.findViewById(R.id.country_lvcountry);
        assertEquals("[陈静, 黄强, 李娜, 刘洋, 孙丽, 王芳, 杨磊, 张伟, 赵敏, 周杰]", names(list).toString());
        // Rows 2 and 3 share a letter; only the first of a letter shows its header, the next hides
        // it.
        SortTeacherPhoneAdapter.ViewHolder li = (SortTeacherPhoneAdapter.ViewHolder) list.getChildAt(2).getTag();
        SortTeacherPhoneAdapter.ViewHolder liu = (SortTeacherPhoneAdapter.ViewHolder) list.getChildAt(3).getTag();
        assertEquals(View.VISIBLE, li.tv_firstLetter.getVisibility());
        assertEquals("L", li.tv_firstLetter.getText().toString());
        assertEquals(View.GONE, liu.tv_firstLetter.getVisibility());

        // another teacher: the details, which dial or open the notice to them
        list.performItemClick(list.getChildAt(2), 2, 2);
        Intent details = next();
        assertEquals(SchoolPhoneDetails.class.getName(), details.getComponent().getClassName());
        SchoolPhoneDetails call = (SchoolPhoneDetails) open(details).get();
        call.findViewById(R.id.schoolphone_details_call).performClick();
        assertEquals("tel:13851000002", next().getData().toString());
        // The details screen finishes after dialing, so the same intent is opened again for the
        // notice button.
        assertTrue(call.isFinishing());
        open(details).get().findViewById(R.id.schoolphone_details_msg).performClick();
        Intent notice = next();
        assertEquals(Send_TeachersMessage.class.getName(), notice.getComponent().getClassName());
        TeacherPhone to = notice.<TeacherPhone>getParcelableArrayListExtra("selectItem2sendMessage").get(0);
        assertEquals("李娜 2", to.getRealName() + " " + to.getId());

        // oneself: straight to the dialer
        list.setSelection(7);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        list.performItemClick(list.getChildAt(7 - list.getFirstVisiblePosition()), 7, 7);
        Intent dial = next();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13851000001", dial.getData().toString());
    }

    @Test
    public void theSideBarJumpsToALettersFirstTeacherAndTheFilterMatchesNameOrPinyin() throws Exception {
        SchoolPhone phone = page(mainScreen("zhangwei", true), "schoolPhone", 2);
        ListView list = (ListView) phone.findViewById(R.id.country_lvcountry);
        SideBar bar = (SideBar) phone.findViewById(R.id.sidrbar);
        // Position 5 is the first teacher under W; A has no teacher, so the selection stays at 5.
        touch(bar, "W");
        assertEquals(5, list.getSelectedItemPosition());
        touch(bar, "A");
        assertEquals(5, list.getSelectedItemPosition());

        ClearEditText filter = (ClearEditText) phone.findViewById(R.id.filter_edit);
        // Pinyin prefixes match in either case and hanzi match the name; an empty filter brings
        // back all ten.
        filter.setText("zh");
        assertEquals("[张伟, 赵敏, 周杰]", names(list).toString());
        filter.setText("LI");
        assertEquals("[李娜, 刘洋]", names(list).toString());
        filter.setText("王");
        assertEquals("[王芳]", names(list).toString());
        filter.setText("");
        assertEquals(10, list.getAdapter().getCount());
    }

    static void touch(SideBar bar, String letter) {
        // Aims at the middle of the letter's cell: with 10 letters on a 500-pixel bar, index 2
        // gives (2 + 0.5) × 500 / 10 = 125. A letter not in the array gives index -1 and a y above
        // the bar.
        float y = (Arrays.asList(SideBar.letters).indexOf(letter) + 0.5f) * bar.getHeight() / SideBar.letters.length;
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, y, 0));
    }

    @Test
    public void aLaterStartReadsTheTableAndAFailedRefreshKeepsIt() throws Exception {
        page(mainScreen("zhangwei", true), "schoolPhone", 2);
        // The first load filled the table; the reopened screen reads it, its refresh against the
        // stopped server toasts a failure, and all ten stay.
        server.stop();
        SchoolPhone phone = page(mainScreen("zhangwei", false), "schoolPhone", 2);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.showedToast("获取服务器端数据失败");
            }
        });
        ListView list = (ListView) phone.findViewById(R.id.country_lvcountry);
        assertEquals(10, list.getAdapter().getCount());
    }

    @Test
    public void beforeAnyLoadTheSideBarAndTheFilterLeaveTheBookAsItIs() throws Exception {
        MainTabActivity main = mainScreenWithTheServerDown(server);
        // refresh makes the page ask again while the server is still down, so no list is ever set.
        refresh(main, 2);
        SchoolPhone phone = (SchoolPhone) pages(main).getActivity("schoolPhone");
        touch((SideBar) phone.findViewById(R.id.sidrbar), "W");
        ((ClearEditText) phone.findViewById(R.id.filter_edit)).setText("zh");
        assertNull(((ListView) phone.findViewById(R.id.country_lvcountry)).getAdapter());
    }

    @Test
    public void aRefreshThatFailedIsAskedForAgainAndAClosedPageGetsNoMore() throws Exception {
        MainTabActivity main = mainScreen("zhangwei", true);
        SchoolPhone phone = page(main, "schoolPhone", 2);
        // The field now refers to the server that is back.
        server = refreshFailsWhileTheSchoolChanges(main, 2, server, "获取服务器端数据失败");
        final ListView list = (ListView) phone.findViewById(R.id.country_lvcountry);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Row 2's new number shows only if the failed refresh was asked for again after
                // the new login.
                return ((TeacherPhone) list.getAdapter().getItem(2)).getPhoneNum().equals("13851000012");
            }
        });

        // Destroying the page must unregister its receiver for the refresh action.
        pages(main).destroyActivity("schoolPhone", true);
        assertFalse(shadowOf(RuntimeEnvironment.getApplication())
                .hasReceiverForIntent(new Intent(SchoolPhone.ACTION_SCHOOL_PHONE_ONRESULM)));
    }
}
