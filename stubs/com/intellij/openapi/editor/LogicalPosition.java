// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.editor;
import java.util.Objects;
public class LogicalPosition {
  public final int line;
  public final int column;
  public LogicalPosition(int line, int column) {
    this.line = line;
    this.column = column;
  }
  public boolean equals(Object o) { return o instanceof LogicalPosition p && p.line == line && p.column == column; }
  public int hashCode() { return Objects.hash(line, column); }
  public String toString() { return "LogicalPosition: (" + line + ", " + column + ")"; }
}
