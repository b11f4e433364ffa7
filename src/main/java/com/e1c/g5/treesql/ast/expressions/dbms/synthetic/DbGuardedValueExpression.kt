/*
 * Builds a synthetic query-tree node that pairs a value with a guarding condition and an error
 * message, and reports a side effect of its own. Each field is stored through a delegate keyed by
 * a constant of the nested Property enum. The Description singleton lists those constants, so
 * generic tree code can get a blank node from createBlank and fill it one property at a time.
 * Visitors reach the node through accept, which dispatches to visitDbGuardedValueExpression.
 */
package com.e1c.g5.treesql.ast.expressions.dbms.synthetic

import com.e1c.g5.datalayer.typemirrors.TypeDescriptor
import com.e1c.g5.datalayer.typemirrors.TypeMirror
import com.e1c.g5.datalayer.typemirrors.TypeMirrorDomain
import com.e1c.g5.treesql.ast.ExpressionNature
import com.e1c.g5.treesql.ast.ExpressionPropertyMetadata
import com.e1c.g5.treesql.ast.IQueryNodeProperty
import com.e1c.g5.treesql.ast.NullDistinction
import com.e1c.g5.treesql.ast.PredicatePropertyMetadata
import com.e1c.g5.treesql.ast.PropertyKind
import com.e1c.g5.treesql.ast.QueryNodeProperty
import com.e1c.g5.treesql.ast.expressions.ExpressionBase
import com.e1c.g5.treesql.ast.expressions.ExpressionDescriptionBase
import com.e1c.g5.treesql.ast.expressions.IExpression
import com.e1c.g5.treesql.astprocessing.IQueryNodeVisitor

/**
 * DBMS Guarded Value Expression
 *
 *
 * Раскрывается в "value", если condition = true, иначе ошибка.
 */
@Suppress("RemoveExplicitSuperQualifier")
class DbGuardedValueExpression
/**
 * Private so that only Description.createBlank can make an instance with no properties assigned;
 * other callers use the five-argument constructor.
 */
private constructor()
    : ExpressionBase(Description) {

    var condition: IExpression by Property.Condition.getDelegate()

    var message: String by Property.Message.getDelegate()

    var value: IExpression by Property.Value.getDelegate()

    var valueType: TypeMirror by Property.ValueType.getDelegate()

    var valueTypeDescriptor: TypeDescriptor? by Property.ValueTypeDescriptor.getDelegate()

    // Neither constructor assigns this; its property kind is transient SecondaryData.
    override var typeDomain: TypeMirrorDomain? by Property.TypeDomain.getDelegate()

    override var isOptimized: Boolean by Property.IsOptimized.getDelegate()

    constructor(
        condition: IExpression, message: String, value: IExpression,
        valueType: TypeMirror, valueTypeDescriptor: TypeDescriptor?
    ) : this() {

        this.condition = condition
        this.message = message
        this.value = value
        this.valueType = valueType
        this.valueTypeDescriptor = valueTypeDescriptor
        // Every node built here starts as not optimized, while typeDomain stays unassigned.
        this.isOptimized = false
    }

    // Always true for this node itself, whatever its condition and value contain.
    override val hasSideEffectSelf get() = true

    override fun <TResult, TParam> accept(visitor: IQueryNodeVisitor<out TResult, TParam>, param: TParam) =
    visitor.visitDbGuardedValueExpression(this, param)

    class Description
    constructor()
        : ExpressionDescriptionBase(Property.values(), ExpressionNature.VALUE) {

        override fun createBlank() = DbGuardedValueExpression()
    }

    enum class Property
    private constructor(private val description: QueryNodeProperty)
        : IQueryNodeProperty by description {

        // Condition is a child node with predicate metadata using NullDistinction.EQUALS_FALSE.
        // Value is also a child node, while Message, ValueType and ValueTypeDescriptor are plain
        // data.
        Condition(PropertyKind.Node, PredicatePropertyMetadata(NullDistinction.EQUALS_FALSE)),

        Message(PropertyKind.Data),

        Value(PropertyKind.Node),

        ValueType(PropertyKind.Data),

        ValueTypeDescriptor(PropertyKind.Data),

        TypeDomain(PropertyKind.SecondaryData.transient()),

        IsOptimized(PropertyKind.SecondaryData.persistent());

        constructor(
            kind: PropertyKind,
            expressionMetadata: ExpressionPropertyMetadata? = null
        ) : this(QueryNodeProperty(kind, expressionMetadata = expressionMetadata)) {

            // Runs after the primary constructor has stored the QueryNodeProperty, and gives that
            // delegate target a back-reference to this enum constant.
            this.description.finalThis = this
        }
    }

    companion object {

        /**
         * Exposed to Java as a static field; the class constructor passes this same instance to
         * ExpressionBase.
         */
        @JvmField
        val Description = Description()
    }
}
