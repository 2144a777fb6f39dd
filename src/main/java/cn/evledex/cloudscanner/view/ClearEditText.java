/*
 * An AppCompatEditText that draws a clear icon at its right edge and empties the text when a tap
 * is released on that icon. initFromAttributes reads the optional icon, scale and size attributes,
 * decodes the bitmap and attaches text and focus listeners that are given this view. The
 * iconVisible flag, set through updateIconVisibility, decides whether onDraw paints the icon and
 * whether onTouchEvent reacts to it. The first onSizeChanged sets the icon's square size and
 * margin from the view height, rescales the bitmap and widens the right padding; both onDraw and
 * onTouchEvent rely on those values.
 */
package cn.evledex.cloudscanner.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.MotionEvent;

import unnamed.ClearTextWatcher;
import unnamed.DrawableResourceIds;
import unnamed.FocusChangeListener;
import unnamed.Styleables;

public class ClearEditText extends AppCompatEditText {

    public int iconSize;                       // 图标的宽度
    public float scaleSize;                    // 显示图标的大小，比例数值(0,1]
    public float iconMargin;                   // 图标其他三边的空余宽度
    public float drawableWidth;                //图标的大小，像素单位

    public Bitmap clearIcon;                   // 删除按钮的引用
    public boolean iconVisible;                // 一个标志位
    public int viewWidth;                      // 控件的宽度
    public int viewHeight;                     // 控件的高度

    /**
     * Makes onSizeChanged rescale the bitmap and grow the right padding only once, on the first
     * size change.
     */
    public boolean iconScaled;               // 图标是否已经缩放

    public int iconHeight;                     // 图标的高度

    public Paint paint;

    public ClearEditText(Context context) {
        super(context);
        initFromAttributes(null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(attrs);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFromAttributes(attrs);
    }


    //init
    public final void initFromAttributes(AttributeSet attrs) {

        int resId = 0;

        if (attrs != null) {
            // 获取自定义属性
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, Styleables.CLSClearEditText);
            try {
                resId = typedArray.getResourceId(Styleables.CLSClearEditText_cls_clear_icon, 0);
                scaleSize = typedArray.getFloat(Styleables.CLSClearEditText_cls_scale_size, 0);
                drawableWidth = typedArray.getDimension(Styleables.CLSClearEditText_cls_drawable_width, 0);
            } finally {
                typedArray.recycle();
            }
        }


        // 解码对应资源成一个Bitmap对象，方便绘制到画布
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inScaled false the resource is decoded at its own pixel size without density
        // scaling; onSizeChanged sets the real size later.
        options.inScaled = false;

        if (resId == 0) {
            resId = DrawableResourceIds.cls_clear;
        }

        // 解码对应资源成一个Bitmap对象，方便绘制到画布
        clearIcon = BitmapFactory.decodeResource(getResources(), resId, options);

        // 如果外界没有设置大小，则选用默认
        if (scaleSize == 0) {
            scaleSize = 0.5f;
        }

        // 以下是paint，方便重绘对象就不用一直创建
        paint = new Paint();

        // 添加一个文本输入的监听
        addTextChangedListener(new ClearTextWatcher(this));

        setOnFocusChangeListener(new FocusChangeListener(this));
    }


    //改变图标隐藏、显示状态
    public static boolean updateIconVisibility(ClearEditText t, boolean iconVisible) {
        return t.iconVisible = iconVisible;
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (iconVisible) {

            // 原图坐标
            Rect src = new Rect(0, 0, iconSize, iconSize);

            // Adding getScrollX keeps the icon at the visible right edge while the text scrolls
            // sideways, because the canvas given to onDraw is already shifted by the scroll.
            RectF dst = new RectF(viewWidth + getScrollX() - iconMargin - iconSize,
                    iconMargin,
                    viewWidth + getScrollX() - iconMargin,
                    viewHeight - iconMargin);

            // 绘制图标
            canvas.drawBitmap(clearIcon, src, dst, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // 判断是否点击在删除按钮的位置的
                if (iconVisible && event.getX() > getWidth() - getHeight() + iconMargin
                        && event.getX() < getWidth() - iconMargin
                        && event.getY() > iconMargin
                        && event.getY() < getHeight() - iconMargin) {
                    this.setText("");

                }
                break;
            default:
                break;
        }

        return super.onTouchEvent(event);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewWidth = w;
        this.viewHeight = h;

        if (!iconScaled) {
            // The local iconHeight hides the field of the same name; the field is written through
            // this.iconHeight below.
            int iconWidth = clearIcon.getWidth(), iconHeight = clearIcon.getHeight();

            float marginHeight;
            if (drawableWidth == 0) {
                // Example: height 100 and scale 0.5 give margin 25 and icon size 50. A drawable
                // width of 40 gives margin 30, and a width of 120 is first clamped to 100, which
                // leaves margin 0.
                iconMargin = (float) (viewHeight * (1 - scaleSize) / 2);
                marginHeight = viewHeight - iconMargin * 2;
            } else {
                if (drawableWidth > viewHeight) {
                    drawableWidth = viewHeight;
                }
                iconMargin = (viewHeight - drawableWidth) / 2;
                marginHeight = drawableWidth;
            }
            iconSize = (int) marginHeight;
            this.iconHeight = iconSize;

            // 计算缩放比例
            float scaleWidth = ((float) iconSize) / iconWidth;
            float scaleHeight = ((float) this.iconHeight) / iconHeight;

            // 矩阵
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);

            // 建立新的bitmap，其内容是对原bitmap的缩放后的图
            clearIcon = Bitmap.createBitmap(clearIcon, 0, 0, iconWidth, iconHeight, matrix, true);


            iconScaled = true;

            // Reserves iconSize pixels on the right so text does not run under the icon.
            setPadding(getPaddingLeft(),
                    getPaddingTop(),
                    getPaddingRight() + iconSize,
                    getPaddingBottom());
        }
    }
}
