/*
 * Models a statement that creates a temporary table as a query tree node whose state lives in four
 * described properties: an own name, an owner context, the table-name node and the field
 * descriptions. The companion passes the property enum to its base description and makes blank
 * instances through the private constructor. Both public constructors run that constructor first,
 * then fill every property and leave the owner context null. Visitors reach the node through
 * accept, and as a fields source it reports one fixed alias.
 */
package com.e1c.g5.treesql.ast.statements

import com.e1c.g5.datalayer.misc.LongName
import com.e1c.g5.datalayer.misc.OwnerContext
import com.e1c.g5.datalayer.misc.ShortName
import com.e1c.g5.treesql.ast.DataNode
import com.e1c.g5.treesql.ast.IQueryNode
import com.e1c.g5.treesql.ast.IQueryNodeProperty
import com.e1c.g5.treesql.ast.PropertyKind
import com.e1c.g5.treesql.ast.QueryNodeBase
import com.e1c.g5.treesql.ast.QueryNodeDescriptionBase
import com.e1c.g5.treesql.ast.QueryNodeProperty
import com.e1c.g5.treesql.ast.statements.supplementary.IFieldDescription
import com.e1c.g5.treesql.astprocessing.IQueryNodeVisitor

class CreateTempTableStatement : QueryNodeBase, ITempTableDdlStatement, IQueryFieldsSource {
	companion object Description : QueryNodeDescriptionBase(
		Property.values()
	) {
		override fun createBlank(): IQueryNode = CreateTempTableStatement()
	}

	enum class Property(private val description: QueryNodeProperty) : IQueryNodeProperty by description {
		OwnName(kind = PropertyKind.Data),
		OwnerContext(kind = PropertyKind.Data),
		TempTableName(kind = PropertyKind.Node),
		Fields(kind = PropertyKind.Nodes);

		constructor(kind: PropertyKind) : this(QueryNodeProperty(kind)) {
			// Gives the shared property description a reference back to the enum constant that
			// owns it, once the delegating constructor has built that description.
			description.finalThis = this
		}
	}

	constructor(
		ownName: String,
		fields: List<IFieldDescription>
	) : this() {
		this.ownName = ownName
		this.ownerContext = null
		this.tempTableName = DataNode(LongName.unqualified(ownName))
		this.fields = fields
	}

	constructor(
		tempTableName: DataNode<LongName>,
		fields: List<IFieldDescription>
	) : this() {
		// Takes the own name from the plain form of the supplied table name, so this caller passes
		// only the node.
		this.ownName = tempTableName.value.namePlain
		this.ownerContext = null
		this.tempTableName = tempTableName
		this.fields = fields
	}

	private constructor() : super(Description)

	var ownName: String by Property.OwnName.getDelegate()
	var ownerContext: OwnerContext? by Property.OwnerContext.getDelegate()

	override var tempTableName: DataNode<LongName> by Property.TempTableName.getDelegate()

	var fields: List<IFieldDescription> by Property.Fields.getDelegate()


	override val alias: ShortName
		get() = CREATE_TEMP_TABLE_FAKE_ALIAS

	override fun <TResult, TParam> accept(visitor: IQueryNodeVisitor<out TResult, TParam>, param: TParam): TResult {
		return visitor.visitCreateTempTableStatement(this, param)
	}
}

internal val CREATE_TEMP_TABLE_FAKE_ALIAS = ShortName.unqualified("CreateTempTable")
