// Stand-in for an outside package (com.e1c.g5.datalayer): positions, exceptions, named elements and slow checks.
package com.e1c.g5.datalayer.misc

import com.e1c.g5rt.types.utils.QNames
import com.e1c.g5rt.utils.common.LangAlias

data class TextPosition(val line: Int, val column: Int)

open class TreeSqlException(val position: TextPosition?, message: String) : RuntimeException(message)

class TreeSqlValidationException(position: TextPosition?, message: String) : TreeSqlException(position, message)

interface ILongNamed {
    val qNames: QNames

    fun getName(langAlias: LangAlias): LongName = LongName(qNames[langAlias])
}

/**
 * The element that owns a temp table.
 */
data class OwnerContext(val ownerName: QNames)

/**
 * On when the JVM runs with assertions enabled (-ea), as Surefire runs tests.
 */
val DO_SLOW_CHECK: Boolean = TreeSqlException::class.java.desiredAssertionStatus()

fun checkStateSlow(condition: Boolean, message: String) {
    if (DO_SLOW_CHECK) check(condition) { message }
}
