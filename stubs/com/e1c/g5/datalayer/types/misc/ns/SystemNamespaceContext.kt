// Stand-in for an outside package (com.e1c.g5.datalayer): the system context, where every namespace is available.
package com.e1c.g5.datalayer.types.misc.ns

import com.e1c.g5rt.types.utils.INamespaceContext
import com.e1c.g5rt.types.utils.Namespace

object SystemNamespaceContext : INamespaceContext {
    override fun isNamespaceUsing(ns: Namespace) = true
    override fun isNamespaceImported(ns: Namespace) = true
}
