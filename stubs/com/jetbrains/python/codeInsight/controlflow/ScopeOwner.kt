// Plain stand-in of the IDE host: only what this plug-in calls.
package com.jetbrains.python.codeInsight.controlflow

import com.intellij.psi.PsiElement

interface ScopeOwner : PsiElement
