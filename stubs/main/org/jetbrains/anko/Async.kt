/*
 * Stand-in for the part of Anko's async helpers that the app calls (no registry here serves
 * Anko): doAsync runs its task on a background thread, and uiThread posts back to the main
 * thread while the receiver is still there.
 */
package org.jetbrains.anko

import android.os.Handler
import android.os.Looper
import java.lang.ref.WeakReference
import java.util.concurrent.Executors
import java.util.concurrent.Future

class AnkoAsyncContext<T>(val weakRef: WeakReference<T>)

private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

private val executor = Executors.newCachedThreadPool { task -> Thread(task).apply { isDaemon = true } }

fun <T> AnkoAsyncContext<T>.uiThread(f: (T) -> Unit): Boolean {
    val ref = weakRef.get() ?: return false
    // Always posts, even when called on the main thread, where Anko runs f at once.
    mainHandler.post { f(ref) }
    return true
}

fun <T> T.doAsync(task: AnkoAsyncContext<T>.() -> Unit): Future<Unit> {
    val context = AnkoAsyncContext(WeakReference(this))
    return executor.submit<Unit> {
        try {
            context.task()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
