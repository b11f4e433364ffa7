/*
 * Exposes host parameter values keyed by ShortName; isEmpty derives from that map.
 */
package com.e1c.g5.treesql.parameters

import com.e1c.g5.datalayer.misc.ShortName

interface IHostParameterContainer {
    val allParameters: Map<ShortName, Any?>

    val isEmpty: Boolean
        get() = allParameters.isEmpty()
}
