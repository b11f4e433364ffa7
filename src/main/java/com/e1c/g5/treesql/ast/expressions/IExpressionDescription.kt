package com.e1c.g5.treesql.ast.expressions

import com.e1c.g5.treesql.ast.ExpressionNature
import com.e1c.g5.treesql.ast.IQueryNodeDescription

/**
 * Мета-данные типа обобщённого выражения.
 * Создаваемое выражение должно находить это мета-описание через
 * свойство [IExpression.description]
 *
 */
interface IExpressionDescription : IQueryNodeDescription {
	/**
	 * Shared by every expression this description creates, for example PREDICATE or VALUE.
	 */
	val nature: ExpressionNature

	/**
	 * Возвращает [IExpression] без заполнения его свойств и делегатов.
	 */
	override fun createBlank(): IExpression
}
