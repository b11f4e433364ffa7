/*
 * Models a single query-tree node that wraps one operand expression, for use in MS SQL specific
 * trees given its package. Its state lives in properties declared by the Property enum, which the
 * companion Description registers and the Kotlin properties reach through delegates. New nodes
 * come either from the public constructor, which sets the operand and clears isOptimized, or from
 * createBlank, whose properties are filled in later. Tree walkers reach the node through accept,
 * which dispatches to the visitor's method for this node type.
 */
package com.e1c.g5.treesql.ast.expressions.dbms.mssql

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

class DbNCharExpression private constructor() : ExpressionBase(Description) {
    /**
     * Passing Property.values() gives the description the full property list, and
     * ExpressionNature.VALUE marks the node as a value expression.
     */
    companion object Description : ExpressionDescriptionBase(Property.values(), ExpressionNature.VALUE) {
        // Blank node; its properties are filled in afterwards
        override fun createBlank() = DbNCharExpression()
    }

    enum class Property(private val description: QueryNodeProperty) : IQueryNodeProperty by description {
        /**
         * Operand is the only child-node property, so it is the only link to a subtree.
         */
        Operand(PropertyKind.Node, ValuePropertyMetadata(false, TypeDescriptorSignificance.INSIGNIFICANT)),
        TypeDomain(PropertyKind.SecondaryData.transient()),
        IsOptimized(PropertyKind.SecondaryData.persistent());

        constructor(kind: PropertyKind, expressionMetadata: ExpressionPropertyMetadata? = null) :
            this(QueryNodeProperty(kind, expressionMetadata = expressionMetadata)) {
            // The enum constant cannot be handed to QueryNodeProperty inside the delegating
            // constructor call, so the back reference is set here once the constant exists.
            description.finalThis = this
        }
    }

    var operand: IExpression by Property.Operand.getDelegate()
    override var typeDomain: TypeMirrorDomain? by Property.TypeDomain.getDelegate()
    override var isOptimized: Boolean by Property.IsOptimized.getDelegate()

    // region Initialization Code
    constructor(operand: IExpression) : this() {
        this.operand = operand
        // isOptimized is reset to false on every newly built node, while typeDomain stays unset.
        isOptimized = false
    }
    //endregion
    // region Visiting Support
    override fun <TResult, TParam> accept(visitor: IQueryNodeVisitor<out TResult, TParam>, param: TParam): TResult {
        return visitor.visitDbNCharExpression(this, param)
    }
    //endregion
}
