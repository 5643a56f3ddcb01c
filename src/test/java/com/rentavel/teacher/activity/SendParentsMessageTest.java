/*
 * Tests sending a notice to parents, with helpers from the message history and send-teachers
 * tests. The first test opens the main screen with both phone books loaded, goes through the menu
 * to the sent notices, opens the parents tab's edit item, changes the receivers in the pick
 * dialog, writes a title and text, adds a photo and sends; it then reads the sent list from the
 * server to find the notice with a photo and without the removed student. The second test logs one
 * teacher out and another in with the server down, and checks that the receiver dialog toasts a
 * failure and closes rather than offering the earlier teacher's students.
 */
package com.rentavel.teacher.activity;

import static com.rentavel.teacher.activity.MessageHistroyTest.*;
import static com.rentavel.teacher.activity.SendTeachersMessageTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.rentavel.teacher.R;
import com.rentavel.teacher.StubServerCase;
import com.rentavel.teacher.utils.ShareData;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 12: a notice to parents, from the sent parents notices' edit item. */
public class SendParentsMessageTest extends StubServerCase {

    @Test
    public void picksStudentsAddsAPhotoAndPublishes() throws Exception {
        MainTabActivity main = mainWithPhoneBooks("zhangwei");
        menu(main, "发通知");
        MessageHistroy history = (MessageHistroy) open(started(main)).get();
        // Tab index 1 holds the sent parents notices, whose edit item opens the editor.
        history.getSupportActionBar().selectTab(history.getSupportActionBar().getTabAt(1));
        menu(history, "编辑");
        Activity editor = open(started(history)).get();

        Activity dialog = pick(editor, R.id.sendparents_receiver);
        ListView list = (ListView) dialog.findViewById(R.id.dialogActivity_listName);
        View wang = list.getAdapter().getView(2, null, list); // 陈, 李, 王, 赵
        assertEquals("王小红", ((TextView) wang.findViewById(R.id.adapter_student_name)).getText().toString());
        // After the student's box and then the dialog's switch are clicked, the confirmed
        // receivers are three names without that student.
        wang.findViewById(R.id.adapter_student_select).performClick();
        dialog.findViewById(R.id.dialogActivity_switch).performClick();
        confirm(editor, dialog);
        // The receiver field shows the chosen names joined by commas.
        String names = text(editor, R.id.sendparents_receiver);
        assertTrue(names, names.split(",").length == 3 && !names.contains("王小红"));

        write(editor, "家长会通知", "本周六上午9点在一年级1班教室召开家长会。");
        addPhoto(editor);
        send(editor, "发送通知成功");
        assertTrue(editor.isFinishing());
        // The sent list is read with the ukey the app stored at login.
        String sent = ask("notice/getList.json", "ukey", ShareData.getShareStringData("ukey"), "type", "2", "target", "1");
        // The pattern needs the title followed by a true image flag, and a receivedName array in
        // which no name has the removed student's surname.
        assertTrue(sent, sent.matches(".*\"title\":\"家长会通知\",\"imageFlag\":true,[^]]*\"receivedName\":\\[[^]王]*\\].*"));
    }

    @Test
    public void theNextTeacherToLogInIsNotOfferedTheStudentsLoadedForTheOneBefore() throws Exception {
        MainTabActivity main = SchoolPhoneTest.mainScreen("zhangwei", true);
        SchoolPhoneTest.page(main, "parentsPhone", 3);
        // Logging out goes through the menu item and the confirm dialog's positive button.
        MainTabActivityTest.pick(main, "注销");
        MainTabActivityTest.press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        // lina logs in on the same phone, and the server is gone before her phone books load
        Intent next = logIn("lina", "123456");
        // The server stops before the main screen opens, so nothing loads for the new teacher
        // while the earlier teacher's students are still cached.
        server.stop();
        open(next);
        Activity editor = open(new Intent(RuntimeEnvironment.getApplication(), Send_ParentsMessage.class)).get();
        Activity dialog = pick(editor, R.id.sendparents_receiver);
        // The dialog must toast the failure and finish instead of listing the cached students.
        assertTrue(ShadowToast.showedToast("获取数据失败,请重试"));
        assertTrue(dialog.isFinishing());
    }
}
