/*
 * Builds a sealed NamedFromListItem row source for the given view name once, at construction.
 */
package com.e1c.g5.treesql.dsl

import com.e1c.g5.datalayer.misc.LongName
import com.e1c.g5.treesql.ast.statements.NamedFromListItem
import com.e1c.g5.treesql.ast.sealDeep

class InsertTarget(view: LongName) {
    val rowSource = NamedFromListItem(view, null, false).sealDeep()
}
