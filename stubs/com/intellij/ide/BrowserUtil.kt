// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.ide
import java.util.concurrent.CopyOnWriteArrayList
object BrowserUtil {
  private val urls = CopyOnWriteArrayList<String>()
  val openedUrls get() = urls.toList()
  /**
   * Only records the URL; the IDE opens a browser.
   */
  fun browse(url: String) { urls.add(url) }
  fun open(url: String) = browse(url)
}
