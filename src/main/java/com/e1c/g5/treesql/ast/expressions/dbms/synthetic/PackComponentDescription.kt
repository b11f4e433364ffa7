/*
 * Defines a plain query node, not an expression, that describes one component of a pack by a type
 * mirror, an optional type descriptor and a nullability flag. All three fields are primary data
 * stored through delegates supplied by the Property entries, each of which forwards its metadata
 * to a wrapped QueryNodeProperty. Nodes are built either blank through the Description companion
 * or fully filled by the public constructor, and accept routes visitors to
 * visitPackComponentDescription.
 */
package com.e1c.g5.treesql.ast.expressions.dbms.synthetic

import com.e1c.g5.datalayer.typemirrors.TypeDescriptor
import com.e1c.g5.datalayer.typemirrors.TypeMirror
import com.e1c.g5.treesql.ast.ExpressionPlace
import com.e1c.g5.treesql.ast.ExpressionPropertyMetadata
import com.e1c.g5.treesql.ast.IQueryNode
import com.e1c.g5.treesql.ast.IQueryNodeProperty
import com.e1c.g5.treesql.ast.PropertyKind
import com.e1c.g5.treesql.ast.QueryNodeBase
import com.e1c.g5.treesql.ast.QueryNodeDescriptionBase
import com.e1c.g5.treesql.ast.QueryNodeProperty
import com.e1c.g5.treesql.astprocessing.IQueryNodeVisitor
import com.e1c.g5rt.utils.common.Term
import kotlin.properties.ReadWriteProperty

class PackComponentDescription private constructor() : QueryNodeBase(Description) {
    /**
     * The companion serves as the node description and receives all Property entries; createBlank
     * returns a node with none of the three fields assigned.
     */
    companion object Description : QueryNodeDescriptionBase(Property.values()) {
        override fun createBlank(): PackComponentDescription {
            return PackComponentDescription()
        }
    }

    override fun <TResult, TParam> accept(visitor: IQueryNodeVisitor<out TResult, TParam>, param: TParam): TResult {
        return visitor.visitPackComponentDescription(this, param)
    }

    /**
     * Entries declare only their kind; the secondary constructor also accepts expressionMetadata,
     * but no entry passes it, so it stays null for all three.
     */
    enum class Property constructor(private val description: QueryNodeProperty) : IQueryNodeProperty {
        Type (PropertyKind.Data),
        Descriptor (PropertyKind.Data),
        Nullable (PropertyKind.Data);

        override val kind: PropertyKind
            get() = description.kind

        override val expressionPlace: ExpressionPlace?
            get() = description.expressionPlace

        override val expressionMetadata: ExpressionPropertyMetadata?
            get() = description.expressionMetadata

        override fun <TProperty> getDelegate(): ReadWriteProperty<IQueryNode, TProperty> {
            return description.getDelegate()
        }

        override fun getDynamicExpressionMetadata(ownerNode:IQueryNode): ExpressionPropertyMetadata {
            return description.getDynamicExpressionMetadata(ownerNode)
        }

        override val term: Term?
            get() = description.term

        override val index: Int get() = description.index

        constructor(kind: PropertyKind, expressionMetadata: ExpressionPropertyMetadata? = null)
                : this(QueryNodeProperty(kind, expressionMetadata = expressionMetadata)) {
            // Links the wrapped description back to this entry once that description has been
            // created.
            description.finalThis = this
        }
    }

    var type: TypeMirror by Property.Type.getDelegate()

    /**
     * Null is allowed here, unlike type, so a component can carry a mirror without a descriptor.
     */
    var descriptor: TypeDescriptor? by Property.Descriptor.getDelegate()

    var nullable: Boolean by Property.Nullable.getDelegate()

    /**
     * Assigns all three fields in turn through their delegates, so a node built this way has every
     * property set.
     */
    constructor(type: TypeMirror,
                descriptor: TypeDescriptor?,
                nullable: Boolean)

            : this() {
        this.type = type
        this.descriptor = descriptor
        this.nullable = nullable
    }
}
