/*
 * Pairs a query fields source with one of its fields, the value held in
 * FieldExpression.linkedField.
 */
package com.e1c.g5.treesql.ast.expressions.value

import com.e1c.g5.datalayer.views.IField
import com.e1c.g5.treesql.ast.statements.IQueryFieldsSource

data class LinkedField(val table: IQueryFieldsSource, val field: IField)
