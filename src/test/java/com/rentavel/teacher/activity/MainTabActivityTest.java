/*
 * Tests the main tab screen: its four pager pages and their action-bar tabs, back and destroy
 * handling, the options menu with items that depend on the role, the about screen, and the version
 * check that can download an update and hand it to the installer. The static helpers build the
 * options menu the way the window would, by calling onCreatePanelMenu on a fresh MenuBuilder, and
 * they find items by title; LogoutTest also reuses pick and press. Dialogs are found by their
 * message among those Robolectric has shown. waitUntil polls for results that arrive after
 * background work.
 */
package com.rentavel.teacher.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.SubMenu;
import android.view.Window;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.android.internal.view.menu.MenuBuilder;
import com.rentavel.teacher.R;
import com.rentavel.teacher.StubServerCase;
import com.rentavel.teacher.utils.Const;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.SchoolServer;

/** Jobs 3, 4 and 6: the main screen, its menu, the update check and the about screen. */
public class MainTabActivityTest extends StubServerCase {

    /** The screen's options menu as the window builds it. */
    static MenuBuilder optionsMenu(MainTabActivity screen) {
        // A new menu is built on every call, so the titles match the logged-in user at the moment
        // of the call.
        MenuBuilder menu = new MenuBuilder(screen);
        screen.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        return menu;
    }

    /** The menu's titles, "title: item item" per sub menu. */
    static String titles(MainTabActivity screen) {
        List<String> lines = new ArrayList<String>();
        MenuBuilder menu = optionsMenu(screen);
        // Every top item is expected to carry a sub menu. A plain item would give a null
        // getSubMenu and throw on sub.size().
        for (int i = 0; i < menu.size(); i++) {
            SubMenu sub = menu.getItem(i).getSubMenu();
            StringBuilder line = new StringBuilder(menu.getItem(i).getTitle() + ":");
            for (int j = 0; j < sub.size(); j++) {
                line.append(" ").append(sub.getItem(j).getTitle());
            }
            lines.add(line.toString());
        }
        // List.toString joins the lines as [a, b], which is the form the title asserts compare
        // against, e.g. [发送: 发作业 发通知, 更多: ...].
        return lines.toString();
    }

    /** Picks the item of that title from the screen's options menu. */
    static void pick(MainTabActivity screen, String title) {
        MenuBuilder menu = optionsMenu(screen);
        for (int i = 0; i < menu.size(); i++) {
            SubMenu sub = menu.getItem(i).getSubMenu();
            for (int j = 0; j < sub.size(); j++) {
                // Only sub-menu items are searched. The first match is delivered through
                // onMenuItemSelected with the options-panel feature, the way a real tap arrives.
                if (sub.getItem(j).getTitle().equals(title)) {
                    screen.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, sub.getItem(j));
                    return;
                }
            }
        }
        // A title that is not in the menu fails the test at once instead of quietly selecting
        // nothing.
        throw new AssertionError("no menu item " + title);
    }

    static String startedScreen(MainTabActivity screen) {
        Intent next = shadowOf(screen).getNextStartedActivity();
        // Returns the class name relative to the app package, e.g. .activity.AboutActivity, or
        // null when nothing was started. Reading the intent removes it from the queue.
        return next == null ? null : next.getComponent().getShortClassName();
    }

    /** The dialog showing that message, or null. */
    static AlertDialog shown(String message) {
        // Only dialogs still showing count. The message goes through String.valueOf because
        // getMessage returns a CharSequence that may be null, and valueOf turns that into the text
        // null, which never equals a real message.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d instanceof AlertDialog
                    && message.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    /**
     * Polls until a showing dialog has the message, then looks it up once more so it can be
     * returned.
     */
    static AlertDialog dialogSaying(final String message) throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return shown(message) != null;
            }
        });
        return shown(message);
    }

    /** Presses a dialog's button; its handler runs on the main looper. */
    static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Idling the main looper runs the click handler and anything it posts, so asserts made
        // after press see the effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void mainScreenShowsFourPagesWhoseTabsFollowThePager() throws Exception {
        MainTabActivity screen = mainScreen("zhangwei");
        ViewPager pager = (ViewPager) screen.findViewById(R.id.viewpager);
        ActionBar bar = screen.getSupportActionBar();
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(4, bar.getTabCount());
        assertEquals("家长电话", ((TextView) bar.getTabAt(3).getCustomView()).getText().toString());

        // Tabs and pager are checked in both directions: selecting tab 2 moves the pager to 2, and
        // moving the pager to 3 selects tab 3.
        bar.selectTab(bar.getTabAt(2));
        assertEquals(2, pager.getCurrentItem());
        pager.setCurrentItem(3);
        assertEquals(3, bar.getSelectedNavigationIndex());

        // a push's extras choose the first page: parents (type 3) or school (type 1)
        Intent push = new Intent(screen, MainTabActivity.class)
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":\"3\"}");
        // The push extra is a JSON string whose type picks the first page: type 3 gives page 1 and
        // type 1 gives page 0.
        ViewPager parents = (ViewPager) Robolectric.buildActivity(MainTabActivity.class, push)
                .setup().get().findViewById(R.id.viewpager);
        assertEquals(1, parents.getCurrentItem());
        push.putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":\"1\"}");
        ViewPager school = (ViewPager) Robolectric.buildActivity(MainTabActivity.class, push)
                .setup().get().findViewById(R.id.viewpager);
        assertEquals(0, school.getCurrentItem());
    }

    @Test
    public void backGoesHomeKeepingTheScreenAndClosingItClosesItsPagesAndReceiver() throws Exception {
        // mainScreen is called only for the state it leaves behind. The screen under test is built
        // separately so its controller can drive the later lifecycle calls.
        mainScreen("zhangwei");
        ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class).setup();
        MainTabActivity screen = controller.get();
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(shadowOf(screen).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertFalse(screen.isFinishing());

        Activity notices = MessageHistroyTest.page(screen, "receive_schoolMessage");
        // The receiver object is captured before destroy, so the test can show that this exact
        // object is no longer registered for MESSAGE_RECEIVED_ACTION afterwards.
        Object receiver = ReflectionHelpers.getField(screen, "mMessageReceiver");
        controller.pause().stop().destroy();
        assertTrue(notices.isDestroyed());
        assertFalse(shadowOf(screen.getApplication())
                .getReceiversForIntent(new Intent(MainTabActivity.MESSAGE_RECEIVED_ACTION)).contains(receiver));
    }

    @Test
    public void menuItemsOpenTheirScreensAndAdminsCannotSendHomework() throws Exception {
        MainTabActivity screen = mainScreen("zhangwei");
        assertEquals("[发送: 发作业 发通知, 更多: 张伟 意见反馈 检查更新 关于我们 注销]", titles(screen));
        String[][] opens = { { "发作业", ".activity.AssignHomework" }, { "发通知", ".activity.MessageHistroy" },
                { "意见反馈", ".activity.FeedBackActivity" }, { "关于我们", ".activity.AboutActivity" } };
        for (String[] item : opens) {
            pick(screen, item[0]);
            // The item's title is passed as the assert message, so a failure names the menu item.
            assertEquals(item[0], item[1], startedScreen(screen));
        }
        // The item titled with the user's own name opens no screen.
        pick(screen, "张伟");
        assertNull(startedScreen(screen));

        MainTabActivity admin = mainScreen("zhaomin");
        // The admin's send menu lacks 发作业, and that missing item is how the test shows admins
        // cannot send homework.
        assertEquals("[发送: 发通知, 更多: 赵敏 意见反馈 检查更新 关于我们 注销]", titles(admin));
    }

    @Test
    public void aboutScreenShowsTheInstalledVersion() throws Exception {
        MainTabActivity screen = mainScreen("zhangwei");
        pick(screen, "关于我们");
        AboutActivity about = (AboutActivity) open(shadowOf(screen).getNextStartedActivity()).get();
        assertEquals("版本：1.0", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
    }

    @Test
    public void sameVersionIsReportedOnlyWhenTheUserAsks() throws Exception {
        MainTabActivity screen = mainScreen("zhangwei");
        pick(screen, "检查更新");
        dialogSaying("当前已是最新版本！");
        assertNull(shown("发现新版本，现在更新吗？"));
    }

    @Test
    public void newerVersionIsOfferedAtStartAndByMenuAndDownloadedForTheInstaller() throws Exception {
        // The stub files are copied into a temporary folder, and the app version in the data is
        // raised from 1 to 2 so the running app sees a newer release. The replace depends on the
        // exact text app: 1 |.
        Path dir = Files.createTempDirectory("school");
        for (String name : new String[] { "teacher-app.apk", "notice-photo.png" }) {
            Files.copy(new File("stubs", name).toPath(), dir.resolve(name));
        }
        String data = new String(Files.readAllBytes(new File("stubs/school-data.txt").toPath()), "UTF-8");
        Files.write(dir.resolve("school-data.txt"), data.replace("app: 1 |", "app: 2 |").getBytes("UTF-8"));
        // The old server is stopped and a new one started on the changed data with port 0. Its
        // real port is then read back with port() and set as the proxy port that the app's HTTP
        // calls use.
        server.stop();
        server = SchoolServer.start(dir.resolve("school-data.txt").toString(), 0);
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        // Storage is marked mounted before any screen starts, so a storage check during the
        // download finds it available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        // at start: download or exit
        MainTabActivity refused = mainScreen("zhangwei");
        AlertDialog offer = dialogSaying("发现新版本，现在更新吗？");
        assertEquals("退出", offer.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // At start the negative button reads 退出 and finishes the screen, leaving no way past the
        // offer except downloading.
        press(offer, AlertDialog.BUTTON_NEGATIVE);
        assertTrue(refused.isFinishing());

        final MainTabActivity screen = mainScreen("zhangwei");
        press(dialogSaying("发现新版本，现在更新吗？"), AlertDialog.BUTTON_POSITIVE);
        // A one-element array lets the anonymous Callable hand back the intent it found, because
        // captured locals must be final.
        final Intent[] install = new Intent[1];
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                install[0] = shadowOf(screen).getNextStartedActivity();
                return install[0] != null;
            }
        });
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The install intent must point at Const.UPDATEFILE, and that file must hold exactly the
        // bytes of the served apk.
        assertEquals(Const.UPDATEFILE, install[0].getData().getPath());
        assertArrayEquals(Files.readAllBytes(dir.resolve("teacher-app.apk")),
                Files.readAllBytes(new File(Const.UPDATEFILE).toPath()));

        // by menu: download or later
        pick(screen, "检查更新");
        AlertDialog later = dialogSaying("发现新版本，现在更新吗？");
        // Asked from the menu, the same offer's negative button reads 下次再说 instead of exit.
        assertEquals("下次再说", later.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
    }
}
