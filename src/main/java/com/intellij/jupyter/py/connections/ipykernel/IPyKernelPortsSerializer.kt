/*
 * Converts KernelJupyterParams to and from the flat fields of an ipykernel connection file. It
 * describes them as a class with fixed element indices: transport 0, host 1, one port per socket
 * in enum order, then signature_scheme, key and the read-only ip. serialize accepts only ZMQ ports
 * and needs a port for every socket. deserialize accepts fields in any order, defaults transport
 * to tcp, and throws naming any missing field.
 */
package com.intellij.jupyter.py.connections.ipykernel

import com.intellij.jupyter.execution.kernel.KernelJupyterParams
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure
import org.jetbrains.kotlinx.jupyter.zmq.protocol.JupyterZmqSocketInfo
import org.jetbrains.kotlinx.jupyter.zmq.protocol.ZmqKernelPorts

/**
 * Writes a kernel's connection parameters as the fields of an ipykernel connection file:
 * `transport`, `host`, one `<socket>_port` per socket, `signature_scheme` and `key`. The address is
 * written as `host`; the connection file names it `ip`, which the caller puts in. Reading takes
 * either name.
 */
object IPyKernelPortsSerializer : KSerializer<KernelJupyterParams> {
  private const val TRANSPORT = "transport"
  private const val HOST = "host"
  private const val SIGNATURE_SCHEME = "signature_scheme"
  private const val KEY = "key"
  private const val IP = "ip"

  /**
   * The enum's entry order fixes both the descriptor's port elements and the index arithmetic
   * below, so the two stay consistent.
   */
  private val sockets: List<JupyterZmqSocketInfo> = JupyterZmqSocketInfo.entries

  private val stringDescriptor = PrimitiveSerialDescriptor("IPyKernelString", PrimitiveKind.STRING)
  private val intDescriptor = PrimitiveSerialDescriptor("IPyKernelPort", PrimitiveKind.INT)

  /**
   * Elements must be added in the order the index values below assume; inserting one earlier
   * shifts every later index.
   */
  override val descriptor: SerialDescriptor = buildClassSerialDescriptor("IPyKernelConnection") {
    element(TRANSPORT, stringDescriptor)
    element(HOST, stringDescriptor)
    sockets.forEach { element(it.portField, intDescriptor) }
    element(SIGNATURE_SCHEME, stringDescriptor)
    element(KEY, stringDescriptor)
    // Only read: the name the connection file itself gives the address.
    element(IP, stringDescriptor, isOptional = true)
  }

  private val transportIndex = 0
  private val hostIndex = 1
  private val firstPortIndex = 2
  /**
   * With, say, five sockets the ports take indices 2 to 6, signature_scheme 7, key 8 and ip 9.
   */
  private val signatureSchemeIndex = firstPortIndex + sockets.size
  private val keyIndex = signatureSchemeIndex + 1
  private val ipIndex = keyIndex + 1

  override fun serialize(encoder: Encoder, value: KernelJupyterParams) {
    // Other port kinds have no socket-to-port map to write, so they fail here.
    val ports = (value.ports as? ZmqKernelPorts)?.ports
                ?: throw SerializationException("Only ZMQ kernel ports can be written to a connection file, got ${value.ports}")
    encoder.encodeStructure(descriptor) {
      encodeStringElement(descriptor, transportIndex, value.transport)
      encodeStringElement(descriptor, hostIndex, value.host)
      // Each socket's offset in entries order gives its element index, matching the descriptor.
      sockets.forEachIndexed { offset, socket ->
        val port = ports[socket] ?: throw SerializationException("No port for the ${socket.name} socket")
        encodeIntElement(descriptor, firstPortIndex + offset, port)
      }
      encodeStringElement(descriptor, signatureSchemeIndex, value.signatureScheme)
      encodeStringElement(descriptor, keyIndex, value.key)
    }
  }

  override fun deserialize(decoder: Decoder): KernelJupyterParams = decoder.decodeStructure(descriptor) {
    // A file without transport is read as tcp.
    var transport = "tcp"
    var host: String? = null
    var signatureScheme: String? = null
    var key: String? = null
    val ports = mutableMapOf<JupyterZmqSocketInfo, Int>()
    while (true) {
      when (val index = decodeElementIndex(descriptor)) {
        CompositeDecoder.DECODE_DONE -> break
        transportIndex -> transport = decodeStringElement(descriptor, index)
        // Both names fill host; when a file has both, the one read last wins.
        hostIndex, ipIndex -> host = decodeStringElement(descriptor, index)
        signatureSchemeIndex -> signatureScheme = decodeStringElement(descriptor, index)
        keyIndex -> key = decodeStringElement(descriptor, index)
        in firstPortIndex until signatureSchemeIndex -> ports[sockets[index - firstPortIndex]] = decodeIntElement(descriptor, index)
        else -> throw SerializationException("Unexpected element index $index")
      }
    }
    // Every socket in the enum must have a port; for example, a file without one port field fails
    // here with that field's name.
    val missingSockets = sockets.filter { it !in ports }
    if (missingSockets.isNotEmpty()) throw SerializationException("Missing ports: ${missingSockets.joinToString { it.portField }}")
    KernelJupyterParams(
      signatureScheme = signatureScheme ?: throw SerializationException("Missing $SIGNATURE_SCHEME"),
      key = key ?: throw SerializationException("Missing $KEY"),
      host = host ?: throw SerializationException("Missing $IP"),
      ports = ZmqKernelPorts(ports),
      transport = transport,
    )
  }
}
