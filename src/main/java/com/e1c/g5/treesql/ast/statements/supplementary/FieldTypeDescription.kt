/*
 * Describes one type option of a field as a query tree node, pairing a required TypeMirror with an
 * optional TypeDescriptor, both stored as plain data properties. The properties are delegates from
 * the nested Property enum, whose entries the companion Description passes to QueryNodeBase.
 * accept routes visitors to visitFieldTypeDescription.
 */
package com.e1c.g5.treesql.ast.statements.supplementary

import com.e1c.g5.datalayer.typemirrors.TypeDescriptor
import com.e1c.g5.datalayer.typemirrors.TypeMirror
import com.e1c.g5.treesql.ast.IQueryNode
import com.e1c.g5.treesql.ast.IQueryNodeProperty
import com.e1c.g5.treesql.ast.PropertyKind
import com.e1c.g5.treesql.ast.QueryNodeBase
import com.e1c.g5.treesql.ast.QueryNodeDescriptionBase
import com.e1c.g5.treesql.ast.QueryNodeProperty
import com.e1c.g5.treesql.astprocessing.IQueryNodeVisitor

class FieldTypeDescription private constructor() : QueryNodeBase(Description) {
    /**
     * type must be non-null while descriptor may be null; a node from createBlank has neither
     * assigned.
     */
    constructor(type: TypeMirror, descriptor: TypeDescriptor?) : this() {
        this.type = type
        this.descriptor = descriptor
    }

    var type: TypeMirror by Property.Type.getDelegate()
    var descriptor: TypeDescriptor? by Property.Descriptor.getDelegate()

    enum class Property constructor(private val description: QueryNodeProperty) : IQueryNodeProperty by description {
        Type(PropertyKind.Data),
        Descriptor(PropertyKind.Data);

        constructor(kind: PropertyKind) : this(QueryNodeProperty(kind)) {
            // Binds the description to this enum entry
            description.finalThis = this
        }
    }

    companion object Description : QueryNodeDescriptionBase(Property.values()) {
        override fun createBlank(): IQueryNode = FieldTypeDescription()
    }

    override fun <TResult, TParam> accept(visitor: IQueryNodeVisitor<out TResult, TParam>, param: TParam)
            = visitor.visitFieldTypeDescription(this, param)
}
