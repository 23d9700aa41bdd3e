// Stand-in for the snowfall library: a view that draws white flakes falling.
package com.jetradarmobile.snowfall

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import kotlin.random.Random

class SnowfallView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private val paint = Paint().apply { color = Color.WHITE }
    /**
     * There are always 50 flakes; the library's XML flake settings have no effect here.
     */
    private val flakes = List(50) { Random.nextFloat() }

    override fun onDraw(canvas: Canvas) {
        val fall = System.currentTimeMillis() % 8000 / 8000f
        flakes.forEachIndexed { i, x -> canvas.drawCircle(x * width, (i / 50f + fall) % 1f * height, 4f, paint) }
        postInvalidateOnAnimation()
    }
}
