/*
 * Models a statement that drops a temporary table and holds one described property, the table-name
 * node. Both public constructors run the private one first, which hands the base class its
 * description, then store the name. A bare LongName is wrapped in a DataNode first, and accept
 * dispatches to visitDropStatement.
 */
package com.e1c.g5.treesql.ast.statements

import com.e1c.g5.datalayer.misc.LongName
import com.e1c.g5.treesql.ast.DataNode
import com.e1c.g5.treesql.ast.IQueryNode
import com.e1c.g5.treesql.ast.IQueryNodeProperty
import com.e1c.g5.treesql.ast.PropertyKind
import com.e1c.g5.treesql.ast.QueryNodeBase
import com.e1c.g5.treesql.ast.QueryNodeDescriptionBase
import com.e1c.g5.treesql.ast.QueryNodeProperty
import com.e1c.g5.treesql.astprocessing.IQueryNodeVisitor

class DropStatement : QueryNodeBase,
	ITempTableDdlStatement {
	companion object Description :
		QueryNodeDescriptionBase(Property.values()) {
		override fun createBlank(): IQueryNode = DropStatement()
	}

	enum class Property(private val description: QueryNodeProperty) : IQueryNodeProperty by description {
		TempTableName(kind = PropertyKind.Node);

		constructor(kind: PropertyKind) : this(QueryNodeProperty(kind)) {
			description.finalThis = this
		}
	}

	constructor(
		tempTableName: LongName
	) : this() {
		// Wraps the bare name so the node-kind property holds a DataNode, the same type the second
		// constructor takes directly.
		this.tempTableName = DataNode(tempTableName)
	}

	constructor(
		tempTableName: DataNode<LongName>
	) : this() {
		this.tempTableName = tempTableName
	}

	private constructor() : super(Description)

	override var tempTableName: DataNode<LongName> by Property.TempTableName.getDelegate()

	override fun <TResult, TParam> accept(visitor: IQueryNodeVisitor<out TResult, TParam>, param: TParam): TResult {
		return visitor.visitDropStatement(this, param)
	}
}
