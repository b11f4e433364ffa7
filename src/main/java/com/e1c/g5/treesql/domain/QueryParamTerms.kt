/*
 * Holds a fixed set of Term constants, each built once by Term.term from two spellings of one
 * name, the first in Latin letters and the second in Cyrillic. Every caller shares the same
 * instances.
 */
package com.e1c.g5.treesql.domain

import com.e1c.g5rt.utils.common.Term

/**
 * As a Kotlin object it has a single instance, and its properties are initialized in declaration
 * order the first time any of them is read.
 */
object QueryParamTerms
{
    // @JvmField makes each property a plain static field, so Java code reads
    // QueryParamTerms.START_INDEX directly instead of going through INSTANCE and a getter. This
    // holds for every constant below.
    @JvmField
    val START_INDEX: Term = Term.term("startIndex", "ПозицияНачало")

    @JvmField
    val END_INDEX: Term = Term.term("endIndex", "ПозицияКонец")

    @JvmField
    val DURATION_VALUE: Term = Term.term("Duration", "Длительность")

    @JvmField
    val INSTANT_VALUE: Term = Term.term("Instant", "Момент")

    @JvmField
    val DATE_VALUE: Term = Term.term("Date", "Дата")

    @JvmField
    val TIME_VALUE: Term = Term.term("Time", "Время")

    @JvmField
    val DATETIME_VALUE: Term = Term.term("DateTime", "ДатаВремя")

    @JvmField
    val VALUE: Term = Term.term("Value", "Значение")

    // VALUE1 to VALUE3 differ from VALUE only by a numeric suffix, and the suffix appears in both
    // spellings.
    @JvmField
    val VALUE1: Term = Term.term("Value1", "Значение1")

    @JvmField
    val VALUE2: Term = Term.term("Value2", "Значение2")

    @JvmField
    val VALUE3: Term = Term.term("Value3", "Значение3")

    /**
     * список значений
     */
    @JvmField
    val VALUES: Term = Term.term("Values", "Значения")

    /**
     * список наименований конкретных типов
     */
    @JvmField
    val TYPES: Term = Term.term("Types", "Типы")

    /**
     * конкретный тип
     */
    @JvmField
    val TYPE: Term = Term.term("Type", "Тип")

    @JvmField
    val STRING: Term = Term.term("String", "Строка")

    @JvmField
    val SUBSTRING: Term = Term.term("Substring", "Подстрока")

    @JvmField
    val FIRST_CHAR_NUMBER: Term = Term.term("FirstCharNumber", "НомерПервогоСимвола")

    @JvmField
    val LENGTH: Term = Term.term("Length", "Длина")

    @JvmField
    val REPLACEMENT: Term = Term.term("Replacement", "Замена")

    @JvmField
    val NULL_TYPE_IS_NULL: Term = Term.term("NullTypeIsNull", "СчитатьNullТипомNull")

    @JvmField
    val DATE_PART: Term = Term.term("DatePart", "ЧастьДаты")

    @JvmField
    val COUNT: Term = Term.term("Count", "Количество")

    // YEAR through NANOSECOND run from the largest time unit to the smallest.
    @JvmField
    val YEAR: Term = Term.term("Year", "Год")

    @JvmField
    val MONTH: Term = Term.term("Month", "Месяц")

    @JvmField
    val DAY: Term = Term.term("Day", "День")

    @JvmField
    val HOUR: Term = Term.term("Hour", "Час")

    @JvmField
    val MINUTE: Term = Term.term("Minute", "Минута")

    @JvmField
    val SECOND: Term = Term.term("Second", "Секунда")

    @JvmField
    val MILLISECOND: Term = Term.term("Millisecond", "Миллисекунда")

    @JvmField
    val NANOSECOND: Term = Term.term("Nanosecond", "Наносекунда")

    // Unlike most constants here, the field name and its Latin spelling differ: the field is
    // NEGATIVE_DURATION but the spelling is IsNegative. Search for the spelling as well when
    // tracing its uses.
    @JvmField
    val NEGATIVE_DURATION: Term = Term.term("IsNegative", "Отрицательная")

    @JvmField
    val DAY_OF_WEEK: Term = Term.term("DayOfWeek", "ДеньНедели")

    @JvmField
    val BEGIN_OF_WEEK: Term = Term.term("BeginOfWeek", "НачалоНедели")

    @JvmField
    val TIME_ZONE_VALUE: Term = Term.term("TimeZoneValue", "ЗначениеЧасовогоПояса")

    @JvmField
    val SCALE: Term = Term.term("Scale", "Разрядность")

    @JvmField
    val MESSAGE: Term = Term.term("Message", "Сообщение")

    @JvmField
    val MESSAGE_IS_JSON: Term = Term.term("MessageIsJson", "СообщениеЭтоJson")

    @JvmField
    val CONDITION: Term = Term.term("Condition", "Условие")
}
