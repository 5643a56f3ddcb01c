/*
 * Tests assigning homework in the editor against the stub server. The helpers click an editor
 * button and wait for its choice dialog or toast, tick items and confirm, type the title and
 * content, and add a photo through a gallery pick that the test answers itself. The tests then
 * check the toasts, the static classId list, the upload progress and the rows the homework list
 * shows afterwards. The last test swaps in a server that refuses every request, to see which
 * request stops the sending.
 */
package com.rentavel.teacher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.rentavel.teacher.activity.AssignHomeworkTest.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.rentavel.teacher.R;
import com.rentavel.teacher.StubServerCase;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

/** Job 14: assigning homework in HomeWorkEditor, through the stub server. */
public class HomeWorkEditorTest extends StubServerCase {

    static HomeWorkEditor openEditor() throws Exception {
        logIn("zhangwei", "123456");
        return StubServerCase.<HomeWorkEditor>open(
                new Intent(RuntimeEnvironment.getApplication(), HomeWorkEditor.class)).get();
    }

    /** Clicks a button of the editor and waits for the choice dialog or the message it brings. */
    static AlertDialog click(Activity editor, int id) throws Exception {
        // Remembered so that only a dialog shown after the click ends the wait.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        ShadowToast.reset();
        editor.findViewById(id).performClick();
        // Reads as toast || (new dialog && not a ProgressDialog); ProgressDialog is an
        // AlertDialog, so without the second check a loading dialog would end the wait too early.
        waitUntil(() -> ShadowToast.getLatestToast() != null || ShadowAlertDialog.getLatestAlertDialog() != before
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        // After a toast, this can still be the dialog from before the click; the callers then
        // ignore it.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Ticks items of a choice dialog and confirms it. */
    static void choose(AlertDialog dialog, int... items) {
        ListView lv = dialog.getListView();
        for (int i : items) {
            // The clicked view is child i, which matches item i only while the list starts at its
            // first item.
            lv.performItemClick(lv.getChildAt(i), i, i);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the OK button's handler posted, so the editor's labels are updated before the
        // caller reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void write(Activity a, String title, String content) {
        ((EditText) a.findViewById(R.id.editor_title)).setText(title);
        ((EditText) a.findViewById(R.id.editor_content)).setText(content);
    }

    /** Adds a photo: the add cell, "从相册选择", the picked file. */
    static void addPhoto(HomeWorkEditor editor) throws Exception {
        File photo = File.createTempFile("homework", ".png");
        // A new temp copy for each call, so the stub image itself is never handed to the app.
        Files.copy(new File("stubs/notice-photo.png").toPath(), photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
        GridView grid = (GridView) editor.findViewById(R.id.editor_images);
        // The add cell is always the grid's last: with no photo the count is 1 and it sits at 0,
        // and after one photo it sits at 1.
        int add = grid.getAdapter().getCount() - 1;
        grid.performItemClick(null, add, add);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    /** Sends and waits for the message that ends the sending. */
    static String send(HomeWorkEditor editor) throws Exception {
        ShadowToast.reset();
        editor.findViewById(R.id.editor_send).performClick();
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void assignedHomeworkWithAPhotoGoesToEachChosenClassAndShowsInTheList() throws Exception {
        logIn("zhangwei", "123456");
        AssignHomework before = AssignHomeworkTest.openList(1);
        before.findViewById(R.id.activity_assignhomework_editor).performClick();
        HomeWorkEditor editor = (HomeWorkEditor) open(shadowOf(before).getNextStartedActivity()).get();
        choose(click(editor, R.id.homeworkeditor_subject), 1);
        choose(click(editor, R.id.homeworkeditor_grade), 0);
        choose(click(editor, R.id.homeworkeditor_class), 0, 1);
        View w = editor.getWindow().getDecorView();
        // Two ticked classes show as 多班.
        assertEquals("数学 一年级 多班", text(w, R.id.homeworkeditor_subject) + " "
                + text(w, R.id.homeworkeditor_grade) + " " + text(w, R.id.homeworkeditor_class));
        write(editor, "口算练习", "完成口算卡第3页");
        addPhoto(editor);
        assertEquals("发送作业成功", send(editor));
        assertTrue(editor.isFinishing());
        // The determinate ProgressDialog belongs to the upload, and the last one found must have
        // reached 100.
        int uploaded = -1;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof ProgressDialog && !((ProgressDialog) d).isIndeterminate()) {
                uploaded = ((ProgressDialog) d).getProgress();
            }
        }
        assertEquals(100, uploaded);

        // One sample homework plus one for each chosen class gives 3 rows.
        ListView lv = AssignHomeworkTest.listView(AssignHomeworkTest.openList(3));
        for (int row = 1; row <= 2; row++) {
            View v = lv.getAdapter().getView(row, null, lv);
            // Row 1 shows 2班 and row 2 shows 1班: one homework for each ticked class.
            assertEquals("数学 口算练习 一年级 " + (row == 1 ? "2班" : "1班"), text(v, R.id.adapter_assignhomework_subject)
                    + " " + text(v, R.id.adapter_assignhomework_readTimes) + " "
                    + text(v, R.id.adapter_assignhomework_gradeId) + " " + text(v, R.id.adapter_assignhomework_classId));
            assertEquals(R.drawable.action_homework_his,
                    shadowOf(((ImageView) v.findViewById(R.id.item_img)).getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void missingChoicesAndTextsAreRefusedAndTheClassDialogTakesOneSeveralOrTheTeachersOwn() throws Exception {
        HomeWorkEditor editor = openEditor();
        write(editor, "口算", "练习");
        // The checks run in the order subject, grade, class, title, content, so each send reports
        // the first thing still missing.
        assertEquals("请选择科目", send(editor));
        choose(click(editor, R.id.homeworkeditor_subject), 0);
        assertEquals("请选择年级", send(editor));
        // The class dialog does not open before a grade is chosen; only the toast comes.
        click(editor, R.id.homeworkeditor_class);
        assertEquals("请先选择年级", ShadowToast.getTextOfLatestToast());
        choose(click(editor, R.id.homeworkeditor_grade), 0);
        assertEquals("请选择班级", send(editor));

        AlertDialog classes = click(editor, R.id.homeworkeditor_class);
        // Grade 0 offers two classes, with ids 101 and 102 as the classId checks show.
        assertEquals(2, classes.getListView().getAdapter().getCount());
        choose(classes, 1);
        assertEquals("2班", text(editor.getWindow().getDecorView(), R.id.homeworkeditor_class));
        assertEquals("[102]", HomeWorkEditor.classId.toString());
        choose(click(editor, R.id.homeworkeditor_class), 0, 1);
        assertEquals("[101, 102]", HomeWorkEditor.classId.toString());
        // nothing ticked: the class teacher's own class
        choose(click(editor, R.id.homeworkeditor_class));
        assertEquals("[101]", HomeWorkEditor.classId.toString());

        write(editor, "  ", "练习");
        // A title of two spaces counts as empty.
        assertEquals("标题不能为空", send(editor));
        write(editor, "口算", "");
        assertEquals("内容不能为空", send(editor));
        // another grade drops the classes chosen
        choose(click(editor, R.id.homeworkeditor_grade), 1);
        assertEquals("[]", HomeWorkEditor.classId.toString());
    }

    @Test
    public void failedUploadStopsTheAssignAndFailuresSayWhy() throws Exception {
        HomeWorkEditor editor = openEditor();
        choose(click(editor, R.id.homeworkeditor_subject), 0);
        choose(click(editor, R.id.homeworkeditor_grade), 0);
        choose(click(editor, R.id.homeworkeditor_class), 0);
        write(editor, "口算", "练习");
        addPhoto(editor);

        // a server that refuses every request
        List<String> asked = new ArrayList<String>();
        HttpServer refusing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path gets a 200 with code 1, so requests connect but every answer is a refusal;
        // each path is recorded in asked.
        refusing.createContext("/", ex -> {
            asked.add(ex.getRequestURI().getPath());
            byte[] body = "{\"code\":1,\"message\":\"refused\",\"result\":[]}".getBytes("UTF-8");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        refusing.start();
        System.setProperty("http.proxyPort", String.valueOf(refusing.getAddress().getPort()));
        try {
            assertEquals("返回数据出错，请与系统管理员联系", send(editor));
            // The photo upload is the only request made: its refusal stops the sending before the
            // assign.
            assertEquals("[/monitor_child/upload/rest/image]", asked.toString());
            // The photo is kept: its cell plus the add cell.
            assertEquals(2, ((GridView) editor.findViewById(R.id.editor_images)).getAdapter().getCount());

            // without the photo the assign itself is refused
            ((GridView) editor.findViewById(R.id.editor_images)).performItemClick(null, 0, 0);
            // Confirming the dialog that the photo cell opens removes the photo, so the next send
            // goes straight to the assign.
            choose(ShadowAlertDialog.getLatestAlertDialog());
            assertEquals("返回数据出错，请与系统管理员联系", send(editor));
            // asked.get(1): the second request, after the upload, is the assign.
            assertEquals("/school_api/rest/homework/assign.json", asked.get(1));

            // an answer without grades: the grade dialog's OK says so, as the subject dialog's does
            choose(click(editor, R.id.homeworkeditor_grade));
            assertEquals("没有获取到数据", ShadowToast.getTextOfLatestToast());
        } finally {
            refusing.stop(0);
        }

        // The proxy still names the refusing server's port, now closed, and the stub server is
        // stopped too, so every request fails to connect.
        server.stop();
        assertEquals("没有获取到数据,请稍后重试!", send(editor));
        click(editor, R.id.homeworkeditor_subject);
        assertEquals("获取服务器数据失败,请稍候重试!", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
    }
}
