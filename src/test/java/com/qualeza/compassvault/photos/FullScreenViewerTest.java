/*
 * Robolectric tests cover the full-screen pager for locked photos: browsing, rotating, the
 * slideshow, and unhiding, deleting and sharing the current photo. open() writes three locked
 * images x, y and z into a Trips folder under root, sets AppUtils.folderPath, and starts the
 * viewer with the tapped position and folder path as extras. It then waits until the pager has an
 * adapter. Sharing leaves an unlocked copy in the folder, and destroying the screen must lock it
 * again.
 */
package com.qualeza.compassvault.photos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.qualeza.compassvault.Image.FullScreenImageActivity;
import com.qualeza.compassvault.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import utils.AppUtils;
import utils.PrefsStore;

public class FullScreenViewerTest extends PhotoTestBase {
    /**
     * Set by open() and used by the file checks.
     */
    File trips;

    ActivityController<FullScreenImageActivity> open(int position) throws Exception {
        trips = new File(root, "Trips");
        image(trips, "x.jpg.lock", 1);
        image(trips, "y.jpg.lock", 2);
        image(trips, "z.jpg.lock", 3);
        AppUtils.folderPath = trips.getPath();
        ActivityController<FullScreenImageActivity> c = Robolectric.buildActivity(FullScreenImageActivity.class,
                new Intent().putExtra("position", position).putExtra("path", trips.getPath())).setup();
        // The pager's adapter is set after start-up, so the test waits until it exists.
        waitFor("pages", () -> pager(c.get()).getAdapter() != null);
        return c;
    }

    static ViewPager pager(FullScreenImageActivity a) {
        return a.findViewById(R.id.viewpagerImageSlide);
    }

    /**
     * Opens the viewer's own menu view, clicks the item, then runs posted work so the action has
     * taken effect.
     */
    static void menu(FullScreenImageActivity a, int id) {
        a.findViewById(R.id.ivActivityImagePreviewMenu).performClick();
        a.findViewById(id).performClick();
        idle();
    }

    /** Picks item of the single-choice dialog the menu item opens and presses ok. */
    static void pick(FullScreenImageActivity a, int menuId, int item) {
        // Opens the dialog from the options menu, picks the item by index and confirms with OK.
        shadowOf(a).clickMenuItem(menuId);
        AlertDialog d = dialog();
        choose(d, item);
        press(d, AlertDialog.BUTTON_POSITIVE);
    }

    @Test
    public void opensOnTheTappedPhotoBrowsesAndRotates() throws Exception {
        FullScreenImageActivity a = open(1).get();
        assertEquals(1, pager(a).getCurrentItem());
        // The title shows the file name without its .lock ending.
        assertEquals("y.jpg", title(a));
        a.findViewById(R.id.ivActivityImagePreviewRight).performClick();
        assertEquals("z.jpg", title(a));
        a.findViewById(R.id.ivActivityImagePreviewLeft).performClick();
        // Two presses go from z at position 2 back to x at 0.
        a.findViewById(R.id.ivActivityImagePreviewLeft).performClick();
        assertEquals("x.jpg", title(a));

        menu(a, R.id.tvFullImageMenuRotate);
        menu(a, R.id.tvFullImageMenuRotate);
        // Two rotations give 180 degrees on the visible page, so each one turns by 90; each choice
        // also closes the menu.
        assertEquals(180f, currentPage(a).getRotation(), 0);
        assertFalse(a.findViewById(R.id.llFullImageMenus).isShown());
    }

    static View currentPage(FullScreenImageActivity a) {
        ViewPager p = pager(a);
        // Measuring and laying the pager out at 1000 by 1000 gives its children positions; the
        // current page is the child whose left edge equals the scroll offset. For example, item 0
        // has left 0 when scrollX is 0. The method returns null if no child matches.
        int exactly = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY);
        p.measure(exactly, exactly);
        p.layout(0, 0, 1000, 1000);
        View page = null;
        for (int i = 0; i < p.getChildCount(); i++) {
            if (p.getChildAt(i).getLeft() == p.getScrollX()) page = p.getChildAt(i);
        }
        return page;
    }

    @Test
    public void slideshowUsesTheKeptTransitionAndDurationAndStopsOnTheLastPhoto() throws Exception {
        FullScreenImageActivity a = open(0).get();
        // Transition choice 3 and duration choice 1 are kept in PrefsStore as these same indexes.
        pick(a, R.id.menuFullImageAnimation, 3);
        pick(a, R.id.menuFullImageDuration, 1);
        PrefsStore prefs = PrefsStore.getInstance(a);
        assertEquals(3, prefs.getInt(PrefsStore.KEY_TRANSITION, -1));
        assertEquals(1, prefs.getInt(PrefsStore.KEY_DURATION, -1));

        a.findViewById(R.id.ivActivityImagePreviewPlay).performClick();
        // The toolbar is hidden while the slideshow plays.
        assertFalse(a.findViewById(R.id.toolbar).isShown());
        // With duration choice 1, the first page change comes after 3.9 s but by 4.1 s. Eight more
        // seconds reach the last page, where the slideshow stops and the toolbar comes back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3900));
        assertEquals(0, pager(a).getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(1, pager(a).getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertEquals(2, pager(a).getCurrentItem());
        assertTrue(a.findViewById(R.id.toolbar).isShown());

        a.findViewById(R.id.ivActivityImagePreviewPlay).performClick();
        // Play on the last photo only shows a toast.
        assertEquals("last image", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unhideDeleteAndShareTheCurrentPhoto() throws Exception {
        ActivityController<FullScreenImageActivity> c = open(0);
        FullScreenImageActivity a = c.get();
        menu(a, R.id.tvFullImageMenuShare);
        Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Sharing leaves an unlocked x.jpg in the folder.
        assertTrue(new File(trips, "x.jpg").exists());

        menu(a, R.id.tvFullImageMenuUnhide);
        AlertDialog unhide = dialog();
        // The unhide dialog proposes a folder named like the vault folder under sd.
        assertEquals(new File(sd, "Trips").getPath(), text(unhide.findViewById(R.id.edtEdittextDialogFolderPath)));
        press(unhide, AlertDialog.BUTTON_POSITIVE);
        assertTrue(new File(sd, "Trips/x.jpg").exists());
        // Unhiding moves the photo out; neither its locked nor its unlocked form is left, the
        // pager drops to two pages and shows y.
        assertFalse(new File(trips, "x.jpg.lock").exists() || new File(trips, "x.jpg").exists());
        assertEquals(2, pager(a).getAdapter().getCount());
        assertEquals("y.jpg", title(a));

        menu(a, R.id.tvFullImageMenuShare);
        // y is shared before it is deleted, so the delete happens while its unlocked copy exists.
        menu(a, R.id.tvFullImageMenuDelete);
        AlertDialog confirm = dialog();
        assertEquals("sure want to delete?", message(confirm));
        press(confirm, AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, pager(a).getAdapter().getCount());
        assertEquals("z.jpg", title(a));
        // After the delete, one page is left, showing z, and y's locked file is gone.
        assertFalse(new File(trips, "y.jpg.lock").exists());

        menu(a, R.id.tvFullImageMenuShare);
        assertTrue(new File(trips, "z.jpg").exists());
        // Destroying the screen turns the shared z back into its locked file.
        c.destroy();
        assertTrue(new File(trips, "z.jpg.lock").exists());
    }
}
