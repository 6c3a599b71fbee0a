/*
 * A custom View that captures finger strokes onto an off-screen ARGB bitmap, with a stroke width
 * that shrinks as the finger speeds up. Touch events go from onTouchEvent to handleTouch. That
 * method drops points outside the canvas and grows two bounding boxes. It then takes the width
 * from VelocityTracker speed and passes each move point to the Bezier helper, which draws onto
 * bitmapCanvas. It can also record points and appends coordinates to a text buffer. onDraw copies
 * the bitmap to the screen, and callers read results through getFixedBitmap, getInterceptBitmap,
 * getPointsRecordString and getStrings. clearDrawing resets the state, while destroy stops the
 * timer, recycles the bitmap and makes later touches return false.
 */
package cn.org.bjca.anysign.core.UI;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.WindowManager;

import cn.org.bjca.anysign.config.BJCAAnySignConfigManager;
import cn.org.bjca.anysign.core.input.InputTimerThread;
import cn.org.bjca.anysign.core.input.PointsRecorder;
import cn.org.bjca.anysign.core.core.bezierline.BJCAAnySignBezierLine;
import cn.org.bjca.anysign.core.core.graphics.BJCAAnySignStrokeCap;

import com.bjca.xinshoushu.utils.GraphicUtil;

public class BJCAAnySignCmd526TouchViewForApi extends View

{

	/**
	 * Callback registered through setOnInputTimeUpListener.
	 */
	OnInputTimeUpListener onInputTimeUpListener;

	/**
	 * Set true by any in-bounds event; when a later event falls outside the canvas it lets the
	 * stroke be ended exactly once.
	 */
	private boolean touching = false;

	private static final int BLANK_COLOR = Color.BLACK;

	private static final int CLEAR_COLOR = Color.TRANSPARENT;

	private static final String ATTR_NAMESPACE = "http://schemas.android.com/apk/res/bjca";

	private static final String ATTR_SIGNATURE_RECORDER = "signature_recorder";

	private VelocityTracker velocityTracker;

	/**
	 * Combined speed from the tracker, later reduced by penSizeOffset * 300 and halved before it
	 * is mapped to a width.
	 */
	private float joinedVelocity;// 合成速度

	private float minWidth = 2.5f;// 最小的线条粗细

	private float endWidth = 0.1f;

	private float maxWidth = 15;// 最大的线条粗细

	private float upWidth = 6.0f; // 用户手抬起时线条粗细
	
	

	/**
	 * Starts in dp and becomes pixels in applyDisplayScale; moves shorter than this keep the
	 * previous width.
	 */
	private float distanceThreshold = 2;

	private long lastTime;


	
	private long currentTime;

	/**
	 * Width lost per unit of adjusted velocity, e.g. maxWidth 15 and adjusted velocity 400 give 15
	 * - 0.015 * 400 = 9.
	 */
	private float velocityFactor = 0.015f;
	
	/**
	 * Recomputed in applyDisplayScale: half the canvas width in mass mode, the full width in
	 * signature mode, and left at 300 in single mode.
	 */
	public int INPUT_AREA_WIDTH = 300;
	
	public int INPUT_AREA_HEIGHT = 300;

	// 当前画布的宽度X高度
	int canvasWidth = 600;
	int canvasHeight = 300;

	Bitmap bitmap;

	private Canvas bitmapCanvas = null;

	private Paint paint = new Paint();

	private Path path = new Path();

	private Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private Bitmap previewBitmap = null;

	private boolean recordPoints = false;

	private StringBuilder stringBuilder;

	InputTimerThread inputTimeUpTimer;

	private float previousWidth;// 前一个点的宽度

	private float widthBeforePrevious;// 前前个点的宽度

	private BJCAAnySignBezierLine bezierLine;

	/**
	 * Bounding box of every accepted point since the last reset; it starts inverted (left = width,
	 * right = 0) so the first point sets both sides.
	 */
	private float clipLeft;
	private float clipTop;
	private float clipRight;
	private float clipBottom;
	
	/**
	 * Padding around the clip box in getInterceptBitmap, converted from dp to pixels.
	 */
	private float interceptMargin;
	
	/**
	 * Second bounding box, grown together with the clip box and reset by clearDrawing and
	 * resetCorners.
	 */
	float dirtyLeft;
	float dirtyTop;
	float dirtyRight;
	float dirtyBottom;
	
	private float lastX;
	private float lastY;
	private PointsRecorder pointsRecorder;
	private int pendingIndex;
	private float pendingOffset;
	// 输入模式标示符 支持单一输入 双块输入 大块输入
	private int touchMode;
	/**
	 * Top-left corner of the last crop made by getInterceptBitmap, returned by getmX and getmY.
	 */
	private int interceptX;
	private int interceptY;
	public static final int TOUCH_MODE_SINGLE = 1;
	public static final int TOUCH_MODE_MASS = 2;
	public static final int TOUCH_MODE_SIGNATURE = 3;

	public boolean isDrawn;

	public boolean isMoving;
	
	private BJCAAnySignConfigManager configManager;

	private boolean destroyed;

	Rect tempRect;

	private int baseWidth;

	/**
	 * Value from 0 to 15 set by setPenSize; each unit subtracts 300 from the velocity before
	 * halving, which widens strokes.
	 */
	private int penSizeOffset;

	private boolean customSignature;

	/**
	 * Inflation constructor: sets the defaults, reads the signature_recorder attribute and always
	 * uses mass mode on a 600x300 canvas.
	 */
	public BJCAAnySignCmd526TouchViewForApi(Context context, AttributeSet attributeSet) {
		super(context,attributeSet);
		minWidth = 2.5f;
		endWidth = 0.1f;
		maxWidth = 15;
	    upWidth = 6.0f;
		distanceThreshold = 2;
		velocityFactor = 0.015f;
		INPUT_AREA_WIDTH = 300;
		INPUT_AREA_HEIGHT = 300;
		canvasWidth = 600;
		canvasHeight = 300;
		bitmapCanvas = null;
		paint = new Paint();
		path = new Path();
		bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		previewBitmap = null;
		recordPoints = false;
		stringBuilder = new StringBuilder();
		touching = false;
		touchMode = TOUCH_MODE_MASS;
		previousWidth = 2.0f;
		widthBeforePrevious = 2.0f;
		clipLeft = canvasWidth;
		clipTop = canvasHeight;
		clipRight = 0;
		clipBottom = 0;
		interceptMargin = 10;
		dirtyLeft = canvasWidth;
		dirtyTop = 200;
		dirtyRight = 0;
		dirtyBottom = 0;
		pendingIndex = 0;
		pendingOffset = 0;
		isDrawn = false;
		isMoving = false;
		destroyed = false;
		touching = false;
		tempRect = new Rect();
		// attributeSet must not be null here, since it is dereferenced directly.
		recordPoints = attributeSet.getAttributeBooleanValue(ATTR_NAMESPACE, ATTR_SIGNATURE_RECORDER, false);
		if(recordPoints){
			pointsRecorder = new PointsRecorder();
		}
		baseWidth = 16;

		paint.setAntiAlias(true);
		paint.setColor(BLANK_COLOR);
		paint.setDither(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(4.0f);
		paint.setStrokeJoin(Paint.Join.ROUND);
		
		configManager = BJCAAnySignConfigManager.getInstance(context);
		// Runs after configManager is set because it depends on it; with mass mode and width 600,
		// INPUT_AREA_WIDTH becomes 300.
		applyDisplayScale();
		
		
		// Allocation failures, including OutOfMemoryError, are rethrown unchanged to the caller.
		try {
			bitmap = Bitmap.createBitmap(canvasWidth, canvasHeight,
					Bitmap.Config.ARGB_8888);
		} catch (Throwable e) {
			throw e;
		}
		bitmapCanvas = new Canvas(bitmap);
		// Clears no flags and adds anti-aliasing and bitmap filtering to everything drawn on this
		// canvas.
		bitmapCanvas.setDrawFilter(new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		bitmapCanvas.drawColor(CLEAR_COLOR);
		
		// Created after scaling so the helper receives maxWidth in pixels.
		bezierLine = new BJCAAnySignBezierLine(context, BJCAAnySignStrokeCap.AAROUND, maxWidth);
	}

	/**
	 * Programmatic constructor: writes the defaults first, then overrides them with the arguments.
	 * touchMode and the canvas size must be set before applyDisplayScale, because they choose the
	 * input area and the small-screen factor.
	 */
	public BJCAAnySignCmd526TouchViewForApi(Context context,
			BJCAAnySignConfigManager configManager, int canvasWidth, int canvasHeight,
			boolean recordPoints, int touchMode) {
		
		super(context);
		// Define all data;
		minWidth = 2.5f;
		endWidth = 0.1f;
		maxWidth = 15;
	    upWidth = 6.0f;
		distanceThreshold = 2;
		velocityFactor = 0.015f;
		INPUT_AREA_WIDTH = 300;
		INPUT_AREA_HEIGHT = 300;
		this.canvasWidth = 600;
		this.canvasHeight = 300;
		bitmapCanvas = null;
		paint = new Paint();
		path = new Path();
		bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		previewBitmap = null;
		this.recordPoints = false;
		stringBuilder = new StringBuilder();
		touching = false;
		this.touchMode = TOUCH_MODE_MASS;
		previousWidth = 2.0f;
		widthBeforePrevious = 2.0f;
		clipLeft = 600;
		clipTop = 200;
		clipRight = 0;
		clipBottom = 0;
		interceptMargin = 10;
		dirtyLeft = 600;
		dirtyTop = 200;
		dirtyRight = 0;
		dirtyBottom = 0;
		pendingIndex = 0;
		pendingOffset = 0;
		isDrawn = false;
		isMoving = false;
		destroyed = false;
		touching = false;
		tempRect = new Rect();
		baseWidth = 16;
		penSizeOffset = 0;
		customSignature = false;
		// Initialize reference data;
		this.touchMode = touchMode;
		this.recordPoints = recordPoints ? true : false;
		if (recordPoints) {
			pointsRecorder = new PointsRecorder();
		}
		this.canvasWidth = canvasWidth;
		this.canvasHeight = canvasHeight;
		// Inverts the clip box against the real canvas size, so the first point sets both sides.
		this.clipLeft = canvasWidth;
		this.clipTop = canvasHeight;
		this.clipRight = 0;
		this.clipBottom = 0;
		// Paint params;
		paint.setAntiAlias(true);
		paint.setColor(BLANK_COLOR);
		paint.setDither(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(4.0f);
		paint.setStrokeJoin(Paint.Join.ROUND);
		// Canvas container;
		this.configManager = configManager;
		applyDisplayScale();
		try {
			bitmap = Bitmap.createBitmap(canvasWidth, canvasHeight,
					Bitmap.Config.ARGB_8888);
		} catch (Throwable e) {
			throw e;
		}
		bitmapCanvas = new Canvas(bitmap);
		bitmapCanvas.setDrawFilter(new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		bitmapCanvas.drawColor(CLEAR_COLOR);
		
		bezierLine = new BJCAAnySignBezierLine(context, BJCAAnySignStrokeCap.AAROUND, maxWidth);
	}

	/**
	 * Short moves keep the previous width, floored at minWidth. Otherwise the velocity is mapped
	 * linearly from maxWidth; a lift gives endWidth, and other events average with the two
	 * previous widths and are floored at minWidth. Example: maxWidth 15 and adjusted velocity 600
	 * give 6; with previous widths 8 and 10 the result is (6 + 8 + 10) / 3 = 8.
	 */
	private float computeStrokeWidth(boolean isMove, boolean isUp,
			double movement) {
		float widthScale;
		if (movement < distanceThreshold && !isUp) {
			widthScale = Math.max(previousWidth, minWidth);
		} else {
			joinedVelocity = GraphicUtil.calJoinedVelocity(
					velocityTracker.getXVelocity(),
					velocityTracker.getYVelocity());
			joinedVelocity = (0.0f + joinedVelocity - penSizeOffset * 300) / 2 ;
			widthScale = maxWidth - velocityFactor * (joinedVelocity);
			if (isUp) {
				widthScale = endWidth;
			} else {
				if (isMove)
					widthScale = (widthScale + previousWidth + widthBeforePrevious) / 3;

				widthScale = widthScale > minWidth ? widthScale : minWidth;
			}
		}
		return widthScale;
	}

	/**
	 * Adds 0.5 and truncates, so 3.5 gives 4 and 3.4 gives 3; negative values truncate toward
	 * zero, e.g. -1.7 gives -1.
	 */
	private static int roundToInt(float value) {
		return (int) (value + 0.5);
	}

	private void clearBitmap() {
		bitmap.eraseColor(CLEAR_COLOR);
	}

	/**
	 * Repeats the second constructor's setup on an existing instance, reallocating the bitmap and
	 * the Bezier helper.
	 */
	private void initialize(Context context,
			BJCAAnySignConfigManager configManager, int canvasWidth, int canvasHeight,
			boolean recordPoints, int touchMode) {
		this.touchMode = touchMode;
		this.recordPoints = recordPoints ? true : false;
		if (recordPoints) {
			pointsRecorder = new PointsRecorder();
		}
		this.canvasWidth = canvasWidth;
		this.canvasHeight = canvasHeight;
		this.clipLeft = canvasWidth;
		this.clipTop = canvasHeight;
		this.clipRight = 0;
		this.clipBottom = 0;
		paint.setAntiAlias(true);
		paint.setColor(BLANK_COLOR);
		paint.setDither(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(4.0f);
		paint.setStrokeJoin(Paint.Join.ROUND);

		this.configManager = configManager;
		applyDisplayScale();
		try {
			bitmap = Bitmap.createBitmap(canvasWidth, canvasHeight,
					Bitmap.Config.ARGB_8888);
		} catch (Throwable e) {
			throw e;
		}
		bitmapCanvas = new Canvas(bitmap);
		bitmapCanvas.setDrawFilter(new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		bitmapCanvas.drawColor(CLEAR_COLOR);
		
		bezierLine = new BJCAAnySignBezierLine(context, BJCAAnySignStrokeCap.AAROUND, maxWidth);
	}

	/**
	 * Returns false once destroyed or when the point is off the canvas; returning false on
	 * ACTION_DOWN means the view gets no further events of that gesture.
	 */
	private boolean handleTouch(MotionEvent event)
	{
		
		if(destroyed)
			return false;
		// The timer is created on the first touch only.
		if (inputTimeUpTimer == null) {
			inputTimeUpTimer = new InputTimeUpTimer(this, 900);

		}
		
		// A tracker is obtained on demand and recycled on ACTION_UP, so each stroke measures speed
		// from a fresh tracker.
		if(velocityTracker==null)
			velocityTracker = velocityTracker.obtain();
		
		Paint painter=paint;
		BJCAAnySignBezierLine bezierLine=this.bezierLine;
		
		float x = event.getX();
		float y = event.getY();
	
		int eventAction = event.getActionMasked();
		// The first event outside the canvas ends the stroke: it records a pen-up marker with
		// width -1, clears the Bezier points and resets touching.
		if (x < 0 || y < 0 || x > canvasWidth || y > canvasHeight) {
            if (touching) {
                if (recordPoints) {
                pointsRecorder.recordPoint(roundToInt(x),roundToInt(y), -1,event.getEventTime());
                }
                bezierLine.clear();
                touching = false;
            }
            return false;
        }
		
		touching = true;

		// In mass mode the left half only moves the start point. lastX and lastY are updated so
		// the first drawn point measures from here. A lift there still ends the stroke.
		if (touchMode == TOUCH_MODE_MASS) {
			// 大块输入模式下左半区域只移动落笔位置，不绘制
			if (x < INPUT_AREA_WIDTH) {
				if (eventAction == MotionEvent.ACTION_UP) {
					if (recordPoints) {
						pointsRecorder.recordPoint(roundToInt(x), roundToInt(y), -1, event.getEventTime());
					}
					bezierLine.clear();
				}
				path.moveTo(x, y);
				lastY = y;
		
				lastX = x;
			
				return true;
			} 
		}
		
		
		

		// Both boxes grow with every in-bounds event of the drawing area, including down and up
		// events.
		if (x > clipRight)
			clipRight = x;
		if (x < clipLeft)
			clipLeft = x;
		if (y > clipBottom)
			clipBottom = y;
		if (y < clipTop)
			clipTop = y;

		if (x > dirtyRight)
			dirtyRight = x;

		if (x < dirtyLeft)
			dirtyLeft = x;

		if (y > dirtyBottom)
			dirtyBottom = y;

		if (y < dirtyTop)
			dirtyTop = y;

		velocityTracker.addMovement(event);
		// Velocity is in pixels per second, capped at 3000 in magnitude on each axis.
		velocityTracker.computeCurrentVelocity(1000, 3000.0f);

		// 决定事件类型
		boolean isMove = eventAction != MotionEvent.ACTION_UP;
		// isMove is also true for ACTION_DOWN, so the averaging applies to every event that is not
		// a lift.
		boolean isUp = eventAction == MotionEvent.ACTION_UP;
		// The distance is measured from the last accepted point; on a down event that is where the
		// previous stroke ended.
		double movement = GraphicUtil.calculateDistance(x, y, lastX, lastY);
		float widthScale = minWidth;
		// Same width rule as computeStrokeWidth.
		if (movement < distanceThreshold && !isUp) {
			widthScale = Math.max(previousWidth, minWidth);
		} else {
			joinedVelocity = GraphicUtil.calJoinedVelocity(
					velocityTracker.getXVelocity(),
					velocityTracker.getYVelocity());
			joinedVelocity = (0.0f + joinedVelocity - penSizeOffset * 300) / 2 ;
			widthScale = maxWidth - velocityFactor * (joinedVelocity);
			if (isUp) {
				widthScale = endWidth;
			} else {
				if (isMove)
					widthScale = (widthScale + previousWidth + widthBeforePrevious) / 3;

				widthScale = widthScale > minWidth ? widthScale : minWidth;
			}
		}		
	
		painter.setStrokeWidth(widthScale);

		// Only move events add Bezier points and draw; down and up events draw nothing new here.
		if (eventAction == MotionEvent.ACTION_MOVE) {
			
			bezierLine.addPoint(x, y, event.getEventTime(), widthScale);
			if (recordPoints) {
				pointsRecorder.recordPoint
						(roundToInt(x),
								roundToInt(y), roundToInt(widthScale),
								event.getEventTime());
			}


			bezierLine.drawBezier(this, bitmapCanvas, painter);
			// Shifts the width history used for three-point averaging.
			this.widthBeforePrevious = previousWidth;
			previousWidth = widthScale;
			isDrawn = true;
		}

		// 重置输入超时计时
		
		if (!inputTimeUpTimer.isAlive()) {
			inputTimeUpTimer.start();
		} else {
			inputTimeUpTimer.resetTimer();
		}
		

		// A lift resets the width history to minWidth so the next stroke starts thin, records a -1
		// width pen-up marker and releases the tracker.
		if (eventAction == MotionEvent.ACTION_UP) {
			this.widthBeforePrevious = minWidth;
			previousWidth = minWidth;
			painter.setStrokeWidth(upWidth);
            if (recordPoints) {
            	pointsRecorder.recordPoint(roundToInt(x),roundToInt(y), -1,event.getEventTime());
            }
            bezierLine.clear();
            velocityTracker.recycle();
            velocityTracker=null;
		}
		
		// Stored after handling so the next event measures its movement from this point.
		lastX = x;
		lastY = y;
		startMakeString(event,x,y);
		

		return true;
	}

	/**
	 * Appends "x,y," with the coordinates truncated, and inserts "-1,0," first when the gap
	 * between calls is from 100 to 1000 ms. Example: a 250 ms gap inserts the separator, while a
	 * 50 ms or 1500 ms gap does not. On the first call lastTime is 0, so no separator is added.
	 */
	private void startMakeString(MotionEvent event,float x,float y) {
		// string information
		lastTime= currentTime;
		currentTime = System.currentTimeMillis();

		if (currentTime - lastTime >= 100 && currentTime - lastTime <= 1000){
			stringBuilder.append("-1").append(",").append("0").append(",");
		}
		stringBuilder.append((int) x).append(",").append((int) y).append(",");
	}

	/**
	 * Converts the dp fields to pixels in place, so each call scales the current values again. On
	 * devices under 7 inches it divides minWidth and maxWidth by 0.9 * screen size / 600. Example:
	 * a screen width of 1080 gives a factor of 1.62, using height instead in single mode.
	 */
	private void applyDisplayScale() {
		interceptMargin = configManager.dipToPixel(interceptMargin);
		minWidth = configManager.dipToPixel(minWidth);
		maxWidth = configManager.dipToPixel(maxWidth);
		distanceThreshold = configManager.dipToPixel(distanceThreshold);
		upWidth =  configManager.dipToPixel(upWidth);
		if (touchMode == TOUCH_MODE_MASS) {
			INPUT_AREA_WIDTH = canvasWidth / 2;
		} else if (touchMode == TOUCH_MODE_SIGNATURE) {
			INPUT_AREA_WIDTH = canvasWidth;
		}
		INPUT_AREA_HEIGHT = canvasHeight;
		baseWidth = configManager.dipToPixel(baseWidth);
		if (configManager.isBelow7InchDevice()
				&& (touchMode == TOUCH_MODE_MASS
						|| touchMode == TOUCH_MODE_SIGNATURE || touchMode == TOUCH_MODE_SINGLE)) {
			float factor;
			if (touchMode == TOUCH_MODE_SINGLE) {
				factor = (float) (configManager.getScreenHeightPixals() * 0.9 / 600);
			} else {
				factor = (float) (configManager.getScreenWidthPixals() * 0.9 / 600);
			}
			minWidth /= factor;
			maxWidth /= factor;
		}

	}

	/**
	 * Erases the text buffer, the bitmap, both boxes and the recorded points; the width history
	 * and the timer are left as they are.
	 */
	public void clearDrawing() {
		isDrawn = false;
		resetStrings();
		clearBitmap();
		invalidate();
		clipLeft = canvasWidth;
		clipTop = canvasHeight;
		clipRight = 0;
		clipBottom = 0;

		dirtyRight = 0;
		dirtyLeft = canvasWidth;
		dirtyBottom = 0;
		dirtyTop = canvasHeight;
		if (recordPoints) {
			pointsRecorder.clear();
		}
	}

	/**
	 * After this call onTouchEvent returns false and onDraw skips the recycled bitmap.
	 */
	public void destroy() {
		this.destroyed = true;
		if (inputTimeUpTimer != null) {
			inputTimeUpTimer.stopTimer();
		}
		
		if (bitmap != null) {
			bitmap.recycle();
		}
	}

	/**
	 * In mass mode returns the right half, e.g. on a 600x300 canvas x = 300 with a 300x300 size.
	 * Signature mode returns the full width, and single mode returns null.
	 */
	public Bitmap getFixedBitmap() {
		Bitmap bits = null;
		try {
			if (touchMode == TOUCH_MODE_MASS) {
				bits = Bitmap.createBitmap(bitmap, INPUT_AREA_WIDTH, 0,
						INPUT_AREA_WIDTH, INPUT_AREA_HEIGHT);
			} else if (touchMode == TOUCH_MODE_SIGNATURE) {
				bits = Bitmap.createBitmap(bitmap, 0, 0, INPUT_AREA_WIDTH,
						INPUT_AREA_HEIGHT);
			}
		} catch (Throwable e) {
			throw e;
		}
		return bits;
	}

	/**
	 * Crops the clip box padded by interceptMargin and clamped to the bitmap, storing the corner
	 * in interceptX and interceptY and in rect when given. Example: clip x from 50 to 200 with
	 * margin 10 gives minX 40 and width 200 + 10 - 40 = 170. Something must have been drawn first,
	 * because with the inverted empty box the width is not positive and Bitmap.createBitmap throws
	 * IllegalArgumentException.
	 */
	public Bitmap getInterceptBitmap(Rect rect) {
		int bitmapWidth = bitmap.getWidth();
		int bitmapHeight = bitmap.getHeight();
		
		int left = Math.round(clipLeft);
		int top = Math.round(clipTop);
		int right = Math.round(clipRight);
		int bottom = Math.round(clipBottom);
		
		int margin = Math.round(interceptMargin);
		int minX = left - margin;
		if (minX < 0)
			minX = 0;
		int minY = top - margin;
		if (minY < 0)
			minY = 0;
		
		int rightMargin = margin;
		if (right + margin > bitmapWidth)
			rightMargin = bitmapWidth - right;
		
		int bottomMargin = margin;
		if (bottom + margin > bitmapHeight)
			bottomMargin = bitmapHeight - bottom;
		
		
		int width = right + rightMargin - minX;
		int height = bottom + bottomMargin - minY;
		
		interceptX = minX;
		interceptY = minY;		
		
		if(rect!=null)
		    rect.set(minX, minY, minX + width, minY + height);
		
		try {
			return Bitmap.createBitmap(bitmap, minX,
					minY, width, height);

		} catch (Throwable e) {
			throw e;
		}
	}

	public boolean getIsCustomSignatrue() {
		return customSignature;
	}

	/**
	 * Returns null when point recording is off.
	 */
	public String getPointsRecordString() {
		if (!recordPoints)
			return null;
		return pointsRecorder.getRecordString();
	}

	/**
	 * Returns the live builder; resetStrings swaps in a new one, so a reference taken earlier
	 * keeps the old content.
	 */
	public StringBuilder getStrings() {
		
		return stringBuilder;
	}

	public float getmX() {
		return interceptX;
	}

	public float getmY() {
		return interceptY;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (bitmap != null && !bitmap.isRecycled()) {
			canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
		}
		super.onDraw(canvas);
	}

	/**
	 * Ignores the parent's measure specs and always asks for the canvas size.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(canvasWidth, canvasHeight);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (destroyed)
			return false;
		
		return handleTouch(event);
	}

	/**
	 * Resizes the canvas to the display and reallocates the bitmap, which loses the drawing.
	 * INPUT_AREA_WIDTH, INPUT_AREA_HEIGHT and both boxes keep their earlier values. postInvalidate
	 * lets this be called from a non-UI thread.
	 */
	public void refreshView(Context context) {

		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		canvasWidth = wm.getDefaultDisplay().getWidth();
		canvasHeight = wm.getDefaultDisplay().getHeight();

		try {
			if (bitmap != null) {
				bitmap.recycle();
			}

			bitmap = Bitmap.createBitmap(canvasWidth, canvasHeight,
					Bitmap.Config.ARGB_8888);
		} catch (Throwable e) {
			throw e;
		}

		bitmapCanvas = new Canvas(bitmap);
		bitmapCanvas.setDrawFilter(new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		bitmapCanvas.drawColor(CLEAR_COLOR);

		postInvalidate();

	}

	/**
	 * Resets both boxes to the inverted empty state without erasing the bitmap.
	 */
	public void resetCorners() {
		clipLeft = canvasWidth;
		clipTop = canvasHeight;
		clipRight = 0;
		clipBottom = 0;

		dirtyRight = 0;
		dirtyLeft = canvasWidth;
		dirtyBottom = 0;
		dirtyTop = canvasHeight;

	}

	public void resetStrings()

	{
		stringBuilder = new StringBuilder();

	}

	/**
	 * Erases the bitmap before drawing the background bitmap at its top-left corner.
	 */
	public void setImagePreview(Bitmap previewBackBitmap, Bitmap previewBitmap) {
		clearBitmap();
		if (previewBackBitmap != null) {
			bitmapCanvas.drawBitmap(previewBackBitmap, 0, 0, null);
		}

		if (previewBitmap != null)
			bitmapCanvas.drawBitmap(previewBitmap, canvasWidth, canvasHeight,
					null);

		invalidate();
	}

	public void setIsCustomSignatrue(boolean IsCustomSignatrue) {
		this.customSignature = IsCustomSignatrue;
	}

	public void setOnInputTimeUpListener(
			OnInputTimeUpListener onInputTimeUpListener) {
		this.onInputTimeUpListener = onInputTimeUpListener;
	}

	/**
	 * Colors both the paint and the Bezier helper, which draws the strokes.
	 */
	public void setPenColor(int color) {
		paint.setColor(color);
		if(bezierLine!=null)
		    bezierLine.setTrackColor(color);
	}

	/**
	 * Takes the absolute value and caps it at 15, e.g. -20 gives 15 and -3 gives 3.
	 */
	public void setPenSize(int penSize) {
		this.penSizeOffset = Math.min(Math.abs(penSize), 15);
	}

	public interface OnInputTimeUpListener {

		public void onInputTimeUp();

	}

}
