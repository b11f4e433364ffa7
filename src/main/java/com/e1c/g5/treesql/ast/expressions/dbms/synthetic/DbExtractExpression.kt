/*
 * Represents a value-natured query AST node that holds a child pack expression, a list of
 * component descriptions and an integer index. Every field is stored as a property declared in the
 * nested Property enum and is read or written through that enum's delegates. The companion
 * Description registers those properties and builds blank instances, while the public constructor
 * fills all data fields. Visitors reach the node through accept.
 */
package com.e1c.g5.treesql.ast.expressions.dbms.synthetic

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
 * The no-argument constructor is private, so outside code gets an empty node only through
 * Description.createBlank.
 */
class DbExtractExpression private constructor () : ExpressionBase(Description) {
    companion object Description : ExpressionDescriptionBase(Property.values(), ExpressionNature.VALUE) {
        override fun createBlank() = DbExtractExpression()
    }

    /**
     * Each constant forwards IQueryNodeProperty to its own QueryNodeProperty, and the full
     * values() array is what Description receives.
     */
    enum class Property(private val description : QueryNodeProperty) : IQueryNodeProperty by description {
        Pack(PropertyKind.Node, ValuePropertyMetadata(false, TypeDescriptorSignificance.INSIGNIFICANT)),
        PackDescription(PropertyKind.Nodes, ValuePropertyMetadata(true, TypeDescriptorSignificance.INSIGNIFICANT)),
        Index(PropertyKind.Data),
        TypeDomain(PropertyKind.SecondaryData.transient()),
        IsOptimized(PropertyKind.SecondaryData.persistent());

        /**
         * Wraps the kind and optional metadata into a QueryNodeProperty, then points its finalThis
         * back at this constant once the primary constructor has run.
         */
        constructor(kind: PropertyKind, expressionMetadata: ExpressionPropertyMetadata? = null) : this(QueryNodeProperty(kind, expressionMetadata = expressionMetadata)) {
            description.finalThis = this
        }
    }

    constructor (
            pack : IExpression,
            packDescription: List<PackComponentDescription>,
            index : Int
    ) : this() {
        this.pack = pack
        this.packDescription = packDescription
        this.index = index
        // Only isOptimized gets a starting value here; typeDomain is not assigned.
        isOptimized = false
    }

    var pack : IExpression by Property.Pack.getDelegate()
    var packDescription : List<PackComponentDescription> by Property.PackDescription.getDelegate()
    var index : Int by Property.Index.getDelegate()
    override var typeDomain : TypeMirrorDomain? by Property.TypeDomain.getDelegate()
    override var isOptimized : Boolean by Property.IsOptimized.getDelegate()

    override fun <TResult, TParam> accept (
            visitor : IQueryNodeVisitor<out TResult, TParam>,
            param : TParam
    ) : TResult = visitor.visitDbExtractExpression (this, param)
}
