// Stand-in for an outside package (com.e1c.g5rt): BigDecimal normalising.
package com.e1c.g5rt.utils.common

import java.math.BigDecimal

object BigDecimalUtil {
    /**
     * Drops trailing fractional zeros, so a positive scale is left only by real fractional digits.
     */
    @JvmStatic
    fun normalize(value: BigDecimal): BigDecimal = value.stripTrailingZeros()
}
