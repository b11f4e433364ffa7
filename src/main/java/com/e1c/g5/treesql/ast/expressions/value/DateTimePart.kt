package com.e1c.g5.treesql.ast.expressions.value

import com.e1c.g5.datalayer.misc.ShortName
import com.e1c.g5.datalayer.types.misc.stdEnName
import com.e1c.g5.datalayer.types.misc.stdRuName
import com.e1c.g5rt.utils.common.LangAlias

/**
 * Each part carries its English and Russian names and the number of integer digits its values
 * take, e.g. 4 for a year and 3 for milliseconds.
 */
enum class DateTimePart(enNameText: String, ruNameText: String, val integerPartLength: Int) {
    YEAR("Year", "Год", 4),
    MONTH("Month", "Месяц", 2),
    DAY("Day", "День", 2),
    HOUR("Hour", "Час", 2),
    MINUTE("Minute", "Минута", 2),
    SECOND("Second", "Секунда", 2),
    MILLISECOND("Millisecond", "Миллисекунда", 3);

    val enName = ShortName.stdEnName(enNameText)
    val ruName = ShortName.stdRuName(ruNameText)

    /**
     * Any alias other than Russian falls back to the English name.
     */
    fun getName(langAlias: LangAlias) = if (langAlias == LangAlias.Russian) ruName else enName
}
