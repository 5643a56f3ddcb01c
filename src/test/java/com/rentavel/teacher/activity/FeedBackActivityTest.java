/*
 * Tests the feedback screen reached from the main screen's menu. Text is typed and sent, and the
 * wait ends at the screen's toast. What reached the stub server is then read from the server's
 * private feedback list.
 */
package com.rentavel.teacher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.rentavel.teacher.R;
import com.rentavel.teacher.StubServerCase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.SchoolServer;

/** Job 7: feedback from the main screen's menu through the stub server. */
public class FeedBackActivityTest extends StubServerCase {

    static FeedBackActivity feedbackScreen() throws Exception {
        MainTabActivity main = mainScreen("zhangwei");
        // Picks 意见反馈 on the main screen, then opens the screen that the pick started.
        MainTabActivityTest.pick(main, "意见反馈");
        return (FeedBackActivity) open(shadowOf(main).getNextStartedActivity()).get();
    }

    static void send(final FeedBackActivity screen, String text) throws Exception {
        ShadowToast.reset();
        ((EditText) screen.findViewById(R.id.et_feed)).setText(text);
        screen.findViewById(R.id.btn_feed_submit).performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
    }

    @SuppressWarnings("unchecked")
    List<Map<String, Object>> stored() throws Exception {
        // Read by reflection from the server started for this test, so the list holds only this
        // test's feedback.
        Field field = SchoolServer.class.getDeclaredField("feedback");
        field.setAccessible(true);
        return (List<Map<String, Object>>) field.get(server);
    }

    @Test
    public void sentFeedbackIsStoredAndTheAnswerShownBeforeTheScreenCloses() throws Exception {
        FeedBackActivity screen = feedbackScreen();
        send(screen, "  希望增加作业提醒  ");
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        assertEquals(1, stored().size());
        // Stored trimmed: the spaces typed around the text are gone.
        assertEquals("希望增加作业提醒", stored().get(0).get("content"));
        assertEquals("3", stored().get(0).get("type"));
        // assertEquals(Object, Object) compares against a boxed Integer 1, so teacherId must be
        // stored as an Integer, not a Long or a String.
        assertEquals(1, stored().get(0).get("teacherId"));
    }

    @Test
    public void emptyOrUnsentFeedbackKeepsTheScreenOpen() throws Exception {
        FeedBackActivity screen = feedbackScreen();
        send(screen, "   ");
        // Text of only spaces counts as empty and is never sent, as the empty stored() list at the
        // end shows.
        assertEquals("建议反馈不能为空", ShadowToast.getTextOfLatestToast());

        server.stop();
        send(screen, "希望增加作业提醒");
        assertEquals("反馈失败", ShadowToast.getTextOfLatestToast());
        // A failed send leaves the screen open for another try.
        assertFalse(screen.isFinishing());
        assertTrue(stored().isEmpty());
    }
}
