package com.rentavel.teacher.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The six-photo limit of the editors' photo grid, with its "add" slot. */
@RunWith(RobolectricTestRunner.class)
public class ThumbnailContainerTest {
    private final ThumbnailContainer container = ThumbnailContainer.getInstatnce();

    @Before
    public void empty() {
        container.clear();
    }

    @Test
    public void sixthPhotoTakesTheAddSlotAndASeventhIsDropped() {
        for (int i = 1; i <= 5; i++) {
            container.add("/sdcard/p" + i + ".jpg");
        }
        assertEquals(5, container.validSize());
        assertEquals(Integer.valueOf(1), container.getAllowAddSize());

        container.add("/sdcard/p6.jpg");
        assertFalse(ThumbnailContainer.allowAdd());
        assertEquals(6, container.validSize());

        container.add("/sdcard/p7.jpg");
        assertEquals(6, container.validSize());
        assertFalse(ThumbnailContainer.getSelectImage().contains("/sdcard/p7.jpg"));

        container.remove("file:///sdcard/p6.jpg");
        assertTrue(ThumbnailContainer.allowAdd());
        assertEquals(5, container.validSize());
        String[] shown = container.getSelectImages();
        assertEquals("file:///sdcard/p1.jpg", shown[0]);
        assertEquals("add", shown[5]);
    }
}
