package com.e1c.g5.treesql

import com.e1c.g5.treesql.ast.IQueryNode
import com.e1c.g5.treesql.ast.expressions.value.ConstantExpression
import com.e1c.g5.treesql.text.DomainSpecificPart
import com.e1c.g5.treesql.text.generateText
import com.e1c.g5rt.utils.common.LangAlias
import java.math.BigDecimal

/** The tests' own domain part, as a caller hands one in: strings in single quotes, numbers plain. */
object TestDomain : DomainSpecificPart {
    override fun visitConstantExpression(node: ConstantExpression): String = when (val v = node.value) {
        is String -> "'$v'"
        is BigDecimal -> v.toPlainString()
        else -> v.toString()
    }
}

fun IQueryNode.en() = generateText(TestDomain, this, LangAlias.English)
fun IQueryNode.ru() = generateText(TestDomain, this, LangAlias.Russian)
