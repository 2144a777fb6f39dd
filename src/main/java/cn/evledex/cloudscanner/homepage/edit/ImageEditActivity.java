/*
 * Lets the user mark up one image, named by a path in the launching intent, by drawing,
 * mosaicking, adding text and cropping, then saves the result and opens a share popup for it. The
 * current DrawMode is the shared state: onClick and onBackPressed change it through setDrawMode,
 * which decides which layer takes touches and which toolbars and crop controls show. onPick acts
 * only in graffiti mode and undoes strokes, using graffitiEntities as one ordered history across
 * the mosaic and graffiti layers. Saving redraws every layer onto the full-resolution image, then
 * crops and rotates it to match the on-screen layout.
 */
package cn.evledex.cloudscanner.homepage.edit;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import android.widget.TextView;

import app.base.BaseActivity2;

import cn.evledex.cloudscanner.homepage.dialog.SharePopup;
import cn.evledex.cloudscanner.homepage.edit.entity.DrawMode;
import cn.evledex.cloudscanner.homepage.edit.entity.GraffitiEntity;
import cn.evledex.cloudscanner.homepage.edit.layer.GraffitiLayer;
import cn.evledex.cloudscanner.homepage.edit.layer.ImageClipLayer;
import cn.evledex.cloudscanner.homepage.edit.layer.MosaicLayer;
import cn.evledex.cloudscanner.homepage.edit.layer.ScaleLayoutLayer;
import cn.evledex.cloudscanner.homepage.edit.layer.TextEditLayer;
import cn.evledex.cloudscanner.homepage.edit.view.ColorPickLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.AppConstants;
import unnamed.CropPanel;
import unnamed.DrawableRes;
import unnamed.LayerDrawListener;
import unnamed.LayoutRes;
import unnamed.ScanImageHelper;
import unnamed.TextInputController;
import unnamed.ViewIds2;

public class ImageEditActivity extends BaseActivity2 implements ScaleLayoutLayer.ScaleChangeListener,View.OnClickListener, ColorPickLayout.OnPickChangeListener, LayerDrawListener {

    /**
     * Starts as NONE; preInit applies it through setDrawMode, so the layers and toolbars begin in
     * the non-editing state.
     */
    public DrawMode drawMode = DrawMode.NONE;
    public GraffitiLayer graffitiLayer;
    public MosaicLayer mosaicLayer;
    public TextEditLayer textEditLayer;
    public ColorPickLayout colorPickLayout;
    public LinearLayout bottomBar;
    public ImageView graffitiButton;
    public Button saveButton;
    public ImageView textButton,cropButton;
    public TextInputController toolbar;
    public CropPanel cropHelper;
    public String imagePath;

    public ScaleLayoutLayer scaleLayout;
    public SharePopup sharePopup;
    public ImageEditActivity() {
        Color.parseColor("#CD0016");
        Color.parseColor("#000000");
        Color.parseColor("#FFFFFF");
        Color.parseColor("#F1881C");
        Color.parseColor("#1294EC");
        Color.parseColor("#5FAC05");
    }





    @Override
    public void preInit() {
        TextView tvTitle = findViewById(ViewIds2.tvTitle);
        if (tvTitle != null) {
            tvTitle.setText("快速标注");
        }

        bottomBar = findViewById(ViewIds2.ll_bottom_bar);
        scaleLayout = findViewById(ViewIds2.scale_layout);
        graffitiLayer = findViewById(ViewIds2.gf_layer);
        mosaicLayer = findViewById(ViewIds2.mosaic_layer);
        textEditLayer = findViewById(ViewIds2.text_edit_layer);
        ImageClipLayer imageClipLayer = findViewById(ViewIds2.image_clip_layer);
        graffitiButton = findViewById(ViewIds2.iv_graffiti);
        textButton = findViewById(ViewIds2.iv_text);
        cropButton = findViewById(ViewIds2.iv_crop);
        saveButton = findViewById(ViewIds2.bt_save);

        mosaicLayer.setOnDrawListener(this);
        graffitiLayer.setOnDrawListener(this);
        colorPickLayout = findViewById(ViewIds2.cp_layout);
        colorPickLayout.setOnPickChangeListener(this);
        colorPickLayout.setShowMosaic(true);
        colorPickLayout.setShowRevoke(true);

        // 初始化文本编辑管理器
        toolbar = new TextInputController(this,getWindow());
        cropHelper = new CropPanel(this,this.getWindow());
        findViewById(ViewIds2.ivBack).setOnClickListener(this);
        graffitiButton.setOnClickListener(this);
        textButton.setOnClickListener(this);
        cropButton.setOnClickListener(this);
        scaleLayout.setScaleChangeListener(this);
        saveButton.setOnClickListener(this);
        // This must follow the setup above, because setDrawMode uses colorPickLayout, toolbar and
        // cropHelper.
        setDrawMode(drawMode);
    }



    @Override
    public void initData() {
        // The path may be null or empty, a case the save branch checks with TextUtils.isEmpty.
        imagePath = getIntent().getStringExtra("url");

    }

    @Override
    public void setupViews() {
        // Uses the imagePath set in initData. Both Glide caches are bypassed, so the view loads
        // from the path itself and not from a cached copy.
        Glide.with(this)
                .load(imagePath)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into((ImageView) findViewById(ViewIds2.iv_photo));
        mosaicLayer.setImageUrl(imagePath);
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.cls_activity_image_edit;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses a popup that is still showing, so it does not outlive the activity.
        if(sharePopup!=null){
            sharePopup.dismiss();
        }
    }

    /**
     * 监听Back键按下事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Sends the hardware back key to onBackPressed and consumes it, so the mode-dependent back
        // handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            onBackPressed();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onBackPressed() {
        // Back depends on the mode: crop mode undoes the crop session, text mode returns to NONE,
        // and NONE or graffiti mode closes the activity.
        if(drawMode == DrawMode.CROP){
            // 取消裁剪，恢复进入裁剪前的缩放、位移、旋转和裁剪区域
            ScaleLayoutLayer cropLayout = cropHelper.scaleLayer;
            // Clipping is turned off and the rectangle cleared before cropHelper's saved pivot,
            // scale, translation and rotation are restored. The saved clip info is reapplied only
            // if one was recorded.
            cropLayout.clipEnabled = false;
            cropLayout.clipRect.setEmpty();
            cropHelper.scaleLayer.setPivotX(cropHelper.savedPivotX);
            cropHelper.scaleLayer.setPivotY(cropHelper.savedPivotY);
            cropHelper.scaleLayer.setScale(cropHelper.savedScaleX);
            cropHelper.scaleLayer.setTranslationX(cropHelper.savedTranslationX);
            cropHelper.scaleLayer.setTranslationY(cropHelper.savedTranslationY);
            cropHelper.scaleLayer.setRotation(cropHelper.savedRotation);
            RectF originClipInfo = cropHelper.savedClipInfo;
            if (originClipInfo != null) {
                cropHelper.scaleLayer.setClipInfo(originClipInfo);
            }
            cropHelper.setCropMode(false);
            setDrawMode(DrawMode.NONE);
        }else if(drawMode != DrawMode.TEXT){
            finish();
        }else {
            setDrawMode(DrawMode.NONE);
        }
    }

    @Override
    public void onClick(View v) {
        // A click within 600 ms of the last accepted click is dropped, and only accepted clicks
        // update startTime.
        if (System.currentTimeMillis() - startTime < 600) {
            return;
        }
        startTime = System.currentTimeMillis();
        DrawMode newMode;
        if (v.getId() == graffitiButton.getId()) {
            newMode = DrawMode.GRAFFITI;
            // 再次点击涂鸦按钮则退出涂鸦模式
            if (newMode == drawMode) {
                newMode = DrawMode.NONE;
            }
        }
        else if (v.getId() == textButton.getId()){
            newMode = DrawMode.TEXT;
        }else if(v.getId() == cropButton.getId()){
                newMode = DrawMode.CROP;
        }else if(v.getId() == saveButton.getId()){
            Bitmap bitmap;
            if(TextUtils.isEmpty(imagePath)){
                bitmap = null;
            }else {
                // Canvas needs a mutable bitmap, so the decoded image is copied as mutable
                // ARGB_8888. A file that does not decode saves nothing.
                Bitmap decoded = BitmapFactory.decodeFile(imagePath);
                if (decoded == null) {
                    return;
                }
                bitmap = decoded.copy(Bitmap.Config.ARGB_8888,true);
                // This is the ratio of the file's pixel width to the layout width, since layers
                // draw in layout coordinates. For example, a 3000 px image in a 1000 px layout
                // gives 3.0, so a stroke at x=120 lands at x=360.
                float imageScale = (float)bitmap.getWidth()/scaleLayout.getWidth();
                Canvas canvas = new Canvas(bitmap);
                // The mosaic is drawn first, then graffiti, then each text entry, so later layers
                // paint over earlier ones.
                mosaicLayer.drawEntities(canvas,imageScale);
                graffitiLayer.drawEntities(canvas,imageScale);
                for (TextEditLayer.TextInfo textInfo : textEditLayer.texts) {
                    textEditLayer.drawText(textInfo, canvas, imageScale, true);
                }
                RectF rectF = scaleLayout.getClipInfo();
                // The clip rect is in layout coordinates and is scaled the same way: with a scale
                // of 2.0 and a clip of (50, 20, 550, 420), the crop starts at (100, 40) and is
                // 1000 by 800 px. Cropping comes before rotation because the rect refers to the
                // unrotated image.
                if(rectF!=null){
                    bitmap = Bitmap.createBitmap(bitmap, (int) (rectF.left*imageScale), (int) (rectF.top*imageScale),(int)((rectF.right-rectF.left)*imageScale),(int)((rectF.bottom-rectF.top)*imageScale));
                }
                float rotation = scaleLayout.getRotation();
                // A nonzero view rotation, in degrees, rotates the cropped bitmap through the
                // matrix, and createBitmap sizes the output to fit the rotated bounds.
                if (rotation != 0) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(rotation);
                    bitmap = Bitmap.createBitmap(bitmap, 0,0,bitmap.getWidth(),bitmap.getHeight(),matrix,false);
                }

            }

            // The output file goes in an image_edit directory under AppConstants.rootDir, which
            // ensureDir creates first. It is named by the current millisecond time plus .jpg and
            // saved at quality 100.
            String toFile = AppConstants.rootDir +
                    File.separator +
                    "image_edit" +
                    File.separator;
            ScanImageHelper.ensureDir(toFile);

            toFile = toFile+System.currentTimeMillis()+".jpg";
            ScanImageHelper.saveThumbnail(bitmap,toFile,100);
            // Any earlier popup is dismissed before the field is replaced, so only the newest is
            // tracked. The return skips setDrawMode, so saving leaves the mode unchanged.
            if(sharePopup!=null) sharePopup.dismiss();
            sharePopup = ScanImageHelper.showSharePopup(context,new File(toFile).getName(), SharePopup.OperateType.MULTI_IMAGE, Collections.singletonList(toFile));
            return;
        }else if(v.getId() == ViewIds2.ivBack){
            onBackPressed();
            return;
        }else {
            // Any other view leaves the mode unchanged.
            return;
        }
        setDrawMode(newMode);
    }

    /**
     * 界面模式改变
     */
    public void setDrawMode(DrawMode newModel) {
        drawMode = newModel;
        if (drawMode == DrawMode.GRAFFITI) {
            // In graffiti mode touch goes to at most one layer, chosen by the picker's last pick
            // type: COLOR enables the graffiti layer, MOSAIC the mosaic layer, and any other type
            // neither.
            ColorPickLayout.PickType pickType = colorPickLayout.getLastPickType();
            graffitiLayer.setIsCanTouch(pickType == ColorPickLayout.PickType.COLOR);
            mosaicLayer.setIsCanTouch(pickType == ColorPickLayout.PickType.MOSAIC);
            graffitiButton.setImageResource(DrawableRes.cls_draw_graffiti_pick);
        } else {
            graffitiLayer.setIsCanTouch(false);
            mosaicLayer.setIsCanTouch(false);
            graffitiButton.setImageResource(DrawableRes.cls_image_edit_graffiti);
        }

        colorPickLayout.setVisibility(drawMode == DrawMode.GRAFFITI ? View.VISIBLE : View.GONE);
        // The picker items are rebuilt on a later UI-thread message, not inline, after the
        // visibility change above.
        colorPickLayout.post(new Runnable() {
            @Override
            public void run() {
                colorPickLayout.buildItems(colorPickLayout.getContext());
            }
        });

        //设置Toolbar状态
        toolbar.setEditVisible(drawMode==DrawMode.TEXT,drawMode==DrawMode.TEXT||drawMode==DrawMode.NONE);
        // This is called for every mode, so leaving CROP by any path turns crop mode off.
        cropHelper.setCropMode(drawMode==DrawMode.CROP);
    }

    /**
     * 显示底部bar
     */
    public void showBottomBars() {
        // Shows the color picker whatever drawMode is, unlike setDrawMode, which shows it only in
        // graffiti mode.
        colorPickLayout.setVisibility(View.VISIBLE);
        bottomBar.setVisibility(View.VISIBLE);
    }

    /**
     * 颜色选择器的选择监听
     *
     * @param type  类型
     * @param color 颜色
     */
    @Override
    public void onPick(ColorPickLayout.PickType type, int color) {
        // 涂鸦模式才处理
        if (drawMode != DrawMode.GRAFFITI) {
            return;
        }
        // The cases depend on PickType's declaration order (0 mosaic, 1 pen color, 2 revoke), so
        // reordering that enum changes which branch runs.
        switch (type.ordinal()) {
            case 0:
                // 马赛克
                mosaicLayer.setIsCanTouch(true);
                graffitiLayer.setIsCanTouch(false);
                break;
            case 1:
                // 画笔颜色
                mosaicLayer.setIsCanTouch(false);
                graffitiLayer.setIsCanTouch(true);
                graffitiLayer.setColor(color);
                break;
            case 2:
                // 撤销最后一笔
                if (graffitiEntities.size() == 0) {
                    return;
                }

                // The newest history entry's type decides which layer drops its last entity. The
                // size checks skip a layer whose list is already empty, while the history entry is
                // removed either way.
                GraffitiEntity lastEntity = graffitiEntities.get(graffitiEntities.size() - 1);
                if (lastEntity.type == GraffitiEntity.PathType.MOSAIC && mosaicLayer.entities.size() > 0) {
                    List<GraffitiEntity> mosaicEntities = mosaicLayer.entities;
                    mosaicEntities.remove(mosaicEntities.size() - 1);
                    mosaicLayer.invalidate();
                }

                if (lastEntity.type == GraffitiEntity.PathType.GRAFFITI && graffitiLayer.entities.size() > 0) {
                    List<GraffitiEntity> graffitiLayerEntities = graffitiLayer.entities;
                    graffitiLayerEntities.remove(graffitiLayerEntities.size() - 1);
                    graffitiLayer.invalidate();
                }

                graffitiEntities.remove(graffitiEntities.size() - 1);
                break;
        }
    }

    /**
     * An ordered stroke history shared by both layers; the revoke case in onPick reads it from the
     * end and shrinks it.
     */
    public final List<GraffitiEntity> graffitiEntities = new ArrayList<>();


}
