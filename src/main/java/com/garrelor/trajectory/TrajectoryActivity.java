/*
 * Shows one day's recorded trajectory on an AMap map and animates a marker along it. onInit and
 * onDateChanged ask the trajectory loader for a day, given in Unix seconds, and onExecute takes
 * the JSON reply, feeds the points to two TrajectoryRarefier instances, places markers and starts
 * playback. Playback runs on a new thread that cuts the route into steps of one three-hundredth of
 * its length, stores them in trajPoints, moves the marker every 10 ms and drives trajSeekBar.
 * playState (0 idle, 1 playing, 2 paused) and playIndex are shared between that thread and the UI
 * callbacks that pause, resume or scrub. The thread reports back through handler, while the range
 * bar narrows the time window and holding the pause label swaps in clustered markers.
 */
package com.garrelor.trajectory;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.android.volley.VolleyError;
import com.config.ActivityCallback;
import com.config.ActivityStack;
import com.config.BaseActivity3;
import com.api.ServiceType;
import com.net.api.factory.ServiceFactory;
import com.garrelor.honor.data.HonorTrajectoryLoader;
import com.garrelor.honor.model.TrajReturnModel;
import com.garrelor.trajectory.model.LatLngTime;
import com.galrerex.miido.R;
import com.util.DateUtils;
import com.util.JsonUtils;
import com.syvaza.calendar.CalendarViewMiido;
import com.syvaza.seekbar.RangeSeekBarExt;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The activity is its own listener for clicks, touches, the play toggle, both seek bars, the
 * calendar and the range bar, so every UI event lands in a method below and works on the shared
 * fields.
 */
public class TrajectoryActivity extends BaseActivity3 implements View.OnClickListener, View.OnTouchListener, CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener, CalendarViewMiido.OnDateChangeListener, RangeSeekBarExt.OnRangeChangeListener<Integer> {
    /**
     * Hands back the activity itself; onClick also passes it to ActivityStack when leaving.
     */
    @Override
    protected ActivityCallback getCallback() {
        return this;
    }

    private TextView titleText;
    private LinearLayout titleLeftLayout;
    private ImageView titleLeftImage;
    /**
     * The activity is passed to loadDayTrajectory as the callback, and the reply comes back
     * through onExecute or onError.
     */
    private HonorTrajectoryLoader trajService = (HonorTrajectoryLoader) ServiceFactory.getService(ServiceType.TRAJ);
    // 0: idle, 1: playing, 2: paused
    private int playState = 0;
    /**
     * Interpolated route positions built by the playback thread. Each one carries the create_time
     * of the point that starts its segment. Seek bar progress is an index into this list.
     */
    private List<LatLngTime> trajPoints = new ArrayList<LatLngTime>();
    /**
     * Playback writes the index it has reached here, and dragging while paused writes it too. A
     * resume starts from this index.
     */
    private int playIndex = 0;
    private String dateText = "";
    /**
     * The handler is built during construction on the main thread, so the playback thread posts
     * here to change views. Message 0 means playback finished: the moving marker is removed, the
     * seek bar is rewound and locked, and the default panels return. Message 1 follows a pause and
     * unlocks the seek bar for scrubbing.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    marker.destroy();
                    playIndex = 0;
                    trajSeekBar.setProgress(0);
                    // playState is already 0 here, so the onCheckedChanged call this triggers
                    // changes nothing.
                    toggleButton.setChecked(false);
                    trajSeekBar.setEnabled(false);
                    showDefaultPanels();
                    break;
                case 1:
                    trajSeekBar.setEnabled(true);
                    // playState is 2 here, so unchecking the toggle leaves it paused.
                    toggleButton.setChecked(false);
                    break;
            }
        }

    };

    /**
     * Last parsed reply. loadPois reads its point list from here.
     */
    private TrajReturnModel result;
    private TextView trajTimeText;
    private LinearLayout calendarLayout;
    private CalendarViewMiido calendarView;
    private ExecutorService executor;
    private Marker marker;
    private SeekBar trajSeekBar;
    private TextView progressInfoText;
    /**
     * Supplies the segments used for route markers and playback, and the bounds used by the
     * camera.
     */
    private TrajectoryRarefier poiCollection;
    /**
     * Supplies centroids with point counts for the clustered view shown while the pause label is
     * held.
     */
    private TrajectoryRarefier clusterCollection;
    private MapView mapView;
    private ToggleButton toggleButton;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("");
    private Date date;
    private RelativeLayout dateLayout;
    private ImageView arrowImage;
    private RelativeLayout messageTipLayout;
    private RelativeLayout timeRangeLayout;
    private TextView messageTimeRangeText;
    private RangeSeekBarExt rangeSeekBar;
    private TextView startTimeText;
    private TextView endTimeText;
    private TextView pauseTimeText;
    private RelativeLayout bottomTopLayout;
    private RelativeLayout bottomLayout;
    /**
     * Minutes of the day for the range bar's ends. The bar's 0..100 maps onto 0..1440, which is
     * 14.4 minutes per unit.
     */
    private int startMinute = 0;
    private int endMinute = 24 * 60;
    private List<RarefyingPoiModel> pois;
    private RelativeLayout seekBarTopLayout;
    private TextView seekBarTimeText;
    private RelativeLayout.LayoutParams seekBarLayoutParams;
    /**
     * Left margin that centres the time bubble over the seek bar thumb at progress 0.
     */
    private int seekBarLeftOffset;
    private int seekBarWidth;

    private AMap map;
    /**
     * Options of the route markers now on the map. Playback reads its route from these positions,
     * so addMarkers must fill the list before a fresh play.
     */
    private ArrayList<MarkerOptions> markerOptions;
    /**
     * Smallest half-height, in degrees of latitude, of the box the camera fits. A route shorter
     * than this from north to south is widened around its centre.
     */
    private static final double CAMERA_EPSILON_DEGREE = 0.00135;

    @Override
    protected int getLayoutId() {
        return R.layout.trajectory_activity;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        // This must run first: it finds mapView and writes today's date into trajTimeText, and
        // that text is parsed below.
        initViews();
        mapView.onCreate(savedInstanceState);
        map = mapView.getMap();
        map.getUiSettings().setZoomControlsEnabled(false);
        map.getUiSettings().setScaleControlsEnabled(false);
        map.getUiSettings().setRotateGesturesEnabled(false);
        map.getUiSettings().setTiltGesturesEnabled(true);
        map.getUiSettings().setZoomGesturesEnabled(false);

        pois = new ArrayList<RarefyingPoiModel>();
        markerOptions = new ArrayList<MarkerOptions>();

        clusterCollection = new TrajectoryRarefier();
        poiCollection = new TrajectoryRarefier();

        // Parses the text initViews has just written, so the first request uses whatever
        // dateFormat keeps of the current moment.
        try {
            date = dateFormat.parse(trajTimeText.getText().toString());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Converts milliseconds to the Unix seconds that loadDayTrajectory takes, e.g. 1000 ms
        // becomes 1.
        long dateU = date.getTime() / 1000;
        trajService.loadDayTrajectory(this, dateU);

    }


    private void initViews() {
        startTimeText = (TextView) findViewById(R.id.bottom_startTime);
        endTimeText = (TextView) findViewById(R.id.bottom_endTime);
        bottomTopLayout = (RelativeLayout) findViewById(R.id.bottom_top);
        bottomLayout = (RelativeLayout) findViewById(R.id.bottomlayout);
        pauseTimeText = (TextView) findViewById(R.id.PauseTime);
        // The same label gets a touch listener: holding it shows clusters and the time range, and
        // releasing it restores the route markers.
        pauseTimeText.setOnClickListener(this);
        pauseTimeText.setOnTouchListener(this);
        titleText = (TextView) findViewById(R.id.title_name);
        titleText.setText("");
        titleLeftLayout = (LinearLayout) findViewById(R.id.title_left);
        titleLeftImage = (ImageView) findViewById(R.id.title_leftimg);
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftImage.setBackgroundResource(R.drawable.back);
        titleLeftLayout.setOnClickListener(this);
        executor = Executors.newFixedThreadPool(1);

        trajSeekBar = (SeekBar) findViewById(R.id.trajseek);
        progressInfoText = (TextView) findViewById(R.id.progressInfo);
        mapView = (MapView) findViewById(R.id.mapView);
        trajTimeText = (TextView) findViewById(R.id.trajtime);
        calendarLayout = (LinearLayout) findViewById(R.id.trajCalendarLinear);
        calendarView = (CalendarViewMiido) findViewById(R.id.trajCalendar);
        toggleButton = (ToggleButton) findViewById(R.id.trajtoggle);
        // Seeds the date header with today, and onInit parses it back to pick the first day to
        // load.
        trajTimeText.setText(dateFormat.format(new Date()));
        toggleButton.setOnCheckedChangeListener(this);
        calendarView.setChangeDateListener(this);
        trajSeekBar.setOnSeekBarChangeListener(this);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        dateLayout = (RelativeLayout) findViewById(R.id.relativeLayoutDate);
        dateLayout.setOnClickListener(this);
        arrowImage = (ImageView) findViewById(R.id.trajArrow);
        messageTipLayout = (RelativeLayout) findViewById(R.id.relativeLayoutTrajMessageTip);
        timeRangeLayout = (RelativeLayout) findViewById(R.id.trajtrajMessageTimeRangeLayout);
        messageTimeRangeText = (TextView) findViewById(R.id.trajMessageTimeRange);
        rangeSeekBar = (RangeSeekBarExt) findViewById(R.id.traj_bottomseekext);

        rangeSeekBar.setOnRangeSeekBarChangeListener(this);
        // With this set, onRangeChanged is also called during a drag. Calls with press true only
        // rewrite the labels.
        rangeSeekBar.setNotifyWhileDragging(true);
        initSeekBarLayout();
    }

    @Override
    public void onClick(View v) {
        // The date header opens or closes the calendar only when idle or paused (playState 0 or
        // 2), so the day cannot change during a running playback. GONE and INVISIBLE both count as
        // closed. The back item finishes the activity and takes it off ActivityStack.
        switch (v.getId()) {
            case R.id.relativeLayoutDate:
                if (playState == 0 || playState == 2) {
                    if ((calendarLayout.getVisibility() == View.GONE || calendarLayout.getVisibility() == View.INVISIBLE)) {
                        calendarLayout.setVisibility(View.VISIBLE);
                        arrowImage.setImageResource(R.drawable.ic_arrow_up);
                    } else if (calendarLayout.getVisibility() == View.VISIBLE) {
                        calendarLayout.setVisibility(View.GONE);
                        arrowImage.setImageResource(R.drawable.ic_arrow_dowm);
                    }
                }
                break;
            case R.id.title_left:
                finish();
                ActivityStack.getInstance().removeActivity(getCallback());
                break;
        }
    }


    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Checking the toggle while idle starts a fresh play: the camera is fitted, the markers are
     * rebuilt and the route is interpolated again. Checking it while paused resumes from
     * playIndex. Unchecking only turns playing into paused, and the running thread sees playState
     * 2 at its next step and stops.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.trajtoggle:
                if (isChecked) {
                    try {
                        if (playState == 0) {
                            fitCameraToBounds();
                            refreshTrajectory(true);
                        } else if (playState == 2) {
                            refreshTrajectory(false);
                        }
                    } catch (java.lang.NullPointerException ex) {

                    }
                } else {
                    if (playState == 1) playState = 2;
                }
        }
    }

    private void showMapViews() {
        mapView.setVisibility(View.VISIBLE);
        bottomTopLayout.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
        pauseTimeText.setVisibility(View.VISIBLE);
    }

    /**
     * Used when a day has no points or lies in the future.
     */
    private void hideMapViews() {
        mapView.setVisibility(View.GONE);
        bottomTopLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        pauseTimeText.setVisibility(View.GONE);
    }

    /**
     * Hides the bottom panels and the date header, shows the tip and range text according to
     * isTip, and shows the pause label in a different colour according to isPause.
     * showDefaultPanels undoes all of this.
     */
    private void setTipAndPauseVisible(boolean isTip, boolean isPause) {
        messageTipLayout.setVisibility(isTip ? View.VISIBLE : View.GONE);
        timeRangeLayout.setVisibility(isTip ? View.VISIBLE : View.GONE);
        bottomTopLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        pauseTimeText.setVisibility(isPause ? View.VISIBLE : View.GONE);
        pauseTimeText.setTextColor(getResources().getColor(R.color.text_8));
        dateLayout.setVisibility(View.GONE);
    }

    private void showDefaultPanels() {

        bottomTopLayout.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
        pauseTimeText.setVisibility(View.VISIBLE);
        pauseTimeText.setTextColor(getResources().getColor(R.color.text_9));
        dateLayout.setVisibility(View.VISIBLE);
        messageTipLayout.setVisibility(View.GONE);
        timeRangeLayout.setVisibility(View.GONE);
    }

    /**
     * Only a reply with code 0 is acted on. A day with points resets the range bar and labels to
     * the full day, clears the old points, map objects and options, loads the new points and
     * starts playback. An empty day hides the map views. The points must be loaded before
     * refreshTrajectory asks for segments.
     */
    @Override
    public void onExecute(int methodid, String data) {

        result = JsonUtils.fromJson(data, TrajReturnModel.class, new TrajReturnModel());
        if (result.getCode() == 0) {
            if (result.getDatainfo().getPois().size() > 0) {
                rangeSeekBar.reset();
                // Called by hand with press true, so only the start and end labels are rewritten
                // for 0..100. The rarefiers' time range is left as it is.
                onRangeChanged(true, null, Integer.valueOf(0), Integer.valueOf(100));
                endTimeText.setText("24:00");
                startTimeText.setText("00:00");
                showMapViews();
                trajPoints.clear();
                map.clear();
                markerOptions.clear();
                pois.clear();
                mapView.setVisibility(View.VISIBLE);
                // Hides the bottom panels during playback, so the camera fit run from loadPois
                // sees bottomLayout gone and applies no upward shift. Message 0 brings the panels
                // back.
                setTipAndPauseVisible(false, false);
                loadPois(result.getDatainfo().getPois());
                refreshTrajectory(true);
            } else {
                hideMapViews();
            }
        }
    }

    private void loadPois(List<TrajReturnModel.DatainfoEntity.PoisEntity> pois) {
        // Both rarefiers take the list from result, which onExecute has just set. There it is the
        // same list as the argument.
        poiCollection.loadPois(result.getDatainfo().getPois());
        clusterCollection.loadPois(result.getDatainfo().getPois());
        updateMarkerSpacing();
    }

    /**
     * The camera is fitted first because the spacing depends on the zoom. The clustering distance
     * is 60 pixels at the current scale: for example, a scale of 2.5 per pixel gives 150. The
     * half-second sleep gives the camera move time before the scale is read, and it blocks the
     * calling thread.
     */
    private void updateMarkerSpacing() {
        fitCameraToBounds();

        try {
            Thread.sleep(500);
        } catch (Exception e) {
        }

        double spacing = 60.0 * map.getScalePerPixel();
        poiCollection.setClusterDistance(spacing);
        clusterCollection.setClusterDistance(spacing);
    }


    /**
     * Markers are rebuilt only for a fresh play. A resume keeps markerOptions and trajPoints. The
     * cast requires getSegments to return an ArrayList.
     */
    private void refreshTrajectory(boolean isPlay) {
        List<RarefyingPoiModel> list = poiCollection.getSegments();
        if (isPlay)
            addMarkers(list);
        playTrajectory(((ArrayList<RarefyingPoiModel>) list), isPlay);
    }

    /**
     * Moves the camera to the route's bounds plus padding. A route spanning less than
     * CAMERA_EPSILON_DEGREE in latitude is replaced by a box of ±0.00135° latitude around its
     * centre. The longitude half-width is divided by cos(latitude) so the box stays roughly square
     * on the ground: at 60° the cosine is 0.5 and the longitude half-width is 0.0027.
     */
    private void fitCameraToBounds() {
        LatLngBounds bounds = poiCollection.getBounds();
        if (bounds.northeast.latitude - bounds.southwest.latitude < CAMERA_EPSILON_DEGREE) {
            LatLng center = new LatLng((bounds.northeast.latitude + bounds.southwest.latitude) / 2,
                    (bounds.northeast.longitude + bounds.southwest.longitude) / 2);
            double longitudeOffset = CAMERA_EPSILON_DEGREE / Math.cos(center.latitude * Math.PI / 180);
            bounds = new LatLngBounds.Builder()
                    .include(new LatLng(center.latitude + CAMERA_EPSILON_DEGREE, center.longitude + longitudeOffset))
                    .include(new LatLng(center.latitude - CAMERA_EPSILON_DEGREE, center.longitude - longitudeOffset))
                    .build();
        }
        LatLng southwest = bounds.southwest;
        LatLng northeast = bounds.northeast;

        // Each side gets 10% of the longitude span. The vertical padding is the bottom panels'
        // height as a share of the map height, e.g. 200 px over 1000 px gives 0.2.
        double horizontalPaddingRatio = 0.1;
        double availableScreenHeight = bottomLayout.getLayoutParams().height + bottomTopLayout.getLayoutParams().height;
        double verticalPaddingRatio = availableScreenHeight / mapView.getHeight();
        double longitudeOffset = horizontalPaddingRatio * (northeast.longitude - southwest.longitude);

        double latitudeOffset = verticalPaddingRatio * (northeast.latitude - southwest.latitude);
        double centerLatitudeOffset = 0;
        // Example with the panels visible: a ratio of 0.2 becomes 0.25, and a 0.01° span gives
        // latitudeOffset 0.0025. The shift is 0.25×(0.01+0.005)−0.0025 = 0.00125, and ×1.2 gives
        // 0.0015. Moving the whole box south by this puts the route higher on screen.
        if (bottomLayout.getVisibility() == View.VISIBLE) {
            // shift the view up so the trajectory stays clear of the bottom panels
            verticalPaddingRatio = verticalPaddingRatio / 0.8;
            latitudeOffset = verticalPaddingRatio * (northeast.latitude - southwest.latitude);
            centerLatitudeOffset = verticalPaddingRatio * (northeast.latitude - southwest.latitude + 2 * latitudeOffset) - latitudeOffset;
            centerLatitudeOffset *= 1.2;
        }

        bounds = new LatLngBounds.Builder()
                .include(new LatLng(southwest.latitude - latitudeOffset - centerLatitudeOffset, southwest.longitude - longitudeOffset))
                .include(new LatLng(northeast.latitude + latitudeOffset - centerLatitudeOffset, northeast.longitude + longitudeOffset))
                .build();
        // The padding is already built into the box, so none is added here.
        map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 0));
    }

    @Override
    public void onError(int methodid, VolleyError error) {
        // A failed request hides the map, and the panels keep their current state.
        mapView.setVisibility(View.GONE);
    }

    /**
     * Clears everything on the map, including the moving marker, and draws one single-point icon
     * per segment. It refills markerOptions, which playback walks later. An empty list leaves both
     * the map and markerOptions unchanged.
     */
    private void addMarkers(List<RarefyingPoiModel> list) {
        if (list.size() > 0) {
            markerOptions.clear();
            map.clear();
            for (int i = 0; i < list.size(); i++) {
                markerOptions.add(new MarkerOptions().position(new LatLng(list.get(i).lat, list.get(i).lon))
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_point_single))
                        .anchor(0.5f, 0.5f));
            }
            map.addMarkers(markerOptions, false);

        }
    }

    /**
     * Picks an icon by cluster size: 0–1 single, 2–10, 11–50, 51–150, and above 150. A count of
     * 37, for example, uses the 11to50 icon, and a negative count gets no marker. This overwrites
     * markerOptions until addMarkers runs again on release. The map is cleared only if at least
     * one marker was built.
     */
    private void addClusteredMarkers(List<RarefyingPoiModel> list) {
        if (list != null && list.size() > 0) {
            markerOptions.clear();
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).count < 2 && list.get(i).count >= 0) {
                    markerOptions.add(new MarkerOptions().position(new LatLng(list.get(i).lat, list.get(i).lon))
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_point_single))
                            .anchor(0.5f, 0.5f));
                }
                if (list.get(i).count >= 2 && list.get(i).count <= 10) {
                    markerOptions.add(new MarkerOptions().position(new LatLng(list.get(i).lat, list.get(i).lon))
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_point_2to10))
                            .anchor(0.5f, 0.5f));
                }
                if (list.get(i).count >= 11 && list.get(i).count <= 50) {
                    markerOptions.add(new MarkerOptions().position(new LatLng(list.get(i).lat, list.get(i).lon))
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_point_11to50))
                            .anchor(0.5f, 0.5f));
                }
                if (list.get(i).count >= 51 && list.get(i).count <= 150) {
                    markerOptions.add(new MarkerOptions().position(new LatLng(list.get(i).lat, list.get(i).lon))
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_point_51to150))
                            .anchor(0.5f, 0.5f));
                }
                if (list.get(i).count > 150) {
                    markerOptions.add(new MarkerOptions().position(new LatLng(list.get(i).lat, list.get(i).lon))
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_point_beyond150))
                            .anchor(0.5f, 0.5f));
                }
            }
            if (markerOptions.size() > 0)
                map.clear();
            map.addMarkers(markerOptions, false);
        }
    }

    private void playTrajectory(final ArrayList<RarefyingPoiModel> markerDataList, final boolean isPlay) {
        // With no segments there is nothing to play, so the toggle is simply unchecked.
        if (markerDataList.size() <= 0) {
            toggleButton.setChecked(false);
        } else {
            try {
                // A fresh play is needed when asked for, when there are no points yet, when the
                // index is past the end, or when playback is not paused. Otherwise the else branch
                // resumes over the existing trajPoints.
                if (isPlay || trajPoints.isEmpty() || playIndex > trajPoints.size() - 1 || playState != 2) {
                    playState = 1;
                    MarkerOptions options = new MarkerOptions();
                    options.setFlat(false);
                    // The moving marker's icon is rendered from the traj_map_marker layout.
                    options.icon(BitmapDescriptorFactory.fromView(LayoutInflater.from(this).inflate(R.layout.traj_map_marker, null)));
                    marker = map.addMarker(options);
                    options.position(markerOptions.get(0).getPosition());

                    new Thread() {
                        @Override
                        public void run() {
                            if (markerOptions.size() >= 1) {
                                // The range bar stays locked during playback and is unlocked only
                                // after a complete run, not after a pause.
                                rangeSeekBar.setEnable(false);
                                // Distances are planar in degrees. The step is 1/300 of the whole
                                // route: a total of 0.03 gives a step of 0.0001.
                                double totalDistance = 0, step = 0, stepLng = 0, stepLat = 0, distance = 0, beta = 0;
                                for (int i = 1; i < markerOptions.size(); i++) {
                                    totalDistance += distanceBetween(markerOptions.get(i - 1).getPosition(), markerOptions.get(i).getPosition());
                                }
                                step = totalDistance / 300;
                                trajPoints.clear();
                                for (int i = 1; i < markerOptions.size(); i++) {
                                    LatLng start = markerOptions.get(i - 1).getPosition();
                                    LatLng end = markerOptions.get(i).getPosition();
                                    // beta is the segment's angle from the east–west axis, and the
                                    // step is split by its cosine and sine. For example, Δlon
                                    // 0.003 and Δlat 0.004 give beta ≈ 53.13°, stepLng 0.6×step
                                    // and stepLat 0.8×step. A due-north segment divides by zero,
                                    // atan gives π/2, and stepLng becomes 0.
                                    distance = Math.abs(start.longitude - end.longitude);
                                    beta = Math.atan(Math.abs(start.latitude - end.latitude) / distance);
                                    stepLng = Math.cos(beta) * step;
                                    stepLat = Math.sin(beta) * step;
                                    // The signs follow the direction from start to end, because
                                    // beta was computed from absolute differences.
                                    if (start.longitude > end.longitude) {
                                        stepLng *= -1;
                                    }
                                    if (start.latitude > end.latitude) {
                                        stepLat *= -1;
                                    }
                                    LatLngBounds bounds = new LatLngBounds.Builder()
                                            .include(start)
                                            .include(end).build();

                                    // Walks from the start in equal steps until it leaves the
                                    // segment's bounding box, so each segment adds about
                                    // length/step points plus its exact end point.
                                    while ((bounds.contains(start))) {
                                        trajPoints.add(new LatLngTime(start, markerDataList.get(i - 1).create_time));
                                        start = new LatLng(start.latitude + stepLat, start.longitude + stepLng);
                                    }
                                    trajPoints.add(new LatLngTime(end, markerDataList.get(i - 1).create_time));
                                }
                                if (trajPoints.size() > 0) {
                                    // The seek bar covers every interpolated point. Each
                                    // setProgress call also runs onProgressChanged, which moves
                                    // the time bubble.
                                    trajSeekBar.setMax(trajPoints.size() - 1);
                                    for (int i = 0; i < trajPoints.size(); i++) {
                                        trajSeekBar.setProgress(i);
                                        playIndex = i;
                                        // A pause is checked before the marker moves, so playIndex
                                        // holds the first point not yet shown. At 10 ms per point,
                                        // about 300 points take around three seconds.
                                        if (2 == playState) {
                                            break;
                                        }
                                        marker.setPosition(trajPoints.get(i).getLatLng());
                                        try {
                                            Thread.sleep(10);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                            // A paused run leaves playState at 2 for the resume. A finished run
                            // returns to idle and lets the handler reset the views.
                            if (playState == 2) {//暂停
                                handler.sendEmptyMessage(1);
                            } else {//播放完毕
                                rangeSeekBar.setEnable(true);
                                playState = 0;
                                handler.sendEmptyMessage(0);

                            }
                        }
                    }.start();
                } else {
                    // Resumes over the trajPoints already built, without interpolating again. An
                    // index past the end starts again from 0.
                    playState = 1;
                    new Thread() {
                        @Override
                        public void run() {
                            if (markerOptions.size() >= 1) {
                                rangeSeekBar.setEnable(false);
                                if (trajPoints.size() > 0) {
                                    trajSeekBar.setMax(trajPoints.size() - 1);
                                    if (playIndex > trajPoints.size() - 1) playIndex = 0;
                                    for (int i = playIndex; i < trajPoints.size(); i++) {
                                        trajSeekBar.setProgress(i);
                                        playIndex = i;
                                        if (2 == playState) {
                                            break;
                                        }
                                        marker.setPosition(trajPoints.get(i).getLatLng());
                                        try {
                                            Thread.sleep(10);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                            if (playState == 2) {//暂停
                                handler.sendEmptyMessage(1);
                            } else {//播放完毕
                                rangeSeekBar.setEnable(true);
                                playState = 0;
                                handler.sendEmptyMessage(0);
                            }
                        }
                    }.start();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Straight-line distance in degrees, e.g. (0,0) to (0.004,0.003) gives 0.005. Only the ratios
     * matter, because the step is a share of the total.
     */
    private double distanceBetween(LatLng p1, LatLng p2) {
        double dx = p1.longitude - p2.longitude;
        double dy = p1.latitude - p2.latitude;
        return Math.sqrt(dx * dx + dy * dy);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Pressing the pause label switches to the clustered view and shows the chosen time range.
        // Releasing it restores the panels and the segment markers. Returning false lets the
        // view's own click handling go ahead.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            setTipAndPauseVisible(true, true);
            messageTimeRangeText.setText("" + startTimeText.getText() + " - " + endTimeText.getText());
            addClusteredMarkers(clusterCollection.getCentroids());
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            showDefaultPanels();
            addMarkers(poiCollection.getSegments());
        }
        return false;
    }

    private void initSeekBarLayout() {
        seekBarTopLayout = (RelativeLayout) findViewById(R.id.rlSeekBarToplayout);
        seekBarTimeText = (TextView) findViewById(R.id.trajseek_time);
        // Example: a 1080 px screen with a 40 px margin and an 80 px bubble gives a track width of
        // 1000 and an offset of 0, which centres the bubble over the thumb's start.
        seekBarWidth = getResources().getDisplayMetrics().widthPixels - (getResources().getDimensionPixelSize(R.dimen.seekbar_top_margin_left) * 2);
        seekBarLeftOffset = getResources().getDimensionPixelSize(R.dimen.seekbar_top_margin_left)
                - getResources().getDimensionPixelSize(R.dimen.seekbar_top_layout_width) / 2;
        seekBarLayoutParams = (RelativeLayout.LayoutParams) seekBarTopLayout.getLayoutParams();
        seekBarLayoutParams.leftMargin = seekBarLeftOffset;
        seekBarTopLayout.setLayoutParams(seekBarLayoutParams);
    }

    /**
     * Converts range units to minutes at 14.4 per unit: 50 becomes 720, which shows as hour 12,
     * minute 0. endMinute is stored, and only the start is shown.
     */
    private void updateTimeLabel(Integer minValue, Integer maxValue) {
        startMinute = ((int) Math.floor(minValue * 14.4f));
        endMinute = ((int) Math.floor(maxValue * 14.4f));
        seekBarTimeText.setText(String.format("", (int) Math.floor(startMinute / 60)) + ":" +
                String.format("", (int) Math.floor(startMinute % 60)));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        seekBarLayoutParams = (RelativeLayout.LayoutParams) seekBarTopLayout.getLayoutParams();

        // The bubble's x position is width/max × progress + offset: width 1000, max 400 and
        // progress 100 give 250 plus the offset. The label shows that point's create_time. At
        // progress 0, or with no max, the bubble sits at the left and shows the range start.
        if (progress > 0 && seekBar.getMax() != 0) {
            int x = (int) ((seekBarWidth * 1.0 / (seekBar.getMax() * 1.0)) * progress) + seekBarLeftOffset;
            seekBarLayoutParams.leftMargin = x;
            seekBarTimeText.setText(DateUtils.format("", trajPoints.get(progress).getCreate_time()));
        } else {
            seekBarLayoutParams.leftMargin = seekBarLeftOffset;
            seekBarTimeText.setText(String.format("", (int) Math.floor(startMinute / 60)) + ":" +
                    String.format("", (int) Math.floor(startMinute % 60)));
        }
        seekBarTopLayout.setLayoutParams(seekBarLayoutParams);
        // Dragging while paused moves the marker and sets playIndex, so a resume continues from
        // the dragged point.
        if (playState == 2 && progress < trajPoints.size()) {
            playIndex = progress;
            marker.setPosition(trajPoints.get(progress).getLatLng());
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // AMap's MapView needs each lifecycle call forwarded so it can keep and restore its state.
        mapView.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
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
        // Only the moving marker is destroyed here, and only while it is visible.
        executor.shutdown();
        if (marker != null && marker.isVisible())
            marker.destroy();
    }

    @Override
    public void onDateChanged(String startDate, long timeU) {
        // Closes the calendar and shows the picked day, then loads it unless its start lies after
        // the current moment. Both times are in Unix seconds, and a future day hides the map
        // views.
        arrowImage.setImageResource(R.drawable.ic_arrow_dowm);
        calendarLayout.setVisibility(View.GONE);
        trajTimeText.setText(startDate);
        try {
            date = dateFormat.parse(startDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long dateU = date.getTime() / 1000;
        if (dateU <= (new Date().getTime() / 1000)) {
            trajService.loadDayTrajectory(this, dateU);
        } else {
            hideMapViews();
        }
    }

    @Override
    public void onRangeChanged(boolean press, RangeSeekBarExt<Integer> bar, Integer minValue, Integer maxValue) {
        // An inverted range is ignored. Calls that arrive before onInit has created the rarefiers
        // are dropped.
        if (minValue > maxValue) return;
        if ((poiCollection == null || clusterCollection == null)) return;

        if (press) {
            // While pressed, only the labels change. 33 units is 475.2 minutes, so the label shows
            // hour 7 and minute 55.
            startTimeText.setText(String.format("", (int) Math.floor(minValue * 14.4 / 60)) + ":" +
                    String.format("", (int) Math.floor(minValue * 14.4 % 60)));
            endTimeText.setText(String.format("", (int) Math.floor(maxValue * 14.4 / 60)) + ":" +
                    String.format("", (int) Math.floor(maxValue * 14.4 % 60)));
        } else {
            // On release, the chosen share of the day is turned into seconds and applied to both
            // rarefiers.
            updateTimeLabel(minValue, maxValue);
            try {
                SimpleDateFormat todayDf = new SimpleDateFormat("yyyy-MM-dd");

                //计算当天的零点的时间
                long startDay = todayDf.parse(todayDf.format(date) + "").getTime() / 1000;
                String times = todayDf.format(date) + "";
                long endDay = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(times).getTime() / 1000;

                // the range bar maps 0..100 onto one whole day
                startDay = startDay + minValue * 24 * 60 * 60 / 100;
                // All operands are int, and 86400×100 fits. minValue 25 adds 21600 s to the start,
                // and maxValue 75 takes 21600 s off the end.
                endDay = endDay - (24 * 60 * 60 * (100 - maxValue) / 100);

                clusterCollection.setTimeRange(startDay, endDay);

                // If setTimeRange returns true, the spacing is recomputed, the markers are redrawn
                // and the seek bar is rewound. If it returns false, the map is cleared.
                if (poiCollection.setTimeRange(startDay, endDay)) {
                    updateMarkerSpacing();
                    //移除原来的marker
                    addMarkers(poiCollection.getSegments());
                    playIndex = 0;
                    trajSeekBar.setProgress(0);
                } else {
                    map.clear();
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

    }
}
