// Stand-in for an outside package (com.e1c.g5.datalayer): short and long names of query elements.
package com.e1c.g5.datalayer.misc

import com.e1c.g5rt.types.utils.Name
import com.e1c.g5rt.types.utils.Namespace
import com.e1c.g5rt.types.utils.QName
import com.e1c.g5rt.types.utils.SimpleName

/**
 * A one-part name, optionally with a prefix, written "prefix:name". Query text prints namePlain only.
 */
data class ShortName(val prefix: String?, val namePlain: String) {

    override fun toString() = if (prefix == null) namePlain else "$prefix:$namePlain"

    companion object {
        @JvmStatic
        fun unqualified(name: String) = ShortName(null, name)

        @JvmStatic
        fun fromParts(prefix: String?, name: String) = ShortName(prefix, name)
    }
}

/**
 * A name that may be qualified by a namespace; the full name joins them with ".".
 */
data class LongName(val name: Name) {

    val fullName: String get() = name.fullName

    val namePlain: String get() = name.localName

    val isQualified: Boolean get() = name is QName

    override fun toString() = fullName

    companion object {
        @JvmStatic
        fun unqualified(name: String) = LongName(SimpleName(name))

        /**
         * namespace is written with "." between its segments.
         */
        @JvmStatic
        fun fromParts(namespace: String, name: String) = LongName(QName(Namespace.of(namespace), name))
    }
}

/**
 * Splits a dotted name into its parts, in order; each part is (prefix, name), written "prefix:name"
 * or just "name" (null prefix).
 */
fun splitNameString(nameString: String): List<Pair<String?, String>> = nameString.split('.').map { part ->
    val colon = part.indexOf(':')
    if (colon < 0) null to part else part.substring(0, colon) to part.substring(colon + 1)
}
