/** Stand-in for the retired kotlin-android-extensions synthetic views of layout activity_audio_translate_detail: one findViewById per view. */
package kotlinx.android.synthetic.main.activity_audio_translate_detail

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import cn.evledex.cloudscanner.view.AbdeckschieberScrollView
import com.evledex.asrsdk.R
import com.evledex.asrsdk.widget.AsrWaveView
import com.evledex.asrsdk.widget.AudioProgressView
import com.evledex.asrsdk.widget.CircleProgressView

/**
 * Each getter calls findViewById on every access with no caching, so a view used repeatedly is
 * cheaper held in a local.
 */
val Activity.tvTitle: TextView get() = findViewById(R.id.tvTitle)!!
/**
 * The !! throws NullPointerException when the current content view has no such id, for example
 * before setContentView or in another layout.
 */
val Activity.tvRightConfirm: TextView get() = findViewById(R.id.tvRightConfirm)!!
val Activity.ivBack: ImageView get() = findViewById(R.id.ivBack)!!
val Activity.ivPlay: ImageView get() = findViewById(R.id.ivPlay)!!
val Activity.tvExportText: TextView get() = findViewById(R.id.tvExportText)!!
val Activity.tvSaveTip: TextView get() = findViewById(R.id.tvSaveTip)!!
val Activity.tvTip: TextView get() = findViewById(R.id.tvTip)!!
val Activity.tvTotalTime: TextView get() = findViewById(R.id.tvTotalTime)!!
val Activity.tvPlayTime: TextView get() = findViewById(R.id.tvPlayTime)!!
val Activity.tvAudioInvalid: TextView get() = findViewById(R.id.tvAudioInvalid)!!
val Activity.tvAudioCannotTranslate: TextView get() = findViewById(R.id.tvAudioCannotTranslate)!!
/**
 * The property type fixes the type findViewById infers; a view of another class under this id
 * fails with ClassCastException.
 */
val Activity.sbPlayProgress: SeekBar get() = findViewById(R.id.sbPlayProgress)!!
val Activity.circleProgressBar: CircleProgressView get() = findViewById(R.id.circleProgressBar)!!
val Activity.layPlayAudio: View get() = findViewById(R.id.layPlayAudio)!!
/**
 * Typed only as View, so callers needing a subclass must cast it themselves.
 */
val Activity.loading_dialog: View get() = findViewById(R.id.loading_dialog)!!
val Activity.layout_content: AbdeckschieberScrollView get() = findViewById(R.id.layout_content)!!
val Activity.layout_pcm_wave: AudioProgressView get() = findViewById(R.id.layout_pcm_wave)!!
val Activity.pcm_wave_view: AsrWaveView get() = findViewById(R.id.pcm_wave_view)!!
/**
 * Extension properties on Activity resolve against whichever activity they are called on, not only
 * the detail screen.
 */
val Activity.tv_content: TextView get() = findViewById(R.id.tv_content)!!
