@file:JvmName("b")
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package kotlinx.coroutines.z1

import kotlin.Result
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.probeCoroutineCreated
import kotlin.coroutines.resume
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext

@Suppress("UNCHECKED_CAST")
internal fun <R, T> (suspend  (R) -> T).startCoroutineUndispatched(receiver: R, completion: Continuation<T>) {
    probeCoroutineCreated(completion)
    val result: Any? = try {
        // Runs the block in the caller's thread with the completion's context installed.
        val context = completion.context
        val oldValue = updateThreadContext(context, null)
        try {
            (this as Function2<R, Continuation<T>, Any?>).invoke(receiver, completion)
        } finally {
            restoreThreadContext(context, oldValue)
        }
    } catch (e: Throwable) {
        // A throw before the block's first suspension completes the coroutine here; the early
        // return keeps completion from being resumed a second time.
        completion.resumeWith(Result.failure(e))
        return
    }
    // When suspended, the block resumes completion itself later; otherwise its return value is the
    // result, delivered here on the caller's thread.
    if (result !== COROUTINE_SUSPENDED) {
        completion.resume(result as T)
    }
}
