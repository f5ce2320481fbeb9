/*
 * Loads a MagicBoxLayout template into a fresh activity with fixed data, waits for the load
 * result, and checks children 0 to 4. These are a QR image decoded back with ZXing, drawn progress
 * pixels, a Lottie view that stops after one play and reports it, a zero-height child and a gone
 * one. NATIVE graphics mode makes drawing produce real pixels.
 */
package com.cytavel.magiccube.widget

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.widget.ImageView
import com.cytavel.magiccube.v2.click.ClickNotifier
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MagicBoxLayoutTest {

    private val calls = ArrayList<Map<String, Any>>()
    private var loaded = false
    private var failure: String? = null

    private fun load(file: String): MagicBoxLayout {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val box = MagicBoxLayout(activity)
        activity.setContentView(box)
        val data = mapOf(
            "qr" to "wallet://pay?id=42",
            "max" to 4, "done" to 1, "anim" to "https://resource.example/dsl/magic_test_anim.json"
        )
        box.loadByUrl("https://resource.example/dsl/$file", data, null, object : MagicBoxLayout.NativeListener {
            override fun onCallNativePro(params: Map<String, Any>, notifier: ClickNotifier) {
            }

            override fun onNativeEvent(params: Map<String, Any>) {
                calls.add(params)
            }
        }, object : MagicBoxLayout.LoadListener {
            override fun onLoadSuccess() {
                loaded = true
            }

            override fun onLoadFailure(message: String) {
                failure = message
            }
        })
        // If neither listener fires in time, idleUntil just stops and the box is returned, so a
        // failed load shows up as a failing assertion rather than a hang.
        idleUntil { loaded || failure != null }
        return box
    }

    private fun idleUntil(done: () -> Boolean) {
        // At most 300 rounds of idling plus a 10 ms sleep, roughly three seconds, giving work off
        // the main thread time to post its results.
        for (i in 0 until 300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
    }

    @Test
    fun qrCodeEncodesTheNodeContent() {
        val bitmap = ((load("magic_test.json").getChildAt(0) as ImageView).drawable as BitmapDrawable).bitmap
        val pixels = IntArray(bitmap.width * bitmap.height)
        // getPixels yields ARGB ints, the form RGBLuminanceSource takes, so the test checks the
        // encoded text rather than raw pixels.
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
        assertEquals("wallet://pay?id=42", QRCodeReader().decode(BinaryBitmap(HybridBinarizer(source))).text)
    }

    @Test
    fun progressShowsItsValueInItsColour() {
        val view = load("magic_test.json").getChildAt(1)
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // With done 1 of max 4, a fill starting at the left spans a quarter of the width: one
        // eighth lies inside it and one half lies outside.
        assertEquals(Color.RED, bitmap.getPixel(view.width / 8, view.height / 2))
        assertNotEquals(Color.RED, bitmap.getPixel(view.width / 2, view.height / 2))
    }

    @Test
    fun lottieWithRepeatOnePlaysOnce() {
        val view = load("magic_test.json").getChildAt(2) as SafeLottieAnimationView
        // The composition can arrive after the load listener fires, so it is polled for
        // separately.
        idleUntil { view.composition != null }
        assertNotNull(view.composition)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertFalse(view.isAnimating)
        // single() fails unless exactly one native event arrived during the three seconds.
        assertEquals("lottieEnd", calls.single()["method"])
    }

    @Test
    fun safeBottomHasNoHeightAndTagIsGone() {
        val box = load("magic_test.json")
        assertEquals(0, box.getChildAt(3).height)
        assertEquals(View.GONE, box.getChildAt(4).visibility)
    }
}
