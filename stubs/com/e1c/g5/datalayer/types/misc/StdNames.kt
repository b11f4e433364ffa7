// Stand-in for an outside package (com.e1c.g5.datalayer): names of standard (built-in) elements.
package com.e1c.g5.datalayer.types.misc

import com.e1c.g5.datalayer.misc.ShortName

/**
 * Standard names carry no prefix, so a name typed unqualified finds them.
 */
fun ShortName.Companion.stdEnName(name: String): ShortName = ShortName.unqualified(name)

fun ShortName.Companion.stdRuName(name: String): ShortName = ShortName.unqualified(name)
