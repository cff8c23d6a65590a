/*
 * Drives the Filters tool of the editor under Robolectric and checks the preview by reading its
 * pixels. Each test opens the editor on a grey ramp, then taps through mask categories, masks,
 * tint toggles, blend modes and seekbars. After every click, back press or drag, the helpers idle
 * the main looper so that posted work has finished before the next assertion. The two masks of the
 * FilterSet singleton carry their chosen asset and colour mapper from one test to the next, so
 * openFilters clears both before each opening. The @After hook destroys whichever controller the
 * test created.
 */
package com.cysatix.ui.fragments;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import alex.bobro.popart.R;

import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cysatix.TestPhotos;
import com.cysatix.entities.MaskFilter;
import com.cysatix.processing.FilterSet;
import com.cysatix.ui.activities.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The Filters tool on a 200x100 grey ramp: its three-tone preview is dark blue at the left, pink in
 * the middle (x 100) and yellow at the right (x 170). A flag mask at size 100 covers the whole
 * preview; Red Circle (0xD50000) is opaque at the centre and over (170, 50), Blue Star (0x1A3CE0) at
 * the centre.
 */
@RunWith(RobolectricTestRunner.class)
public class FilterMaskFragmentTest {

    /**
     * Opaque ARGB values as Bitmap.getPixel returns them. PINK is the unmasked middle tone, and
     * YELLOW is what shows at (170, 50) once the light tint is left out of the mask.
     */
    private static final int PINK = 0xFFE91E63;
    private static final int YELLOW = 0xFFFFEB3B;

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /** Opens the editor on the ramp and its Filters tool. */
    private void openFilters() throws Exception {
        // The filters outlive the activity; start from masks nothing was chosen for.
        for (final MaskFilter mask : new MaskFilter[]{FilterSet.Holder.getInstance().flagsMask,
                FilterSet.Holder.getInstance().geometricMask}) {
            // A null asset path and a null colour mapper mean no mask has been chosen. The first
            // tap in each test therefore lands on the folder's defaults, not on what an earlier
            // test picked.
            mask.assetPath = null;
            mask.colorMapper = null;
        }
        // The 200x100 size puts (100, 50) and (170, 50) on the pink and yellow tones that the
        // assertions compare against.
        controller = TestPhotos.openEditor(TestPhotos.ramp(200, 100));
        activity = controller.get();
        click(R.id.btnFilters);
    }

    @After
    public void closeEditor() {
        // The controller is null when openFilters never ran, as in the mapper-only test, so there
        // is nothing to destroy.
        if (controller != null) {
            controller.destroy();
        }
    }

    @Test
    public void masksAreStampedOverThePreviewAndChangedByTheirControls() throws Exception {
        openFilters();
        final ViewGroup categories = items();
        // There are seven categories, with Flags first and New Year last. Before any mask is
        // chosen, the middle pixel is plain pink.
        assertEquals(7, categories.getChildCount());
        assertEquals("Flags", label(categories, 0));
        assertEquals("New Year", label(categories, 6));
        assertEquals(PINK, pixel(100, 50));

        // Tap 0 opens the Flags folder, whose first thumbnail starts selected. Tap 2 then picks
        // the third flag, which stamps red over both sampled points.
        tap(0);
        assertTrue(items().getChildAt(0).isSelected());
        tap(2);
        // Normal blend at strength 0.5: halfway between the tint and the mask's red.
        assertEquals(0xFFDF0F32, pixel(100, 50));
        // Yellow 0xFFEB3B blended halfway to red 0xD50000 gives (0xFF+0xD5)/2 = 0xEA, 0xEB/2 =
        // 117.5 rounded up to 0x76, and 0x3B/2 rounded up to 0x1E.
        assertEquals(0xFFEA761E, pixel(170, 50));

        // Clicking the main tint takes the middle tone out of the mask, so (100, 50) is pink again
        // while the yellow side keeps its blend. The second click puts the main tint back before
        // the blend modes are tried.
        click(R.id.ibMainColor);
        assertEquals(PINK, pixel(100, 50));
        assertEquals(0xFFEA761E, pixel(170, 50));
        click(R.id.ibMainColor);

        click(R.id.ibBlendMode);
        // The list holds 22 blend modes, labelled 1 to 22, and the current one (normal, index 0)
        // is selected.
        assertEquals(22, items().getChildCount());
        assertEquals("22", label(items(), 21));
        assertTrue(items().getChildAt(0).isSelected());
        tap(2);
        // "3" is screen, the third mode.
        assertEquals(0xFFF21E63, pixel(100, 50));
        click(R.id.ibBlendMode);
        // Reopening the blend-mode list shows index 2 selected, so the chosen mode is kept.
        assertTrue(items().getChildAt(2).isSelected());

        // The left arrow turns the pager to page 1, which holds the size and strength bars; they
        // start at 100 and 50.
        click(R.id.ibLeftArrow);
        final ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
        assertEquals(1, pager.getCurrentItem());
        // The bars are reached through the right arrow's grandparent, whose first two children are
        // the size bar and then the strength bar.
        final ViewGroup page = (ViewGroup) activity.findViewById(R.id.ibRightArrow).getParent().getParent();
        final SeekBar size = (SeekBar) page.getChildAt(0);
        final SeekBar strength = (SeekBar) page.getChildAt(1);
        assertEquals(100, size.getProgress());
        assertEquals(50, strength.getProgress());
        // At size 40 the circle repeats every 20 px: (100, 50) falls between, (110, 50) in one.
        drag(size, 40);
        assertEquals(PINK, pixel(100, 50));
        assertEquals(0xFFF21E63, pixel(110, 50));
        // At strength 0 there is no blend at all, so even a point inside a circle reads plain
        // pink.
        drag(strength, 0);
        assertEquals(PINK, pixel(110, 50));
        click(R.id.ibRightArrow);
        assertEquals(0, pager.getCurrentItem());

        click(R.id.ibLeftArrow);
        // The first back only turns the pager from page 1 to page 0. The second back leaves the
        // tool for the category list.
        back();
        assertEquals(0, pager.getCurrentItem());
        back();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container)
                instanceof FilterCategoriesFragment);
    }

    @Test
    public void eachFolderReturnsToItsOwnMaskAndExcludedTints() throws Exception {
        openFilters();
        // Tap 1 opens the geometric folder and picks its second mask. The asset path shows which
        // file the geometric mask took.
        tap(1);
        tap(1);
        assertEquals("geometric/Orange Diamond.png", FilterSet.Holder.getInstance().geometricMask.assetPath);
        back();
        tap(0);
        // In the flags folder, the third flag is applied with the light tint switched off. Yellow
        // shows through at (170, 50), while the middle keeps its half-red blend.
        tap(2);
        click(R.id.ibLightColor);
        assertEquals(YELLOW, pixel(170, 50));
        assertEquals(0xFFDF0F32, pixel(100, 50));
        back();

        tap(0);
        // Reopening the flags folder restores flag index 2 and its tints: background and main on,
        // light off.
        assertTrue(items().getChildAt(2).isSelected());
        assertTrue(activity.findViewById(R.id.ibBackgroundColor).isSelected());
        assertTrue(activity.findViewById(R.id.ibMainColor).isSelected());
        assertFalse(activity.findViewById(R.id.ibLightColor).isSelected());
        back();
        tap(1);
        // The geometric folder still has its second mask and its light tint on, so one folder's
        // exclusions don't leak into another's.
        assertTrue(items().getChildAt(1).isSelected());
        assertTrue(activity.findViewById(R.id.ibLightColor).isSelected());
        back();

        // Other folders share the flags mask: a flag name not in the folder falls back to its first.
        tap(2);
        assertTrue(items().getChildAt(0).isSelected());
        // The third folder opens on its first mask and writes that mask's path into the flags
        // mask, replacing the flag chosen earlier.
        assertEquals("natural/Brown Square.png", FilterSet.Holder.getInstance().flagsMask.assetPath);
    }

    @Test
    public void flagSearchFiltersThumbnailsAndAppliesASuggestion() throws Exception {
        openFilters();
        tap(0);
        final MenuItem search = shadowOf(activity).getOptionsMenu().findItem(R.id.action_search);
        // The search action appears in the options menu while the flags folder is open.
        assertTrue(search.isVisible());
        search.expandActionView();
        final SearchView searchView = (SearchView) search.getActionView();

        searchView.setQuery("blue", false);
        // Thumbnails are filtered off the main thread, so awaitItems polls until two remain.
        awaitItems(2);
        // Suggestions ignore the name's spaces and case.
        searchView.setQuery("BLUES", false);
        assertEquals(2, searchView.getSuggestionsAdapter().getCount());
        // "Blue Star" with spaces dropped and case ignored is "bluestar", so "bluest" leaves that
        // one suggestion.
        searchView.setQuery("bluest", false);
        final Cursor suggestions = searchView.getSuggestionsAdapter().getCursor();
        assertEquals(1, suggestions.getCount());
        suggestions.moveToFirst();
        assertEquals("Blue Star", suggestions.getString(suggestions.getColumnIndex("flagDisplayName")));
        ((AutoCompleteTextView) searchView.findViewById(android.support.v7.appcompat.R.id.search_src_text))
                .getOnItemClickListener().onItemClick(null, null, 0, 0);
        // Choosing the suggestion applies Blue Star. Its 0x1A3CE0 blended halfway over pink
        // 0xE91E63 gives 0x103/2 rounded up to 0x82, 0x5A/2 = 0x2D and 0x143/2 rounded up to 0xA2.
        // The query takes the flag's name and the thumbnails narrow to one, which is selected.
        idle();
        assertEquals(0xFF822DA2, pixel(100, 50));
        assertEquals("Blue Star", searchView.getQuery().toString());
        awaitItems(1);
        assertTrue(items().getChildAt(0).isSelected());

        // A search intent delivered to the running activity puts its query into the open search
        // view.
        controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "Red"));
        idle();
        assertEquals("Red", searchView.getQuery().toString());

        click(R.id.ibBlendMode);
        // The search action is hidden on the blend-mode list and again in the geometric folder.
        assertFalse(shadowOf(activity).getOptionsMenu().findItem(R.id.action_search).isVisible());
        back();
        tap(1);
        assertFalse(shadowOf(activity).getOptionsMenu().findItem(R.id.action_search).isVisible());
    }

    @Test
    public void excludedTintsAreDroppedByPositionNotByValue() {
        // Excluding position 1 removes the second entry of [PINK, PINK, YELLOW] and leaves the
        // first PINK. A mapper that dropped the value would return YELLOW alone.
        final MaskFilter.ExcludingColorMapper mapper = new MaskFilter.ExcludingColorMapper();
        mapper.excludedColors.add(1);
        assertArrayEquals(new int[]{PINK, YELLOW}, mapper.map(new int[]{PINK, PINK, YELLOW}));
    }

    private static void idle() {
        // Runs everything queued on the main looper, so clicks and listeners have finished before
        // the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(final int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private void back() {
        activity.onBackPressed();
        idle();
    }

    /** Clicks the item at position in the list now shown. */
    private void tap(final int position) {
        items().getChildAt(position).performClick();
        idle();
    }

    private ViewGroup items() {
        // lvMaskFilters wraps its item views in its first child. This returns that child, whose
        // children are the thumbnails, categories or modes shown at the moment.
        return (ViewGroup) ((ViewGroup) activity.findViewById(R.id.lvMaskFilters)).getChildAt(0);
    }

    private static String label(final ViewGroup items, final int position) {
        return ((TextView) items.getChildAt(position).findViewById(R.id.tvLabel)).getText().toString();
    }

    private int pixel(final int x, final int y) {
        final ImageView preview = (ImageView) activity.findViewById(R.id.ivPreview);
        return ((BitmapDrawable) preview.getDrawable()).getBitmap().getPixel(x, y);
    }

    /** Moves the bar to value and lets go, as a finger would. */
    private static void drag(final SeekBar bar, final int value) {
        bar.setProgress(value);
        // setProgress does not call onStopTrackingTouch, which is what the preview changes react
        // to, so the listener is called by hand.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        idle();
    }

    /** The thumbnails are filtered on a worker thread. */
    private void awaitItems(final int count) throws InterruptedException {
        // The loop polls up to 100 times at 20 ms each, about two seconds, idling the looper every
        // round so the worker's result can be posted. The final assert fails if the count never
        // matched.
        for (int i = 0; i < 100 && items().getChildCount() != count; i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(count, items().getChildCount());
    }
}
