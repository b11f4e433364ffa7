/*
 * Holds a temp-table field that has nothing but a name. The public constructor sets that name, and
 * the Property enum declares it as a data slot. The companion description creates blank nodes, and
 * accept passes the node to its own visitor method.
 */
package com.e1c.g5.treesql.ast.statements.supplementary

import com.e1c.g5.datalayer.misc.ShortName
import com.e1c.g5.treesql.ast.IQueryNode
import com.e1c.g5.treesql.ast.IQueryNodeProperty
import com.e1c.g5.treesql.ast.PropertyKind
import com.e1c.g5.treesql.ast.QueryNodeBase
import com.e1c.g5.treesql.ast.QueryNodeDescriptionBase
import com.e1c.g5.treesql.ast.QueryNodeProperty
import com.e1c.g5.treesql.astprocessing.IQueryNodeVisitor

/**
 * A field given by name only, numbered automatically record by record.
 */
class IdentityFieldDescription private constructor() : QueryNodeBase(Description), IFieldDescription {
    constructor(name: ShortName) : this() {
        this.name = name
    }

    override var name: ShortName by Property.Name.getDelegate()

    enum class Property constructor(private val description: QueryNodeProperty) : IQueryNodeProperty by description {
        // The only property, and it is data, so this field has no child nodes.
        Name(PropertyKind.Data);

        constructor(kind: PropertyKind) : this(QueryNodeProperty(kind)) {
            // Binds the description to this enum entry
            description.finalThis = this
        }
    }

    companion object Description : QueryNodeDescriptionBase(Property.values()) {
        /**
         * Used for blank nodes, which start without a name.
         */
        override fun createBlank(): IQueryNode = IdentityFieldDescription()
    }

    override fun <TResult, TParam> accept(visitor: IQueryNodeVisitor<out TResult, TParam>, param: TParam) = visitor.visitIdentityFieldDescription(this, param)
}
