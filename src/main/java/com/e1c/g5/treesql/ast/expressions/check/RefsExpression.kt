/*
 * Defines the query-tree predicate node that checks whether the value of the check expression is a
 * reference to the table named by tableName, and marks it as an IResolvableNode. Each Kotlin
 * property delegates to a Property constant, which forwards every IQueryNodeProperty member to its
 * own QueryNodeProperty. The shared Description registers the constants and creates blank nodes,
 * and accept passes the node to visitRefsExpression.
 */
package com.e1c.g5.treesql.ast.expressions.check

import com.e1c.g5.datalayer.misc.LongName
import com.e1c.g5.datalayer.typemirrors.TypeMirrorDomain
import com.e1c.g5.treesql.ast.ExpressionNature
import com.e1c.g5.treesql.ast.ExpressionPlace
import com.e1c.g5.treesql.ast.ExpressionPropertyMetadata
import com.e1c.g5.treesql.ast.IQueryNode
import com.e1c.g5.treesql.ast.IQueryNodeProperty
import com.e1c.g5.treesql.ast.PropertyKind
import com.e1c.g5.treesql.ast.QueryNodeProperty
import com.e1c.g5.treesql.ast.TypeDescriptorSignificance
import com.e1c.g5.treesql.ast.ValuePropertyMetadata
import com.e1c.g5.treesql.ast.expressions.ExpressionBase
import com.e1c.g5.treesql.ast.expressions.ExpressionDescriptionBase
import com.e1c.g5.treesql.ast.expressions.IExpression
import com.e1c.g5.treesql.ast.misc.IResolvableNode
import com.e1c.g5.treesql.astprocessing.IQueryNodeVisitor
import com.e1c.g5rt.utils.common.Term
import kotlin.properties.ReadWriteProperty

/** Выражение типа проверки значения на ссылку. */
class RefsExpression private constructor()
	: ExpressionBase(Description)
	, IResolvableNode
{
	// One Description instance is shared by every RefsExpression; @JvmField exposes it as a static
	// field for Java.
	companion object {
		@JvmField
		val Description = Description()
	}

	// Property.values() hands these constants to Description in declaration order.
	enum class Property: IQueryNodeProperty {
		/**
		 * Check is the only child-node slot, so it is the only constant given expression metadata.
		 */
		Check(PropertyKind.Node, ValuePropertyMetadata(false, TypeDescriptorSignificance.INSIGNIFICANT)),
		/**
		 * TableName is plain data holding a LongName rather than a child expression.
		 */
		TableName(PropertyKind.Data),

		TypeDomain(PropertyKind.SecondaryData.transient()),
		Synthetic(PropertyKind.SecondaryData.persistent()),
		IsOptimized(PropertyKind.SecondaryData.persistent()),
		;

		/**
		 * Each member below is a one-line forward to this QueryNodeProperty.
		 */
		private val description: QueryNodeProperty

		override val kind: PropertyKind
			get() = this.description.kind

		override val index: Int
			get() = this.description.index

		override val term: Term?
			get() = this.description.term

		override fun getDynamicExpressionMetadata(ownerNode: IQueryNode): ExpressionPropertyMetadata {
			return this.description.getDynamicExpressionMetadata(ownerNode)
		}

		override val expressionMetadata: ExpressionPropertyMetadata?
			get() = this.description.expressionMetadata

		override val expressionPlace: ExpressionPlace?
			get() = this.description.expressionPlace

		override fun <TProperty> getDelegate(): ReadWriteProperty<IQueryNode, TProperty> {
			return this.description.getDelegate()
		}

		private constructor(description: QueryNodeProperty) {
			this.description = description
		}

		private constructor(kind: PropertyKind, expressionMetadata: ExpressionPropertyMetadata? = null) {
			this.description = QueryNodeProperty(kind, expressionMetadata = expressionMetadata)
			// Links the description back to its enum constant once the constant exists.
			this.description.finalThis = this
		}
	}

	class Description constructor()
		: ExpressionDescriptionBase(Property.values(), ExpressionNature.PREDICATE)
	{
		/**
		 * The node comes from the private constructor with no properties assigned.
		 */
		override fun createBlank(): RefsExpression {
			return RefsExpression()
		}
	}

	// region Properties
	/** Выражение проверки. */
	var check: IExpression by Property.Check.getDelegate()
	/** Имя таблицы, на которую проверяется ссылка. */
	var tableName: LongName by Property.TableName.getDelegate()

	override var typeDomain: TypeMirrorDomain? by Property.TypeDomain.getDelegate()

	// Synthetic and isOptimized are persistent secondary data; the public constructor sets both to
	// false.
	override var synthetic: Boolean by Property.Synthetic.getDelegate()
	override var isOptimized: Boolean by Property.IsOptimized.getDelegate()
	// endregion

	constructor(check: IExpression, tableName: LongName): this() {
		this.check = check
		this.tableName = tableName

		this.synthetic = false
		this.isOptimized = false
	}

	// Double dispatch to visitRefsExpression, passing the visitor's parameter through and
	// returning its result.
	override fun <TResult, TParam> accept(visitor: IQueryNodeVisitor<out TResult, TParam>, param: TParam): TResult {
		return visitor.visitRefsExpression(this, param)
	}
}
