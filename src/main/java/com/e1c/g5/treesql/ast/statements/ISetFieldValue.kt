/*
 * A query node tied to the field it sets, named by a mutable ShortName.
 */
package com.e1c.g5.treesql.ast.statements

import com.e1c.g5.datalayer.misc.ShortName
import com.e1c.g5.treesql.ast.IQueryNode

interface ISetFieldValue : IQueryNode {
	var field: ShortName
}
