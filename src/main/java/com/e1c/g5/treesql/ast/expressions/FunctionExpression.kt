/*
 * An open node for a named call with a list of argument expressions. Its name, arguments, type
 * domain and flags are stored through its Property enum entries. Every instance first runs the
 * init block, which clears isOptimized and isValidated. The public constructor then calls init,
 * which sets the name and parameters and clears synthetic and isExtensionCall. Blank nodes from
 * createBlank carry only the init-block defaults, and accept passes the node to the visitor's
 * function method.
 */
package com.e1c.g5.treesql.ast.expressions

import com.e1c.g5.datalayer.misc.ShortName
import com.e1c.g5.datalayer.typemirrors.TypeMirrorDomain
import com.e1c.g5.treesql.ast.ExpressionPropertyMetadata
import com.e1c.g5.treesql.ast.IQueryNodeProperty
import com.e1c.g5.treesql.ast.PropertyKind
import com.e1c.g5.treesql.ast.QueryNodeProperty
import com.e1c.g5.treesql.ast.TypeDescriptorSignificance
import com.e1c.g5.treesql.ast.ValuePropertyMetadata
import com.e1c.g5.treesql.ast.misc.IResolvableNode
import com.e1c.g5.treesql.astprocessing.IQueryNodeVisitor

open class FunctionExpression protected constructor() :
	ExpressionBase(Description), IResolvableNode {
	enum class Property(private val description: QueryNodeProperty) : IQueryNodeProperty by description {
		Name(PropertyKind.Data),

		/**
		 * Parameters holds a list of child expressions (Nodes), unlike the single-node properties
		 * of binary expressions.
		 */
		Parameters(PropertyKind.Nodes, ValuePropertyMetadata(false, TypeDescriptorSignificance.NEUTRAL)),

		TypeDomain(PropertyKind.SecondaryData.transient()),

		Synthetic(PropertyKind.SecondaryData.persistent()),

		IsExtensionCall(PropertyKind.Data),

		IsOptimized(PropertyKind.SecondaryData.persistent()),

		IsValidated(PropertyKind.SecondaryData.persistent());

		constructor(kind: PropertyKind, expressionMetadata: ExpressionPropertyMetadata? = null) :
			this(QueryNodeProperty(kind, expressionMetadata = expressionMetadata)) {
			// the shared property description keeps a reference back to its enum entry
			description.finalThis = this
		}
	}

	/**
	 * The inherited base supplies this class's Property values and the VALUE nature by default.
	 */
	companion object Description : FunctionExpressionDescriptionBase() {
		override fun createBlank() = FunctionExpression()
	}

	final var name: ShortName by Property.Name.getDelegate()
	final var parameters: List<IExpression> by Property.Parameters.getDelegate()
	final override var typeDomain: TypeMirrorDomain? by Property.TypeDomain.getDelegate()
	final override var synthetic: Boolean by Property.Synthetic.getDelegate()
	final var isExtensionCall: Boolean by Property.IsExtensionCall.getDelegate()
	final override var isOptimized: Boolean by Property.IsOptimized.getDelegate()
	final var isValidated: Boolean by Property.IsValidated.getDelegate()

	/**
	 * This block runs before any constructor body, including for blank nodes, so both flags always
	 * start as false.
	 */
	init {
		isOptimized = false
		isValidated = false
	}

	constructor(name: ShortName, parameters: List<IExpression>) : this() {
		init(name, parameters)
	}

	/**
	 * init is protected so subclass constructors can set the call data; it leaves isOptimized and
	 * isValidated untouched.
	 */
	protected fun init(name: ShortName, parameters: List<IExpression>) {
		this.name = name
		this.parameters = parameters
		this.synthetic = false
		this.isExtensionCall = false
	}

	override fun <TResult, TParam> accept(visitor: IQueryNodeVisitor<out TResult, TParam>, param: TParam): TResult =
		visitor.visitFunctionExpression(this, param)
}
