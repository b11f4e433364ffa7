/*
 * Pairs one sealed union part with a UnionType. The SelectStatement constructor takes that
 * statement's only union part. single() throws when there are none or several, and
 * checkOnlyUnionPart runs on the statement afterwards.
 */
package com.e1c.g5.treesql.dsl

import com.e1c.g5.treesql.ast.sealDeep
import com.e1c.g5.treesql.ast.statements.SelectStatement
import com.e1c.g5.treesql.ast.statements.UnionPart
import com.e1c.g5.treesql.ast.statements.UnionType

class UnionPartWithUnionType {
	val unionPart: UnionPart
	
	val unionType: UnionType
	
	constructor(unionPart: UnionPart, unionType: UnionType) {
		this.unionPart = (unionPart.deepCopyRaw(false) as UnionPart).sealDeep()
		this.unionType = unionType
	}
	
	constructor(select: SelectStatement, unionType: UnionType) {
		this.unionPart = (select.unionParts.single().deepCopyRaw(false) as UnionPart).sealDeep()
		this.unionType = unionType
		checkOnlyUnionPart(select)
	}
}
