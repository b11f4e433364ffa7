package com.e1c.g5.treesql.dsl

import com.e1c.g5.treesql.ast.misc.deepCopy
import com.e1c.g5.treesql.ast.sealDeep
import com.e1c.g5.treesql.ast.statements.IFromListItem

/**
 * Class to represent UsingRowsSources as lang construction
 */
class UsingRowsSources(rowsSource: IFromListItem) {
    /**
     * Sealed deep copy, so the caller's node is not shared.
     */
    val rowsSource: IFromListItem = rowsSource.deepCopy(false).sealDeep()
}
