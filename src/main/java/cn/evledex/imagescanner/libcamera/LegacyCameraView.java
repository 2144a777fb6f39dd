/*
 * Hosts a legacy android.hardware.Camera preview: a SurfaceView shows the frames, and a RenderView
 * overlay is drawn by the CameraStatusCallback. Both children are laid out in the same centred box
 * that keeps the preview's aspect ratio. start() creates a background HandlerThread and opens and
 * configures the back camera. The surface callbacks then attach the display, choose picture and
 * preview sizes, and (re)start the preview. Each preview frame goes to BackHandler on that thread,
 * which passes only the newest frame to the callback. Taps focus on an area, two-finger moves step
 * the zoom, and stop() ends the thread and releases the camera.
 */
package cn.evledex.imagescanner.libcamera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LegacyCameraView extends ViewGroup implements SurfaceHolder.Callback, View.OnTouchListener {

    private static final String TAG = "LegacyCameraView";

    public boolean isFlight = false;

    private static final int MAX_SIDE_WIDTH = 3840;
    private static final int MAX_SIDE_HEIGHT = 2160;
    private static final int MIN_SIDE_LENGTH = 2400;

    /**
     * 首帧预览时打印日志并触发一次对焦
     */
    public boolean debugOnce = true;

    public SurfaceView mSurfaceView;
    public RenderView mRenderView;
    public SurfaceHolder mSurfaceHolder;
    public Camera mCamera;
    /**
     * Null until setPreviewAndPictureSizeParams runs with a non-zero view size; while it is null,
     * onLayout gives every child the full view.
     */
    public Camera.Size mPreviewSize;
    public CameraStatusCallback mCallback;
    /**
     * Set by selectPicSize; null when no supported size passes that method's area and 4:3 checks.
     */
    public Camera.Size takePhotoSize;

    /**
     * -1 means the id has not been looked up yet; openCamera resolves it through getCameraId and
     * passes whatever that returns to Camera.open.
     */
    public int defaultCameraId = -1;

    /**
     * The mode chosen by setCameraParameter; mAutoFocusCallback puts it back after a tap focus has
     * switched the camera to auto mode.
     */
    public String mCurrentFocusMode;

    /*
    * 是否持续对焦
    * true ： 持续对焦
    * false ： 一次对焦
    * */
    public boolean isAutoFocusMode = true;

    /**
     * Only onTouch checks this; performTouch and the periodic centre focus ignore it.
     */
    public boolean boolCanTouch = true;
    public void setCanTouchScreen(boolean bool){
        boolCanTouch = bool;
    }

    public BackHandler mBackHandler;
    public HandlerThread mBackThread;
    /**
     * false: openCamera and surfaceChanged register a persistent preview callback. true: only a
     * one-shot callback is armed, and resumePreviewCallback must be called again to receive each
     * further frame.
     */
    public boolean boolOneshotPreviewCallback = false;

    /**
     * Both are read back from the camera in setCameraParameter; while they are 0, autoFocus leaves
     * focus and metering areas unset.
     */
    public int maxNumFocusAreas;
    public int maxNumMeteringAreas;

    private Camera.OnZoomChangeListener mZoomChangeListener;

    public int initZoom;

    public final int MSG_AUTO_FOCUS = 100;
    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == MSG_AUTO_FOCUS){
                Log.d("LegacyCameraView","autoFocus ");
                autoFocus(getWidth()/2,getHeight()/2,getWidth(),getHeight());
            }

            super.handleMessage(msg);
        }
    };

    /**
     * When true, getFocusMode returns auto without checking the supported modes, so
     * isAutoFocusMode stays true and the refocus loop drives focus. It takes effect only if set
     * before openCamera.
     */
    public boolean forceAutoFocus = false;

    /**
     * Orders sizes by ascending width only, so two sizes with equal width compare as 0 whatever
     * their heights.
     */
    public class CameraSizeComparator implements Comparator<Camera.Size>{
        //按照宽度比较2个 Size
        @Override
        public int compare(Camera.Size lhs, Camera.Size rhs) {
            if(lhs.width == rhs.width){
                return 0;
            }else if(lhs.width > rhs.width){
                return 1;
            }else {
                return -1;
            }
        }
    }

    public int[] focusPoints = new int[10];

    public CameraSizeComparator sizeComparator = new CameraSizeComparator();

    public LegacyCameraView(Context context) {
        super(context);
        init(context);
    }

    public LegacyCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LegacyCameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Pending centre-focus messages and the frame callback are removed before release. mCamera is
     * then nulled so that every method guarding on it becomes a no-op.
     */
    private void closeCamera() {
        if (mCamera != null) {
            mHandler.removeMessages(MSG_AUTO_FOCUS);
            mCamera.setPreviewCallback(null);
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * Absolute tolerance of 0.2 on width/height. Against 1.33, 4000x3000 (1.333) passes, while
     * 1920x1080 (1.778, off by 0.448) fails.
     */
    public boolean equalRate(Camera.Size s, float rate) {
        float r = (float) (s.width) / (float) (s.height);
        if (Math.abs(r - rate) <= 0.2) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Starts from auto mode and upgrades to continuous-picture when it is supported, clearing
     * isAutoFocusMode as a side effect that autoFocus and mAutoFocusCallback rely on.
     */
    public String getFocusMode(Camera.Parameters parameters){
        String mode = Camera.Parameters.FOCUS_MODE_AUTO;

        if(forceAutoFocus){
            return mode;
        }

        List<String> list = parameters.getSupportedFocusModes();

        String modeContinuousPicture =Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE;
        if(isSupported(modeContinuousPicture,list)){
            isAutoFocusMode = false;
            mode = modeContinuousPicture;
        }

        return mode;
    }

    /**
     * Returns the first back-facing camera index and also stores it in defaultCameraId. An
     * exception from getCameraInfo for one index is swallowed and the loop moves to the next
     * index; -1 is returned if none matches.
     */
    private int getCameraId() {
        int cameraId = -1;
        // Search for the back facing camera
        int numberOfCameras = Camera.getNumberOfCameras();
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < numberOfCameras; i++) {
            Log.e("Camera index", i + "");
            try {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    Log.e("Camera defaultCameraId", i + "");
                    cameraId = i;
                    defaultCameraId = i;
                    break;
                }
            } catch (Exception ex) {

            }
        }
        return cameraId;
    }

    public int getmRotation() {
        return mRotation;
    }

    /**
     * Clockwise degrees computed in setDisplayOrientation; onLayout swaps the preview width and
     * height when it is 90 or 270.
     */
    public int mRotation;

    private float oldDist = 1f;

    //两个手指之间的距离
    private float getFingerSpacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    @SuppressLint("ClickableViewAccessibility")
    public void init(Context context) {
        mSurfaceView = new SurfaceView(context);
        addView(mSurfaceView);
        mSurfaceView.getHolder().addCallback(this);
        mSurfaceView.setOnTouchListener(this);
        mRenderView = new RenderView(context);
        addView(mRenderView);
    }

    /**
     * 是否支持这个数据类型
     *
     * @param s    字符串
     * @param list 数据资源列表
     */
    public boolean isSupported(String s, List<String> list) {
        // A null list, which camera parameters can return, counts as unsupported.
        return list != null && list.indexOf(s) >= 0;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        int width = r - l;
        int height = b - t;
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);

            if (mPreviewSize == null) {
                view.layout(0, 0, width, height);
                continue;
            }
            boolean rotated = mRotation % 180 != 0;
            int previewWidth = rotated ? mPreviewSize.height : mPreviewSize.width;
            int previewHeight = rotated ? mPreviewSize.width : mPreviewSize.height;
            // Compares the two aspect ratios by cross-multiplying, which avoids float division;
            // true means the view is relatively wider, so the box is pillarboxed instead of
            // letterboxed.
            if (width * previewHeight > height * previewWidth) {
                int scaledWidth = previewWidth * height / previewHeight;
                view.layout((width - scaledWidth) / 2, 0, (scaledWidth + width) / 2, height);
            } else {
                int scaledHeight = previewHeight * width / previewWidth;
                view.layout(0, (height - scaledHeight) / 2, width, (scaledHeight + height) / 2);
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        Log.d(TAG, "onMeasure " + getSuggestedMinimumWidth() + "x" + getSuggestedMinimumHeight() + "  ->" + width + "x" + height);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the down edge triggers focus, using surface-local coordinates and the surface's own
        // size.
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            if(boolCanTouch){
                autoFocus(event.getX(),event.getY(),v.getWidth(),v.getHeight());
            }
        }
        return false;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 只处理两指缩放
        if (event.getPointerCount() == 2) {
            int action = event.getAction();
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_POINTER_DOWN:
                    //计算2个手指间的距离
                    oldDist = getFingerSpacing(event);
                    break;

                //手指在屏幕上滑动
                case MotionEvent.ACTION_MOVE:
                    //计算2个手指间的距离
                    float newDist = getFingerSpacing(event);

                    //两个手指放大（zoom in 放大的意思）== 放大
                    if (newDist > oldDist) {
                        handleZoom(true, mCamera);
                    }
                    //两个手指缩小（zoom out 缩小的意思） == 缩小
                    else if (newDist < oldDist) {
                        handleZoom(false, mCamera);
                    }
                    oldDist = newDist;
                    break;
                default:
                    break;
            }
        }
        return true;
    }

    /**
     * 处理缩放
     *
     * @param isZoomIn
     * @param camera
     */
    private void handleZoom(boolean isZoomIn, Camera camera) {
        if (camera == null) {
            return;
        }
        Camera.Parameters params = camera.getParameters();
        if (params.isZoomSupported()) {
            int maxZoom = getMaxZoom(camera);
            int zoom = params.getZoom();
            if (isZoomIn && zoom < maxZoom) {
                zoom++;
            } else if (!isZoomIn && zoom > 0) {
                zoom--;
            }
            params.setZoom(zoom);
            camera.setParameters(params);
            if(mZoomChangeListener!=null){
                mZoomChangeListener.onZoomChange(zoom, false, camera);
            }
        } else {
            Log.i(TAG, "zoom not supported");
        }
    }

    /**
     * 获取最大焦距，并计算出一个合适的放大倍数
     *
     * @param camera
     * @return
     */
    public int getMaxZoom(Camera camera) {
        double d = camera.getParameters().getMaxZoom();
        return (int) (d * 0.8);
    }

    /**
     * 设置缩放焦距
     *
     * @param camera 相机对象
     * @param zoom   焦距等级
     */
    public void setZoom(Camera camera, int zoom) {
        Camera.Parameters params = camera.getParameters();
        if (params.isZoomSupported()) {
            params.setZoom(zoom);
            camera.setParameters(params);
        } else {
            Log.i(TAG, "zoom not supported");
        }
    }

    /**
     * 设置焦距改变监听器
     */
    public void setZoomChangeListener(Camera.OnZoomChangeListener listener) {
        mZoomChangeListener = listener;
    }

    /**
     * Order matters here. The camera must be open before the orientation and focus parameters are
     * set, and the display is attached only if surfaceCreated has already stored a holder.
     * Failures from Camera.open or setPreviewDisplay propagate to start, which reports them.
     */
    public void openCamera() throws IOException {
        if (defaultCameraId == -1) {
            defaultCameraId = getCameraId();
        }
        if (mCamera == null) {
            mCamera = Camera.open(defaultCameraId);
            if(!boolOneshotPreviewCallback){
                mCamera.setPreviewCallback(mPreviewCallback);
            }

            if (mSurfaceHolder != null) {
                mCamera.setPreviewDisplay(mSurfaceHolder);
            }
        }

        setDisplayOrientation();

        setCameraParameter();

        // In one-shot mode the first frame callback is armed only after configuration.
        if(boolOneshotPreviewCallback){
            resumePreviewCallback();
        }

    }

    /**
     * Uses the whole view's size rather than the surface's, and bypasses boolCanTouch.
     */
    public void performTouch(float x, float y){
        autoFocus(x,y,getWidth(),getHeight());
    }

    /**
     * Clamps to -1000..1000, the coordinate range of Camera.Area.
     */
    public int claim(int x) {
        if (x < -1000){
            return -1000;
        }

        if (x > 1000){
            return 1000;
        }

        return x;
    }

    /**
     * Maps view coordinates into the camera's -1000..1000 space, with the axes swapped as for a
     * sensor turned 90 degrees. For example, a tap at (270,480) in 1080x1920 gives objX =
     * 480*2000/1920 = 500 and objY = 810*2000/1080 = 1500, so the centre is (-500,500) and the
     * area is (-550,450,-450,550). Near an edge the clamping shrinks the area: y=0 gives left
     * -1000 and right -950.
     */
    public void autoFocus(float x, float y,int w,int h) {
        try {
            if (mCamera != null) {
                // Cancels any queued centre focus so it cannot override this area.
                mHandler.removeMessages(MSG_AUTO_FOCUS);

                // 将点击位置换算到相机的 -1000~1000 坐标系
                int objX = (int) y * 2000 / h;//注意这里的高在横屏时应该是屏幕高度
                int objY = (int) (w - x) * 2000 / w;//注意这里的宽在横屏时应该是屏幕宽度
                int centerX = objX - 1000;
                int centerY = objY - 1000;
                Rect focusRect = new Rect();
                focusRect.left = claim(centerX - 50);
                focusRect.top = claim(centerY - 50);
                focusRect.right = claim(centerX + 50);
                focusRect.bottom = claim(centerY + 50);
                Log.d(TAG, "autoFocus 4 to " + focusRect);
                Camera.Parameters parameters = mCamera.getParameters();
                List<Camera.Area> focusAreas = new ArrayList<Camera.Area>();
                // The weight 1000 is the maximum Camera.Area accepts; the same single area is used
                // for metering.
                focusAreas.add(new Camera.Area(focusRect, 1000));

                if (maxNumFocusAreas > 0) {
                    parameters.setFocusAreas(focusAreas);
                }
                if (maxNumMeteringAreas > 0) {
                    parameters.setMeteringAreas(focusAreas);
                }

                // With continuous focus active, switching to auto makes autoFocus do one sweep on
                // the area; mAutoFocusCallback restores mCurrentFocusMode afterwards.
                if(!isAutoFocusMode){
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                }

                mCamera.setParameters(parameters);
                mCamera.autoFocus(mAutoFocusCallback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * postInvalidate may be called from any thread, including the PreviewDetect thread that runs
     * BackHandler.
     */
    public void requestRender() {
        mRenderView.postInvalidate();
    }

    public void requestRender(long delayMills) {
        mRenderView.postInvalidateDelayed(delayMills);
    }

    /**
     * Requires an open camera. It re-arms a one-shot frame callback in either callback mode.
     */
    public void restartCamera(){
        mCamera.startPreview();
        resumePreviewCallback();
    }

    public void resumePreviewCallback(){
        if(mCamera!=null){
            Log.d(TAG,"resumePreviewCallback");
            mCamera.setOneShotPreviewCallback(mPreviewCallback);
        }
    }

    /**
     * Replays the surface callbacks with the stored holder and the given view's size. It serves
     * when the camera is opened after the surface already exists, since surfaceChanged does
     * nothing without a camera. The format argument 0 is not used by surfaceChanged.
     */
    public void setResumeCamera(LegacyCameraView cameraView) {
        surfaceCreated(mSurfaceHolder);
        surfaceChanged(mSurfaceHolder, 0, cameraView.getWidth(), cameraView.getHeight());
    }

    public void setZoom(int z) {
        initZoom = z;
    }

    /**
     * Runs on the PreviewDetect thread created in start and reads mPreviewSize at handling time,
     * so the frame is reported with the current preview dimensions.
     */
    public class BackHandler extends Handler {

        public BackHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            Log.d("fox", "handleMessage");
            byte[] data = (byte[]) msg.obj;

            int w = mPreviewSize.width;
            int h = mPreviewSize.height;

            mCallback.onPreview(data, w, h);
            super.handleMessage(msg);
        }

    }

    /**
     * Before the newest frame is queued, removeMessages(0) drops any frame still waiting, so a
     * slow onPreview sees only the most recent frame. The byte array is handed on as it is.
     */
    public Camera.PreviewCallback mPreviewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            mBackHandler.removeMessages(0);
            mBackHandler.obtainMessage(0, data).sendToTarget();
            if (debugOnce) {
                Log.d(TAG, "onPreviewFrame " + mPreviewSize.width + "," + mPreviewSize.height);
                mHandler.sendEmptyMessageDelayed(MSG_AUTO_FOCUS, 200);
                debugOnce = false;
            }
        }
    };

    /**
     * 设置预览尺寸和照片尺寸
     *
     * @param camera
     */
    public void setPreviewAndPictureSizeParams(Camera.Parameters camera) {
        int dw = getWidth();
        int dh = getHeight();
        if(dw != 0 && dh != 0){
            // A non-null result here only enables picture-size selection; the longer view side is
            // passed to selectPicSize.
            CameraStatusCallback.Size ps = mCallback.getPictureSize();
            Camera.Size pictureSize = null;
            if (ps != null) {
                List<Camera.Size> sizeList = camera.getSupportedPictureSizes();
                int th = dw > dh ? dw : dh;
                pictureSize = selectPicSize(sizeList, th);
            }
            if (pictureSize != null) {
                camera.setPictureSize(pictureSize.width, pictureSize.height);
            }

            mCallback.getPreviewSize();

            List<Camera.Size> sizeList = camera.getSupportedPreviewSizes();

            Camera.Size preSize = selectPreSize(sizeList, pictureSize, dw, dh);

            Log.e("LegacyCameraView","最终预览 w:"+preSize.width+",h:"+preSize.height);

            mPreviewSize = preSize;
            mCallback.onConnect(preSize, pictureSize);
            camera.setPreviewSize(preSize.width, preSize.height);
            camera.setPreviewFormat(ImageFormat.NV21);
            Log.d(TAG, "setPreviewAndPictureSizeParams preview " + preSize.width + "," + preSize.height);
        }
    }


    /**
     * Sorts the given list in place by descending width and takes the first size of at most
     * 12,500,000 pixels that is close to 4:3. For example, 4608x3456 (about 15.9M) is skipped and
     * 4000x3000 (12M, 1.333) is chosen. If the loop runs off the end, i equals the size and null
     * is returned.
     */
    public Camera.Size selectPicSize(List<Camera.Size> disSizes,int th){

        Log.e("LegacyCameraView","th:"+th);

        Collections.sort(disSizes, new MyComparator());

        int i;
        for(i = 0; i<disSizes.size(); i++){
            Camera.Size s = disSizes.get(i);
            Log.e("LegacyCameraView","s.width:"+s.width+" ,s.height"+s.height);
            if(s.width*s.height<=12500000){
                if(equalRate(s, 1.33f)){
                    Log.e("LegacyCameraView","最终设置图片尺寸:w = "+s.width+" ,h = "+s.height);
                    break;
                }
            }
        }

        takePhotoSize = i < disSizes.size() ? disSizes.get(i) : null;

        return takePhotoSize;
    }

    /**
     * The target ratio is the long side over the short side of the view, or the picture's ratio
     * when the view size is 0, which then needs a non-null pictureSize. Among sizes within 0.15 of
     * that ratio, it picks the one whose width is nearest the long side; the strict comparison
     * keeps the first of equal candidates. For example, a 1080x1920 view gives a ratio of 1.778
     * and th = 1920, so 1920x1080 wins with a difference of 0. A result whose width plus height is
     * below 2000, or no match, falls back to the first listed size.
     */
    public Camera.Size selectPreSize(List<Camera.Size> sizes, Camera.Size
            pictureSize, int dw, int dh) {
        float targetRatio = -1f;

        if(dw > 0 && dh > 0){
            if(dw > dh){
                targetRatio = (float)dw/(float)dh;
            }else{
                targetRatio = (float)dh/(float)dw;
            }
        }else{
            targetRatio = (float)pictureSize.width/(float)pictureSize.height;
        }

        int th = Math.max(dw, dh);
        Camera.Size optimalS = null;
        int minHDif = th;

        for (Camera.Size s : sizes) {
            float ratio = (float) s.width / (float) s.height;
            if(Math.abs(ratio - targetRatio)<0.15f){
                int hdif = Math.abs(s.width - th);
                Log.d(TAG,"h:"+s.height+",dif:"+minHDif);
                if(minHDif > hdif){
                    minHDif = hdif;
                    optimalS = s;
                }
            }
        }
        if(optimalS!=null && optimalS.width+optimalS.height>=2000){
            return optimalS;
        }else{
            return sizes.get(0);
        }
    }
    /**
     * Orders sizes by descending width; subtraction cannot overflow for pixel dimensions.
     */
    public class MyComparator implements Comparator<Camera.Size> {

        @Override
        public int compare(Camera.Size lhs, Camera.Size rhs) {
            return rhs.width - lhs.width;
        }
    }
    /**
     * 根据屏幕方向设置预览旋转角度
     */
    public void setDisplayOrientation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(defaultCameraId, info);
        int rotation = ((Activity) getContext()).getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }

        mRotation = (info.orientation - degrees + 360) % 360;
        mCamera.setDisplayOrientation(mRotation);
    }

    /**
     * Applies the focus mode first and then re-reads the parameters, so the area maxima come from
     * the camera after the mode has taken effect; autoFocus depends on both values.
     */
    public void setCameraParameter() {
        Camera.Parameters focusParameters = mCamera.getParameters();
        Log.d(TAG,"setCameraParameter "+focusParameters.flatten());
        String mode = getFocusMode(focusParameters);
        mCurrentFocusMode = mode;
        Log.d(TAG,"setFocusMode " + mode);
        focusParameters.setFocusMode(mode);
        mCamera.setParameters(focusParameters);
        focusParameters = mCamera.getParameters();
        maxNumFocusAreas = focusParameters.getMaxNumFocusAreas();
        maxNumMeteringAreas = focusParameters.getMaxNumMeteringAreas();
        Log.d(TAG, "maxNumFocusAreas=" + maxNumFocusAreas+"   maxNumMeteringAreas="+maxNumMeteringAreas);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceHolder = holder;
        try {
            if (mCamera != null)
                mCamera.setPreviewDisplay(holder);
        } catch (IOException e) {
            Log.e(TAG, "IOException caused by setPreviewDisplay()", e);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (mCamera != null) {
            Log.d(TAG, "surfacechanged");
            Camera.Parameters parameters = mCamera.getParameters();
            setPreviewAndPictureSizeParams(parameters);
            requestLayout();
            mCamera.stopPreview();
            mCamera.setParameters(parameters);

            mCamera.startPreview();
            if(!boolOneshotPreviewCallback){
                mCamera.setPreviewCallback(mPreviewCallback);
            }

        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceHolder = null;
        if (mCamera != null)
            mCamera.stopPreview();
    }

    /**
     * mBackHandler must exist before openCamera registers the frame callback that posts to it.
     * Each call creates a new thread. Any exception from opening or configuring reaches onError
     * with code 100, and the keep-screen-on flag is then left unset.
     */
    public void start(CameraStatusCallback callback) {
        if (callback == null) {
            throw new RuntimeException("callback should not be null");
        }

        mCallback = callback;

        mRenderView.setRender(callback);

        mBackThread = new HandlerThread("PreviewDetect");
        mBackThread.start();
        mBackHandler = new BackHandler(mBackThread.getLooper());
        try {
            openCamera();
            setKeepScreenOn(true);
            callback.onOpenSuccess();
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(100);
        }
    }

    /**
     * Quitting the looper discards queued frames. The camera is then released through closeCamera.
     */
    public void stop() {
        if(mBackHandler!=null){
            mBackHandler.removeMessages(0);
            mBackThread.getLooper().quit();
        }


        setKeepScreenOn(false);
        closeCamera();
    }

    /**
     * Only the JPEG callback is supplied. The preview is restarted after the data is delivered,
     * because the legacy API stops the preview when it captures.
     */
    public void takePicture(){
        if(mCamera == null){
            return;
        }
        mCamera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                Camera.CameraInfo info = new Camera.CameraInfo();
                Camera.getCameraInfo(0, info);
                mCallback.onPicture(data);
                mCamera.startPreview();
            }
        });
    }

    /**
     * 设置相机闪光灯模式
     * @param kind 相机闪光灯类型，例如 Camera.Parameters.FLASH_MODE_TORCH
     */
    public void setLightMode(String kind) {
        if(mCamera == null){
            return;
        }

        // 摄像头参数
        Camera.Parameters parameters = mCamera.getParameters();

        if(parameters == null){
            return;
        }

        // 获取支持的闪光灯类型
        List<String> supportedFlashModes = parameters.getSupportedFlashModes();

        if(supportedFlashModes == null){
            return;
        }
        // 检查闪光灯类型当前是否已开启
        String flashMode = parameters.getFlashMode();
        if(kind.equals(flashMode) == true){
            return;
        }

        // 检查闪光灯类型是否被支持
        if(supportedFlashModes.contains(kind) == false){
            Log.d("setLightMode", kind + " not supported");
            return;
        }

        // 开启闪光灯
        parameters.setFlashMode(kind);
        mCamera.setParameters(parameters);
    }

    /**
     * 关闭相机闪光灯
     */
    public void turnLightOff() {
        if(mCamera == null){
            return;
        }

        // 摄像头参数
        Camera.Parameters parameters = mCamera.getParameters();

        if(parameters == null){
            return;
        }

        // 获取支持的闪光灯类型
        List<String> supportedFlashModes = parameters.getSupportedFlashModes();

        // 检查闪光灯是否已关闭
        String flashMode = parameters.getFlashMode();
        if(Camera.Parameters.FLASH_MODE_OFF.equals(flashMode) == true){
            return;
        }

        if(supportedFlashModes == null){
            return;
        }

        // 检查闪光灯类型是否被支持
        if(supportedFlashModes.contains(Camera.Parameters.FLASH_MODE_OFF) == false){
            Log.d("turnLightOff", "FLASH_MODE_OFF not supported");
            return;
        }

        // 关闭闪光
        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        mCamera.setParameters(parameters);
    }

    /**
     * 打开相机闪光灯
     */
    public void turnLightOn() {
        if(mCamera == null){
            return;
        }

        // 摄像头参数
        Camera.Parameters parameters = mCamera.getParameters();

        if(parameters == null){
            return;
        }

        // 获取支持的闪光灯类型
        List<String> supportedFlashModes = parameters.getSupportedFlashModes();

        if(supportedFlashModes == null){
            return;
        }

        // 检查闪光灯当前是否已开启
        String flashMode = parameters.getFlashMode();
        if(Camera.Parameters.FLASH_MODE_TORCH.equals(flashMode) == true){
            return;
        }

        // 检查闪光灯类型是否被支持
        if(supportedFlashModes.contains(Camera.Parameters.FLASH_MODE_TORCH) == false){
            return;
        }

        // 开启闪光灯
        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        mCamera.setParameters(parameters);
    }

    /**
     * While isAutoFocusMode is true, each result schedules another centre focus: 2000 ms after
     * success, 250 ms after failure. Otherwise the mode saved by setCameraParameter is restored
     * after a tap focus, and any failure doing so is only printed.
     */
    public Camera.AutoFocusCallback mAutoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean b, Camera camera) {
            Log.d(TAG,"onAutoFocus "+b);
            if(isAutoFocusMode){
                mHandler.removeMessages(MSG_AUTO_FOCUS);
                mHandler.sendEmptyMessageDelayed(MSG_AUTO_FOCUS,b?2000:250);
            }else{
                try{
                    Camera.Parameters parameters=camera.getParameters();
                    parameters.setFocusMode(mCurrentFocusMode);
                    camera.setParameters(parameters);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }

        }
    };
}
