@file:JvmName("a")
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package kotlinx.coroutines.z1

import kotlin.Result
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import kotlinx.coroutines.resumeCancellable

internal fun <R, T> (suspend (R) -> T).startCoroutineCancellable(
    receiver: R, completion: Continuation<T>
) {
    try {
        // Creates the coroutine without starting it, then resumes it through the context's
        // interceptor so the body runs on the dispatcher.
        createCoroutineUnintercepted(receiver, completion).intercepted().resumeCancellable(Unit)
    } catch (e: Throwable) {
        // A failure while creating or dispatching the coroutine is reported to the completion.
        completion.resumeWith(Result.failure(e))
    }
}
