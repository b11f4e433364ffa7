/*
 * Holds the query language's fixed vocabulary as Term constants. Each is made by Term.term from an
 * English spelling and, for most, a Russian one. The object has no state beyond these immutable
 * references, which are created once when it is first touched. @JvmField makes each one a plain
 * static field, so Java code reads them directly without getters. The upper-case constants cover
 * keywords and aggregates, and the later mixed-case ones cover built-in function names, a type
 * name and default aliases.
 */
package com.e1c.g5.treesql.domain

import com.e1c.g5rt.utils.common.Term

import kotlin.jvm.JvmField

/**
 * Constants run roughly by role: aggregates, then logical and CASE operators, then predicates,
 * then SELECT clauses, joins, union and grouping, data-changing statements and table or index
 * commands.
 */
object QueryTerms {
    @JvmField
    val AVERAGE = Term.term("AVERAGE", "СРЕДНЕЕ")

    @JvmField
    val COUNT = Term.term("COUNT", "КОЛИЧЕСТВО")

    @JvmField
    val MAXIMUM = Term.term("MAXIMUM", "МАКСИМУМ")

    @JvmField
    val MINIMUM = Term.term("MINIMUM", "МИНИМУМ")

    @JvmField
    val SUM = Term.term("SUM", "СУММА")

    /**
     * IN and IN_STRUCTURE are separate constants. The two-word spelling "IN STRUCTURE" is a single
     * string containing a space, as are ORDER BY, INDEX BY, GROUP BY and the other multi-word
     * entries below.
     */
    @JvmField
    val IN = Term.term("IN", "В")

    @JvmField
    val IS = Term.term("IS", "ЕСТЬ")

    @JvmField
    val NOT = Term.term("NOT", "НЕ")

    @JvmField
    val AND = Term.term("AND", "И")

    @JvmField
    val OR = Term.term("OR", "ИЛИ")

    @JvmField
    val CASE = Term.term("CASE", "ВЫБОР")

    @JvmField
    val WHEN = Term.term("WHEN", "КОГДА")

    @JvmField
    val THEN = Term.term("THEN", "ТОГДА")

    @JvmField
    val ELSE = Term.term("ELSE", "ИНАЧЕ")

    @JvmField
    val END = Term.term("END", "КОНЕЦ")

    @JvmField
    val EXISTS = Term.term("EXISTS", "СУЩЕСТВУЕТ")

    @JvmField
    val LIKE = Term.term("LIKE", "ПОДОБНО")

    @JvmField
    val MATCHES = Term.term("MATCHES", "СООТВЕТСТВУЕТ")

    @JvmField
    val ESCAPE = Term.term("ESCAPE", "СПЕЦСИМВОЛ")

    @JvmField
    val HIERARCHY = Term.term("HIERARCHY", "ИЕРАРХИИ")

    @JvmField
    val BETWEEN = Term.term("BETWEEN", "МЕЖДУ")

    @JvmField
    val SELECT = Term.term("SELECT", "ВЫБРАТЬ")

    @JvmField
    val ALLOWED = Term.term("ALLOWED", "РАЗРЕШЕННЫЕ")

    @JvmField
    val COMPLETE = Term.term("COMPLETE", "ПОЛНОСТЬЮ")

    @JvmField
    val TOP = Term.term("TOP", "ПЕРВЫЕ")

    @JvmField
    val INTO = Term.term("INTO", "ПОМЕСТИТЬ")

    @JvmField
    val IN_STRUCTURE = Term.term("IN STRUCTURE", "В СТРУКТУРУ")

    @JvmField
    val FETCH = Term.term("FETCH", "ПОЛУЧИТЬ")

    @JvmField
    val OFFSET = Term.term("OFFSET", "СО СМЕЩЕНИЕМ")

    @JvmField
    val ORDER = Term.term("ORDER BY", "УПОРЯДОЧИТЬ ПО")

    @JvmField
    val ASC = Term.term("ASC", "ВОЗР")

    @JvmField
    val DESC = Term.term("DESC", "УБЫВ")

    @JvmField
    val INDEX = Term.term("INDEX BY", "ИНДЕКСИРОВАТЬ ПО")

    @JvmField
    val AS = Term.term("AS", "КАК")

    /**
     * FROM and IZ are each built from a single spelling rather than a pair, so they are distinct
     * Term values. The same holds for ON and PO, and for DISTINCT and RAZLICHIYE.
     */
    @JvmField
    val FROM = Term.term("FROM")

    @JvmField
    val IZ = Term.term("ИЗ")

    @JvmField
    val JOIN = Term.term("JOIN", "СОЕДИНЕНИЕ")

    @JvmField
    val LEFT = Term.term("LEFT", "ЛЕВОЕ")

    @JvmField
    val RIGHT = Term.term("RIGHT", "ПРАВОЕ")

    @JvmField
    val FULL = Term.term("FULL", "ПОЛНОЕ")

    @JvmField
    val INNER = Term.term("INNER", "ВНУТРЕННЕЕ")

    @JvmField
    val ON = Term.term("ON")

    @JvmField
    val PO = Term.term("ПО")

    @JvmField
    val UNION = Term.term("UNION", "ОБЪЕДИНИТЬ")

    @JvmField
    val ALL = Term.term("ALL", "ВСЕ")

    @JvmField
    val DISTINCT = Term.term("DISTINCT")

    @JvmField
    val RAZLICHIYE = Term.term("РАЗЛИЧНЫЕ")

    @JvmField
    val WHERE = Term.term("WHERE", "ГДЕ")

    @JvmField
    val GROUP = Term.term("GROUP BY", "СГРУППИРОВАТЬ ПО")

    @JvmField
    val HAVING = Term.term("HAVING", "ИМЕЮЩИЕ")

    /**
     * OTLICHAYETSYA and OT take one spelling each and have no English partner in this object.
     */
    @JvmField
    val OTLICHAYETSYA = Term.term("ОТЛИЧАЕТСЯ")

    @JvmField
    val OT = Term.term("ОТ")

    @JvmField
    val INSERT = Term.term("INSERT INTO", "ВСТАВИТЬ В")

    @JvmField
    val UPDATE = Term.term("UPDATE", "ИЗМЕНИТЬ")

    @JvmField
    val DELETE = Term.term("DELETE", "УДАЛИТЬ")

    @JvmField
    val DEFAULT = Term.term("DEFAULT", "ПО УМОЛЧАНИЮ")

    @JvmField
    val VALUES = Term.term("VALUES", "ЗНАЧЕНИЯ")

    @JvmField
    val USING = Term.term("USING", "ИСПОЛЬЗУЯ")

    @JvmField
    val SET = Term.term("SET", "УСТАНОВИТЬ")

    @JvmField
    val REFS = Term.term("REFS", "ССЫЛКА")

    @JvmField
    val CAST = Term.term("CAST", "ВЫРАЗИТЬ")

    @JvmField
    val DROP = Term.term("DROP", "УНИЧТОЖИТЬ")

    @JvmField
    val TRUNCATE = Term.term("TRUNCATE", "ОБРЕЗАТЬ")

    @JvmField
    val CREATE_INDEX = Term.term("CREATE INDEX", "СОЗДАТЬ ИНДЕКС")

    /**
     * DLYA is a one-spelling term of its own, separate from FOR_UPDATE, whose Russian spelling
     * begins with the same word.
     */
    @JvmField
    val DLYA = Term.term("ДЛЯ")

    @JvmField
    val CREATE_TEMP_TABLE = Term.term("CREATE TEMPORARY TABLE", "СОЗДАТЬ ВРЕМЕННУЮ ТАБЛИЦУ")

    @JvmField
    val FOR_UPDATE = Term.term("FOR UPDATE", "ДЛЯ ИЗМЕНЕНИЯ")

    @JvmField
    val COMPUTED_AS = Term.term("COMPUTED AS", "ВЫЧИСЛЯЕТСЯ КАК")

    /**
     * From here on the spellings are mixed-case identifiers such as IsNull rather than upper-case
     * keywords. RECORD_AUTO_NUMBER and ANY_TYPE come before the names that end in _FUNCTION.
     */
    @JvmField
    val RECORD_AUTO_NUMBER = Term.term("RecordAutoNumber", "АвтоНомерЗаписи")

    @JvmField
    val ANY_TYPE = Term.term("Any", "Любой")

    @JvmField
    val IS_NULL_FUNCTION = Term.term("IsNull", "ЕстьNull")

    @JvmField
    val REPLACE_NULL_FUNCTION = Term.term("ReplaceNull", "ЗаменитьNull")

    @JvmField
    val SUBSTRING_FUNCTION = Term.term("Substring", "Подстрока")

    @JvmField
    val VALUE_TYPE_FUNCTION = Term.term("ValueType", "ТипЗначения")

    @JvmField
    val GET_TYPE_FUNCTION = Term.term("GetType", "ПолучитьТип")

    @JvmField
    val FIRST_NOT_NULL_FUNCTION = Term.term("FirstNotNull", "ПервыйНеNull")

    @JvmField
    val CONTAINS_FUNCTION = Term.term("Contains", "Содержит")

    @JvmField
    val STARTS_WITH_FUNCTION = Term.term("StartsWith", "НачинаетсяС")

    @JvmField
    val ENDS_WITH_FUNCTION = Term.term("EndsWith", "ЗаканчиваетсяНа")

    @JvmField
    val LENGTH_FUNCTION = Term.term("Length", "Длина")

    @JvmField
    val SIZE_FUNCTION = Term.term("Size", "Размер")

    /**
     * The last two constants give default alias names, one for a field and a single-letter one for
     * a table.
     */
    @JvmField
    val DEFAULT_FIELD_ALIAS = Term.term("Field", "Поле")

    @JvmField
    val DEFAULT_TABLE_ALIAS = Term.term("T", "Т")
}
