/*
 * Models a synthetic query-tree expression node carrying a function from Any to Any, a string log
 * hint, one child operand node and a result type domain, plus a transient typeDomain and a
 * persistent isOptimized flag. Each property goes through a delegate from its Property enum entry.
 * The public constructor assigns every property except typeDomain, while createBlank builds an
 * instance without assigning any. accept routes visitors to visitComposeExpression.
 */
package com.e1c.g5.treesql.ast.expressions.dbms.synthetic

import com.e1c.g5.datalayer.typemirrors.TypeMirrorDomain
import com.e1c.g5.treesql.ast.ExpressionNature
import com.e1c.g5.treesql.ast.ExpressionPropertyMetadata
import com.e1c.g5.treesql.ast.IQueryNodeProperty
import com.e1c.g5.treesql.ast.PropertyKind
import com.e1c.g5.treesql.ast.QueryNodeProperty
import com.e1c.g5.treesql.ast.expressions.ExpressionBase
import com.e1c.g5.treesql.ast.expressions.ExpressionDescriptionBase
import com.e1c.g5.treesql.ast.expressions.IExpression
import com.e1c.g5.treesql.astprocessing.IQueryNodeVisitor

class ComposeExpression private constructor() : ExpressionBase(ComposeExpression) {
    /**
     * Declared as plain data rather than a node, so the function object itself is kept instead of
     * an expression subtree.
     */
    var function: (Any) -> Any by Property.Function.getDelegate()
    var logHint: String by Property.LogHint.getDelegate()
    var operand: IExpression by Property.Operand.getDelegate()
    /**
     * Primary data set by the constructor, distinct from the transient secondary typeDomain, which
     * the constructor leaves unassigned.
     */
    var resultType: TypeMirrorDomain by Property.ResultType.getDelegate()

    override var isOptimized by Property.IsOptimized.getDelegate<Boolean>()
    override var typeDomain: TypeMirrorDomain? by Property.TypeDomain.getDelegate()

    public constructor(
        function: (Any) -> Any,
        logHint: String,
        operand: IExpression,
        resultType: TypeMirrorDomain
    
    ): this() {
        this.function = function
        this.logHint = logHint
        this.operand = operand
        this.resultType = resultType
        this.isOptimized = false
    }

    override fun <TResult, TParam> accept(visitor: IQueryNodeVisitor<out TResult, TParam>, param: TParam): TResult =
        visitor.visitComposeExpression(this, param)

    enum class Property(private val description: QueryNodeProperty) : IQueryNodeProperty by description {
        // Operand is the only Node property, so it is the single child expression; the other
        // primary entries are plain data and none carries expression metadata.
        LogHint(PropertyKind.Data),
        Function(PropertyKind.Data),
        Operand(PropertyKind.Node),
        ResultType(PropertyKind.Data),

        //Secondary
        TypeDomain(PropertyKind.SecondaryData.transient()),
        IsOptimized(PropertyKind.SecondaryData.persistent());

        constructor(kind: PropertyKind, expressionMetadata: ExpressionPropertyMetadata? = null) :
            this(QueryNodeProperty(kind = kind, expressionMetadata = expressionMetadata)) {
            description.finalThis = this
        }
    }

    @Suppress("PropertyName")
    companion object Description : ExpressionDescriptionBase(Property.values(), nature = ExpressionNature.VALUE) {
        override fun createBlank(): ComposeExpression = ComposeExpression()
    }
}
