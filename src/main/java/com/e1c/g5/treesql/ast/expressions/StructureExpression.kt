/*
 * Models an expression node that builds a value of a structural type from a list of field value
 * expressions. Each stored attribute is a delegated property. Its storage and kind come from the
 * matching entry of the nested Property enum. The companion Description registers all of those
 * entries with ExpressionNature.VALUE. The public constructor fills in the data fields, while
 * createBlank returns an empty node through the private constructor. Visitors reach the node
 * through accept, which routes it to visitStructureExpression.
 */
package com.e1c.g5.treesql.ast.expressions

import com.e1c.g5.datalayer.typemirrors.StructuralTypeMirror
import com.e1c.g5.datalayer.typemirrors.TypeMirrorDomain
import com.e1c.g5.treesql.ast.ExpressionNature
import com.e1c.g5.treesql.ast.ExpressionPropertyMetadata
import com.e1c.g5.treesql.ast.IQueryNode
import com.e1c.g5.treesql.ast.IQueryNodeProperty
import com.e1c.g5.treesql.ast.PropertyKind
import com.e1c.g5.treesql.ast.QueryNodeProperty
import com.e1c.g5.treesql.ast.TypeDescriptorSignificance
import com.e1c.g5.treesql.ast.ValuePropertyMetadata
import com.e1c.g5.treesql.ast.misc.IResolvableNode
import com.e1c.g5.treesql.astprocessing.IQueryNodeVisitor
import kotlin.properties.ReadWriteProperty

/**
 * The private no-argument constructor assigns nothing itself; only the public constructor and
 * createBlank call it.
 */
class StructureExpression private constructor() : ExpressionBase(StructureExpression.Description), IResolvableNode {
    var structureType: StructuralTypeMirror
            by Property.StructureType.getDelegate()
    var fieldValues: List<IExpression>
            by Property.FieldValues.getDelegate()
    var isFieldExpression: Boolean
            by Property.IsFieldExpression.getDelegate()

    override var typeDomain: TypeMirrorDomain?
            by Property.TypeDomain.getDelegate()

    override var synthetic: Boolean
            by Property.Synthetic.getDelegate()

    override var isOptimized: Boolean
            by Property.IsOptimized.getDelegate()


    /**
     * Assigns every property except typeDomain, so a new node starts as not a field expression,
     * not synthetic and not optimized.
     */
    constructor(structureType: StructuralTypeMirror, fieldValues: List<IExpression>) : this() {
        this.structureType = structureType
        this.fieldValues = fieldValues
        this.isFieldExpression = false
        this.synthetic = false
        this.isOptimized = false
    }

    override fun <TResult, TParam> accept(visitor: IQueryNodeVisitor<out TResult, TParam>, param: TParam): TResult {
        return visitor.visitStructureExpression(this, param)
    }

    /**
     * Each entry pairs one property with its PropertyKind. FieldValues is the only list of child
     * nodes and the only entry with expression metadata. The last three entries are secondary
     * data: TypeDomain is marked transient, while Synthetic and IsOptimized are persistent.
     */
    enum class Property(private val description: QueryNodeProperty) : IQueryNodeProperty by description {
        StructureType(PropertyKind.Data),
        FieldValues(PropertyKind.Nodes, ValuePropertyMetadata(false, TypeDescriptorSignificance.INSIGNIFICANT)),
        IsFieldExpression(PropertyKind.Data),
        TypeDomain(PropertyKind.SecondaryData.transient()),
        Synthetic(PropertyKind.SecondaryData.persistent()),
        IsOptimized(PropertyKind.SecondaryData.persistent());

        constructor(kind: PropertyKind, expressionMetadata: com.e1c.g5.treesql.ast.ExpressionPropertyMetadata? = null) :
                this(com.e1c.g5.treesql.ast.QueryNodeProperty(kind, expressionMetadata = expressionMetadata)) {
            // Lets the shared description refer back to this enum entry.
            this.description.finalThis = this
        }

        override fun getDynamicExpressionMetadata(ownerNode: IQueryNode): ExpressionPropertyMetadata = description.getDynamicExpressionMetadata(ownerNode)

        override fun <TProperty> getDelegate(): ReadWriteProperty<IQueryNode, TProperty> = description.getDelegate()
    }

    /**
     * The description receives Property.values(), so the properties it knows match the enum
     * entries above in order and count.
     */
    companion object Description : ExpressionDescriptionBase(Property.values(), ExpressionNature.VALUE) {
        override fun createBlank(): StructureExpression = StructureExpression()
    }
}
