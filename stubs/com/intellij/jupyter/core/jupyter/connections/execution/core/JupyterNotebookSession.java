// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.jupyter.core.jupyter.connections.execution.core;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.intellij.jupyter.core.core.impl.file.BackedNotebookVirtualFile;
import com.intellij.jupyter.core.jupyter.connections.JupyterConnectionParameters;
import com.intellij.jupyter.core.jupyter.connections.execution.message.JupyterMessage;
import com.intellij.jupyter.core.jupyter.nbformat.JupyterKernelSpec;
import com.intellij.openapi.project.Project;
import java.util.*;

public class JupyterNotebookSession {
  static final com.fasterxml.jackson.databind.ObjectMapper J = com.intellij.jupyter.core.JacksonKt.getJackson();
  final Project project;
  final BackedNotebookVirtualFile file;
  final JupyterConnectionParameters params;
  final JupyterKernelSpec spec;
  final String sessionId, path;
  volatile JupyterMessage kernelInfo;
  final List<JupyterMessage> sent = new ArrayList<>();
  final List<String> sentCode = new ArrayList<>();
  final Deque<JupyterKernelReply> replies = new ArrayDeque<>();
  final Map<String, Deque<JupyterKernelReply>> byKind = new HashMap<>();
  public JupyterNotebookSession(Project project, BackedNotebookVirtualFile file, Object kernelClient, JupyterConnectionParameters params,
    JupyterKernelSpec spec, String kernelId, String sessionId, String path, List<?> sendToFrontend) {
    this.project = project; this.file = file; this.params = params; this.spec = spec; this.sessionId = sessionId; this.path = path;
  }
  public JupyterNotebookSession(Project project, BackedNotebookVirtualFile file, JupyterConnectionParameters params) {
    this(project, file, null, params, Optional.ofNullable(file.getNotebookOrNull()).map(n -> n.getKernelSpec())
      .orElse(new JupyterKernelSpec("python3", "Python 3", "python", null)), "kernel", "session", file.getFile().getName(), List.of());
  }
  public Project getProject() { return project; }
  public BackedNotebookVirtualFile getVirtualFile() { return file; }
  public JupyterConnectionParameters getConnectionParameters() { return params; }
  public JupyterKernelSpec getKernelSpec() { return spec; }
  public String getSessionId() { return sessionId; }
  public String getPathFromRoot() { return path; }
  public JupyterMessage getKernelInfo() { return kernelInfo; }
  public void setKernelInfo(JupyterMessage info) { kernelInfo = info; }
  public boolean isItLocalFileConnectedToRemoteServer() { return params != null && params.getConfig() != null && !params.getConfig().isLocal(); }
  public synchronized void queueReply(JupyterKernelReply reply) { replies.add(reply); }
  public synchronized void queueReply(String kind, JupyterKernelReply reply) { byKind.computeIfAbsent(kind, k -> new ArrayDeque<>()).add(reply); }
  public void queueContentReply(String kind, String json) { queueReply(kind, JupyterKernelReply.content(json)); }
  public void queueTextReply(String text) { queueReply(JupyterKernelReply.text(text)); }
  public void queueContentReply(String json) { queueReply(JupyterKernelReply.content(json)); }
  public synchronized List<JupyterMessage> getSentMessages() { return List.copyOf(sent); }
  public synchronized List<String> getSentCode() { return List.copyOf(sentCode); }
  /**
   * Unlike a live session, this sends nothing to a kernel: it records the request, then answers
   * from the queue for its kind, then from the shared queue, and otherwise with a plain success
   * reply. A debug_request's kind is its DAP command, and any other type's kind is its name
   * without "_request".
   */
  public synchronized JupyterKernelReply sendRequest(String msgType, ObjectNode content) {
    sent.add(new JupyterMessage(msgType, content));
    if (msgType.equals("execute_request")) sentCode.add(content.path("code").asText());
    var forKind = byKind.get(msgType.equals("debug_request") ? content.path("command").asText() : msgType.replace("_request", ""));
    var reply = forKind == null ? null : forKind.poll();
    if (reply == null) reply = replies.poll();
    return reply != null ? reply : JupyterKernelReply.success();
  }
  public JupyterKernelReply executeCode(String code, boolean silent) { return sendRequest("execute_request", J.createObjectNode().put("code", code).put("silent", silent)); }
  public JupyterMessage execute(String code, List<String> userExpressions, boolean silent) { return messageOf("execute_reply", executeCode(code, silent), null); }
  private static JupyterMessage messageOf(String msgType, JupyterKernelReply reply, ObjectNode request) {
    if (reply.getContent() != null) return new JupyterMessage(msgType, reply.getContent());
    ObjectNode plain = J.createObjectNode();
    if (request != null) plain.put("seq", 0).put("type", "response").put("request_seq", request.path("seq").asInt()).put("command", request.path("command").asText());
    // Without queued content, the reply is built here with success true and an empty body for any
    // message type. A real kernel's execute_reply carries status and execution_count, and a Debug
    // Adapter Protocol adapter fills the body per command, such as the thread list for threads.
    plain.put("success", true).putObject("body");
    return new JupyterMessage(msgType, plain);
  }
  private JupyterMessage dap(int seq, String command, ObjectNode arguments) {
    ObjectNode content = J.createObjectNode().put("seq", seq).put("type", "request").put("command", command);
    content.set("arguments", arguments);
    return messageOf("debug_reply", sendRequest("debug_request", content), content);
  }
  private JupyterMessage dap(int seq, String command, Object... keyValues) {
    ObjectNode a = J.createObjectNode();
    for (int i = 0; i < keyValues.length; i += 2) if (keyValues[i + 1] != null) a.set((String)keyValues[i], J.valueToTree(keyValues[i + 1]));
    return dap(seq, command, a);
  }
  public JupyterMessage initializeRequest(int s, String id, String name, String adapter) {
    return dap(s, "initialize", "clientID", id, "clientName", name, "adapterID", adapter, "pathFormat", "path", "linesStartAt1", true, "columnsStartAt1", true);
  }
  public JupyterMessage attach(int s) { return dap(s, "attach"); }
  public JupyterMessage dumpCell(ObjectNode r, String sessionId) { return dap(r.path("seq").asInt(), "dumpCell", r.get("arguments") instanceof ObjectNode a ? a : J.createObjectNode()); }
  public JupyterMessage setBreakpoints(int s, String path, Collection<Integer> lines) {
    return dap(s, "setBreakpoints", "source", Map.of("path", path), "breakpoints", lines.stream().map(l -> Map.of("line", l)).toList(), "sourceModified", false);
  }
  public JupyterMessage configurationDone(int s) { return dap(s, "configurationDone"); }
  public JupyterMessage threads(int s) { return dap(s, "threads"); }
  public JupyterMessage threadsAlive(int s) { return dap(s, "threads"); }
  public JupyterMessage continueAndWaitForStop(int s, int t) { return dap(s, "continue", "threadId", t); }
  public JupyterMessage next(int s, int t) { return dap(s, "next", "threadId", t); }
  public JupyterMessage stepInTargets(int s, int f) { return dap(s, "stepInTargets", "frameId", f); }
  public JupyterMessage stepIn(int s, int t, Integer target) { return dap(s, "stepIn", "threadId", t, "targetId", target); }
  public JupyterMessage stackTrace(int s, int t) { return dap(s, "stackTrace", "threadId", t); }
  public JupyterMessage scopes(int s, int f) { return dap(s, "scopes", "frameId", f); }
  public JupyterMessage variables(int s, int v) { return dap(s, "variables", "variablesReference", v); }
  public JupyterMessage evaluate(int s, int f, String e) { return dap(s, "evaluate", "frameId", f, "expression", e, "context", "repl"); }
  public JupyterMessage setVariable(int s, int v, String name, String value) { return dap(s, "setVariable", "variablesReference", v, "name", name, "value", value); }
  public JupyterMessage disconnect(int s) { return dap(s, "disconnect", "restart", false, "terminateDebuggee", false); }
}
