/*
 * Drives the teacher-notice editor through its screens against a local school server, then asks
 * that server directly what it stored. The helpers are steps the tests chain: open the editor,
 * fill receivers in the picker and confirm, write, add photos, send and read the toast. Under
 * Robolectric a closed picker or gallery does not answer the editor by itself, so confirm and
 * addPhoto pass the result in. Server checks log in afresh through the app's own HttpUtils.
 */
package com.rentavel.teacher.activity;

import static com.rentavel.teacher.activity.MessageHistroyTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.rentavel.teacher.R;
import com.rentavel.teacher.StubServerCase;
import com.rentavel.teacher.entity.TeacherPhone;
import com.rentavel.teacher.utils.CommonUtil;
import com.rentavel.teacher.utils.HttpUtils;
import com.rentavel.teacher.utils.ShareData;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/** Job 11: a notice to teachers; the editor's and the picker's rules. */
public class SendTeachersMessageTest extends StubServerCase {

    /** The main screen once its school phone book page has filled the SQLite table. */
    static MainTabActivity mainWithPhoneBooks(String user) throws Exception {
        MainTabActivity main = mainScreen(user);
        // Picking teachers reads the local table, so the tests wait for this list's adapter
        // instead of racing the page's load.
        waitUntil(() -> ((ListView) page(main, "schoolPhone").findViewById(R.id.country_lvcountry)).getAdapter() != null);
        return main;
    }

    /** The editor's last grid cell ("add"), then a photo from the gallery. */
    static void addPhoto(Activity editor) {
        GridView grid = (GridView) editor.findViewById(R.id.editor_images);
        // While fewer than six photos are in, the add cell is the grid's last, so index count - 1
        // opens the source dialog; the third test shows six photos leave no add cell.
        grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Uri photo = Uri.fromFile(new File("stubs/notice-photo.png").getAbsoluteFile());
        // receiveResult looks up the request code under which that intent was started, so the
        // editor's result handler runs as if the gallery had answered with this file.
        shadowOf(editor).receiveResult(started(editor), Activity.RESULT_OK, new Intent().setData(photo));
    }

    static void write(Activity editor, String title, String content) {
        ((EditText) editor.findViewById(R.id.editor_title)).setText(title);
        ((EditText) editor.findViewById(R.id.editor_content)).setText(content);
    }

    static void send(Activity editor, String toast) throws Exception {
        // Cleared first so toastIs judges the toast this click shows, not one left from an earlier
        // step.
        ShadowToast.reset();
        editor.findViewById(R.id.editor_send).performClick();
        toastIs(toast);
    }

    static Activity pick(Activity editor, int receiver) throws Exception {
        editor.findViewById(receiver).performClick();
        return open(started(editor)).get();
    }

    /** The picker's confirm button; once it closes, the editor gets its answer. */
    static void confirm(Activity editor, Activity dialog) {
        dialog.findViewById(R.id.dialogActivity_sure).performClick();
        if (dialog.isFinishing()) {
            // A picker still open delivers nothing and the editor keeps its receivers; a closed
            // one's code and data reach the editor as the picker set them.
            shadowOf(editor).receiveResult(dialog.getIntent(), shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        }
    }

    /** The server's answer to a request asked the way the app asks. */
    static String ask(String route, String... kv) throws Exception {
        HashMap<String, String> map = new HashMap<String, String>();
        // Arguments alternate key then value; an odd count makes kv[i + 1] run off the end.
        for (int i = 0; i < kv.length; i += 2) {
            map.put(kv[i], kv[i + 1]);
        }
        return CommonUtil.convertStreamToString(HttpUtils.doPost("http://api.example/pis/rest/" + route, map));
    }

    static String ukey(String user) throws Exception {
        // The regex swaps the whole one-line body for the captured ukey; a failed login carries an
        // empty ukey, which \w+ does not match, so the body comes back unchanged instead of a key.
        return ask("auth/login.json", "username", user, "password", "123456").replaceAll(".*\"ukey\":\"(\\w+)\".*", "$1");
    }

    static String inbox(String user) throws Exception {
        // Type 1 with target 2 is the teacher's received school notices, newest first and only the
        // first page of ten, since no cp or ps is sent.
        return ask("notice/getList.json", "ukey", ukey(user), "type", "1", "target", "2");
    }

    @Test
    public void picksTeachersAddsAPhotoAndPublishes() throws Exception {
        MainTabActivity main = mainWithPhoneBooks("zhangwei");
        menu(main, "发通知");
        MessageHistroy history = (MessageHistroy) open(started(main)).get();
        menu(history, "编辑");
        Activity editor = open(started(history)).get();
        Activity dialog = pick(editor, R.id.sendteachers_receiver);
        ((EditText) dialog.findViewById(R.id.dialogActivity_clear)).setText("li");
        dialog.findViewById(R.id.dialogActivity_selectAll).performClick();
        confirm(editor, dialog);
        confirm(editor, dialog);
        String names = text(editor, R.id.sendteachers_receiver);
        assertTrue(names, names.equals("李娜,刘洋") || names.equals("刘洋,李娜"));

        write(editor, "期中考试监考安排", "请按监考表到各考场监考。");
        addPhoto(editor);
        send(editor, "发送通知成功");
        assertTrue(editor.isFinishing());
        // The sender's list (target 1) is asked with the ukey the app's own login saved; imageFlag
        // true there shows the photo was uploaded and named in the publish.
        assertTrue(ask("notice/getList.json", "ukey", ShareData.getShareStringData("ukey"), "type", "1", "target", "1")
                .contains("\"title\":\"期中考试监考安排\",\"imageFlag\":true"));
        assertTrue(inbox("lina").contains("期中考试监考安排") && inbox("liuyang").contains("期中考试监考安排"));
        assertFalse(inbox("wangfang").contains("期中考试监考安排"));
    }

    /** The editor as a phone book entry opens it, with these teachers as its receivers. */
    static Activity editorFor(TeacherPhone... to) throws Exception {
        logIn("zhangwei", "123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Send_TeachersMessage.class);
        return open(intent.putParcelableArrayListExtra("selectItem2sendMessage", new ArrayList<TeacherPhone>(Arrays.asList(to)))).get();
    }

    @Test
    public void refusesIncompleteNoticesAndSaysWhenSendingFails() throws Exception {
        send(editorFor(), "请选择接收人");
        // Id 99 is expected to be unknown to the server, so once the editor's own checks pass,
        // publish answers code 1 and the failure toast follows.
        Activity editor = editorFor(new TeacherPhone(99, "调走的老师", "13851000099"));
        send(editor, "标题不能为空");
        // Content of one space counts as empty, so the editor trims before checking.
        write(editor, "教研通知", " ");
        send(editor, "内容不能为空");
        write(editor, "教研通知", "周三教研。");
        send(editor, "发送通知失败,请稍候重试!");
        // With nothing listening the request itself fails, which the editor reports with a
        // different toast from a refusal.
        server.stop();
        send(editor, "没有获取到数据,请稍后重试!");
        assertFalse(editor.isFinishing());
    }

    @Test
    public void takesSixPhotosAtMostAndARefusedUploadStopsThePublish() throws Exception {
        Activity editor = editorFor(new TeacherPhone(2, "李娜", "13851000002"));
        GridView grid = (GridView) editor.findViewById(R.id.editor_images);
        for (int i = 1; i <= 6; i++) {
            addPhoto(editor);
        }
        // Six photos and no add cell: the sixth photo takes its place.
        assertEquals(6, grid.getAdapter().getCount());
        assertTrue(grid.getAdapter().getItem(5).toString().endsWith(".png"));
        grid.performItemClick(null, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The removal runs on the main looper, so idling it lets the adapter update before the
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("add", grid.getAdapter().getItem(5));

        // a server that refuses every upload and notes what it is asked
        List<String> asked = new ArrayList<String>();
        HttpServer refusing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        refusing.createContext("/", ex -> {
            asked.add(ex.getRequestURI().getPath());
            byte[] body = "{\"code\":1,\"message\":\"上传失败\"}".getBytes("UTF-8");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        refusing.start();
        // The app's HTTP goes through the proxy named by this property, so the next requests reach
        // the refusing server instead.
        System.setProperty("http.proxyPort", String.valueOf(refusing.getAddress().getPort()));
        write(editor, "教研通知", "周三教研。");
        send(editor, "发送通知失败,请稍候重试!");
        refusing.stop(0);
        // Only the upload was asked: a refused upload stops the send before the notice is
        // published.
        assertEquals(Arrays.asList("/monitor_child/upload/rest/image"), asked);
        // The photos stay, so the retry below uploads them again.
        assertEquals(6, grid.getAdapter().getCount());

        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        send(editor, "发送通知成功");
        assertTrue(inbox("lina").contains("\"title\":\"教研通知\",\"sender\":1"));
    }

    @Test
    public void pickerSelectsAllOrInvertsAndAnswersOnlyAConfirmedChoice() throws Exception {
        mainWithPhoneBooks("zhangwei");
        Activity editor = open(new Intent(RuntimeEnvironment.getApplication(), Send_TeachersMessage.class)).get();
        Activity dialog = pick(editor, R.id.sendteachers_receiver);
        ListView list = (ListView) dialog.findViewById(R.id.dialogActivity_listName);
        assertEquals(9, list.getAdapter().getCount());
        String counts = "";
        // Counts after each click: select all gives 9, again clears to 0, the first row's box
        // gives 1, invert gives 8, invert again gives 1.
        for (int button : new int[] { R.id.dialogActivity_selectAll, R.id.dialogActivity_selectAll, 0,
                R.id.dialogActivity_switch, R.id.dialogActivity_switch }) {
            (button == 0 ? list.getAdapter().getView(0, null, list).findViewById(R.id.adapter_student_select)
                    : dialog.findViewById(button)).performClick();
            counts += text(dialog, R.id.dialogActivity_count) + " ";
        }
        assertEquals("9 0 1 8 1 ", counts);
        dialog.findViewById(R.id.dialogActivity_selectAll).performClick();
        confirm(editor, dialog);
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(dialog).getResultCode());
        assertEquals(9, text(editor, R.id.sendteachers_receiver).split(",").length);

        dialog = pick(editor, R.id.sendteachers_receiver);
        assertEquals("9", text(dialog, R.id.dialogActivity_count));
        dialog.findViewById(R.id.dialogActivity_selectAll).performClick();
        confirm(editor, dialog);
        // From nine already chosen, select all cleared them; confirming none answers
        // RESULT_CANCELED and the editor keeps its nine.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(dialog).getResultCode());
        assertEquals(9, text(editor, R.id.sendteachers_receiver).split(",").length);
    }
}
