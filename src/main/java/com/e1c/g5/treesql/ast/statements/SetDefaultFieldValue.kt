/*
 * Represents setting a field to its default value, holding only the target field's ShortName in a
 * single Data property named Field. The companion Description registers that property, and
 * createBlank builds an instance with it unassigned. The field member required by ISetFieldValue
 * reads and writes through the Field entry's delegate.
 */
package com.e1c.g5.treesql.ast.statements

import com.e1c.g5.datalayer.misc.ShortName
import com.e1c.g5.treesql.ast.IQueryNode
import com.e1c.g5.treesql.ast.IQueryNodeProperty
import com.e1c.g5.treesql.ast.PropertyKind
import com.e1c.g5.treesql.ast.QueryNodeBase
import com.e1c.g5.treesql.ast.QueryNodeDescriptionBase
import com.e1c.g5.treesql.ast.QueryNodeProperty
import com.e1c.g5.treesql.astprocessing.IQueryNodeVisitor

class SetDefaultFieldValue private constructor() : QueryNodeBase(Description), ISetFieldValue
{
	// Registration --------------------------------

	companion object Description : QueryNodeDescriptionBase(Property.values()) {

		override fun createBlank(): IQueryNode = SetDefaultFieldValue()
	}

	enum class Property(private val description: QueryNodeProperty) : IQueryNodeProperty
		by description
	{
		// ".some_field_name"
		Field(
			kind = PropertyKind.Data
		);

		constructor(kind: PropertyKind) : this(QueryNodeProperty(kind))
		{
			// Links the wrapped QueryNodeProperty back to the Field entry once the primary
			// constructor has stored it.
			description.finalThis = this
		}
	}


	// Construction --------------------------------

	constructor(
		field: ShortName
	) : this()
	{
		this.field = field
	}

	// Properties ----------------------------------

	override var field
		by Property.Field.getDelegate<ShortName>()

	// Dispatches to visitSetDefaultFieldValue with this node and the caller's param.
	override fun<TResult, TParam>
	accept(visitor: IQueryNodeVisitor<out TResult, TParam>, param: TParam)
	= visitor.visitSetDefaultFieldValue(this, param)
}
