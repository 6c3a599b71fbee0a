/*
 * Builds a signature-capture screen entirely in code and turns the captured strokes into bitmaps
 * and point strings. The constructor sizes everything through adjustViewDip and creates a default
 * drawing view. showSignatureDialog then picks either a landscape single-page board, with an
 * optional camera or video overlay, or a portrait multi-word board where each handwritten word
 * becomes an image in inputEditText. The host reads the built tree via getMySingleView and
 * getDoodleView. confirm, cancel and dismiss report to the BJCAAnySignOnConfirmListener, and
 * confirm and cancel then close through finishAndClose. hostActivity and scaleFactor are static,
 * so every instance shares them.
 */
package cn.org.bjca.anysign.core;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.org.bjca.anysign.Interface.BJCAAnySignOnConfirmListener;
import cn.org.bjca.anysign.android.api.plugin.pcore.camera.BaseCameraAgent;
import cn.org.bjca.anysign.android.api.plugin.pcore.camera.Preview;
import cn.org.bjca.anysign.android.api.plugin.video.AnysignVideoView;
import cn.org.bjca.anysign.config.BJCAAnySignConfigManager;
import cn.org.bjca.anysign.core.UI.BJCAAnySignCmd526TouchViewForApi;
import cn.org.bjca.anysign.core.UI.BJCAAnySignCustomizedEditText;
import cn.org.bjca.anysign.core.UI.BJCAAnySignTaggedImageSpan;
import cn.org.bjca.anysign.core.UI.Interface.BJCAAnySignISingleInputApi;
import cn.org.bjca.anysign.core.UI.Interface.SingleInputCallbacks;
import cn.org.bjca.anysign.core.core.bezierline.BJCAAnySignBezierLine;
import cn.org.bjca.anysign.core.core.graphics.BJCAAnySignStrokeCap;
import cn.org.bjca.anysign.core.domain.BJCAAnySignAVType;
import cn.org.bjca.anysign.core.domain.BJCASignatureBoardType;
import cn.org.bjca.anysign.core.util.NavigationBarUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * The layouts are plain View objects rather than XML, and the instance also serves as the Canvas
 * owner passed to BJCAAnySignBezierLine.drawBezier. Several fields are package-private so that the
 * helper listeners, threads and handlers constructed with this can read and write them.
 */
@SuppressLint({"ClickableViewAccessibility", "RtlHardcoded"})
public class BJCAAnySignAbsSingleInputApi extends View implements
		BJCAAnySignISingleInputApi, SingleInputCallbacks {

	/**
	 * 应用上下文
	 */
	Context context;
	/**
	 * 单页面签名的视图
	 */
	private LinearLayout singleLayout;
	/**
	 * 多字签名的视图
	 */
	private LinearLayout multiwordLayout;
	/**
	 * 实际屏幕宽度
	 */
	private int screenWidth;
	/**
	 * 实际屏幕高度
	 */
	private int screenHeight;
	/**
	 * 布局宽度
	 */
	private int viewWidth;
	/**
	 * 布局高度
	 */
	private int viewHeight;
	/**
	 * 拍照预览的视图
	 */
	Preview preview;
	/**
	 * 对预览的相机的操作类
	 */
	BaseCameraAgent cameraAgent;
	/**
	 * 预览的图像的bitmap
	 */
	Bitmap previewBitmap;
	/**
	 * 标题字体的放大比例
	 */
	private static float scaleFactor = 1.5f;
	/**
	 * 请求拍照权限的消息弹出框
	 */
	private AlertDialog.Builder permissionDialogBuilder;
	/**
	 * 请求拍照权限的弹出框
	 */
	private AlertDialog permissionDialog;
	/**
	 * 标题的宽度,仅用于多字模式
	 */
	private int titleWidth;
	/**
	 * 手写区域的高度，仅用于多字模式
	 */
	private int editHeight;
	/**
	 * 手写区域的宽度，仅用于多字模式
	 */
	private int editWidth;
	/**
	 * 输入框的高度,仅用于多字模式
	 */
	private int inputRowHeight;

	private int spareSize;
	/**
	 * 手写输入区域cmd526的视图
	 */
	BJCAAnySignCmd526TouchViewForApi doodleView;

	long startTime = 0L;
	/**
	 * 是否已录制视频
	 */
	boolean videoRecorded = false;
	/**
	 * 多字手写输入结果临时存储
	 */
	List<String> multiwordPoints = new ArrayList<String>();
	/**
	 * 显示视频的view
	 */
	AnysignVideoView videoView;
	/**
	 * 合成后多字手写签批的结果
	 */
	private List<String> mergedPoints = new ArrayList<String>();

	int faceCount = 0;

	/**
	 * 配置管理
	 */
	private BJCAAnySignConfigManager configManager;

	/**
	 * 输入框的背景提示
	 */
	TextView bgTextView;

	/**
	 * 高亮的输入框
	 */
	BJCAAnySignCustomizedEditText inputEditText;
	/**
	 * 多字手写，提示框的标题
	 */
	private TextView titleTextView;
	/**
	 * 当前签名的Activity
	 */
	private static Activity hostActivity;
	/**
	 * 确认，取消，返回按键的事件监听器
	 */
	BJCAAnySignOnConfirmListener confirmListener;
	/**
	 * 签名姓名
	 */
	CharSequence signNameText;

	String pendingText;

	// Declared volatile so that a write from one thread is seen by a read on another without any
	// locking.
	volatile boolean running = true;

	/**
	 * 签批配置信息对象
	 */
	BJCAAnySignSignatureObj signatureObj;

	/**
	 * 是否点击确认按钮
	 */
	public boolean isConfirmed = false;
	/**
	 * 签名姓名的长度
	 */
	int signNameLength = 40;

	// All three handlers are created during field initialization, before initFields runs, each
	// receiving this instance.
	Handler mainHandler = new TextInputHandler(this);

	Handler timeHandler = new RecognitionResultHandler(this);
	/**
	 * 无网络时的处理
	 */
	Handler networkErrorHandler = new ResultDialogHandler(this);
	/**
	 * 识别请求线程
	 */
	Thread strokeThread;
	/**
	 * 等待对话框
	 */
	ProgressDialog progressDialog;

	/**
	 * 预览相机已打开(CameraCallbackListener)
	 */
	boolean cameraRequested = false;

	/**
	 * 是否请求拍照功能
	 */
	final boolean isPhotoEnabled() {
		// Checking this has a side effect: when openCamera is set, the camera permission prompt
		// may be built and shown before the AV type is compared. The result is true only for
		// openCamera together with the PHOTO type.
		BJCAAnySignSignatureObj obj = signatureObj;
		if (obj != null && obj.openCamera) {
			requestCameraPermission();

			if (obj.bjcaAnySignAVType == BJCAAnySignAVType.BJCAAnySign_AVType_PHOTO) {
				return true;
			}
		}

		return false;
	}

	/**
	 * 是否对视频进行录制
	 *
	 * @return 真则开启录像
	 */
	final boolean isVideoEnabled() {
		// Mirrors isPhotoEnabled but tests for the VIDEO type, and it also triggers the permission
		// prompt whenever openCamera is set.
		if (signatureObj != null
				&& signatureObj.openCamera) {

			requestCameraPermission();

			if (signatureObj.bjcaAnySignAVType == BJCAAnySignAVType.BJCAAnySign_AVType_VIDEO)
				return true;
		}

		return false;
	}


	/**
	 * 功能：请求拍照权限
	 */
	private int requestCameraPermission() {
		// The dialog is built at most once per instance, because the builder field is non-null
		// after the first build and the second condition then fails. The returned code stays 0 on
		// every path.
		int permission_code = 0;
		// ContextCompat.checkSelfPermission()方法用于检查是否有某个权限
		if (ContextCompat.checkSelfPermission(context,
				Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
				&& permissionDialogBuilder == null) {
			permissionDialogBuilder = new AlertDialog.Builder(context);
			permissionDialogBuilder.setTitle("请打开相机权限!");// 设置标题
			permissionDialogBuilder.setNegativeButton("取消", new PermissionClickListener(this));
			permissionDialogBuilder.setPositiveButton("设置", new SettingsClickListener(this));
			permissionDialog = permissionDialogBuilder.show();
		}
		return permission_code;
	}

	/**
	 * 显示相机权限提示框
	 */
	private void showCameraPermissionDialog() {
		// Uses the same single-build guard on permissionDialogBuilder as requestCameraPermission,
		// but skips the permission check and always shows the dialog on its first call.
		if (permissionDialogBuilder == null) {
			permissionDialogBuilder = new AlertDialog.Builder(context);
			permissionDialogBuilder.setTitle("请打开相机权限!");// 设置标题
			permissionDialogBuilder.setNegativeButton("取消", new PermissionClickListener(this));
			permissionDialogBuilder.setPositiveButton("设置", new SettingsClickListener(this));
			permissionDialog = permissionDialogBuilder.show();
		}
	}

	public static void setMyActivity(Activity activity) {
		// Stored statically, so the last activity set here is the one finishAndClose finishes,
		// whichever instance calls it.
		BJCAAnySignAbsSingleInputApi.hostActivity = activity;
	}

	/**
	 * 标题高亮区间是否有效
	 */
	private static boolean isTitleSpanValid(BJCAAnySignSignatureObj obj) {
		// The offsets are inclusive at both ends and the title must be non-null. Callers check the
		// title before calling this. For the title "请签名张三" (length 5), offsets 3 and 4 pass and
		// cover the last two characters. A pair of 0 and 0 fails on the last condition, and a
		// to-offset of 5 fails on the length bound.
		return obj.titleSpanFromOffset >= 0
				&& obj.titleSpanFromOffset <= obj.titleSpanToOffset
				&& obj.titleSpanToOffset < obj.title.length()
				&& obj.titleSpanToOffset > 0;
	}

	/**
	 * 用两个字的图片更新手写区域的预览
	 */
	void setImagePreviews(BJCAAnySignTaggedImageSpan firstSpan,
			BJCAAnySignTaggedImageSpan secondSpan) {
		// Each span's drawable is cast to BitmapDrawable and scaled to the drawing area's
		// INPUT_AREA_WIDTH by INPUT_AREA_HEIGHT. A null span gives a null preview for that slot.
		doodleView.setImagePreview(firstSpan == null ? null
						: Bitmap.createScaledBitmap(((BitmapDrawable) firstSpan.getDrawable()).getBitmap(),
						doodleView.INPUT_AREA_WIDTH, doodleView.INPUT_AREA_HEIGHT, true),
				secondSpan == null ? null
						: Bitmap.createScaledBitmap(((BitmapDrawable) secondSpan.getDrawable()).getBitmap(),
						doodleView.INPUT_AREA_WIDTH, doodleView.INPUT_AREA_HEIGHT, true));
	}

	/**
	 * 获取签批的定点矩阵点阵数据
	 *
	 * @return 签批的定点矩阵图片对象
	 */
	protected final Bitmap getSignatureBitmap() {
		Bitmap originalBitmap;
		// Any Throwable from the fixed bitmap makes this return null, and resetCorners is then
		// skipped.
		try {
			originalBitmap = doodleView.getFixedBitmap();
		} catch (Throwable t) {
			return null;
		}
		// resetCorners runs before the null check, so the corners are reset even when there is no
		// bitmap to return.
		doodleView.resetCorners();
		if (originalBitmap == null)
			return null;

		// The configured output size is rewritten in place to match the source aspect ratio, so
		// later reads of single_width and single_height see the new values. For example, single
		// size 400×300 with a source of 800×200: the width is the larger side, so single_height
		// becomes 400*200/800 = 100.
		float originalPictureWidth = originalBitmap.getWidth(), originalPictureHeight = originalBitmap
				.getHeight();

		// 按原图宽高比调整输出图片的尺寸
		if (signatureObj.single_width >= signatureObj.single_height)
			signatureObj.single_height = (signatureObj.single_width
					* originalPictureHeight / originalPictureWidth);
		else
			signatureObj.single_width = (signatureObj.single_height
					* originalPictureWidth / originalPictureHeight);

		// The casts truncate, so a fractional size such as 133.3 becomes 133 pixels.
		Bitmap bjcaAnySignSignatureBitmap = Bitmap.createBitmap(
				(int) signatureObj.single_width,
				(int) signatureObj.single_height, Bitmap.Config.ARGB_8888);

		Canvas mCanvas = new Canvas(bjcaAnySignSignatureBitmap);
		// Each line of the point record is read as comma-separated fields: x, y and a third field
		// that is either a width or "-1". At least three fields per line are required, or the
		// index below fails.
		String[] pointStr = doodleView.getPointsRecordString().split("\n");
		Paint mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setColor(signatureObj.penColor);
		mPaint.setDither(true);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeWidth(1);
		mPaint.setStrokeJoin(Paint.Join.ROUND);

		BJCAAnySignBezierLine mLine = new BJCAAnySignBezierLine(context,
				BJCAAnySignStrokeCap.AAROUND, 1.0f);

		// A single BJCAAnySignBezierLine is reused across all points. Its state joins consecutive
		// points into one curve until a break clears it.
		for (int i = 0; i < pointStr.length; i++) {
			String[] str = pointStr[i].split(",");
			// A third field of "-1" marks the end of a stroke. Clearing the line stops the next
			// point from being joined to the previous stroke.
			if (str[2].equals("-1")) {
				mLine.clear();
			} else {
				float xPixal = 0, yPixal;
				// 计算坐标缩放系数
				if (originalPictureWidth >= originalPictureHeight)
					xPixal = signatureObj.single_width
							/ originalPictureWidth;
				else
					xPixal = signatureObj.single_height
							/ originalPictureHeight;
				// 换算X,Y坐标
				yPixal = xPixal;
				// One factor scales both axes, taken from the longer side of the source. For a
				// source of 800×200 and an output of 400×100, the factor is 0.5, so the point
				// (100, 50) is drawn at (50, 25).
				float x = Float.parseFloat(str[0]) * xPixal;
				float y = Float.parseFloat(str[1]) * yPixal;

				// The width is the factor times the recorded value times 2. With factor 0.5 and a
				// recorded 3, that gives 3. A result of exactly 0 is raised to 1 so the stroke
				// stays visible.
				float z = xPixal * Float.parseFloat(str[2]) * 2;
				if (z == 0) {
					z = 1.0f;
				}
				mPaint.setStrokeWidth(z);
				mLine.setTrackColor(signatureObj.penColor);
				mLine.addPoint(x, y, (long) z, z);
				mLine.drawBezier(this, mCanvas, mPaint);
			}

		}
		return bjcaAnySignSignatureBitmap;
	}

	/**
	 * 获取签名区域view
	 *
	 * @return 签批的矩阵点阵view
	 */
	@Override
	public View getDoodleView() {
		return this.doodleView;

	}

	/**
	 * 获取展示区域view
	 *
	 * @return 场景的view
	 */
	@Override
	public View getMySingleView() {
		// This depends on signatureBoardType after showSignatureDialog has resolved it. Every type
		// except multiword returns singleLayout, which is null until a single-page build has run.
		return signatureObj.signatureBoardType == BJCASignatureBoardType.BJCAAnySignMultiwordType
				? this.multiwordLayout : this.singleLayout;
	}

	/**
	 * 显示签名场景
	 */
	@Override
	public void showSignatureDialog() {
		// A camera request overrides the configured board type and forces the single-page layout,
		// because only that layout hosts the preview and video overlays. The type is written back,
		// so confirm, scaleSignature and getMySingleView follow the layout actually built.
		if (this.signatureObj.openCamera) {
			signatureObj.signatureBoardType = BJCASignatureBoardType.BJCAAnySignSinglePageType;
			buildSingleView();
		} else if (this.signatureObj.signatureBoardType == BJCASignatureBoardType.BJCAAnySignWordNumberTransformType) {

			// The word-count type resolves by name length. A name of 2 characters gets the
			// single-page board, and a name of 5 or more gets the multi-word board. signName must
			// be non-null here. A type matching none of these branches builds nothing.
			if (this.signatureObj.signName.length() < 5) {
				signatureObj.signatureBoardType = BJCASignatureBoardType.BJCAAnySignSinglePageType;
				this.buildSingleView();
			} else {
				signatureObj.signatureBoardType = BJCASignatureBoardType.BJCAAnySignMultiwordType;
				this.buildMultiwordView();
			}
		} else if (this.signatureObj.signatureBoardType == BJCASignatureBoardType.BJCAAnySignSinglePageType) {
			this.buildSingleView();
		} else if (this.signatureObj.signatureBoardType == BJCASignatureBoardType.BJCAAnySignMultiwordType) {
			this.buildMultiwordView();
		}
	}

	/**
	 * 画单页面签名视图
	 */
	@SuppressLint("ClickableViewAccessibility")
	private void buildSingleView() {
		((Activity) context).getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		// The window calls above cast context to Activity, so this view must be created with an
		// Activity context. Every size below derives from viewWidth and viewHeight as computed by
		// adjustViewDip.
		int layoutWidth = this.viewWidth;
		int umcHeight, rightLayoutWidth, titleLayoutMargin;
		int titleHeight;
		int fontSize, titleSize;

		int alterTitleHeight;
		int titleMarginTop;

		// 对小屏进行特殊适配
		if (configManager.isBelow7InchDevice()) {
			// On small devices the drawing area takes 72% of the height. For viewHeight 1000,
			// umcHeight and alterTitleHeight are both 720 and titleHeight is 117.
			umcHeight = (int) (this.viewHeight * 0.72);
			// scaleFactor is static, so this write also changes the highlight size used by any
			// later build in any instance.
			scaleFactor = 1.3f;
			titleMarginTop = configManager.getFitPxSize((int) (this.viewHeight * 0.05));
			fontSize = configManager.getFitPxSize(14);
			titleSize = configManager.getFitPxSize(20);
			rightLayoutWidth = configManager.getFitPxSize((int) (this.viewWidth * 0.04));
			titleHeight = (int) (this.viewHeight * 0.1173);
			alterTitleHeight = (int) (this.viewHeight * 0.72);

			// 若没有虚拟导航栏且开启了全面屏手势，则右边距适配为0.06*viewWidth
			if (!NavigationBarUtil.hasNavigationBar(context)
					&& Settings.Secure.getInt(context.getContentResolver(), "navigation_gesture_on", 0) != 0)
				titleLayoutMargin = configManager.getFitPxSize((int) (this.viewWidth * 0.06));
			else
				titleLayoutMargin = rightLayoutWidth;
		} else {
			// On larger devices the drawing area takes 82.03% of the height. For viewHeight 1000
			// that is 820, and titleHeight is 83. The left and right margins share one value here,
			// unlike the small-device branch.
			umcHeight = (int) (this.viewHeight * 0.8203);
			scaleFactor = 1.2f;
			titleMarginTop = configManager.getFitPxSize((int) (this.viewHeight * 0.01));
			fontSize = configManager.getFitPxSize(11);
			titleSize = configManager.getFitPxSize(16);
			titleLayoutMargin = configManager.getFitPxSize((int) (this.viewWidth * 0.02));
			titleHeight = (int) (this.viewHeight * 0.0833);
			alterTitleHeight = (int) (this.viewHeight * 0.8203);
			rightLayoutWidth = titleLayoutMargin;
		}

		// 主布局设置
		FrameLayout mainLayout = new FrameLayout(context);
		// mainLayout is a FrameLayout, so the title, drawing view and overlay container stack on
		// top of one another in the order they are added.
		FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(
				layoutWidth, this.viewHeight);
		mainLayout.setLayoutParams(p);
		// The 20 fitted pixels of bottom padding keep the children clear of the layout's lower
		// edge.
		mainLayout.setPadding(0, 0, 0, configManager.getFitPxSize(20));
		mainLayout.setBackgroundColor(Color.WHITE);

		int titleWidth;
		RelativeLayout buttonLinearLayout = new RelativeLayout(context);
		// 设置签名栏布局的属性
		buttonLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		// 签名顶部布局
		this.singleLayout = new LinearLayout(context);
		// singleLayout is the root that getMySingleView returns. It is rebuilt on every call, so
		// views from an earlier build are dropped.
		singleLayout.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		singleLayout.setOrientation(LinearLayout.VERTICAL);

		// 设置个性化标题栏
		if (null != signatureObj.title) {
			TextView title = new TextView(context);
			titleWidth = viewWidth;
			title.setPadding(0, titleMarginTop, 0, 0);
			title.setTextSize(fontSize);
			// The second setTextSize call replaces the first, so the title ends up at the fitted
			// size of 18.
			title.setTextSize(configManager.getFitPxSize(18));
			title.setLayoutParams(new ViewGroup.LayoutParams(titleWidth,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			title.setGravity(Gravity.CENTER);
			title.setTextColor(Color.parseColor("#9C9C9C"));
			SpannableString ss = new SpannableString(signatureObj.title);
			if (isTitleSpanValid(signatureObj)) {
				// The end is toOffset + 1 because the offsets are inclusive while setSpan's end is
				// exclusive. With offsets 3 and 4, the span covers characters 3 and 4.
				ss.setSpan(new RelativeSizeSpan(scaleFactor),
						signatureObj.titleSpanFromOffset,
						signatureObj.titleSpanToOffset + 1,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				ss.setSpan(
						new ForegroundColorSpan(Color
								.parseColor("#008CE6")),
						signatureObj.titleSpanFromOffset,
						signatureObj.titleSpanToOffset + 1,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				ss.setSpan(
						new StyleSpan(android.graphics.Typeface.BOLD),
						signatureObj.titleSpanFromOffset,
						signatureObj.titleSpanToOffset + 1,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			title.setText(ss);
			mainLayout.addView(title);
		}

		// 开启拍照时加入相机预览
		if (this.isPhotoEnabled()) {
			// The preview is created at the full drawing-area size, and the layout params set
			// below then resize it to the overlay box.
			preview = new Preview(context, layoutWidth, umcHeight, true, 100);
			// The runnable is posted to the preview, so it runs on the UI thread once the preview
			// is attached.
			preview.post(new PreviewPostRunnable(this));
			preview.setCameraCallback(new CameraCallbackListener(this));

			RelativeLayout.LayoutParams cameraParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);

			// A preview width of 0 means automatic placement: bottom-right, a quarter of the
			// layout width, with the height following the screen aspect. For layoutWidth 1920 on a
			// 1920×1080 screen, the box is 480 wide and 480/1.777 ≈ 270 high.
			if (signatureObj.getCameraPreviewWidth() == 0) {
				cameraParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
				cameraParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

				float screenAspect = (float) this.screenWidth / this.screenHeight;
				int pw = layoutWidth / 4;
				cameraParams.width = pw;
				cameraParams.height = (int) (cameraParams.width / (screenAspect));
				cameraParams.rightMargin = titleLayoutMargin;
			} else {
				// A non-zero configured width gives a square box at the configured X and Y
				// margins. The configured height is never read.
				cameraParams.width = signatureObj.getCameraPreviewWidth();
				cameraParams.height = signatureObj.getCameraPreviewWidth();
				cameraParams.leftMargin = signatureObj.getCameraPreview_X();
				cameraParams.topMargin = signatureObj.getCameraPreview_Y();

			}

			preview.setLayoutParams(cameraParams);

			buttonLinearLayout.addView(preview);

			if (!this.isPhotoEnabled()) {
				preview.setVisibility(View.INVISIBLE);
			}

			// Created after the preview has its final layout params and has been added, so the
			// agent works on the placed view.
			cameraAgent = new PreviewCameraAgent(this, preview);
		}

		if (this.isVideoEnabled()) {
			// The video overlay uses the same box rules as the photo preview, so the two share a
			// position when both are configured.
			videoView = new AnysignVideoView(context,
					signatureObj.VideoMsg, signatureObj.VideoTime);

			RelativeLayout videoLayout = new RelativeLayout(context);
			RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);

			// 悬浮框
			if (signatureObj.getCameraPreviewWidth() == 0) {
				videoParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
				videoParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

				float screenAspect = (float) this.screenWidth / this.screenHeight;
				int pw = layoutWidth / 4;
				videoParams.width = pw;
				videoParams.height = (int) (videoParams.width / (screenAspect));
				videoParams.rightMargin = titleLayoutMargin;
			} else {
				videoParams.width = signatureObj.getCameraPreviewWidth();
				videoParams.height = signatureObj.getCameraPreviewWidth();
				videoParams.leftMargin = signatureObj.getCameraPreview_X();
				videoParams.topMargin = signatureObj.getCameraPreview_Y();
			}

			videoLayout.setLayoutParams(videoParams);
			// The video view is attached only when AnysignVideoView supplies a view. The dialog
			// listener below is set either way.
			if (videoView.getView() != null) {
				videoLayout.addView(videoView.getView());
				buttonLinearLayout.addView(videoLayout);
			}

			videoView.setOnDialogListener(new VideoDialogListener(this, videoLayout));
		}

		// 手写签名区域
		try {
			// The catch only rethrows, so a failure here aborts the build and leaves the drawing
			// view from the previous build or from initFields in place.
			this.doodleView = new BJCAAnySignCmd526TouchViewForApi(this.context, this.configManager,
					layoutWidth, umcHeight, true, 1);
		} catch (Throwable t) {
			throw t;
		}
		this.doodleView.setPenColor(signatureObj.penColor);
		this.doodleView.setPenSize(signatureObj.penSize);
		// The drawing view goes in before buttonLinearLayout, so the camera or video overlay is
		// drawn above the handwriting and receives touches first where they overlap.
		mainLayout.addView(this.doodleView);
		mainLayout.addView(buttonLinearLayout);

		TextView confirmBtn, cancel;
		ImageButton rowBtn;

		confirmBtn = new TextView(context);
		cancel = new TextView(context);
		rowBtn = new ImageButton(context);

		RelativeLayout.LayoutParams confirmParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		confirmParams.addRule(RelativeLayout.CENTER_VERTICAL);
		confirmParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		confirmParams.setMargins(0, 0, titleLayoutMargin, 0);

		// The clear button is sized as a fraction of the view. For a 1920×1080 view, it is 35×35
		// inside a 134×108 touch container.
		RelativeLayout.LayoutParams rowBtnParams = new RelativeLayout.LayoutParams(
				(int) (this.viewWidth * 0.0187),
				(int) (this.viewHeight * 0.0333));

		rowBtnParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		RelativeLayout.LayoutParams cancelParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		cancelParams.addRule(RelativeLayout.CENTER_VERTICAL);
		cancelParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		cancelParams.setMargins(rightLayoutWidth, 0, 0, 0);

		confirmBtn.setLayoutParams(confirmParams);
		rowBtn.setLayoutParams(rowBtnParams);
		cancel.setLayoutParams(cancelParams);

		// 顶部层
		RelativeLayout topLayout = new RelativeLayout(context);
		topLayout.setLayoutParams(new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		topLayout.setBackgroundColor(Color.parseColor("#F5F5F5"));
		topLayout.addView(confirmBtn);
		topLayout.addView(cancel);

		// 设置文字颜色区分
		confirmBtn.setText("确认");
		confirmBtn.setTextColor(Color.parseColor("#008CE6"));

		cancel.setText("取消");
		cancel.setTextColor(Color.parseColor("#FF5454"));

		// 清除按钮
		rowBtn.setBackground(configManager.getRowClearBtn());
		confirmBtn.setTextSize(titleSize);
		cancel.setTextSize(titleSize);
		RelativeLayout titleRelativeLayout = new RelativeLayout(context);
		titleRelativeLayout
				.setLayoutParams(new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT));
		titleRelativeLayout.setBackgroundColor(Color.parseColor("#F5F5F5"));
		RelativeLayout imageRowLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams imageRowParams = new RelativeLayout.LayoutParams(
				(int) (this.viewWidth * 0.07),
				(int) (this.viewHeight * 0.1));
		imageRowParams.addRule(RelativeLayout.CENTER_VERTICAL);
		imageRowParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		imageRowParams.setMargins(0, 0, titleLayoutMargin, 0);
		imageRowLayout.setLayoutParams(imageRowParams);
		imageRowLayout.addView(rowBtn);
		titleRelativeLayout.addView(imageRowLayout);

		// One listener handles all four views and is given each of them, so it can tell them apart
		// by the view passed to onTouch. The container and the image button both forward to it,
		// which widens the clear button's touch area.
		SignatureTouchListener buttonListener = new SignatureTouchListener(this, confirmBtn, imageRowLayout, rowBtn,
				cancel);
		confirmBtn.setOnTouchListener(buttonListener);
		cancel.setOnTouchListener(buttonListener);
		imageRowLayout.setOnTouchListener(buttonListener);
		rowBtn.setOnTouchListener(buttonListener);

		// The column runs: top bar with confirm and cancel, then the drawing area, then a grey
		// strip that fills the rest and holds the clear button.
		singleLayout.addView(topLayout, layoutWidth, titleHeight);
		singleLayout.addView(mainLayout, layoutWidth, alterTitleHeight);
		singleLayout.addView(titleRelativeLayout, layoutWidth,
				RelativeLayout.LayoutParams.MATCH_PARENT);
	}

	/**
	 * 线程
	 */
	private Thread videoThread;

	/**
	 * 读取视频数据
	 */
	public void touchVideoData() {
		// A showing dialog or a thread that is still alive means a read is in progress, and the
		// call returns.
		if (progressDialog == null || (!progressDialog.isShowing())) {
			// A new dialog is created only when no read thread is alive. The dialog is shown
			// before the thread starts, and it cannot be cancelled by the user.
			if ((videoThread == null) || (!videoThread.isAlive())) {
				progressDialog = new ProgressDialog(context);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setMessage("请稍等。。。");
				progressDialog.setIndeterminate(false);
				progressDialog.setCancelable(false);
				progressDialog.show();
			} else {
				return;
			}
		} else {
			return;
		}

		// A new ReadFileThread replaces the reference every time. The guard above relies on
		// isAlive of the latest thread only.
		videoThread = new ReadFileThread(this);
		videoThread.start();
	}

	/**
	 * 单页面签名视图，不设置全屏和屏幕方向
	 */
	@TargetApi(16)
	private void buildSingleViewAlt() {
		// Builds the same tree as buildSingleView but leaves the window flags and orientation as
		// the host activity set them. The API-16 annotation covers View.setBackground, which is
		// used for the clear button.
		int umcHeight, rightLayoutWidth, titleLayoutMargin;
		int titleHeight;
		int titleMarginTop, titleDefaultFontSize, titleSize;

		int alterTitleHeight, layoutWidth = this.viewWidth;

		// 对小屏进行特殊适配
		if (configManager.isBelow7InchDevice()) {
			umcHeight = (int) (this.viewHeight * 0.72);
			scaleFactor = 1.3f;
			titleMarginTop = configManager.getFitPxSize((int) (this.viewHeight * 0.05));
			titleDefaultFontSize = configManager.getFitPxSize(14);
			titleSize = configManager.getFitPxSize(20);
			rightLayoutWidth = configManager.getFitPxSize((int) (this.viewWidth * 0.04));
			titleHeight = (int) (this.viewHeight * 0.1173);
			alterTitleHeight = (int) (this.viewHeight * 0.72);

			// 若没有虚拟导航栏且开启了全面屏手势，则右边距适配为0.06*viewWidth
			if (!NavigationBarUtil.hasNavigationBar(context)
					&& Settings.Secure.getInt(context.getContentResolver(), "navigation_gesture_on", 0) != 0)
				titleLayoutMargin = configManager.getFitPxSize((int) (this.viewWidth * 0.06));
			else
				titleLayoutMargin = rightLayoutWidth;
		} else {
			umcHeight = (int) (this.viewHeight * 0.8203);
			scaleFactor = 1.2f;
			titleMarginTop = configManager.getFitPxSize((int) (this.viewHeight * 0.01));
			titleDefaultFontSize = configManager.getFitPxSize(11);
			titleSize = configManager.getFitPxSize(16);
			titleLayoutMargin = configManager.getFitPxSize((int) (this.viewWidth * 0.02));
			titleHeight = (int) (this.viewHeight * 0.0833);
			alterTitleHeight = (int) (this.viewHeight * 0.8203);
			rightLayoutWidth = titleLayoutMargin;
		}

		// 主布局设置
		FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(
				layoutWidth, this.viewHeight);

		FrameLayout mainLayout = new FrameLayout(context);
		mainLayout.setLayoutParams(p);
		mainLayout.setPadding(0, 0, 0, configManager.getFitPxSize(20));
		mainLayout.setBackgroundColor(Color.WHITE);

		RelativeLayout buttonLinearLayout = new RelativeLayout(context);
		// 设置签名栏布局的属性
		buttonLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		// 签名顶部布局
		this.singleLayout = new LinearLayout(context);
		singleLayout.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		singleLayout.setOrientation(LinearLayout.VERTICAL);

		// 设置个性化标题栏
		if (null != signatureObj.title) {
			TextView title = new TextView(context);
			int titleWidth = viewWidth;
			title.setPadding(0, titleMarginTop, 0, 0);
			title.setTextSize(titleDefaultFontSize);
			// As in the full-screen build, this later call replaces the default title size set
			// just above.
			title.setTextSize(configManager.getFitPxSize(18));
			title.setLayoutParams(new ViewGroup.LayoutParams(titleWidth,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			title.setGravity(Gravity.CENTER);
			title.setTextColor(Color.parseColor("#9C9C9C"));
			SpannableString ss = new SpannableString(signatureObj.title);
			if (isTitleSpanValid(signatureObj)) {
				ss.setSpan(new RelativeSizeSpan(scaleFactor),
						signatureObj.titleSpanFromOffset,
						signatureObj.titleSpanToOffset + 1,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				ss.setSpan(
						new ForegroundColorSpan(Color
								.parseColor("#008CE6")),
						signatureObj.titleSpanFromOffset,
						signatureObj.titleSpanToOffset + 1,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				ss.setSpan(
						new StyleSpan(android.graphics.Typeface.BOLD),
						signatureObj.titleSpanFromOffset,
						signatureObj.titleSpanToOffset + 1,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			title.setText(ss);
			mainLayout.addView(title);
		}

		// 开启拍照时加入相机预览
		if (this.isPhotoEnabled()) {
			// Creating the preview also depends on isPhotoEnabled, which may show the camera
			// permission dialog again.
			preview = new Preview(context, layoutWidth, umcHeight, true, 100);
			preview.post(new PreviewPostRunnable(this));
			preview.setCameraCallback(new CameraCallbackListener(this));

			RelativeLayout.LayoutParams cameraParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);

			if (signatureObj.getCameraPreviewWidth() == 0) {
				cameraParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
				cameraParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

				float screenAspect = (float) this.screenWidth / this.screenHeight;
				int pw = layoutWidth / 4;
				cameraParams.width = pw;
				cameraParams.height = (int) (cameraParams.width / (screenAspect));
				cameraParams.rightMargin = titleLayoutMargin;
			} else {
				cameraParams.width = signatureObj.getCameraPreviewWidth();
				cameraParams.height = signatureObj.getCameraPreviewWidth();
				cameraParams.leftMargin = signatureObj.getCameraPreview_X();
				cameraParams.topMargin = signatureObj.getCameraPreview_Y();
			}

			preview.setLayoutParams(cameraParams);

			buttonLinearLayout.addView(preview);

			if (!this.isPhotoEnabled()) {
				preview.setVisibility(View.INVISIBLE);
			}

			cameraAgent = new PreviewCameraAgent(this, preview);
		}

		if (this.isVideoEnabled()) {
			videoView = new AnysignVideoView(context,
					signatureObj.VideoMsg, signatureObj.VideoTime);

			RelativeLayout videoLayout = new RelativeLayout(context);
			RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);

			// 悬浮框
			if (signatureObj.getCameraPreviewWidth() == 0) {
				videoParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
				videoParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

				float screenAspect = (float) this.screenWidth / this.screenHeight;
				int pw = layoutWidth / 4;
				videoParams.width = pw;
				videoParams.height = (int) (videoParams.width / (screenAspect));
				videoParams.rightMargin = titleLayoutMargin;
			} else {
				videoParams.width = signatureObj.getCameraPreviewWidth();
				videoParams.height = signatureObj.getCameraPreviewWidth();
				videoParams.leftMargin = signatureObj.getCameraPreview_X();
				videoParams.topMargin = signatureObj.getCameraPreview_Y();
			}

			videoLayout.setLayoutParams(videoParams);
			if (videoView.getView() != null) {
				videoLayout.addView(videoView.getView());
				buttonLinearLayout.addView(videoLayout);
			}

			videoView.setOnDialogListener(new VideoDialogListener(this, videoLayout));
		}

		// 手写签名区域
		try {
			// A construction failure is rethrown unchanged, leaving any previously created drawing
			// view in the field.
			this.doodleView = new BJCAAnySignCmd526TouchViewForApi(this.context,
					this.configManager, layoutWidth, umcHeight, true, 1);
		} catch (Throwable tr) {
			throw tr;
		}

		this.doodleView.setPenColor(signatureObj.penColor);
		this.doodleView.setPenSize(signatureObj.penSize);
		mainLayout.addView(this.doodleView);
		mainLayout.addView(buttonLinearLayout);

		RelativeLayout.LayoutParams confirmParams, rowBtnParams, cancelParams;

		TextView confirmBtn, cancel;
		ImageButton rowBtn;

		confirmBtn = new TextView(context);
		cancel = new TextView(context);
		rowBtn = new ImageButton(context);

		confirmParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		confirmParams.addRule(RelativeLayout.CENTER_VERTICAL);
		confirmParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		confirmParams.setMargins(0, 0, titleLayoutMargin, 0);

		rowBtnParams = new RelativeLayout.LayoutParams(
				(int) (this.viewWidth * 0.0187),
				(int) (this.viewHeight * 0.0333));
		rowBtnParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		cancelParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		cancelParams.addRule(RelativeLayout.CENTER_VERTICAL);
		cancelParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		cancelParams.setMargins(rightLayoutWidth, 0, 0, 0);

		confirmBtn.setLayoutParams(confirmParams);
		rowBtn.setLayoutParams(rowBtnParams);
		cancel.setLayoutParams(cancelParams);

		// 顶部层
		RelativeLayout topLayout = new RelativeLayout(context);
		topLayout.setLayoutParams(new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		topLayout.setBackgroundColor(Color.parseColor("#F5F5F5"));
		topLayout.addView(confirmBtn);
		topLayout.addView(cancel);

		// 设置文字以及颜色
		confirmBtn.setText("确认");
		confirmBtn.setTextColor(Color.parseColor("#008CE6"));

		cancel.setText("取消");
		cancel.setTextColor(Color.parseColor("#FF5454"));

		// 清除按钮
		rowBtn.setBackground(configManager.getRowClearBtn());
		confirmBtn.setTextSize(titleSize);
		cancel.setTextSize(titleSize);

		RelativeLayout titleRelativeLayout = new RelativeLayout(context);
		titleRelativeLayout
				.setLayoutParams(new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
		titleRelativeLayout.setBackgroundColor(Color.parseColor("#F5F5F5"));

		// 清除按钮所在布局
		RelativeLayout imageRowLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams imageRowParams = new RelativeLayout.LayoutParams(
				(int) (this.viewWidth * 0.07),
				(int) (this.viewHeight * 0.1));
		imageRowParams.addRule(RelativeLayout.CENTER_VERTICAL);
		imageRowParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		imageRowParams.setMargins(0, 0, titleLayoutMargin, 0);
		imageRowLayout.setLayoutParams(imageRowParams);
		imageRowLayout.addView(rowBtn);
		titleRelativeLayout.addView(imageRowLayout);

		// The same shared touch listener is used as in buildSingleView, so both single-page builds
		// react the same way.
		SignatureTouchListener buttonListener = new SignatureTouchListener(this, confirmBtn, imageRowLayout, rowBtn,
				cancel);
		confirmBtn.setOnTouchListener(buttonListener);
		cancel.setOnTouchListener(buttonListener);
		imageRowLayout.setOnTouchListener(buttonListener);
		rowBtn.setOnTouchListener(buttonListener);

		singleLayout.addView(topLayout, layoutWidth, titleHeight);
		singleLayout.addView(mainLayout, layoutWidth, alterTitleHeight);
		singleLayout.addView(titleRelativeLayout, layoutWidth,
				RelativeLayout.LayoutParams.MATCH_PARENT);
	}

	/**
	 * 画多字签名视图
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("ClickableViewAccessibility")
	private void buildMultiwordView() {
		((Activity) context).getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		((Activity) context)
				.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// Any non-positive title size is normalized to -1. titleTextView is still given a fixed
		// size of 17 further down.
		if (signatureObj.titleSize <= 0) {
			signatureObj.titleSize = -1;
		}
		int umcWidth, fontSize, titleHeight, doodleHeight, removeButtonHeight, titleMarginTop, titleSize, inputRowWidth, multiwordMargin;
		float boundaryTextSize;

		// 对小屏进行特殊适配
		if (configManager.isBelow7InchDevice()) {
			// The drawing height uses the screen height from configManager rather than viewHeight.
			// On a 2000-pixel-high small device, doodleHeight and umcWidth are both 1067.
			scaleFactor = 1.5f;
			titleSize = configManager.getFitPxSize(17);
			umcWidth = (int) (configManager.getScreenHeightPixals() * 0.5337);
			inputRowWidth = (int) (configManager.getScreenWidthPixals() * 0.84);
			removeButtonHeight = (int) (this.viewHeight * 0.08);
			doodleHeight = (int) (configManager.getScreenHeightPixals() * 0.5337);
			multiwordMargin = configManager.getFitPxSize((int) (this.viewWidth * 0.02));
			titleMarginTop = (int) (this.viewHeight * 0.02);
			boundaryTextSize = configManager.getFitPxSize(80);
			fontSize = configManager.getFitPxSize(14);
		} else {
			scaleFactor = 1.2f;
			titleSize = configManager.getFitPxSize(16);
			// On larger devices, 65% of the screen height is used. For a 2000-pixel screen that is
			// 1300, and the input row spans 87.57% of the screen width.
			umcWidth = (int) (configManager.getScreenHeightPixals() * 0.65);
			inputRowWidth = (int) (configManager.getScreenWidthPixals() * 0.8757);
			removeButtonHeight = (int) (this.viewHeight * 0.065);
			doodleHeight = (int) (configManager.getScreenHeightPixals() * 0.65);
			multiwordMargin = configManager.getFitPxSize((int) (this.viewWidth * 0.02));
			titleMarginTop = (int) (this.viewHeight * 0.02);
			boundaryTextSize = configManager.getFitPxSize(100);
			fontSize = configManager.getFitPxSize(11);
		}

		// 多字的大的布局，纵向
		multiwordLayout = new LinearLayout(context);
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		multiwordLayout.setLayoutParams(p);
		multiwordLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		multiwordLayout.setOrientation(LinearLayout.VERTICAL);
		multiwordLayout.setBackgroundColor(Color.WHITE);

		// 手写区和背景提示
		FrameLayout frameLayout = new FrameLayout(context);
		// The frame's height is editHeight from adjustViewDip (60% of the screen height), while
		// its child background uses doodleHeight, so the two can differ.
		FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(
				viewWidth, editHeight);
		frameLayoutParams.topMargin = 15;
		frameLayout.setPadding(15, 0, 15, 0);
		frameLayout.setLayoutParams(frameLayoutParams);

		RelativeLayout signatureLayout = new RelativeLayout(context);
		signatureLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		signatureLayout.setGravity(Gravity.RIGHT);
		// 用于获取焦点的占位输入框
		EditText editText = new EditText(context);
		// This 1×1 input takes focus when the board is built, so inputEditText does not start as
		// the focused field.
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.setLayoutParams(new LinearLayout.LayoutParams(1, 1));
		editText.setInputType(InputType.TYPE_NULL);
		editText.requestFocus();// 获取焦点

		// 无缝输入背景
		RelativeLayout bgRelativeLayout = new RelativeLayout(context);
		bgRelativeLayout.setLayoutParams(new ViewGroup.LayoutParams(editWidth,
				doodleHeight));
		// The background and the hint text sit beneath the drawing view in the same frame, so the
		// strokes appear drawn over them.
		bgRelativeLayout.setBackgroundDrawable(configManager
				.getSuperSignAcrossMiBackground());

		// 背景提示文字
		bgTextView = new TextView(context);
		bgTextView.setLayoutParams(new ViewGroup.LayoutParams(editWidth,
				editHeight));
		bgTextView.setTextSize(boundaryTextSize);
		bgTextView.setGravity(Gravity.CENTER);
		bgTextView.setTextColor(Color.parseColor("#5b7b7e80"));

		// 手写区域
		try {
			// On failure, the stack trace is printed and doodleView keeps whatever instance it
			// already held (at least the one from initFields). The pen setup below then applies to
			// that instance.
			this.doodleView = new BJCAAnySignCmd526TouchViewForApi(this.context,
					this.configManager, viewWidth, umcWidth, true, 3);
		} catch (Throwable tr) {
			tr.printStackTrace();
		}

		this.doodleView.setPenColor(signatureObj.penColor);
		this.doodleView.setPenSize(signatureObj.penSize);
		// The hint TextView is always created and filled, and is attached only when isShowBgText
		// is set. refreshPreviewText can update it either way.
		if (signatureObj.isShowBgText) {
			bgRelativeLayout.addView(bgTextView);
		}
		signatureLayout.addView(bgRelativeLayout);
		frameLayout.addView(signatureLayout);
		frameLayout.addView(doodleView);

		// 输入框与删除按钮区域
		RelativeLayout removeSignatureLayout = new RelativeLayout(context);
		removeSignatureLayout
				.setLayoutParams(new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						(int) (configManager.getScreenHeightPixals() * 0.15)));

		// 删除按钮
		ImageButton removeSignatureImageButton = new ImageButton(context);
		RelativeLayout.LayoutParams fullLayoutParams = new RelativeLayout.LayoutParams(
				(int) (configManager.getScreenWidthPixals() * 0.16), -1);
		fullLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		fullLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		removeSignatureImageButton.setLayoutParams(fullLayoutParams);
		if (configManager.isBelow7InchDevice()) {
			removeSignatureImageButton.setBackgroundDrawable(configManager
					.getSuperSignDeleteSigned());
		} else {
			removeSignatureImageButton.setBackgroundDrawable(configManager
					.getSuperSignDeleteSquareSigned());
		}

		// 输入框
		inputEditText = new BJCAAnySignCustomizedEditText(context);
		// A text input type is kept so the field shows a cursor and selection. The system keyboard
		// is suppressed separately just below.
		inputEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		// 设置底色白色
		inputEditText.setBackgroundColor(Color.WHITE);
		// 然后再关闭系统键盘
		if (android.os.Build.VERSION.SDK_INT < 14) {
			// Before API 14, the keyboard is suppressed by dropping the input type altogether.
			inputEditText.setInputType(InputType.TYPE_NULL);
		} else {
			try {
				// On other levels, setShowSoftInputOnFocus(false) is called by reflection. Any
				// failure is only printed, and the field keeps its input type.
				Method method = EditText.class.getMethod(
						"setShowSoftInputOnFocus", boolean.class);
				method.setAccessible(true);
				method.invoke(inputEditText, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// 关闭横向滚动
		inputEditText.setHorizontallyScrolling(false);
		// 关闭长按粘贴功能
		inputEditText.setLongClickable(false);
		// 垂直居中
		inputEditText.setGravity(Gravity.CENTER_VERTICAL);
		// Text changes and clicks on the field go to the helper listeners, which receive this
		// instance and can update the preview and the drawing area.
		inputEditText.setMyTextChangeListener(new TextChangedListener(this));
		inputEditText.setOnClickListener(new ClearDrawingClickListener(this));

		// Without the delete button, the input field spans the full row (-1 is MATCH_PARENT). With
		// it, the field gets 84% or 87.57% of the screen width and the button gets 16%.
		if (signatureObj.isShowDeleteBtn) {
			inputEditText.setLayoutParams(new ViewGroup.LayoutParams(inputRowWidth,
					this.inputRowHeight));
			removeSignatureLayout.addView(inputEditText);
			removeSignatureLayout.addView(removeSignatureImageButton);
		} else {
			inputEditText.setLayoutParams(new ViewGroup.LayoutParams(-1, this.inputRowHeight));
			removeSignatureLayout.addView(inputEditText);
		}

		// 隐藏键盘
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The field has just been created here and has not been added to a window yet.
		imm.hideSoftInputFromWindow(inputEditText.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);

		// 标题
		titleTextView = new TextView(context);
		// titleWidth is 90% of the display width, set in adjustViewDip.
		titleTextView.setLayoutParams(new ViewGroup.LayoutParams(titleWidth,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		titleTextView.setGravity(Gravity.CENTER);
		titleTextView.setPadding(0, titleMarginTop, 0, titleMarginTop);
		titleTextView.setTextSize(17.0f);
		titleTextView.setTextColor(signatureObj.titleColor);
		// 设置字符超过长度显示为...
		titleTextView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
		if (null != signatureObj.title) {
			SpannableString ss = new SpannableString(signatureObj.title);
			if (isTitleSpanValid(signatureObj)) {
				ss.setSpan(new RelativeSizeSpan(scaleFactor),
						signatureObj.titleSpanFromOffset,
						signatureObj.titleSpanToOffset + 1,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				ss.setSpan(
						new ForegroundColorSpan(Color.parseColor("#008CE6")),
						signatureObj.titleSpanFromOffset,
						signatureObj.titleSpanToOffset + 1,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),
						signatureObj.titleSpanFromOffset,
						signatureObj.titleSpanToOffset + 1,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			titleTextView.setText(ss);
		}

		// signName must be non-empty, because the first character is taken for the hint. The
		// word-count path guarantees at least 5 characters. A direct multi-word type does not
		// check.
		this.signNameText = signatureObj.signName;
		signNameLength = signNameText.length();
		bgTextView.setText(signNameText.subSequence(0, 1));
		// The time-up listener is registered on whatever drawing view is current, so it must run
		// after the drawing view is created above.
		this.doodleView
				.setOnInputTimeUpListener(new InputTimeUpListener(this));

		// 手写栏布局
		LinearLayout writeSignLayout = new LinearLayout(context);
		writeSignLayout.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		writeSignLayout.setOrientation(LinearLayout.HORIZONTAL);
		writeSignLayout.setGravity(Gravity.CENTER_VERTICAL);

		// 分割线
		View line = new View(context);
		// The divider is 1 pixel high and spans the row.
		line.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
		line.setBackgroundColor(Color.parseColor("#d4d4d4"));

		// 手写签名字段
		TextView writeSignature = new TextView(context);
		writeSignature.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		writeSignature.setText("手写签名");
		writeSignature.setGravity(Gravity.CENTER_VERTICAL);
		writeSignature.setTextSize(fontSize);
		writeSignature.setTextColor(Color.parseColor("#666666"));
		writeSignature
				.setPadding(configManager.getFitPxSize(10), 0, configManager.getFitPxSize(10), 0);
		Drawable drawable = configManager.getSuperSignPen();
		drawable.setBounds(0, 0, 44, 44);
		writeSignature.setCompoundDrawables(drawable, null, null, null);
		// 设置图片和文字之间的间隔
		writeSignature.setCompoundDrawablePadding(10);

		writeSignLayout.addView(line);

		Button confirmBtn, cancel;
		confirmBtn = new Button(context);
		cancel = new Button(context);
		RelativeLayout.LayoutParams confirmParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		confirmParams.addRule(RelativeLayout.CENTER_VERTICAL);
		confirmParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		confirmParams.setMargins(0, 0, multiwordMargin, 0);
		RelativeLayout.LayoutParams cancelParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		cancelParams.addRule(RelativeLayout.CENTER_VERTICAL);
		cancelParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		cancelParams.setMargins(multiwordMargin, 0, 0, 0);

		confirmBtn.setLayoutParams(confirmParams);
		cancel.setLayoutParams(cancelParams);

		// 设置文字以及颜色
		confirmBtn.setText("确认");
		confirmBtn.setTextColor(Color.parseColor("#008CE6"));
		confirmBtn.setTextSize(titleSize);
		confirmBtn.setBackgroundColor(Color.TRANSPARENT);

		cancel.setText("取消");
		cancel.setTextColor(Color.parseColor("#FF5454"));
		cancel.setTextSize(titleSize);
		cancel.setBackgroundColor(Color.TRANSPARENT);

		// 顶部层
		RelativeLayout topRelativeLayout = new RelativeLayout(
				context);
		topRelativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		topRelativeLayout.setBackgroundColor(Color.parseColor("#F5F5F5"));
		topRelativeLayout.addView(cancel);
		topRelativeLayout.addView(confirmBtn);

		// 底部填充布局
		RelativeLayout relativeLayout = new RelativeLayout(context);
		relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		relativeLayout.setBackgroundColor(Color.parseColor("#F5F5F5"));

		// 依次添加各布局
		multiwordLayout.addView(topRelativeLayout, viewWidth, removeButtonHeight);
		// The column runs: top bar, title, divider row, input row, 1×1 focus holder, drawing
		// frame, and a grey strip that fills the remaining height.
		multiwordLayout
				.addView(titleTextView, ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
		multiwordLayout
				.addView(writeSignLayout, ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
		multiwordLayout.addView(removeSignatureLayout, viewWidth, this.inputRowHeight);
		multiwordLayout.addView(editText);// 获取光标
		multiwordLayout.addView(frameLayout, viewWidth, doodleHeight);
		multiwordLayout
				.addView(relativeLayout, viewWidth, ViewGroup.LayoutParams.MATCH_PARENT);

		// One listener serves confirm, cancel and delete, and is given all three views so it can
		// tell which one was touched.
		ButtonTouchListener buttonListener = new ButtonTouchListener(this, confirmBtn, cancel,
				removeSignatureImageButton);

		confirmBtn.setOnTouchListener(buttonListener);
		cancel.setOnTouchListener(buttonListener);
		removeSignatureImageButton.setOnTouchListener(buttonListener);

	}

	/**
	 * 销毁接口
	 */
	@Override
	public void destroy() {

	}

	/**
	 * 结束签名界面并释放资源
	 */
	final void finishAndClose()
	{
		// The drawing view is released first, then the host activity is finished and the static
		// reference is cleared, so a repeat call does not finish it again. The permission dialog
		// is closed last.
		this.finalizeAPI();
		if (BJCAAnySignAbsSingleInputApi.hostActivity != null) {
			BJCAAnySignAbsSingleInputApi.hostActivity.finish();
			BJCAAnySignAbsSingleInputApi.hostActivity = null;
		}
		// dissDialog does nothing when the permission dialog was never shown.
		this.dissDialog();
	}

	/**
	 * 多字手写签名视图，不设置全屏和屏幕方向
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("ClickableViewAccessibility")
	private void buildMultiwordViewAlt() {
		// Builds the same multi-word tree as buildMultiwordView without changing the window flags
		// or forcing portrait orientation.
		if (signatureObj.titleSize <= 0) {
			signatureObj.titleSize = -1;
		}
		int titleSize, fontSize, removeButtonHeight, doodleHeight, multiwordMargin, titleMarginTop, inputRowWidth, umcWidth;
		float boundaryTextSize;

		// 对小屏进行特殊适配
		if (configManager.isBelow7InchDevice()) {
			scaleFactor = 1.5f;
			titleSize = configManager.getFitPxSize(17);
			umcWidth = (int) (configManager.getScreenHeightPixals() * 0.5337);
			inputRowWidth = (int) (configManager.getScreenWidthPixals() * 0.84);
			removeButtonHeight = (int) (this.viewHeight * 0.08);
			doodleHeight = (int) (configManager.getScreenHeightPixals() * 0.5337);
			multiwordMargin = configManager.getFitPxSize((int) (this.viewWidth * 0.02));
			titleMarginTop = (int) (this.viewHeight * 0.02);
			boundaryTextSize = configManager.getFitPxSize(80);
			fontSize = configManager.getFitPxSize(14);
		} else {
			scaleFactor = 1.2f;
			titleSize = configManager.getFitPxSize(16);
			umcWidth = (int) (configManager.getScreenHeightPixals() * 0.65);
			inputRowWidth = (int) (configManager.getScreenWidthPixals() * 0.8757);
			removeButtonHeight = (int) (this.viewHeight * 0.065);
			doodleHeight = (int) (configManager.getScreenHeightPixals() * 0.65);
			multiwordMargin = configManager.getFitPxSize((int) (this.viewWidth * 0.02));
			titleMarginTop = (int) (this.viewHeight * 0.02);
			boundaryTextSize = configManager.getFitPxSize(100);
			fontSize = configManager.getFitPxSize(11);
		}

		multiwordLayout = new LinearLayout(context);
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		multiwordLayout.setLayoutParams(p);
		multiwordLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		multiwordLayout.setOrientation(LinearLayout.VERTICAL);
		multiwordLayout.setBackgroundColor(Color.WHITE);

		FrameLayout frameLayout = new FrameLayout(context);
		FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(
				viewWidth, editHeight);
		frameLayoutParams.topMargin = 15;
		frameLayout.setPadding(15, 0, 15, 0);
		frameLayout.setLayoutParams(frameLayoutParams);

		RelativeLayout signatureLayout = new RelativeLayout(context);
		signatureLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		signatureLayout.setGravity(Gravity.RIGHT);

		EditText editText = new EditText(context);
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.setLayoutParams(new LinearLayout.LayoutParams(1, 1));
		editText.setInputType(InputType.TYPE_NULL);
		editText.requestFocus();

		RelativeLayout bgRelativeLayout = new RelativeLayout(context);
		bgRelativeLayout.setLayoutParams(new ViewGroup.LayoutParams(editWidth,
				doodleHeight));
		bgRelativeLayout.setBackgroundDrawable(configManager
				.getSuperSignAcrossMiBackground());

		bgTextView = new TextView(context);
		bgTextView.setLayoutParams(new ViewGroup.LayoutParams(editWidth,
				editHeight));
		bgTextView.setTextSize(boundaryTextSize);
		bgTextView.setGravity(Gravity.CENTER);
		bgTextView.setTextColor(Color.parseColor("#5b7b7e80"));

		try {
			// As in the full-screen build, a failure is only printed and the existing drawing view
			// is reused.
			this.doodleView = new BJCAAnySignCmd526TouchViewForApi(this.context,
					this.configManager, viewWidth, umcWidth, true, 3);
		} catch (Throwable tr) {
			tr.printStackTrace();
		}

		this.doodleView.setPenColor(signatureObj.penColor);
		this.doodleView.setPenSize(signatureObj.penSize);
		if (signatureObj.isShowBgText) {
			bgRelativeLayout.addView(bgTextView);
		}

		signatureLayout.addView(bgRelativeLayout);

		frameLayout.addView(signatureLayout);

		frameLayout.addView(doodleView);

		RelativeLayout removeSignatureLayout = new RelativeLayout(
				context);
		removeSignatureLayout
				.setLayoutParams(new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						(int) (configManager.getScreenHeightPixals() * 0.15)));

		ImageButton removeSignatureImageButton = new ImageButton(
				context);
		RelativeLayout.LayoutParams fullLayoutParams = new RelativeLayout.LayoutParams(
				(int) (configManager.getScreenWidthPixals() * 0.16),
				RelativeLayout.LayoutParams.MATCH_PARENT);
		fullLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		fullLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		removeSignatureImageButton.setLayoutParams(fullLayoutParams);
		if (configManager.isBelow7InchDevice()) {
			removeSignatureImageButton.setBackgroundDrawable(configManager
					.getSuperSignDeleteSigned());
		} else {
			removeSignatureImageButton.setBackgroundDrawable(configManager
					.getSuperSignDeleteSquareSigned());
		}

		// 输入框
		inputEditText = new BJCAAnySignCustomizedEditText(context);
		inputEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		// 设置底色白色
		inputEditText.setBackgroundColor(Color.WHITE);
		// 然后再关闭系统键盘
		if (android.os.Build.VERSION.SDK_INT < 14) {
			inputEditText.setInputType(InputType.TYPE_NULL);
		} else {
			try {
				Method method = EditText.class.getMethod(
						"setShowSoftInputOnFocus", boolean.class);
				method.setAccessible(true);
				method.invoke(inputEditText, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// 关闭横向滚动
		inputEditText.setHorizontallyScrolling(false);
		// 关闭长按粘贴功能
		inputEditText.setLongClickable(false);
		inputEditText.setGravity(Gravity.CENTER_VERTICAL);
		inputEditText.setMyTextChangeListener(new TextChangedListener(this));
		inputEditText.setOnClickListener(new ClearDrawingClickListener(this));

		if (this.signatureObj.isShowDeleteBtn) {
			inputEditText.setLayoutParams(new ViewGroup.LayoutParams(inputRowWidth,
					this.inputRowHeight));
			removeSignatureLayout.addView(inputEditText);
			removeSignatureLayout.addView(removeSignatureImageButton);
		} else {
			inputEditText.setLayoutParams(new ViewGroup.LayoutParams(-1, this.inputRowHeight));
			removeSignatureLayout.addView(inputEditText);
		}

		// 隐藏键盘
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(inputEditText.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);

		// 标题TextView操作
		titleTextView = new TextView(context);
		titleTextView.setLayoutParams(new ViewGroup.LayoutParams(titleWidth,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		titleTextView.setGravity(Gravity.CENTER);
		titleTextView.setPadding(0, titleMarginTop, 0, titleMarginTop);
		titleTextView.setTextSize(17.0f);
		titleTextView.setTextColor(signatureObj.titleColor);
		// 设置字符超过长度显示为...
		titleTextView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
		if (null != signatureObj.title) {
			SpannableString ss = new SpannableString(signatureObj.title);
			if (isTitleSpanValid(signatureObj)) {
				ss.setSpan(new RelativeSizeSpan(scaleFactor),
						signatureObj.titleSpanFromOffset,
						signatureObj.titleSpanToOffset + 1,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				ss.setSpan(
						new ForegroundColorSpan(Color.parseColor("#008CE6")),
						signatureObj.titleSpanFromOffset,
						signatureObj.titleSpanToOffset + 1,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),
						signatureObj.titleSpanFromOffset,
						signatureObj.titleSpanToOffset + 1,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			titleTextView.setText(ss);
		}

		// 需要加载签名名
		this.signNameText = signatureObj.signName;
		// The same non-empty signName precondition applies as in buildMultiwordView.
		signNameLength = signNameText.length();
		bgTextView.setText(signNameText.subSequence(0, 1));
		this.doodleView
				.setOnInputTimeUpListener(new InputTimeUpListener(this));

		LinearLayout writeSignLayout = new LinearLayout(context);
		writeSignLayout.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		writeSignLayout.setOrientation(LinearLayout.HORIZONTAL);
		writeSignLayout.setGravity(Gravity.CENTER_VERTICAL);

		View line = new View(context);
		line.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
		line.setBackgroundColor(Color.parseColor("#d4d4d4"));

		TextView writeSignature = new TextView(context);
		writeSignature.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		writeSignature.setText("手写签名");
		writeSignature.setGravity(Gravity.CENTER_VERTICAL);
		writeSignature.setTextSize(fontSize);
		writeSignature.setTextColor(Color.parseColor("#666666"));
		writeSignature
				.setPadding(configManager.getFitPxSize(10), 0, configManager.getFitPxSize(10), 0);
		Drawable drawable = configManager.getSuperSignPen();
		drawable.setBounds(0, 0, 44, 44);
		writeSignature.setCompoundDrawables(drawable, null, null, null);
		// 设置图片和文字之间的间隔
		writeSignature.setCompoundDrawablePadding(10);

		writeSignLayout.addView(line);

		Button confirmBtn, cancel;
		confirmBtn = new Button(context);
		cancel = new Button(context);
		RelativeLayout.LayoutParams confirmParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		confirmParams.addRule(RelativeLayout.CENTER_VERTICAL);
		confirmParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		confirmParams.setMargins(0, 0, multiwordMargin, 0);
		RelativeLayout.LayoutParams cancelParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		cancelParams.addRule(RelativeLayout.CENTER_VERTICAL);
		cancelParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		cancelParams.setMargins(multiwordMargin, 0, 0, 0);

		confirmBtn.setLayoutParams(confirmParams);
		cancel.setLayoutParams(cancelParams);

		// 设置文字以及颜色
		confirmBtn.setText("确认");
		confirmBtn.setTextColor(Color.parseColor("#008CE6"));
		confirmBtn.setTextSize(titleSize);
		confirmBtn.setBackgroundColor(Color.TRANSPARENT);

		cancel.setText("取消");
		cancel.setTextColor(Color.parseColor("#FF5454"));
		cancel.setTextSize(titleSize);
		cancel.setBackgroundColor(Color.TRANSPARENT);

		// 顶部层
		RelativeLayout centralRelativeLayout = new RelativeLayout(context);
		centralRelativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		centralRelativeLayout.setBackgroundColor(Color.parseColor("#F5F5F5"));
		centralRelativeLayout.addView(cancel);
		centralRelativeLayout.addView(confirmBtn);

		RelativeLayout relativeLayout = new RelativeLayout(context);
		relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		relativeLayout.setBackgroundColor(Color.parseColor("#F5F5F5"));

		// 依次添加各布局
		multiwordLayout.addView(centralRelativeLayout, viewWidth, removeButtonHeight);
		// The children are stacked in the same order as in buildMultiwordView.
		multiwordLayout
				.addView(titleTextView, ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
		multiwordLayout
				.addView(writeSignLayout, ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
		multiwordLayout.addView(removeSignatureLayout, viewWidth, this.inputRowHeight);
		multiwordLayout.addView(editText);// 获取光标
		multiwordLayout.addView(frameLayout, viewWidth, doodleHeight);
		multiwordLayout
				.addView(relativeLayout, viewWidth, ViewGroup.LayoutParams.MATCH_PARENT);

		ButtonTouchListener buttonListener = new ButtonTouchListener(this, confirmBtn, cancel,
				removeSignatureImageButton);

		confirmBtn.setOnTouchListener(buttonListener);
		cancel.setOnTouchListener(buttonListener);
		removeSignatureImageButton.setOnTouchListener(buttonListener);

	}

	/**
	 * 旋转图片
	 *
	 * @param angle 旋转角度
	 * @param bitmap 原图
	 */
	public Bitmap rotaingImageView(int angle, Bitmap bitmap) {

		// Rotates about the origin, and createBitmap then re-fits the result. A 90-degree turn of
		// a 200×100 bitmap gives 100×200.
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);

		// The copy is mutable and in RGB_565, so any transparency in the source becomes opaque.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true).copy(Bitmap.Config.RGB_565,
				true);
	}

	/**
	 * 未获得相机权限时重新显示权限提示框
	 */
	public void showDialog() {
		// This only re-shows a dialog built earlier. If requestCameraPermission never built one,
		// nothing appears.
		if (ContextCompat.checkSelfPermission(context,
				Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			if (permissionDialog != null && !permissionDialog.isShowing()) {
				permissionDialog.show();
			}
		}
	}

	/**
	 * 关闭相机权限提示框
	 */
	public void dissDialog() {
		// Safe to call repeatedly: it acts only on a dialog that exists and is showing.
		if (permissionDialog != null && permissionDialog.isShowing()) {
			permissionDialog.dismiss();
		}
	}

	/**
	 * 构造器
	 */
	@SuppressWarnings("deprecation")
	public BJCAAnySignAbsSingleInputApi(Context context, Object signatureObj) {
		// The second argument is typed Object, and initFields accepts it only when it is a
		// BJCAAnySignSignatureObj.
		super(context);
		this.initFields(context, signatureObj);
	}

	/**
	 * 初始化相关域对象
	 */
	@SuppressWarnings("deprecation")
	private void initFields(Context context, Object signatureObj) {
		// The Activity-only calls in the build methods reuse this context, so it must be an
		// Activity for those builds.
		this.context = context;

		// 只接受BJCAAnySignSignatureObj类型的签名配置
		if (signatureObj instanceof BJCAAnySignSignatureObj) {
			// For any other type the field stays null, and the pen setup at the end of this method
			// reads it, so callers must pass the expected type.
			this.signatureObj = ((BJCAAnySignSignatureObj) signatureObj);
		}

		// 创建底层管理类
		configManager = BJCAAnySignConfigManager.getInstance(context);
		// configManager must be set before adjustViewDip, which reads screen sizes and the
		// device-size check from it.
		configManager.checkNeedReConfig();

		// 调整控件高度
		this.adjustViewDip();

		try {
			// This first drawing view is full-screen sized. The build methods replace it with one
			// sized to the chosen layout.
			this.doodleView = new BJCAAnySignCmd526TouchViewForApi(
					this.context, configManager,
					configManager.getScreenWidthPixals(),
					configManager.getScreenHeightPixals(), true, 1);
		} catch (Throwable tr) {
			tr.printStackTrace();
		}

		this.doodleView.setPenColor(this.signatureObj.penColor);
		this.doodleView.setPenSize(this.signatureObj.penSize);
	}

	/**
	 * 生成签名图片：多字模式下按顺序横向拼接各字的图片，否则按配置尺寸重绘笔迹
	 */
	public Bitmap scaleSignature(float rate) {
		Bitmap bjcaAnySignSignatureBitmap;
		// In multi-word mode, the result is built from the word images held as spans in the input
		// field, not from strokes.
		if (signatureObj.signatureBoardType == BJCASignatureBoardType.BJCAAnySignMultiwordType) {
			Editable editable = inputEditText.getEditableText();
			BJCAAnySignTaggedImageSpan[] spans = editable.getSpans(0, editable.length(),
					BJCAAnySignTaggedImageSpan.class);
			// 按tag排序
			for (int i = 0; i < spans.length; i++) {
				// Exchange sort on tag: after pass i, position i holds the smallest remaining tag.
				// Tags 3, 1, 2 end up as 1, 2, 3.
				for (int j = i; j < spans.length; j++) {
					if (spans[j].tag < spans[i].tag) {
						BJCAAnySignTaggedImageSpan temp = spans[i];
						spans[i] = spans[j];
						spans[j] = temp;
					}
				}
			}
			Paint mPaint = new Paint(Paint.DITHER_FLAG);
			bjcaAnySignSignatureBitmap = null;
			// The words are joined left to right. Three 100×120 images give a 300×120 result, with
			// the height taken from the first image. With no spans, the result stays null.
			for (int i = 0; i < spans.length; i++) {
				if (bjcaAnySignSignatureBitmap == null) {
					bjcaAnySignSignatureBitmap = ((BitmapDrawable) spans[i].getDrawable()).getBitmap();
					if (bjcaAnySignSignatureBitmap == null) {
						return null;
					}
				} else {
					Bitmap wordBitmap = ((BitmapDrawable) spans[i].getDrawable()).getBitmap();
					Bitmap mergedBitmap = Bitmap.createBitmap(
							bjcaAnySignSignatureBitmap.getWidth() + wordBitmap.getWidth(),
							bjcaAnySignSignatureBitmap.getHeight(), Bitmap.Config.ARGB_8888);
					Canvas mCanvas = new Canvas();
					mCanvas.setBitmap(mergedBitmap);
					mCanvas.drawBitmap(bjcaAnySignSignatureBitmap, 0.0f, 0.0f, mPaint);
					mCanvas.drawBitmap(wordBitmap, bjcaAnySignSignatureBitmap.getWidth(), 0.0f, mPaint);
					// Each step copies into an immutable bitmap, which is what the next step draws
					// from.
					bjcaAnySignSignatureBitmap = mergedBitmap.copy(Bitmap.Config.ARGB_8888, false);
				}
			}
		} else {
			Bitmap interceptBitmap;
			try {
				// Any Throwable from the cropped bitmap is passed on to the caller.
				interceptBitmap = doodleView.getInterceptBitmap(null);
			} catch (Throwable t) {
				throw t;
			}
			float originalPictureWidth = interceptBitmap.getWidth(), originalPictureHeight = interceptBitmap
					.getHeight();

			// The larger of the two ratios is used, so the output covers the target on both sides
			// while keeping the source aspect. For a 500×250 crop and a 400×300 target, the ratios
			// are 0.8 and 1.2, so the scale is 1.2 and the output is 600×300.
			int targetWidth = (int) signatureObj.single_width;
			int targetHeight = (int) signatureObj.single_height;
			float scale;
			// 取宽高缩放比中的较大值
			if (targetWidth / originalPictureWidth > targetHeight / originalPictureHeight) {
				scale = targetWidth / originalPictureWidth;
				targetHeight = (int) (originalPictureHeight * scale);
			} else {
				scale = targetHeight / originalPictureHeight;
				targetWidth = (int) (originalPictureWidth * scale);
			}
			bjcaAnySignSignatureBitmap = Bitmap.createBitmap(targetWidth, targetHeight,
					Bitmap.Config.ARGB_8888);

			Canvas mCanvas = new Canvas(bjcaAnySignSignatureBitmap);
			String[] pointStr = doodleView.getPointsRecordString().split("\n");
			Paint mPaint = new Paint();
			mPaint.setAntiAlias(true);
			mPaint.setColor(signatureObj.penColor);
			mPaint.setDither(true);
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeCap(Paint.Cap.ROUND);
			mPaint.setStrokeWidth(1);
			mPaint.setStrokeJoin(Paint.Join.ROUND);

			BJCAAnySignBezierLine mLine = new BJCAAnySignBezierLine(context,
					BJCAAnySignStrokeCap.AAROUND, 1.0f);

			for (int i = 0; i < pointStr.length; i++) {
				String[] str = pointStr[i].split(",");
				// As in getSignatureBitmap, a third field of "-1" ends a stroke. The drawing
				// view's getmX and getmY are subtracted so that points line up with the crop
				// origin.
				if (str[2].equals("-1")) {
					mLine.clear();
				} else {
					// 换算X,Y坐标
					float x = (Float.parseFloat(str[0]) - doodleView.getmX()) * scale;
					float y = (Float.parseFloat(str[1]) - doodleView.getmY()) * scale;

					// The stroke width is reduced only when shrinking. With scale 0.5, a width of
					// 3 becomes 1.5. When enlarging, the recorded width is kept, and a zero width
					// stays 0.
					float z = Float.parseFloat(str[2]);
					if (scale < 1.0f) {
						z = Float.parseFloat(str[2]) * scale;
						if (z == 0) {
							z = 1.0f;
						}
					}
					mPaint.setStrokeWidth(z);
					mLine.setTrackColor(signatureObj.penColor);
					mLine.addPoint(x, y, (long) z, z);
					mLine.drawBezier(this, mCanvas, mPaint);
				}
			}
		}
		// rate scales the result (SIG_SCALE_RATIO for the kept copy on low-density screens).
		if (rate != 1f && bjcaAnySignSignatureBitmap != null) {
			// Each side is rounded and kept at 1 pixel or more. A rate of 0.5 on 600×300 gives
			// 300×150.
			bjcaAnySignSignatureBitmap = Bitmap.createScaledBitmap(bjcaAnySignSignatureBitmap,
					Math.max(1, Math.round(bjcaAnySignSignatureBitmap.getWidth() * rate)),
					Math.max(1, Math.round(bjcaAnySignSignatureBitmap.getHeight() * rate)), true);
		}
		return bjcaAnySignSignatureBitmap;
	}

	/**
	 * 返回键事件触发
	 */
	@Override
	public void cancel() {
		// The listener hears the cancellation before the view and activity are released.
		if (confirmListener != null) {
			confirmListener.onCancel();
		}
		finishAndClose();
	}

	/**
	 * 提交按钮，处理本次提交的数据——单视图+多视图进行区分处理
	 */
	@Override
	public void confirm() {
		// In multi-word mode, each entry of multiwordPoints holds one word's stroke record. They
		// are laid side by side before being joined into one string.
		if (signatureObj.signatureBoardType == BJCASignatureBoardType.BJCAAnySignMultiwordType) {
			if (multiwordPoints != null && multiwordPoints.size() > 0) {
				for (int i = 0; i < multiwordPoints.size(); i++) {
					String content = multiwordPoints.get(i);
					// The first word keeps its coordinates. Each later word i is shifted right by
					// i times editWidth.
					if (i == 0) {
						mergedPoints.add(content);
					} else {
						// 按所在页数平移X坐标
						String[] strs = content.split("\n");
						StringBuffer shifted = new StringBuffer();
						for (String record : strs) {
							String[] point = record.split(",");
							// Each record needs at least four fields and an integer x. With
							// editWidth 1080 and i = 2, the record "100,50,3,17" becomes
							// "2260,50,3,17".
							int pX = Integer.parseInt(point[0]) + (editWidth * i);
							point[0] = "" + pX;
							shifted.append(pX + "," + point[1] + "," + point[2] + "," + point[3] + "\n");

						}
						mergedPoints.add(shifted.toString());
					}
				}

			}

			// The per-word records are cleared once merged, while mergedPoints keeps its contents
			// and is added to on each confirm.
			multiwordPoints.clear();

			StringBuilder sb = new StringBuilder();
			for (String content : mergedPoints) {
				sb.append(content);
			}
			if (null != signatureObj) {
				signatureObj.pointStrackString = sb.toString();
			}
		} else {
			if (null != signatureObj) {
				signatureObj.pointStrackString = doodleView.getPointsRecordString();
			}
		}

		// The flag is set before onConfirm so the listener can read it, and the view is released
		// only after the listener returns.
		isConfirmed = true;
		if (confirmListener != null) {
			confirmListener.onConfirm();
		}
		finishAndClose();
	}

	/**
	 * 清除手写输入区域
	 */
	@Override
	public void clearDrawing() {
		// Null-safe because finalizeAPI may already have released the drawing view.
		if (doodleView != null) {
			doodleView.clearDrawing();
		}
	}

	/**
	 * 释放手写区域
	 */
	public void finalizeAPI() {
		// A drawing view that reports a custom signature is kept. Any other is destroyed and
		// dropped, after which isDrawn returns false.
		if (doodleView != null && !doodleView.getIsCustomSignatrue()) {
			doodleView.destroy();
			doodleView = null;
		}
	}

	/**
	 * 是否已有签名笔迹
	 *
	 * @return 当前签名是否有笔迹
	 */
	@Override
	public boolean isDrawn() {
		// Reads the drawing view's isDrawn field directly, and gives false once the view has been
		// released.
		return doodleView != null ? doodleView.isDrawn : false;
	}

	/**
	 * 功能：设置确认监听器回调
	 *
	 * @param confirmListener 监听器
	 */
	@Override
	public void setOnConfirmListener(
			BJCAAnySignOnConfirmListener confirmListener) {
		this.confirmListener = confirmListener;
	}

	/**
	 * 获取当前的签名对象
	 *
	 * @return 签名的配置信息
	 */
	public BJCAAnySignSignatureObj getmToShow_sign() {
		return signatureObj;
	}

	/**
	 * 获取当前设备的方向
	 */
	public int getDeviceDegree() {
		// The display rotation constant is mapped to degrees, and anything unexpected counts as 0.
		WindowManager wm = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE));
		int rotation = wm.getDefaultDisplay().getRotation();
		switch (rotation) {
			case Surface.ROTATION_0:
				rotation = 0;
				break;
			case Surface.ROTATION_90:
				rotation = 90;
				break;
			case Surface.ROTATION_180:
				rotation = 180;
				break;
			case Surface.ROTATION_270:
				rotation = 270;
				break;

			default:
				rotation = 0;
				break;
		}
		// The result is offset by 90: ROTATION_0 gives -90, ROTATION_90 gives 0, and ROTATION_270
		// gives 180.
		rotation = rotation - 90;
		return rotation;
	}

	/**
	 * 设置签名对象
	 */
	public void setmToShow_sign(BJCAAnySignSignatureObj signatureObj) {
		this.signatureObj = signatureObj;
	}


	/**
	 * 调整控件大小，控制标题，输入域和空白域显示大小
	 *
	 */
	@Override
	public void adjustViewDip() {
		// Sets the widths and heights used by every build method, so it must run before any build.
		// initFields calls it after configManager is ready.
		WindowManager manager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		BJCAAnySignConfigManager configManager = this.configManager;

		// Only the display width is used, for titleWidth. The height call's result is discarded.
		int width = manager.getDefaultDisplay().getWidth();
		manager.getDefaultDisplay().getHeight();

		this.screenWidth = configManager.getScreenWidthPixals();
		this.screenHeight = configManager.getScreenHeightPixals();
		int realWidth = this.screenWidth;
		int realHeight = this.screenHeight;

		final double titleRate = 0.9;

		// titleWidth is 90% of the display width. For 1080 that is 972.
		this.titleWidth = (int) (width * titleRate);
		this.editWidth = this.screenWidth;
		// The drawing area for one word spans the full screen width, which is also the per-word x
		// offset used in confirm.
		this.editHeight = (int) (this.screenHeight * 0.6);

		if (this.configManager.isBelow7InchDevice()) {
			// Small devices give the input row 18% of the screen height and others 11%. For a
			// 2000-pixel screen that is 360 or 220.
			this.inputRowHeight = (int) (this.screenHeight * 0.18);
		} else {
			this.inputRowHeight = (int) (this.screenHeight * 0.11);
		}

		// 取最小值
		int minVisualSurfaceW = Math.min(this.screenWidth, realWidth);
		// Both operands hold the same screen height, so the minimum equals it.
		int minVisualSurfaceH = realHeight < this.screenHeight ? realHeight
				: this.screenHeight;

		int visualSurfaceH = minVisualSurfaceH;

		final int FIXED_MIN_INTERCEPT_SIZE = 100;

		// 高度不小于最小尺寸
		int borderWidth = configManager
				.getFitPxSize(FIXED_MIN_INTERCEPT_SIZE);
		// The view height never drops below the fitted size of 100, even on a very short screen.
		if (visualSurfaceH < borderWidth)
			visualSurfaceH = borderWidth;

		this.viewWidth = minVisualSurfaceW;
		this.viewHeight = visualSurfaceH;
	}

	/**
	 * 刷新背景提示字符
	 */
	final protected void refreshPreviewText() {
		// The selection position and the text length, both without line breaks, are divided by 4
		// to give an index into the name. A selection of 8 gives index 2, so the third character
		// of the name is shown.
		int selectionStart = inputEditText
				.getSelectionStartWithoutLineBreak();
		selectionStart = selectionStart / 4;
		// When the text length divided by 4 equals the name length, the hint is cleared. For a
		// 5-character name this happens at 20 characters, or at 20 to 23 because of integer
		// division.
		if (inputEditText.getEditableWithoutLineBreak().length() / 4 == (signNameText
				.length())) {
			bgTextView.setText("");
		} else if (selectionStart >= 0
				&& selectionStart < signNameText.length()) {
			// Positions past the last character leave the hint unchanged.
			bgTextView.setText(signNameText
					.subSequence(selectionStart, selectionStart + 1));
		}

	}

	/**
	 * 弹框消失
	 */
	@Override
	public void dismiss() {
		// The listener is told first and the strokes are cleared after. Unlike cancel, the
		// activity is not finished.
		if (confirmListener != null) {
			confirmListener.onDismiss();
		}

		this.clearDrawing();
	}

	/**
	 * 显示等待框并启动识别线程，无网络时交由networkErrorHandler处理
	 */
	public void touchDistinguish() {
		// This follows the same guard as touchVideoData: a showing dialog or a live recognition
		// thread makes the call return.
		if (progressDialog == null || (!progressDialog.isShowing())) {
			if ((strokeThread == null) || (!strokeThread.isAlive())) {
				progressDialog = new ProgressDialog(context);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setMessage("请稍等。。。");
				progressDialog.setIndeterminate(false);
				progressDialog.setCancelable(false);
				progressDialog.show();
			} else {
				return;
			}
		} else {
			return;
		}

		// The progress dialog is already showing in both outcomes below, so whichever path follows
		// must close it.
		boolean networkAvailable = BJCAAnySignOCRObj.getSingleton()
				.isNetworkAvailable(context);
		if (!networkAvailable) {
			// With no network, message 2 is sent to networkErrorHandler and no recognition thread
			// starts.
			networkErrorHandler.sendEmptyMessage(2);
		} else {
			// A new RecognizeThread replaces the reference, so the guard above only sees the most
			// recent one.
			strokeThread = new RecognizeThread(this);
			strokeThread.start();
		}
	}

}
