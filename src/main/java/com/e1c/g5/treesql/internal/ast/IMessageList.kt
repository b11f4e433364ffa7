/*
 * Declares localizable error-message templates with Russian text and exposes one shared instance,
 * built from the interface by LocalizableFactory, for producing them.
 */
package com.e1c.g5.treesql.internal.ast

import com.e1c.g5.i18n.Localizable
import com.e1c.g5.i18n.LocalizableFactory
import com.e1c.g5.i18n.RuString
import java.math.BigDecimal

@Localizable
internal interface IMessageList {

    @RuString("В качестве значения {0}({1}) ожидается целое неотрицательное число.")
    fun natural_number_expected(valueHint: String, value: String): String

    /**
     * Takes two hint and value pairs, so the message names both the checked value and the bound it
     * fell below.
     */
    @RuString("Значение {0}({1}) должно быть больше или равно {2}({3}).")
    fun value_should_be_greater_or_equals_to(firstValueHint: String, firstValue: BigDecimal, secondValeHint: String,
                                             secondValue: BigDecimal): String
}

internal val messages: IMessageList = LocalizableFactory.create(IMessageList::class.java)
