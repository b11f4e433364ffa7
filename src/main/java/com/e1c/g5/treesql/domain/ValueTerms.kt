/*
 * Holds the query language's value literals as Term constants. Each pairs an English spelling with
 * a Russian one except NULL, and all are exposed as static fields through @JvmField.
 */
package com.e1c.g5.treesql.domain

import com.e1c.g5rt.utils.common.Term

import kotlin.jvm.JvmField

object ValueTerms {
    @JvmField
    val TRUE = Term.term("True", "Истина")

    @JvmField
    val FALSE = Term.term("False", "Ложь")

    @JvmField
    val UNDEFINED = Term.term("Undefined", "Неопределено")

    @JvmField
    val TYPE = Term.term("Type", "Тип")

    @JvmField
    val VALUE = Term.term("Value", "Значение")

    @JvmField
    val NULL = Term.term("Null")

    @JvmField
    val TUPLE = Term.term("Tuple", "Кортеж")
}
