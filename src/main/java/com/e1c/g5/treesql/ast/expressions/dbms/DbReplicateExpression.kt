/*
 * Models a database-level operation that repeats a string expression a given number of times, with
 * both held as child nodes of the query tree. Each field is a delegate keyed by a constant of the
 * nested Property enum. The Description companion passes that enum's list to its base with the
 * VALUE nature, and accept routes visitors to visitDbReplicateExpression.
 */
package com.e1c.g5.treesql.ast.expressions.dbms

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

class DbReplicateExpression private constructor(): ExpressionBase(Description)
{
    /**
     * Sets both child expressions and resets isOptimized, but does not assign typeDomain.
     */
    constructor(string: IExpression, count: IExpression) : this() {
        this.string = string
        this.count = count
        this.isOptimized = false
    }

    override fun <TResult, TParam> accept(visitor: IQueryNodeVisitor<out TResult, TParam>, param: TParam): TResult {
        return visitor.visitDbReplicateExpression(this, param)
    }

    /**
     * String and Count are both child nodes but differ in metadata, with NEUTRAL and INSIGNIFICANT
     * type-descriptor significance respectively.
     */
    enum class Property(private val description: QueryNodeProperty) : IQueryNodeProperty by description {
        String(PropertyKind.Node, ValuePropertyMetadata(false, TypeDescriptorSignificance.NEUTRAL)),
        Count(PropertyKind.Node, ValuePropertyMetadata(false, TypeDescriptorSignificance.INSIGNIFICANT)),
        TypeDomain(PropertyKind.SecondaryData.transient()),
        IsOptimized(PropertyKind.SecondaryData.persistent());

        /**
         * The description is built before the enum constant exists, so its back-reference is
         * assigned afterwards.
         */
        constructor(kind: PropertyKind, expressionMetadata: ExpressionPropertyMetadata? = null)
                : this(QueryNodeProperty(kind, expressionMetadata = expressionMetadata)) {
            description.finalThis = this
        }
    }

    /**
     * createBlank returns a node with no properties set, bypassing the public constructor.
     */
    companion object Description: ExpressionDescriptionBase(Property.values(), ExpressionNature.VALUE) {
        override fun createBlank() = DbReplicateExpression()
    }

    /// Строка
    var string: IExpression by Property.String.getDelegate()

    /// Количество повторений
    var count: IExpression by Property.Count.getDelegate()

    override var typeDomain: TypeMirrorDomain? by Property.TypeDomain.getDelegate()

    /// Флаг того, что затребованная оптимизация была выполнена
    override var isOptimized: Boolean by Property.IsOptimized.getDelegate()
}
