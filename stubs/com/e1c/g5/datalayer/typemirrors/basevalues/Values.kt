// Stand-in for an outside package (com.e1c.g5.datalayer): the Undefined value and structure (and enum) values.
package com.e1c.g5.datalayer.typemirrors.basevalues

import com.e1c.g5.datalayer.typemirrors.TypeMirror

data object BaseUndefinedValue

/**
 * A value of a structure or enum type, with its field values in the type's field order.
 */
data class StructuralValue(val type: TypeMirror, val values: List<Any?>)
