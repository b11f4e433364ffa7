/*
 * A statement about a temporary table whose name is held in a DataNode<LongName>.
 */
package com.e1c.g5.treesql.ast.statements

import com.e1c.g5.datalayer.misc.LongName
import com.e1c.g5.treesql.ast.DataNode

interface ITempTableDdlStatement : IStatement {
	var tempTableName: DataNode<LongName>
}
