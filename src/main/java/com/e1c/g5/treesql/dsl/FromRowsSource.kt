/*
 * Holds an IFromListItem rows source, stored as its deepCopy().sealDeep() result, plus an optional
 * LongName target.
 */
package com.e1c.g5.treesql.dsl

import com.e1c.g5.datalayer.misc.LongName
import com.e1c.g5.treesql.ast.misc.deepCopy
import com.e1c.g5.treesql.ast.sealDeep
import com.e1c.g5.treesql.ast.statements.IFromListItem

class FromRowsSource(
    rowsSource: IFromListItem,
    val into: LongName? = null,
) {
    val rowsSource = rowsSource.deepCopy().sealDeep()

    fun into(name: String) = into(LongName.unqualified(name))
    /**
     * Builds a new instance rather than changing this one, so the stored rows source goes through
     * deepCopy and sealDeep again.
     */
    fun into(name: LongName) = FromRowsSource(rowsSource, name)
}
