// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.ide
import java.net.URI
import java.util.concurrent.CopyOnWriteArrayList
object BrowserUtil {
  private val urls = CopyOnWriteArrayList<String>()
  @JvmStatic
  val openedUrls: List<String> get() = urls.toList()
  @JvmStatic
  fun clearOpenedUrls() = urls.clear()
  @JvmStatic
  fun browse(url: String) {
    urls.add(url)
  }
  @JvmStatic
  fun browse(uri: URI) = browse(uri.toString())
  @JvmStatic
  fun open(url: String) = browse(url)
}
