// Stand-in for an outside package (com.e1c.g5.datalayer): lookup of values by their names in every language.
package com.e1c.g5.datalayer.misc

import com.e1c.g5rt.utils.common.LangAlias

/**
 * An unqualified name matches entries with any prefix; a prefixed name only entries with that prefix.
 */
class NamespaceAwareRegistry<T>(private val byPlainName: Map<String, List<Pair<ShortName, T>>>) {
    fun getValue(name: ShortName): List<T> = byPlainName[name.namePlain].orEmpty()
        .filter { (key, _) -> name.prefix == null || name.prefix == key.prefix }
        .map { it.second }
        .distinct()
}

/**
 * Registers every value under its name in each language.
 */
fun <T> Iterable<T>.createNamespaceAwareRegistry(nameOf: (T, LangAlias) -> ShortName) = NamespaceAwareRegistry(
    flatMap { value -> LangAlias.values().map { nameOf(value, it) to value } }.groupBy { it.first.namePlain }
)
