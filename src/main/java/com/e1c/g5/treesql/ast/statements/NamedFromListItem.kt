/*
 * Represents a from-list source referred to by a LongName, with an optional alias, virtual-table
 * parameters, and value-based and synthetic flags, all kept as properties of the nested Property
 * enum. Typed fields delegate to those properties. The companion creates blank instances, and the
 * public constructor fills every property. The node is also an IResolvableNode and dispatches to
 * the visitor's named-item method.
 */
package com.e1c.g5.treesql.ast.statements

import com.e1c.g5.datalayer.misc.LongName
import com.e1c.g5.datalayer.misc.ShortName
import com.e1c.g5.treesql.ast.IQueryNode
import com.e1c.g5.treesql.ast.IQueryNodeProperty
import com.e1c.g5.treesql.ast.PropertyKind
import com.e1c.g5.treesql.ast.QueryNodeBase
import com.e1c.g5.treesql.ast.QueryNodeDescriptionBase
import com.e1c.g5.treesql.ast.QueryNodeProperty
import com.e1c.g5.treesql.ast.misc.IResolvableNode
import com.e1c.g5.treesql.ast.statements.supplementary.VirtualTableParameter
import com.e1c.g5.treesql.astprocessing.IQueryNodeVisitor

class NamedFromListItem private constructor() :
	QueryNodeBase(Description),
	ILeafFromListItem,
	IResolvableNode {

	companion object Description : QueryNodeDescriptionBase(Property.values()) {

		override fun createBlank(): IQueryNode = NamedFromListItem()
	}

	enum class Property(
		private val description: QueryNodeProperty) : IQueryNodeProperty by description {

		Name(kind = PropertyKind.Data),
		IsValueBased(kind = PropertyKind.Data),
		Alias(kind = PropertyKind.Data),
		/**
		 * Parameters is the one property here holding a list of nodes; the rest are plain data.
		 */
		Parameters(kind = PropertyKind.Nodes),
		Synthetic(kind = PropertyKind.Data);

		constructor(kind: PropertyKind) : this(QueryNodeProperty(kind)) {

			description.finalThis = this;
		}
	}

	var name: LongName by Property.Name.getDelegate();
	var isValueBased: Boolean by Property.IsValueBased.getDelegate();
	override var alias: ShortName? by Property.Alias.getDelegate();
	var parameters: MutableList<VirtualTableParameter> by Property.Parameters.getDelegate();

	override var synthetic: Boolean by Property.Synthetic.getDelegate();

	@JvmOverloads
	constructor(
		name: LongName,
		alias: ShortName? = null,
		isValueBased: Boolean = false,
		parameters: MutableList<VirtualTableParameter> = mutableListOf()) : this() {

		this.name = name;
		this.isValueBased = isValueBased;
		this.alias = alias;
		this.parameters = parameters;
		// Nodes built through this constructor always start as non-synthetic.
		this.synthetic = false;
	}

	override fun <TResult, TParam> accept(visitor: IQueryNodeVisitor<out TResult, TParam>, param: TParam) =
		visitor.visitNamedFromListItem(this, param);
}
