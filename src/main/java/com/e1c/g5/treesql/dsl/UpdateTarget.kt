package com.e1c.g5.treesql.dsl

import com.e1c.g5.treesql.ast.statements.NamedFromListItem

/**
 * Class represent UPDATE TARGET as lang construction, based on any input actual represent some AST NamedFromListItem
 * (table or virtual table)
 */
class UpdateTarget {
    val rowsSource: NamedFromListItem

    /**
     * Kept as given, without copying or sealing.
     */
    constructor(rowsSource: NamedFromListItem) {
        this.rowsSource = rowsSource
    }
    constructor(protoRowsSource: ProtoRowsSource) {
        // Throws ClassCastException when the proto source holds anything other than a
        // NamedFromListItem.
        this.rowsSource = protoRowsSource.rowsSource as NamedFromListItem
    }
}
