// Stand-in for an outside package (com.e1c.g5rt): namespace contexts and filtering of name-lookup candidates.
package com.e1c.g5rt.types.utils

import com.e1c.g5rt.utils.common.Term

interface INamespaceContext {
    fun isNamespaceUsing(ns: Namespace): Boolean
    fun isNamespaceImported(ns: Namespace): Boolean
}

interface IHaveVisibilityScope {
    val visibilityScope: Term
}

object NameLookup {

    /**
     * Gives every element the same priority.
     */
    fun <T> priorityNo(): (T) -> Int = { 0 }

    /**
     * The elements that pass the predicate, lowest priority number first, in list order otherwise.
     */
    fun <T> filter(elements: List<T>, priority: (T) -> Int, predicate: (T) -> Boolean): List<T> =
        elements.filter(predicate).sortedBy(priority)

    /**
     * An element is available when its namespace is used in the context, and also imported unless
     * the requested name is qualified.
     */
    fun <T> filterByAvailability(
        namespaceOf: (T) -> LocalizedNamespace,
        context: INamespaceContext,
        availability: NsAvailability
    ): (T) -> Boolean = {
        val ns = namespaceOf(it).en()
        context.isNamespaceUsing(ns) && (availability == NsAvailability.Used || context.isNamespaceImported(ns))
    }
}
