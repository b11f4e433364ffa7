// Stand-in for an outside package (com.e1c.g5rt): namespaces and names, simple or qualified by a namespace.
package com.e1c.g5rt.types.utils

import com.e1c.g5rt.utils.common.LangAlias

/**
 * A namespace given by its segments, written joined by ".", e.g. "sales.orders".
 */
data class Namespace(val segments: List<String>) {

    fun asString(): String = segments.joinToString(".")

    /**
     * True when this namespace is ns itself or one of its ancestors.
     */
    fun isParentOrEquals(ns: Namespace): Boolean =
        ns.segments.size >= segments.size && ns.segments.subList(0, segments.size) == segments

    override fun toString() = asString()

    companion object {
        @JvmStatic
        fun of(text: String) = Namespace(text.split('.'))

        /**
         * The subsystem namespace is the top segment of ns.
         */
        @JvmStatic
        fun getSubsystemNamespace(ns: Namespace) = Namespace(ns.segments.take(1))
    }
}

object NamespaceUtils {
    @JvmField
    val SYS_NAMESPACE = Namespace.of("sys")
}

/**
 * Which namespaces a name may be found in: an unqualified name needs its namespace imported, a
 * qualified one only needs it used.
 */
enum class NsAvailability { Imported, Used }

sealed interface Name {
    val localName: String
    val fullName: String
    val nsAvailability: NsAvailability
}

data class SimpleName(override val localName: String) : Name {
    override val fullName get() = localName
    override val nsAvailability get() = NsAvailability.Imported
}

data class QName(val namespace: Namespace, override val localName: String) : Name {
    override val fullName get() = "${namespace.asString()}.$localName"
    override val nsAvailability get() = NsAvailability.Used
}

data class LocalizedNamespace(private val english: Namespace, private val russian: Namespace) {
    fun en() = english
}

/**
 * A qualified name in English and in Russian.
 */
data class QNames(val en: QName, val ru: QName) {

    val namespace get() = LocalizedNamespace(en.namespace, ru.namespace)

    operator fun get(langAlias: LangAlias) = when (langAlias) {
        LangAlias.English -> en
        LangAlias.Russian -> ru
    }

    fun getFullName(langAlias: LangAlias): String = this[langAlias].fullName
}
