/*
 * Draws a fixed spinner image rotated about its centre, and a Runnable that re-posts itself on the
 * view's queue advances the angle. Attaching to a window starts the loop. Detaching clears
 * spinning, so the next run does not post again. setAnimationSpeed changes only the delay between
 * steps.
 */
package com.valvotra.app.deiui.feedback.notice

import android.content.Context
import android.graphics.Canvas
import androidx.appcompat.widget.AppCompatImageView
import app.feedback.progress.AnimationSpeedControl
import com.valvotra.app.deiui.R

/**
 * The progress HUD's indicator: an image that turns in 30° steps, 12 a second at speed 1.
 */
class SpinView(context: Context) : AppCompatImageView(context), AnimationSpeedControl {
    var rotateDegrees = 0f
    var frameTime = 1000 / 12
    var spinning = false

    val updateViewRunnable: Runnable = object : Runnable {
        override fun run() {
            // Steps of 30 wrap at 360, so 330 goes to 0 and twelve steps make one full turn.
            rotateDegrees = (rotateDegrees + 30) % 360
            invalidate()
            if (spinning) {
                postDelayed(this, frameTime.toLong())
            }
        }
    }

    init {
        setImageResource(R.drawable.deiui_hud_spinner)
    }

    override fun setAnimationSpeed(speed: Float) {
        // The Int division comes first: 1000 / 12 is 83, so speed 2 gives 41.5, truncated to 41
        // ms.
        frameTime = (1000 / 12 / speed).toInt()
    }

    override fun onDraw(canvas: Canvas) {
        canvas.rotate(rotateDegrees, width / 2f, height / 2f)
        super.onDraw(canvas)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        spinning = true
        post(updateViewRunnable)
    }

    override fun onDetachedFromWindow() {
        spinning = false
        super.onDetachedFromWindow()
    }
}
