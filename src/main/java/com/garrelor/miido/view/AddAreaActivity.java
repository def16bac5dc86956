/*
 * Lets the user place a circular area on an AMap map (a center point plus a radius of 150 to 1000
 * m) and returns it to the calling activity as a new DatainfoEntity under the "data" extra. The
 * other areas passed in are drawn for reference, and overlap with them is checked whenever the
 * radius, center or nearby places change. The center follows the camera. Each finished camera move
 * reverse-geocodes the city and searches nearby POIs into poiItems. Typing in the search box swaps
 * the map for input tips, which overwrite the same poiItems list. selectionMode decides whether
 * the nearby first POI or a picked list entry supplies the saved address and the overlap center.
 */
package com.garrelor.miido.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.cloud.CloudItemDetail;
import com.amap.api.services.cloud.CloudResult;
import com.amap.api.services.cloud.CloudSearch;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.common.SpaceItemDecoration;
import com.common.OnItemClickListener;
import com.config.ActivityCallback;
import com.garrelor.miido.adapter.AddressTipAdapter;
import com.util.InputFilters;
import com.util.JsonUtils;
import com.util.Logger;
import com.hjq.toast.ToastUtils;
import com.garrelor.miido.model.AreaModel;
import com.garrelor.miido.model.ShapeModel;
import com.galrerex.miido.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own listener for text edits, the radius seek bar, location fixes, camera moves,
 * cloud and POI searches, and list item clicks.
 */
public class AddAreaActivity extends ActivityCallback implements TextWatcher, SeekBar.OnSeekBarChangeListener, AMapLocationListener, AMap.OnCameraChangeListener, CloudSearch.OnCloudSearchListener, PoiSearch.OnPoiSearchListener, OnItemClickListener {
    private MapView mapView;
    private AMap aMap;
    private SeekBar areaSeekBar;
    private TextView startText;
    private TextView endText;
    private TextView addressExitView;
    /**
     * The area being edited or created; its id is used to leave it out of the existing-area
     * drawing and overlap checks.
     */
    private AreaModel.DatainfoEntity currentArea;
    /**
     * Every area of the device, used only to draw the others and test overlap against them.
     */
    private AreaModel areaModels;
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;
    private Circle radiusCircle = null;
    private Marker centerMarker;
    private TextView progressText;
    private PoiSearch.Query poiQuery;
    private PoiSearch poiSearch;
    /**
     * One list shared by both adapters: nearby POI results and typed-input tips both replace its
     * contents.
     */
    private List<PoiItem> poiItems;
    private AddressTipAdapter topAdapter,
            tipAdapter;
    private RecyclerView topRecycler, bottomRecycler;
    private PoiSearch.SearchBound searchBound;
    /**
     * City passed to input-tip queries; reverse geocoding replaces it when a non-empty city comes
     * back.
     */
    private String city = "北京市";
    private EditText searchEdit;
    private RelativeLayout contentLayout;
    private PoiItem selectedItem;
    /**
     * Set when a tip is picked so that the camera move it triggers does not reset selectionMode to
     * 0 in onCameraChangeFinish.
     */
    private boolean ignoreCameraMove;
    private int selectionMode = 0;  // 0=使用地图中心附近的第一个POI，1=使用列表中选取的地址
    /**
     * The seek bar works in offsets from minRadius, so progress 0..850 maps to radii 150..1000 m.
     */
    private final int minRadius = 150, maxRadius = 1000;
    private GeocodeSearch geocodeSearch;

    @Override
    protected ActivityCallback getCallback() {
        return this;
    }

    /**
     * Opens the screen with request code 1; the caller reads the new area from the "data" extra of
     * the result intent.
     */
    public static void start(Activity activity, AreaModel.DatainfoEntity currentDevice, AreaModel area) {
        Intent i = new Intent();
        i.putExtra("model", currentDevice);
        i.putExtra("models", area);
        i.setClass(activity, AddAreaActivity.class);
        activity.startActivityForResult(i, 1);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.addarea_activity;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        // Keeps the keyboard hidden on entry and lets the layout shrink when it opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        geocodeSearch = new GeocodeSearch(this);
        geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
            }

            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
                // Code 1000 is the success code checked here; any other code leaves the previous
                // city in place.
                if (i == 1000) {
                    if (!TextUtils.isEmpty(regeocodeResult.getRegeocodeAddress().getCity())) {
                        city = regeocodeResult.getRegeocodeAddress().getCity();
                    }
                }
            }
        });

        mapView = (MapView) findViewById(R.id.mapView);
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setScaleControlsEnabled(true);
        aMap.getUiSettings().setRotateGesturesEnabled(false);
        aMap.getUiSettings().setTiltGesturesEnabled(false);
        aMap.setOnCameraChangeListener(this);
        startText = ((TextView) findViewById(R.id.startT));
        startText.setText(minRadius + "");
        endText = ((TextView) findViewById(R.id.endT));
        endText.setText(maxRadius + "");
        progressText = ((TextView) findViewById(R.id.addareaProogresgres));
        areaSeekBar = ((SeekBar) findViewById(R.id.areaseek));
        // 850 is maxRadius minus minRadius, so full travel reaches the 1000 m maximum.
        areaSeekBar.setMax(850);
        areaSeekBar.setOnSeekBarChangeListener(this);
        currentArea = (AreaModel.DatainfoEntity) getIntent().getSerializableExtra("model");
        areaModels = (AreaModel) getIntent().getSerializableExtra("models");
        showExistingAreas();
        // "".equals(null) is false, so this branch runs exactly when the area has no shape yet; it
        // then waits for a location fix to place the marker, with the radius shown as the minimum.
        if (currentArea.getShapeObj() == null && !"".equals(currentArea.getShapeObj())) {
            showLoading();
            startLocation();
            progressText.setText(minRadius + "");
        } else {
            // An existing shape is restored: marker and circle at its center with zoom, and the
            // seek bar set back to an offset, e.g. radius 400 gives progress 250.
            showCenterMarker(currentArea.getShapeObj().CenterPoint.Lat, currentArea.getShapeObj().CenterPoint.Lon, currentArea.getShapeObj().Radius, true);
            progressText.setText(currentArea.getShapeObj().Radius + "");
            areaSeekBar.setProgress(currentArea.getShapeObj().Radius - minRadius);
        }
        initSearchView();
    }

    private void initSearchView() {
        // The keyword is empty and the bound is set per search in searchPoiAround, so results are
        // places of these types near the map center.
        poiQuery = new PoiSearch.Query("", "商务住宅|地名地址信息|科教文化服务", "");// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
        poiQuery.setPageNum(0);// 设置页码
        poiSearch = new PoiSearch(this, poiQuery);
        poiSearch.setOnPoiSearchListener(this);
        searchEdit = (EditText) findViewById(R.id.areasearch);
        searchEdit.setFilters(InputFilters.getFilters());
        searchEdit.addTextChangedListener(this);
        searchEdit.setSelection(searchEdit.getText().toString().trim().length());

        contentLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
        topRecycler = (RecyclerView) findViewById(R.id.top_recy);
        bottomRecycler = (RecyclerView) findViewById(R.id.bottom_recy);
        topRecycler.setHasFixedSize(true);
        bottomRecycler.setHasFixedSize(true);
        poiItems = new ArrayList<>();
        // The two adapters differ only in the tag passed to onItemClick: 1 for the nearby list, 2
        // for typed tips.
        topAdapter = new AddressTipAdapter(this, this, poiItems, 1);
        tipAdapter = new AddressTipAdapter(this, this, poiItems, 2);
        topRecycler.setLayoutManager(new LinearLayoutManager(getCallback()));
        bottomRecycler.setLayoutManager(new LinearLayoutManager(getCallback()));
        topRecycler.setAdapter(topAdapter);
        // Both recyclers start on topAdapter; onTextChanged switches the top one to tipAdapter
        // while tips are shown.
        bottomRecycler.setAdapter(topAdapter);
        bottomRecycler.addItemDecoration(new SpaceItemDecoration(getResources().getDimensionPixelOffset(R.dimen.addareahight)));
        topRecycler.addItemDecoration(new SpaceItemDecoration(getResources().getDimensionPixelOffset(R.dimen.addareahight)));
        addressExitView = (TextView) findViewById(R.id.addressexit);
        addressExitView.setOnClickListener(this);
    }

    private void searchPoiAround(LatLng center) {
        // Searches a 200 m radius around the given point; results arrive in onPoiSearched.
        searchBound = new PoiSearch.SearchBound(new LatLonPoint(center.latitude, center.longitude), 200);
        poiSearch.setBound(searchBound);
        poiSearch.searchPOIAsyn();// 异步搜索
    }

    /**
     * Replaces the single editable marker and redraws the red radius circle; zoom jumps to level
     * 15, otherwise the camera only pans and keeps the zoom.
     */
    private void showCenterMarker(double lat, double lng, float radius, boolean zoom) {
        if (centerMarker != null) {
            centerMarker.destroy();
        }
        centerMarker = aMap.addMarker(new MarkerOptions()
                .position(new LatLng(lat, lng))
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_safearea))
                .anchor(0.5f, 0.5f));
        drawRadiusCircle(lat, lng, radius);
        if (zoom) {
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 15));
        } else {
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(lat, lng)));
        }
    }

    /**
     * Draws a marker and a translucent blue circle for every area whose id differs from the edited
     * one; nothing is drawn when the list is null or empty.
     */
    private void showExistingAreas() {
        String current = currentArea != null ? currentArea.getId() : "";
        if (null != areaModels && areaModels.getDatainfo().size() > 0) {
            for (int index = 0; index < areaModels.getDatainfo().size(); index++) {
                if (!areaModels.getDatainfo().get(index).getId().equals(current)) {
                    double lat = areaModels.getDatainfo().get(index).getShapeObj().CenterPoint.Lat;
                    double lng = areaModels.getDatainfo().get(index).getShapeObj().CenterPoint.Lon;
                    float radius = areaModels.getDatainfo().get(index).getShapeObj().Radius;
                    aMap.addMarker(new MarkerOptions()
                            .position(new LatLng(lat, lng))
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_safearea_existed))
                            .anchor(0.5f, 0.5f));
                    drawExistingCircle(lat, lng, radius);
                }
            }
        }
    }

    private void drawExistingCircle(double lat, double lng, float currentRadius) {
        LatLng center = new LatLng(lat, lng);
        aMap.addCircle(new CircleOptions()
                .center(center)
                .radius(currentRadius)
                .fillColor(Color.parseColor("#6000CDEC"))
                .strokeWidth(0f));
    }

    /**
     * 检查是否与已有区域重合，重合时提示
     */
    private void showOverlapWarning() {
        if (isOverlapping()) {
            ToastUtils.show(getString(R.string.areainfo_overlap));
        }
    }

    /**
     * Two circles overlap when their center distance is below the sum of the radii; e.g. an
     * existing radius of 300 m, the current 200 m and a distance of 450 m gives 450 < 500, so
     * true.
     */
    private boolean isOverlapping() {
        String current = currentArea != null ? currentArea.getId() : "";
        if (null != areaModels && areaModels.getDatainfo().size() > 0) {
            for (int index = 0; index < areaModels.getDatainfo().size(); index++) {
                if (!areaModels.getDatainfo().get(index).getId().equals(current)) {
                    double lat = areaModels.getDatainfo().get(index).getShapeObj().CenterPoint.Lat;
                    double lng = areaModels.getDatainfo().get(index).getShapeObj().CenterPoint.Lon;
                    float radius = areaModels.getDatainfo().get(index).getShapeObj().Radius;

                    // In mode 0 the candidate center is the map center, as saved. With no POIs
                    // this mode reports no overlap.
                    if (selectionMode == 0) {
                        if (poiItems.size() > 0) {
                            PoiItem item = poiItems.get(0);
                            if (item != null && item.getLatLonPoint() != null) {
                                float dx = AMapUtils.calculateLineDistance(new LatLng(lat, lng), aMap.getCameraPosition().target);
                                // The current radius is read back from progressText, which only
                                // this activity sets to whole numbers.
                                if (dx < radius + Integer.valueOf(progressText.getText().toString().trim())) {
                                    return true;
                                }
                            }
                        }
                    } else {
                        // In mode 1 the candidate center is the picked item's point rather than
                        // the camera target.
                        if (selectedItem != null && selectedItem.getLatLonPoint() != null) {
                            float dx = AMapUtils.calculateLineDistance(new LatLng(lat, lng), new LatLng(selectedItem.getLatLonPoint().getLatitude(), selectedItem.getLatLonPoint().getLongitude()));

                            if (dx < Integer.valueOf(progressText.getText().toString().trim()) + radius) {
                                return true;
                            }
                            if (dx < radius + Integer.valueOf(progressText.getText().toString().trim())) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.addressexit: {
                // Saving is refused while the area overlaps another, and the screen stays open.
                if (isOverlapping()) {
                    ToastUtils.show(getString(R.string.areainfo_overlap));
                    return;
                }
                if (selectionMode == 0) {   // 使用第一个
                    if (poiItems.size() > 0) {
                        if (poiItems.get(0) == null || poiItems.get(0).getLatLonPoint() == null) {
                            ToastUtils.show(getString(R.string.areainfo_null_address));
                            return;
                        }
                        AreaModel.DatainfoEntity model = new AreaModel.DatainfoEntity();
                        ShapeModel shapeModel = new ShapeModel();
                        model.setAddress(poiItems.get(0).getTitle());
                        // The saved center is the camera target, and the POI supplies only the
                        // address title. ShapeModels takes longitude first.
                        shapeModel.CenterPoint = new ShapeModel.ShapeModels(aMap.getCameraPosition().target.longitude, aMap.getCameraPosition().target.latitude);
                        shapeModel.Radius = Integer.valueOf(progressText.getText().toString().trim());
                        model.setShape(JsonUtils.toJson(shapeModel));
                        // The result is attached to the intent that started this activity, so its
                        // "model" and "models" extras travel back too.
                        setResult(RESULT_OK, getIntent().putExtra("data", model));
                    } else {
                        // With no nearby place there is no address to save, so the screen stays.
                        ToastUtils.show(getString(R.string.areainfo_null_address));
                        return;
                    }
                } else {  // 使用选取的元素
                    if (selectedItem == null || selectedItem.getLatLonPoint() == null) {
                        ToastUtils.show(getString(R.string.areainfo_null_address));
                        return;
                    }
                    AreaModel.DatainfoEntity model = new AreaModel.DatainfoEntity();
                    ShapeModel shapeModel = new ShapeModel();
                    model.setAddress(selectedItem.getTitle());
                    // As in mode 0, the saved center is the camera target; the picked item
                    // supplies the address title.
                    shapeModel.CenterPoint = new ShapeModel.ShapeModels(aMap.getCameraPosition().target.longitude, aMap.getCameraPosition().target.latitude);
                    shapeModel.Radius = Integer.valueOf(progressText.getText().toString().trim());
                    model.setShape(JsonUtils.toJson(shapeModel));
                    setResult(RESULT_OK, getIntent().putExtra("data", model));
                }

                // Reached only after a result was set in one of the branches; every failure path
                // returns earlier.
                finish();
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // The client exists only when startLocation ran for a new area.
        if (null != locationClient) {
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        // Progress is an offset: i = 350 gives a 500 m circle and label.
        radiusCircle.setRadius(i + minRadius);
        progressText.setText((i + minRadius) + "");
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Overlap is checked once the drag ends rather than on every progress step.
        showOverlapWarning();
    }

    private void drawRadiusCircle(double lat, double lng, float currentRadius) {
        if (radiusCircle != null) {
            radiusCircle.remove();
        }
        LatLng center = new LatLng(lat, lng);
        radiusCircle = aMap.addCircle(new CircleOptions()
                .center(center)
                .radius(currentRadius)
                .fillColor(Color.parseColor("#60FF4E4E"))
                .strokeWidth(0f));
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        // Before the first marker exists (still waiting for a location fix) camera moves are
        // ignored.
        if (radiusCircle == null || centerMarker == null) {
            return;
        }
        LatLng center = new LatLng(cameraPosition.target.latitude, cameraPosition.target.longitude);
        radiusCircle.setCenter(center);
        // The radius is taken from progressText so a moved circle keeps the size chosen on the
        // seek bar.
        radiusCircle.setRadius(Float.valueOf(progressText.getText().toString().trim()));
        centerMarker.setPosition(center);
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        LatLonPoint latLonPoint = new LatLonPoint(cameraPosition.target.latitude, cameraPosition.target.longitude);
        // Looks up the address within 200 m of the new center only to refresh city for later tip
        // queries.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);// GeocodeSearch.AMAP - 表示按照国测局坐标系
        geocodeSearch.getFromLocationAsyn(query);

        LatLng latLng = new LatLng(cameraPosition.target.latitude, cameraPosition.target.longitude);
        Log.i("POI", "Coordinates=" + latLng.toString());
        // The nearby list follows the map center after every finished move, including moves caused
        // by picking an item.
        searchPoiAround(latLng);

        // A move caused by picking a tip keeps mode 1 once; any other finished move returns to
        // using the first nearby POI.
        if (ignoreCameraMove) {
            ignoreCameraMove = false;
        } else {
            selectionMode = 0;
        }
    }

    @Override
    public void onCloudSearched(CloudResult cloudResult, int i) {

    }

    @Override
    public void onCloudItemDetailSearched(CloudItemDetail cloudItemDetail, int i) {

    }

    /**
     * Replaces the list with the new nearby POIs and rechecks overlap, because in mode 0 the check
     * needs a first POI.
     */
    @Override
    public void onPoiSearched(PoiResult poiResult, int i) {
        // Failed searches leave the previous list and selection untouched.
        if (i != 1000 || poiResult == null) {
            return;
        }
        Logger.getInstance().log("wdwdwd" + poiResult.getPois().size());
        // Clearing and refilling keeps the same list object that both adapters hold.
        poiItems.clear();
        poiItems.addAll(poiResult.getPois());
        topAdapter.notifyDataSetChanged();
        // The nearby list shows the closest results from the top after each refresh.
        bottomRecycler.scrollToPosition(0);
        showOverlapWarning();
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    /**
     * 列表各项的点击处理
     */
    @Override
    public void onItemClick(View view, int position, Object item, int tag) {
        // position indexes poiItems directly, which holds whichever list (nearby or tips) was
        // filled last.
        PoiItem currentItem = poiItems.get(position);
        if (currentItem == null || currentItem.getLatLonPoint() == null) {
            ToastUtils.show(R.string.areainfo_null_address);
            return;
        }

        // A picked tip becomes selectedItem, and its name is shown in the search box with the
        // watcher removed so setting the text does not start a new tip search.
        if (tag != 1) {  // 如果是查找列表，忽略地图移动方法
            ignoreCameraMove = true;
            selectedItem = null;
            selectedItem = poiItems.get(position);
            searchEdit.removeTextChangedListener(this);
            searchEdit.setText(selectedItem.getAdName());
            searchEdit.addTextChangedListener(this);
        }
        // Moves the marker to the item without changing zoom and keeps the radius from the seek
        // bar, e.g. progress 100 gives 250 m.
        showCenterMarker(poiItems.get(position).getLatLonPoint().getLatitude(), poiItems.get(position).getLatLonPoint().getLongitude(), areaSeekBar.getProgress() + minRadius, false);
        showOverlapWarning();

        if (searchEdit.getText().toString().trim().length() > 0) {
            searchEdit.setSelection(searchEdit.getText().toString().trim().length());
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        // This hides the tip list and shows the map again.
        if (tag != 1) {  // 如果是查找列表，点击其中一个 - 隐藏TIP
            mapView.setVisibility(View.VISIBLE);
            topRecycler.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
        }
        // Set for both lists; for nearby items (tag 1) ignoreCameraMove is not set, so the
        // finished camera move resets the mode to 0.
        selectionMode = 1;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Reads the box itself, trimmed, so whitespace-only input counts as empty and restores the
        // map.
        String newText = searchEdit.getText().toString().trim();
        if (newText.length() > 0) {
            topRecycler.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
            mapView.setVisibility(View.GONE);
            // The tip list replaces the map while text is present.
            topRecycler.setAdapter(tipAdapter);

            InputtipsQuery inputquery = null;
            try {
                // Tips are restricted to the city found by the last reverse geocode.
                inputquery = new InputtipsQuery(newText, city);
                Inputtips inputTips = new Inputtips(this, inputquery);
                inputTips.setInputtipsListener(new Inputtips.InputtipsListener() {
                    @Override
                    public void onGetInputtips(List<Tip> tipList, int i) {
                        if (tipList != null) {
                            poiItems.clear();
                            for (int index = 0; index < tipList.size(); index++) {
                                Tip tip = tipList.get(index);
                                // Each tip becomes a PoiItem whose name serves as id, title and
                                // adName, with the district as its snippet; tips with no point are
                                // rejected later in onItemClick.
                                poiItems.add(index, new PoiItem(tip.getName(), tip.getPoint(), tip.getName(), tip.getDistrict()));
                                poiItems.get(index).setAdName(tip.getName());
                            }
                            tipAdapter.notifyDataSetChanged();
                        }
                    }
                });
                inputTips.requestInputtipsAsyn();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            mapView.setVisibility(View.VISIBLE);
            topRecycler.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with tips showing clears the text, which through onTextChanged brings the map back,
        // instead of closing the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && topRecycler.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
            searchEdit.setText("");
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    // --------------------------MAP LOCATION ----------------------
    private void startLocation() {
        locationClient = new AMapLocationClient(getApplicationContext());
        locationOption = new AMapLocationClientOption();
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // Although set to repeat every 2000 ms, onLocationChanged stops the client on the first
        // callback, so only one fix is used.
        locationOption.setOnceLocation(false);
        locationClient.setLocationListener(this);
        applyLocationOptions();
        locationClient.setLocationOption(locationOption);
        locationClient.startLocation();
    }

    private void applyLocationOptions() {
        locationOption.setNeedAddress(true);
        locationOption.setGpsFirst(false);
        locationOption.setLocationCacheEnable(false);
        locationOption.setInterval(2000);
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        if (null != location) {
            if (location.getErrorCode() == 0) {
                hideLoading();
                // Any callback, success or failure, ends the loading state and stops updates.
                locationClient.stopLocation();
                showCenterMarker(location.getLatitude(), location.getLongitude(), 150, true);
            } else {
                hideLoading();
                locationClient.stopLocation();
                // Without a usable fix the marker is placed at fixed fallback coordinates with the
                // minimum radius, and a failure toast is shown.
                showCenterMarker(39.915168, 116.403875, 150, true);
                ToastUtils.show("定位失败");
            }
        } else {
            hideLoading();
            locationClient.stopLocation();
            showCenterMarker(39.915168, 116.403875, 150, true);
            ToastUtils.show("定位失败");
        }
    }
}
