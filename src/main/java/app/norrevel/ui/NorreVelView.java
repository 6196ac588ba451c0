/*
 * Drives the map and navigation overlay shown on top of an AR camera view, switching its buttons,
 * floor selector, POI panel and embedded 2D map between browsing, route preview, full navigation
 * and AR-only layouts. Plane map data arrives through onLoadPlaneMapData, goes to initMap, is
 * handed from a serial background task to UIHandler, and is then loaded into the map on the main
 * thread. Location updates set currentFloor, cameraState and the drawn position, and the
 * navigation callbacks redraw paths and panels from that state. Lifecycle calls must come in
 * order: setArViewController, then onCreate (context, uiHandler, and through onContextAttached
 * the views and listeners), before any data callback touches a view.
 */
package app.norrevel.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.talvaro.ezmapsdk.maps.EZMapOptions;
import com.talvaro.insight.comlibs.utils.ezgson.EzJson;
import com.talvaro.insight.comlibs.utils.thread.AsyncExecutor;
import com.talvaro.insight.comlibs.utils.thread.SerialTaskTag;
import com.talvaro.o2dmap.EzMapView;
import com.talvaro.o2dmap.map.OnPoiClickListener;
import com.talvaro.oasismedia.MediaMainView;
import com.google.gson.Gson;
import com.netease.insightar.callback.OnArInsightRecordCallback;
import com.netease.insightar.callback.OnArInsightResultListener;
import com.netease.insightar.commonbase.widgets.customview.MapContainerLayout;
import com.netease.insightar.commonbase.widgets.customview.OasisSearchView;
import com.netease.insightar.commonbase.widgets.customview.OvalViewGroup;
import com.netease.insightar.core.manager.datacontract.OasisFloorInfo;
import com.netease.insightar.core.ui.navi.NavigationPanelView;
import com.netease.insightar.entity.EzArAlgResult;
import com.netease.insightar.entity.EzArRecorderParam;
import com.netease.insightar.entity.EzArRenderResult;
import com.netease.insightar.entity.EzArShowData;
import com.netease.insightar.entity.SettingStyle;
import com.netease.insightar.entity.message.Common3dEventMessage;
import com.netease.insightar.entity.message.IAr3dEventMessage;
import com.netease.insightar.entity.message.Reload3dEventMessage;
import com.netease.insightar.navig.CrossState;
import com.netease.insightar.navig.MapNavigSplitPath;
import com.netease.insightar.navig.MapNavigationInfo;
import com.netease.insightar.navig.MapPoIInfo;
import com.netease.insightar.navig.MapPoiDataList;
import com.netease.insightar.navig.MapPoint;
import com.unity3d.player.R;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import api.model.AreaConfig;
import api.model.LevelConfig;

import app.device.DimenUtils;
import app.device.FileUtils;
import app.device.Logger;
import app.device.NetworkUtils;
import app.device.ScreenUtils;

import ar.ui.SlideUnlockPopup;
import ar.ui.ExitConfirmDialog;
import ar.ui.TipDialog;

import geo.GeoPoint;

import insight.data.DialogConfig;
import insight.data.ToastConfig;
import insight.data.VibrationConfig;

import app.norrevel.geo.GeoMessage;

import navigation.ArNavigationSource;
import navigation.ArViewController;

/**
 * Abstract base for the AR map screen, combining result, navigation-source, media and recording
 * callbacks. Subclasses supply initArLayout and initExtraViews, which initViews calls while it
 * builds the view tree.
 */
public abstract class NorreVelView extends BaseArView
        implements
        OnArInsightResultListener,
        ArNavigationSource,
        MediaMainView.OnMediaTakeListener,
        OnArInsightRecordCallback {

    public static final String TAG = "d";
    /**
     * Message `what` sent by postLoadMapData and handled by UIHandler. releaseViews removes
     * pending messages with this value, so a queued load never reaches a destroyed map view.
     */
    public static final int MSG_LOAD_MAP_DATA = 1;

    public LinearLayout poiRouteLayout;
    public LinearLayout logLayout;
    public Button logSwitchButton;
    public SettingStyle style;
    public EzArShowData showData;
    public ExitConfirmDialog navPopup;
    public OasisSearchView searchView;
    public ImageView closeArButton;
    public ImageView mapShrinkButton;
    public ImageView closeMapButton;
    public ImageView showNorreVelButton;
    public ImageView showMapButton;
    public ImageView show2dMapButton;
    public TextView routePathText;
    public RelativeLayout poiInfoLayout;
    public TextView poiNameText;
    public TextView poiDescText;
    public ImageView closeNaviButton;
    public SlideUnlockPopup crossFloorPopup;
    public LinearLayout startNaviLayout;
    public View rootView;
    /**
     * POIs from the latest non-empty query. findPoiById searches this list, so a clicked POI id
     * that is not in it leaves destinationPoi null.
     */
    public List<MapPoIInfo> poiList;
    public BaseArView.RenderListener textureHolder;
    /**
     * Last position accepted by onMapLocationRefresh. A null value makes isLocationUnavailable
     * true, which blocks route preview, navigation and camera centering; onStop clears it when no
     * AR session is active.
     */
    public MapPoint currentLocation;
    /**
     * Set after the first onSurfaceTextureDestroyed, so presenter.releaseSurface runs only once.
     */
    public boolean surfaceDestroyed;
    /**
     * POI chosen by a map click or a search result. It is the target for route preview and
     * navigation, and it is what getDestination returns.
     */
    public MapPoIInfo destinationPoi;
    public ArViewController arViewController;
    public String mapPath;
    public TextView engineTypeText;
    public TextView fpsText;
    public TextView illegalStateText;
    /**
     * Floor the user is viewing, which may differ from currentFloor. Location is drawn only while
     * the two match; the relocation and show-map handlers bring it back to currentFloor.
     */
    public String selectedFloor;
    public ImageView ar1Button;
    public ViewStub logStub;
    public ImageView ar2Button;
    public String sceneName;
    public Context context;
    public ImageView videoButton;
    public ImageView searchButton;
    public EzMapView mapView;
    public MapContainerLayout mapContainer;
    public ViewStub mediaStub;
    public OvalViewGroup ovalGroup;
    /**
     * Set by the media stub's inflate listener. The video button uses it to choose between
     * inflating the stub and re-attaching the existing mediaView; onPause resets it when no AR
     * session is active.
     */
    public boolean mediaInflated;
    public MediaMainView mediaView;
    public NavigationPanelView navPanel;
    public FrameLayout mediaContainer;
    public UIHandler uiHandler;
    public boolean showing2dMap;
    /**
     * Floor first loaded into the map: the area's default floor, or the first level's number.
     * showMapUi uses it to preselect the floor selector.
     */
    public int initFloor;
    /**
     * Camera state from the last location drawn on the selected floor. A value of 0 makes
     * isLocationUnavailable true even when a location exists.
     */
    public int cameraState;
    /**
     * True while the AR-only layout is active (entered through arLayout). exitNavigation reads it
     * to choose which layout to restore.
     */
    public boolean arMode;
    public boolean logInflated;
    public TextView logText1;
    public TextView logText2;
    public TextView logText3;
    public LinearLayout arLayout;
    public ImageView routeButton;
    public RelativeLayout mapLayout;
    public List<OasisFloorInfo> floorList = new ArrayList<>();
    public String currentFloor = "0";
    /**
     * Volatile because the recording callbacks may arrive off the main thread. It is set only
     * after startRecord returns and is cleared by onRecordFinish or onRecordError, not by
     * onStopRecordVideo.
     */
    public volatile boolean recording = false;
    /**
     * True while onViewStateChanged has hidden the overlay (state 1). While it is set,
     * onStartRecordVideo does not bring the navigation panel back.
     */
    public boolean navPanelHidden = false;
    public View logView = null;
    public boolean logHidden = true;
    /**
     * UI tasks held until the AR scene renders. onArRenderResult posts them all to uiHandler and
     * clears the list the first time an active session reports render state 2.
     */
    public List<Runnable> pendingRunnables = new ArrayList<>();
    /**
     * Main-looper handler used only for the 2000 ms delayed entry into navigation after a pending
     * start gets its first location.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Last mode passed to applyViewMode: 0 full screen, 1 partial, 2 shrunk navigation map.
     * refreshFloorState hides the floor hint when it is 2.
     */
    public int viewMode = 0;
    public final ArPresenter presenter;

    public NorreVelView(ArPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Maps engine type codes 1, 2 and 8 to display names; any other value returns the fallback
     * text.
     */
    private String getArEngineName(int arEngineType) {
        switch (arEngineType) {
            case 1:
                return "INSIGHTAR";
            case 2:
                return "ARCORE";
            case 8:
                return "HWAR-ENGINE";
            default:
                return "not support ar";
        }
    }

    /**
     * Does nothing unless both a destination and a location exist. It always reports the current
     * navigating flag to the presenter. With enterNavigation true it also passes the destination
     * id to the presenter, switches the map into navigation mode and shows the panel. Callers pass
     * false to refresh only the presenter's route state, for example after the floor or the
     * destination changes during route preview.
     */
    private void updateNavigationMode(boolean enterNavigation) {
        if (destinationPoi != null && currentLocation != null) {
            presenter.sendPoiInfo(mapView.isMapNavigating(), destinationPoi);
            if (enterNavigation) {
                String poiId = destinationPoi.getProperties().getId();
                presenter.sendRenderMessage(poiId);
                mapView.enterNavigationMode();
                navPanel.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Returns true until the container reports its first floor refresh, so the first location
     * always triggers a floor refresh. After that it returns true only when the floor differs,
     * e.g. currentFloor "2" with target "3".
     */
    private boolean isFloorChanged(String targetFloor) {
        return !mapContainer.isFloorFirstRefreshed() || !targetFloor.equals(currentFloor);
    }

    /**
     * Shows the map and selects the given floor only when floors are known; with an empty list
     * nothing becomes visible and a warning is logged.
     */
    private void showFloorList(String floor) {
        if (floorList != null && floorList.size() > 0) {
            mapLayout.setVisibility(View.VISIBLE);
            ovalGroup.setVisibility(View.VISIBLE);
            mapContainer.setVisibility(View.VISIBLE);
            mapContainer.setFloorList(floorList);
            switchFloorMap(floor, true);
            return;
        }
        Logger.w(TAG, "No floor data found");
    }

    /**
     * Switches the overlay into the shrunk navigation layout. It clears the pending-start flag so
     * onMapLocationRefresh does not schedule navigation a second time. keepNavigationMode true
     * skips updateNavigationMode, which updateNavigationUi uses when returning from a floor
     * crossing. If the user was viewing another floor, the map reloads currentFloor first. The
     * camera is then centred on the location; currentLocation must be non-null here.
     * applyViewMode(2) comes last because it selects currentFloor in the container.
     */
    private void enterNavigationView(boolean keepNavigationMode) {
        mapView.isGotoNavgation = false;
        showing2dMap = false;
        mapLayout.setVisibility(View.VISIBLE);
        ovalGroup.setVisibility(View.VISIBLE);
        mapShrinkButton.setVisibility(View.VISIBLE);
        show2dMapButton.setVisibility(View.VISIBLE);
        mapContainer.setNavigationVisible(true);
        setFloorPanelPosition(View.VISIBLE);
        showMapButton.setVisibility(View.VISIBLE);
        if (!keepNavigationMode) {
            updateNavigationMode(true);
        }
        if (selectedFloor != null && !currentFloor.equals(selectedFloor)) {
            switchFloorMap(currentFloor, true);
            selectedFloor = currentFloor;
        }
        mapView.setMapCamera(currentLocation.geoCoordsPosition[0], currentLocation.geoCoordsPosition[1]);
        mapContainer.setFloorSelectorVisibility(false);
        applyViewMode(2);
    }

    /**
     * A visibility value of 1 hides the search button and the map view; any other value shows both
     * again. The map view may still be null before initMap, hence the check.
     */
    private void onSearchViewVisibilityChanged(int visibility) {
        searchButton.setVisibility(visibility == 1 ? View.INVISIBLE : View.VISIBLE);
        if (mapView != null) {
            mapView.setVisibility(visibility != 1 ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Linear search by id; it returns null for an empty id, a missing list or no match, and on
     * duplicate ids the first match wins.
     */
    private MapPoIInfo findPoiById(String poiId) {
        if (!TextUtils.isEmpty(poiId) && poiList != null) {
            for (MapPoIInfo poi : poiList) {
                if (poiId.equals(poi.getProperties().getId())) {
                    return poi;
                }
            }
        }
        return null;
    }

    /**
     * Shows or hides the close-map button and shifts the container's views together, passing the
     * same visibility value and 100 to moveViewPosition.
     */
    private void setFloorPanelPosition(int position) {
        closeMapButton.setVisibility(position);
        mapContainer.moveViewPosition(position, 100);
    }

    /**
     * Wires every overlay control. It must run after all views are found in initViews; the POI
     * click listener is attached here only if mapView already exists, and initMap attaches it
     * again after creating the map.
     */
    private void initViewListeners() {
        // Shared by the close-AR button and the media view. Closing is skipped when
        // closeWhenRecording reports that the media view handled the close itself.
        final View.OnClickListener closeListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mediaView != null && mediaView.closeWhenRecording()) {
                    return;
                }
                presenter.sendCommonEvent();
            }
        };
        mapShrinkButton.setOnClickListener(view -> onMapShrinkClick());
        // Any touch-down on the map area acts as a shrink click. Returning false leaves the event
        // unconsumed, so the map still receives the gesture.
        mapLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mapShrinkButton.performClick();
                }
                return false;
            }
        });
        // Switches to the AR-only layout: map, search and close controls hidden, show-map button
        // and floor panel visible. exitNavigation restores this layout when arMode is set.
        arLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mapLayout.setVisibility(View.GONE);
                mapContainer.setVisibility(View.GONE);
                searchButton.setVisibility(View.GONE);
                closeArButton.setVisibility(View.GONE);
                arLayout.setVisibility(View.GONE);
                showMapButton.setVisibility(View.VISIBLE);
                setFloorPanelPosition(View.VISIBLE);
                arMode = true;
            }
        });
        // While navigating, it asks for confirmation before exiting. The dialog is created once,
        // so its style is read from the style path's config.json only on the first click. When not
        // navigating, it restores the full-screen browsing layout (mode 0) and leaves AR-only
        // mode; the AR entry is shown only when AR navigation is enabled.
        closeMapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mapView.isMapNavigating()) {
                    SettingStyle popupStyle = null;
                    if (showData != null && !TextUtils.isEmpty(showData.getmColorStylePath())) {
                        String styleJson = FileUtils.readFile(showData.getmColorStylePath() + "/config.json");
                        popupStyle = new Gson().fromJson(styleJson, SettingStyle.class);
                    }
                    if (navPopup == null) {
                        navPopup = new ExitConfirmDialog((Activity) context, popupStyle,
                                new ExitConfirmDialog.ConfirmCallback() {
                                    @Override
                                    public void onConfirm() {
                                        presenter.cleanupNavigation(true);
                                        exitNavigation();
                                    }
                                });
                    }
                    navPopup.show();
                } else {
                    mapLayout.setVisibility(View.VISIBLE);
                    mapContainer.setVisibility(View.VISIBLE);
                    searchButton.setVisibility(View.VISIBLE);
                    closeArButton.setVisibility(View.VISIBLE);
                    if (sceneConfig.getEngineConfig().isNavEnabled()) {
                        arLayout.setVisibility(View.VISIBLE);
                    }
                    showMapButton.setVisibility(View.INVISIBLE);
                    setFloorPanelPosition(View.INVISIBLE);
                    applyViewMode(0);
                    arMode = false;
                }
            }
        });
        // Has three cases. While a navigation start waits for a location, it reopens the map at
        // mode 1 with the navigation controls hidden. While navigating, it enlarges the map to
        // mode 1. Otherwise it opens the browsing map at mode 1, and when a location is known it
        // returns to currentFloor and centres the camera there.
        showMapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mapView.isGotoNavgation) {
                    mapLayout.setVisibility(View.VISIBLE);
                    ovalGroup.setVisibility(View.VISIBLE);
                    mapContainer.setVisibility(View.VISIBLE);
                    showMapButton.setVisibility(View.GONE);
                    closeMapButton.setVisibility(View.GONE);
                    mapContainer.setNavigationVisible(false);
                    applyViewMode(1);
                    return;
                }
                if (mapView.isMapNavigating()) {
                    applyViewMode(1);
                    mapView.setMapScale2(false);
                    showMapButton.setVisibility(View.GONE);
                    show2dMapButton.setVisibility(View.GONE);
                    closeMapButton.setVisibility(View.GONE);
                    mapContainer.setNavigationVisible(false);
                    mapLayout.setVisibility(View.VISIBLE);
                } else {
                    setFloorPanelPosition(View.INVISIBLE);
                    showMapButton.setVisibility(View.INVISIBLE);
                    mapLayout.setVisibility(View.VISIBLE);
                    mapContainer.setVisibility(View.VISIBLE);
                    searchButton.setVisibility(View.VISIBLE);
                    applyViewMode(1);
                    if (!isLocationUnavailable()) {
                        if (selectedFloor != null && !currentFloor.equals(selectedFloor)) {
                            selectedFloor = currentFloor;
                            switchFloorMap(currentFloor, true);
                            mapContainer.setSelectedFloor(currentFloor);
                        }
                        mapView.setMapCamera(currentLocation.geoCoordsPosition[0],
                                currentLocation.geoCoordsPosition[1]);
                    }
                }
            }
        });
        // Shows the full-screen 2D map during navigation: route and 2D buttons hidden, AR-map
        // button shown to return. showing2dMap records this state.
        show2dMapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showing2dMap = true;
                applyViewMode(0);
                mapView.setMapScale2(false);
                poiRouteLayout.setVisibility(View.GONE);
                showNorreVelButton.setVisibility(View.VISIBLE);
                show2dMapButton.setVisibility(View.GONE);
                showMapButton.setVisibility(View.GONE);
            }
        });
        // Reverses the 2D-map button: navigation mode re-entered, map scaled back down to the
        // shrunk mode 2 layout, route and 2D buttons restored.
        showNorreVelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mapView.enterNavigationMode();
                mapView.setMapScale2(true);
                poiRouteLayout.setVisibility(View.VISIBLE);
                showNorreVelButton.setVisibility(View.GONE);
                show2dMapButton.setVisibility(View.VISIBLE);
                applyViewMode(2);
                showing2dMap = false;
                showMapButton.setVisibility(View.VISIBLE);
            }
        });
        closeArButton.setOnClickListener(closeListener);
        // Clears the POI selection in three independent steps: info panel hidden, selected POI
        // removed only in init or locating state, and any route preview exited with the route
        // button restored.
        closeNaviButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (poiInfoLayout.getVisibility() == View.VISIBLE) {
                    setPoiInfoVisibility(View.GONE);
                }
                if (mapView.isMapLocating() || mapView.isMapInit()) {
                    mapView.delSelectedPoi();
                }
                if (mapView.isMapShowingPath()) {
                    mapView.exitShowingPath();
                    poiRouteLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        initPoiClickListener();
        // sizeState 0 collapses the map. During navigation it instead calls shrinkMapLayout and
        // keeps the navigation map; otherwise it clears the path preview, POI selection and info
        // panel before hiding. States 1 and 2 toggle map scale and icon visibility, and state 2
        // also hides the floor selector during navigation.
        mapContainer.setOnMapSizeChangeListener(new MapContainerLayout.OnMapSizeChangeListener() {
            @Override
            public void onMapSizeChanged(int sizeState) {
                if (mapView == null) {
                    return;
                }
                if (sizeState == 0) {
                    if (mapView.isMapNavigating()) {
                        mapContainer.shrinkMapLayout();
                        return;
                    }
                    if (mapView.isMapShowingPath()) {
                        mapView.exitShowingPath();
                        poiRouteLayout.setVisibility(View.VISIBLE);
                    }
                    if (mapView.isMapInit() || mapView.isMapLocating()) {
                        mapView.delSelectedPoi();
                    }
                    if (poiInfoLayout.getVisibility() == View.VISIBLE) {
                        setPoiInfoVisibility(View.GONE);
                    }
                    mapLayout.setVisibility(View.GONE);
                    mapContainer.setVisibility(View.GONE);
                } else if (sizeState == 1) {
                    mapView.setMapScale(true);
                    mapContainer.setIconVisible(View.INVISIBLE);
                } else if (sizeState == 2) {
                    mapView.setMapScale(false);
                    mapContainer.setIconVisible(View.VISIBLE);
                    if (mapView.isMapNavigating()) {
                        mapContainer.setFloorSelectorVisibility(false);
                    }
                }
            }
        });
        // Previews the route from the current location to the destination's map centre. A toast is
        // shown instead when no location is known. Both GeoPoints receive the second coordinate
        // first, the reverse of the setMapCamera argument order. updateNavigationMode(false) then
        // lets the presenter compute the path that refreshNaviPath draws.
        poiRouteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLocationUnavailable()) {
                    showToast("\u6682\u672a\u83b7\u53d6\u5230\u4f4d\u7f6e\u4fe1\u606f", Toast.LENGTH_SHORT);
                    return;
                }
                mapView.showFullPath(
                        new GeoPoint(currentLocation.geoCoordsPosition[1], currentLocation.geoCoordsPosition[0]),
                        new GeoPoint(destinationPoi.getMapCenterPoint().getGeographicCoords()[1],
                                destinationPoi.getMapCenterPoint().getGeographicCoords()[0]));
                mapView.enterShowingPath();
                updateNavigationMode(false);
                poiRouteLayout.setVisibility(View.GONE);
            }
        });
        // Starts navigation. When no location is known yet, isGotoNavgation stays true and the map
        // is hidden; onMapLocationRefresh then clears the flag and calls enterNavigationView 2000
        // ms after the first location on the selected floor.
        startNaviLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mapView.enterNavigationMode();
                mapContainer.setNavigationVisible(true);
                mapView.isGotoNavgation = true;
                closeArButton.setVisibility(View.GONE);
                arLayout.setVisibility(View.GONE);
                closeMapButton.setVisibility(View.VISIBLE);
                showMapButton.setVisibility(View.VISIBLE);
                searchView.setVisibility(View.INVISIBLE);
                setPoiInfoVisibility(View.GONE);
                searchButton.setVisibility(View.INVISIBLE);
                if (isLocationUnavailable()) {
                    // Navigation starts once a location arrives
                    mapLayout.setVisibility(View.GONE);
                    ovalGroup.setVisibility(View.GONE);
                    mapShrinkButton.setVisibility(View.GONE);
                    return;
                }
                enterNavigationView(false);
            }
        });
        // Marks only the chosen index as selected and reloads that floor, asking for a refresh
        // only when it equals currentFloor. With a destination during preview or navigation, the
        // destination is selected again. A preview recomputes its route when the new floor is not
        // the destination's level.
        mapContainer.setOnFloorSelectListener(new MapContainerLayout.OnFloorSelectListener() {
            @Override
            public void onFloorSelected(int index, String floor) {
                if (!mapView.isMapNavigating()) {
                    setPoiInfoVisibility(View.GONE);
                }
                selectedFloor = floor;
                if (floorList != null && floorList.size() > 0) {
                    for (int i = 0; i < floorList.size(); i++) {
                        floorList.get(i).setSelected(i == index);
                    }
                    mapContainer.setFloorList(floorList);
                }
                switchFloorMap(floor, floor.equals(currentFloor));
                if ((mapView.isMapShowingPath() || mapView.isMapNavigating()) && destinationPoi != null) {
                    String level = destinationPoi.getProperties().getLevel();
                    if (mapView.isMapShowingPath() && !floor.equals(level)) {
                        updateNavigationMode(false);
                    }
                    mapView.selectedPoi(destinationPoi.getProperties().getId(), true);
                    if (!mapView.isMapNavigating()) {
                        setPoiInfoVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // The first click inflates the media stub and registers this view and the close listener
        // on the media view. Later clicks re-attach the existing mediaView only if it has been
        // detached. The media view then takes focus, and the controls it would overlap are hidden,
        // including the map and panel while navigating.
        videoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ((mediaInflated || mediaView != null) && mediaContainer != null) {
                    if (mediaView.getParent() == null) {
                        mediaContainer.addView(mediaView);
                    }
                } else {
                    mediaContainer = (FrameLayout) mediaStub.inflate();
                    mediaView = (MediaMainView) mediaContainer.findViewById(R.id.mediaMainView);
                    mediaView.setOnMediaTakeListener(NorreVelView.this, closeListener);
                }
                mediaView.setFocusableInTouchMode(true);
                mediaView.requestFocus();
                videoButton.setVisibility(View.INVISIBLE);
                searchButton.setVisibility(View.INVISIBLE);
                closeArButton.setVisibility(View.INVISIBLE);
                if (mapView != null && mapView.isMapNavigating()) {
                    mapContainer.setVisibility(View.INVISIBLE);
                    navPanel.setVisibility(View.INVISIBLE);
                }
            }
        });
        // Colours the search view with the current style's main colour before opening it, so style
        // must already be set by applyStyle.
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchView.setStyColor(style.getMainColor());
                searchView.activeSearchView();
            }
        });
        navPanel.setOnEndNavigationCallback(new NavigationPanelView.OnEndNavigationCallback() {
            @Override
            public void onEndNavigation() {
                exitNavigation();
            }
        });
    }

    /**
     * Without a usable location it shows a hint, asks the presenter to relocate and resets the
     * map's first-location state. Otherwise it returns the view to currentFloor, recomputes the
     * route if a preview is showing, and centres the camera on the location.
     */
    private void onRelocationClick(View view) {
        if (isLocationUnavailable()) {
            showToast("\u5c06\u76f8\u673a\u5bf9\u51c6\u573a\u666f\u3001\u5b9a\u4f4d\u6210\u529f\u540e\u5237\u65b0\u4f4d\u7f6e",
                    Toast.LENGTH_SHORT);
            presenter.onReCloudLocation();
            mapView.resetLocationFirst();
        } else {
            if (selectedFloor != null && !currentFloor.equals(selectedFloor)) {
                switchFloorMap(selectedFloor = currentFloor, true);
                mapContainer.setSelectedFloor(currentFloor);
                if (mapView.isMapShowingPath()) {
                    updateNavigationMode(false);
                }
            }
            mapView.setMapCamera(currentLocation.geoCoordsPosition[0], currentLocation.geoCoordsPosition[1]);
        }
    }

    /**
     * Maps an AR state of 7 to 1 and every other state to 0 for the map's VIO indicator. It runs
     * on the main thread through onArEngineResult.
     */
    private void updateVioState(EzArAlgResult result) {
        mapView.setVioState(result.getArState() == 7 ? 1 : 0);
    }

    /**
     * Returns early when no map view exists, so initMap calls it again right after createMapView.
     */
    private void initPoiClickListener() {
        if (mapView == null) {
            return;
        }
        mapView.setOnPoiClickListener(new OnPoiClickListener() {
            @Override
            public void onPoiClick(String poiId, String poiName) {
                // POIs with an empty name are ignored entirely, leaving the previous destination
                // and panel untouched.
                if (TextUtils.isEmpty(poiName)) {
                    return;
                }
                boolean mapNavigating = mapView.isMapNavigating();
                int routeVisibility = View.VISIBLE;
                if (!mapNavigating) {
                    setPoiInfoVisibility(View.VISIBLE);
                }
                // The route and start-navigation buttons are hidden unless the feature config
                // exists and enables both map and search.
                if (sceneConfig.getEngineConfig() == null || !sceneConfig.getEngineConfig().isShowMapbox()
                        || !sceneConfig.getEngineConfig().isAnalysisPOI()) {
                    routeVisibility = View.GONE;
                }
                poiRouteLayout.setVisibility(routeVisibility);
                startNaviLayout.setVisibility(routeVisibility);
                poiNameText.setText(poiName);
                destinationPoi = findPoiById(poiId);
                // An id not in poiList clears the description but leaves the name shown, and
                // destinationPoi becomes null.
                if (destinationPoi == null) {
                    poiDescText.setText("");
                    return;
                }
                // During a route preview, clicking another POI re-runs the route click, so the
                // preview moves to the new destination.
                if (mapView.isMapShowingPath()) {
                    poiRouteLayout.performClick();
                }
                if (destinationPoi.getProperties() != null) {
                    String intro = destinationPoi.getProperties().getIntro() != null
                            ? destinationPoi.getProperties().getIntro() : "";
                    poiDescText.setText(intro);
                }
            }

            @Override
            public void onPoiDeselect() {
                if (mapView.isMapInit() || mapView.isMapLocating()) {
                    closeNaviButton.performClick();
                }
            }
        });
    }

    /**
     * Centres every toast on screen; duration is passed straight to Toast.makeText.
     */
    private void showToast(String message, int duration) {
        Toast toast = Toast.makeText(context, message, duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    private void initSearchListener() {
        searchView.setOnSearchListener(new OasisSearchView.OnSearchListener() {
            // Centres on the destination and selects it. The second argument is true only when a
            // location is known.
            private void moveCameraToDestination() {
                mapView.setMapCamera(destinationPoi.getMapCenterPoint().getGeographicCoords()[0],
                        destinationPoi.getMapCenterPoint().getGeographicCoords()[1]);
                mapView.selectedPoi(destinationPoi.getProperties().getId(), !isLocationUnavailable());
            }

            @Override
            public void onSearchPlaceClick(@NonNull MapPoIInfo info) {
                destinationPoi = info;
                if (mapContainer.getVisibility() != View.VISIBLE) {
                    showFloorList(destinationPoi.getProperties().getLevel());
                }
                setPoiInfoVisibility(View.VISIBLE);
                String currentSelectedFloor = mapContainer.getCurrentSelectedFloor();
                String level = destinationPoi.getProperties().getLevel();
                if (currentSelectedFloor != null && !currentSelectedFloor.equals(level)) {
                    selectedFloor = level;
                    switchFloorMap(level, true);
                    mapContainer.setSelectedFloor(level);
                }
                if (destinationPoi.getProperties() != null) {
                    poiNameText.setText(destinationPoi.getProperties().getName());
                    String intro = destinationPoi.getProperties().getIntro() == null ? ""
                            : destinationPoi.getProperties().getIntro();
                    poiDescText.setText(intro);
                }
                mapView.executeWhenMapReady(() -> moveCameraToDestination());
            }
        });
        searchView.setOnSearchViewVisibilityListener(visibility -> onSearchViewVisibilityChanged(visibility));
    }

    /**
     * Does nothing before createMapView; refresh is forwarded to the map's floor loader.
     */
    private void switchFloorMap(String floor, boolean refresh) {
        if (mapView != null) {
            mapView.loadFloorGeoJsonData(floor, refresh);
        }
    }

    /**
     * With no POIs, search, video, the search view and the close button are all hidden. The search
     * listener is attached in both cases.
     */
    private void initSearchView() {
        if (poiList != null && poiList.size() > 0) {
            searchButton.setVisibility(View.VISIBLE);
            videoButton.setVisibility(View.VISIBLE);
            searchView.setSceneName(sceneName);
            searchView.setPoiList(poiList);
        } else {
            searchButton.setVisibility(View.GONE);
            videoButton.setVisibility(View.GONE);
            searchView.setVisibility(View.GONE);
            closeArButton.setVisibility(View.GONE);
        }
        initSearchListener();
    }

    /**
     * Runs from pendingRunnables once the AR scene has rendered.
     */
    private void showSearchButton() {
        searchButton.setVisibility(View.VISIBLE);
    }

    /**
     * Marks the given floor as both the location floor and the selected one, then pushes the list
     * to the container. Setting the refresh state makes isFloorChanged compare floor ids from then
     * on. Example: floors "1","2","3" with floor "2" sets only index 1.
     */
    private void refreshFloorState(String floor) {
        for (int i = 0; i < floorList.size(); i++) {
            boolean isCurrent = floorList.get(i).getFloorNo().equals(floor);
            floorList.get(i).setCurrentLocationFloor(isCurrent);
            floorList.get(i).setSelected(isCurrent);
        }
        selectedFloor = floor;
        mapContainer.setFloorList(floorList);
        mapContainer.setHintText(floor);
        mapContainer.setHintVisibility(viewMode != 2 ? View.VISIBLE : View.INVISIBLE);
        mapContainer.setFloorRefreshState(true);
    }

    /**
     * Parses the style JSON and applies it to every styled control. buttonColor must hold at least
     * two colour strings for the gradient. Every touched background must be a GradientDrawable, or
     * the casts fail. Icons are replaced from stylePath only when it is non-empty, so the built-in
     * default call keeps the layout's icons.
     */
    private void applyStyle(String styleJson, String stylePath) {
        style = new Gson().fromJson(styleJson, SettingStyle.class);
        int[] colors = {Color.parseColor(style.getButtonColor().get(0)),
                Color.parseColor(style.getButtonColor().get(1))};
        GradientDrawable arBackground = (GradientDrawable) arLayout.getBackground();
        arBackground.setColors(colors);
        arBackground.setCornerRadius(DimenUtils.dp2px(context, style.getButtonCornerRadius()));
        arBackground.setOrientation(GradientDrawable.Orientation.TL_BR);
        arBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        GradientDrawable naviBackground = (GradientDrawable) startNaviLayout.getBackground();
        naviBackground.setColors(colors);
        naviBackground.setCornerRadius(DimenUtils.dp2px(context, style.getButtonCornerRadius()));
        naviBackground.setOrientation(GradientDrawable.Orientation.TL_BR);
        naviBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        GradientDrawable routeBackground = (GradientDrawable) poiRouteLayout.getBackground();
        routeBackground.setCornerRadius(DimenUtils.dp2px(context, style.getButtonCornerRadius()));
        routeBackground.setStroke(1, Color.parseColor(style.getMainColor()));
        routePathText.setTextColor(Color.parseColor(style.getMainColor()));
        ((GradientDrawable) closeMapButton.getBackground()).setCornerRadius(DimenUtils.dp2px(context, style.getCornerRadius()));
        ((GradientDrawable) closeArButton.getBackground()).setCornerRadius(DimenUtils.dp2px(context, style.getCornerRadius()));
        ((GradientDrawable) closeNaviButton.getBackground()).setCornerRadius(DimenUtils.dp2px(context, style.getCornerRadius()));
        ((GradientDrawable) showMapButton.getBackground()).setCornerRadius(DimenUtils.dp2px(context, style.getCornerRadius()));
        ((GradientDrawable) show2dMapButton.getBackground()).setCornerRadius(DimenUtils.dp2px(context, style.getCornerRadius()));
        ((GradientDrawable) showNorreVelButton.getBackground()).setCornerRadius(DimenUtils.dp2px(context, style.getCornerRadius()));
        ((GradientDrawable) searchView.getBackground()).setCornerRadius(DimenUtils.dp2px(context, style.getCornerRadius()));
        ((GradientDrawable) searchButton.getBackground()).setCornerRadius(DimenUtils.dp2px(context, style.getCornerRadius()));
        if (!TextUtils.isEmpty(stylePath)) {
            Glide.with(context).load(stylePath + "/native_map_icon_quit.png").into(closeArButton);
            Glide.with(context).load(stylePath + "/native_map_icon_quit.png").into(closeMapButton);
            Glide.with(context).load(stylePath + "/native_map_icon_search.png").into(searchButton);
            Glide.with(context).load(stylePath + "/native_map_icon_map.png").into(showMapButton);
            Glide.with(context).load(stylePath + "/native_map_icon_2D.png").into(show2dMapButton);
            Glide.with(context).load(stylePath + "/native_map_icon_ar.png").into(showNorreVelButton);
            Glide.with(context).load(stylePath + "/native_map_btn_route.png").into(routeButton);
            Glide.with(context).load(stylePath + "/native_map_btn_ar.png").into(ar1Button);
            Glide.with(context).load(stylePath + "/native_map_btn_ar.png").into(ar2Button);
        }
    }

    /**
     * Called on the serial map executor. It hands data to the main thread through uiHandler as
     * message 1, so loadInitMapData touches mapView only on the UI thread.
     */
    private void postLoadMapData(GeoMessage data) {
        uiHandler.obtainMessage(1, data).sendToTarget();
    }

    /**
     * Returns early without a payload, a readable config or a vibrator. On API 26+, a repeat count above 1 builds an
     * off/on waveform with no repeat (index -1). Example: repeat 3, duration 200 gives
     * [0,200,500,200,500,200]. Otherwise it makes a one-shot with the default amplitude (-1).
     * Older APIs vibrate once for the duration.
     */
    public final void handleVibrationMessage(Common3dEventMessage message) {
        String commonMessage = message.getCommonMessage();
        if (TextUtils.isEmpty(commonMessage)) {
            return;
        }
        VibrationConfig config = EzJson.deserialization(commonMessage, VibrationConfig.class);
        Vibrator vibrator = (Vibrator) context.getSystemService("vibrator");
        if (config == null || vibrator == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            VibrationEffect effect;
            if (config.getRepeatCount() > 1) {
                // Pattern pairs: 500 ms pause before every vibration but the first
                long[] pattern = new long[config.getRepeatCount() * 2];
                for (int i = 0; i < config.getRepeatCount(); i++) {
                    if (i != 0) {
                        pattern[i * 2] = 500L;
                    }
                    pattern[i * 2 + 1] = config.getDuration();
                }
                effect = VibrationEffect.createWaveform(pattern, -1);
            } else {
                effect = VibrationEffect.createOneShot(config.getDuration(), -1);
            }
            vibrator.vibrate(effect);
        } else {
            vibrator.vibrate(config.getDuration());
        }
    }

    /**
     * Runs on the main thread via UIHandler. With no default floor the area must have at least one
     * level; initFloor is stored before loading so showMapUi can preselect it.
     */
    public final void loadInitMapData(GeoMessage data) {
        // -999 means no default floor, so the first level is used
        initFloor = data.getLevelConfig().getDefaultLevel() != -999 ? data.getLevelConfig().getDefaultLevel()
                : data.getLevelConfig().getLevels().get(0).getRefId();
        mapView.loadInitMapData(data.getMapData(), data.getMapStyle(), String.valueOf(initFloor));
    }

    /**
     * Guarded by surfaceDestroyed, so repeated destroy callbacks release the surface only once.
     */
    public void onSurfaceTextureDestroyed(int surfaceId) {
        Logger.d(TAG, "onSurfaceTextureDestroyed: " + surfaceDestroyed);
        if (surfaceDestroyed) {
            return;
        }
        presenter.sendSurfaceDestroyed();
        surfaceDestroyed = true;
    }

    /**
     * Does nothing while the route button is not visible, so callers cannot show or hide the POI
     * panel in that state. The container's views move with the panel, using offset 200.
     */
    public void setPoiInfoVisibility(int visibility) {
        if (poiRouteLayout.getVisibility() != View.VISIBLE) {
            return;
        }
        poiInfoLayout.setVisibility(visibility);
        mapContainer.moveViewPosition(visibility, 200);
    }

    /**
     * Used during route preview. When the destination's level differs from currentFloor, the text
     * includes the absolute floor difference, e.g. level "5" and current "2" give 3. The path
     * length is truncated to whole units, e.g. 87.9 gives 87. Both level strings must parse as
     * integers.
     */
    public final String getDistanceText(MapNavigationInfo info) {
        int length = (int) info.getPathLength();
        if (!TextUtils.isEmpty(destinationPoi.getProperties().getLevel())
                && !destinationPoi.getProperties().getLevel().equals(currentFloor)) {
            return " \u76f8\u8ddd" + Math.abs(Integer.parseInt(destinationPoi.getProperties().getLevel())
                    - Integer.parseInt(currentFloor)) + "\u5c42 \u7ea6" + length + "\u7c73";
        }
        return "\u76f8\u8ddd\u7ea6" + length + "\u7c73";
    }

    /**
     * Builds one floor entry per level in input order, turning the numeric floor number into the
     * string id used everywhere else.
     */
    public final List<OasisFloorInfo> toFloorInfoList(@NonNull List<LevelConfig.LevelItem> levels) {
        List<OasisFloorInfo> result = new ArrayList<>();
        for (LevelConfig.LevelItem level : levels) {
            OasisFloorInfo info = new OasisFloorInfo();
            info.setFloorNo(String.valueOf(level.getRefId()));
            info.setFloorName(level.getName());
            info.setFloorHeight(level.getHeight());
            result.add(info);
        }
        return result;
    }

    public void hideIllegalState() {
        if (illegalStateText.getVisibility() == View.VISIBLE) {
            illegalStateText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Sets the oval map height from the screen height. Mode 0 uses the full height, 1 uses 67% and
     * 2 uses 30%; a 2000 px screen gives 2000, 1340 and 600. Mode 2 also hides the shrink button,
     * floor selector, hint and relocation button, selects currentFloor and lets the map move; it
     * returns early. An unknown mode still stores viewMode and shows the shrink button, but
     * changes nothing else.
     */
    public final void applyViewMode(int mode) {
        mapShrinkButton.setVisibility(View.VISIBLE);
        viewMode = mode;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ovalGroup.getLayoutParams();
        int screenHeight = ScreenUtils.getScreenHeight(context);
        if (mode == 0) {
            layoutParams.height = screenHeight;
            ovalGroup.setLayoutParams(layoutParams);
            ovalGroup.setClipEnabled(false);
            mapContainer.setFloorSelectorVisibility(true);
            mapContainer.setHintVisibility(View.VISIBLE);
            mapContainer.moveLocationHintTv(106);
        } else if (mode == 1) {
            layoutParams.height = (int) (screenHeight * 0.67);
            ovalGroup.setLayoutParams(layoutParams);
            ovalGroup.setClipEnabled(false);
            mapContainer.setFloorSelectorVisibility(true);
            mapContainer.setHintVisibility(View.VISIBLE);
            mapContainer.moveLocationHintTv(32);
        } else if (mode == 2) {
            layoutParams.height = (int) (screenHeight * 0.3);
            ovalGroup.setLayoutParams(layoutParams);
            ovalGroup.setClipEnabled(true);
            mapShrinkButton.setVisibility(View.GONE);
            mapContainer.setFloorSelectorVisibility(false);
            mapContainer.setHintVisibility(View.INVISIBLE);
            mapContainer.moveLocationHintTv(106);
            mapContainer.setReloactionVisile(View.INVISIBLE);
            mapContainer.selectFloor(currentFloor);
            mapView.setMapMove(true);
            mapView.setMapScale2(true);
            return;
        } else {
            return;
        }
        mapContainer.setReloactionVisile(View.VISIBLE);
        mapView.setMapMove(false);
        mapView.setMapScale2(false);
    }

    /**
     * Creates the map in texture mode with a translucent surface and attaches it to the container.
     * onCreate and onStart are called right away; later lifecycle steps are forwarded by onResume,
     * onPause, onStop and releaseViews.
     */
    public final void createMapView(Context context, MapContainerLayout container) {
        EZMapOptions options = EZMapOptions.createFromAttributes(context, null).textureMode(true)
                .translucentTextureSurface(true);
        container.addView(mapView = new EzMapView(context, options, null));
        container.requestLayout();
        mapView.onCreate(null);
        mapView.onStart();
    }

    @Override
    public void onPositionChanged(double x, double y) {}

    @Override
    public void onArStateChanged(int state) {}

    /**
     * Shows the illegal-state label when verification fails and hides it when it succeeds.
     */
    @Override
    public void onGetVerificationResult(boolean verified) {
        Logger.d(TAG, "onGetVerificationResult: " + verified);
        illegalStateText.setVisibility(verified ? View.INVISIBLE : View.VISIBLE);
    }

    public void setShowData(Context context, EzArShowData data) {
        showData = data;
    }

    /**
     * Returns null in this class, which makes onPhotoShot report a save failure.
     */
    @Override
    public Bitmap captureBitmap() {
        return null;
    }

    @Override
    public void showLog(int line, String text) {
        if (!logInflated || logView == null) {
            logView = logStub.inflate();
            logText1 = (TextView) logView.findViewById(R.id.logShowTV);
            logText2 = (TextView) logView.findViewById(R.id.logShow2TV);
            logText3 = (TextView) logView.findViewById(R.id.logShow3TV);
            logLayout = (LinearLayout) logView.findViewById(R.id.logTextLayout);
            logSwitchButton = (Button) logView.findViewById(R.id.logSwitchBtn);
            logSwitchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    logHidden = !logHidden;
                    logSwitchButton.setText(logHidden ? "\u6253\u5f00LOG" : "\u5173\u95edLOG");
                    logLayout.setVisibility(logHidden ? View.GONE : View.VISIBLE);
                }
            });
        }
        if (logView != null) {
            TextView target;
            if (line == 0) {
                target = logText1;
            } else if (line == 1) {
                target = logText2;
            } else if (line == -1) {
                target = logText3;
            } else {
                return;
            }
            target.setText(text);
        }
    }

    /**
     * Shows a tip dialog only when the payload deserializes and has a message. context must be an
     * Activity for the cast.
     */
    public final void handleDialogMessage(Common3dEventMessage message) {
        String commonMessage = message.getCommonMessage();
        if (TextUtils.isEmpty(commonMessage)) {
            return;
        }
        DialogConfig config = EzJson.deserialization(commonMessage, DialogConfig.class);
        if (config != null && !TextUtils.isEmpty(config.getMessage())) {
            TipDialog tipDialog = new TipDialog((Activity) context, config.getMessage());
            tipDialog.setSureText(config.getConfirmText());
            tipDialog.setCancelText(config.getCancelText());
            tipDialog.show();
        }
    }

    public void initData(Context context) {}

    /**
     * Logs an error when the message has no pid, or has a pid while no network is available. A
     * null context counts as no network. With a pid and a network it returns silently.
     */
    public final void handleReloadMessage(Reload3dEventMessage message) {
        String logMessage;
        if (TextUtils.isEmpty(message.getPid())) {
            logMessage = "3d engine message pid is null";
        } else {
            if (context != null && NetworkUtils.isNetworkAvailable(context)) {
                return;
            }
            logMessage = "3d engine message, has pid, but no network";
        }
        Logger.e(TAG, logMessage);
    }

    public void initExtraViews(Context context) {
    }

    @Override
    public MapPoint getCurrentLocation() {
        return currentLocation;
    }

    @Override
    public MapPoIInfo getDestination() {
        return destinationPoi;
    }

    /**
     * Needs a feature config; without one nothing is initialised. The map view is created once.
     * The data load runs on the serial map executor and then on the main thread, so uiHandler must
     * already exist, which onCreate guarantees.
     */
    public final void initMap(GeoMessage data) {
        if (sceneConfig.getEngineConfig() == null) {
            return;
        }
        if (!sceneConfig.getEngineConfig().isAnalysisPOI()) {
            searchButton.setVisibility(View.INVISIBLE);
        }
        if (sceneConfig.getEngineConfig().isShowMapbox()) {
            if (mapView == null) {
                createMapView(context, mapContainer);
                initPoiClickListener();
            }
            mapContainer.setRelocationListener(view -> onRelocationClick(view));
            AsyncExecutor.executeSerial(() -> postLoadMapData(data), SerialTaskTag.map);
        }
    }

    @Override
    public void onVideoEntryRequest(boolean showButton) {
        if (showButton) {
            videoButton.setVisibility(View.VISIBLE);
        } else {
            videoButton.performClick();
        }
    }

    public void initArLayout(Context context) {
    }

    /**
     * Inflates the layout and finds every view. initArLayout runs right after the map container
     * and oval group exist, and before the rest are found. arViewController must have been set
     * through setArViewController before this call. initViewListeners runs after initSearchView
     * and initExtraViews so all views are in place. The built-in style is applied last, and
     * showMapUi may replace it later with the style from showData.
     */
    public void initViews(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.oasis_ar_textureview, null);
        mapContainer = (MapContainerLayout) rootView.findViewById(R.id.arTextureViewLayout);
        ovalGroup = (OvalViewGroup) rootView.findViewById(R.id.arOvalViewGroup);
        initArLayout(context);
        illegalStateText = (TextView) rootView.findViewById(R.id.tvIllegalState);
        closeMapButton = (ImageView) rootView.findViewById(R.id.closeArIV2);
        showMapButton = (ImageView) rootView.findViewById(R.id.arShowMapIV);
        show2dMapButton = (ImageView) rootView.findViewById(R.id.arShow2DMapIV);
        ar1Button = (ImageView) rootView.findViewById(R.id.ivAR1);
        ar2Button = (ImageView) rootView.findViewById(R.id.ivAR2);
        showNorreVelButton = (ImageView) rootView.findViewById(R.id.arShowNorreVelIV);
        engineTypeText = (TextView) rootView.findViewById(R.id.tvArEngineType);
        fpsText = (TextView) rootView.findViewById(R.id.tvFpsView);
        searchView = (OasisSearchView) rootView.findViewById(R.id.poiSearchView);
        poiInfoLayout = (RelativeLayout) rootView.findViewById(R.id.clickPoiInfoLayout);
        arLayout = (LinearLayout) rootView.findViewById(R.id.llar);
        mapShrinkButton = (ImageView) rootView.findViewById(R.id.mapShrinkIV);
        routePathText = (TextView) rootView.findViewById(R.id.tvRoutePath);
        mapLayout = (RelativeLayout) rootView.findViewById(R.id.rlMap);
        poiNameText = (TextView) rootView.findViewById(R.id.clickPoiNameTV);
        poiDescText = (TextView) rootView.findViewById(R.id.clickPoiDescriptorTV);
        closeNaviButton = (ImageView) rootView.findViewById(R.id.closeNaviWindowIV);
        closeArButton = (ImageView) rootView.findViewById(R.id.closeArIV);
        routeButton = (ImageView) rootView.findViewById(R.id.queryPoiRouteIV);
        poiRouteLayout = (LinearLayout) rootView.findViewById(R.id.queryPoiRouteLL);
        startNaviLayout = (LinearLayout) rootView.findViewById(R.id.llStartNavi);
        logStub = (ViewStub) rootView.findViewById(R.id.logStub);
        videoButton = (ImageView) rootView.findViewById(R.id.arVideoActiveIV);
        searchButton = (ImageView) rootView.findViewById(R.id.arPosSearchActiveIV);
        mediaStub = (ViewStub) rootView.findViewById(R.id.mediaRecorderLayoutStub);
        navPanel = (NavigationPanelView) rootView.findViewById(R.id.navigationPanelView);
        logStub.setOnInflateListener(new ViewStub.OnInflateListener() {
            @Override
            public void onInflate(ViewStub stub, View view) {
                logInflated = true;
            }
        });
        mediaStub.setOnInflateListener(new ViewStub.OnInflateListener() {
            @Override
            public void onInflate(ViewStub stub, View view) {
                mediaInflated = true;
            }
        });
        initSearchView();
        initExtraViews(context);
        arViewController.onViewCreated(rootView);
        initViewListeners();
        applyStyle("{\n    \"cornerRadius\":12,\n    \"buttonCornerRadius\":24,\n    \"mainColor\":\"#7C77F7\",\n    \"buttonColor\":[\n        \"#5B5DEF\",\n        \"#998DFF\"\n    ]\n}",
                "");
    }

    /**
     * Mode 0 hides the map and POI panel, mode 1 shows the map; other modes are ignored.
     */
    @Override
    public void onMapDisplayChanged(int mode) {
        int visibility;
        if (mode == 0) {
            visibility = View.GONE;
            if (poiInfoLayout.getVisibility() == View.VISIBLE) {
                setPoiInfoVisibility(View.GONE);
            }
        } else if (mode == 1) {
            visibility = View.VISIBLE;
        } else {
            return;
        }
        mapLayout.setVisibility(visibility);
        mapContainer.setVisibility(visibility);
    }

    /**
     * The media UI counts as showing only while its view is attached to a parent, since the video
     * button re-attaches a detached view.
     */
    public final boolean isMediaShowing() {
        return mediaView != null && mediaView.getParent() != null;
    }

    @Override
    public void onViewStateChanged(int type, int state) {
        if (type == 2) {
            if (mapView == null) {
                return;
            }
            if (state == 0) {
                navPanelHidden = false;
                if (!mapView.isMapNavigating()) {
                    if (isMediaShowing()) {
                        return;
                    }
                    searchButton.setVisibility(View.VISIBLE);
                    closeArButton.setVisibility(View.VISIBLE);
                } else {
                    mapLayout.setVisibility(View.VISIBLE);
                    mapContainer.setVisibility(View.VISIBLE);
                    navPanel.setVisibility(View.VISIBLE);
                }
            } else if (state == 1) {
                navPanelHidden = true;
                closeArButton.setVisibility(View.INVISIBLE);
                navPanel.setVisibility(View.INVISIBLE);
                searchButton.setVisibility(View.INVISIBLE);
                mapLayout.setVisibility(View.GONE);
                mapContainer.setVisibility(View.GONE);
                searchView.setVisibility(View.GONE);
            }
        }
    }

    public void setArViewController(ArViewController arViewController) {
        this.arViewController = arViewController;
    }

    @Override
    public void onSceneResult(AreaConfig result) {}

    /**
     * True without a location or while the last drawn camera state is 0.
     */
    public final boolean isLocationUnavailable() {
        return currentLocation == null || cameraState == 0;
    }

    @Override
    public void on3dEventMessage(IAr3dEventMessage message) {
        int type = message.type();
        if (type == 102) {
            handleReloadMessage((Reload3dEventMessage) message);
            return;
        }
        switch (type) {
            case 10005:
                handleToastMessage((Common3dEventMessage) message);
                break;
            case 10006:
                handleDialogMessage((Common3dEventMessage) message);
                break;
            case 10007:
                handleVibrationMessage((Common3dEventMessage) message);
                break;
            default:
                break;
        }
    }

    @Override
    public void onArEngineResult(EzArAlgResult result) {
        if (mapView != null) {
            uiHandler.post(() -> updateVioState(result));
        }
    }

    @Override
    public void onArRenderResult(EzArRenderResult result) {
        if (presenter.isLiveMode() && 2 == result.getArState() && pendingRunnables.size() > 0) {
            for (Runnable runnable : pendingRunnables) {
                uiHandler.post(runnable);
            }
            pendingRunnables.clear();
        }
    }

    @Override
    public void onClose() {
        videoButton.setVisibility(View.VISIBLE);
        if (mapView == null) {
            closeArButton.setVisibility(View.VISIBLE);
            return;
        }
        if (!mapView.isMapNavigating()) {
            closeArButton.setVisibility(View.VISIBLE);
            searchButton.setVisibility(View.VISIBLE);
        } else {
            mapLayout.setVisibility(View.VISIBLE);
            mapContainer.setVisibility(View.VISIBLE);
            navPanel.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onEnterMainUI() {
        videoButton.setVisibility(View.INVISIBLE);
        searchButton.setVisibility(View.INVISIBLE);
        closeArButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onLoadPlaneMapData(GeoMessage data) {
        if (!presenter.isLiveMode() && (data.getLevelConfig() == null
                || TextUtils.isEmpty(data.getMapData()) || TextUtils.isEmpty(data.getMapStyle())
                || !FileUtils.fileExists(data.getMapData()) || !FileUtils.fileExists(data.getMapStyle()))) {
            return;
        }
        String name = sceneConfig.getLastSceneId();
        String namePrefix;
        if (TextUtils.isEmpty(name)) {
            namePrefix = "";
        } else {
            namePrefix = name + "-";
        }
        sceneName = namePrefix;
        searchView.setSceneName(namePrefix);
        mapPath = data.getMapData();
        videoButton.setVisibility(View.GONE);
        if (presenter.isLiveMode() && sceneConfig.getEngineConfig() != null
                && sceneConfig.getEngineConfig().isAnalysisPOI()) {
            // Shown once the AR scene has rendered
            pendingRunnables.add(() -> showSearchButton());
        } else {
            searchButton.setVisibility(View.VISIBLE);
        }
        if (data.getLevelConfig() != null) {
            floorList = toFloorInfoList(data.getLevelConfig().getLevels());
        }
        if (!presenter.isLiveMode()) {
            if (floorList == null || floorList.size() <= 0) {
                return;
            }
        }
        initMap(data);
    }

    @Override
    public void onMapLocationRefresh(MapPoint point) {
        if (point != null && point.geoCoordsPosition != null) {
            currentLocation = point;
            String floorId = point.floorId;
            if (!TextUtils.isEmpty(floorId) && floorList != null && floorList.size() > 0
                    && !"0".equals(floorId)) {
                if (isFloorChanged(floorId)) {
                    refreshFloorState(floorId);
                    switchFloorMap(floorId, true);
                }
                currentFloor = floorId;
                if (mapView != null && floorId.equals(selectedFloor)) {
                    cameraState = point.cameraState;
                    mapView.drawCurrentLocation(point.geoCoordsPosition[0], point.geoCoordsPosition[1],
                            (float) (point.geoCoordsAngle - mapView.getBearing()), cameraState);
                    // Consumes the pending start from the start-navigation button. Clearing the
                    // flag first stops later updates from scheduling it again during the 2000 ms
                    // delay.
                    if (mapView.isGotoNavgation) {
                        mapView.isGotoNavgation = false;
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mapView.enterNavigationMode();
                                enterNavigationView(false);
                            }
                        }, 2000L);
                    }
                }
                return;
            }
            Logger.w(TAG, "Getting empty floor data, return");
        }
    }

    @Override
    public void onMapPoiQueried(MapPoiDataList list) {
        if (list != null && list.getMapPoIInfoList() != null && list.getMapPoIInfoList().size() > 0) {
            poiList = list.getMapPoIInfoList();
            searchView.setPoiList(poiList);
        }
    }

    @Override
    public void onPhotoShot() {
        if (mediaView == null) {
            return;
        }
        Bitmap bitmap = captureBitmap();
        if (bitmap == null) {
            showToast("\u4fdd\u5b58\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5", Toast.LENGTH_SHORT);
            return;
        }
        try {
            mediaView.goPreviewMedia(bitmap,
                    FileUtils.getPictureDir(context) + File.separator + "Oasis_AR_" + System.currentTimeMillis() + ".jpg");
        } catch (IOException e) {
            e.printStackTrace();
            showToast("\u4fdd\u5b58\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5", Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onRecordError(String errorMessage) {
        recording = false;
        Logger.e(TAG, "Error::onRecordError: " + errorMessage);
    }

    @Override
    public void onRecordFinish(String videoPath, @Nullable Bitmap bitmap) {
        if (mediaView == null) {
            return;
        }
        recording = false;
        mediaView.goPreviewMedia(videoPath, false);
    }

    @Override
    public void onRecordStart() {
        if (mapView != null && !mapView.isMapNavigating()) {
            searchButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStartRecordVideo() {
        if (recording) {
            return;
        }
        if (mapView != null) {
            if (!mapView.isMapNavigating()) {
                closeArButton.setVisibility(View.VISIBLE);
            } else if (!navPanelHidden) {
                navPanel.setVisibility(View.VISIBLE);
            }
        }
        try {
            String videoPath = FileUtils.getVideoDir(context);
            EzArRecorderParam param = new EzArRecorderParam.Builder().setVideoSavedPath(videoPath).build();
            presenter.startRecord(param);
            recording = true;
        } catch (IOException e) {
            e.printStackTrace();
            showToast("\u4fdd\u5b58\u8def\u5f84\u5f02\u5e38\uff0c\u65e0\u6cd5\u5f00\u59cb\u5f55\u5236", Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onStopRecordVideo() {
        if (!recording) {
            return;
        }
        if (mapView != null && mapView.isMapNavigating()) {
            navPanel.setVisibility(View.INVISIBLE);
        }
        presenter.sendSurfaceDestroyed();
    }

    @Override
    public void onCreate(Context context, boolean restored) {
        this.context = context;
        AsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Glide.get(context).clearDiskCache();
            }
        });
        initData(context);
        uiHandler = new UIHandler(this);
        onContextAttached(context);
    }

    @Override
    public void onResume(Context context, boolean restored) {
        presenter.addResultListener(this);
        if (mapView != null) {
            mapView.onResume();
        }
        if (mediaView != null) {
            mediaView.onResume();
        }
    }

    @Override
    public void refreshNaviPath(MapNavigationInfo info) {
        if (mapView != null && info != null) {
            if (mapView.isMapShowingPath()) {
                mapView.drawNavigationPath(info, TextUtils.isEmpty(selectedFloor) ? currentFloor : selectedFloor);
                presenter.cleanupNavigation(false);
                poiDescText.setText(getDistanceText(info));
                return;
            }
            if (mapView.isMapNavigating()) {
                mapView.drawNavigationPath(info, selectedFloor);
                updateNavigationUi(info);
            }
        }
    }

    /**
     * The duration is taken as seconds, with 3 when it is zero or negative; a toast shows long
     * (3.5 s) for more than 2 seconds and short (2 s) otherwise, the two lengths Android has.
     */
    public final void handleToastMessage(Common3dEventMessage message) {
        String commonMessage = message.getCommonMessage();
        if (TextUtils.isEmpty(commonMessage)) {
            return;
        }
        ToastConfig config = EzJson.deserialization(commonMessage, ToastConfig.class);
        if (config != null && !TextUtils.isEmpty(config.getMessage())) {
            int seconds = config.getDuration();
            int duration = seconds <= 0 ? 3 : seconds;
            showToast(config.getMessage(), duration > 2 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        }
    }

    /**
     * Dismisses both popups, reports navigation idle, rebuilds the floor state on currentFloor and
     * resets the view to mode 0. It also exits navigation mode and clears the drawn path. Later
     * visibility calls override earlier ones: search and close are shown unconditionally after the
     * media check. The arMode branch at the end decides between the AR-only layout and the visible
     * map. mapView must be non-null at entry because the flag is cleared first.
     */
    public final void exitNavigation() {
        mapView.isGotoNavgation = false;
        if (navPopup != null && navPopup.isShowing()) {
            navPopup.dismiss();
        }
        if (crossFloorPopup != null && crossFloorPopup.isShowing()) {
            crossFloorPopup.dismiss();
        }
        if (!isMediaShowing() || recording) {
            closeArButton.setVisibility(View.VISIBLE);
            searchButton.setVisibility(View.VISIBLE);
        }
        presenter.cleanupNavigation(true);
        mapContainer.setFloorSelectorVisibility(true);
        show2dMapButton.setVisibility(View.GONE);
        navPanel.setVisibility(View.GONE);
        showNorreVelButton.setVisibility(View.GONE);
        mapLayout.setVisibility(View.VISIBLE);
        mapContainer.setVisibility(View.VISIBLE);
        mapContainer.setNavigationVisible(false);
        refreshFloorState(currentFloor);
        if (!isLocationUnavailable()) {
            mapView.resetZoom();
        }
        searchButton.setVisibility(View.VISIBLE);
        closeArButton.setVisibility(View.VISIBLE);
        if (sceneConfig.getEngineConfig().isNavEnabled()) {
            arLayout.setVisibility(View.VISIBLE);
        }
        showMapButton.setVisibility(View.INVISIBLE);
        setFloorPanelPosition(View.INVISIBLE);
        applyViewMode(0);
        if (mapView != null) {
            mapView.exitNavigationMode();
            mapView.clearNavigationPath();
        }
        poiRouteLayout.setVisibility(View.VISIBLE);
        if (arMode) {
            mapLayout.setVisibility(View.GONE);
            mapContainer.setVisibility(View.GONE);
            searchButton.setVisibility(View.GONE);
            closeArButton.setVisibility(View.GONE);
            arLayout.setVisibility(View.GONE);
            showMapButton.setVisibility(View.VISIBLE);
            setFloorPanelPosition(View.VISIBLE);
        } else {
            mapLayout.setVisibility(View.VISIBLE);
            ovalGroup.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Needs navigation info with tips and user state, otherwise it only logs. Remaining time is
     * the length divided by 60 with a minimum of 1, e.g. 150 gives 2 and 45 gives 1. The panel's
     * previous cross state is read before refreshCurrentNaviUi replaces it.
     */
    public final void updateNavigationUi(MapNavigationInfo info) {
        if (info != null && info.getUserNavTips() != null && info.getUserState() != null) {
            int length = (int) info.getPathLength();
            int minutes = length / 60;
            int displayMinutes = minutes < 1 ? 1 : minutes;
            mapContainer.setTvLength("\u5269\u4f59" + length + "\u7c73\uff0c" + displayMinutes + "\u5206\u949f");
            int previousCrossState = navPanel.getUserCrossState();
            navPanel.refreshCurrentNaviUi(info.getUserState(), info.getUserNavTips(),
                    destinationPoi.getProperties().getLevel());
            int crossState = info.getUserState().getUserCrossState();
            // Off stairs, escalators and elevators, a change from CROSS_MAY_REACH to
            // CROSS_ON_FLOOR while the show-map button is visible returns to the navigation map
            // without restarting navigation.
            if (crossState != CrossState.CROSS_ON_STAIR.getValue()
                    && crossState != CrossState.CROSS_ON_ESCALATOR.getValue()
                    && crossState != CrossState.CROSS_ON_ELEVATOR.getValue()) {
                if (previousCrossState == CrossState.CROSS_MAY_REACH.getValue()
                        && navPanel.getUserCrossState() == CrossState.CROSS_ON_FLOOR.getValue()
                        && showMapButton.getVisibility() == View.VISIBLE) {
                    enterNavigationView(true);
                }
            } else {
                // The target floor is the last split path's floor id, or "1" when there are no
                // paths. The popup is created once and then gets its floor through setFloorId. It
                // is shown only if not already showing, so repeated updates do not reopen it.
                String floorId;
                if (info.getNavPaths() != null && info.getNavPaths().size() > 0) {
                    MapNavigSplitPath lastPath = info.getNavPaths().get(info.getNavPaths().size() - 1);
                    floorId = lastPath.getFloorId();
                } else {
                    floorId = "1";
                }
                if (crossFloorPopup == null) {
                    crossFloorPopup = new SlideUnlockPopup((Activity) context, style, floorId, null);
                    crossFloorPopup.setListener(new SlideUnlockPopup.SlideListener() {
                        @Override
                        public void onConfirm() {
                            presenter.notifyCrossStairArrive();
                            crossFloorPopup.dismiss();
                        }

                        @Override
                        public void onDismiss() {
                            show2dMapButton.setVisibility(View.GONE);
                            closeMapButton.setVisibility(View.VISIBLE);
                            showMapButton.setVisibility(View.VISIBLE);
                        }
                    });
                }
                if (!crossFloorPopup.isShowing()) {
                    poiRouteLayout.setVisibility(View.INVISIBLE);
                    showMapButton.setVisibility(View.GONE);
                    show2dMapButton.setVisibility(View.GONE);
                    showNorreVelButton.setVisibility(View.GONE);
                    closeMapButton.setVisibility(View.GONE);
                    crossFloorPopup.setDescText(floorId);
                    crossFloorPopup.showAtBottom();
                }
            }
            return;
        }
        Logger.w(TAG, "Null MapNavigationInfo or UserNavTips or UserState found in navigation data");
    }

    @Override
    public void onDestroy(Context context) {
        releaseViews();
        if (mediaView != null) {
            mediaView.onDestroy();
        }
        if (textureHolder != null) {
            SurfaceTexture surfaceTexture = textureHolder.surfaceTexture;
            if (surfaceTexture != null) {
                surfaceTexture.release();
                textureHolder.surfaceTexture = null;
            }
            textureHolder = null;
        }
        this.context = null;
    }

    /**
     * Destroys the map and removes queued load messages before mapView is set to null, so
     * UIHandler cannot call loadInitMapData on a destroyed map.
     */
    public void releaseViews() {
        if (searchView != null) {
            searchView.dismissPopupWindow();
        }
        if (engineTypeText != null) {
            engineTypeText = null;
        }
        if (rootView != null) {
            rootView = null;
        }
        if (mapView != null) {
            mapView.onDestroy();
            uiHandler.removeMessages(1);
            mainHandler.removeCallbacksAndMessages(null);
            mapView = null;
        }
    }

    @Override
    public void onPause(Context context) {
        if (mapView != null) {
            mapView.onPause();
        }
        if (mediaView != null) {
            mediaView.onPaused();
        }
        if (!presenter.isLiveMode()) {
            mediaInflated = false;
        }
        presenter.removeResultListener(this);
    }

    /**
     * The normal path needs no pending navigation start and a cross state other than
     * CROSS_MAY_REACH. While navigating, it shrinks the map to mode 2 with the navigation buttons
     * shown. Otherwise it collapses the browsing map. In the remaining cases it only hides the map
     * area and shows the close and show-map buttons.
     */
    public final void onMapShrinkClick() {
        if (!mapView.isGotoNavgation && navPanel.getUserCrossState() != CrossState.CROSS_MAY_REACH.getValue()) {
            if (mapView.isMapNavigating()) {
                applyViewMode(2);
                showMapButton.setVisibility(View.VISIBLE);
                show2dMapButton.setVisibility(View.VISIBLE);
                closeMapButton.setVisibility(View.VISIBLE);
                mapContainer.setNavigationVisible(true);
            } else {
                setFloorPanelPosition(View.VISIBLE);
                showMapButton.setVisibility(View.VISIBLE);
                mapLayout.setVisibility(View.GONE);
                mapContainer.setVisibility(View.GONE);
                searchButton.setVisibility(View.GONE);
                poiInfoLayout.setVisibility(View.GONE);
                mapShrinkButton.setVisibility(View.GONE);
            }
            return;
        }
        mapLayout.setVisibility(View.GONE);
        closeMapButton.setVisibility(View.VISIBLE);
        showMapButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStart(Context context) {
        if (mapView != null) {
            mapView.onStart();
        }
        if (mediaView != null) {
            mediaView.onStart();
        }
    }

    /**
     * With the map enabled, shows the map with the floor list and initFloor preselected, plus the
     * AR entry if AR navigation is enabled. A style path in showData replaces the built-in style
     * and icons with that path's config.json and image files.
     */
    public void showMapUi() {
        if (sceneConfig.getEngineConfig().isShowMapbox()) {
            mapLayout.setVisibility(View.VISIBLE);
            ovalGroup.setVisibility(View.VISIBLE);
            closeArButton.setVisibility(View.VISIBLE);
            mapContainer.setFloorList(floorList);
            mapContainer.setFloorSelectorVisibility(true);
            mapContainer.setSelectedFloor(String.valueOf(initFloor));
            if (sceneConfig.getEngineConfig().isNavEnabled()) {
                arLayout.setVisibility(View.VISIBLE);
            }
        }
        EzArShowData data = showData;
        if (data != null && !TextUtils.isEmpty(data.getmColorStylePath())) {
            applyStyle(FileUtils.readFile(showData.getmColorStylePath() + "/config.json"), showData.getmColorStylePath());
            mapContainer.setStyleColor(style, showData.getmColorStylePath());
            navPanel.setClipPath(showData.getmColorStylePath());
        }
    }

    @Override
    public void onStop(Context context) {
        if (mapView != null) {
            mapView.onStop();
        }
        if (!presenter.isLiveMode()) {
            destinationPoi = null;
            currentLocation = null;
        }
    }

    /**
     * Runs on the main looper and holds the view only weakly, so a queued map-data message does
     * not keep a destroyed view alive. Only message 1 is handled.
     */
    public static class UIHandler extends Handler {
        public WeakReference<NorreVelView> viewRef;

        public UIHandler(NorreVelView view) {
            super(Looper.getMainLooper());
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            NorreVelView view = viewRef.get();
            if (view == null) {
                return;
            }
            if (message.what == 1) {
                view.loadInitMapData((GeoMessage) message.obj);
            }
        }
    }
}
