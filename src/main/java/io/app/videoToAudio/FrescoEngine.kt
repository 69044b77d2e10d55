/*
 * Loads images into ImageViews through Fresco's image pipeline. loadBitmap launches a coroutine on
 * the main dispatcher and moves to a Default thread for the fetch. There it subscribes a
 * data-source subscriber on the AsyncTask pool and blocks on a CountDownLatch shared with the
 * helper callbacks. When the wait ends, the bitmap holder's contents are set on the target back on
 * the main thread. Of the four overrides, b and c delegate to loadBitmap, while a and d do
 * nothing.
 */
package io.app.videoToAudio

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.AsyncTask
import android.widget.ImageView
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.core.ImagePipeline
import com.facebook.imagepipeline.core.ImagePipelineFactory
import com.facebook.imagepipeline.request.ImageRequest
import com.facebook.imagepipeline.request.ImageRequestBuilder
import app.media.BitmapCaptureCallback
import app.media.BitmapDataSubscriber
import app.media.BitmapRefHandler
import app.media.InvokeCallback
import app.media.LatchCountDown
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FrescoEngine : e.f.a.c.a, CoroutineScope {
    /**
     * The main dispatcher makes launched coroutines start and resume on the UI thread, where the
     * ImageView is updated.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main

    fun loadBitmap(uri: Uri?, width: Int, height: Int, target: ImageView?) {
        // With a null uri nothing is launched and the target is left unchanged.
        if (uri != null) {
            launch {
                val bitmap = withContext(Dispatchers.Default) {

                    val latch = CountDownLatch(1)
                    // Starts empty; whatever it holds when the latch wait ends becomes the
                    // coroutine's result.
                    val bitmapHolder = Ref.ObjectRef<Bitmap?>()
                    bitmapHolder.element = null
                    val captureCallback = BitmapCaptureCallback(bitmapHolder, latch)
                    val latchCountDown = LatchCountDown(latch)
                    val callback = InvokeCallback(latchCountDown)
                    val bitmapRefHandler = BitmapRefHandler(captureCallback, latchCountDown)

                    val imagePipeline: ImagePipeline = ImagePipelineFactory.getInstance().imagePipeline

                    val imageUri: ImageRequestBuilder = ImageRequestBuilder.newBuilderWithSource(uri)
                        .setResizeOptions(if (width > 0 && height > 0) ResizeOptions(width, height) else null)

                    // FULL_FETCH lets the pipeline go past the memory cache to disk or network.
                    val dataSource = imagePipeline.fetchDecodedImage(
                        imageUri.build(),
                        null,
                        ImageRequest.RequestLevel.FULL_FETCH,
                        null,
                        null
                    )

                    // Callbacks run on the AsyncTask pool rather than on the Default thread that
                    // is blocked in await below.
                    dataSource.subscribe(
                        BitmapDataSubscriber(callback, bitmapRefHandler),
                        AsyncTask.THREAD_POOL_EXECUTOR
                    )

                    // Waits at most 20 seconds; if the latch is still held, the result is whatever
                    // the holder contains at that point, which may be null.
                    latch.await(20000, TimeUnit.MILLISECONDS)
                    return@withContext bitmapHolder.element

                }

                target?.scaleType = ImageView.ScaleType.CENTER_CROP
                // A null result clears the target's image.
                target?.setImageBitmap(bitmap)
            }
        }
    }

    override fun a(context: Context?, width: Int, height: Int, target: ImageView?, uri: Uri?) {
        // Nothing
    }

    override fun b(context: Context?, width: Int, height: Int, target: ImageView?, uri: Uri?) {
        loadBitmap(uri, width, height, target)
    }

    override fun c(context: Context?, size: Int, placeholder: Drawable?, target: ImageView?, uri: Uri?) {
        // The single size is used for both sides, so a size of 120 requests a 120x120 resize;
        // placeholder and context are not used.
        loadBitmap(uri, size, size, target)
    }

    override fun d(context: Context?, size: Int, placeholder: Drawable?, target: ImageView?, uri: Uri?) {
        // Nothing
    }
}
