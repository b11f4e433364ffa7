/*
 * A from-list leaf that is also a field source; it makes the alias writable.
 */
package com.e1c.g5.treesql.ast.statements

import com.e1c.g5.datalayer.misc.ShortName

interface ILeafFromListItem : IFromListItem, IQueryFieldsSource {
	override var alias: ShortName?
}
