/*
 * Models a query-tree node that reads a named field from a JSONB object expression, for use in
 * PostgreSQL specific trees given its package. The JSONB object is a child node, and the field
 * name, target type, optional descriptor and nullability are stored as plain data properties. The
 * companion Description lists every Property entry, and the Kotlin properties read and write those
 * entries through delegates. A node is built either by the full constructor or as a blank from
 * createBlank whose properties are set later, and accept hands it to the visitor's dedicated
 * method.
 */
package com.e1c.g5.treesql.ast.expressions.dbms.pg

import com.e1c.g5.datalayer.typemirrors.TypeDescriptor
import com.e1c.g5.datalayer.typemirrors.TypeMirror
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

class DbGetJsonbObjectElementExpression private constructor() : ExpressionBase(Description) {
    companion object Description : ExpressionDescriptionBase(Property.values(), ExpressionNature.VALUE) {
        // Blank node; its properties are filled in afterwards
        override fun createBlank() = DbGetJsonbObjectElementExpression()
    }

    enum class Property(private val description: QueryNodeProperty) : IQueryNodeProperty by description {
        /**
         * JsonbObject is the only Node-kind property, so it is the sole subtree under this
         * expression; the rest are scalar data.
         */
        JsonbObject(PropertyKind.Node, ValuePropertyMetadata(false, TypeDescriptorSignificance.INSIGNIFICANT)),
        FieldName(PropertyKind.Data),
        /**
         * Type and Descriptor are both stored here, so the node carries its own result type rather
         * than working it out from the operand.
         */
        Type(PropertyKind.Data),
        Descriptor(PropertyKind.Data),
        Nullable(PropertyKind.Data),
        TypeDomain(PropertyKind.SecondaryData.transient()),
        IsOptimized(PropertyKind.SecondaryData.persistent());

        constructor(kind: PropertyKind, expressionMetadata: ExpressionPropertyMetadata? = null) :
            this(QueryNodeProperty(kind, expressionMetadata = expressionMetadata)) {
            // The enum constant cannot be passed into QueryNodeProperty during the delegating
            // call, so the description gets its back reference to the constant here.
            description.finalThis = this
        }
    }

    var jsonbObject: IExpression by Property.JsonbObject.getDelegate()
    var fieldName: String by Property.FieldName.getDelegate()
    var type: TypeMirror by Property.Type.getDelegate()
    /**
     * Descriptor is the only nullable data property, so the constructor accepts null for it while
     * fieldName and type must be given.
     */
    var descriptor: TypeDescriptor? by Property.Descriptor.getDelegate()
    var nullable: Boolean by Property.Nullable.getDelegate()


    override var typeDomain: TypeMirrorDomain? by Property.TypeDomain.getDelegate()
    override var isOptimized: Boolean by Property.IsOptimized.getDelegate()

    // region Initialization Code
    constructor(
        jsonbObject: IExpression,
        fieldName: String,
        type: TypeMirror,
        descriptor: TypeDescriptor?,
        nullable: Boolean,
    ) : this() {
        // Each argument is written through its property delegate, so the values land in the node's
        // property storage in declaration order.
        this.jsonbObject = jsonbObject
        this.fieldName = fieldName
        this.type = type
        this.descriptor = descriptor
        this.nullable = nullable
        // isOptimized always starts false for a node built here, and typeDomain is left unset.
        isOptimized = false
    }
    //endregion
    // region Visiting Support
    override fun <TResult, TParam> accept(visitor: IQueryNodeVisitor<out TResult, TParam>, param: TParam): TResult {
        // Double dispatch means a visitor without an override for this method cannot tell this
        // node apart from other expressions.
        return visitor.visitDbGetJsonbObjectElementExpression(this, param)
    }
    //endregion
}
