/*
 * Adds infix builder methods to expression types so query trees can be written as chains such as a
 * eq b and c gt 5. Each method treats the receiver as an IExpression through thisExpr; most hand
 * it to the matching Expressions factory, while the alias, order, attribute, like and starts-with
 * builders construct nodes themselves. Those self-built nodes are made from deepCopyRaw(false)
 * results of the receiver and arguments rather than the objects passed in. Overloads taking Any
 * wrap plain values with Expressions.constant before comparing.
 */
package com.e1c.g5.treesql.dsl

import com.e1c.g5.datalayer.misc.ShortName
import com.e1c.g5.treesql.ast.sealDeep
import com.e1c.g5.treesql.ast.expressions.ArithmeticExpression
import com.e1c.g5.treesql.ast.expressions.AttributeExpression
import com.e1c.g5.treesql.ast.expressions.CompareExpression
import com.e1c.g5.treesql.ast.expressions.ConcatenationExpression
import com.e1c.g5.treesql.ast.expressions.FunctionExpression
import com.e1c.g5.treesql.ast.expressions.IExpression
import com.e1c.g5.treesql.ast.expressions.IsDistinctFromExpression
import com.e1c.g5.treesql.ast.expressions.check.InListExpression
import com.e1c.g5.treesql.ast.expressions.check.InSelectExpression
import com.e1c.g5.treesql.ast.expressions.check.IsNullExpression
import com.e1c.g5.treesql.ast.expressions.check.LikeExpression
import com.e1c.g5.treesql.ast.expressions.value.ConstantExpression
import com.e1c.g5.treesql.ast.misc.OrderDirection
import com.e1c.g5.treesql.ast.statements.SelectStatement
import com.e1c.g5.treesql.domain.QueryTerms

/**
 * DSL wrapper methods for expressions.
 */
interface IExpressionDslAdditions {
    /**
     * The cast throws ClassCastException when an implementer is not an IExpression, so every
     * method below needs that.
     */
    private val thisExpr get() = this as IExpression

    infix fun `as`(alias: String): ExpressionWithAlias {
        // The require throws IllegalArgumentException for a receiver that already is an
        // ExpressionWithAlias, so aliases never nest.
        require(this !is ExpressionWithAlias)
        return ExpressionWithAlias(thisExpr.deepCopyRaw(false) as IExpression, alias).sealDeep()
    }

    fun asc(): ExpressionWithOrderDirection {
        // A receiver that already is an ExpressionWithOrderDirection fails here with
        // IllegalArgumentException, which keeps one direction per ordering item; desc below
        // applies the same rule.
        require(this !is ExpressionWithOrderDirection)
        return ExpressionWithOrderDirection(thisExpr.deepCopyRaw(false) as IExpression, OrderDirection.ASC).sealDeep()
    }

    fun desc(): ExpressionWithOrderDirection {
        require(this !is ExpressionWithOrderDirection)
        return ExpressionWithOrderDirection(thisExpr.deepCopyRaw(false) as IExpression, OrderDirection.DESC).sealDeep()
    }

    infix fun attribute(attributeName: String): AttributeExpression {
        // A plain string becomes an unqualified ShortName, so "name" and
        // attribute(ShortName.unqualified("name")) build the same node.
        return attribute(ShortName.unqualified(attributeName))
    }

    infix fun attribute(attributeName: ShortName): AttributeExpression {
        val expr = thisExpr.deepCopyRaw(false) as IExpression
        return AttributeExpression(expr, attributeName).sealDeep()
    }

    infix fun add(second: IExpression): ArithmeticExpression = Expressions.add(thisExpr, second)
    infix fun concat(second: IExpression): ConcatenationExpression = Expressions.concat(thisExpr, second)
    infix fun div(second: IExpression): ArithmeticExpression = Expressions.div(thisExpr, second)
    infix fun mod(second: IExpression): ArithmeticExpression = Expressions.mod(thisExpr, second)
    infix fun mul(second: IExpression): ArithmeticExpression = Expressions.mul(thisExpr, second)
    infix fun sub(second: IExpression): ArithmeticExpression = Expressions.sub(thisExpr, second)

    infix fun `in`(expressions: List<IExpression>): InListExpression = Expressions.`in`(thisExpr, expressions)
    fun `in`(vararg expressions: IExpression): InListExpression = `in`(expressions.toList())

    /**
     * Each value, null included, becomes a constant, so inValues(listOf(1, null)) builds an IN
     * list of two constants; an empty collection passes an empty list on to `in`.
     */
    infix fun inValues(values: Collection<Any?>): InListExpression = `in`(values.map { Expressions.constant(it) }.toList())
    fun inValues(vararg values: Any?): InListExpression = inValues(values.toList())

    infix fun notIn(expressions: List<IExpression>): InListExpression = Expressions.notIn(thisExpr, expressions)
    fun notIn(vararg expressions: IExpression): InListExpression = notIn(expressions.toList())

    infix fun `in`(select: SelectStatement): InSelectExpression = Expressions.`in`(thisExpr, select)
    infix fun notIn(select: SelectStatement): InSelectExpression = Expressions.notIn(thisExpr, select)
    fun isNotNull(): IsNullExpression = Expressions.isNotNull(thisExpr)
    fun isNull(): IsNullExpression = Expressions.isNull(thisExpr)

    infix fun gt(second: IExpression): CompareExpression = Expressions.greater(thisExpr, second)
    /**
     * Kotlin picks the IExpression overload for IExpression arguments as the more specific one, so
     * only other values such as 5 or "x" reach Expressions.constant here; the eq, gtOrEq, lt,
     * ltOrEq and notEq overloads below follow the same rule.
     */
    infix fun gt(second: Any): CompareExpression = gt(Expressions.constant(second))

    infix fun eq(second: IExpression): CompareExpression = Expressions.eq(thisExpr, second)
    /**
     * The third argument is false here and true for isNotDistinctFrom, which is all that tells the
     * two builders apart.
     */
    infix fun isDistinctFrom(second: IExpression): IsDistinctFromExpression = Expressions.isDistinctFrom(thisExpr, second, false)
    infix fun isNotDistinctFrom(second: IExpression): IsDistinctFromExpression = Expressions.isDistinctFrom(thisExpr, second, true)
    infix fun eq(second: Any): CompareExpression = Expressions.eq(thisExpr, Expressions.constant(second))

    infix fun gtOrEq(second: IExpression): CompareExpression = Expressions.greaterOrEquals(thisExpr, second)
    infix fun gtOrEq(second: Any): CompareExpression = gtOrEq(Expressions.constant(second))

    infix fun lt(second: IExpression): CompareExpression = Expressions.less(thisExpr, second)
    infix fun lt(second: Any): CompareExpression = lt(Expressions.constant(second))

    infix fun ltOrEq(second: IExpression): CompareExpression = Expressions.lessOrEquals(thisExpr, second)
    infix fun ltOrEq(second: Any): CompareExpression = Expressions.lessOrEquals(thisExpr, Expressions.constant(second))

    infix fun notEq(second: IExpression): CompareExpression = Expressions.notEquals(thisExpr, second)
    infix fun notEq(second: Any): CompareExpression = Expressions.notEquals(thisExpr, Expressions.constant(second))

    infix fun and(second: IExpression): IExpression = Expressions.and(thisExpr, second)
    infix fun or(second: IExpression): IExpression = Expressions.or(thisExpr, second)

    /* ---- Strings ---- */
    infix fun like(second: IExpression): LikeExpression {
        val thisAst = thisExpr.deepCopyRaw(false) as IExpression
        val secondAst = second.deepCopyRaw(false) as IExpression
        /* By default we use escape '\' */
        val escapeAst = (Expressions.constant("\\").deepCopyRaw(false) as ConstantExpression)
        // The last argument is passed as false; the result is sealed like the alias and order
        // wrappers.
        return LikeExpression(thisAst, secondAst, escapeAst, false).sealDeep()
    }
    /**
     * The pattern string becomes a constant, so the backslash escape from the overload above
     * applies to it as well.
     */
    infix fun like(pattern: String): LikeExpression = like(Expressions.constant(pattern))

    /** Builds an extension-style call of the starts-with function. */
    infix fun startsWith(second: IExpression): FunctionExpression {
        // The function name is taken from the English form of QueryTerms.STARTS_WITH_FUNCTION as
        // an unqualified ShortName.
        val function = ShortName.unqualified(QueryTerms.STARTS_WITH_FUNCTION.en())
        val first = thisExpr.deepCopyRaw(false) as IExpression
        val secondAst = second.deepCopyRaw(false) as IExpression
        val call = FunctionExpression(function, mutableListOf(first, secondAst))
        // The flag is set before the final deepCopyRaw, so it is already on the node when that
        // call runs.
        call.isExtensionCall = true
        // The value returned is this deepCopyRaw result; unlike the builders above, no sealDeep
        // call is made on it.
        return call.deepCopyRaw(false) as FunctionExpression
    }

    infix fun startsWith(second: String): FunctionExpression {
        return startsWith(Expressions.constant(second))
    }
}
