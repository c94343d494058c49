/*
 * Hosts a scrolling list of rows whose content is built by native code. The box is an
 * AbsoluteLayout that wraps a PullRefreshList with its ListView, header and footer containers, and
 * an overlay layer; adapters and helper tasks reach its state through the static accessors here.
 * Row views arrive through addViewToRepeatRow__N, which tags them with native ids and the current
 * row index and routes them by row kind. Per-kind styles in rowStyles become cached drawables
 * lazily in getRowDrawable, and the style setters mark a style stale and queue a task to reapply
 * it. Touches become events for nativeCallbackHandle: flings and pinches through the registered
 * gestures, taps through selectItem, and list scrolling through notifyOnScroll. setJniRefs__N must
 * run before any method that passes nativeHandle to a native call, and most view work is queued
 * through runOnUiThread or runOnMainThread.
 */
package com.garvavex.sprat;

import android.app.AlertDialog;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Locale;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.RepeatBoxLongClickListener;
import unnamed.PanelOneBackgroundTask;
import unnamed.PanelFourStyleTask;
import unnamed.PanelFiveStyleTask;
import unnamed.PanelZeroBackgroundTask;
import unnamed.PanelOneBackgroundRefreshTask;
import unnamed.PanelFourStyleRefreshTask;
import unnamed.PanelFiveStyleRefreshTask;
import unnamed.PanelZeroLayoutTask;
import unnamed.PanelOneLayoutTask;
import unnamed.PanelFourRefreshTask;
import unnamed.RepeatBoxClickListener;
import unnamed.PanelFiveRefreshTask;
import unnamed.RowSelectionTask;
import unnamed.RepeatBoxRedrawTask;
import unnamed.RowRefreshTask;
import unnamed.BottomPanelLayoutTask;
import unnamed.TopPanelLayoutTask;
import unnamed.StopPlaybackTask;
import unnamed.ResetAdapterTask;
import unnamed.SetAdapterTask;
import unnamed.InvalidateViewsTask;
import unnamed.RowTouchListener;
import unnamed.DeleteRowConfirmListener;
import unnamed.CancelDialogListener;
import unnamed.ClearCopiedTask;
import unnamed.RestoreSelectionTask;
import unnamed.DeleteRowClickListener;
import unnamed.MoveRowUpClickListener;
import unnamed.MoveRowDownClickListener;
import unnamed.CreateBottomRowTask;
import unnamed.VisibleRowsRefresher;
import unnamed.PullRefreshListener;
import unnamed.ScrollToPositionTask;
import unnamed.ScrollPositionListener;
import unnamed.RepeatBoxGestureSetupTask;
import unnamed.RefreshCompleteTask;
import unnamed.LayoutUpdateTask;
import unnamed.BackgroundUpdateTask;
import unnamed.CyclicAdapter;
import unnamed.RowInfo;
import unnamed.RowAdapter;
import unnamed.RepeatState;
import unnamed.ViewList;
import unnamed.RepeatBoxItem;
import unnamed.PictureTag;
import unnamed.RefreshMode;
import unnamed.PullRefreshList;
import unnamed.GestureDescriptor;

public class SpRepeatBoxNew extends AbsoluteLayout implements GestureDetector.OnGestureListener, ScaleGestureDetector.OnScaleGestureListener, AbsListView.OnScrollListener, AndroidUI.WithAnimatable, AndroidUI.WithEvents, AndroidUI.WithGeometry, AndroidUI.WithGesture {
	private static int nextViewId = 0;
	static HashMap<Integer, Integer> pendingRowTags = new HashMap<Integer, Integer>();
	static HashMap<Integer, Integer> pendingRowIndexes = new HashMap<Integer, Integer>();
	/**
	 * No detector is built here; the gesture, scale and velocity objects arrive later through
	 * setGestureDetector, setScaleDetector and setVelocityTracker, so they stay null until those
	 * are called.
	 */
	private GestureDetector gestureListener;
	private ScaleGestureDetector scaleDetector;
	private SpratAndroidActivity activity;
	private ListView listView;
	private CyclicAdapter altAdapter;
	private RowAdapter adapter;
	/**
	 * onScale reads this tracker only when it is non-null and scrolling has not been stopped;
	 * otherwise the reported velocity is 0.
	 */
	private VelocityTracker velocityTracker = null;
	/**
	 * These defaults hold only until setPosition__N derives them from the box size;
	 * flingMinVelocity is never recomputed and stays at 200 in every direction.
	 */
	private int swipeDistanceX = 100, swipeDistanceY = 100, flingMaxX = 1000, flingMaxY = 1000, flingMinVelocity = 200;
	/**
	 * Set true by stopScrolling and markScrollStopped; nothing in this class sets it back to
	 * false, so once set, onScale always reports a velocity of 0.
	 */
	private boolean scrollStopped = false;
	private AbsoluteLayout row0Layout, row1Layout;
	private AbsoluteLayout row3Layout;
	private AbsoluteLayout overlayLayout;
	private AbsoluteLayout sectionLayout;
	/**
	 * activeRow starts at -2, which differs from the -1 that setActiveRow__N uses for "no row", so
	 * a first call with -1 still queues a RowSelectionTask.
	 */
	private int savedFirstVisible, savedScrollOffset, activeRow = -2;
	private boolean rowSelectEventEnabled;
	/**
	 * touchEnabled and touchScrollAllowed both start false, so until enableTouch__N grants both,
	 * dispatchTouchEvent swallows every move event even while scrollEnabled is true.
	 */
	private boolean scrollEnabled = true, touchEnabled, touchScrollAllowed, wrapAround, deletingAllowed, row5Visible, row4Visible, reorderAllowed, scrollBarEnabled, rowEventEnabled, disposed = false, ready;
	private Drawable selectionDrawable;
	private boolean hasActionButtons;
	private boolean headerLayoutCreated, footerLayoutCreated;
	private AbsoluteLayout headerContainer;
	private AbsoluteLayout footerContainer;
	private AbsoluteLayout headerContentLayout;
	private AbsoluteLayout footerContentLayout;
	/**
	 * Swipe and pinch descriptors in the order they were added; addGesture__N drops any entry with
	 * the same id before appending, and onFling and removeGesture__N search this vector linearly.
	 */
	private Vector<GestureDescriptor> gestures = new Vector<GestureDescriptor>();
	/**
	 * Zero until setJniRefs__N runs; every native call here passes nativeHandle as the box's
	 * identity, and sendEvent receives nativeCallbackHandle.
	 */
	private long nativeHandle, nativeCallbackHandle;
	private int orientation, viewWidth = 0, viewHeight = 0, visibleRowCount, rowCountCache = 0, columnCount, pullThreshold = -1, rowSpacing;
	private int positionX = 0, positionY = 0, contentX = 0, contentY = 0;
	/**
	 * One style slot per row kind (0 and 1 list rows, 3 detail row, 4 and 5 header and footer
	 * panels). Slots stay null until one of the setItem setters fills them, and getRowDrawable,
	 * buildTopRow, buildBottomRow and createRow3 dereference their slot without a null check.
	 */
	private RowInfo[] rowStyles;
	private PullRefreshList listWrapper;
	private int touchStartX, highlightedRow, currentRowIndex, viewportHeight;
	private int firstVisibleIndex, firstVisibleOffset, scrollState;
	/**
	 * scrollPositionDirty starts true and is set again by every list scroll callback. While it is
	 * true, saveScrollPosition__N reads the live list; after clearScrollPositionDirty it uses
	 * lastSavedFirstVisible and lastSavedOffset instead.
	 */
	private boolean useCustomAdapter = false, useActiveItem = false, rowsInteractive = false, isScrolling = false, hasPinchGesture = false, scrollEventEnabled, footerReloaded = false, headerReloaded = false, hasGestures = false, scrollPositionDirty = true;
	/**
	 * Filled through setScrollPosition and setScrollOffset; used as the saved position only while
	 * scrollPositionDirty is false.
	 */
	private int lastSavedFirstVisible, lastSavedOffset;
	public long lastEventTime = -1;
	/**
	 * Row indexes whose pictures buildTopRow and buildBottomRow leave alone; a recycled picture is
	 * reset only when its row is in neither this vector nor visibleRowIndexes.
	 */
	private Vector<Integer> visibleViews = new Vector<Integer>();
	/**
	 * Cleared together with visibleRowIndexes by clearVisibleRowsCache__N; other classes read it
	 * through getVisibleRowsMap and getRowViewCache.
	 */
	private HashMap<Integer, AbsoluteLayout> visibleRowsMap = new HashMap<Integer, AbsoluteLayout>();
	/**
	 * Looked up by getRowView, which falls back to the box itself when a row has no entry.
	 */
	private HashMap<Integer, AbsoluteLayout> rowViewMap = new HashMap<Integer, AbsoluteLayout>();
	/**
	 * createRow3 stores each new detail row here by row index, replacing any earlier layout for
	 * the same index.
	 */
	private HashMap<Integer, AbsoluteLayout> detailRowMap = new HashMap<Integer, AbsoluteLayout>();
	public Vector<Integer> visibleRowIndexes = new Vector<Integer>();
	/**
	 * Collects the views added to rows 0 and 1; each view's position in this list is stored on it
	 * as object_view_index, and gatherRowViews later reads those tags back.
	 */
	private ViewList rowViewsHolder; 
	private float pullScale;
	private Drawable disclosureDrawable, secondaryAccessoryDrawable, tertiaryAccessoryDrawable;
	private Paint headerPaint = new Paint();
	private Paint footerPaint = new Paint();
	/**
	 * Drawables shared by every row style with the same key; drawableCacheKeys keeps insertion
	 * order so getRowDrawable can evict the oldest key once more than five are held.
	 */
	private HashMap<String, Drawable> drawableCache = new HashMap<String, Drawable>();
	private Vector<String> drawableCacheKeys = new Vector<String>();
	
	/**
	 * lastScrollIndex and lastScrollTime feed the rows-per-second estimate that onScroll stores in
	 * scrollSpeed.
	 */
	private int lastScrollIndex=0;
	private long lastScrollTime = 0;
	private double scrollSpeed = 0;
	private int scrollCounter = 0;
	
	/**
	 * Stores the geometry, lays the box out absolutely and queues a scroll restore, then rescales
	 * the gesture thresholds to the new size.
	 */
	@Override
	public void setPosition__N(int positionX, int positionY, int width, int height, int contentX, int contentY) {
		this.viewHeight = height;
		this.viewWidth = width;
		this.positionX = positionX;
		this.positionY = positionY;
		this.contentX = contentX;
		this.contentY = contentY;

		AndroidUI.setAbsolutePosition(this, positionX, positionY, width, height);
		// Queued after the new bounds are applied, because a size change can move the list away
		// from its saved row.
		restoreScrollPosition__N(false);

		// A swipe must cover a fifth of the box; for example, a width of 720 gives swipeDistanceX
		// 144 and a height of 1280 gives swipeDistanceY 256.
		swipeDistanceX = (int) (width * 0.2);
		swipeDistanceY = (int) (height * 0.2);

		// A fling longer than 110% of the box is ignored by onFling; for example, a width of 720
		// gives flingMaxX 792.
		flingMaxX = (int) (width * 1.1);
		flingMaxY = (int) (height * 1.1);
	}

	public final void markReady() {
		ready = true;
	}

	/**
	 * Move events are consumed here without reaching the list when scrolling or touch scrolling is
	 * off, so the list cannot be dragged; down and up events still pass, so taps keep working.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if(ev.getAction() == MotionEvent.ACTION_MOVE && (!scrollEnabled || !isTouchScrollEnabled())) { return true; }
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * One instance of each listener per box, shared by every row through the static getters below.
	 */
	private View.OnLongClickListener longClickListener = new RepeatBoxLongClickListener(this);
	private View.OnClickListener clickListener = new RepeatBoxClickListener(this);
	private View.OnTouchListener touchListener = new RowTouchListener(this);

	/**
	 * Builds the view tree: the PullRefreshList starts with refresh disabled, its header and
	 * footer frames receive the header and footer containers, and the overlay is added last. The
	 * gesture detectors are set up later on the UI thread.
	 */
	public SpRepeatBoxNew(SpratAndroidActivity activity) {
		super(activity);
		listWrapper = new PullRefreshList(activity);
		listWrapper.setContainer(SpRepeatBoxNew.this);
		listWrapper.setMode(RefreshMode.DISABLED);

		listWrapper.setOnRefreshListener(new PullRefreshListener(this));
		listWrapper.setScrollPositionListener(new ScrollPositionListener(this));
		
		// Kept so onConfigurationChanged can tell a real orientation change from any other
		// configuration change.
		orientation = activity.getResources().getConfiguration().orientation;

		// The field starts at -1, so on construction the threshold becomes a tenth of the screen
		// dpi; for example, 320 dpi gives 32.
		if (pullThreshold == -1) {
			pullThreshold = activity.getScreenDpi__N()/10;
		}
		
		this.activity = activity;
		// The ListView inside the wrapper is what the adapters fill and what every scroll callback
		// and position save reads.
		listView = (ListView) listWrapper.getRefreshableView();

		// The list is registered as its own scroll source, so onScroll and onScrollStateChanged
		// below receive every list scroll.
		listView.setScrollingCacheEnabled(false);
		listView.setId(activity.generateViewId());
		listView.setOnScrollListener(this);
		
		AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0, 0);
		// The wrapper fills the box in both directions; this replaces the wrap-content parameters
		// built on the line above.
		lp = new AbsoluteLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0, 0);
		
		listWrapper.setLayoutParams(lp);
		addView(listWrapper);

		FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		headerContainer = new AbsoluteLayout(activity);
		headerContainer.setLayoutParams(lp1);
		// item_type tags tell the kinds of views apart: 0 for an active row, 1 for a normal row, 2
		// for the overlay, 4 for the header and 5 for the footer. selectItem and clearHighlight
		// act only on 0 and 1, so these containers are skipped.
		headerContainer.setTag(R.id.item_type, 4);
		
		AbsoluteLayout.LayoutParams ablp = new AbsoluteLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0, 0);
		headerContentLayout = new AbsoluteLayout(activity);
		headerContentLayout.setLayoutParams(ablp);
		
		headerContainer.addView(headerContentLayout);

		lp1 = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		footerContainer = new AbsoluteLayout(activity);
		footerContainer.setTag(R.id.item_type, 5);
		footerContainer.setLayoutParams(lp1);
		
		ablp = new AbsoluteLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0, 0);
		footerContentLayout = new AbsoluteLayout(activity);
		footerContentLayout.setLayoutParams(ablp);
		
		footerContainer.addView(footerContentLayout);
		
		// Add header & footer layout
		FrameLayout headerFrame = (FrameLayout)listWrapper.getHeaderLayout().getChildAt(0);
		// Each cast assumes the wrapper's header or footer layout holds a FrameLayout as its first
		// child; anything else throws ClassCastException here.
		FrameLayout footerFrame = (FrameLayout)listWrapper.getFooterLayout().getChildAt(0);

		footerFrame.addView(footerContainer);
		headerFrame.addView(headerContainer);
		
		// Added after the list wrapper, so the overlay sits above the list in drawing order.
		overlayLayout = new AbsoluteLayout(activity);
		overlayLayout.setId(activity.generateViewId());
		AbsoluteLayout.LayoutParams overlayParams = new AbsoluteLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0, 0);
		overlayLayout.setLayoutParams(overlayParams);

		removeView(overlayLayout);
		addView(overlayLayout);

		overlayLayout.setTag(R.id.item_type, 2);
		
		// The CyclicAdapter wraps the RowAdapter, so both adapters draw from the same row source
		// and only the adapter given to the list changes.
		adapter = new RowAdapter(this);
		listView.setCacheColorHint(0x00000000);
		altAdapter = new CyclicAdapter(this, adapter);

		// useCustomAdapter is still false here, so construction always installs the plain
		// RowAdapter; setIsCircular__N changes the adapter later through a SetAdapterTask.
		if (useCustomAdapter) {
			listView.setAdapter(altAdapter);
		} else {
			listView.setAdapter(adapter);
		}
		rowStyles = new RowInfo[6];
		
		// The detectors are created only after this task runs, so getGestureDetector and
		// getScaleDetector can return null just after construction.
		activity.runOnUiThread(new RepeatBoxGestureSetupTask(SpRepeatBoxNew.this, activity));
	}

	// static accessors used by the row adapters, listeners and tasks

	public static AbsoluteLayout getRow1Layout(SpRepeatBoxNew repeatBox) {
		return repeatBox.row1Layout;
	}

	public static int getActiveRow(SpRepeatBoxNew repeatBox) {
		return repeatBox.activeRow;
	}

	public static View.OnTouchListener getTouchListener(SpRepeatBoxNew repeatBox) {
		return repeatBox.touchListener;
	}

	public static View.OnClickListener getClickListener(SpRepeatBoxNew repeatBox) {
		return repeatBox.clickListener;
	}

	public static View.OnLongClickListener getLongClickListener(SpRepeatBoxNew repeatBox) {
		return repeatBox.longClickListener;
	}

	public static boolean isScrolling(SpRepeatBoxNew repeatBox) {
		return repeatBox.isScrolling;
	}

	public static ViewList getRowViewsHolder(SpRepeatBoxNew repeatBox) {
		return repeatBox.rowViewsHolder;
	}

	public static boolean showsActionButtons(SpRepeatBoxNew repeatBox) {
		return repeatBox.hasActionButtons;
	}

	public static int getViewportHeight(SpRepeatBoxNew repeatBox) {
		return repeatBox.viewportHeight;
	}

	public static PullRefreshList getListWrapper(SpRepeatBoxNew repeatBox) {
		return repeatBox.listWrapper;
	}

	public static boolean isRow5Visible(SpRepeatBoxNew repeatBox) {
		return repeatBox.row5Visible;
	}

	public static boolean isRow4Visible(SpRepeatBoxNew repeatBox) {
		return repeatBox.row4Visible;
	}

	public static float getPullScale(SpRepeatBoxNew repeatBox) {
		return repeatBox.pullScale;
	}

	public static int getRowSpacing(SpRepeatBoxNew repeatBox) {
		return repeatBox.rowSpacing;
	}

	public static Drawable getSelectionDrawable(SpRepeatBoxNew repeatBox) {
		return repeatBox.selectionDrawable;
	}

	public static int getSavedFirstVisible(SpRepeatBoxNew repeatBox) {
		return repeatBox.savedFirstVisible;
	}

	public static int getSavedScrollOffset(SpRepeatBoxNew repeatBox) {
		return repeatBox.savedScrollOffset;
	}

	public static void clearScrollPositionDirty(SpRepeatBoxNew repeatBox) {
		repeatBox.scrollPositionDirty = false;
	}

	public static AbsoluteLayout getHeaderContentLayout(SpRepeatBoxNew repeatBox) {
		return repeatBox.headerContentLayout;
	}

	public static boolean isWrapAround(SpRepeatBoxNew repeatBox) {
		return repeatBox.wrapAround;
	}

	public static AbsoluteLayout getHeaderContainer(SpRepeatBoxNew repeatBox) {
		return repeatBox.headerContainer;
	}

	public static AbsoluteLayout getFooterContentLayout(SpRepeatBoxNew repeatBox) {
		return repeatBox.footerContentLayout;
	}

	public static AbsoluteLayout getFooterContainer(SpRepeatBoxNew repeatBox) {
		return repeatBox.footerContainer;
	}

	public static boolean isUsingCustomAdapter(SpRepeatBoxNew repeatBox) {
		return repeatBox.useCustomAdapter;
	}

	public static boolean isFooterLayoutCreated(SpRepeatBoxNew repeatBox) {
		return repeatBox.footerLayoutCreated;
	}

	public static boolean isHeaderLayoutCreated(SpRepeatBoxNew repeatBox) {
		return repeatBox.headerLayoutCreated;
	}

	// The same members under the names other classes call them by

	public static int getRowCount(SpRepeatBoxNew repeatBox) { return getVisibleRowCount(repeatBox); }

	public static int getCacheSize(SpRepeatBoxNew repeatBox) { return getRowCountCache(repeatBox); }

	public static HashMap getRowViewCache(SpRepeatBoxNew repeatBox) { return getVisibleRowsMap(repeatBox); }

	public static Vector getRowsToRefresh(SpRepeatBoxNew repeatBox) { return getVisibleViews(repeatBox); }

	public static AbsoluteLayout getTopRowLayout(SpRepeatBoxNew repeatBox) { return getRow0Layout(repeatBox); }

	public static void setTopRowLayout(SpRepeatBoxNew repeatBox, AbsoluteLayout layout) { setRow0Layout(repeatBox, layout); }

	public static void setContentRowLayout(SpRepeatBoxNew repeatBox, AbsoluteLayout layout) { setRow1Layout(repeatBox, layout); }

	public static AbsoluteLayout buildContentRow(SpRepeatBoxNew repeatBox, int row, int offsetX, int[] indexArray, long[] timeStampArray, Object[] views) { return buildBottomRow(repeatBox, row, offsetX, indexArray, timeStampArray, views); }

	public static long getNativePeer(SpRepeatBoxNew repeatBox) { return getNativeHandle(repeatBox); }

	public static long getComponentId(SpRepeatBoxNew repeatBox) { return getCallbackHandle(repeatBox); }

	public static void setRowViews(SpRepeatBoxNew repeatBox, ViewList rowViews) { setRowViewsHolder(repeatBox, rowViews); }

	public static boolean hasTopRow(SpRepeatBoxNew repeatBox) { return isUsingActiveItem(repeatBox); }

	public static boolean isActiveItemEnabled(SpRepeatBoxNew repeatBox) { return isUsingActiveItem(repeatBox); }

	public static boolean isUseCustomAdapter(SpRepeatBoxNew repeatBox) { return isUsingCustomAdapter(repeatBox); }

	public static void attachRowLayouts(SpRepeatBoxNew repeatBox, AbsoluteLayout row, AbsoluteLayout active, AbsoluteLayout normal) { tagPictures(repeatBox, row, active, normal); }

	public static View.OnTouchListener getRowTouchListener(SpRepeatBoxNew repeatBox) { return getTouchListener(repeatBox); }

	public static View.OnClickListener getRowClickListener(SpRepeatBoxNew repeatBox) { return getClickListener(repeatBox); }

	public static View.OnLongClickListener getRowLongClickListener(SpRepeatBoxNew repeatBox) { return getLongClickListener(repeatBox); }

	public static PullRefreshList getRefreshView(SpRepeatBoxNew repeatBox) { return getListWrapper(repeatBox); }

	public static PullRefreshList getPanelHost(SpRepeatBoxNew repeatBox) { return getListWrapper(repeatBox); }

	public static Drawable getRowBackground(SpRepeatBoxNew repeatBox, int index) { return getRowDrawableFor(repeatBox, index); }

	public static void selectRow(SpRepeatBoxNew repeatBox, View view, boolean notifySelect, boolean notifyRowSelect, boolean notifyRowEvent) { selectItem(repeatBox, view, notifySelect, notifyRowSelect, notifyRowEvent); }

	public static VelocityTracker getVelocityTracker(SpRepeatBoxNew repeatBox) { return velocityTrackerOf(repeatBox); }

	public static GestureDetector getGestureDetector(SpRepeatBoxNew repeatBox) { return gestureDetectorOf(repeatBox); }

	public static boolean isPullToRefreshEnabled(SpRepeatBoxNew repeatBox) { return isRow4Visible(repeatBox); }

	public static boolean isLoadMoreEnabled(SpRepeatBoxNew repeatBox) { return isRow5Visible(repeatBox); }

	public static int getActiveRowIndex(SpRepeatBoxNew repeatBox) { return getActiveRow(repeatBox); }

	public static void setScrollPosition(SpRepeatBoxNew repeatBox, int position) { setLastSavedFirstVisible(repeatBox, position); }

	public static void setScrollOffset(SpRepeatBoxNew repeatBox, int offset) { setLastSavedOffset(repeatBox, offset); }

	/**
	 * Returns the pullScale value stored by setRepeatboxProperties__N, under the name other
	 * classes use.
	 */
	public static float getCornerRadius(SpRepeatBoxNew repeatBox) { return getPullScale(repeatBox); }

	/**
	 * Returns rowSpacing, which setRepeatboxProperties__N has already replaced with 1 when it was
	 * above 10.
	 */
	public static int getBorderWidth(SpRepeatBoxNew repeatBox) { return getRowSpacing(repeatBox); }

	/**
	 * Saves the position set through setScrollPosition and setScrollOffset as the current one and
	 * pushes it to native code.
	 */
	public static void storeScrollPosition(SpRepeatBoxNew repeatBox) {
		// Clearing the dirty flag must come first; otherwise saveScrollPosition__N would read the
		// live list and overwrite the position set through setScrollPosition and setScrollOffset.
		clearScrollPositionDirty(repeatBox);
		repeatBox.saveScrollPosition__N();
	}

	/* The adapter the list shows: the cyclic one for a circular list */
	public static android.widget.BaseAdapter getListAdapter(SpRepeatBoxNew repeatBox) {
		return repeatBox.useCustomAdapter ? (android.widget.BaseAdapter) repeatBox.altAdapter : repeatBox.adapter;
	}

	/* A pull-from-start refresh is running: event 84 went out and the rows have not come yet */
	private boolean pullRefreshing = false;

	public static boolean isCircular(SpRepeatBoxNew repeatBox) {
		return repeatBox.pullRefreshing;
	}

	public static void setCircular(SpRepeatBoxNew repeatBox, boolean refreshing) {
		repeatBox.pullRefreshing = refreshing;
	}

	/* A pull-from-end load is running: event 85 went out and the rows have not come yet */
	public static boolean isRowsInteractive(SpRepeatBoxNew repeatBox) {
		return repeatBox.rowsInteractive;
	}

	public static void setRowsInteractive(SpRepeatBoxNew repeatBox, boolean loading) {
		repeatBox.rowsInteractive = loading;
	}

	/* Rebuilds the rows on screen, as when their page is shown again */
	public final void resetItems() {
		refreshRows__N(true, null);
	}

	/**
	 * Prepares the shared row1Layout for a kind-1 row: sizes it to the style height, applies the
	 * style background, and unlinks any recycled pictures. It then asks native code to build the
	 * row, and views that come back through addViewToRepeatRow__N with row 1 land in row1Layout.
	 * The same layout object is returned on every call.
	 */
	public static AbsoluteLayout buildBottomRow(SpRepeatBoxNew repeatBox, int row, int offsetX, int[] indexArray, long[] timeStampArray, Object[] views) {
		AbsoluteLayout.LayoutParams alp = new AbsoluteLayout.LayoutParams(LayoutParams.MATCH_PARENT, repeatBox.rowStyles[1].height, 0, 0);
		repeatBox.row1Layout.setLayoutParams(alp);
		// rowStyles[1] must already exist, because getRowDrawable reads its flags without a null
		// check.
		Drawable d = repeatBox.getRowDrawable(1);
		// A plain color keeps the style color unless backgroundTransparent is set, in which case
		// the row is fully transparent; image and layered drawables are set as they are.
		if (d != null) {
			if (d instanceof ColorDrawable) {
				if (!repeatBox.rowStyles[1].backgroundTransparent) {
					repeatBox.row1Layout.setBackgroundColor(repeatBox.rowStyles[1].type);
				} else {
					repeatBox.row1Layout.setBackgroundColor(0x00000000);
				}
			} else {
				repeatBox.row1Layout.setBackgroundDrawable(d);
			}
		}

		// views holds the recycled row's old views; a null array skips the picture cleanup and
		// goes straight to constructRow.
		if (views != null) {

			for (int i = 0; i < views.length; i++) {
				Object obj = views[i];
				if (obj instanceof SpPicture) {
					SpPicture p = (SpPicture) obj;
					
					if(p.getTag(R.id.picture_tag) != null) {
						((PictureTag)p.getTag(R.id.picture_tag)).view = null;
					}
					
					// Once the old tag stops pointing at the picture and the picture stops
					// pointing at the tag, a stale tag can no longer reach a picture that now
					// belongs to another row.
					p.setTag(R.id.picture_tag, null);
					
					// A picture is reset only when its row is in neither visibleViews nor
					// visibleRowIndexes; for example, when row 7 is in visibleRowIndexes its
					// pictures keep their content.
					if (!repeatBox.visibleViews.contains(row) && !repeatBox.visibleRowIndexes.contains(row)) {
						p.reset();
					}
				}
			}
		}

		// offsetX goes to the native scroll parameter; the index, time stamp and view arrays come
		// from the recycled row.
		constructRow(repeatBox.nativeHandle, row, 1, offsetX, indexArray, timeStampArray, views);
		
		return repeatBox.row1Layout;
	}

	public static void fillRowState(RepeatState state, View view, int rowIndex) {
		gatherRowViews(state, view, rowIndex);
	}

	public static void setTouchStartX(SpRepeatBoxNew repeatBox, int touchStartX) {
		repeatBox.touchStartX = touchStartX;
	}

	public static void setRowViewsHolder(SpRepeatBoxNew repeatBox, ViewList rowViewsHolder) {
		repeatBox.rowViewsHolder = rowViewsHolder;
	}

	public static void setSelectionDrawable(SpRepeatBoxNew repeatBox, Drawable selectionDrawable) {
		repeatBox.selectionDrawable = selectionDrawable;
	}

	public static void setGestureDetector(SpRepeatBoxNew repeatBox, GestureDetector gestureListener) {
		repeatBox.gestureListener = gestureListener;
	}

	public static void setScaleDetector(SpRepeatBoxNew repeatBox, ScaleGestureDetector scaleDetector) {
		repeatBox.scaleDetector = scaleDetector;
	}

	public static void setVelocityTracker(SpRepeatBoxNew repeatBox, VelocityTracker velocityTracker) {
		repeatBox.velocityTracker = velocityTracker;
	}

	/**
	 * Each of the four native strings falls back when it is null or empty: the title to the
	 * application name, the other three to English or, under a Turkish default locale, Turkish
	 * defaults. The dialog can be closed only through its buttons.
	 */
	public static void showDeleteAlert(SpRepeatBoxNew repeatBox, View view) {
		String title = getDeleteAlertTitle(repeatBox.nativeHandle);
		String text = getDeleteAlertText(repeatBox.nativeHandle);
		String positiveText = getDeleteAlertPositiveButtonText(repeatBox.nativeHandle);
		String negativeText = getDeleteAlertNegativeButtonText(repeatBox.nativeHandle);

		if (title == null || title.length() == 0) {
			title = repeatBox.activity.getApplicationName__N();
		}
		if (text == null || text.length() == 0) {
			text = "Continue deleting item";
			// getDisplayLanguage without an argument names the default locale's language in that
			// same language, so a Turkish locale yields "Türkçe".
			if (Locale.getDefault().getDisplayLanguage().contentEquals("T\u00fcrk\u00e7e")) {
				text = "Nesneyi silmeye devam et";
			}
		}
		if (positiveText == null || positiveText.length() == 0) {
			positiveText = "Ok";
			if (Locale.getDefault().getDisplayLanguage().contentEquals("T\u00fcrk\u00e7e")) {
				positiveText = "Tamam";
			}
		}
		if (negativeText == null || negativeText.length() == 0) {
			negativeText = "Cancel";
			if (Locale.getDefault().getDisplayLanguage().contentEquals("T\u00fcrk\u00e7e")) {
				negativeText = "\u0130ptal et";
			}
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(repeatBox.activity);
		builder.setTitle(title);
		// setCancelable(false) stops the back key from dismissing the dialog; only the positive
		// listener receives the row view.
		builder.setMessage(text).setCancelable(false)
				.setPositiveButton(positiveText, new DeleteRowConfirmListener(repeatBox, view))
				.setNegativeButton(negativeText, new CancelDialogListener(repeatBox));
		builder.create().show();
	}

	/**
	 * Selects the row shown by view. With the active item enabled and a normal row tapped, every
	 * other active row on screen is collapsed back to its normal layout, and this row is rebuilt
	 * with its active layout and announced to native code. Otherwise only activeRow and the native
	 * selection change. Either way, the optional events 15, 59 and 88 are sent as requested.
	 */
	public static void selectItem(SpRepeatBoxNew repeatBox, View view, boolean notifySelect, boolean notifyRowSelect, boolean notifyRowEvent) {
		// The view must carry an index_for_view tag; unboxing a missing tag throws
		// NullPointerException.
		int rowIndex = (Integer) view.getTag(R.id.index_for_view);

		// Only a normal row (type 1) is expanded; a row that is already active (type 0) takes the
		// short path in the else branch.
		if (((Integer) view.getTag(R.id.item_type)) == 1 && repeatBox.useActiveItem) {
			// turn every other active row back into a normal row
			for (int i = 0; i < repeatBox.listView.getChildCount(); i++) {
				// Attached children without an item_type tag, such as the header and footer
				// containers, are skipped here.
				if (repeatBox.listView.getChildAt(i).getTag(R.id.item_type) != null
						&& ((Integer) repeatBox.listView.getChildAt(i).getTag(R.id.item_type)) == 0) {
					AbsoluteLayout row = (AbsoluteLayout) repeatBox.listView.getChildAt(i);
					int otherIndex = (Integer) row.getTag(R.id.index_for_view);
					// A child that shows the same row index keeps its active layout; only other
					// rows collapse.
					if (rowIndex != otherIndex) {
						row.removeAllViews();
						row.setTag(R.id.item_type, 1);
						// The normal-state layout is stored on the row itself; it is detached from
						// any old parent first, because a view with a parent cannot be added to
						// another group.
						AbsoluteLayout normalLayout = (AbsoluteLayout) row.getTag(R.id.row_view_background_layout);
						if (normalLayout.getParent() != null) {
							((ViewGroup) normalLayout.getParent()).removeView(normalLayout);
						}
						row.addView(normalLayout);
						if (repeatBox.hasActionButtons) {
							// The button row is rebuilt for each collapsed row so its listeners
							// carry that row's index.
							row.addView(repeatBox.createButtonRow(otherIndex));
						}
						// The list row takes the normal layout's height, so the collapsed row
						// shrinks back on the next layout pass.
						AbsListView.LayoutParams rowParams = (AbsListView.LayoutParams) row.getLayoutParams();
						rowParams.height = normalLayout.getLayoutParams().height;
						row.setLayoutParams(rowParams);
					}
				}
			}

			// The tapped row's current children are removed before its active layout is attached
			// below.
			AbsoluteLayout layout = (AbsoluteLayout) view;
			layout.removeAllViews();
			// The row is tagged as active before its views are gathered; gatherRowViews accepts
			// types 0 and 1 alike.
			layout.setTag(R.id.item_type, 0);
			repeatBox.activeRow = rowIndex;
			notifySelectedRow(repeatBox.nativeHandle, rowIndex, true);

			// The row's views are collected into parallel index, id, view and time arrays and
			// passed to native code before fireOnRowRender; the ids and times are then released
			// with freeNotifiedViews, in that order.
			RepeatState state = new RepeatState(repeatBox, (byte) 0);
			gatherRowViews(state, view, rowIndex);
			notifyViewsForOnRowRender(repeatBox.nativeHandle, state.indices, state.offsets, state.items, state.times);
			fireOnRowRender(repeatBox.nativeHandle, rowIndex);
			freeNotifiedViews(repeatBox.nativeHandle, state.offsets, state.times);

			// The active layout is stored under row_view_layout when the row is built.
			AbsoluteLayout activeLayout = (AbsoluteLayout) layout.getTag(R.id.row_view_layout);
			// Without an active layout the method returns at once, so none of the selection events
			// are sent and clearHighlight does not run.
			if (activeLayout == null) {
				System.err.println("item_select.activeRow=null this is error.");
				return;
			}
			if (activeLayout.getParent() != null) {
				((ViewGroup) activeLayout.getParent()).removeView(activeLayout);
			}
			layout.addView(activeLayout);
			AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) layout.getLayoutParams();
			layoutParams.height = activeLayout.getLayoutParams().height;
			layout.setLayoutParams(layoutParams);

			// The position is saved here and a restore is queued after the events below, so the
			// list is put back to the position it had at the selection.
			repeatBox.saveScrollPosition__N();

			// Each optional event carries {"rowIndex": n}; 59 and 88 match the ids that
			// enableEvent__N watches for.
			if (notifySelect) {
				JSONObject json = new JSONObject();
				try {
					json.put("rowIndex", rowIndex);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				repeatBox.activity.sendEvent(15, json.toString(), repeatBox.nativeCallbackHandle);
			}
			if (notifyRowSelect) {
				JSONObject json = new JSONObject();
				try {
					json.put("rowIndex", rowIndex);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				repeatBox.activity.sendEvent(59, json.toString(), repeatBox.nativeCallbackHandle);
			}
			if (notifyRowEvent) {
				JSONObject json = new JSONObject();
				try {
					json.put("rowIndex", rowIndex);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				repeatBox.activity.sendEvent(88, json.toString(), repeatBox.nativeCallbackHandle);
			}

			// Event 14 is sent on every expansion, whatever the flags; the short path below never
			// sends it.
			JSONObject json = new JSONObject();
			try {
				json.put("rowIndex", rowIndex);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			repeatBox.activity.sendEvent(14, json.toString(), repeatBox.nativeCallbackHandle);

			// The queued restore runs on the UI thread after this method returns.
			repeatBox.restoreScrollPosition__N(false);

			// The pictures listed by tagPictures for this row inherit the current fling state,
			// then refresh.
			Vector pictures = (Vector) layout.getTag(R.id.picture_children);
			if (pictures != null) {
				for (int k = 0; k < pictures.size(); k++) {
					((SpPicture) pictures.get(k)).setUpdateSuppressed(repeatBox.isScrolling);
					((SpPicture) pictures.get(k)).refresh();
				}
			}
		} else {
			// This path runs when the active item is off or the row is already active: it records
			// the selection and sends the requested events without touching the layout.
			repeatBox.activeRow = rowIndex;
			notifySelectedRow(repeatBox.nativeHandle, rowIndex, true);

			if (notifySelect) {
				JSONObject json = new JSONObject();
				try {
					json.put("rowIndex", rowIndex);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				repeatBox.activity.sendEvent(15, json.toString(), repeatBox.nativeCallbackHandle);
			}
			if (notifyRowSelect) {
				JSONObject json = new JSONObject();
				try {
					json.put("rowIndex", rowIndex);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				repeatBox.activity.sendEvent(59, json.toString(), repeatBox.nativeCallbackHandle);
			}
			if (notifyRowEvent) {
				JSONObject json = new JSONObject();
				try {
					json.put("rowIndex", rowIndex);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				repeatBox.activity.sendEvent(88, json.toString(), repeatBox.nativeCallbackHandle);
			}
		}

		// Runs after both paths, so any touch highlight is removed once a selection ends.
		repeatBox.clearHighlight();
	}

	public static void setRow0Layout(SpRepeatBoxNew repeatBox, AbsoluteLayout layout) {
		repeatBox.row0Layout = layout;
	}

	/**
	 * Records on row the SpPicture views that are direct children of its normal layout and, when
	 * the active item is used, of its active layout. Nested pictures are not collected. selectItem
	 * and onScrollStateChanged read this list through the picture_children tag.
	 */
	public static void tagPictures(SpRepeatBoxNew repeatBox, AbsoluteLayout row, AbsoluteLayout active, AbsoluteLayout normal) {
		Vector<SpPicture> pictures = new Vector<SpPicture>();
		
		// Pictures in the active layout are listed first, so they come before the normal layout's
		// pictures.
		if(repeatBox.useActiveItem) {
			for(int k = 0; k < active.getChildCount(); k++) {
				View v = active.getChildAt(k);
				if(v instanceof SpPicture){
					pictures.add((SpPicture)v);
				}
			}
		}
		
		for(int k = 0; k < normal.getChildCount(); k++) {
			View v = normal.getChildAt(k);
			if(v instanceof SpPicture){
				pictures.add((SpPicture)v);
			}
		}
		
		// A new vector replaces any earlier list, so a rebuilt row never keeps pictures from its
		// previous layouts.
		row.setTag(R.id.picture_children, pictures);
	}

	public static void setHeaderLayoutCreated(SpRepeatBoxNew repeatBox, boolean headerLayoutCreated) {
		repeatBox.headerLayoutCreated = headerLayoutCreated;
	}

	public static boolean isTouchScrollAllowed(SpRepeatBoxNew repeatBox) {
		return repeatBox.touchScrollAllowed;
	}

	public static RowAdapter getAdapter(SpRepeatBoxNew repeatBox) {
		return repeatBox.adapter;
	}

	public static boolean isHeaderReloaded(SpRepeatBoxNew repeatBox) {
		return repeatBox.headerReloaded;
	}

	public static void markHeaderReloaded(SpRepeatBoxNew repeatBox) {
		repeatBox.headerReloaded = true;
	}

	public static int getViewHeight(SpRepeatBoxNew repeatBox) {
		return repeatBox.viewHeight;
	}

	public static boolean isFooterReloaded(SpRepeatBoxNew repeatBox) {
		return repeatBox.footerReloaded;
	}

	public static void markFooterReloaded(SpRepeatBoxNew repeatBox) {
		repeatBox.footerReloaded = true;
	}

	public static HashMap getDetailRowMap(SpRepeatBoxNew repeatBox) {
		return repeatBox.detailRowMap;
	}

	public static CyclicAdapter getAltAdapter(SpRepeatBoxNew repeatBox) {
		return repeatBox.altAdapter;
	}

	public static AbsoluteLayout getSectionLayout(SpRepeatBoxNew repeatBox) {
		return repeatBox.sectionLayout;
	}

	public static AbsoluteLayout getOverlayLayout(SpRepeatBoxNew repeatBox) {
		return repeatBox.overlayLayout;
	}

	public static void setHighlightedRow(SpRepeatBoxNew repeatBox, int highlightedRow) {
		repeatBox.highlightedRow = highlightedRow;
	}

	public static void setRow1Layout(SpRepeatBoxNew repeatBox, AbsoluteLayout layout) {
		repeatBox.row1Layout = layout;
	}

	public static void setFooterLayoutCreated(SpRepeatBoxNew repeatBox, boolean footerLayoutCreated) {
		repeatBox.footerLayoutCreated = footerLayoutCreated;
	}

	public static boolean isTouchEnabled(SpRepeatBoxNew repeatBox) {
		return repeatBox.touchEnabled;
	}

	public static void setRowCountCache(SpRepeatBoxNew repeatBox, int rowCountCache) {
		repeatBox.rowCountCache = rowCountCache;
	}

	public static void setSectionLayout(SpRepeatBoxNew repeatBox, AbsoluteLayout sectionLayout) {
		repeatBox.sectionLayout = sectionLayout;
	}

	public static void setUseCustomAdapter(SpRepeatBoxNew repeatBox, boolean useCustomAdapter) {
		repeatBox.useCustomAdapter = useCustomAdapter;
	}

	public static boolean isDeletingAllowed(SpRepeatBoxNew repeatBox) {
		return repeatBox.deletingAllowed;
	}

	public static void setCurrentRowIndex(SpRepeatBoxNew repeatBox, int rowIndex) {
		repeatBox.currentRowIndex = rowIndex;
	}

	public static boolean isRowEventEnabled(SpRepeatBoxNew repeatBox) {
		return repeatBox.rowEventEnabled;
	}

	/**
	 * Each call builds a new detail layout, sized and styled from rowStyles[3], and points
	 * row3Layout at it. Native code then builds row 3 into it, and views for row 3 that arrive
	 * through addViewToRepeatRow__N land in this layout.
	 */
	public static AbsoluteLayout createRow3(SpRepeatBoxNew repeatBox, int rowIndex) {
		repeatBox.row3Layout = new AbsoluteLayout(repeatBox.activity);

		AbsListView.LayoutParams rowLayoutParams = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, repeatBox.rowStyles[3].height);
		repeatBox.row3Layout.setLayoutParams(rowLayoutParams);

		// The second getRowDrawable call returns the drawable the first one resolved, because the
		// first call marks the style visible.
		if (repeatBox.getRowDrawable(3) != null) {
			repeatBox.row3Layout.setBackgroundDrawable(repeatBox.getRowDrawable(3));
		}

		// A detail row passes -1 as the scroll value and no recycled arrays.
		constructRow(repeatBox.nativeHandle, rowIndex, 3, -1, null, null, null);

		// A later detail row for the same index replaces this entry.
		repeatBox.detailRowMap.put(rowIndex, repeatBox.row3Layout);

		return repeatBox.row3Layout;
	}

	public static boolean isUsingActiveItem(SpRepeatBoxNew repeatBox) {
		return repeatBox.useActiveItem;
	}

	public static View createRowView(SpRepeatBoxNew repeatBox, int index) {
		return repeatBox.createButtonRow(index);
	}

	public static ListView getListView(SpRepeatBoxNew repeatBox) {
		return repeatBox.listView;
	}

	public static int getPullThreshold(SpRepeatBoxNew repeatBox) {
		return repeatBox.pullThreshold;
	}

	/**
	 * Sends a non-scrolling notification, so native code receives top 0 and firstVisible as the
	 * last argument.
	 */
	public static void notifyScrollPosition(SpRepeatBoxNew repeatBox, int firstVisible) {
		repeatBox.notifyScroll(false, firstVisible);
	}

	public static SpratAndroidActivity getActivity(SpRepeatBoxNew repeatBox) {
		return repeatBox.activity;
	}

	public static void setSavedFirstVisible(SpRepeatBoxNew repeatBox, int savedFirstVisible) {
		repeatBox.savedFirstVisible = savedFirstVisible;
	}

	public static long getCallbackHandle(SpRepeatBoxNew repeatBox) {
		return repeatBox.nativeCallbackHandle;
	}

	public static void setSavedScrollOffset(SpRepeatBoxNew repeatBox, int savedScrollOffset) {
		repeatBox.savedScrollOffset = savedScrollOffset;
	}

	public static void resetHighlight(SpRepeatBoxNew repeatBox) {
		repeatBox.clearHighlight();
	}

	public static void setLastSavedFirstVisible(SpRepeatBoxNew repeatBox, int lastSavedFirstVisible) {
		repeatBox.lastSavedFirstVisible = lastSavedFirstVisible;
	}

	public static VelocityTracker velocityTrackerOf(SpRepeatBoxNew repeatBox) {
		return repeatBox.velocityTracker;
	}

	public static void setLastSavedOffset(SpRepeatBoxNew repeatBox, int lastSavedOffset) {
		repeatBox.lastSavedOffset = lastSavedOffset;
	}

	public static Drawable getRowDrawableFor(SpRepeatBoxNew repeatBox, int index) {
		return repeatBox.getRowDrawable(index);
	}

	public static Vector getGestures(SpRepeatBoxNew repeatBox) {
		return repeatBox.gestures;
	}

	public static void setActiveRow(SpRepeatBoxNew repeatBox, int activeRow) {
		repeatBox.activeRow = activeRow;
	}

	public static boolean isScrollStopped(SpRepeatBoxNew repeatBox) {
		return repeatBox.scrollStopped;
	}

	public static void stopScrolling(SpRepeatBoxNew repeatBox) {
		repeatBox.scrollStopped = true;
	}

	public static void setVisibleRowCount(SpRepeatBoxNew repeatBox, int visibleRowCount) {
		repeatBox.visibleRowCount = visibleRowCount;
	}

	public static GestureDetector gestureDetectorOf(SpRepeatBoxNew repeatBox) {
		return repeatBox.gestureListener;
	}

	public static void setViewportHeight(SpRepeatBoxNew repeatBox, int viewportHeight) {
		repeatBox.viewportHeight = viewportHeight;
	}

	public static ScaleGestureDetector getScaleDetector(SpRepeatBoxNew repeatBox) {
		return repeatBox.scaleDetector;
	}

	public static boolean hasGestures(SpRepeatBoxNew repeatBox) {
		return repeatBox.hasGestures;
	}

	public static int getVisibleRowCount(SpRepeatBoxNew repeatBox) {
		return repeatBox.visibleRowCount;
	}

	public static boolean isDisposed(SpRepeatBoxNew repeatBox) {
		return repeatBox.disposed;
	}

	public static HashMap getVisibleRowsMap(SpRepeatBoxNew repeatBox) {
		return repeatBox.visibleRowsMap;
	}

	public static int getRowCountCache(SpRepeatBoxNew repeatBox) {
		return repeatBox.rowCountCache;
	}

	public static Vector getVisibleViews(SpRepeatBoxNew repeatBox) {
		return repeatBox.visibleViews;
	}

	public static long getNativeHandle(SpRepeatBoxNew repeatBox) {
		return repeatBox.nativeHandle;
	}

	public static HashMap getRowViewMap(SpRepeatBoxNew repeatBox) {
		return repeatBox.rowViewMap;
	}

	public static RowInfo[] getRowStyles(SpRepeatBoxNew repeatBox) {
		return repeatBox.rowStyles;
	}

	public static AbsoluteLayout getRow0Layout(SpRepeatBoxNew repeatBox) {
		return repeatBox.row0Layout;
	}

	public final VelocityTracker getVelocityTracker() {
		return velocityTracker;
	}

	public final GestureDetector getGestureDetector() {
		return gestureListener;
	}

	public final boolean isScrollEnabled() {
		return scrollEnabled;
	}

	/**
	 * Both flags must be true; enableTouch__N sets them together.
	 */
	public final boolean isTouchScrollEnabled() {
		return touchScrollAllowed && touchEnabled;
	}

	public final boolean hasScrollStopped() {
		return scrollStopped;
	}

	public final void markScrollStopped() {
		scrollStopped = true;
	}

	public final long getNativeCallbackHandle() {
		return nativeCallbackHandle;
	}

	public final boolean isPinchEnabled() {
		return hasPinchGesture;
	}

	/**
	 * The box itself is returned for a row without an entry, so callers always get a layout.
	 */
	public final AbsoluteLayout getRowView(int row) {
		return rowViewMap.get(row) != null ? rowViewMap.get(row) : this;
	}

	/**
	 * Does nothing once the box is disposed.
	 */
	public final void persistScrollPosition() {
		if (!disposed) {
			saveScrollPosition__N();
			saveScrollPositionToNDK(nativeHandle, savedFirstVisible, savedScrollOffset);
		}
	}

	public final int getGestureCount() {
		return gestures.size();
	}

	/**
	 * Tags each incoming view with its native ids, the row index set by setCurrentRowIndex, a weak
	 * reference to this box and a new PictureTag, then adds it to the layout for its row kind.
	 * Does nothing after disposal. Only rows 0 and 1 also register the view in rowViewsHolder, so
	 * only their views are later reported by gatherRowViews.
	 */
	public void addViewToRepeatRow__N(int row, View view, long nativeUId, long nativeViewId) {
		if (!disposed) {
			if (view != null) {
				view.setTag(R.id.view_UId, nativeUId);
				view.setTag(R.id.time_stamp_for_uid, nativeViewId);
				// currentRowIndex must be set before native code adds views for a row; otherwise
				// they carry the previous row's index.
				view.setTag(R.id.index_for_view, currentRowIndex);
				// The view holds the box only weakly, so a view kept elsewhere does not keep the
				// box in memory.
				view.setTag(R.id.instance_of_this, new WeakReference<SpRepeatBoxNew>(this));

				// The old tag is unlinked first so it no longer reaches this view.
				if (view.getTag(R.id.picture_tag) != null) {
					((PictureTag) view.getTag(R.id.picture_tag)).view = null;
				}

				view.setTag(R.id.picture_tag, new PictureTag(view));
				
				if (view instanceof RepeatBoxItem) {
					((RepeatBoxItem) view).setInRepeatBox__N(true);
				}
				
				// A recycled view is detached from its previous row; adding a view that still has
				// a parent would throw.
				if (view.getParent() != null) {
					((ViewGroup) view.getParent()).removeView(view);
				}
			}
			// For rows 0, 1 and 3, a null view or a layout that has not been created yet makes the
			// call do nothing.
			if (row == 1) {
				if (view != null && row1Layout != null) {
					row1Layout.addView(view);
					// The view's place in its row; gatherRowViews hands it back to native code.
					view.setTag(R.id.object_view_index, rowViewsHolder.views.size());
					rowViewsHolder.views.add(view);
				}

			} else if (row == 0) {
				// Same registration as row 1; rowViewsHolder must be set before any view for rows
				// 0 or 1 arrives.
				if (view != null && row0Layout != null) {
					row0Layout.addView(view);
					view.setTag(R.id.object_view_index, rowViewsHolder.views.size());
					rowViewsHolder.views.add(view);
				}
			} else if (row == 3) {
				if (view != null && row3Layout != null) {
					row3Layout.addView(view);
				}
			} else if (row == 2) {
				// sectionLayout is used without a null check and must be set through
				// setSectionLayout beforehand.
				if (view != null) {
					sectionLayout.addView(view);
				}
			} else if (row == 4) {
				// Header and footer content is added with no null check on the view.
				headerContentLayout.addView(view);
			} else if (row == 5) {
				footerContentLayout.addView(view);
			}
		}
	}

	@Override
	public void animate__N(long objectId, String id, String color, int hash, int ease, long duration) {
		AndroidUI.queueColorUpdate(this, objectId, id, color, hash, ease, duration);
	}

	/**
	 * Adding an id that already exists replaces the old descriptor, so a gesture id appears at
	 * most once when added through here.
	 */
	@Override
	public void addGesture__N(String id, String type, String direction, int touches, int taps) {
		// remove gesture with the same id
		removeGesture__N(id);

		// New descriptors go to the end; onFling keeps the last swipe found for each direction.
		gestures.add(new GestureDescriptor(id, type, direction, touches, taps));

		// After the add the vector is never empty, so hasGestures becomes true; a pinch type also
		// turns on pinch handling.
		if (gestures.size() > 0) {
			hasGestures = true;
			if (type.equals("pinch")) {
				hasPinchGesture = true;
			}
		}
	}

	@Override
	public void enableTouch__N(boolean scrollTouchAllowed, boolean touchAllowed) {
		this.touchEnabled = touchAllowed;
		this.touchScrollAllowed = scrollTouchAllowed;
	}

	@Override
	public void setVisible__N(boolean visible, boolean enabled, boolean noEvents) {
		AndroidUI.setEnabledState(this, visible, enabled, noEvents);
	}

	public int getActiveRow__N() {
		return activeRow;
	}
	
	// Removes a previously added gesture from the gesture array
	@Override
	public void removeGesture__N(String id) {

		// A null or empty id removes nothing, but the empty-list check at the end still runs.
		if (id == null || id.length() == 0) {
			return;
		}

		// Only the first descriptor with a matching id is removed.
		int deleteIndex = -1;
		for (int i = 0; i < gestures.size(); i++) {
			if (id.contentEquals(gestures.get(i).id)) {
				deleteIndex = i;
				break;
			}
		}

		// The pinch flag is cleared with a removed pinch, then set again when another pinch
		// descriptor remains.
		if (deleteIndex != -1) {
			if (gestures.get(deleteIndex).type.equals("pinch")) {
				hasPinchGesture = false;
			}

			gestures.remove(deleteIndex);

			// Another pinch gesture keeps pinch handling on.
			if (GestureDescriptor.hasPinch(gestures)) {
				hasPinchGesture = true;
			}
		}

		// Also runs when no descriptor matched, so an empty vector always leaves hasGestures
		// false.
		if (gestures.size() == 0) {
			hasGestures = false;
		}
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	// Fling gesture is implemented by detecting movement of a finger over a
	// screen element in a straight line
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Flings longer than the box limits are dropped. For each direction, the last swipe
		// descriptor is used, and only the directions on the longer axis stay eligible. A fling
		// must then pass the distance and velocity thresholds. For example, with a width of 500,
		// swipeDistanceX is 100, and a move from x 400 to x 250 at velocity -900 sends event 504
		// when a left swipe is registered. Any exception is swallowed and the fling is reported as
		// unhandled.
		try {
			if (Math.abs(e1.getY() - e2.getY()) > flingMaxY) {
				return false;
			}

			if (Math.abs(e1.getX() - e2.getX()) > flingMaxX) {
				return false;
			}

			boolean hasLeftGesture = false;
			boolean hasRightGesture = false;
			boolean hasUpGesture = false;
			boolean hasDownGesture = false;

			int rightIndex = -1;
			int leftIndex = -1;
			int upIndex = -1;
			int downIndex = -1;

			// Several swipes with the same direction leave only the last one's index in use.
			for (int i = 0; i < gestures.size(); i++) {

				if (gestures.get(i).type.contentEquals("swipe")) {

					if (gestures.get(i).direction.contentEquals("left")) {

						hasLeftGesture = true;
						leftIndex = i;

					} else if (gestures.get(i).direction.contentEquals("right")) {

						hasRightGesture = true;
						rightIndex = i;

					} else if (gestures.get(i).direction.contentEquals("up")) {

						hasUpGesture = true;
						upIndex = i;

					} else if (gestures.get(i).direction.contentEquals("down")) {

						hasDownGesture = true;
						downIndex = i;

					}
				}
			}

			float x = Math.abs(e1.getX() - e2.getX());
			float y = Math.abs(e1.getY() - e2.getY());

			// With equal x and y distances, all four directions stay eligible.
			if (x > y) {
				hasUpGesture = false;
				hasDownGesture = false;
			} else if (y > x) {
				hasLeftGesture = false;
				hasRightGesture = false;
			}

			// left swipe
			if (e1.getX() - e2.getX() > swipeDistanceX && Math.abs(velocityX) > flingMinVelocity) {
				// A sent horizontal event returns at once, so the vertical checks are skipped;
				// without a matching gesture the vertical checks still run.
				if (hasLeftGesture) {
					JSONObject json = new JSONObject();
					json.put("swipe_left", gestures.get(leftIndex).toString());
					activity.sendEvent(504, json.toString(), nativeCallbackHandle);
					// lastEventTime is public, so other classes can compare their own touch times
					// against the last gesture sent.
					lastEventTime = e2.getEventTime();
					return false;
				}
			} else {
				// right swipe
				if (e2.getX() - e1.getX() > swipeDistanceX && Math.abs(velocityX) > flingMinVelocity) {
					if (hasRightGesture) {
						JSONObject json = new JSONObject();
						json.put("swipe_right", gestures.get(rightIndex).toString());
						activity.sendEvent(502, json.toString(), nativeCallbackHandle);
						lastEventTime = e2.getEventTime();
						return false;
					}
				}
			}
			// up swipe
			if (e1.getY() - e2.getY() > swipeDistanceY && Math.abs(velocityY) > flingMinVelocity) {
				if (hasUpGesture) {
					JSONObject json = new JSONObject();
					json.put("swipe_up", gestures.get(upIndex).toString());
					activity.sendEvent(501, json.toString(), nativeCallbackHandle);
					lastEventTime = e2.getEventTime();
					return false;
				}

				// down swipe
			} else {
				if (e2.getY() - e1.getY() > swipeDistanceY && Math.abs(velocityY) > flingMinVelocity) {
					if (hasDownGesture) {
						JSONObject json = new JSONObject();
						json.put("swipe_down", gestures.get(downIndex).toString());
						activity.sendEvent(503, json.toString(), nativeCallbackHandle);
						lastEventTime = e2.getEventTime();
					}
				}
			}

			// The fling is always reported as unhandled, so the list underneath still reacts to
			// it.
			return false;

		} catch (Exception e) {
			// nothing
		}

		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent arg0) {

	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	/**
	 * Sends event 516 with the pinch scale factor and the speed measured by the velocity tracker.
	 * The speed is the length of the velocity vector, so vx 300 and vy 400 give 500. It reads
	 * whatever the tracker last computed, because computeCurrentVelocity is not called here.
	 */
	@Override
	public boolean onScale(ScaleGestureDetector detector) {

		float result = 0.0f;

		// A stopped scroll or a missing tracker leaves the reported velocity at 0.
		if (!scrollStopped && velocityTracker != null) {
			double sum = Math.pow(velocityTracker.getXVelocity(), 2) + Math.pow(velocityTracker.getYVelocity(), 2);
			result = (float) Math.sqrt(sum);
		}
		JSONObject json = new JSONObject();

		try {
			json.put("velocity", result);
			json.put("scale", detector.getScaleFactor());

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The event goes out on every scale step, not only at the end of the pinch.
		activity.sendEvent(516, json.toString(), nativeCallbackHandle);

		return false;
	}

	/**
	 * Returning false when no pinch gesture is registered makes the detector ignore the pinch, so
	 * onScale is never reached.
	 */
	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		return hasPinchGesture;
	}

	/**
	 * Only the time is recorded at the end of a pinch; no closing event is sent.
	 */
	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
		lastEventTime = detector.getEventTime();
	}

	/**
	 * Called by the list on every scroll step. It forwards the live position to native code when
	 * scroll events are enabled, marks the saved position stale, and updates the scroll-speed
	 * estimate. In circular mode it also jumps back toward the middle of the cyclic range when
	 * either end comes into view.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The notification runs before the fields below are updated and reads the list directly,
		// so it reports the current position.
		notifyScroll(true,0);
		scrollPositionDirty  = true;
		this.firstVisibleIndex = firstVisibleItem;
		this.firstVisibleOffset = visibleItemCount;
		
		// set the scroll speed
		if (lastScrollIndex != firstVisibleIndex) {
			// Speed is rows per second from the time between changes of the first visible row; a
			// change after 250 ms gives 1/250*1000 = 4. Two changes in the same millisecond divide
			// by zero in double arithmetic, which gives Infinity rather than an exception.
			long now = System.currentTimeMillis();
			scrollSpeed = ((double)1/(now-lastScrollTime))*1000;
			lastScrollIndex = firstVisibleIndex;
			lastScrollTime = now;
		}

		// The wrap-around jump runs only in circular mode and only while fewer items are visible
		// than visibleRowCount.
		if (useCustomAdapter) {

			if (visibleItemCount < visibleRowCount) {

				// jump back to the middle of the circular list when reaching either end
				int startPosition = 0;
				// With visibleRowCount 0, the modulo is skipped and the jump target stays 0.
				if (useCustomAdapter && visibleRowCount > 0) {
					startPosition = viewportHeight/2;
					// Half of viewportHeight is rounded down to a multiple of visibleRowCount, then
					// one is added. Example: viewportHeight 1000 and visibleRowCount 7 give 500 - 3 +
					// 1 = 498.
					startPosition = startPosition - startPosition % visibleRowCount + 1;
				}

				// At the top end, the target row is placed at the top edge; at the bottom end, it
				// is placed at the list's height, at the bottom edge.
				if (firstVisibleItem == 0) {
					listView.setSelectionFromTop(startPosition, 0);
				} else {
					if (listView.getLastVisiblePosition() == totalItemCount - 1) {
						listView.getChildAt(listView.getChildCount() - 1).getTop();
						listView.setSelectionFromTop(startPosition, listView.getHeight());
					}
				}
			}
		}
	}

	/**
	 * A fling sets isScrolling. Every other state, idle or touch scroll, clears it and lifts the
	 * update suppression on every picture listed in the attached rows.
	 */
	@Override
	public void onScrollStateChanged(AbsListView arg0, int state) {
		scrollPositionDirty = true;
		this.scrollState = state; 

		// Only a fling counts as scrolling here; a finger drag leaves isScrolling false, so
		// pictures keep updating while the list is dragged.
		if (state == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
			isScrolling = true;
		} else {
			isScrolling = false;
			// Only rows attached to the list are visited; recycled rows off screen keep their
			// suppression until selectItem or a rebuild changes it.
			for(int i=0;i<listView.getChildCount();i++) {
				View view = listView.getChildAt(i);
				if(view != null && view.getTag(R.id.picture_children) != null){
					Vector<SpPicture> pictures = (Vector<SpPicture>)view.getTag(R.id.picture_children);
					for(int k = 0; k < pictures.size(); k++){
						pictures.get(k).setUpdateSuppressed(isScrolling);
					}
					
				}
			}
		}

	}

	/**
	 * forceScroll goes to the RestoreSelectionTask, which is queued through the activity singleton
	 * rather than the activity field.
	 */
	public void restoreScrollPosition__N(boolean forceScroll) {
		SpratAndroidActivity.getInstance().runOnUiThread(new RestoreSelectionTask(this, forceScroll));
	}

	/**
	 * Native entry points; each takes the nativeHandle of this box as its first argument.
	 */
	public static native void constructRow(long nativeId, int row_index, int type, int scroll, int[] indexArray, long[] timeArray, Object[] views);

	public static native boolean isGroupingHeader(long nativeId, int row_index);

	public static native void freeNotifiedViews(long nativeId, long[] viewIds, long[] timeStamps);

	public static native void deleteRow(long nativeId, int index);

	public static native void fireOnRowRender(long nativeId, int row_index);
	
	private static native String getDeleteAlertTitle(long nativeId);
	
	private static native String getDeleteAlertText(long nativeId);
	
	private static native String getDeleteAlertPositiveButtonText(long nativeId);
	
	private static native String getDeleteAlertNegativeButtonText(long nativeId);

	/**
	 * Receives the first visible position and the top offset of its row in pixels.
	 */
	private static native void saveScrollPositionToNDK(long repeatbox_handle, int firstVisibleIndex, int firstVisibleOffset);

	public static native void moveRow(long repeatbox_handle, int index, boolean direction);
	private static native void notifyOnScroll(long repeatbox_handle, boolean edable,int top,int firstVisiblePosition, int scroll);
	public static native void notifySelectedRow(long nativeId,int gestureString, boolean isSelect);
	public static native void notifyViewsForOnRowRender(long nativeId, int[] indexArray,long[] viewIdArray, Object[] viewObjectArray, long[] timeArray );
	public native void clearCopiedObjectsOnMainThread(long nativeId);

	/**
	 * Sends nothing unless event 140 was enabled through enableEvent__N.
	 */
	private void notifyScroll(boolean scrolling,int firstVisible) {
		if(scrollEventEnabled == true) {
	
			// While scrolling, native code gets the top of the first attached child, zero or
			// negative once it is scrolled partly off, plus the first visible position and 0; with
			// no children attached, nothing is sent.
			if (scrolling) {
					if (listView != null && listView.getChildCount() > 0) {
						View v = listView.getChildAt(0);	
						notifyOnScroll(nativeHandle, scrolling, v.getTop(), listView.getFirstVisiblePosition(), 0);
				}
					
			} else if (scrolling == false) {
					// A non-scrolling notice sends top 0 and hands the caller's firstVisible as
					// the last argument.
					notifyOnScroll(nativeHandle, scrolling, 0, listView.getFirstVisiblePosition(), firstVisible); 
			}
		}
	}

	/**
	 * Fills state from the views of a list row. cursor takes the row's index tag. For a row of
	 * type 0 or 1, the ViewList tag is walked into four parallel arrays of equal length: object
	 * index, time stamp, native uid and view. Each picture is reset and its native task cancelled,
	 * and each child is retagged with rowIndex. Any other view leaves all four arrays null.
	 */
	private static void gatherRowViews(RepeatState state, View view, int rowIndex) {
		

		// cursor keeps its old value when the view has no index tag.
		if ( view != null && view.getTag(R.id.index_for_view) != null ) {
			state.cursor = (Integer) view.getTag(R.id.index_for_view);
		}

		// Header, footer and overlay views fail this check and yield null arrays.
		if ( view != null && view.getTag(R.id.item_type) != null && (((Integer) view.getTag(R.id.item_type)) == 0 || ((Integer) view.getTag(R.id.item_type)) == 1)) {
			Object viewIndex = view.getTag(R.id.index_for_view);
			Object itemType = view.getTag(R.id.item_type);
			if (itemType == null || viewIndex == null || (Integer) itemType > 1) {
	
				state.offsets = null;
				state.times = null;
				state.indices = null;
				state.items = null;
	
			} else {
	
				// A row without a ViewList tag yields arrays of length 0 instead of null.
				ViewList l = (ViewList) view.getTag();
	
				Vector<Integer> indices = new Vector<Integer>();
				Vector<Long> timeStamps = new Vector<Long>();
				Vector<Long> viewIds = new Vector<Long>();
				Vector<Object> views = new Vector<Object>();
	
				// Each child must carry object_view_index, time_stamp_for_uid and view_UId tags; a
				// missing tag throws NullPointerException on unboxing.
				for (int i = 0; l != null && i < l.views.size(); i++) {
					View v = l.views.get(i);
					int index = (Integer) v.getTag(R.id.object_view_index);
					long time = (Long) v.getTag(R.id.time_stamp_for_uid);
					long viewId = (Long) v.getTag(R.id.view_UId);
	
					// Pictures are reset before being handed back, so a recycled row does not show
					// an old image.
					if(v instanceof SpPicture){
						((SpPicture)v).reset();
					}
					indices.add(index);
					timeStamps.add(time);
					
					if(v instanceof SpPicture) {
						((SpPicture)v).cancelNativeTask();
					}
					views.add(v);
					
					viewIds.add(viewId);
	
					// setting the row index for the child view
					v.setTag(R.id.index_for_view, rowIndex);
				}
	
				// The vectors are copied into primitive arrays because the native methods take
				// int[] and long[].
				int[] indexArray = new int[indices.size()];
				long[] timeStampArray = new long[indices.size()];
				long[] uidArray = new long[indices.size()];
				Object[] viewsArray = views.toArray();
	
				for (int i = 0; i < indexArray.length; i++) {
					indexArray[i] = indices.get(i);
					timeStampArray[i] = timeStamps.get(i);
					uidArray[i] = viewIds.get(i);
				}
	
				state.indices = indexArray;
				state.times = timeStampArray;
				state.offsets = uidArray;
				state.items = viewsArray;
			}

		} else {
			// Any other view clears all four arrays, so a reused state object never keeps arrays
			// from an earlier row.
			state.offsets = null;
			state.times = null;
			state.indices = null;
			state.items = null;
		}

	}

	/**
	 * Saves the scroll position and pushes it to native code unless the box is disposed. A stale
	 * position is read from the list, where the first visible position 12 with its row top at -37
	 * gives the pair (12, -37), and an empty list gives offset 0. Otherwise the last position set
	 * from outside is used. The dirty flag is not cleared here.
	 */
	public void saveScrollPosition__N() {
		if (!disposed) {
			// if there is a dirty position update it
			if(scrollPositionDirty) {

				// The first visible position may be a partly scrolled-off row; the offset is that
				// row's top, so a restore can reproduce the exact pixel position.
				int firstIndex = listView.getFirstVisiblePosition();
			
				View v = listView.getChildAt(0);
				int offset = v != null ? v.getTop() : 0;
				
				savedFirstVisible = firstIndex;
				savedScrollOffset = offset;
			} else {
				// save last index and offset
				savedFirstVisible = lastSavedFirstVisible;
				// Uses the pair stored through setScrollPosition and setScrollOffset.
				savedScrollOffset = lastSavedOffset;

			}
			

			// Native code receives the pair on both branches.
			saveScrollPositionToNDK(nativeHandle, savedFirstVisible, savedScrollOffset);
		}

	}

	/**
	 * Clears the touch highlight: highlightedRow becomes -1, and on every attached list row, the
	 * active and normal layouts get back the background saved under old_background.
	 */
	private void clearHighlight() {
		highlightedRow = -1;
		for (int i = 0; i < listView.getChildCount(); i++) {
			if (listView.getChildAt(i).getTag(R.id.item_type) != null && (((Integer) listView.getChildAt(i).getTag(R.id.item_type)) == 0 || ((Integer) listView.getChildAt(i).getTag(R.id.item_type)) == 1)) {

				AbsoluteLayout v = (AbsoluteLayout) listView.getChildAt(i);
				AbsoluteLayout l = v != null ? (AbsoluteLayout) v.getTag(R.id.row_view_layout) : null;

				// Only a layout with a saved background is changed, so rows that were never
				// highlighted keep their current background.
				if (l != null && l.getTag(R.id.old_background) != null) {
					l.setBackgroundDrawable((Drawable) l.getTag(R.id.old_background));
					// The saved background is dropped after use, so a second call does nothing.
					l.setTag(R.id.old_background, null);
				}

				l = v != null ? (AbsoluteLayout) v.getTag(R.id.row_view_background_layout) : null;

				if (l != null && l.getTag(R.id.old_background) != null) {
					l.setBackgroundDrawable((Drawable) l.getTag(R.id.old_background));
					l.setTag(R.id.old_background, null);
				}
			}
		}

	}

	/**
	 * Must be called before any method that passes nativeHandle to native code or sends events;
	 * until then both handles are 0.
	 */
	public void setJniRefs__N(long jniRefValue, long callbackValue) {
		nativeHandle = jniRefValue;
		nativeCallbackHandle = callbackValue;
	}

	/**
	 * The adapter is swapped on the UI thread by SetAdapterTask, not here.
	 */
	public void setIsCircular__N(boolean circular) {
		activity.runOnUiThread(new SetAdapterTask(this, circular));
	}

	/**
	 * Other configuration changes are ignored. On a new orientation, the position is saved, the
	 * rows are rebuilt with the same count, and a restore is queued after the rebuild tasks have
	 * been posted.
	 */
	@Override
	protected void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Checks the orientation of the screen
		if (orientation != newConfig.orientation) {
			orientation = newConfig.orientation;
			// Saving first captures the position before the rebuild changes the list.
			saveScrollPosition__N();
			setRowCount__N(visibleRowCount);
			restoreScrollPosition__N(false);
		}
	}

	/**
	 * Clears the cached visible indexes at once, then queues the row rebuild. The header and
	 * footer layout tasks are queued too, but only while their panels are shown and not yet marked
	 * reloaded, and a StopPlaybackTask goes to the UI thread. synchronized keeps two calls from
	 * interleaving these steps.
	 */
	public synchronized void setRowCount__N(int count) {

		// Cleared on the calling thread before any queued task runs, so the rebuild sees no
		// visible rows.
		visibleRowIndexes.clear();
		SpratAndroidActivity.runOnMainThread(new RowRefreshTask(this, count));
		
		// row4Visible is paired with headerReloaded here, and row5Visible with footerReloaded.
		if(row4Visible && !headerReloaded) {
			SpratAndroidActivity.runOnMainThread(new BottomPanelLayoutTask(this));
		}
		
		if(row5Visible && !footerReloaded) {
			SpratAndroidActivity.runOnMainThread(new TopPanelLayoutTask(this));
		}
		
		activity.runOnUiThread(new StopPlaybackTask(SpRepeatBoxNew.this));
	}
	
	public void enableScroll__N(boolean scrollValue) {
		this.scrollEnabled = scrollValue;
	}

	/**
	 * Only event ids 59, 88 and 140 change anything; each can only be turned on, and other ids are
	 * ignored.
	 */
	@Override
	public void enableEvent__N(long nativeUId, int event) {
		if (event == 59) {
			rowSelectEventEnabled = true;
		} else if (event == 88) {
			rowEventEnabled = true;
		} else if(event == 140) {
			scrollEventEnabled = true;
		}
	}

	/**
	 * After disposal, saveScrollPosition__N, persistScrollPosition, addViewToRepeatRow__N and
	 * addRowCount__N do nothing. The row count drops to 0 and the adapter reset is queued on the
	 * UI thread.
	 */
	public void setThisUnusefulObject__N() {
		disposed = true;
		visibleRowCount = 0;
		
		activity.runOnUiThread(new ResetAdapterTask(SpRepeatBoxNew.this));
	}

	public void prepareHeader__N() {
		SpratAndroidActivity.runOnMainThread(new CreateBottomRowTask(this));
	}

	/**
	 * behavior and args go unchanged to the VisibleRowsRefresher queued on the UI thread.
	 */
	public void refreshRows__N(boolean behavior, int[] args) {
		activity.runOnUiThread(new VisibleRowsRefresher(this, behavior, args));
	}

	public void setUseActiveItem__N(boolean newActiveItem) {
		this.useActiveItem = newActiveItem;
	}

	public void deletingAllowationUpdated__N(boolean deletingAllowed) {
		this.deletingAllowed = deletingAllowed;
		// Rows built from now on carry the delete and move buttons while either is allowed.
		this.hasActionButtons = deletingAllowed || reorderAllowed;
	}
	
	public void clearCaches__N() {
		SpratAndroidActivity.runOnMainThread(new InvalidateViewsTask(this));
	}
	
	/**
	 * Same steps as buildBottomRow, but for the row0Layout of kind 0, using rowStyles[0]; the
	 * shared row0Layout is returned on every call.
	 */
	public final AbsoluteLayout buildTopRow(int row, int offsetX, int[] indexArray, long[] timeStampArray, Object[] views) {
		AbsoluteLayout.LayoutParams alp = new AbsoluteLayout.LayoutParams(LayoutParams.MATCH_PARENT, rowStyles[0].height, 0, 0);
		row0Layout.setLayoutParams(alp);
		Drawable d = getRowDrawable(0);
		if (d != null) {
			if (d instanceof ColorDrawable) {
				if (!rowStyles[0].backgroundTransparent) {
					row0Layout.setBackgroundColor(rowStyles[0].type);
				} else {
					row0Layout.setBackgroundColor(0x00000000);
				}
			} else {
				row0Layout.setBackgroundDrawable(d);
			}
		}

		if (views != null) {

			for (int i = 0; i < views.length; i++) {
				Object obj = views[i];
				if (obj instanceof SpPicture) {
					SpPicture p = (SpPicture) obj;
					
					if(p.getTag(R.id.picture_tag) != null) {
						((PictureTag)p.getTag(R.id.picture_tag)).view = null;
					}
					
					p.setTag(R.id.picture_tag, null);
					
					// The same picture reset rule as in buildBottomRow: only rows in neither
					// visibleViews nor visibleRowIndexes lose their images.
					if (!visibleViews.contains(row) && !visibleRowIndexes.contains(row)) {
						p.reset();
					}
				}
			}
		}

		constructRow(nativeHandle, row, 0, offsetX, indexArray, timeStampArray, views);
		
		return row0Layout;
	}

	/**
	 * Builds the horizontal button strip for a row. The delete button uses the disclosure
	 * drawable, and reordering adds an up and a down button. The three drawables are loaded once
	 * per box at alpha 100 of 255 and shared by every strip built afterwards.
	 */
	private View createButtonRow(int index) {
		LinearLayout buttonRow = new LinearLayout(activity);
		buttonRow.setOrientation(LinearLayout.HORIZONTAL);

		if (disclosureDrawable == null) {
			disclosureDrawable = activity.getResources().getDrawable(R.drawable.disclosure_indicator);
			disclosureDrawable.setAlpha(100);
		}

		// The right padding is half the disclosure drawable's minimum width, but at least 3; a
		// width of 20 gives 10, and a width of 4 gives 2, which is raised to 3.
		int padding = disclosureDrawable.getMinimumWidth() / 2;
		if(padding < 3) {
			padding = 3;
		}
		// Each button is added only when its flag is set at build time; strips built earlier keep
		// their buttons when the flags change.
		if (deletingAllowed) {
			ImageButton deleteBtn = new ImageButton(activity);

			LinearLayout.LayoutParams bparam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			bparam.gravity = Gravity.CENTER_VERTICAL;
			deleteBtn.setLayoutParams(bparam);
			deleteBtn.setPadding(0, 0, padding, 0);
			deleteBtn.setImageDrawable(disclosureDrawable);
			deleteBtn.setBackgroundDrawable(null);

			buttonRow.addView(deleteBtn);

			// The listener keeps the index the strip was built for; selectItem builds a new strip
			// whenever it collapses a row.
			deleteBtn.setOnClickListener(new DeleteRowClickListener(SpRepeatBoxNew.this, index));
		}

		// Reordering adds two buttons: the first moves the row up, the second moves it down.
		if (reorderAllowed) {
			ImageButton reorderBtn = new ImageButton(activity);

			LinearLayout.LayoutParams bparam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			bparam.gravity = Gravity.CENTER_VERTICAL;
			reorderBtn.setPadding(0, 0, padding, 0);
			reorderBtn.setLayoutParams(bparam);

			if (secondaryAccessoryDrawable == null) {
				secondaryAccessoryDrawable = activity.getResources().getDrawable(R.drawable.secondary_accessory);
				secondaryAccessoryDrawable.setAlpha(100);
			}

			reorderBtn.setImageDrawable(secondaryAccessoryDrawable);
			reorderBtn.setBackgroundDrawable(null);
			buttonRow.addView(reorderBtn);
			
			reorderBtn.setOnClickListener(new MoveRowUpClickListener(SpRepeatBoxNew.this, index));
			
			ImageButton invertBtn = new ImageButton(activity);

			bparam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			bparam.gravity = Gravity.CENTER_VERTICAL;
			invertBtn.setPadding(0, 0, padding, 0);
			invertBtn.setLayoutParams(bparam);

			if (tertiaryAccessoryDrawable == null) {
				tertiaryAccessoryDrawable = activity.getResources().getDrawable(R.drawable.tertiary_accessory);
				tertiaryAccessoryDrawable.setAlpha(100);
			}

			invertBtn.setImageDrawable(tertiaryAccessoryDrawable);
			invertBtn.setBackgroundDrawable(null);
			buttonRow.addView(invertBtn);
			invertBtn.setOnClickListener(new MoveRowDownClickListener(SpRepeatBoxNew.this, index));
		}
		
		// The strip is placed at the top-left corner of the row layout and spans the row's full
		// height.
		buttonRow.setLayoutParams(new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 0, 0));

		return buttonRow;
	}

	public void closePullItems__N() {
		activity.runOnUiThread(new RefreshCompleteTask(this));
	}

	public void clearCopiedObjectsOnMainThread__N() {
		activity.runOnUiThread(new ClearCopiedTask(this));
	}

	public synchronized void addRowCount__N(int count) {
		if (!disposed) {
			SpratAndroidActivity.runOnMainThread(new RepeatBoxRedrawTask(this, count));
		}
	}
	
	/**
	 * Both caches are cleared directly on the calling thread, not through a queued task.
	 */
	public void clearVisibleRowsCache__N() {
		visibleRowIndexes.clear();
		visibleRowsMap.clear();
	}

	public void scrollTo__N(int offset, int position, int y) {
		activity.runOnUiThread(new ScrollToPositionTask(this, position, y));
	}

	public void setPullUpRefreshing__N(boolean refreshing) {
		
	}

	/**
	 * Negative indexes mean no selection; -5 becomes -1. A RowSelectionTask is queued only when
	 * the index differs from activeRow.
	 */
	public void setActiveRow__N(int rowIndex) {
		if (rowIndex < 0) {
			rowIndex = -1;
		}

		if (activeRow != rowIndex) {
			SpratAndroidActivity.runOnMainThread(new RowSelectionTask(this, rowIndex));
		}

	}

	/**
	 * Sets a background image for a row kind by building a style key from its values. Without an
	 * image the key holds only the color; with one, an image path "bg.png", padding 2, margin 4
	 * and height 60 with color -16777216 give "c:-16777216,i:bg.png,p:2,m:4,h:60". An unchanged
	 * key leaves the style as it is; a new key marks it stale so getRowDrawable rebuilds it.
	 */
	public void setItemBackgroundImage__N(int rowIndex, String imagePath, int margin, int padding) {

		// The slot is created on first use, so rowStyles can be filled in any order.
		if (null == rowStyles[rowIndex]) {
			rowStyles[rowIndex] = new RowInfo(this, (byte) 0);
		}

		// A style without a key gets one first, so the comparison below has a previous key to
		// compare against.
		if (rowStyles[rowIndex].key == null) {
			rowStyles[rowIndex].buildKey();
		}

		String newKey;

		if (null == imagePath || imagePath.length() == 0) {
			newKey = "c:" + rowStyles[rowIndex].type;
		} else {
			newKey = "c:" + rowStyles[rowIndex].type + ",i:" + imagePath + ",p:" + padding + ",m:" + margin + ",h:" + rowStyles[rowIndex].height;
		}

		// On a change the resolved image is dropped as well, so the next getRowDrawable call looks
		// up the new key.
		if (!newKey.equals(rowStyles[rowIndex].key)) {
			rowStyles[rowIndex].key = newKey;
			rowStyles[rowIndex].visible = false;
			rowStyles[rowIndex].background = null;
			rowStyles[rowIndex].imageName = imagePath;
			rowStyles[rowIndex].margin = margin;
			rowStyles[rowIndex].padding = padding;
		}
		
		// Kinds 0 and 1 are updated only once their layout exists, and 4 and 5 only while their
		// panel is shown; other kinds change on their next build.
		if (rowIndex == 0 && row0Layout != null) {
			SpratAndroidActivity.runOnMainThread(new BackgroundUpdateTask(this));
		} else if (rowIndex == 1 && row1Layout != null) {
			SpratAndroidActivity.runOnMainThread(new PanelOneBackgroundTask(this));
		} else if (rowIndex == 4 && row4Visible) {
			SpratAndroidActivity.runOnMainThread(new PanelFourStyleTask(this));
		} else if (rowIndex == 5 && row5Visible) {
			SpratAndroidActivity.runOnMainThread(new PanelFiveStyleTask(this));
		}
	}

	/**
	 * Every call marks the style stale and rebuilds its key; the image name, margin and padding
	 * are left as they were.
	 */
	public void setItemBackgroundColor__N(int rowIndex, int color) {
		if (null == rowStyles[rowIndex]) {
			rowStyles[rowIndex] = new RowInfo(this, (byte) 0);
		}

		// Marking the style stale makes the next getRowDrawable call resolve the drawable again
		// under the new color's key.
		rowStyles[rowIndex].visible = false;
		rowStyles[rowIndex].type = color;
		
		rowStyles[rowIndex].buildKey();
		
		if (rowIndex == 0 && row0Layout != null) {
			SpratAndroidActivity.runOnMainThread(new PanelZeroBackgroundTask(this));
		} else if (rowIndex == 1 && row1Layout != null) {
			SpratAndroidActivity.runOnMainThread(new PanelOneBackgroundRefreshTask(this));
		} else if (rowIndex == 4 && row4Visible) {
			SpratAndroidActivity.runOnMainThread(new PanelFourStyleRefreshTask(this));
		} else if (rowIndex == 5 && row5Visible) {
			SpratAndroidActivity.runOnMainThread(new PanelFiveStyleRefreshTask(this));
		}
	}

	/**
	 * Only the height is stored.
	 */
	public void setItemHeight__N(int rowIndex, int height) {
		if (null == rowStyles[rowIndex]) {
			rowStyles[rowIndex] = new RowInfo(this, (byte) 0);
		}

		rowStyles[rowIndex].height = height;

		// Kinds 0 and 1 are laid out again once their layout exists; other kinds pick up the
		// height on their next build, as createRow3 reads it each time.
		if (rowIndex == 0 && row0Layout != null) {
			SpratAndroidActivity.runOnMainThread(new PanelZeroLayoutTask(this));
		} else if (rowIndex == 1 && row1Layout != null) {
			SpratAndroidActivity.runOnMainThread(new PanelOneLayoutTask(this));
		} else if (rowIndex == 4) {
			if (row4Visible) {
			}
		}
	}

	/**
	 * Replaces every style value for one row kind and marks it stale. The margin argument is used
	 * only as the paint color for kind 0 (headerPaint) or kind 1 (footerPaint), while the style's
	 * margin comes from bottomMargin. Kinds 4 and 5 get a refresh task queued while their panel is
	 * shown.
	 */
	public void setItemProperties__N(int type, int height, int color, int margin, int padding, int bottomMargin, String backgroundImage, boolean selectionColor) {

		if (null == rowStyles[type]) {
			rowStyles[type] = new RowInfo(this, (byte) 0);
		}
		
		rowStyles[type].height = height;
		rowStyles[type].type = color;
		rowStyles[type].padding = padding;

		// The cached drawable is removed under the old key before buildKey replaces the key,
		// otherwise it could no longer be found to evict.
		if(bottomMargin != rowStyles[type].margin) {
					drawableCache.remove(rowStyles[type].key);
					drawableCacheKeys.remove(rowStyles[type].key);
			
		}
		
		rowStyles[type].margin = bottomMargin;
		rowStyles[type].imageName = backgroundImage;

		rowStyles[type].background = null;
		rowStyles[type].visible = false;
		
		// selectionColor is stored as backgroundTransparent, which the row builders read to decide
		// between the style color and full transparency.
		rowStyles[type].backgroundTransparent = selectionColor;
		
		rowStyles[type].buildKey();

		// The paint branch runs for kinds 0 and 1, so the panel refresh tasks below can be queued
		// only for kinds 4 and 5.
		if (type == 0) {
			headerPaint.setColor(margin);
			headerPaint.setStyle(Paint.Style.FILL);
		} else if (type == 1) {
			footerPaint.setColor(margin);
			footerPaint.setStyle(Paint.Style.FILL);
		} else if (row4Visible && type == 4) {
			SpratAndroidActivity.runOnMainThread(new PanelFourRefreshTask(this));
		} else if (row5Visible && type == 5) {
			SpratAndroidActivity.runOnMainThread(new PanelFiveRefreshTask(this));
		}
	}
	
	/**
	 * Resolves a style's drawable at most once per stale mark. A cached drawable with the same key
	 * is reused. Otherwise an image is layered over the style color, or used alone when wrapAround
	 * is set, and the result is added to the cache. rowStyles[index] must not be null.
	 */
	private Drawable getRowDrawable(int index) {
		// A style already resolved returns its drawable at once; only the setters mark it stale
		// again.
		if (!rowStyles[index].visible) {
			rowStyles[index].visible = true;
			rowStyles[index].background = null;

			// Styles with the same key share a single drawable instance; on a cache hit background
			// stays null.
			if (drawableCache.containsKey(rowStyles[index].key)) {
				rowStyles[index].drawable = drawableCache.get(rowStyles[index].key);
			} else {
				// An empty or null image name skips bitmap loading, so the style falls through to
				// a plain color drawable.
				if (rowStyles[index].imageName != null && rowStyles[index].imageName.length() > 0) {
					Bitmap bitmap = activity.loadBitmap(rowStyles[index].imageName);
					rowStyles[index].background = AndroidUI.createBitmapDrawable(activity.getResources(), 1, rowStyles[index].margin, rowStyles[index].padding, bitmap);
				}
				
				// With wrapAround, the image is used without the color layer beneath it, and a
				// style without an image becomes fully transparent.
				if (rowStyles[index].background != null) {
					if (wrapAround) {
						rowStyles[index].drawable = rowStyles[index].background;
					} else {
						Drawable[] layers = new Drawable[2];
						layers[0] = new ColorDrawable(rowStyles[index].type);
						layers[1] = rowStyles[index].background;
						rowStyles[index].drawable = new LayerDrawable(layers);
					}
				} else {
					if (!wrapAround) {
						rowStyles[index].drawable = new ColorDrawable(rowStyles[index].type);
					} else {
						rowStyles[index].drawable = new ColorDrawable(0x00000000);
					}
				}

				// Keys are appended in insertion order. Adding a sixth key evicts the oldest one,
				// so at most five drawables stay cached.
				drawableCache.put(rowStyles[index].key, rowStyles[index].drawable);
				drawableCacheKeys.add(rowStyles[index].key);
				
				// keep at most five cached drawables, dropping the oldest first
				while(drawableCacheKeys.size() > 5) {
					String del = drawableCacheKeys.firstElement();
					drawableCacheKeys.remove(del);
					drawableCache.remove(del);
				}
				
			}
		}

		return rowStyles[index].drawable;
	}

	/**
	 * Stores the box-wide settings and queues a LayoutUpdateTask with the column count, selected
	 * index and scroll position. Styles already resolved keep their drawable until a setter marks
	 * them stale, so a new wrap setting affects only drawables resolved afterwards.
	 */
	public void setRepeatboxProperties__N(float pullScale, int rowSpacing, int columns, boolean wrap, boolean scroll, boolean selectionColor, boolean deletingAllowed, boolean reorderAllowed, boolean rowFiveVisible, boolean rowFourVisible, boolean scrollBarEnabled, int selectedIndex, int scrollPosition) {
		this.pullScale = pullScale;
		this.columnCount = columns;
		this.rowSpacing = rowSpacing;
		
		// Spacing above 10 is forced to 1; 12 becomes 1, while 10 stays 10.
		if(rowSpacing > 10) {
			this.rowSpacing = 1;
		}
		
		this.scrollBarEnabled = scrollBarEnabled;
		// The scroll bar setting is applied to the list at once; the other settings take effect
		// through the queued task or the next row build.
		listView.setVerticalScrollBarEnabled(scrollBarEnabled);
		
		this.wrapAround = wrap;
		this.scrollEnabled = scroll;
		this.deletingAllowed = deletingAllowed;
		this.reorderAllowed = reorderAllowed;
		this.hasActionButtons = deletingAllowed || reorderAllowed;
		this.row5Visible = rowFiveVisible;
		this.row4Visible = rowFourVisible;
		
		// The task is queued after every field is set, so it sees the new flags.
		SpratAndroidActivity.runOnMainThread(new LayoutUpdateTask(this, columns, selectedIndex, scrollPosition));
		
	}

}
