/*
 * Checks the Format tool, whose three grid formats (1x1, 2x2 and 3x2) turn the preview into one
 * copy of the photo per tile. Each tile is cut to black and a palette colour, and a second list
 * offers that format's palettes. GRIDS and PALETTES are indexed together by the format's position
 * in the list. The tile helper finds a tile's bounds from the grid shape and samples it at
 * mid-height, at a chosen fraction of its width. The last test calls MultiImageFilter directly to
 * check the tile order and the output size cap.
 */
package com.cysatix.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import alex.bobro.popart.R;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.cysatix.TestPhotos;
import com.cysatix.entities.ChangeColorFilter;
import com.cysatix.entities.Filter;
import com.cysatix.entities.MultiImageFilter;
import com.cysatix.ui.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FormatShapeFragmentTest {

    /**
     * Each palette holds one colour per tile, in row-major order.
     */
    private static final Integer[][][] PALETTES = {MultiImageFilter.SINGLE_COLORS,
            MultiImageFilter.QUAD_PALETTES, MultiImageFilter.SEXTET_PALETTES};
    /**
     * Each entry is {rows, columns}.
     */
    private static final int[][] GRIDS = {{1, 1}, {2, 2}, {3, 2}};

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The item views of the list on screen (the formats or the palettes). */
    private static ViewGroup items(final MainActivity activity) {
        return (ViewGroup) ((ViewGroup) activity.findViewById(R.id.lvMaskFilters)).getChildAt(0);
    }

    /**
     * Returns the list shown after the click, which can be a different list: picking a format
     * brings up its palettes.
     */
    private static ViewGroup click(final MainActivity activity, final int i) {
        items(activity).getChildAt(i).performClick();
        idle();
        return items(activity);
    }

    private static Bitmap preview(final MainActivity activity) {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.ivPreview)).getDrawable()).getBitmap();
    }

    /** The colour at a fraction x of the width of tile (row, col), at its middle height. */
    private static int tile(final Bitmap grid, final int[] shape, final int row, final int col, final float x) {
        // Tiles are the grid's width over the columns (shape[1]) and its height over the rows
        // (shape[0]). For a 600x400 2x2 grid, tiles are 300x200, so x 0.9 of tile (1, 0) is pixel
        // (270, 300).
        final int w = grid.getWidth() / shape[1], h = grid.getHeight() / shape[0];
        return grid.getPixel(col * w + (int) (x * w), row * h + h / 2);
    }

    private static void assertTiles(final Bitmap grid, final int[] shape, final Integer[] palette) {
        for (int i = 0; i < shape[0] * shape[1]; i++) {
            // At 3 % across, the dark end of the ramp falls below the threshold and reads black.
            // At 90 % across, the bright end takes the tile's palette colour.
            assertEquals(Color.BLACK, tile(grid, shape, i / shape[1], i % shape[1], 0.03f));
            assertEquals((int) palette[i], tile(grid, shape, i / shape[1], i % shape[1], 0.9f));
        }
    }

    private static void drag(final SeekBar bar, final int progress) {
        bar.setProgress(progress);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        idle();
    }

    /** A grey ramp with a thin white stripe in its dark half, which a blur wipes out. */
    private static Bitmap photo() {
        final Bitmap photo = TestPhotos.ramp(300, 200);
        // Columns 30 to 33 are about 10 % across the 300-wide ramp, where it is dark. There the
        // stripe stands out as palette colour against black until it is blurred.
        for (int x = 30; x < 34; x++) {
            for (int y = 0; y < 200; y++) {
                photo.setPixel(x, y, Color.WHITE);
            }
        }
        return photo;
    }

    @Test
    public void eachFormatTurnsThePreviewIntoTilesInItsPaletteColours() throws Exception {
        final ActivityController<MainActivity> controller = TestPhotos.openEditor(photo());
        final MainActivity activity = controller.get();
        // The Format button opens the list of the three formats.
        activity.findViewById(R.id.btnFormat).performClick();
        idle();
        for (int format = 0; format < 3; format++) {
            final int[] shape = GRIDS[format];
            assertEquals(3, items(activity).getChildCount());
            click(activity, format);
            final Bitmap grid = preview(activity);
            // The grid is the photo size times the columns by the rows, so each tile is a full
            // 300x200 copy.
            assertEquals(300 * shape[1], grid.getWidth());
            assertEquals(200 * shape[0], grid.getHeight());
            // A format chosen for the first time starts on its first palette.
            assertTiles(grid, shape, PALETTES[format][0]);
            // The second palette's thumbnail shows its colours laid out like the tiles.
            final ViewGroup palettes = items(activity);
            assertEquals(PALETTES[format].length, palettes.getChildCount());
            // The current palette's item has no bitmap background, while the other palettes show a
            // thumbnail.
            assertFalse(palettes.getChildAt(0).getBackground() instanceof BitmapDrawable);
            final Bitmap thumb = ((BitmapDrawable) palettes.getChildAt(1).getBackground()).getBitmap();
            for (int i = 0; i < shape[0] * shape[1]; i++) {
                // Samples each cell's centre. For a 3x2 grid with i = 3 (column 1, row 1), x lands
                // at 3/4 and y at half of the thumbnail.
                assertEquals((int) PALETTES[format][1][i], thumb.getPixel(
                        (i % shape[1] * 2 + 1) * thumb.getWidth() / shape[1] / 2,
                        (i / shape[1] * 2 + 1) * thumb.getHeight() / shape[0] / 2));
            }
            click(activity, 1);
            assertTiles(preview(activity), shape, PALETTES[format][1]);
            // Back from the palette list returns to the format list.
            activity.onBackPressed();
            idle();
            assertTrue(activity.getSupportFragmentManager()
                    .findFragmentById(R.id.container) instanceof FormatShapeFragment);
        }

        // 3x2 again, on to the seekbars of the grid's threshold.
        click(activity, 2);
        final MultiViewPagerFragment pager = (MultiViewPagerFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.container);
        // The left arrow moves the pager to page 1, whose seekbar fragment is the pager's second
        // child fragment.
        activity.findViewById(R.id.ibLeftArrow).performClick();
        idle();
        assertEquals(1, pager.viewPager.getCurrentItem());
        final SeekbarFragment seekbars = (SeekbarFragment) pager.getChildFragmentManager().getFragments().get(1);
        // This is index 4 of the second sextet, i.e. tile (2, 0), because 3x2 reopens on the
        // palette chosen in the loop.
        final int colour = MultiImageFilter.SEXTET_PALETTES[1][4];
        assertEquals(colour, tile(preview(activity), GRIDS[2], 2, 0, 0.7f));
        // Threshold 200 of 255 blackens the ramp at 70 %, not the white stripe; a blur wipes the stripe out.
        drag(seekbars.binding.secondSeekbar, 200);
        assertEquals(Color.BLACK, tile(preview(activity), GRIDS[2], 2, 0, 0.7f));
        assertEquals(colour, tile(preview(activity), GRIDS[2], 2, 0, 0.106f));
        // Setting the first bar to 20 blurs the stripe at 0.106 across (x 31) into the dark ramp,
        // so it turns black. The bright end at 95 % stays coloured.
        drag(seekbars.binding.firstSeekbar, 20);
        assertEquals(Color.BLACK, tile(preview(activity), GRIDS[2], 2, 0, 0.106f));
        assertEquals(colour, tile(preview(activity), GRIDS[2], 2, 0, 0.95f));

        // The right arrow is reached through the seekbar fragment's binding, and it returns the
        // pager to page 0.
        seekbars.binding.ibRightArrow.performClick();
        idle();
        assertEquals(0, pager.viewPager.getCurrentItem());
        activity.findViewById(R.id.ibLeftArrow).performClick();
        idle();
        // Back on page 1 only turns the pager to page 0 and keeps the pager fragment in the
        // container. A second back returns to the formats.
        activity.onBackPressed();
        idle();
        assertEquals(0, pager.viewPager.getCurrentItem());
        assertEquals(pager, activity.getSupportFragmentManager().findFragmentById(R.id.container));
        activity.onBackPressed();
        idle();
        assertTrue(activity.getSupportFragmentManager()
                .findFragmentById(R.id.container) instanceof FormatShapeFragment);
        controller.destroy();
    }

    @Test
    public void reopenedGridKeepsItsCurrentPaletteElseTakesTheFirst() throws Exception {
        final ActivityController<MainActivity> controller = TestPhotos.openEditor(TestPhotos.ramp(100, 80));
        final MainActivity activity = controller.get();
        activity.findViewById(R.id.btnFormat).performClick();
        idle();
        // Picks 2x2 and then its fourth palette before going back.
        click(activity, 1);
        click(activity, 3);
        activity.onBackPressed();
        idle();
        // Reopening 2x2 keeps quad palette 3. That palette is marked current and applied, while
        // palette 0 shows a thumbnail.
        final ViewGroup palettes = click(activity, 1);
        assertFalse(palettes.getChildAt(3).getBackground() instanceof BitmapDrawable);
        assertTrue(palettes.getChildAt(0).getBackground() instanceof BitmapDrawable);
        assertTiles(preview(activity), GRIDS[1], MultiImageFilter.QUAD_PALETTES[3]);

        // Four sub-filters match none of the sextets: the first one is taken.
        activity.onBackPressed();
        idle();
        assertFalse(click(activity, 2).getChildAt(0).getBackground() instanceof BitmapDrawable);
        assertTiles(preview(activity), GRIDS[2], MultiImageFilter.SEXTET_PALETTES[0]);
        controller.destroy();
    }

    @Test
    public void tilesGoInRowMajorOrderWithinTheSizeCap() {
        final MultiImageFilter filter = new MultiImageFilter();
        // Three rows by two columns gives six tiles, but there are only five sub-filters.
        filter.rows = 3;
        filter.columns = 2;
        final Integer[] colours = MultiImageFilter.SEXTET_PALETTES[0];
        final Filter[] subFilters = new Filter[5];
        for (int i = 0; i < subFilters.length; i++) {
            subFilters[i] = new ChangeColorFilter(colours[i]);
        }
        filter.setSubFilters(subFilters);
        final Bitmap photo = Bitmap.createBitmap(700, 500, Bitmap.Config.ARGB_8888);
        // An all-white photo makes each tile one flat colour, so any point inside a tile can be
        // sampled.
        photo.eraseColor(Color.WHITE);

        // The rows bind: 880 / 3 / 500 scales the 700 x 500 tiles to 410 x 293.
        final Bitmap grid = filter.apply(photo);
        // 2 x 410 = 820 wide and 3 x 293 = 879 high, which keeps the grid within 880 in both
        // directions.
        assertEquals(820, grid.getWidth());
        assertEquals(879, grid.getHeight());
        // apply leaves the input bitmap unrecycled.
        assertFalse(photo.isRecycled());
        // Samples tile centres (205, 146 inside a 410x293 tile) in row-major order, so i = 3 is
        // row 1, column 1.
        for (int i = 0; i < 6; i++) {
            // The sixth tile has no sub-filter and keeps the thresholded white.
            assertEquals(i < 5 ? (int) colours[i] : Color.WHITE,
                    grid.getPixel(i % 2 * 410 + 205, i / 2 * 293 + 146));
        }
    }
}
