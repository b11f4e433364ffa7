/*
 * Describes a field as a query tree node with a name, a list of FieldTypeDescription children and
 * an optional default value expression; name overrides the IFieldDescription member. Its
 * properties are delegates from the nested Property enum, and the companion Description passes
 * those entries to QueryNodeBase. accept sends visitors to visitRegularFieldDescription.
 */
package com.e1c.g5.treesql.ast.statements.supplementary

import com.e1c.g5.datalayer.misc.ShortName
import com.e1c.g5.treesql.ast.IQueryNode
import com.e1c.g5.treesql.ast.IQueryNodeProperty
import com.e1c.g5.treesql.ast.PropertyKind
import com.e1c.g5.treesql.ast.QueryNodeBase
import com.e1c.g5.treesql.ast.QueryNodeDescriptionBase
import com.e1c.g5.treesql.ast.QueryNodeProperty
import com.e1c.g5.treesql.ast.expressions.IExpression
import com.e1c.g5.treesql.astprocessing.IQueryNodeVisitor

class RegularFieldDescription private constructor() : QueryNodeBase(Description), IFieldDescription {
    constructor(name: ShortName,
                typeDescriptions: List<FieldTypeDescription>,
                defaultValue: IExpression?) : this() {
        this.name = name
        this.typeDescriptions = typeDescriptions
        this.defaultValue = defaultValue
    }

    override var name: ShortName by Property.Name.getDelegate()
    var typeDescriptions: List<FieldTypeDescription> by Property.TypeDescriptions.getDelegate()
    var defaultValue: IExpression? by Property.DefaultValue.getDelegate()

    /**
     * TypeDescriptions has kind Nodes since it holds a list of child nodes, and DefaultValue has
     * kind Node since it holds at most one expression. Neither carries an expression place or
     * metadata, unlike the expression properties of UpdateStatement.
     */
    enum class Property constructor(private val description: QueryNodeProperty) : IQueryNodeProperty by description {
        Name(PropertyKind.Data),
        TypeDescriptions(PropertyKind.Nodes),
        DefaultValue(PropertyKind.Node);

        constructor(kind: PropertyKind) : this(QueryNodeProperty(kind)) {
            // Binds the description to this enum entry
            description.finalThis = this
        }
    }

    companion object Description : QueryNodeDescriptionBase(Property.values()) {
        override fun createBlank(): IQueryNode = RegularFieldDescription()
    }

    override fun <TResult, TParam> accept(visitor: IQueryNodeVisitor<out TResult, TParam>, param: TParam) = visitor.visitRegularFieldDescription(this, param)
}
