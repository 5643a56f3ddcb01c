/*
 * Opens screens that no app flow reaches, each with the extras its code reads, and checks their
 * labels and the dial intents their taps start. It needs no stub server: each screen is built with
 * Robolectric from an explicit intent, the options menu is created on a PopupMenu's menu, and taps
 * are checked through the next started activity.
 */
package com.rentavel.teacher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.rentavel.teacher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 18: the screens that no flow opens, each opened the way its code expects. */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

    private static <T extends Activity> T open(Class<T> screen, Intent extras) {
        // setClass makes the caller's intent explicit for the screen, so the given extras arrive
        // as the activity's start intent. The intent passed in is changed in place.
        return Robolectric.buildActivity(screen, extras.setClass(RuntimeEnvironment.getApplication(), screen))
                .setup().get();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Taps a view and answers the number the dialer was opened with. */
    private static String dialed(Activity screen, int id) {
        screen.findViewById(id).performClick();
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // getSchemeSpecificPart drops the scheme and its colon, leaving only the dialed number.
        return dial.getData().getSchemeSpecificPart();
    }

    @Test
    public void optionMenuOpensHomeworkAndShowsTheOtherLabels() {
        OptionActivity option = open(OptionActivity.class, new Intent());
        // A PopupMenu provides a real Menu for onCreateOptionsMenu to fill without an action bar
        // or window panel.
        Menu menu = new PopupMenu(option, option.findViewById(android.R.id.content)).getMenu();
        option.onCreateOptionsMenu(menu);
        // Five items are expected: homework plus the four that are checked below for a toast.
        assertEquals(5, menu.size());

        option.onOptionsItemSelected(menu.findItem(R.id.menu_homework));
        assertEquals(AssignHomework.class.getName(),
                shadowOf(option).getNextStartedActivity().getComponent().getClassName());
        int[] others = { R.id.menu_msg, R.id.menu_suggestions, R.id.menu_about, R.id.menu_logout };
        for (int id : others) {
            option.onOptionsItemSelected(menu.findItem(id));
            // Each of the other four items only shows its own title as a toast, and the null check
            // after the loop shows none of them started a screen.
            assertEquals(menu.findItem(id).getTitle(), ShadowToast.getTextOfLatestToast());
        }
        assertNull(shadowOf(option).getNextStartedActivity());
    }

    @Test
    public void editorDialogShowsBothNumbersAndDialsTheTappedOne() {
        EditorDialog dialog = open(EditorDialog.class,
                new Intent().putExtra("phone1", "13851000001").putExtra("phone2", "025-84001234"));
        assertEquals("13851000001", text(dialog, R.id.custom_dialog_editor_call_phone1));
        assertEquals("025-84001234", text(dialog, R.id.custom_dialog_editor_call_phone2));
        // The middle view dials phone1 and the bottom view dials phone2, the same numbers the two
        // labels show.
        assertEquals("13851000001", dialed(dialog, R.id.custom_dialog_editor_call_middle));
        assertEquals("025-84001234", dialed(dialog, R.id.custom_dialog_editor_call_buttom));
    }

    @Test
    public void parentsPhoneDetailNamesBothParentsAndDialsEach() {
        ParentsPhoneDetail detail = open(ParentsPhoneDetail.class, new Intent()
                .putExtra("fatherName", "李建国").putExtra("fatherNumber", "13952000101")
                .putExtra("motherName", "刘桂兰").putExtra("motherNumber", "13952000201"));
        // Each label wraps a parent's name in the call prompt 给 … 打电话, and each of the two views
        // dials its own parent's number.
        assertEquals("给李建国打电话", text(detail, R.id.parentsphone_details_fatherName));
        assertEquals("给刘桂兰打电话", text(detail, R.id.parentsphone_details_motherName));
        assertEquals("13952000101", dialed(detail, R.id.parentsphone_details_father));
        assertEquals("13952000201", dialed(detail, R.id.parentsphone_details_mother));
    }
}
