/*
 * Defines the node for a statement that creates an index on a temporary table. The index name and
 * field list are Data-kind properties, while the table name is held as a DataNode under a
 * Node-kind property. The two constructors differ only in whether they wrap a raw LongName into
 * that DataNode or take one that already exists. The Description companion lists the three
 * properties and builds blank nodes, and accept dispatches to visitCreateIndexStatement.
 */
package com.e1c.g5.treesql.ast.statements

import com.e1c.g5.datalayer.misc.LongName
import com.e1c.g5.datalayer.misc.ShortName
import com.e1c.g5.treesql.ast.DataNode
import com.e1c.g5.treesql.ast.IQueryNode
import com.e1c.g5.treesql.ast.IQueryNodeProperty
import com.e1c.g5.treesql.ast.PropertyKind
import com.e1c.g5.treesql.ast.QueryNodeBase
import com.e1c.g5.treesql.ast.QueryNodeDescriptionBase
import com.e1c.g5.treesql.ast.QueryNodeProperty
import com.e1c.g5.treesql.astprocessing.IQueryNodeVisitor
import kotlin.properties.ReadWriteProperty

/**
 * Represents a statement that creates an index on a temporary table.
 *
 * @property indexName the index name.
 * @property tempTableName the name of the temporary table to create the index on.
 * @property fields the list of field names to index.
 */
public class CreateIndexStatement private constructor() : QueryNodeBase(Description), ITempTableDdlStatement {
    /**
     * Wraps the raw table name in a new DataNode so it fits the Node-kind TempTableName property.
     */
    public constructor(indexName: LongName, tempTableName: LongName, fields: List<ShortName>) : this() {
        this.indexName = indexName
        this.tempTableName = DataNode(tempTableName)
        this.fields = fields
    }

    /**
     * Takes an existing DataNode as is, for callers that already hold the table-name node.
     */
    public constructor(
        indexName: LongName,
        tempTableName: DataNode<LongName>,
        fields: List<ShortName>
    ) : this() {
        this.indexName = indexName
        this.tempTableName = tempTableName
        this.fields = fields
    }

    public var indexName: LongName by Property.IndexName.getDelegate()

    /**
     * Overrides the ITempTableDdlStatement member, so code handling any temporary-table DDL
     * statement reads the table name through this property.
     */
    override var tempTableName: DataNode<LongName> by Property.TempTableName.getDelegate()

    public var fields: List<ShortName> by Property.Fields.getDelegate()

    override fun <TResult, TParam> accept(visitor: IQueryNodeVisitor<out TResult, TParam>, param: TParam): TResult =
        visitor.visitCreateIndexStatement(this, param)

    public companion object Description : QueryNodeDescriptionBase(
        properties = Property.values()
    ) {
        override fun createBlank(): IQueryNode = CreateIndexStatement()
    }

    public enum class Property(private val description: QueryNodeProperty) : IQueryNodeProperty by description {
        IndexName(PropertyKind.Data),
        TempTableName(PropertyKind.Node),
        Fields(PropertyKind.Data);

        constructor(kind: PropertyKind) : this(QueryNodeProperty(kind)) {
            description.finalThis = this
        }

        override fun <TProperty> getDelegate(): ReadWriteProperty<IQueryNode, TProperty> =
            description.getDelegate()
    }
}
