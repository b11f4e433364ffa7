/*
 * Describes an insert statement through a non-null entity name, a list of field names and an
 * optional FieldAndEssence list.
 */
package com.e1c.g5.treesql.ast.statements

import com.e1c.g5.datalayer.misc.LongName
import com.e1c.g5.datalayer.misc.ShortName
import com.e1c.g5.treesql.ast.statements.supplementary.FieldAndEssence

interface IInsertStatement : IDmlStatement {
	/** Имя вставляемой в данный момент сущности */
	var name: LongName

	var fields: List<ShortName>
	var fieldEssences: List<FieldAndEssence>?
}
