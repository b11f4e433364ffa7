/*
 * Models a predicate that compares two operand expressions with a CompareOperator, and carries a
 * flag for validating operand types. As in the other expression nodes, each field delegates to an
 * entry of the Property enum. The companion Description supplies that list and the PREDICATE
 * nature, and it builds empty nodes through the private constructor. accept hands the node to
 * visitCompareExpression on the given visitor.
 */
package com.e1c.g5.treesql.ast.expressions

import com.e1c.g5.datalayer.typemirrors.TypeMirrorDomain
import com.e1c.g5.treesql.ast.ExpressionNature
import com.e1c.g5.treesql.ast.ExpressionPropertyMetadata
import com.e1c.g5.treesql.ast.IQueryNodeProperty
import com.e1c.g5.treesql.ast.PropertyKind
import com.e1c.g5.treesql.ast.QueryNodeProperty
import com.e1c.g5.treesql.ast.TypeDescriptorSignificance
import com.e1c.g5.treesql.ast.ValuePropertyMetadata
import com.e1c.g5.treesql.astprocessing.IQueryNodeVisitor

class CompareExpression: ExpressionBase, IBinaryExpression {

  /**
   * Every CompareExpression, blank or built, is described by this single companion object.
   */
  companion object Description: ExpressionDescriptionBase(Property.values(), ExpressionNature.PREDICATE) {

    override fun createBlank(): CompareExpression = CompareExpression()

  }

  enum class Property(private val description: QueryNodeProperty): IQueryNodeProperty by description {
    Operator(kind = PropertyKind.Data),
    /**
     * Both operands share the same metadata: not constant-only and an insignificant type
     * descriptor.
     */
    First(kind = PropertyKind.Node, expressionMetadata = ValuePropertyMetadata(isOnlyConstant = false, typeDescriptorSignificance = TypeDescriptorSignificance.INSIGNIFICANT)),
    Second(kind = PropertyKind.Node, expressionMetadata = ValuePropertyMetadata(isOnlyConstant = false, typeDescriptorSignificance = TypeDescriptorSignificance.INSIGNIFICANT)),
    /**
     * ValidateType is primary data, like Operator, so the public constructor must set it.
     * TypeDomain and IsOptimized below are secondary data.
     */
    ValidateType(kind = PropertyKind.Data),
    TypeDomain(kind = PropertyKind.SecondaryData.transient()),
    IsOptimized(kind = PropertyKind.SecondaryData.persistent());

    // The property description is bound back to its enum entry once created
    constructor(kind: PropertyKind, expressionMetadata: ExpressionPropertyMetadata? = null): this(QueryNodeProperty(kind = kind, expressionMetadata = expressionMetadata)) {
      description.finalThis = this
    }
  }

  var operator by Property.Operator.getDelegate<CompareOperator>()

  override var first by Property.First.getDelegate<IExpression>()

  override var second by Property.Second.getDelegate<IExpression>()

  override var typeDomain by Property.TypeDomain.getDelegate<TypeMirrorDomain?>()

  var validateType by Property.ValidateType.getDelegate<Boolean>()

  override var isOptimized by Property.IsOptimized.getDelegate<Boolean>()

  /**
   * Used by createBlank; no property has a value until one is assigned.
   */
  private constructor(): super(Description)

  /**
   * Operands are stored in the given order as first and second. isOptimized always starts false
   * and typeDomain is not assigned here.
   */
  constructor(operator: CompareOperator, first: IExpression, second: IExpression, validateType: Boolean): this() {
    this.operator = operator
    this.first = first
    this.second = second
    this.validateType = validateType
    this.isOptimized = false
  }

  /**
   * The visitor's result and parameter types pass through unchanged.
   */
  override fun <TResult, TParam> accept(visitor: IQueryNodeVisitor<out TResult, TParam>, param: TParam): TResult =
      visitor.visitCompareExpression(this, param)

}
