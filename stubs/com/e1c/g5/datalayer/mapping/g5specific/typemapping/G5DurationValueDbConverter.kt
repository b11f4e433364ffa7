// Stand-in for an outside package (com.e1c.g5.datalayer): how durations are stored in the database.
package com.e1c.g5.datalayer.mapping.g5specific.typemapping

import org.threeten.bp.Duration
import java.math.BigDecimal

object G5DurationValueDbConverter {
    /**
     * Seconds with their fraction, e.g. one millisecond gives 0.001 and one day 86400.
     */
    @JvmStatic
    fun convertToDb(value: Duration): BigDecimal {
        val seconds = BigDecimal.valueOf(value.seconds).add(BigDecimal.valueOf(value.nano.toLong(), 9)).stripTrailingZeros()
        return if (seconds.scale() < 0) seconds.setScale(0) else seconds
    }
}
