/*
 * Supplies the Python language and the Jupyter-specific unique name suggester to a table-data file
 * drop handler, leaving each concrete subclass to declare its command name, file extensions and
 * generated cell code.
 */
package com.intellij.jupyter.py.editor.dnd

import com.intellij.jupyter.core.editor.handlers.DataframeVariableNameSuggester
import com.intellij.jupyter.core.editor.handlers.LanguageTableDataFileDropHandler
import com.intellij.jupyter.py.editor.JupyterDataInputUniqueNameSuggester
import com.jetbrains.python.PythonLanguage
import org.jetbrains.annotations.Nls

abstract class CustomCellDataFileDropHandler(
    @Nls commandName: String,
    fileExtensions: Set<String>,
) : LanguageTableDataFileDropHandler(
    language = PythonLanguage.getInstance(),
    commandName = commandName,
    fileExtensions = fileExtensions,
) {
    /**
     * The suggester returned here is the one subclasses use to name the dataframe when the drop
     * context supplies no name.
     */
    override fun getNameSuggester(): DataframeVariableNameSuggester {
        return JupyterDataInputUniqueNameSuggester
    }
}
