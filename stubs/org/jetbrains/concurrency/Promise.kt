// Plain stand-in of the IDE host: only what this plug-in calls.
package org.jetbrains.concurrency
import java.util.concurrent.CompletableFuture
class Promise<T>(private val future: CompletableFuture<T> = CompletableFuture()) {
  fun setResult(value: T) {
    future.complete(value)
  }
  fun <R> then(done: (T) -> R): Promise<R> = Promise(future.thenApply { done(it) })
  fun onSuccess(handler: (T) -> Unit): Promise<T> = apply { future.thenAccept { handler(it) } }
  fun blockingGet(): T = future.get()
  val isDone: Boolean get() = future.isDone
}
fun <T> resolvedPromise(value: T): Promise<T> = Promise(CompletableFuture.completedFuture(value))
