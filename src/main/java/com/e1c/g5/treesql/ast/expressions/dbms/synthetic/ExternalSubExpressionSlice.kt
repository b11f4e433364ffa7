/*
 * ExternalSubExpressionSlice is a query tree node that describes a slice of an expression covering
 * a whole expression in the master query, identified by a name, a slot number and a field essence.
 * Its fields are stored through delegates bound to the entries of the nested Property enum. The
 * companion Description registers those entries with VALUE nature and builds blank nodes for
 * createBlank. The accept method dispatches visitors to visitExternalSubExpressionSlice.
 */
package com.e1c.g5.treesql.ast.expressions.dbms.synthetic

import com.e1c.g5.datalayer.mapping.IDbFieldEssence
import com.e1c.g5.datalayer.misc.ShortName
import com.e1c.g5.datalayer.typemirrors.TypeMirrorDomain
import com.e1c.g5.treesql.ast.ExpressionNature
import com.e1c.g5.treesql.ast.ExpressionPropertyMetadata
import com.e1c.g5.treesql.ast.IQueryNodeProperty
import com.e1c.g5.treesql.ast.PropertyKind
import com.e1c.g5.treesql.ast.QueryNodeProperty
import com.e1c.g5.treesql.ast.expressions.ExpressionBase
import com.e1c.g5.treesql.ast.expressions.ExpressionDescriptionBase
import com.e1c.g5.treesql.astprocessing.IQueryNodeVisitor

/**
 * Описание слайса выражения, затронувшего целое выражение в мастер запросе
 */
class ExternalSubExpressionSlice private constructor() : ExpressionBase(Description) {

    /**
     * Fills name, slot and essence and starts the node as not optimized, whereas the private
     * constructor leaves the properties unset.
     */
    constructor(name: ShortName, slot: Int, essence: IDbFieldEssence) : this() {
        this.name = name
        this.slot = slot
        this.essence = essence
        isOptimized = false
    }

    var name: ShortName by Property.Name.getDelegate()
    var slot: Int by Property.Slot.getDelegate()
    var essence: IDbFieldEssence by Property.Essence.getDelegate()

    /**
     * A nullable typeDomain is kept in a transient secondary property, and isOptimized in a
     * persistent one.
     */
    override var typeDomain: TypeMirrorDomain? by Property.TypeDomain.getDelegate()
    override var isOptimized: Boolean by Property.IsOptimized.getDelegate()

    override fun <TResult, TParam> accept(visitor: IQueryNodeVisitor<out TResult, TParam>, param: TParam): TResult =
            visitor.visitExternalSubExpressionSlice(this, param)

    companion object Description : ExpressionDescriptionBase(
            Property.values(),
            ExpressionNature.VALUE
    ) {
        override fun createBlank() = ExternalSubExpressionSlice()
    }

    enum class Property(private val description: QueryNodeProperty) :
            IQueryNodeProperty by description
    {
        // Name, Slot and Essence are all Data kind, so this node has no Node-kind property and
        // therefore no child expressions.
        Name(PropertyKind.Data),

        Slot(PropertyKind.Data),

        Essence(PropertyKind.Data),

        TypeDomain(PropertyKind.SecondaryData.transient()),
        IsOptimized(PropertyKind.SecondaryData.persistent());

        // Builds the QueryNodeProperty for each constant and sets its finalThis to that constant.
        constructor(kind: PropertyKind, expressionMetadata: ExpressionPropertyMetadata? = null) :
                this(QueryNodeProperty(kind, expressionMetadata = expressionMetadata)) {
            description.finalThis = this
        }
    }
}
