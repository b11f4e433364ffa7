/*
 * Adds fluent builder methods to a SelectStatement. Each method deep-copies the receiver, sets one
 * clause on the copy and returns the copy sealed, so the original statement is never modified.
 * Each clause setter requires that clause to still be empty, so a clause can be set only once per
 * chain. orderBy wraps plain expressions as ascending items and passes them to orderByOrderItems,
 * which does the copy and seal.
 */
package com.e1c.g5.treesql.dsl

import com.e1c.g5.datalayer.misc.ShortName
import com.e1c.g5.treesql.ast.expressions.IExpression
import com.e1c.g5.treesql.ast.expressions.related.ExpressionWithDirection
import com.e1c.g5.treesql.ast.misc.OrderDirection
import com.e1c.g5.treesql.ast.misc.deepCopy
import com.e1c.g5.treesql.ast.statements.SelectStatement
import com.e1c.g5.treesql.ast.statements.SubQueryFromListItem
import com.e1c.g5.treesql.ast.sealDeep

internal interface IQueryDslAdditions {

    /**
     * The cast throws ClassCastException if this interface is implemented by anything other than
     * SelectStatement.
     */
    private val thisSelect: SelectStatement get() = this as SelectStatement

    /**
     * Wraps a deep copy of the query as a subquery FROM item named by the unqualified alias.
     */
    fun `as`(alias: String) =
            ProtoRowsSource(SubQueryFromListItem(thisSelect.deepCopy(), ShortName.unqualified(alias)))

    fun `as`(placeHolder: RowsSourcePlaceHolder) =
            `as`(placeHolder.alias)

    fun orderBy(vararg expressions: IExpression): SelectStatement =
            orderBy(expressions.toList())

    fun orderBy(expressions: List<IExpression>): SelectStatement {
        val items = expressions.map {
            // An ExpressionWithOrderDirection keeps its own direction; any other expression
            // defaults to ASC, so orderBy(x) yields x ASC.
            when (it) {
                is ExpressionWithOrderDirection -> {
                    ExpressionWithDirection(
                            it.expression.deepCopy(),
                            it.direction
                    ).sealDeep()
                }
                else -> {
                    ExpressionWithDirection(
                            it.deepCopy(),
                            OrderDirection.ASC
                    ).sealDeep()
                }
            }
        }
        return orderByOrderItems(items)
    }

    fun orderByOrderItems(orderItems: List<ExpressionWithDirection>): SelectStatement {
        // Throws IllegalArgumentException if the statement already has ORDER BY items.
        require(thisSelect.orderBy.isEmpty())
        val result = thisSelect.deepCopy(withSecondaryData = true)
        result.orderBy = orderItems.asSequence().map { it.deepCopy() }.toMutableList()
        return result.sealDeep()
    }

    fun indexBy(indexBy: List<IExpression>): SelectStatement {
        require(thisSelect.indexBy.isEmpty())

        val result = thisSelect.deepCopy(withSecondaryData = true)
        result.indexBy = indexBy.asSequence().map { it.deepCopy() }.toMutableList()
        return result.sealDeep()
    }

    fun fetch(fetch: Long): SelectStatement {
        require(thisSelect.fetch == null)

        val result = thisSelect.deepCopy(withSecondaryData = true)
        result.fetch = Expressions.constant(fetch).deepCopy()
        return result.sealDeep()
    }

    fun where(selectCondition: IExpression): SelectStatement {
        // single() needs exactly one union part, so a UNION query throws here; an existing WHERE
        // also throws.
        require(thisSelect.unionParts.single().where == null)

        val result = thisSelect.deepCopy()
        result.unionParts.single().where = selectCondition.deepCopy()
        return result.sealDeep()
    }

}
