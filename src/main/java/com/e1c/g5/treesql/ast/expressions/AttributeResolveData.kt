/*
 * Holds resolved fields keyed by type mirror, plus the read-right names the resolution used.
 */
package com.e1c.g5.treesql.ast.expressions

import com.e1c.g5.datalayer.misc.LongName
import com.e1c.g5.datalayer.typemirrors.TypeMirror

data class AttributeResolveData(
        val fieldsByType: Map<TypeMirror, ResolvedField>,
        val usedReadRights: Set<LongName>
)
