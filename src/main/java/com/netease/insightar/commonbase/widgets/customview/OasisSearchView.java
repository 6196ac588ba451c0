/*
 * Wraps the platform SearchView as a POI search bar that filters a supplied list of MapPoIInfo by
 * name and shows the matches in a drop-down PopupWindow holding a RecyclerView and four category
 * tabs. Callers hand in data through setPoiList and setSceneName, which also builds a
 * popularity-sorted list passed along with every result set. Gaining focus or calling
 * activeSearchView runs showSearchView, which adds a white mask, slides the bar with animateMargin
 * and shows the cancel button. Each text change refilters into allPois, which the tab handler then
 * narrows by category. Choosing a result, or pressing cancel, dismisses the popup and runs
 * resetSearchView, which hides the view and reports STATE_HIDDEN.
 */
package com.netease.insightar.commonbase.widgets.customview;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.talvaro.insight.comlibs.utils.DisplayUtil;
import com.netease.insightar.navig.MapPoIInfo;
import com.unity3d.player.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import adapter.SearchResultAdapter;

public class OasisSearchView extends SearchView implements View.OnClickListener{
    public TextView cancelButton;
    public View maskView;
    public ImageView divider;
    public PopupWindow popupWindow;
    public SearchResultAdapter resultAdapter;
    public List<MapPoIInfo> poiList;
    public String sceneName;
    /**
     * Holds STATE_SHOWN or STATE_HIDDEN; animateMargin reads it to skip a slide that would repeat,
     * so it must be updated only after animateMargin is called.
     */
    public int searchState;
    public OnSearchListener searchListener;
    public OnSearchViewVisibilityChangedListener visibilityListener;

    /**
     * Matches of the most recent non-empty query; filterByTab narrows this list rather than
     * running the name match again.
     */
    public List<MapPoIInfo> allPois = new ArrayList<>();
    /**
     * POIs whose xPopular parses to 1 or more, sorted highest first; cleared and rebuilt by
     * computePopularPois on each setPoiList call.
     */
    public List<MapPoIInfo> popularPois = new ArrayList<>();
    /**
     * Last query text, passed to the adapter again when a tab is chosen.
     */
    public String searchQuery;
    public View allPanel, experiencePanel, facilityPanel, addressPanel;
    /**
     * These values are also what the visibility listener receives.
     */
    public static final int STATE_HIDDEN = 0;
    public static final int STATE_SHOWN = 1;
    /**
     * The facility and location tabs use the plain numbers 2 and 3 in the click handlers and in
     * filterByTab.
     */
    public static final int TAB_ALL = 0;
    public static final int TAB_EXPERIENCE = 1;
    public LayoutInflater inflater;

    public OasisSearchView(Context context) {
        this(context, null);
    }
    public OasisSearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initViews must run before setupListeners, because the listeners reference cancelButton and
     * popupWindow, which only initViews creates.
     */
    public OasisSearchView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflater = LayoutInflater.from(context);
        initViews();
        setupListeners();
    }

    /**
     * Wires focus, cancel and query-text handling; all three rely on the views built in initViews.
     */
    public final void setupListeners() {
        setOnQueryTextFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Losing focus does nothing here; only gaining it opens the search UI.
                if(!hasFocus){
                    return;
                }
                showSearchView();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel dismisses the popup explicitly, because resetSearchView only hides the
                // bar, mask, button and divider.
                popupWindow.dismiss();
                resetSearchView();
            }
        });

        setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false leaves submission to the SearchView's default handling; results
                // come only from the text-change path.
                return false;
            }
            @Override
            public boolean onQueryTextChange(String s) {
                // The popup opens on the first non-empty text and is anchored 5 dp below this
                // view.
                if(!TextUtils.isEmpty(s) && !popupWindow.isShowing()){
                    popupWindow.showAsDropDown(OasisSearchView.this, 0, DisplayUtil.dpToPx(OasisSearchView.this.getContext(), 5));
                }
                List<MapPoIInfo> filterPois = new ArrayList<>();
                // This local stays null only when the query is empty, and an empty query always
                // returns at the check below, so the adapter always receives the field's list.
                List<MapPoIInfo> popularPois = null;
                if(!TextUtils.isEmpty(s)){
                    // With no POI data, a non-empty query returns before touching the adapter, so
                    // any popup already shown keeps its old rows.
                    if(poiList == null || poiList.size() <= 0){
                        return false;
                    }
                    // allPois is cleared only for a non-empty query; an empty query returns before
                    // the addAll, so the previous matches stay for the tabs.
                    allPois.clear();
                    for(MapPoIInfo poi:poiList){
                        MapPoIInfo.PoiProperties properties = poi.getProperties();
                        if(!TextUtils.isEmpty(properties.getName())){
                            // The match is a case-sensitive substring test: the query "Ca" matches
                            // a POI named "Cafe" but not one named "cafe". POIs with an empty or
                            // null name are never matched.
                            if (properties.getName().contains(s)) {
                                filterPois.add(poi);
                            }
                        }
                    }
                    popularPois = OasisSearchView.this.popularPois;
                }

                // Only an empty query reaches this; a non-empty query with no matches still goes
                // on and gives the adapter an empty list.
                if (filterPois.size() <= 0 && TextUtils.isEmpty(s)) {
                    popupWindow.dismiss();
                    return false;
                }
                allPois.addAll(filterPois);
                searchQuery = s;
                // The adapter is refreshed with the full notifyDataSetChanged, so every row
                // rebinds on each keystroke.
                resultAdapter.setData(sceneName, filterPois, s, popularPois);
                resultAdapter.notifyDataSetChanged();
                return false;
            }
        });
    }

    public final void initViews() {
        // Iconified-by-default is turned off so the text field is always expanded, and the IME
        // action is set to Done.
        setFocusable(false);
        setIconifiedByDefault(false);
        setImeOptions(EditorInfo.IME_ACTION_DONE);
        // The platform SearchView's inner views are found by their android: resource names at
        // runtime, because they are not public fields.
        View search_plate = findViewById(getResources().getIdentifier("android:id/search_plate", null, null));
        search_plate.setBackgroundColor(Color.parseColor("#F5F5F7"));
        AutoCompleteTextView autoCompleteTextView = findViewById(getResources().getIdentifier("android:id/search_src_text", null, null));
        autoCompleteTextView.setHintTextColor(getResources().getColor(R.color.insight_search_hint_color, null));
        autoCompleteTextView.setTextColor(getResources().getColor(R.color.insight_search_text_color, null));
        autoCompleteTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        ImageView searchIcon = findViewById(getResources().getIdentifier("android:id/search_mag_icon", null, null));
        ImageView clearIcon = findViewById(getResources().getIdentifier("android:id/search_close_btn", null, null));
        searchIcon.setImageDrawable(getResources().getDrawable(R.drawable.oasis_poi_search_ic, null));
        searchIcon.setVisibility(View.VISIBLE);
        clearIcon.setImageDrawable(getResources().getDrawable(R.drawable.oasis_poi_search_clear_btn, null));
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) clearIcon.getLayoutParams();
        // A -4 dp right margin pulls the clear icon toward the divider added next.
        layoutParams.rightMargin = DisplayUtil.dpToPx(getContext(), -4);
        clearIcon.setLayoutParams(layoutParams);

        divider = new ImageView(getContext());
        divider.setBackgroundColor(getResources().getColor(R.color.insight_line_color, null));
        // A 1 dp by 18 dp vertical line, hidden until showSearchView runs.
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(DisplayUtil.dpToPx(getContext(), 1), DisplayUtil.dpToPx(getContext(), 18));
        dividerParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        dividerParams.rightMargin = DisplayUtil.dpToPx(getContext(), 10);
        ((LinearLayout)getChildAt(0)).addView(divider, dividerParams);
        divider.setVisibility(GONE);

        // The cancel button is appended after the divider in the same inner LinearLayout, so it
        // sits at the far right of the bar.
        cancelButton = new TextView(getContext());
        cancelButton.setText("取消");
        cancelButton.setTextColor(getResources().getColor(R.color.insight_cancel_color, null));
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        cancelParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        cancelParams.rightMargin = DisplayUtil.dpToPx(getContext(), 12);
        ((LinearLayout)getChildAt(0)).addView(cancelButton, cancelParams);
        cancelButton.setVisibility(GONE);

        // The radius 20 is in pixels, not dp, so the rounding looks different from one screen
        // density to another.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(20);
        gradientDrawable.setColor(Color.parseColor("#F5F5F7"));
        ((LinearLayout)getChildAt(0)).setBackground(gradientDrawable);

        resultAdapter = new SearchResultAdapter(this);
        popupWindow = new PopupWindow(getContext());
        // INPUT_METHOD_NEEDED and ADJUST_RESIZE let the popup coexist with the soft keyboard while
        // the user types.
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(OasisSearchView.this.getContext(), android.R.color.transparent)));
        // Outside touches do not dismiss the popup; it closes only through cancel, a result click,
        // an empty query or dismissPopupWindow.
        popupWindow.setOutsideTouchable(false);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-focusable popup leaves keyboard focus in the query field, so typing keeps reaching
        // onQueryTextChange while results show.
        popupWindow.setFocusable(false);
        // The four panels look up here are the tab indicators; filterByTab shows exactly one of
        // them.
        View contentView = inflater.inflate( R.layout.oasis_searchview_content, null);
        allPanel = contentView.findViewById(R.id.view1);
        experiencePanel = contentView.findViewById(R.id.view2);
        facilityPanel = contentView.findViewById(R.id.view3);
        addressPanel = contentView.findViewById(R.id.view4);
        RecyclerView recycleview = (RecyclerView) contentView.findViewById(R.id.recycleview);
        recycleview.setAdapter(resultAdapter);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        // Turning off change animations stops rows from cross-fading on every notifyDataSetChanged
        // call from a keystroke.
        if (recycleview.getItemAnimator() != null) {
            ((SimpleItemAnimator)recycleview.getItemAnimator()).setSupportsChangeAnimations(false);
        }
        final int padding = DisplayUtil.dpToPx(getContext(), 5);
        // Adds 5 dp below every row, the last row included.
        recycleview.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                outRect.bottom = padding;
            }
        });
        recycleview.setLayoutManager(linearLayoutManager);
        popupWindow.setContentView(contentView);
        // A clickable full-size white view, inserted into the parent by showSearchView, so touches
        // on it do not fall through to the views behind it.
        maskView = new View(getContext());
        maskView.setBackgroundColor(getContext().getResources().getColor(R.color.colorWhite, null));
        maskView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        maskView.setClickable(true);

        // Tab indices 0 to 3 map to all, experience, facility and location.
        contentView.findViewById(R.id.rlAll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filterByTab(TAB_ALL);
            }
        });
        contentView.findViewById(R.id.rlExperience).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filterByTab(1);
            }
        });
        contentView.findViewById(R.id.rlFacilities).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filterByTab(2);
            }
        });
        contentView.findViewById(R.id.rlAddress).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filterByTab(3);
            }
        });
    }

    /**
     * Needed after resetSearchView, which sets the view to GONE; showing it again also opens the
     * search UI.
     */
    public void activeSearchView(){
        setVisibility(VISIBLE);
        showSearchView();
    }

    /**
     * Requires this view to be attached to a ViewGroup parent; getParent is cast without a null
     * check.
     */
    public final void showSearchView(){
        ViewGroup parent = ((ViewGroup)getParent());
        int indexOfChild = parent.indexOfChild(this);
        // The mask is added only on the first show and is made visible again on later ones, so it
        // is never added twice.
        if(maskView.getParent() == null){
            parent.addView(maskView, indexOfChild);
        }
        maskView.setVisibility(VISIBLE);
        maskView.bringToFront();
        bringToFront();

        setGravity(Gravity.CENTER_HORIZONTAL);
        // animateMargin runs while searchState still holds the old value; setting STATE_SHOWN
        // first would make it skip the slide.
        animateMargin(35);

        cancelButton.setVisibility(VISIBLE);
        divider.setVisibility(VISIBLE);

        searchState = STATE_SHOWN;
        if(visibilityListener != null) visibilityListener.onSearchViewVisibilityChanged(STATE_SHOWN);
    }

    /**
     * Slides the left margin over 300 ms by dp converted to pixels: a positive dp shrinks the
     * margin, a negative dp grows it back. Example at density 2 with a start margin of 0:
     * animateMargin(35) animates 0 to 70, ending at 0 - 70 = -70; animateMargin(-35) then animates
     * 0 to -70, ending at -70 - (-70) = 0.
     */
    public final void animateMargin(final int dp) {
        // Skip when the view is already in the requested state
        if(searchState == STATE_SHOWN && dp > 0)return;
        if(searchState == STATE_HIDDEN && dp < 0)return;

        AnimatorSet set = new AnimatorSet();
        ValueAnimator animator = ValueAnimator.ofInt(0, DisplayUtil.dpToPx(getContext(), dp));
        // The parent must supply FrameLayout.LayoutParams, or this cast throws ClassCastException.
        final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)getLayoutParams();
        final int margin = layoutParams.leftMargin;
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The start margin is captured once, so each frame sets an absolute value rather
                // than adding to the previous frame's value.
                layoutParams.leftMargin = margin - ((Integer)animation.getAnimatedValue());
                setLayoutParams(layoutParams);
            }
        });
        set.play(animator);
        set.setDuration(300).start();
    }

    /**
     * A plain dismiss that leaves the bar, mask and state as they are.
     */
    public void dismissPopupWindow() {
        if (popupWindow == null) {
            return;
        }
        popupWindow.dismiss();
    }

    /**
     * Puts the UI back to its hidden state but does not dismiss the popup; callers dismiss it
     * first.
     */
    public final void resetSearchView(){
        cancelButton.setVisibility(GONE);
        divider.setVisibility(GONE);
        maskView.setVisibility(GONE);
        // Called while searchState is still STATE_SHOWN, so the -35 slide actually runs before the
        // state changes.
        animateMargin(-35);
        searchState = STATE_HIDDEN;

        clearFocus();
        setQuery("", false);
        // The whole view becomes GONE, so activeSearchView is needed to bring it back.
        setVisibility(GONE);

        if(visibilityListener != null) visibilityListener.onSearchViewVisibilityChanged(STATE_HIDDEN);
    }

    public void setOnSearchListener(OnSearchListener listener){
        searchListener = listener;
    }

    public void setOnSearchViewVisibilityListener(OnSearchViewVisibilityChangedListener listener){
        visibilityListener = listener;
    }

    /**
     * Call this before typing starts; computePopularPois reads poiList without a null check, so
     * passing null throws.
     */
    public void setPoiList(List<MapPoIInfo> poiList) {
        this.poiList = poiList;
        computePopularPois();
    }

    /**
     * Rebuilds popularPois from poiList. Entries whose xPopular is empty are skipped, and the rest
     * are kept when the value is 1 or more. Example: values "3", "0", "", "1" keep the first and
     * last entries, sorted as 3, 1.
     */
    public final void computePopularPois(){
        if(popularPois != null){
            this.popularPois.clear();
        }
        for(int i=0;i<poiList.size();i++){
            MapPoIInfo poi = this.poiList.get(i);
            MapPoIInfo.PoiProperties poiProperties = poi.getProperties();
            String prominence = poiProperties.getxPopular();
            if(!TextUtils.isEmpty(prominence)){
                // A non-numeric xPopular makes parseInt throw NumberFormatException, which ends
                // the rebuild.
                int prominenceValue = Integer.parseInt(prominence);
                if(prominenceValue >= 1){
                    popularPois.add(poi);
                }
            }
        }
        if(popularPois != null && popularPois.size() > 0){
            // Sorts in descending order by comparing o2 with o1; it re-parses each value, which is
            // safe here because only entries that parsed above are in the list.
            Collections.sort(popularPois, new Comparator<MapPoIInfo>() {
                @Override
                public int compare(MapPoIInfo o1, MapPoIInfo o2) {
                    Integer o1Value = Integer.valueOf(o1.getProperties().getxPopular());
                    Integer o2Value = Integer.valueOf(o2.getProperties().getxPopular());
                    return o2Value.compareTo(o1Value);
                }
            });
        }
    }

    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
    }

    /**
     * Recolors all four tab indicators. Their backgrounds must be GradientDrawable, and the color
     * must be a string Color.parseColor accepts, or it throws IllegalArgumentException.
     */
    public void setStyColor(String color){
        ((GradientDrawable) allPanel.getBackground()).setColor(Color.parseColor(color));
        ((GradientDrawable) experiencePanel.getBackground()).setColor(Color.parseColor(color));
        ((GradientDrawable) facilityPanel.getBackground()).setColor(Color.parseColor(color));
        ((GradientDrawable) addressPanel.getBackground()).setColor(Color.parseColor(color));
    }

    /**
     * Shows the chosen tab's indicator and gives the adapter either allPois or the subset whose
     * category equals "experience", "facility" or "location". POIs with a null category appear
     * only under the all tab.
     */
    public final void filterByTab(int tab){
        List<MapPoIInfo> tabPois = new ArrayList<>();
        switch (tab){
            case TAB_ALL:
                allPanel.setVisibility(VISIBLE);
                experiencePanel.setVisibility(GONE);
                facilityPanel.setVisibility(GONE);
                addressPanel.setVisibility(GONE);
                // The all tab passes the allPois list itself rather than a copy.
                resultAdapter.setData(sceneName, allPois, searchQuery,popularPois);
                break;
            case TAB_EXPERIENCE:
                allPanel.setVisibility(GONE);
                experiencePanel.setVisibility(VISIBLE);
                facilityPanel.setVisibility(GONE);
                addressPanel.setVisibility(GONE);
                for(int i=0; i<allPois.size();i++){
                    if(allPois.get(i).getProperties().getCategory() != null){
                        if(allPois.get(i).getProperties().getCategory().equals("experience")){
                            tabPois.add(allPois.get(i));
                        }
                    }
                }
                resultAdapter.setData(sceneName, tabPois, searchQuery, popularPois);
                break;
            case 2:
                allPanel.setVisibility(GONE);
                experiencePanel.setVisibility(GONE);
                facilityPanel.setVisibility(VISIBLE);
                addressPanel.setVisibility(GONE);
                for(int i=0; i<allPois.size();i++){
                    if(allPois.get(i).getProperties().getCategory() != null){
                        if(allPois.get(i).getProperties().getCategory().equals("facility")){
                            tabPois.add(allPois.get(i));
                        }
                    }
                }
                resultAdapter.setData(sceneName, tabPois, searchQuery, popularPois);
                break;
            case 3:
                allPanel.setVisibility(GONE);
                experiencePanel.setVisibility(GONE);
                facilityPanel.setVisibility(GONE);
                addressPanel.setVisibility(VISIBLE);
                for(int i=0; i<allPois.size();i++){
                    if(allPois.get(i).getProperties().getCategory() != null){
                        if(allPois.get(i).getProperties().getCategory().equals("location")){
                            tabPois.add(allPois.get(i));
                        }
                    }
                }
                resultAdapter.setData(sceneName, tabPois, searchQuery, popularPois);
                break;
            // Unknown tab values return before notifyDataSetChanged, so the list and the
            // indicators stay unchanged.
            default:
                return;
        }
        resultAdapter.notifyDataSetChanged();

    }

    /**
     * Handles clicks on result rows. The clicked view's tag is read as a MapPoIInfo, and the
     * callback is skipped when the tag is null.
     */
    @Override
    public void onClick(View view) {
        if(searchListener != null){
            MapPoIInfo place = (MapPoIInfo)view.getTag();
            if(place != null){
                searchListener.onSearchPlaceClick(place);
            }
        }
        // The popup closes and the bar resets even when there is no listener or no tag.
        popupWindow.dismiss();
        resetSearchView();
    }

    /**
     * Receives the POI chosen from the results, just before the view resets.
     */
    public interface OnSearchListener{
        void onSearchPlaceClick(@NonNull MapPoIInfo place);
    }

    public interface OnSearchViewVisibilityChangedListener {
        /**
         * The value is STATE_SHOWN or STATE_HIDDEN, not a View visibility constant.
         */
        void onSearchViewVisibilityChanged(int visibility);
    }
}
