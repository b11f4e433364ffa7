package com.e1c.g5.treesql.ast.statements.supplementary

import com.e1c.g5.datalayer.misc.ShortName
import com.e1c.g5.treesql.ast.IQueryNode

/**
 * A field of a temp table being created; every kind of field has a name.
 */
interface IFieldDescription : IQueryNode {
    var name: ShortName
}
