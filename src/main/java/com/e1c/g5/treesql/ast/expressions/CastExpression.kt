/*
 * Models a value expression that casts one operand expression to a target TypeMirror, with an
 * optional TypeDescriptor. Each field is backed by an entry of the Property enum through a
 * delegate. The companion Description lists those entries, gives the VALUE nature and makes blank
 * nodes through the private constructor. Visitors reach the node through accept, which calls
 * visitCastExpression.
 */
package com.e1c.g5.treesql.ast.expressions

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
import com.e1c.g5.treesql.astprocessing.IQueryNodeVisitor

class CastExpression: ExpressionBase, IUnaryExpression {

  /**
   * Description is passed to the base constructor, so blank and built nodes share one property
   * list taken from Property.values().
   */
  companion object Description: ExpressionDescriptionBase(Property.values(), ExpressionNature.VALUE) {

    override fun createBlank(): CastExpression = CastExpression()

  }

  enum class Property(private val description: QueryNodeProperty): IQueryNodeProperty by description {
    /**
     * The operand need not be a constant, and its type descriptor is marked insignificant.
     */
    Operand(kind = PropertyKind.Node, expressionMetadata = ValuePropertyMetadata(isOnlyConstant = false, typeDescriptorSignificance = TypeDescriptorSignificance.INSIGNIFICANT)),
    Type(kind = PropertyKind.Data),
    Descriptor(kind = PropertyKind.Data),
    /**
     * TypeDomain is transient secondary data, while IsOptimized is persistent secondary data.
     */
    TypeDomain(kind = PropertyKind.SecondaryData.transient()),
    IsOptimized(kind = PropertyKind.SecondaryData.persistent());

    // The property description is bound back to its enum entry once created
    constructor(kind: PropertyKind, expressionMetadata: ExpressionPropertyMetadata? = null): this(QueryNodeProperty(kind = kind, expressionMetadata = expressionMetadata)) {
      description.finalThis = this
    }
  }

  override var operand by Property.Operand.getDelegate<IExpression>()

  var type by Property.Type.getDelegate<TypeMirror>()

  var descriptor by Property.Descriptor.getDelegate<TypeDescriptor?>()

  override var typeDomain by Property.TypeDomain.getDelegate<TypeMirrorDomain?>()

  override var isOptimized by Property.IsOptimized.getDelegate<Boolean>()

  /**
   * Only createBlank calls this, and it yields a node whose properties are not yet assigned.
   */
  private constructor(): super(Description)

  /**
   * Sets the three primary properties from the arguments and starts isOptimized at false. It does
   * not assign typeDomain, which is set later through its own setter.
   */
  constructor(operand: IExpression, type: TypeMirror, descriptor: TypeDescriptor?) : this() {
    this.operand = operand
    this.type = type
    this.descriptor = descriptor
    this.isOptimized = false
  }

  /**
   * Double dispatch: the visitor picks the handler, and its result and parameter types pass
   * through unchanged.
   */
  override fun <TResult, TParam> accept(visitor: IQueryNodeVisitor<out TResult, TParam>, param: TParam): TResult =
      visitor.visitCastExpression(this, param)

}
