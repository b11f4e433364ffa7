/*
 * Represents a TRUNCATE statement on a temporary table, and its only property is the table name
 * held as a DataNode child. One constructor wraps a raw LongName in a new DataNode, and the other
 * stores a given DataNode as is. Visitors handle the node through visitTruncateStatement.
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

class TruncateStatement private constructor() : QueryNodeBase(TruncateStatement.Description), ITempTableDdlStatement {
    enum class Property(
        private val description: QueryNodeProperty
    ) : IQueryNodeProperty by description {
        /**
         * This is a Node property rather than a Data property, since its value is the DataNode
         * wrapper and not the bare name.
         */
        TempTableName(PropertyKind.Node);

        constructor (kind: PropertyKind)
                : this(QueryNodeProperty(kind)) {
            description.finalThis = this
        }
    }

    companion object Description : QueryNodeDescriptionBase(Property.values()) {
        override fun createBlank(): IQueryNode = TruncateStatement()
    }

    override var tempTableName: DataNode<LongName> by Property.TempTableName.getDelegate()

    /**
     * This builds a new DataNode around the name, so callers holding only a LongName need not wrap
     * it themselves.
     */
    constructor(tableName: LongName) : this() {
        this.tempTableName = DataNode(tableName)
    }

    /**
     * The given node is stored directly, without copying it into a new wrapper.
     */
    constructor(tableName: DataNode<LongName>) : this() {
        this.tempTableName = tableName
    }

    override fun <TResult, TParam> accept(visitor: IQueryNodeVisitor<out TResult, TParam>, param: TParam): TResult {
        return visitor.visitTruncateStatement(this, param)
    }
}
