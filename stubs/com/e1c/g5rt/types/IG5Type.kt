// Stand-in for an outside package (com.e1c.g5rt): runtime types and the common ones by name.
package com.e1c.g5rt.types

import com.e1c.g5rt.types.base.NumberG5Type
import com.e1c.g5rt.types.base.StringG5Type
import com.e1c.g5rt.types.utils.QNames

interface IG5Type {
    val qNames: QNames
}

object G5Types {
    @JvmField
    val STRING: IG5Type = StringG5Type

    @JvmField
    val NUMBER: IG5Type = NumberG5Type
}
