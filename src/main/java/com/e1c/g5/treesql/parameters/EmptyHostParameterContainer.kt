/*
 * One shared container with no host parameters, so isEmpty is true.
 */
package com.e1c.g5.treesql.parameters

import com.e1c.g5.datalayer.misc.ShortName

object EmptyHostParameterContainer : IHostParameterContainer {
    override val allParameters: Map<ShortName, Any?>
        get() = emptyMap()

}
