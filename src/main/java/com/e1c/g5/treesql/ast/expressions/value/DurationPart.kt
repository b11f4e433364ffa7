/*
 * Maps each unit of duration that queries can use (days through milliseconds) to its English and
 * Russian names, the names of its add and convert functions, and a ChronoUnit. The companion
 * registry resolves a parsed name in either language back to a part. Per-part conversion runs both
 * ways: getValue reads a Duration as a whole count of the unit, and getDuration builds a Duration
 * from a count.
 */
package com.e1c.g5.treesql.ast.expressions.value

import com.e1c.g5.datalayer.mapping.g5specific.typemapping.G5DurationValueDbConverter
import com.e1c.g5.datalayer.misc.ShortName
import com.e1c.g5.datalayer.misc.createNamespaceAwareRegistry
import com.e1c.g5.datalayer.types.misc.stdEnName
import com.e1c.g5.datalayer.types.misc.stdRuName
import com.e1c.g5rt.utils.common.LangAlias
import org.threeten.bp.Duration
import org.threeten.bp.temporal.ChronoUnit
import java.math.BigDecimal

enum class DurationPart(enNameText: String, ruNameText: String, ruConvertText: String, val chronoUnit: ChronoUnit) {
    DAYS("Days", "Дни", "ВДнях", ChronoUnit.DAYS),
    HOURS("Hours", "Часы", "ВЧасах", ChronoUnit.HOURS),
    MINUTES("Minutes", "Минуты", "ВМинутах", ChronoUnit.MINUTES),
    SECONDS("Seconds", "Секунды", "ВСекундах", ChronoUnit.SECONDS),
    MILLIS("Milliseconds", "Миллисекунды", "ВМиллисекундах", ChronoUnit.MILLIS);

    companion object {
        /**
         * Each part is registered under both its English and Russian field names, so either
         * language finds the same constant.
         */
        private val VALUE_BY_NAME = DurationPart.values()
            .toList()
            .createNamespaceAwareRegistry { part, langAlias ->
                when (langAlias) {
                    LangAlias.English -> part.enName
                    LangAlias.Russian -> part.ruName
                }
            }

        /**
         * singleOrNull gives null unless exactly one part matches the name.
         */
        fun find(name: ShortName) = VALUE_BY_NAME.getValue(name).singleOrNull()
    }

    val enName = ShortName.stdEnName(enNameText)
    val ruName = ShortName.stdRuName(ruNameText)

    val enAddFunctionName = ShortName.stdEnName("Add$enNameText")
    val ruAddFunctionName = ShortName.stdRuName("Добавить$ruNameText")

    val enConvertFunctionName = ShortName.stdEnName("In$enNameText")
    /**
     * The Russian convert name comes from its own constructor argument because it is not the field
     * name with a prefix (for DAYS, "Дни" versus "ВДнях").
     */
    val ruConvertFunctionName = ShortName.stdRuName(ruConvertText)

    /**
     * The unit's fixed length (for example 24 hours for DAYS) converted by
     * G5DurationValueDbConverter.
     */
    val seconds: BigDecimal get() = G5DurationValueDbConverter.convertToDb(chronoUnit.duration)

    /**
     * Any alias other than Russian gets the English name; the two function-name getters below
     * follow the same rule.
     */
    fun getFieldName(langAlias: LangAlias) = if (langAlias == LangAlias.Russian) ruName else enName
    fun getAddFunctionName(langAlias: LangAlias) =
        if (langAlias == LangAlias.Russian) ruAddFunctionName else enAddFunctionName
    fun getConvertFunctionName(langAlias: LangAlias) =
        if (langAlias == LangAlias.Russian) ruConvertFunctionName else enConvertFunctionName

    /**
     * The count is truncated to whole units, so a 90-minute duration gives 1 for HOURS and 90 for
     * MINUTES.
     */
    fun getValue(duration: Duration): Long = when (this) {
        DAYS -> duration.toDays()
        HOURS -> duration.toHours()
        MINUTES -> duration.toMinutes()
        SECONDS -> duration.seconds
        MILLIS -> duration.toMillis()
    }

    /**
     * The fraction of value is dropped before building the Duration, so 1.5 with HOURS gives one
     * hour.
     */
    fun getDuration(value: BigDecimal): Duration = when (this) {
        DAYS -> Duration.ofDays(value.toLong())
        HOURS -> Duration.ofHours(value.toLong())
        MINUTES -> Duration.ofMinutes(value.toLong())
        SECONDS -> Duration.ofSeconds(value.toLong())
        MILLIS -> Duration.ofMillis(value.toLong())
    }
}
