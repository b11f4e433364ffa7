/*
 * Represents a value-natured query AST node for a database field, keeping a table alias, an
 * IField, an integer slot, a field essence, the field's type domain and a NoSql flag. Each of
 * these is a Data property declared in the nested Property enum and stored through its delegates,
 * so unlike DbExtractExpression this node has no child node properties. Description registers the
 * properties and creates blank instances. The accept method double-dispatches to
 * visitDbFieldExpression.
 */
package com.e1c.g5.treesql.ast.expressions.dbms.synthetic

import com.e1c.g5.datalayer.mapping.IDbFieldEssence
import com.e1c.g5.datalayer.misc.ShortName
import com.e1c.g5.datalayer.typemirrors.TypeMirrorDomain
import com.e1c.g5.datalayer.views.IField
import com.e1c.g5.treesql.ast.ExpressionNature
import com.e1c.g5.treesql.ast.ExpressionPropertyMetadata
import com.e1c.g5.treesql.ast.IQueryNodeProperty
import com.e1c.g5.treesql.ast.PropertyKind
import com.e1c.g5.treesql.ast.QueryNodeProperty
import com.e1c.g5.treesql.ast.expressions.ExpressionBase
import com.e1c.g5.treesql.ast.expressions.ExpressionDescriptionBase
import com.e1c.g5.treesql.astprocessing.IQueryNodeVisitor

class DbFieldExpression private constructor () : ExpressionBase(Description) {
    companion object Description : ExpressionDescriptionBase(Property.values(), ExpressionNature.VALUE) {
        override fun createBlank() = DbFieldExpression()
    }

    /**
     * Every constant passes null expression metadata and none uses a Node kind, so no child
     * expressions hang under this node.
     */
    enum class Property(private val description : QueryNodeProperty) : IQueryNodeProperty by description {
        TableAlias(PropertyKind.Data),
        Field(PropertyKind.Data),
        Slot(PropertyKind.Data),
        Essence(PropertyKind.Data),
        FieldTypeDomain(PropertyKind.Data),
        IsNoSql(PropertyKind.Data),
        TypeDomain(PropertyKind.SecondaryData.transient()),
        IsOptimized(PropertyKind.SecondaryData.persistent());

        /**
         * Builds the shared QueryNodeProperty first, then sets its finalThis to this constant so
         * the description can refer back to the enum entry.
         */
        constructor(kind: PropertyKind, expressionMetadata: ExpressionPropertyMetadata? = null) : this(QueryNodeProperty(kind, expressionMetadata = expressionMetadata)) {
            description.finalThis = this
        }
    }

    /**
     * Sets all six Data properties and marks the node unoptimized, leaving the nullable typeDomain
     * unassigned.
     */
    constructor (
            tableAlias : ShortName,
            field : IField,
            slot : Int,
            essence : IDbFieldEssence,
            fieldTypeDomain : TypeMirrorDomain,
            isNoSql : Boolean
    ) : this() {
        this.tableAlias = tableAlias
        this.field = field
        this.slot = slot
        this.essence = essence
        this.fieldTypeDomain = fieldTypeDomain
        this.isNoSql = isNoSql
        isOptimized = false
    }

    var tableAlias : ShortName by Property.TableAlias.getDelegate()
    var field : IField by Property.Field.getDelegate()
    var slot : Int by Property.Slot.getDelegate()
    var essence : IDbFieldEssence by Property.Essence.getDelegate()
    /**
     * Non-null domain kept as plain data with the node, separate from the nullable transient
     * typeDomain declared below.
     */
    var fieldTypeDomain : TypeMirrorDomain by Property.FieldTypeDomain.getDelegate()
    var isNoSql : Boolean by Property.IsNoSql.getDelegate()
    override var typeDomain : TypeMirrorDomain? by Property.TypeDomain.getDelegate()
    override var isOptimized : Boolean by Property.IsOptimized.getDelegate()

    /**
     * Double dispatch: the visitor's visitDbFieldExpression method receives this node and the
     * caller's parameter and returns its result unchanged.
     */
    override fun <TResult, TParam> accept (
            visitor : IQueryNodeVisitor<out TResult, TParam>,
            param : TParam
    ) : TResult = visitor.visitDbFieldExpression (this, param)
}
