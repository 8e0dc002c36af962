// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.jupyter.core.jupyter.connections.execution.core;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.intellij.jupyter.core.core.impl.file.BackedNotebookVirtualFile;
import com.intellij.jupyter.core.jupyter.connections.JupyterConnectionParameters;
import com.intellij.jupyter.core.jupyter.connections.execution.message.JupyterMessage;
import com.intellij.jupyter.core.jupyter.nbformat.JupyterKernelSpec;
import com.intellij.openapi.project.Project;
import java.util.*;
import static com.intellij.jupyter.core.JacksonKt.getJackson;

public class JupyterNotebookSession {
  private final Project project;
  private final BackedNotebookVirtualFile virtualFile;
  private final JupyterConnectionParameters connectionParameters;
  private final JupyterKernelSpec kernelSpec;
  private final String sessionId, path;
  private volatile JupyterMessage kernelInfo;
  private final List<JupyterMessage> sentMessages = new ArrayList<>();
  private final List<String> sentCode = new ArrayList<>();
  private final Deque<JupyterKernelReply> replies = new ArrayDeque<>();
  private final Map<String, Deque<JupyterKernelReply>> repliesByKind = new HashMap<>();

  public JupyterNotebookSession(Project project, BackedNotebookVirtualFile virtualFile, Object kernelClient,
                                JupyterConnectionParameters connectionParameters, JupyterKernelSpec kernelSpec, String kernelId,
                                String sessionId, String path, List<? extends kotlin.jvm.functions.Function0<?>> sendToFrontend) {
    this.project = project;
    this.virtualFile = virtualFile;
    this.connectionParameters = connectionParameters;
    this.kernelSpec = kernelSpec;
    this.sessionId = sessionId;
    this.path = path;
  }

  public JupyterNotebookSession(Project project, BackedNotebookVirtualFile virtualFile, JupyterConnectionParameters connectionParameters) {
    this(project, virtualFile, null, connectionParameters, kernelSpecOf(virtualFile), "kernel", "session", virtualFile.getFile().getName(), List.of());
  }

  private static JupyterKernelSpec kernelSpecOf(BackedNotebookVirtualFile file) {
    var notebook = file.getNotebookOrNull();
    JupyterKernelSpec spec = notebook == null ? null : notebook.getKernelSpec();
    return spec != null ? spec : new JupyterKernelSpec("python3", "Python 3", "python", null);
  }

  public Project getProject() { return project; }
  public BackedNotebookVirtualFile getVirtualFile() { return virtualFile; }
  public JupyterConnectionParameters getConnectionParameters() { return connectionParameters; }
  public JupyterKernelSpec getKernelSpec() { return kernelSpec; }
  public String getSessionId() { return sessionId; }
  public String getPathFromRoot() { return path; }
  public JupyterMessage getKernelInfo() { return kernelInfo; }
  public void setKernelInfo(JupyterMessage kernelInfo) { this.kernelInfo = kernelInfo; }

  public boolean isItLocalFileConnectedToRemoteServer() {
    var config = connectionParameters == null ? null : connectionParameters.getConfig();
    return config != null && !config.isLocal();
  }

  public synchronized void queueReply(JupyterKernelReply reply) { replies.addLast(reply); }
  public synchronized void queueReply(String kind, JupyterKernelReply reply) {
    repliesByKind.computeIfAbsent(kind, k -> new ArrayDeque<>()).addLast(reply);
  }
  public void queueContentReply(String kind, String json) { queueReply(kind, JupyterKernelReply.content(json)); }
  public void queueExecuteTextReply(String text) { queueReply("execute", JupyterKernelReply.text(text)); }
  public void queueTextReply(String text) { queueReply(JupyterKernelReply.text(text)); }
  public void queueContentReply(String json) { queueReply(JupyterKernelReply.content(json)); }

  public synchronized List<JupyterMessage> getSentMessages() { return new ArrayList<>(sentMessages); }
  public synchronized List<String> getSentCode() { return new ArrayList<>(sentCode); }
  public synchronized List<String> getSentDebugCommands() {
    return sentMessages.stream().filter(m -> m.getMsgType().equals("debug_request"))
      .map(m -> m.getMessageContent().path("command").asText()).toList();
  }

  public synchronized JupyterKernelReply sendRequest(String msgType, ObjectNode content) {
    sentMessages.add(new JupyterMessage(msgType, content));
    if (msgType.equals("execute_request")) sentCode.add(content.path("code").asText());
    String kind = msgType.equals("debug_request") ? content.path("command").asText() : msgType.replace("_request", "");
    Deque<JupyterKernelReply> forKind = repliesByKind.get(kind);
    JupyterKernelReply reply = forKind == null ? null : forKind.pollFirst();
    if (reply == null) reply = replies.pollFirst();
    return reply != null ? reply : JupyterKernelReply.success();
  }

  public JupyterKernelReply executeCode(String code, boolean silent) {
    return sendRequest("execute_request", getJackson().createObjectNode().put("code", code).put("silent", silent));
  }

  public JupyterMessage execute(String code, List<String> userExpressions, boolean silent) {
    return messageOf("execute_reply", executeCode(code, silent), null);
  }

  private static JupyterMessage messageOf(String msgType, JupyterKernelReply reply, ObjectNode request) {
    JsonNode content = reply.getContent();
    if (content == null) {
      ObjectNode plain = getJackson().createObjectNode();
      if (request != null) plain.put("seq", 0).put("type", "response").put("request_seq", request.path("seq").asInt())
        .put("command", request.path("command").asText());
      plain.put("success", true).putObject("body");
      content = plain;
    }
    return new JupyterMessage(msgType, content);
  }

  private JupyterMessage dap(int seq, String command, ObjectNode arguments) {
    ObjectNode content = getJackson().createObjectNode().put("seq", seq).put("type", "request").put("command", command);
    content.set("arguments", arguments);
    return messageOf("debug_reply", sendRequest("debug_request", content), content);
  }

  private JupyterMessage dap(int seq, String command, Object... keyValues) {
    ObjectNode a = getJackson().createObjectNode();
    for (int i = 0; i < keyValues.length; i += 2) {
      if (keyValues[i + 1] != null) a.set((String)keyValues[i], getJackson().valueToTree(keyValues[i + 1]));
    }
    return dap(seq, command, a);
  }

  public JupyterMessage initializeRequest(int seq, String clientId, String clientName, String adapterId) {
    return dap(seq, "initialize", "clientID", clientId, "clientName", clientName, "adapterID", adapterId, "pathFormat", "path",
               "linesStartAt1", true, "columnsStartAt1", true);
  }
  public JupyterMessage attach(int seq) { return dap(seq, "attach"); }
  public JupyterMessage dumpCell(ObjectNode request, String sessionId) {
    return request.get("arguments") instanceof ObjectNode a ? dap(request.path("seq").asInt(), "dumpCell", a) : dap(request.path("seq").asInt(), "dumpCell");
  }
  public JupyterMessage setBreakpoints(int seq, String path, Collection<Integer> lines) {
    return dap(seq, "setBreakpoints", "source", Map.of("path", path),
               "breakpoints", lines.stream().map(l -> Map.of("line", l)).toList(), "sourceModified", false);
  }
  public JupyterMessage configurationDone(int seq) { return dap(seq, "configurationDone"); }
  public JupyterMessage threads(int seq) { return dap(seq, "threads"); }
  public JupyterMessage threadsAlive(int seq) { return dap(seq, "threads"); }
  public JupyterMessage continueAndWaitForStop(int seq, int threadId) { return dap(seq, "continue", "threadId", threadId); }
  public JupyterMessage next(int seq, int threadId) { return dap(seq, "next", "threadId", threadId); }
  public JupyterMessage stepInTargets(int seq, int frameId) { return dap(seq, "stepInTargets", "frameId", frameId); }
  public JupyterMessage stepIn(int seq, int threadId, Integer targetId) { return dap(seq, "stepIn", "threadId", threadId, "targetId", targetId); }
  public JupyterMessage stackTrace(int seq, int threadId) { return dap(seq, "stackTrace", "threadId", threadId); }
  public JupyterMessage scopes(int seq, int frameId) { return dap(seq, "scopes", "frameId", frameId); }
  public JupyterMessage variables(int seq, int variablesReference) { return dap(seq, "variables", "variablesReference", variablesReference); }
  public JupyterMessage evaluate(int seq, int frameId, String expression) {
    return dap(seq, "evaluate", "frameId", frameId, "expression", expression, "context", "repl");
  }
  public JupyterMessage setVariable(int seq, int variablesReference, String name, String value) {
    return dap(seq, "setVariable", "variablesReference", variablesReference, "name", name, "value", value);
  }
  public JupyterMessage disconnect(int seq) { return dap(seq, "disconnect", "restart", false, "terminateDebuggee", false); }
}
