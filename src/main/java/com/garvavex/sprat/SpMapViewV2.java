/*
 * Shows a Google map inside an absolute layout and passes commands, gestures and camera state
 * between the map, the activity and native code. The constructor adds a zero-size hidden child
 * layout and creates a MapFragment. It then posts tasks that attach the fragment and set up
 * gestures, and initMap later stores the GoogleMap and registers its listeners. Until the map is
 * set, many commands post a task to run after 20 ms; once it is set, they post their work to the
 * UI thread. Touches pass through dispatchTouchEvent to a velocity tracker and to the gesture and
 * scale detectors, and onFling and onScale fire numbered events tagged with eventId. Map centre,
 * last touch position and zoom go to native code with mapHandle after each draw and each touch
 * that reaches onTouchEvent.
 */
package com.garvavex.sprat;

import android.graphics.Canvas;
import android.graphics.Point;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsoluteLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.HashMap;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.MapBoundsFitListener;
import unnamed.SetZoomRunnable;
import unnamed.SetLongitudeRunnable;
import unnamed.ZoomRunnable;
import unnamed.ClampZoomRunnable;
import unnamed.SetMapOptionRunnable;
import unnamed.SetZoomControlsRunnable;
import unnamed.SetMapFlagRunnable;
import unnamed.SetScrollEnabledRunnable;
import unnamed.SetMapStateRunnable;
import unnamed.EnableMyLocationRunnable;
import unnamed.AttachMapFragmentRunnable;
import unnamed.SetMapModeRunnable;
import unnamed.SetMapTypeRunnable;
import unnamed.ReconfigureMapRunnable;
import unnamed.AddMarkerTask;
import unnamed.MoveToTask;
import unnamed.SetPointsTask;
import unnamed.DrawPolylineTask;
import unnamed.ClearPolylineTask;
import unnamed.ClearMarkersTask;
import unnamed.UpdateMarkerTask;
import unnamed.InitGesturesTask;
import unnamed.RefreshMapTask;
import unnamed.ShowMapViewTask;
import unnamed.RemoveFragmentTask;
import unnamed.ReleaseMapTask;
import unnamed.InfoWindowClickListener;
import unnamed.MarkerDragListener;
import unnamed.CameraChangeListener;
import unnamed.MapLongClickListener;
import unnamed.UpdateCameraTask;
import unnamed.HideInfoWindowsTask;
import unnamed.MoveCameraToTask;
import unnamed.MoveCameraTask;
import unnamed.SetLatitudeTask;
import unnamed.MoveCameraLatitudeTask;
import unnamed.MapFragment;
import unnamed.MarkerInfo;
import unnamed.TouchHandler;
import unnamed.GestureDescriptor;

public class SpMapViewV2 extends AbsoluteLayout implements GestureDetector.OnGestureListener, ScaleGestureDetector.OnScaleGestureListener, AndroidUI.WithAnimatable, AndroidUI.WithEvents, AndroidUI.WithGeometry {

	/**
	 * Handle given by enableEvent__N and passed with every event this view fires; it is stored
	 * even when it is -1, which then skips touch handler setup.
	 */
	private long eventId;

	public boolean multiTouchAllowed;
	
	private AbsoluteLayout hiddenLayout;
	public SpratAndroidActivity activity;
	
	private boolean touchEnabled;
	private boolean eventsEnabled;

	private PolylineOptions polylineOptions; 

	private Polyline polyline;

	/**
	 * Shared by all instances and incremented before each use, so the first view's hidden layout
	 * gets id 1112, the next 1113, and so on.
	 */
	private static int viewIdCounter = 1111; 	

	private GoogleMap map;

	public boolean active = true;

	public boolean busy = false;

	private MapFragment mapHolder;

	private TouchHandler touchHandler;

	public ViewTreeObserver.OnGlobalLayoutListener layoutListener = new MapBoundsFitListener(this);

	private boolean initialized = false;

	private GestureDetector gestureDetector;

	private ScaleGestureDetector scaleDetector;

	private VelocityTracker velocityTracker = null;

	/**
	 * Swipe limits in pixels: a fling must travel more than swipeDist along its axis, and one that
	 * travels more than swipeMax on either axis is dropped; setPosition__N replaces these defaults
	 * from the view size.
	 */
	private int swipeDistX = 100;
	private int swipeDistY = 100;
	private int swipeMaxX = 1000;
	private int swipeMaxY = 1000;
	/**
	 * Minimum fling speed, compared with the detector's velocity in pixels per second.
	 */
	private int swipeMinVelocity = 200;

	/**
	 * True from an ACTION_CANCEL that recycled the tracker until the next ACTION_DOWN, so onScale
	 * never reads a recycled tracker.
	 */
	private boolean cancelled = false;

	private Vector<GestureDescriptor> gestureList = new Vector<GestureDescriptor>();

	private boolean pinchEnabled = false;
	
	/**
	 * Event time of the last recognised swipe or ended pinch; an ACTION_UP carrying the same time
	 * fires no tap event.
	 */
	public long lastGestureTime = -1;

	/**
	 * Map markers keyed by the caller's pin id, so removeOverlay can find a marker by that id.
	 */
	private HashMap<Integer, MarkerInfo> pinMarkers = new HashMap<Integer, MarkerInfo>();

	/**
	 * Geographic position under the latest touch, sent to native code with the camera info; 0
	 * until the first touch over a ready map or a setter call.
	 */
	private double touchLatitude;

	private double touchLongitude;
	

	public SpMapViewV2(SpratAndroidActivity context) {
		super(context);
		
		activity = context;
		
		getResources().getDrawable(R.drawable.map_marker);
		setClickable(true);
		setEnabled(true);
		multiTouchAllowed = true;
		
		setLayoutParams(new AbsoluteLayout.LayoutParams(
				        LayoutParams.FILL_PARENT,
				        LayoutParams.FILL_PARENT, 0, 0));

		hiddenLayout = new AbsoluteLayout(context);
		mapHolder = new MapFragment(this);
		
		// The counter is bumped first, so each instance's hidden layout gets an id that no earlier
		// instance used.
		viewIdCounter++;
		hiddenLayout.setId(viewIdCounter);
		
		addView(hiddenLayout);

		
		// Collapsed to 0x0 at the origin and GONE, so it takes no space and draws nothing.
		AbsoluteLayout.LayoutParams hiddenLp =  new AbsoluteLayout.LayoutParams(0,0,0,0);
		hiddenLayout.setLayoutParams(hiddenLp);
		hiddenLayout.setVisibility(View.GONE);
		
		// Attachment runs from this view's message queue 100 ms later, not inside the constructor.
		postDelayed(new AttachMapFragmentRunnable(this), 100);

		// Gesture setup runs on the UI thread; dispatchTouchEvent calls gestureDetector whenever a
		// gesture is registered, so the detector must be set before such a touch arrives.
		context.runOnUiThread(new InitGesturesTask(this, context));
	}

	// Accessors used by the map helper tasks.
	public static HashMap<Integer, MarkerInfo> getPinMarkers(SpMapViewV2 view) {
		return view.pinMarkers;
	}

	/**
	 * Static entry to the private native updater for code outside this class.
	 */
	public static void sendMapInformation(long instance, double centerLatitude, double centerLongitude, double touchLatitude, double touchLongitude, int zoomLevel) {
		updateMapInformation(instance, centerLatitude, centerLongitude, touchLatitude, touchLongitude, zoomLevel);
	}

	public static void setTouchLatitude(SpMapViewV2 view, double latitude) {
		view.touchLatitude = latitude;
	}

	public static void setGestureDetector(SpMapViewV2 view, GestureDetector detector) {
		view.gestureDetector = detector;
	}

	public static void setScaleDetector(SpMapViewV2 view, ScaleGestureDetector detector) {
		view.scaleDetector = detector;
	}

	public static void setMap(SpMapViewV2 view, GoogleMap map) {
		view.map = map;
	}

	public static void setPolylineOptions(SpMapViewV2 view, PolylineOptions options) {
		view.polylineOptions = options;
	}

	public static void setPolyline(SpMapViewV2 view, Polyline line) {
		view.polyline = line;
	}

	public static Polyline getPolyline(SpMapViewV2 view) {
		return view.polyline;
	}

	public static GoogleMap getMap(SpMapViewV2 view) {
		return view.map;
	}

	public static void setTouchLongitude(SpMapViewV2 view, double longitude) {
		view.touchLongitude = longitude;
	}

	public static MapFragment getMapHolder(SpMapViewV2 view) {
		return view.mapHolder;
	}

	public static GestureDetector getGestureDetector(SpMapViewV2 view) {
		return view.gestureDetector;
	}

	public static long getEventId(SpMapViewV2 view) {
		return view.eventId;
	}

	public static int getViewIdCounter() {
		return viewIdCounter;
	}

	public static Vector<GestureDescriptor> getGestureList(SpMapViewV2 view) {
		return view.gestureList;
	}

	public static PolylineOptions getPolylineOptions(SpMapViewV2 view) {
		return view.polylineOptions;
	}

	public static AbsoluteLayout getHiddenLayout(SpMapViewV2 view) {
		return view.hiddenLayout;
	}

	public static long getPinEventId(SpMapViewV2 view) {
		return view.pinEventId;
	}

	public static long getMapHandle(SpMapViewV2 view) {
		return view.mapHandle;
	}

	public static double getTouchLatitude(SpMapViewV2 view) {
		return view.touchLatitude;
	}

	public static double getTouchLongitude(SpMapViewV2 view) {
		return view.touchLongitude;
	}
	
	/**
	 * Any entry with the same id is removed first, so calling twice with id g1 leaves one g1
	 * entry; a pinch type switches on scale detection in dispatchTouchEvent.
	 */
	public final void addGesture(String id, String type, String direction, int touches, int taps) {

		removeGesture(id);

		gestureList.add(new GestureDescriptor(id, type, direction, touches, taps));

		if (type.equals("pinch")) {
			pinchEnabled = true;
		}
	}
	
	/**
	 * Unlike addOverlay there is no map check; runOnUiThread runs the task at once when already on
	 * the UI thread and otherwise posts it.
	 */
	public final void addMarker(int pid, String label, String description, String imageUrl, double latitude, double longitude, boolean dragging, boolean use_image, boolean visible) {
		busy = false;
		activity.runOnUiThread(new UpdateMarkerTask(this, pid, use_image, dragging, label, description, latitude, longitude, imageUrl, visible));
	}

	public final void addOverlay(int pid, String imageUrl, String overlay, String label, String description, double latitude, double longitude, boolean dragging, boolean use_image, boolean visible) {
		// With no map yet, a task is posted to run on this view after 20 ms instead of adding the
		// marker now.
		if (map == null) {
			postDelayed(new ReconfigureMapRunnable(this, pid, imageUrl, overlay, label, description, latitude, longitude, dragging, use_image, visible), 20);
		} else {
			busy = false;
			SpratAndroidActivity.postToUiThread(new AddMarkerTask(this, imageUrl, overlay, latitude, longitude, label, description, dragging, pid, visible, use_image));
		}
	}

	/**
	 * Acts on the calling thread without posting, and Maps objects must be used on the UI thread;
	 * an unknown pid does nothing.
	 */
	public final void removeOverlay(int pid) {
		busy = false;
		if (pinMarkers.containsKey(pid)) {
			pinMarkers.get(pid).marker.remove();
			pinMarkers.remove(Integer.valueOf(pid));
		}
	}

	public final void removePin(int pid) { removeOverlay(pid); }

	public final void clearOverlays() {
		busy = false;
		SpratAndroidActivity.postToUiThread(new ClearMarkersTask(this));
	}

	public static void doNothing() {
		
	}

	/**
	 * The only command here that sets busy to true; the other commands that touch busy clear it.
	 */
	public final void drawPolyline(double[] coordinates, int width, int color) {
		if (map == null) {
			postDelayed(new SetPointsTask(this, coordinates, width, color), 20);
		} else {

			busy = true;
			SpratAndroidActivity.postToUiThread(new DrawPolylineTask(this, coordinates, color, width));
		}
	}

	/**
	 * Returns 0 and schedules a refresh task when there is no map or camera yet; otherwise returns
	 * the camera zoom truncated, so 14.7 gives 14.
	 */
	public final int getMaxZoom() {
		if (map == null || map.getCameraPosition() == null)
		{
			postDelayed(new RefreshMapTask(this), 20);
			return 0;
		}
		return (int)map.getCameraPosition().zoom;
	}

	/** The end of its page's show (OverlayLayout.hideChildren): the map stays as it is. */
	public final void pause() { }

	/**
	 * Collapses the hidden layout as the constructor does, then posts fragment removal 1 ms later
	 * so it runs after the current message.
	 */
	public final void hideLayout() {
		AbsoluteLayout.LayoutParams hiddenLp =  new AbsoluteLayout.LayoutParams(0,0,0,0);
		hiddenLayout.setLayoutParams(hiddenLp);
		hiddenLayout.setVisibility(View.GONE);
		postDelayed(new RemoveFragmentTask(this), 1);
	}

	@Override
	public boolean onDown(MotionEvent event) {
		return false;
	}

	/**
	 * Flings longer than swipeMax on either axis are ignored. For each direction the last
	 * registered swipe wins, since later matches overwrite the index. The axis with the larger
	 * travel keeps its directions, and on a tie both stay. Checks run left, right, up, down, and
	 * the first match fires. Example: width 500 gives swipeDistX 100; a fling from x 400 to x 250
	 * with velocityX -800 travels 150 left, so a registered left swipe fires 504.
	 */
	@Override
	public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
		try {
			if (Math.abs(event1.getY() - event2.getY()) > swipeMaxY) {
				return false;
			}
			if (Math.abs(event1.getX() - event2.getX()) > swipeMaxX) {
				return false;
			}

			boolean swipeLeft = false;
			boolean swipeRight = false;
			boolean swipeUp = false;
			boolean swipeDown = false;

			int swipeLeftI = -1;
			int swipeRightI = -1;
			int swipeUpI = -1;
			int swipeDownI = -1;

			for (int i = 0; i < gestureList.size(); i++) {

				if (gestureList.get(i).type.contentEquals("swipe")) {

					if (gestureList.get(i).direction.contentEquals("left")) {
						swipeLeft = true;
						swipeLeftI = i;
					} else if (gestureList.get(i).direction.contentEquals("right")) {
						swipeRight = true;
						swipeRightI = i;
					} else if (gestureList.get(i).direction.contentEquals("up")) {
						swipeUp = true;
						swipeUpI = i;
					} else if (gestureList.get(i).direction.contentEquals("down")) {
						swipeDown = true;
						swipeDownI = i;
					}
				}
			}

			float diffX = Math.abs(event1.getX() - event2.getX());
			float diffY = Math.abs(event1.getY() - event2.getY());

			if (diffX > diffY) {
				swipeUp = false;
				swipeDown = false;
			} else if (diffY > diffX) {
				swipeLeft = false;
				swipeRight = false;
			}

			// Event codes are left 504, right 502, up 501 and down 503, each carrying the
			// descriptor's text; recording the time stops the same ACTION_UP from also firing a
			// tap.
			if (event1.getX() - event2.getX() > swipeDistX && Math.abs(velocityX) > swipeMinVelocity && swipeLeft) {

				activity.fireEventWithData(504, gestureList.get(swipeLeftI).toString(), eventId);
				lastGestureTime = event2.getEventTime();

			} else if (event2.getX() - event1.getX() > swipeDistX && Math.abs(velocityX) > swipeMinVelocity && swipeRight) {

				activity.fireEventWithData(502, gestureList.get(swipeRightI).toString(), eventId);
				lastGestureTime = event2.getEventTime();

			} else if (event1.getY() - event2.getY() > swipeDistY && Math.abs(velocityY) > swipeMinVelocity && swipeUp) {

				activity.fireEventWithData(501, gestureList.get(swipeUpI).toString(), eventId);
				lastGestureTime = event2.getEventTime();

			} else if (event2.getY() - event1.getY() > swipeDistY && Math.abs(velocityY) > swipeMinVelocity && swipeDown) {

				activity.fireEventWithData(503, gestureList.get(swipeDownI).toString(), eventId);
				lastGestureTime = event2.getEventTime();

			}
		} catch (Exception e) {
		}

		// Always false, so a fling never makes gHandled true in dispatchTouchEvent.
		return false;
	}

	/**
	 * Swipes must cover 20% of the view's size and at most 110%: a 1000 by 600 view gives
	 * swipeDistX 200, swipeDistY 120, swipeMaxX 1100 and swipeMaxY 660.
	 */
	@Override
	public void setPosition__N(int pLeft, int pTop, int pWidth, int pHeight, int borderWidth, int borderColor) {

		AndroidUI.setAbsolutePosition(this, pLeft, pTop, pWidth, pHeight);

		swipeDistX = (int) (pWidth * 0.2);
		swipeDistY = (int) (pHeight * 0.2);
		swipeMaxX = (int) (pWidth * 1.1);
		swipeMaxY = (int) (pHeight * 1.1);

	}
	
	@Override
	public void animate__N(long objectId, String id, String color, int hash, int ease, long duration) {
		AndroidUI.queueColorUpdate(this, objectId, id, color, hash, ease, duration);
	}
	
	/**
	 * The handle is stored before the -1 check, so -1 resets eventId and skips handler setup; id
	 * 89 also makes the handle the pin event id.
	 */
	@Override
	public void enableEvent__N(final long handle, final int id) {
		eventId = handle;
		
		if (handle == -1) {
			return;
		}
		
		if (id == 89) {
			pinEventId = handle;
		}
		touchHandler = AndroidUI.handleTouch(activity, this, touchHandler, handle, id);
	}
	
	/**
	 * The handler is set up with true only when touch is enabled and propagates; any other
	 * combination sets it up with false.
	 */
	@Override
	public void enableTouch__N(boolean pEnabled, boolean pPropagates) {

		eventsEnabled = pPropagates;
		touchEnabled = pEnabled;

		if (pEnabled && pPropagates) {
			touchHandler = AndroidUI.setupTouchHandler(this, touchHandler, true);
		} else {
			touchHandler = AndroidUI.setupTouchHandler(this, touchHandler, false);
		}

	}
	
	@Override
	public void setVisible__N(boolean visible, final boolean enabled, final boolean noEvents) {
		SpratAndroidActivity.postToUiThread(new HideInfoWindowsTask(this, visible, enabled, noEvents));
	}

	/**
	 * Camera info is pushed after the children draw, so native code gets fresh values on every
	 * redraw of this view.
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		pushCameraInfo();
	}

	/**
	 * With touch or propagation off, the event reaches neither the detectors, the children nor
	 * onTouchEvent.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (!touchEnabled || eventsEnabled == false) {
			return false;
		} 

		int action = event.getAction();
		float curY = event.getY();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			cancelled = false;

			// On a down, a tracker is obtained only when gestures exist and is otherwise reused
			// after clearing; a move obtains one in any case.
			if (velocityTracker == null && gestureList.size() > 0) {
				velocityTracker = VelocityTracker.obtain();
			} else if (gestureList.size() > 0) {
				velocityTracker.clear();
			}
			if (gestureList.size() > 0) { 
				velocityTracker.addMovement(event);
			}

			break;

		case MotionEvent.ACTION_MOVE:

			if (velocityTracker == null) {
				velocityTracker = VelocityTracker.obtain();
			}

			velocityTracker.addMovement(event);
			// Units of 1000 give pixels per second, which onScale reads.
			velocityTracker.computeCurrentVelocity(1000);
			break;

		case MotionEvent.ACTION_CANCEL:
			// Until the next touch-down, onScale reports velocity 0.
			if (!cancelled && velocityTracker != null) {
				velocityTracker.recycle();
				velocityTracker = null;
				cancelled = true;
			}
			break;

		default:
			break;
		}

		// The detectors see the event before the children do; the scale detector sees it only
		// while a pinch gesture is registered.
		boolean gHandled = false;

		boolean sHandled = false;
		boolean touchHandled = false;
		if (gestureList.size() > 0) {
			gHandled = gestureDetector.onTouchEvent(event);
			if (pinchEnabled) {
				sHandled = scaleDetector.onTouchEvent(event);
			}

		}

		touchHandled = super.dispatchTouchEvent(event);

		// Tap event 90 fires on ACTION_UP unless that same up ended a swipe or pinch, whose time
		// is held in lastGestureTime.
		if (touchHandler != null && touchHandler.isTapEnabled() && event.getAction() == MotionEvent.ACTION_UP && lastGestureTime != event.getEventTime()) {

			activity.fireEvent(90, eventId);
		}

		// Reports handled if either detector or the children took the event.
		return gHandled || touchHandled || sHandled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		if (!touchEnabled) {
			return super.onInterceptTouchEvent(ev);
		}

		// While touch is enabled, the parent is asked not to intercept, so a scrolling parent does
		// not take over pans on the map.
		this.getParent().requestDisallowInterceptTouchEvent(true);
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}


	@Override
	public boolean onScale(ScaleGestureDetector detector) {

		// Velocity is the magnitude of the tracker's speed, so vx 300 and vy 400 give 500; it
		// stays 0 with no tracker or after a cancel.
		float velocity = 0;
		if (!cancelled && velocityTracker != null) {
			velocity = (float) Math.sqrt(Math.pow(velocityTracker.getXVelocity(), 2) + Math.pow(velocityTracker.getYVelocity(), 2));
		}
		JSONObject jObj = new JSONObject();
		try {
			jObj.put("velocity", velocity);
			jObj.put("scale", detector.getScaleFactor());
		} catch (JSONException e) {

			e.printStackTrace();
		}

		activity.fireEventWithData(516, jObj.toString(), eventId);

		// Returning false makes the detector keep accumulating, so each scale factor is measured
		// from the last handled event, here the start of the pinch.
		return false;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		// Pinches start only while a pinch gesture is registered.
		return pinchEnabled;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {

		// When the pinch ends on the final ACTION_UP, this time matches that up, so it fires no
		// tap event 90.
		lastGestureTime = detector.getEventTime();
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent event) {

		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Reached when no child takes the event; with multi-touch off, multi-pointer events are
		// consumed here and never projected.
		if (event.getPointerCount() > 1 && multiTouchAllowed == false)
			return true;

		// The touch point is projected to a latitude and longitude and pushed with the camera
		// info; every path below returns false, so the event is not consumed.
		if (map != null) {
			Projection proj = map.getProjection();
			Point p = new Point((int) event.getX(), (int) event.getY());
			LatLng pos = proj.fromScreenLocation(p);

			touchLatitude = pos.latitude;
			touchLongitude = pos.longitude;
			pushCameraInfo();
		}

		if (!touchEnabled || eventsEnabled == false) {
			return false;
		}

		return false;
	}

	private static native void notifyPinSelected(final long instance, final String pinId);

	private static native void updateMapInformation(final long instance, final double centerLatitude, final double centerLongitude, final double touchLatitude, final double touchLongitude, final int zoomLevel);

	public final void moveCameraTo(double latitude, double longitude) {
		if (map == null) {
			postDelayed(new MoveCameraToTask(this, latitude, longitude), 20);
		} else {
			SpratAndroidActivity.postToUiThread(new MoveCameraTask(this, latitude, longitude));
		}
	}

	/**
	 * Also waits while there is no camera position.
	 */
	public final void moveCameraToLatitude(double latitude) {
		if (map == null || map.getCameraPosition() == null) {
			postDelayed(new SetLatitudeTask(this, latitude), 20);
		} else {
			SpratAndroidActivity.postToUiThread(new MoveCameraLatitudeTask(this, latitude));
		}
	}
	
	/**
	 * Returns null and posts a task while there is no projection, so callers must handle null;
	 * otherwise returns {x, y} in screen pixels.
	 */
	public final int[] projectToScreen(double latitude, double longitude) {
		if (map == null || map.getProjection() == null) {
			postDelayed(new MoveToTask(this, latitude, longitude), 20);
			return null;
		} else {
	        Point screenPosition = map.getProjection().toScreenLocation(new LatLng(latitude, longitude));
	        return new int[]{screenPosition.x, screenPosition.y};
	    }
    }

	/**
	 * With no map or camera, an update task is posted for 20 ms later instead; mapHandle is 0
	 * until setMapHandle is called.
	 */
	private void pushCameraInfo() {
		if (map == null || map.getCameraPosition() == null) {
			postDelayed(new UpdateCameraTask(this), 20);

		} else {

			LatLng mapCenter = map.getCameraPosition().target;
			double lat1 = mapCenter.latitude;
			double lon1 = mapCenter.longitude;
			// The level sent is the camera's current zoom, through getMaxZoom().
			int level1 = getMaxZoom();
			SpMapViewV2.updateMapInformation(mapHandle, lat1, lon1, touchLatitude, touchLongitude, level1);

		}
	}
	
	public static void refreshMapInformation(SpMapViewV2 view) {
		view.pushCameraInfo();
	}

	/**
	 * If the fragment has no map yet, a task is posted 300 ms later; the listeners are registered
	 * only once a map is obtained.
	 */
	public static void initMap(SpMapViewV2 view) {
		view.map = view.mapHolder.getMap();

		if (view.map == null) {
			view.postDelayed(new ReleaseMapTask(view), 300);
		} else {
			view.map.setOnInfoWindowClickListener(new InfoWindowClickListener(view)); 			
			view.map.setOnMarkerDragListener(new MarkerDragListener(view));
			view.map.setOnCameraChangeListener(new CameraChangeListener(view));
			view.map.setOnMapLongClickListener(new MapLongClickListener(view));
		}
	}
	
	public final void setMapType(int level) {
		if (map == null) {
			postDelayed(new ZoomRunnable(this, level), 20);
		} else {
			SpratAndroidActivity.postToUiThread(new ClampZoomRunnable(this, level));
		}
	}

	public final void panCameraBy(double longitude) {
		if (map == null || map.getCameraPosition() == null) {
			postDelayed(new SetZoomRunnable(this, longitude), 20);
		} else {
			SpratAndroidActivity.postToUiThread(new SetLongitudeRunnable(this, longitude));
		}
	}

	public final void selectPin(String pinId) {
		// Passes the pin id to native code together with this view's map handle.
		notifyPinSelected(this.mapHandle, pinId);
	}

	public final void setUiEnabled(boolean enabled) {
		if (map == null || map.getUiSettings() == null) {
			postDelayed(new SetMapOptionRunnable(this, enabled), 20);
		} else {
			SpratAndroidActivity.postToUiThread(new SetZoomControlsRunnable(this, enabled));
		}
	}

	public final void setZoomEnabled(boolean enabled) {
		if (map == null) {
			postDelayed(new SetMapFlagRunnable(this, enabled), 20);
		} else {
			SpratAndroidActivity.postToUiThread(new SetScrollEnabledRunnable(this, enabled));
		}
	}

	public final void setHasCompass(boolean enabled) {
		if (map == null) {
			postDelayed(new SetMapStateRunnable(this, enabled), 20);
		} else {
			SpratAndroidActivity.postToUiThread(new EnableMyLocationRunnable(this, enabled));
		}
	}
	public final void setTiltEnabled(boolean enabled) {
		if (map == null) {
			postDelayed(new SetMapModeRunnable(this, enabled), 20);
		}  else {
			SpratAndroidActivity.postToUiThread(new SetMapTypeRunnable(this, enabled));
		}
	}

	public final void resetAnimation() {
		busy = false;
		SpratAndroidActivity.postToUiThread(new ClearPolylineTask(this));
	}

	/**
	 * Both stay 0 until enableEvent__N with id 89 and setMapHandle set them.
	 */
	private long pinEventId = 0;
	private long mapHandle = 0;

	public final void removeGesture(String uid) {
		// An unknown id leaves both the list and pinchEnabled unchanged.
		int index = -1;
		for (int i = 0; i < gestureList.size(); i++) {
			// Only the first entry with a matching id is removed.
			if (uid.contentEquals(gestureList.get(i).id)) {
				index = i;
				break;
			}
		}
		if (index != -1) {
			if (gestureList.get(index).type.equals("pinch"))
				pinchEnabled = false;

			gestureList.remove(index);
			// Pinch handling stays on while another pinch gesture remains.
			if (GestureDescriptor.hasPinch(gestureList))
				pinchEnabled = true;
		}
	}

	public final void scheduleRefresh() {
		// Posted on this view's queue to run 10 ms later.
		postDelayed(new ShowMapViewTask(this), 10);
	}

	public final void setMapHandle(long handle) {

		mapHandle = handle;
	}

}
