// Plain stand-in of the IDE host: only what this plug-in calls.
package org.jetbrains.concurrency
import java.util.concurrent.CompletableFuture
class Promise<T>(private val future: CompletableFuture<T>) {
  fun <R> then(done: (T) -> R) = Promise(future.thenApply { done(it) })
}
fun <T> resolvedPromise(value: T) = Promise(CompletableFuture.completedFuture(value))
