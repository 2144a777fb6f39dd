/*
 * Tracks a detected four-corner outline, animates the drawn outline toward it and grades it for
 * capture. addFrame takes eight coordinates as x,y pairs, moves each corner that shifted more than
 * 7dp, sets the number of animation steps and returns a status from edgeStatus. getFrame, called
 * per render, returns the outline interpolated between lastFrame and currentFrame until the step
 * counter reaches maxFrame. resetFrame snaps the target back to the full view; isMatchAttack maps
 * a JSON risk report to a status code.
 */
package cn.evledex.imagescanner.libcamera;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.google.gson.Gson;

import java.util.Arrays;
import java.util.List;

public class FrameManager {

    /**
     * Status codes from addFrame and isMatchAttack: EDGE_TOO_OK (1) accepts, negative values name
     * the rejection reason.
     */
    public static final int EDGE_TOO_SMALL = -1;
    public static final int EDGE_TOO_UNDEFINE = 0;
    public static final int EDGE_TOO_OK = 1;
    public static final int EDGE_LESS_CORNER = -3;
    public static final int EDGE_LESS_SHAKE = -4;
    public static final int EDGE_LESS_MOVE = -10;
    public static final int DETECT_EDGE_TOO_HOTSPOT = -5;
    public static final int DETECT_EDGE_TOO_GRAY = -6;
    public static final int DETECT_EDGE_IS_SHADOW = -7;
    public static final int DETECT_EDGE_TOO_BLUR = -8;
    public static final int DETECT_EDGE_TOO_NOT_COMPLETE = -9;

    /**
     * View size in pixels, bounding the corner and area checks; height also scales the step count.
     */
    private int width;
    private int height;


    /**
     * Set by resetFrame so the next addFrame starts the animation from the full-view outline.
     */
    private boolean hasReset = false;
    private float[] defaultFrame;
    /**
     * Target the animation moves toward; lastFrame is where the current animation started.
     */
    private float[] currentFrame;
    private float[] lastFrame;

    /**
     * Animation length in steps, 1 to 12 after addFrame, and how many getFrame has taken.
     */
    private int maxFrame = 12;
    private int curFrameIdx = 0;

    /**
     * While true, getFrame stops requesting renders because makeSureAnim drives them itself.
     */
    private boolean makeSureAnim = false;
    private long lastdrawTime = 0;


    private LegacyCameraView legacyCameraView;

    /**
     * Corners of the previous and current addFrame call, compared to detect a moving outline.
     */
    public int [] lastEdge = new int[8];
    public int [] nowEdge = new int[8];

    public FrameManager(int width, int height, LegacyCameraView legacyCameraView) {
        defaultFrame = new float[]{
                0, 0,
                width, 0,
                width, height,
                0, height,
        };
        currentFrame = new float[]{
                0, 0,
                width, 0,
                width, height,
                0, height,
        };
        lastFrame = new float[8];
        this.width = (int) width;
        this.height = (int) height;
        this.legacyCameraView = legacyCameraView;
    }

    /**
     * Moves each coordinate idx/maxIdx of the way from last to current; e.g. x from 0 to 120 at
     * step 3 of 12 gives 0 + 120*3/12 = 30.
     */
    private float[] calFrame(float[] last, float[] current, int idx, int maxIdx) {
        float[] f = new float[8];
        for (int i = 0; i < f.length / 2; i++) {
            int x = 2 * i;
            int y = 2 * i + 1;
            f[x] = (last[x] + ((current[x] - last[x]) * idx) / maxIdx);
            f[y] = (last[y] + ((current[y] - last[y]) * idx) / maxIdx);
        }
        return f;
    }

    /**
     * Reads only the first image_property entry and returns the status of the listed risk with the
     * strictly highest probability; null or empty JSON, or no listed risk, yields EDGE_TOO_OK.
     */
    public static int isMatchAttack(String json) {
        int type = FrameManager.EDGE_TOO_OK;
        if (json != null && !json.equals("")) {
            Log.d("attackJson",json);
            QualityInspectionBean qualityInspectionBean = new Gson().fromJson(json, QualityInspectionBean.class);
            List<QualityInspectionBean.ImagePropertyBean> imgProperties = qualityInspectionBean.getImage_property();
            if (imgProperties.size() > 0) {
                double maxProb = 0;
                List<String> boards = imgProperties.get(0).getDetect_risk().getRisk_type();
                // Running maximum: for blurry at 0.4 then light_spot at 0.7, blurry sets
                // DETECT_EDGE_TOO_BLUR, then 0.7 > 0.4 switches to DETECT_EDGE_TOO_HOTSPOT; on a
                // tie the earlier risk stays.
                for (int i = 0; i < boards.size(); i++) {
                    if ("light_spot".equals(boards.get(i))) {
                        //光斑
                        if (imgProperties.get(0).getDetect_risk().getRisk_details().getLight_spot().getProb() - maxProb > 0) {
                            maxProb = imgProperties.get(0).getDetect_risk().getRisk_details().getLight_spot().getProb();
                            type = FrameManager.DETECT_EDGE_TOO_HOTSPOT;
                        }
                    } else if ("screen_remark".equals(boards.get(i))) {
                        //屏幕翻拍
                        if (imgProperties.get(0).getDetect_risk().getRisk_details().getStyle().getProb() - maxProb > 0) {
                            maxProb = imgProperties.get(0).getDetect_risk().getRisk_details().getStyle().getProb();
                            type = FrameManager.DETECT_EDGE_TOO_GRAY;
                        }
                    } else if ("photocopy".equals(boards.get(i))) {
                        //复印
                        if (imgProperties.get(0).getDetect_risk().getRisk_details().getStyle().getProb() - maxProb > 0) {
                            maxProb = imgProperties.get(0).getDetect_risk().getRisk_details().getStyle().getProb();
                            type = FrameManager.DETECT_EDGE_TOO_GRAY;
                        }
                    } else if ("cls_color_scan".equals(boards.get(i))) {
                        //复印扫描
                        if (imgProperties.get(0).getDetect_risk().getRisk_details().getStyle().getProb() - maxProb > 0) {
                            maxProb = imgProperties.get(0).getDetect_risk().getRisk_details().getStyle().getProb();
                            type = FrameManager.DETECT_EDGE_TOO_GRAY;
                        }
                    } else if ("scan".equals(boards.get(i))) {
                        //扫描
                        if (imgProperties.get(0).getDetect_risk().getRisk_details().getStyle().getProb() - maxProb > 0) {
                            maxProb = imgProperties.get(0).getDetect_risk().getRisk_details().getLight_spot().getProb();
                            type = FrameManager.DETECT_EDGE_TOO_GRAY;
                        }
                    } else if ("ps".equals(boards.get(i))) {
                        //伪造
                        if (imgProperties.get(0).getDetect_risk().getRisk_details().getPs().getProb() - maxProb > 0) {
                            maxProb = imgProperties.get(0).getDetect_risk().getRisk_details().getPs().getProb();
                            type = FrameManager.DETECT_EDGE_IS_SHADOW;
                        }
                    } else if ("blurry".equals(boards.get(i))) {
                        //模糊
                        if (imgProperties.get(0).getDetect_risk().getRisk_details().getBlurry().getProb() - maxProb > 0) {
                            maxProb = imgProperties.get(0).getDetect_risk().getRisk_details().getBlurry().getProb();
                            type = FrameManager.DETECT_EDGE_TOO_BLUR;
                        }
                    } else if ("integrity".equals(boards.get(i))) {
                        //不完整
                        if (imgProperties.get(0).getDetect_risk().getRisk_details().getIntegrity().getProb() - maxProb > 0) {
                            maxProb = imgProperties.get(0).getDetect_risk().getRisk_details().getIntegrity().getProb();
                            type = FrameManager.DETECT_EDGE_TOO_NOT_COMPLETE;
                        }
                    }
                }
            }
        }
        return type;
    }

    /**
     * Retargets the animation to edge and returns the status of the updated target; later getFrame
     * calls animate from the old position to the new one.
     */
    public int addFrame(int[] edge,String image, boolean b, Context context) {

        // The new start is where the drawn outline currently is, at step curFrameIdx, so
        // retargeting mid-animation continues without a jump; after a reset it is the full-view
        // outline.
        if(hasReset) {
            hasReset = false;
            System.arraycopy(currentFrame, 0, lastFrame, 0, 8);
        }
        else {
            float fs[] = calFrame(lastFrame, currentFrame, curFrameIdx, maxFrame);
            System.arraycopy(fs, 0, lastFrame, 0, 8);
        }

        float maxDif = 0;
        nowEdge = edge;

        for(int i = 0; i < 8; i += 2) {
            int xd = (int)Math.pow((int) (currentFrame[i] - edge[i]), 2);
            int yd = (int)Math.pow((int) (currentFrame[i + 1] - edge[i + 1]), 2);

            // Corners that moved 7dp or less keep their old target so small detection jitter does
            // not move the outline; squared distances avoid a square root.
            int borderOffset = ScreenUtil.dp2px(context,7);

            Log.d("test",Arrays.toString(edge)+",xD:"+xd+",yD:"+yd+"，borderOffsetSquared："+borderOffset);
            if(xd + yd > borderOffset * borderOffset) {
                currentFrame[i] = edge[i];
                currentFrame[i + 1] = edge[i + 1];
                maxDif = Math.max(maxDif, Math.max(Math.abs(lastFrame[i] - currentFrame[i]), Math.abs(lastFrame[i + 1] - currentFrame[i + 1])));
            }
        }

        // Restart the animation; its length grows with the largest move relative to view height,
        // e.g. 200 px on an 800 px-high view gives 200*48/800 = 12 steps, 50 px gives 3, clamped
        // to 1..12.
        curFrameIdx = 0;

        //根据帧位移距离确定帧数  最大帧数12
        maxFrame = (int)((maxDif * 48.0) / height);

        if(maxFrame > 12) maxFrame = 12;
        if(maxFrame < 1) maxFrame = 1;

        return edgeStatus(currentFrame,image,b);
    }

    /**
     * Once curFrameIdx reaches maxFrame it returns the target array itself and requests no more
     * renders, ending the animation.
     */
    public float[] getFrame() {
        Log.d("ContentValues", " getFrame " + curFrameIdx);
        if(curFrameIdx == maxFrame) return currentFrame;
        curFrameIdx ++;
        float[] fs = calFrame(lastFrame, currentFrame, curFrameIdx, maxFrame);

        // Each step schedules the next render at least 10 ms after the previous draw: if 4 ms have
        // passed the request is delayed by 6 ms.
        if(!makeSureAnim) {
            long cur = SystemClock.uptimeMillis();
            if (cur - lastdrawTime < 10) {
                legacyCameraView.requestRender(10 - (cur - lastdrawTime));
            } else {
                legacyCameraView.requestRender();
            }
        }
        lastdrawTime = SystemClock.uptimeMillis();
        return fs;
    }

    /**
     * Checks in order: approximate area from two adjacent sides, every corner strictly inside the
     * view, then stability against the previous call; each path stores nowEdge as lastEdge for the
     * next comparison.
     */
    private int edgeStatus(float[] edge,String image,boolean b) {
        Double a = 0d;
        Double height = 0d;
        Double width = 0d;

        //处理先获取矫正后的尺寸，判断尺寸正常，再判断各个角

        // 相邻两个点的距离
        width = Math.sqrt(Math.abs(edge[0] - edge[2]) * Math.abs(edge[0] - edge[2]) + Math.abs(edge[1] - edge[3]) * Math.abs(edge[1] - edge[3]));
        height = Math.sqrt(Math.abs(edge[2] - edge[4]) * Math.abs(edge[2] - edge[4]) + Math.abs(edge[3] - edge[5]) * Math.abs(edge[3] - edge[5]));
        //计算两条边的倾斜角度
        Double a2 = Math.atan(Math.abs(edge[1] - edge[3]) / Math.abs(edge[0] - edge[2])) * 180 / Math.PI;
        Double a3 = Math.atan(Math.abs(edge[3] - edge[5]) / Math.abs(edge[2] - edge[4])) * 180 / Math.PI;

        a = width * height;
        Log.d("ContentValues", " area " + a + " ? " + (this.width * this.height) * 0.3 + " angle " + a2 + " ," + a3);



        // Area below 20% of the view fails, e.g. under 0.2*1080*1920 = 414720 px² on a 1080x1920
        // view.
        if (a < (this.width * this.height) * 0.2) {
            lastEdge = nowEdge;
            return EDGE_TOO_SMALL;
        }
        for (int i = 0; i < edge.length / 2; i++) {
            // A corner on the outermost pixel row or column, or beyond it, counts as cut off.
            if (edge[2 * i] <= 0 || edge[2 * i + 1] <= 0 || edge[2 * i] >= this.width - 1 || edge[2 * i + 1] >= this.height - 1) {
                lastEdge = nowEdge;
                return EDGE_LESS_CORNER;
            }
        }

        boolean b1 = isMatchTwoArray(lastEdge, nowEdge);
        lastEdge = nowEdge;
        if (!b1) {
            return EDGE_LESS_MOVE;
        }

        return EDGE_TOO_OK;
    }


    /**
     * Outlines match when at least three of four corners differ by under 20 px on both axes; a
     * corner off by 20 px on either axis does not count.
     */
    public boolean isMatchTwoArray(int[] a, int[] b) {
        //任一数组为空则不匹配
        if (a == null || b == null) {
            return false;
        }
        //至少三个点的差异值都小于 20 则匹配成功
        int num = 0;
        if (Math.abs(a[6] - b[6]) < 20 && Math.abs(a[7] - b[7]) < 20) {
            num++;
        }

        if (Math.abs(a[0] - b[0]) < 20 && Math.abs(a[1] - b[1]) < 20) {
            num++;
        }
        if (Math.abs(a[2] - b[2]) < 20 && Math.abs(a[3] - b[3]) < 20) {
            num++;
        }
        if (Math.abs(a[4] - b[4]) < 20 && Math.abs(a[5] - b[5]) < 20) {
            num++;
        }

        Log.d("fox last_array",Arrays.toString(a)+",num:"+num);
        Log.d("fox last_array",Arrays.toString(b));
        if (num >= 3) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Blocks the calling thread for about maxFrame × 20 ms, requesting one render per step so the
     * animation finishes while getFrame's own requests are suppressed.
     */
    public void makeSureAnim() {
        makeSureAnim = true;
        for(int i = 0; i < maxFrame; i ++) {
            legacyCameraView.requestRender();
            SystemClock.sleep(20);
        }
        makeSureAnim = false;
    }
    /**
     * Sets the target to the full view; hasReset makes the next addFrame start from it.
     */
    public void resetFrame() {
        System.arraycopy(defaultFrame, 0, currentFrame, 0, 8);
        hasReset = true;
    }
}
