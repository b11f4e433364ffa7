// Stand-in for an outside package (com.e1c.g5rt): the base runtime types, named in the system namespace.
package com.e1c.g5rt.types.base

import com.e1c.g5rt.types.IG5Type
import com.e1c.g5rt.types.utils.NamespaceUtils
import com.e1c.g5rt.types.utils.QName
import com.e1c.g5rt.types.utils.QNames
import com.e1c.g5rt.types.vals.IG5TypeHolder

private fun systemNames(en: String, ru: String) =
    QNames(QName(NamespaceUtils.SYS_NAMESPACE, en), QName(NamespaceUtils.SYS_NAMESPACE, ru))

data object BooleanG5Type : IG5Type {
    override val qNames = systemNames("Boolean", "Булево")
}

data object InstantG5Type : IG5Type {
    override val qNames = systemNames("Instant", "Момент")
}

data object NumberG5Type : IG5Type {
    override val qNames = systemNames("Number", "Число")
}

data object StringG5Type : IG5Type {
    override val qNames = systemNames("String", "Строка")
}

data object UuidG5Type : IG5Type {
    override val qNames = systemNames("Uuid", "Uuid")
}

data object BytesG5Type : IG5Type {
    override val qNames = systemNames("Bytes", "Байты")
}

data object NullG5Type : IG5Type {
    override val qNames = systemNames("Null", "Null")

    /**
     * The one value of the Null type.
     */
    data object NullValue : IG5TypeHolder {
        override val g5Type: IG5Type get() = NullG5Type
    }
}
