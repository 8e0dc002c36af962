/*
 * Uploads the Python helper libraries to a remote Jupyter server and returns code that unzips them
 * there. uploadLibsIfRequired filters out local servers and the disabled setting, then runs
 * uploadRequiredLibraries under a background progress. That method finds the session and server
 * authority and takes a per-authority mutex from setupLocks. Under the lock it checks the remote
 * server for a marker file, and only if the marker is absent does it zip the local helper folders
 * into a temp file and upload it.
 */
package com.intellij.jupyter.py.helpers.upload

import com.intellij.ide.plugins.PluginManagerCore
import com.intellij.jupyter.core.core.impl.file.BackedNotebookVirtualFile
import com.intellij.jupyter.core.editor.settings.JupyterSettings
import com.intellij.jupyter.core.executor.JupyterExecutionManager
import com.intellij.jupyter.core.jupyter.JupyterBundle
import com.intellij.jupyter.core.jupyter.connections.execution.core.JupyterNotebookSession
import com.intellij.jupyter.core.jupyter.connections.server.JupyterServers
import com.intellij.jupyter.core.jupyter.connections.settings.JupyterConnectionSettingsManager
import com.intellij.jupyter.core.jupyter.remote.vfs.file.JupyterContentSyncHelper
import com.intellij.jupyter.py.helpers.JupyterPyHelperLibs
import com.intellij.jupyter.py.helpers.JupyterPyHelperProvider
import com.intellij.jupyter.py.helpers.command.JupyterPyHelperCommandBuilder
import com.intellij.jupyter.py.utils.JupyterPyBundle
import com.intellij.notebooks.core.remote.JupyterRemotePath
import com.intellij.openapi.diagnostic.thisLogger
import com.intellij.openapi.extensions.PluginId
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.io.FileUtil
import com.intellij.openapi.util.io.toCanonicalPath
import com.intellij.openapi.vfs.VfsUtil
import com.intellij.platform.ide.progress.withBackgroundProgress
import com.intellij.platform.util.progress.forEachWithProgress
import com.intellij.platform.util.progress.reportSequentialProgress
import com.intellij.util.io.ZipUtil
import java.io.File
import java.nio.file.Path
import java.util.concurrent.ConcurrentHashMap
import java.util.zip.ZipOutputStream
import kotlin.io.path.createDirectories
import kotlin.io.path.exists
import kotlin.io.path.name
import kotlin.io.path.nameWithoutExtension
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

object PyRemoteLibUploader {
  /**
   * One Mutex per server authority, created on first use and never removed, so concurrent uploads
   * to the same server run one after another while different servers proceed in parallel.
   */
  private val setupLocks = ConcurrentHashMap<String, Mutex>()

  val remoteLibName: String
    get() {
      // On each Python support update, we will have a new name for the libs.
      val cornerCasePluginVersion = "undefined"
      // Dots become underscores, so a version 1.2 yields "1_2-pycharm-support-libs"; if the plugin
      // is not found, "undefined" is used instead.
      val version =
        PluginManagerCore.getPlugin(PluginId.getId("Pythonid"))?.version?.replace(".", "_") ?: cornerCasePluginVersion
      return "$version-pycharm-support-libs"
    }

  /**
   * @return command to unzip the libraries on the Remote, or `null` if no upload is done.
   */
  suspend fun uploadLibsIfRequired(
    project: Project,
    notebookVirtualFile: BackedNotebookVirtualFile,
  ): String? {
    val serverConfig = JupyterConnectionSettingsManager.getInstance().getConfigForVirtualFileOrDefault(notebookVirtualFile, project)

    // Local servers share the helpers directly, so null signals that no upload was attempted.
    if (serverConfig.isLocal) {
      return null
    }

    // The disabled setting also returns null, the same as a local server.
    if (!JupyterSettings.getInstance().uploadLibsToRemoteServer) {
      thisLogger().info("Libs will not be uploaded because the settings is disabled")
      return null
    }

    // The third argument makes the progress cancellable.
    val uploadedRemoteZipPath = withBackgroundProgress(
      project,
      JupyterPyBundle.message("progress.task.upload.py.libs.title"),
      true,
    ) {
      uploadRequiredLibraries(project, notebookVirtualFile)
    }
    // Logged even when the result is null and nothing was actually uploaded.
    thisLogger().info("Variable view libs uploaded successfully")

    // Callers can tell the cases apart: null means no attempt was made, and an empty string means
    // an attempt found no session, found the libs already present, or had no required lib path.
    return if (uploadedRemoteZipPath != null) {
      JupyterPyHelperCommandBuilder.unzipOnServerCode(uploadedRemoteZipPath)
    }
    else "" // Empty command when there is no uploaded zip to unzip
  }

  /**
   * Uploads required libraries to the Remote Notebook if the upload is required.
   *
   * @return the path of the zip file that should be unzipped in the end to use the libraries, or `null` if
   * there is no session or the libraries are already installed.
   */
  internal suspend fun uploadRequiredLibraries(
    project: Project,
    virtualFile: BackedNotebookVirtualFile,
  ): Path? {
    val executionManager = JupyterExecutionManager.getInstance(project, virtualFile)
    val session = executionManager.session

    if (session == null) {
      thisLogger().warn("Cannot find session and init libs for variable view")
      return null
    }

    val absoluteUploadRoot = JupyterPyHelperProvider.getHelperServerRoot(virtualFile, project)
    // The zip sits beside the root folder under the same base name, e.g. /r/libs becomes
    // /r/libs.zip.
    val remoteLibraryZip = absoluteUploadRoot.resolveSibling(absoluteUploadRoot.nameWithoutExtension + ".zip")

    // Uploads to the same server are synchronized, so an upload is skipped if the libs are already there.
    val authority = session.connectionParameters.let {
      val config = JupyterConnectionSettingsManager.getInstance().getConfig(it.configId)
      // Throws IllegalStateException if the config or its authority is missing; this happens
      // before the lock is taken.
      checkNotNull(config?.authority) { "Cannot find authority for config ${it.configId}" }
    }
    // computeIfAbsent keeps two callers from creating different mutexes for the same authority.
    val setupLock = setupLocks.computeIfAbsent(authority) { Mutex() }

    return setupLock.withLock {
      // The remote paths are built from canonical paths.
      val remotePathLibFolder = JupyterRemotePath.parse(authority, absoluteUploadRoot.toCanonicalPath())
      val remotePathLibZip = JupyterRemotePath.parse(authority, remoteLibraryZip.toCanonicalPath())

      // The check runs inside the lock, so a caller that waited behind a finished upload sees the
      // marker file and skips the upload.
      if (isLibAlreadyExists(session, remotePathLibFolder)) {
        thisLogger().info("Variable view libs is already installed")
        return@withLock null
      }

      //zip libs
      val zipArchive = prepareZipWithLibraries()
      //upload libs zip
      val zipAsVirtualFile = VfsUtil.findFileByIoFile(zipArchive, true)
      // findFileByIoFile is called with refresh true so the freshly created temp file is visible
      // to the VFS.
      checkNotNull(zipAsVirtualFile) { "Cannot find virtual file for $zipArchive" }
      JupyterContentSyncHelper.uploadFileToRemote(zipAsVirtualFile, remotePathLibZip)

      // The returned path is derived from the first required lib path rather than from
      // remotePathLibZip: /a/b/lib gives parent /a/b, whose sibling is /a/libs.zip. It is null
      // when there are no required paths, even though the upload happened.
      JupyterPyHelperProvider.getRequiredLibPaths(virtualFile, project).firstOrNull()
        ?.parent
        ?.resolveSibling(remoteLibraryZip.name)
    }
  }

  /**
   * Returns false when no cached server client exists, which leads to a re-upload.
   */
  private suspend fun isLibAlreadyExists(session: JupyterNotebookSession, remotePath: JupyterRemotePath): Boolean {
    // we should check if the lib is installed. We check only for a single file.
    val remoteLibPathForCheck = remotePath.resolve(JupyterPyHelperLibs.HELPERS_PRO_PACKAGE, "pydev_jupyter_plugin.py")
    val jupyterNotebookClient = JupyterServers.getInstance().getCachedServer(session.connectionParameters)?.client ?: return false
    val fileContentsApi = jupyterNotebookClient.fileContentsApi
    // The cache is invalidated first so that a stale listing cannot hide or fake the marker file.
    fileContentsApi.invalidateForPath(remotePath)
    return fileContentsApi.getFileNode(remoteLibPathForCheck, false) != null
  }

  private suspend fun prepareZipWithLibraries(): File {
    // The temp file is deleted on JVM exit; its prefix carries the versioned lib name.
    val tempZipFile = FileUtil.createTempFile(remoteLibName, ".zip", true)

    val libs = JupyterPyHelperProvider.getLocalPaths()

    archiveToZipFile(tempZipFile.toPath(), libs)
    return tempZipFile
  }

  private suspend fun archiveToZipFile(targetZip: Path, dirsToAdd: List<Path>) {
    withContext(Dispatchers.IO) {
      if (!targetZip.parent.exists()) {
        targetZip.parent.createDirectories()
      }
      val zipFile = targetZip.toFile()
      zipFile.outputStream().use {
        ZipOutputStream(it).use { zip ->
          reportSequentialProgress(2) { reporter ->
            reporter.itemStep(JupyterBundle.message("progress.prepare.utils.for.upload"))
            // Each folder becomes a top-level entry under its own name, and entries whose names
            // start with a dot are skipped.
            dirsToAdd.forEachWithProgress { item ->
              try {
                ZipUtil.addDirToZipRecursively(zip, zipFile, item.toFile(), item.name, { !it.name.startsWith(".") }, null)
              }
              catch (t: Throwable) {
                // The error is logged rather than rethrown, so the remaining folders are still
                // added and the zip may be incomplete.
                thisLogger().error("Cannot add dir $item to zip", t)
              }
            }
          }
        }
      }
    }
  }
}
