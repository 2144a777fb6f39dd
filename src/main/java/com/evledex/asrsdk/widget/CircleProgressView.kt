/*
 * Draws a circular progress indicator. In the running state it shows a full gray ring with a blue
 * arc on top whose length follows progress. In the success and failure states it shows a bitmap
 * stretched over the whole view instead. Callers switch states with setProgress, reset,
 * showSuccess and showFailure, and each of these sets the state field and calls invalidate so that
 * onDraw repaints.
 */
package com.evledex.asrsdk.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.view.View
import unnamed.DrawableIds2
import unnamed.DensityUtils
class CircleProgressView : View {
    /**
     * Stroke width in pixels. It is used by both arc paints and as the inset of sectorRect, so the
     * ring's stroke stays inside the view's edges.
     */
    private val mStrokeWidth = DensityUtils.dip2px2(5f)
    private val mBlueArcPaint: Paint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#467BFF")
            textSize = 20f
            style = Paint.Style.STROKE
            strokeWidth = mStrokeWidth
        }
    }

    private val mGrayArcPaint: Paint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#EEEFF3")
            textSize = 20f
            style = Paint.Style.STROKE
            strokeWidth = mStrokeWidth
        }
    }

    @JvmField
    var progress: Float = 0f

    @JvmField
    var state = 0//0 进行中 1 成功 2 失败

    private val textPaint: Paint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#467BFF")
            textSize = 60f
            style = Paint.Style.FILL
            strokeWidth = 8f
            textAlign = Paint.Align.CENTER
        }
    }
    /**
     * Drives setProgress with fractions from 0 to 1 over ten seconds, and each update also puts
     * state back to 0.
     */
    private val animator: ValueAnimator by lazy {
        ValueAnimator.ofFloat(0f, 1f).apply {
            addUpdateListener { this@CircleProgressView.setProgress(it.animatedFraction) }
            duration = 10000L
        }
    }
    /**
     * Built once, on first access, from the view's width and height at that moment, so it should
     * only be read after layout.
     */
    private val sectorRect: RectF by lazy {
        RectF(
            mStrokeWidth,
            mStrokeWidth,
            width - mStrokeWidth,
            height - mStrokeWidth
        )
    }
    private val successRect: RectF by lazy {
        RectF(0f, 0f, width.toFloat(), height.toFloat())
    }

    constructor(ctx: Context, attributes: AttributeSet) : super(ctx, attributes)

     fun showFailure() {
        state = 2
        invalidate()
    }

    fun setProgress(fl: Float) {
        state = 0
        this.progress = fl
        invalidate()
    }

    fun reset() {
        progress = 0f
        state = 0
        invalidate()
    }


    fun showSuccess() {
        progress = 100f
        state = 1
        invalidate()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        if (state == 1) {
            val bitmap = (resources.getDrawable(
                DrawableIds2.ast_dispatch_success
            ) as BitmapDrawable).bitmap
            canvas?.drawBitmap(bitmap, null, successRect, null)
            return
        } else if (state == 2) {
            val bitmap = (resources.getDrawable(
                DrawableIds2.ast_dispatch_failed
            ) as BitmapDrawable).bitmap
            canvas?.drawBitmap(bitmap, null, successRect, null)
            return
        }

        // With progress 25 the sweep is 25 / 100 * 360 = 90 degrees. It is drawn clockwise from
        // -90, the top of the circle, over the full gray ring.
        canvas?.drawArc(sectorRect, 0f, 360f, false, mGrayArcPaint)
        val sweepAngle = progress / 100 * 360
        canvas?.drawArc(sectorRect, -90f, sweepAngle, false, mBlueArcPaint)
    }
}
