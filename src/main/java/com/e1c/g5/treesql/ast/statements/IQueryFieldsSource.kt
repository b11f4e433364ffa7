/*
 * A query node that provides fields and exposes a nullable, read-only alias.
 */
package com.e1c.g5.treesql.ast.statements

import com.e1c.g5.datalayer.misc.ShortName
import com.e1c.g5.treesql.ast.IQueryNode

interface IQueryFieldsSource : IQueryNode {
	val alias: ShortName?
}
