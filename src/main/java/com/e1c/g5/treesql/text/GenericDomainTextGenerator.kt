package com.e1c.g5.treesql.text

import com.e1c.g5.treesql.ast.IQueryNode
import com.e1c.g5rt.utils.common.LangAlias

/**
 * Generates the query text for [node], delegating domain-specific parts to [domainSpecificPart].
 */
fun generateText(
    domainSpecificPart: DomainSpecificPart,
    node: IQueryNode,
    langAlias: LangAlias = LangAlias.DEFAULT
): String = QueryStringBuilder(langAlias)
    .apply { TextGeneratorImpl(domainSpecificPart, this).visit(node, Unit) }
    .toString()
