// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.jupyter.core.jupyter.connections.execution.core;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.intellij.jupyter.core.JacksonKt;
import com.intellij.jupyter.core.core.impl.file.BackedNotebookVirtualFile;
import com.intellij.jupyter.core.jupyter.connections.JupyterConnectionParameters;
import com.intellij.jupyter.core.jupyter.connections.execution.message.JupyterMessage;
import com.intellij.jupyter.core.jupyter.connections.settings.config.JupyterServerConfig;
import com.intellij.jupyter.core.jupyter.nbformat.JupyterKernelSpec;
import com.intellij.openapi.project.Project;
import kotlin.jvm.functions.Function0;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A kernel session that runs no code. Every request (an execution, a completion, a kernel-info or a
 * DAP request) is recorded in {@link #getSentMessages()} in the order sent, executed code also in
 * {@link #getSentCode()}; each is answered with the next reply queued for its kind (`execute`,
 * `complete`, `kernel_info` or the DAP command), else the next reply queued for any request, else
 * success and no output.
 */
public class JupyterNotebookSession {
  private final Project project;
  private final BackedNotebookVirtualFile virtualFile;
  private final Object kernelClient;
  private final JupyterConnectionParameters connectionParameters;
  private final JupyterKernelSpec kernelSpec;
  private final String kernelId;
  private final String sessionId;
  private final String path;
  private final List<? extends Function0<?>> sendToFrontend;
  private volatile JupyterMessage kernelInfo;

  private final List<JupyterMessage> sentMessages = new ArrayList<>();
  private final List<String> sentCode = new ArrayList<>();
  private final Deque<JupyterKernelReply> replies = new ArrayDeque<>();
  private final Map<String, Deque<JupyterKernelReply>> repliesByKind = new HashMap<>();

  public JupyterNotebookSession(Project project,
                                BackedNotebookVirtualFile virtualFile,
                                Object kernelClient,
                                JupyterConnectionParameters connectionParameters,
                                JupyterKernelSpec kernelSpec,
                                String kernelId,
                                String sessionId,
                                String path,
                                List<? extends Function0<?>> sendToFrontend) {
    this.project = project;
    this.virtualFile = virtualFile;
    this.kernelClient = kernelClient;
    this.connectionParameters = connectionParameters;
    this.kernelSpec = kernelSpec;
    this.kernelId = kernelId;
    this.sessionId = sessionId;
    this.path = path;
    this.sendToFrontend = sendToFrontend;
  }

  /** A session on a local connection with the notebook's own kernel spec. */
  public JupyterNotebookSession(Project project, BackedNotebookVirtualFile virtualFile, JupyterConnectionParameters connectionParameters) {
    this(project, virtualFile, null, connectionParameters, kernelSpecOf(virtualFile), "kernel", "session",
         virtualFile.getFile().getName(), Collections.emptyList());
  }

  private static JupyterKernelSpec kernelSpecOf(BackedNotebookVirtualFile file) {
    var notebook = file.getNotebookOrNull();
    JupyterKernelSpec spec = notebook == null ? null : notebook.getKernelSpec();
    return spec != null ? spec : new JupyterKernelSpec("python3", "Python 3", "python", null);
  }

  public Project getProject() { return project; }
  public BackedNotebookVirtualFile getVirtualFile() { return virtualFile; }
  public Object getKernelClient() { return kernelClient; }
  public JupyterConnectionParameters getConnectionParameters() { return connectionParameters; }
  public JupyterKernelSpec getKernelSpec() { return kernelSpec; }
  public String getKernelId() { return kernelId; }
  public String getSessionId() { return sessionId; }
  public String getPath() { return path; }
  /** The notebook's path relative to the server root. */
  public String getPathFromRoot() { return path; }
  public List<? extends Function0<?>> getSendToFrontend() { return sendToFrontend; }
  public JupyterMessage getKernelInfo() { return kernelInfo; }
  public void setKernelInfo(JupyterMessage kernelInfo) { this.kernelInfo = kernelInfo; }

  /** True when the connection's config is a remote server. */
  public boolean isItLocalFileConnectedToRemoteServer() {
    JupyterServerConfig config = connectionParameters == null ? null : connectionParameters.getConfig();
    return config != null && !config.isLocal();
  }

  // ---- hooks for a run or a test ----

  /** Queues the reply to the next request. */
  public synchronized void queueReply(JupyterKernelReply reply) { replies.addLast(reply); }

  /**
   * Queues the reply to the next request of [kind]: `execute`, `complete`, `kernel_info`, or a DAP
   * command (`initialize`, `attach`, `dumpCell`, `threads`, `stackTrace`, ...). Replies queued for a
   * kind come before replies queued for any request.
   */
  public synchronized void queueReply(String kind, JupyterKernelReply reply) {
    repliesByKind.computeIfAbsent(kind, k -> new ArrayDeque<>()).addLast(reply);
  }

  /** Queues success whose content is [json] for the next request of [kind]. */
  public void queueContentReply(String kind, String json) { queueReply(kind, JupyterKernelReply.content(json)); }

  /** Queues success with one text output for the next execution. */
  public void queueExecuteTextReply(String text) { queueReply("execute", JupyterKernelReply.text(text)); }

  /** Queues success with one text output (e.g. the frame command's XML). */
  public void queueTextReply(String text) { queueReply(JupyterKernelReply.text(text)); }

  /** Queues success whose reply content is the JSON [json] (DAP responses and events, completion, kernel info). */
  public void queueContentReply(String json) { queueReply(JupyterKernelReply.content(json)); }

  public synchronized List<JupyterMessage> getSentMessages() { return new ArrayList<>(sentMessages); }

  public synchronized List<String> getSentCode() { return new ArrayList<>(sentCode); }

  /** The DAP commands sent, in order (`initialize`, `attach`, `dumpCell`, ...). */
  public synchronized List<String> getSentDebugCommands() {
    List<String> result = new ArrayList<>();
    for (JupyterMessage message : sentMessages) {
      if (message.getMsgType().equals("debug_request")) result.add(message.getMessageContent().path("command").asText());
    }
    return result;
  }

  /** Records a request of type [msgType] and answers it with the next queued reply. */
  public synchronized JupyterKernelReply sendRequest(String msgType, ObjectNode content) {
    sentMessages.add(new JupyterMessage(msgType, content));
    if (msgType.equals("execute_request")) sentCode.add(content.path("code").asText());
    String kind = msgType.equals("debug_request") ? content.path("command").asText() : msgType.replace("_request", "");
    Deque<JupyterKernelReply> forKind = repliesByKind.get(kind);
    JupyterKernelReply reply = forKind == null ? null : forKind.pollFirst();
    if (reply == null) reply = replies.pollFirst();
    return reply != null ? reply : JupyterKernelReply.success();
  }

  /** Records an execution of [code]. */
  public JupyterKernelReply executeCode(String code, boolean silent) {
    ObjectNode content = JacksonKt.getJackson().createObjectNode();
    content.put("code", code);
    content.put("silent", silent);
    return sendRequest("execute_request", content);
  }

  public JupyterMessage execute(String code, List<String> userExpressions, boolean silent) {
    return messageOf("execute_reply", executeCode(code, silent), null);
  }

  // ---- DAP requests ----

  private JupyterMessage debugRequest(int seq, String command, ObjectNode arguments) {
    ObjectNode content = JacksonKt.getJackson().createObjectNode();
    content.put("seq", seq);
    content.put("type", "request");
    content.put("command", command);
    content.set("arguments", arguments);
    return messageOf("debug_reply", sendRequest("debug_request", content), content);
  }

  private static JupyterMessage messageOf(String msgType, JupyterKernelReply reply, ObjectNode request) {
    JsonNode content = reply.getContent();
    if (content == null) {
      ObjectNode plain = JacksonKt.getJackson().createObjectNode();
      if (request != null) {
        plain.put("seq", 0);
        plain.put("type", "response");
        plain.put("request_seq", request.path("seq").asInt());
        plain.put("command", request.path("command").asText());
      }
      plain.put("success", true);
      plain.putObject("body");
      content = plain;
    }
    return new JupyterMessage(msgType, content);
  }

  private static ObjectNode args() { return JacksonKt.getJackson().createObjectNode(); }

  public JupyterMessage initializeRequest(int seq, String clientId, String clientName, String adapterId) {
    ObjectNode a = args();
    a.put("clientID", clientId);
    a.put("clientName", clientName);
    a.put("adapterID", adapterId);
    a.put("pathFormat", "path");
    a.put("linesStartAt1", true);
    a.put("columnsStartAt1", true);
    return debugRequest(seq, "initialize", a);
  }

  public JupyterMessage attach(int seq) { return debugRequest(seq, "attach", args()); }

  /** Sends the given `dumpCell` request of the session [sessionId]. */
  public JupyterMessage dumpCell(ObjectNode request, String sessionId) {
    int seq = request.path("seq").asInt();
    JsonNode arguments = request.get("arguments");
    return debugRequest(seq, "dumpCell", arguments instanceof ObjectNode ? (ObjectNode)arguments : args());
  }

  public JupyterMessage setBreakpoints(int seq, String path, Collection<Integer> lines) {
    ObjectNode a = args();
    a.putObject("source").put("path", path);
    ArrayNode breakpoints = a.putArray("breakpoints");
    for (Integer line : lines) breakpoints.addObject().put("line", line);
    a.put("sourceModified", false);
    return debugRequest(seq, "setBreakpoints", a);
  }

  public JupyterMessage configurationDone(int seq) { return debugRequest(seq, "configurationDone", args()); }

  public JupyterMessage threads(int seq) { return debugRequest(seq, "threads", args()); }

  public JupyterMessage threadsAlive(int seq) { return debugRequest(seq, "threads", args()); }

  public JupyterMessage continueAndWaitForStop(int seq, int threadId) {
    ObjectNode a = args();
    a.put("threadId", threadId);
    return debugRequest(seq, "continue", a);
  }

  public JupyterMessage next(int seq, int threadId) {
    ObjectNode a = args();
    a.put("threadId", threadId);
    return debugRequest(seq, "next", a);
  }

  public JupyterMessage stepInTargets(int seq, int frameId) {
    ObjectNode a = args();
    a.put("frameId", frameId);
    return debugRequest(seq, "stepInTargets", a);
  }

  public JupyterMessage stepIn(int seq, int threadId, Integer targetId) {
    ObjectNode a = args();
    a.put("threadId", threadId);
    if (targetId != null) a.put("targetId", targetId);
    return debugRequest(seq, "stepIn", a);
  }

  public JupyterMessage stackTrace(int seq, int threadId) {
    ObjectNode a = args();
    a.put("threadId", threadId);
    return debugRequest(seq, "stackTrace", a);
  }

  public JupyterMessage scopes(int seq, int frameId) {
    ObjectNode a = args();
    a.put("frameId", frameId);
    return debugRequest(seq, "scopes", a);
  }

  public JupyterMessage variables(int seq, int variablesReference) {
    ObjectNode a = args();
    a.put("variablesReference", variablesReference);
    return debugRequest(seq, "variables", a);
  }

  public JupyterMessage evaluate(int seq, int frameId, String expression) {
    ObjectNode a = args();
    a.put("frameId", frameId);
    a.put("expression", expression);
    a.put("context", "repl");
    return debugRequest(seq, "evaluate", a);
  }

  public JupyterMessage setVariable(int seq, int variablesReference, String name, String value) {
    ObjectNode a = args();
    a.put("variablesReference", variablesReference);
    a.put("name", name);
    a.put("value", value);
    return debugRequest(seq, "setVariable", a);
  }

  public JupyterMessage disconnect(int seq) {
    ObjectNode a = args();
    a.put("restart", false);
    a.put("terminateDebuggee", false);
    return debugRequest(seq, "disconnect", a);
  }
}
