package com.intellij.jupyter.py.connections.server.discover

import java.net.URI

/**
 * A Jupyter server found running on this machine: its base URI and the token it accepts, null when
 * its runtime file names none.
 */
data class DiscoveredServer(val uri: URI, val token: String?)
