/*
 * A query tree node for an IN-list predicate, holding a checked expression, a list of expressions,
 * and two boolean flags. Each field is read and written through a delegate taken from its Property
 * enum entry, so the entry's kind decides whether the value is a child node, a node list, plain
 * data, or transient or persistent secondary data. The public constructor sets every field and
 * starts the node unoptimized. createBlank builds an instance through the private constructor
 * instead. accept hands the node to the visitor's visitInListExpression.
 */
package com.e1c.g5.treesql.ast.expressions.check

import com.e1c.g5.datalayer.typemirrors.TypeMirrorDomain
import com.e1c.g5.treesql.ast.ExpressionNature
import com.e1c.g5.treesql.ast.ExpressionPropertyMetadata
import com.e1c.g5.treesql.ast.IQueryNodeProperty
import com.e1c.g5.treesql.ast.PropertyKind
import com.e1c.g5.treesql.ast.QueryNodeProperty
import com.e1c.g5.treesql.ast.TypeDescriptorSignificance
import com.e1c.g5.treesql.ast.ValuePropertyMetadata
import com.e1c.g5.treesql.ast.expressions.ExpressionBase
import com.e1c.g5.treesql.ast.expressions.ExpressionDescriptionBase
import com.e1c.g5.treesql.ast.expressions.IExpression
import com.e1c.g5.treesql.astprocessing.IQueryNodeVisitor

/**
 * Query language expression.
 * Defines a check expression that will return True or False depending on if some another expression's result is among
 * the set that is inside braces after "in" keyword.
 */
class InListExpression private constructor() : ExpressionBase(Description) {
    var check: IExpression by Property.Check.getDelegate()

    /**
     * Its Nodes kind makes each element a child expression, unlike check, which is a single Node.
     */
    var list: List<IExpression> by Property.List.getDelegate()

    var not: Boolean by Property.Not.getDelegate()

    var hierarchy: Boolean by Property.Hierarchy.getDelegate()

    override var typeDomain: TypeMirrorDomain? by Property.TypeDomain.getDelegate()

    override var isOptimized: Boolean by Property.IsOptimized.getDelegate()

    constructor(
        check: IExpression,
        list: List<IExpression>,
        not: Boolean,
        hierarchy: Boolean
    ) : this() {
        this.check = check
        this.list = list
        this.not = not
        this.hierarchy = hierarchy
        this.isOptimized = false
    }

    override fun <TResult, TParam> accept(
        visitor: IQueryNodeVisitor<out TResult, TParam>,
        param: TParam
    ): TResult =
        visitor.visitInListExpression(this, param)

    enum class Property(
        private val description: QueryNodeProperty
    ) : IQueryNodeProperty by description {
        // Check and List share the same metadata. They need not be constants, and the type
        // descriptor is treated as insignificant.
        Check(
            kind = PropertyKind.Node,
            expressionMetadata = ValuePropertyMetadata(
                isOnlyConstant = false,
                typeDescriptorSignificance = TypeDescriptorSignificance.INSIGNIFICANT
            )
        ),
        List(
            kind = PropertyKind.Nodes,
            expressionMetadata = ValuePropertyMetadata(
                isOnlyConstant = false,
                typeDescriptorSignificance = TypeDescriptorSignificance.INSIGNIFICANT
            )
        ),
        Not(kind = PropertyKind.Data),
        Hierarchy(kind = PropertyKind.Data),
        TypeDomain(kind = PropertyKind.SecondaryData.transient()),
        IsOptimized(kind = PropertyKind.SecondaryData.persistent());

        // expressionMetadata defaults to null, so only Check and List carry metadata and the other
        // four entries pass none.
        constructor(
            kind: PropertyKind,
            expressionMetadata: ExpressionPropertyMetadata? = null
        ) : this(QueryNodeProperty(kind, expressionMetadata = expressionMetadata)) {
            // The QueryNodeProperty is created as an argument before the entry can refer to
            // itself, so the back-reference to the entry is set here after the primary constructor
            // has run.
            description.finalThis = this
        }
    }

    /**
     * Passing Property.values() registers all six properties, and the node is classed as a
     * PREDICATE.
     */
    companion object Description : ExpressionDescriptionBase(
        Property.values(),
        ExpressionNature.PREDICATE
    ) {

        /**
         * The private constructor skips the public one's assignments, so none of the fields are
         * set here.
         */
        override fun createBlank(): InListExpression = InListExpression()
    }
}
