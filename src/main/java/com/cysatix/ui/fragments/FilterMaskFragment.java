/*
 * Shows a horizontal list of image assets from one asset folder and writes the chosen asset into
 * the mask filter that the shared filter repository keeps for that folder. The folder defaults to
 * "flags" and can be replaced by a fragment argument. Three toggle buttons add color indices 0, 1
 * and 2 to that filter's excluding color mapper, or take them out. The blend-mode button swaps the
 * list for 22 numbered entries, and picking one sets the filter's offset. For the "flags" folder,
 * a search widget in the options menu offers suggestions built from the asset names and filters
 * the thumbnail list; the left arrow posts bus code 10, which the pager fragment handles by moving
 * forward one page.
 */
package com.cysatix.ui.fragments;

import alex.bobro.popart.R;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.CursorAdapter;
import android.support.v4.widget.SimpleCursorAdapter;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;

import com.cysatix.CysaTixApplication;
import com.cysatix.entities.IntBox;
import com.cysatix.entities.MaskFilter;
import com.cysatix.entities.interfaces.FilterProvider;
import com.cysatix.entities.interfaces.LabelSetter;
import com.cysatix.processing.FilterSet;
import com.cysatix.ui.adapters.ColorListAdapter;
import com.cysatix.ui.adapters.ItemAdapter;
import com.cysatix.ui.adapters.ThumbnailAdapter;
import com.cysatix.ui.activities.MainActivity;
import com.cysatix.ui.helpers.ToolbarHelper;
import com.cysatix.utils.BitmapUtils;
import com.cysatix.utils.SortUtils;

import java.io.IOException;
import java.util.Arrays;

import org.jetbrains.annotations.NotNull;

public class FilterMaskFragment extends HorizontalListFragment implements View.OnClickListener, LabelSetter {
    /**
     * Shared provider; the mask filter for the folder is looked up again on each use rather than
     * held in a field.
     */
    FilterProvider filterRepository = FilterSet.Holder.getInstance();
    String folderName = "flags";
    /**
     * Sorted asset names for the folder, filled on the first successful listing and reused after
     * that.
     */
    String[] flagNames;

    ImageButton backgroundColorButton;
    ImageButton mainColorButton;
    ImageButton lightColorButton;
    ImageButton leftArrowButton;
    ImageButton blendModeButton;

    ColorListAdapter blendModeAdapter;
    SearchView searchView;
    SimpleCursorAdapter suggestionsAdapter;
    ToolbarHelper titleHelper;

    @Override
    protected final String getTitle() {
        return "Filters " + folderName;
    }

    @Override
    protected final Object[] getItems() {
        return loadAssetNames();
    }

    @Override
    protected final void onItemSelected(Object value) {
        applyFilterValue((String)value);
    }

    /**
     * Lists and sorts the folder only while the cache is null, so later calls return the same
     * array without reading assets again. On IOException it returns null and leaves the cache
     * empty, so the next call tries again.
     */
    private String[] loadAssetNames() {
        String[] assetFiles = null;
        try {
            if (flagNames == null) {
                flagNames = getActivity().getAssets().list(folderName);
                Arrays.sort(flagNames, new SortUtils.FlagNameComparator());
            }

            assetFiles = flagNames;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return assetFiles;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The pager hands its additional-args bundle to each page as arguments, so the folder
        // comes from there.
        if (getArguments() != null) {
            folderName = getArguments().getString("bundle_key_folder");
        }

        // Without this, onCreateOptionsMenu and onPrepareOptionsMenu would not be called for the
        // search setup and visibility rules below.
        setHasOptionsMenu(true);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_mask_filters;
    }


    @Override
    public final void onViewInflated(@NotNull View view) {
        super.onViewInflated(view);
        backgroundColorButton = (ImageButton)view.findViewById(R.id.ibBackgroundColor);
        mainColorButton = (ImageButton)view.findViewById(R.id.ibMainColor);
        lightColorButton = (ImageButton)view.findViewById(R.id.ibLightColor);
        leftArrowButton = (ImageButton)view.findViewById(R.id.ibLeftArrow);
        blendModeButton = (ImageButton)view.findViewById(R.id.ibBlendMode);
    }

    @Override
    protected final void setupListeners() {
        super.setupListeners();
        backgroundColorButton.setOnClickListener(this);
        mainColorButton.setOnClickListener(this);
        lightColorButton.setOnClickListener(this);
        leftArrowButton.setOnClickListener(this);
        blendModeButton.setOnClickListener(this);
    }

    /**
     * Runs after the list exists, so the selection can be restored before the toggle states are
     * read.
     */
    @Override
    protected final void onLayoutReady() {
        super.onLayoutReady();
        syncSelection();
        MaskFilter.ExcludingColorMapper colorMapper =
                getExcludingMapper(filterRepository.getMaskFilter(folderName));
        // A button shows as selected when its index is not excluded. Main is 1, light is 2 and
        // background is 0, matching the targets in onClick. A mapper created here only for reading
        // is not stored on the filter.
        mainColorButton.setSelected(!colorMapper.isExcluded(1));
        lightColorButton.setSelected(!colorMapper.isExcluded(2));
        backgroundColorButton.setSelected(!colorMapper.isExcluded(0));
    }

    /**
     * Makes the list highlight and the filter's stored path point at the same asset. A stored path
     * has the form "folder/name", so split("/")[1] takes the name; for example "flags/a.png" gives
     * "a.png".
     */
    private void syncSelection() {
        MaskFilter maskFilter = filterRepository.getMaskFilter(folderName);
        String assetPath = maskFilter.assetPath;
        // An empty path, or a name no longer present in the folder listing, falls back to the
        // adapter's first item.
        if (TextUtils.isEmpty(assetPath) || !Arrays.asList(loadAssetNames()).contains(assetPath.split("/")[1])) {
            assetPath = buildAssetPath(String.valueOf(adapter.getItem(0)));
        }
        String assetFileName = assetPath.split("/")[1];
        int position = adapter.getPosition(assetFileName);
        adapter.setSelectedItem(assetFileName);
        adapter.notifyDataSetChanged();
        listView.setSelection(position);
        // Writes the path back so a fallback choice also becomes the filter's value.
        maskFilter.setAssetPath(assetPath);
    }

    /**
     * Tells the two list modes apart by the adapter currently on the list. Thumbnail mode gets an
     * asset name and stores it as a path. Blend mode gets a 1-based number string that becomes a
     * 0-based offset, so "3" sets offset 2. Item taps and search suggestion clicks both arrive
     * here.
     */
    protected final void applyFilterValue(String value) {
        MaskFilter maskFilter = filterRepository.getMaskFilter(folderName);
        if (listView.getAdapter() instanceof ThumbnailAdapter) {
            tracker.sendEventWithLabel("Mask", folderName, value);
            maskFilter.setAssetPath(buildAssetPath(value));
        } else {
            tracker.sendEvent("Blend mode", value);
            int offset = Integer.valueOf(value) - 1;
            maskFilter.setOffset(offset);
        }
    }

    /**
     * Returns the filter's own mapper when it is already the excluding kind, or a new one
     * otherwise. A new mapper has no effect until the caller assigns it to colorMapper, as onClick
     * does.
     */
    private static MaskFilter.ExcludingColorMapper getExcludingMapper(MaskFilter maskFilter) {
        return maskFilter.colorMapper instanceof MaskFilter.ExcludingColorMapper ?
                (MaskFilter.ExcludingColorMapper)maskFilter.colorMapper :
                new MaskFilter.ExcludingColorMapper();
    }

    protected final String buildAssetPath(String name) {
        return folderName + "/" + name;
    }

    @Override
    protected final ItemAdapter createAdapter() {
        // Thumbnails come from the same cached name list. Each is loaded from its "folder/name"
        // path into a square the size of the item dimension, and a failed read yields a null
        // bitmap.
        return new ThumbnailAdapter<String>(getActivity(), loadAssetNames()) {
            @Override
            protected final Bitmap createThumbnail(Object raw) {
                return loadThumbnail((String)raw);
            }

            private Bitmap loadThumbnail(String assetFileName) {
                int canvasSize = getContext().getResources().getDimensionPixelSize(R.dimen.size_filter_item_default);
                Bitmap bitmap = null;
                try {
                    bitmap = BitmapUtils.loadBitmap(new BitmapUtils.BitmapSource(buildAssetPath(assetFileName)),
                            0, canvasSize, canvasSize, BitmapUtils.CropMode.BOTH_SHOULD_BE_EQUAL_CUT);
                } catch (IOException ignored) {
                }
                return bitmap;
            }
        };
    }

    @Override
    public void onAttach(Activity activity) {
        // Registers in the host's label-setter list so setLabel can reach this fragment; onDetach
        // removes it again.
        super.onAttach(activity);
        ((MainActivity)getHostActivity()).labelSetters.add(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        ((MainActivity)getHostActivity()).labelSetters.remove(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        titleHelper = new ToolbarHelper();
        titleHelper.setTitle(getHostActivity(), R.string.title_filters);
    }

    @Override
    public void onClick(View v) {
        int target = 0;
        // The three color buttons share one branch; target keeps its default 0 for the background
        // button.
        switch (v.getId()) {
            case R.id.ibBackgroundColor:
            case R.id.ibMainColor:
            case R.id.ibLightColor: {
                // The state is flipped first, so selected holds the new state: deselecting
                // excludes the color and selecting includes it again.
                v.setSelected(!v.isSelected());
                boolean selected = v.isSelected();
                MaskFilter maskFilter = filterRepository.getMaskFilter(folderName);
                switch (v.getId()) {
                    case R.id.ibMainColor:
                        target = 1;
                        break;
                    case R.id.ibLightColor:
                        target = 2;
                        break;
                    default:
                        break;
                }

                MaskFilter.ExcludingColorMapper excludingMapper = getExcludingMapper(maskFilter);
                if (!selected) {
                    excludingMapper.excludedColors.add(target);
                } else {
                    excludingMapper.excludedColors.remove(target);
                }

                // Assigning before notifyObservers makes observers see the mapper this click just
                // changed, even when it was newly created.
                maskFilter.colorMapper = excludingMapper;
                maskFilter.notifyObservers();
                // Analytics labels Color1, Color2 and Color3 stand for targets 0, 1 and 2.
                String label = target == 0 ? "Color1" : target == 1 ? "Color2" : "Color3";
                tracker.sendEvent("Mask property", label);
                break;
            }
            case R.id.ibLeftArrow:
                // MultiViewPagerFragment.movePage takes code 10 as "next page".
                CysaTixApplication.getInstance().bus.post(new IntBox(10));
                break;
            case R.id.ibBlendMode: {
                tracker.sendEvent("Button", "Blend mode");
                // The button's selected state records which list is showing: unselected means
                // thumbnails, selected means blend modes.
                boolean selected = v.isSelected();
                if (!selected) {
                    // Switch to blend mode list.
                    if (blendModeAdapter == null) {
                        blendModeAdapter = new ColorListAdapter(getActivity(), new String[]{
                                "1",
                                "2",
                                "3",
                                "4",
                                "5",
                                "6",
                                "7",
                                "8",
                                "9",
                                "10",
                                "11",
                                "12",
                                "13",
                                "14",
                                "15",
                                "16",
                                "17",
                                "18",
                                "19",
                                "20",
                                "21",
                                "22"
                        });
                    }

                    setListAdapter(blendModeAdapter);
                    MaskFilter maskFilter = filterRepository.getMaskFilter(folderName);
                    int dest = maskFilter.offset;
                    // Entries are 1-based strings, so a stored offset of 4 highlights "5" and
                    // scrolls to position 4. The offset is then written back unchanged.
                    adapter.setSelectedItem(String.valueOf(dest + 1));
                    adapter.notifyDataSetChanged();
                    listView.setSelection(dest);
                    maskFilter.setOffset(dest);
                } else {
                    // Returning to thumbnails re-runs syncSelection, so the asset stored on the
                    // filter is highlighted again.
                    setListAdapter(null);
                    syncSelection();
                }

                // Flipped only after the list is swapped, so the state matches the list now shown.
                v.setSelected(!selected);
                // Trigger menu update to hide/show search widget.
                getHostActivity().supportInvalidateOptionsMenu();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Search is offered only while thumbnails are shown and the folder is "flags".
        menu.findItem(R.id.action_search).setVisible(!blendModeButton.isSelected() && "flags".equals(folderName));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The search widget and its listeners are set up only for the "flags" folder; otherwise
        // searchView stays null, which setLabel checks.
        if (TextUtils.equals("flags", folderName)) {
            MenuItem saveItem = menu.findItem(R.id.action_save);
            final MenuItem shareItem = menu.findItem(R.id.action_share);
            MenuItem searchMenuItem = menu.findItem(R.id.action_search);
            final String[] assetNames = loadAssetNames();

            // Initialize search widget.
            String[] from = new String[] { "flagDisplayName" };
            int[] to = new int[] { android.R.id.text1 };
            // Starts with no cursor; onQueryTextChange provides a new one on each edit.
            suggestionsAdapter = new SimpleCursorAdapter(getActivity(), android.R.layout.simple_list_item_1, null, from, to, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
            searchView = (SearchView)MenuItemCompat.getActionView(searchMenuItem);
            SearchManager searchManager = (SearchManager)getActivity().getSystemService(Context.SEARCH_SERVICE);
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
            searchView.setSuggestionsAdapter(suggestionsAdapter);
            searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
                @Override
                public boolean onSuggestionSelect(int position) {
                    return true;
                }

                @Override
                public boolean onSuggestionClick(int position) {
                    // The suggestion cursor carries both the raw asset name, used to apply the
                    // filter, and the display name, which is put in the query and submitted.
                    Cursor cursor = (Cursor)suggestionsAdapter.getItem(position);
                    String selectedString = cursor.getString(cursor.getColumnIndexOrThrow("flagName"));
                    applyFilterValue(selectedString);
                    adapter.setSelectedItem(selectedString);
                    searchView.setQuery(cursor.getString(cursor.getColumnIndexOrThrow("flagDisplayName")), true);
                    return true;
                }
            });
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    if (!TextUtils.isEmpty(query)) {
                        tracker.sendEventWithLabel("Search", "Submit", query);
                    }
                    // Clearing focus hides the keyboard once the query is submitted.
                    searchView.clearFocus();
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    if (!TextUtils.isEmpty(newText)) {
                        tracker.sendEventWithLabel("Search", "Enter", newText);
                    }
                    // Construct suggestions' cursor.
                    MatrixCursor matrixCursor = new MatrixCursor(new String[] {
                            "_id",
                            "flagName",
                            "flagDisplayName"
                    });
                    // The row id is the index in the asset list, since a cursor adapter needs an
                    // "_id" column.
                    for (int i = 0; i < assetNames.length; i++) {
                        String currentString = assetNames[i];
                        // Matching removes spaces and ignores case, and compares only the start of
                        // the name. For example, typing "unit" matches an asset named "United
                        // States.png" because "unitedstates.png" starts with it.
                        if (currentString.replace(" ", "").toLowerCase().startsWith(newText.toLowerCase())) {
                            matrixCursor.addRow(new Object[]{
                                    i,
                                    currentString,
                                    currentString.split(".png")[0]
                            });
                        }
                    }

                    // changeCursor also closes the cursor from the previous keystroke.
                    suggestionsAdapter.changeCursor(matrixCursor);
                    // Filter flag thumbnails.
                    //noinspection unchecked
                    adapter.getFilter().filter(newText);
                    return true;
                }
            });
            // Save and share are hidden while the search view is expanded and shown again when it
            // collapses.
            MenuItemCompat.setOnActionExpandListener(searchMenuItem, new MenuItemCompat.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    saveItem.setVisible(false);
                    shareItem.setVisible(false);
                    return true;
                }

                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    saveItem.setVisible(true);
                    shareItem.setVisible(true);
                    return true;
                }
            });
        }
    }

    @Override
    public final void setLabel(String value) {
        tracker.sendEvent("Search", value);
        if (searchView != null) {
            searchView.setQuery(value, true);
        }
    }
}
