/*
 * Opens the large-image screen with server URLs and their local paths as extras, waits until it
 * either finishes or attaches its pager adapter, then reads each page's bitmap width through
 * reflection on ViewPagerAdapter's private page list. Widths tell pictures apart: the assertions
 * expect 96 for the fetched photo and 48 for the placeholder.
 */
package com.rentavel.teacher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.rentavel.teacher.R;
import com.rentavel.teacher.StubServerCase;
import com.rentavel.teacher.utils.BitmapUtils;
import com.rentavel.teacher.utils.Const;
import com.rentavel.teacher.utils.IOUtils;
import com.rentavel.teacher.widgets.ViewPagerAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;

/** Job 17: the large images of a notice from the server, one page each. */
public class ShowLargeImageActivityTest extends StubServerCase {

    /** Opens the screen on these large URLs (with the local paths the detail tasks give them). */
    private static ShowLargeImageActivity show(int position, String... urls) throws Exception {
        String[] natives = new String[urls.length];
        for (int i = 0; i < urls.length; i++) {
            natives[i] = IOUtils.largeImage + BitmapUtils.getImageName(urls[i]);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowLargeImageActivity.class)
                .putExtra("largeImageUrl", urls).putExtra("nativeImageUrl", natives)
                .putExtra("position", position);
        // setup runs the activity through create, start and resume, which starts the fetching.
        final ShowLargeImageActivity screen = Robolectric.buildActivity(ShowLargeImageActivity.class, intent)
                .setup().get();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Either outcome ends the wait; finishing alone covers the empty case, where no
                // adapter is ever set.
                return screen.isFinishing() || pager(screen).getAdapter() != null;
            }
        });
        return screen;
    }

    private static ViewPager pager(ShowLargeImageActivity screen) {
        return (ViewPager) screen.findViewById(R.id.showlargeimage_pager);
    }

    /** The width of each page's bitmap, in page order. */
    @SuppressWarnings("unchecked")
    private static String widths(ShowLargeImageActivity screen) throws Exception {
        // The page list is private, so renaming that field breaks this helper.
        Field f = ViewPagerAdapter.class.getDeclaredField("mListViews");
        f.setAccessible(true);
        StringBuilder sb = new StringBuilder();
        for (View page : (List<View>) f.get(pager(screen).getAdapter())) {
            // Every page must be an ImageView holding a BitmapDrawable, the placeholder included,
            // or the cast fails.
            sb.append(((BitmapDrawable) ((ImageView) page).getDrawable()).getBitmap().getWidth()).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void noticeImagesAreFetchedSavedAndShownFromTheTappedOne() throws Exception {
        String url = Const.MAIN_HOST + "/school_pis/rest/image/notice-photo.png";
        // The same URL twice, opened at position 1, so the second page must be current.
        ShowLargeImageActivity screen = show(1, url, url);
        assertEquals(1, pager(screen).getCurrentItem());
        assertEquals("96 96", widths(screen));
        assertTrue(new File(IOUtils.largeImage + "notice-photo.png").isFile());
    }

    @Test
    public void aFailedImageGetsThePlaceholderAndNoImagesAtAllCloseWithAToast() throws Exception {
        String base = Const.MAIN_HOST + "/school_pis/rest/image/";
        // The first image is missing, so it gets the placeholder while the second still loads and
        // the screen stays open.
        ShowLargeImageActivity screen = show(0, base + "no-such-photo.png", base + "notice-photo.png");
        assertFalse(screen.isFinishing());
        assertEquals("48 96", widths(screen));

        server.stop();
        // With the server stopped the fetch fails, and the one page still gets the placeholder.
        assertEquals("48", widths(show(0, base + "also-missing.png")));

        // No URLs at all: the screen closes itself with a toast.
        screen = show(0);
        assertTrue(screen.isFinishing());
        assertEquals("请检查网络，服务器返回大图失败", ShadowToast.getTextOfLatestToast());
    }
}
