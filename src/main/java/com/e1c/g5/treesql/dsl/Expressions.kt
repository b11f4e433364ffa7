/*
 * Builds query-tree expressions through a static factory object that Java can call through
 * @JvmStatic. Most factories deep-copy each operand before passing it to a node constructor and
 * seal the finished node with sealDeep, so callers may reuse their inputs while the returned tree
 * stays separate from them. Convenience methods delegate to a few general ones (aggregate,
 * arithmetic, compare, `in`, inHierarchy, isNull, unarySign, logicalMulti) by fixing an operator
 * or flag. Host values become constants by way of createValue, which converts integral numbers,
 * byte arrays and iterables into the forms the G5 types recognise. Private sample functions at the
 * top show the DSL building select queries.
 */
package com.e1c.g5.treesql.dsl

import com.e1c.g5.datalayer.misc.ShortName
import com.e1c.g5.datalayer.typemirrors.DecimalTypeDescriptor
import com.e1c.g5.datalayer.typemirrors.Length
import com.e1c.g5.datalayer.typemirrors.StringTypeDescriptor
import com.e1c.g5.datalayer.typemirrors.g5.PrimitiveG5TypeMirrorRegistry
import com.e1c.g5.treesql.ast.expressions.ArithmeticExpression
import com.e1c.g5.treesql.ast.expressions.ArithmeticOperation
import com.e1c.g5.treesql.ast.expressions.CaseExpression
import com.e1c.g5.treesql.ast.expressions.CastExpression
import com.e1c.g5.treesql.ast.expressions.CompareExpression
import com.e1c.g5.treesql.ast.expressions.CompareOperator
import com.e1c.g5.treesql.ast.expressions.ConcatenationExpression
import com.e1c.g5.treesql.ast.expressions.FunctionExpression
import com.e1c.g5.treesql.ast.expressions.IExpression
import com.e1c.g5.treesql.ast.expressions.IsDistinctFromExpression
import com.e1c.g5.treesql.ast.expressions.Sign
import com.e1c.g5.treesql.ast.expressions.TupleExpression
import com.e1c.g5.treesql.ast.expressions.UnarySignExpression
import com.e1c.g5.treesql.ast.expressions.aggregate.CountAllExpression
import com.e1c.g5.treesql.ast.expressions.aggregate.UnaryAggregateExpression
import com.e1c.g5.treesql.ast.expressions.aggregate.UnaryAggregateFunction
import com.e1c.g5.treesql.ast.expressions.check.BetweenExpression
import com.e1c.g5.treesql.ast.expressions.check.ExistsExpression
import com.e1c.g5.treesql.ast.expressions.check.InListExpression
import com.e1c.g5.treesql.ast.expressions.check.InSelectExpression
import com.e1c.g5.treesql.ast.expressions.check.IsNullExpression
import com.e1c.g5.treesql.ast.expressions.logical.LogicalMultiExpression
import com.e1c.g5.treesql.ast.expressions.logical.LogicalNotExpression
import com.e1c.g5.treesql.ast.expressions.logical.LogicalOperator
import com.e1c.g5.treesql.ast.expressions.related.SelectExpressionFragment
import com.e1c.g5.treesql.ast.expressions.value.ConstantExpression
import com.e1c.g5.treesql.ast.expressions.value.ParameterExpression
import com.e1c.g5.treesql.ast.misc.deepCopy
import com.e1c.g5.treesql.ast.sealDeep
import com.e1c.g5.treesql.ast.statements.SelectStatement
import com.e1c.g5.treesql.domain.QueryTerms
import com.e1c.g5.treesql.dsl.Expressions.constant
import com.e1c.g5.treesql.dsl.Expressions.elseExpr
import com.e1c.g5.treesql.dsl.QueryConstruct.field
import com.e1c.g5rt.bytes.ByteString
import com.e1c.g5rt.types.G5Types
import com.e1c.g5rt.types.IG5Type
import com.e1c.g5rt.types.base.BooleanG5Type
import com.e1c.g5rt.types.base.BytesG5Type
import com.e1c.g5rt.types.base.InstantG5Type
import com.e1c.g5rt.types.base.NullG5Type.NullValue
import com.e1c.g5rt.types.base.NumberG5Type
import com.e1c.g5rt.types.base.StringG5Type
import com.e1c.g5rt.types.base.UuidG5Type
import com.e1c.g5rt.types.vals.IG5TypeHolder
import org.threeten.bp.Instant
import java.math.BigDecimal
import java.util.UUID

/**
 * Демонстрация DSL для [countAll]
 */
private fun countAllSample() {
    // Selects the grouping column and a COUNT(*) aggregate, each under an alias; T1 is the
    // placeholder the source below is bound to.
    val select = SelectList.select(
            RowsSourcePlaceHolder.T1.field("Vendor").`as`("Vendor"),
            Expressions.countAll().`as`("TotalItemsByVendor")
    )
    // Binds view Goods to placeholder T1, so the field references above resolve against it.
    val src = QueryConstruct.from(ViewWithoutAlias.view("Goods").`as`(RowsSourcePlaceHolder.T1))
    // There is neither a WHERE nor a HAVING condition, and grouping is by the same Vendor field
    // selected above, so the count is per vendor.
    QueryConstruct.selectQuery(
            selectList = select,
            rowsSources = src,
            whereCondition = null,
            groupList = QueryConstruct.groupBy(RowsSourcePlaceHolder.T1.field("Vendor")),
            groupCondition = null
    )
}

/**
 * Демонстрация DSL для [ExpressionBase.add] и [ExpressionBase.mul]
 */
private fun arithmeticSample() {
    // select
    SelectList.select(
            RowsSourcePlaceHolder.T1.field("Price").mul(RowsSourcePlaceHolder.T1.field("Discount")).`as`("PriceWithDiscount"),
            Expressions.arithmetic(ArithmeticOperation.MULTIPLICATION, RowsSourcePlaceHolder.T1.field("Price"), RowsSourcePlaceHolder.T1.field("Discount")).`as`("PriceWithDiscount2"),
            RowsSourcePlaceHolder.T1.field("Code").add(RowsSourcePlaceHolder.T1.field("Description")).`as`("CodeWithDescription"),
            RowsSourcePlaceHolder.T1.field("Price").add(RowsSourcePlaceHolder.T1.field("Price")).`as`("DoublePrice")
    ).let { select ->
        // from
        QueryConstruct.from(ViewWithoutAlias.view("Goods").`as`(RowsSourcePlaceHolder.T1)).let { src ->
            QueryConstruct.selectQuery(
                    selectList = select,
                    rowsSources = src
            )
        }
    }
}

/* example 1. Внутрязапросное множественное ветвление CASE по полю */
private fun caseSample1() {
    // Из таблицы Справочник.Товары
    // Выбрать столбец Код, Поле1(в зависимости от значения столбца Код),
    // где
    // - если Код = "01", то Цена
    // - если Код = "02", то Поставщик
    // - если Код = "03", то Артикул
    // - если Код = "04", то Наименование
    // - (по умолчанию NULL, отдельный оператор else не указан =)
    // Упорядочить: Код Возр.
    val expressions = arrayOf<IExpression>(
            field("Код").`as`("ТоварКод"),
            Expressions.caseExpr(
                    null,
                    null,
                    Expressions.`when`(field("Код").eq("01")).then(field("Цена")),
                    Expressions.`when`(field("Код").eq("02")).then(field("Поставщик")),
                    Expressions.`when`(field("Код").eq("03")).then(field("Артикул")),
                    Expressions.`when`(field("Код").eq("04")).then(field("Наименование"))
            ).`as`("Поле1")
    )
    // The source is given only by name, and the CASE above has neither a check expression nor an
    // else branch, so each when must hold a full condition.
    val statement = QueryConstruct.selectQuery(
            SelectList.select(*expressions),
            QueryConstruct.from("Товары")
    )
    // Ordering is applied to the finished statement instead of being passed to selectQuery.
    statement.orderBy(
            field("Код")
    )
}

/* example 2. Внутрязапросное множественное ветвление CASE по константам */
private fun caseSample2() {
    // Here the CASE has a check expression, so each when holds only a constant that is matched
    // against Код, and elseExpr supplies 42 for codes other than 01 to 04.
    val expressions = arrayOf<IExpression>(
            field("Код").`as`("ТоварКод"),
            Expressions.caseExpr(
                    field("Код"),
                    elseExpr(constant(42)),
                    Expressions.`when`(constant("01")).then(field("Цена")),
                    Expressions.`when`(constant("02")).then(field("Поставщик")),
                    Expressions.`when`(constant("03")).then(field("Артикул")),
                    Expressions.`when`(constant("04")).then(field("Наименование"))
            ).`as`("Поле1")
    )
    val statement = QueryConstruct.selectQuery(
            SelectList.select(*expressions),
            QueryConstruct.from("Товары")
    )
    statement.orderBy(
            field("Код")
    )
}

/**
 * A set of static methods for creating [expression][IExpression].
 */
object Expressions {

  /**
   * There is no operand to copy, so the new node is only sealed.
   */
  @JvmStatic
  fun countAll(): CountAllExpression =
      CountAllExpression().sealDeep()

  /**
   * General aggregate builder behind sum, average, count, countDistinct, maximum and minimum;
   * among these, distinct is true only for countDistinct.
   */
  @JvmStatic
  fun aggregate(
      function: UnaryAggregateFunction,
      operand: IExpression,
      distinct: Boolean
  ): UnaryAggregateExpression =
      UnaryAggregateExpression(function, operand.deepCopy(), distinct).sealDeep()

  @JvmStatic
  fun sum(operand: IExpression): UnaryAggregateExpression =
      aggregate(UnaryAggregateFunction.SUM, operand, false)

  @JvmStatic
  fun average(operand: IExpression): UnaryAggregateExpression =
      aggregate(UnaryAggregateFunction.AVG, operand, false)

  @JvmStatic
  fun count(operand: IExpression): UnaryAggregateExpression =
      aggregate(UnaryAggregateFunction.COUNT, operand, false)

  @JvmStatic
  fun countDistinct(operand: IExpression): UnaryAggregateExpression =
      aggregate(UnaryAggregateFunction.COUNT, operand, true)

  @JvmStatic
  fun maximum(operand: IExpression): UnaryAggregateExpression =
      aggregate(UnaryAggregateFunction.MAX, operand, false)

  @JvmStatic
  fun minimum(operand: IExpression): UnaryAggregateExpression =
      aggregate(UnaryAggregateFunction.MIN, operand, false)

  /**
   * Uses the descriptor's of() rather than a constructor, with both operands copied first; add,
   * div, mod, mul and sub only fix the operation.
   */
  @JvmStatic
  fun arithmetic(
      operation: ArithmeticOperation,
      first: IExpression,
      second: IExpression
  ): ArithmeticExpression =
      ArithmeticExpression.Description.of(operation, first.deepCopy(), second.deepCopy()).sealDeep()

  @JvmStatic
  fun add(first: IExpression, second: IExpression): ArithmeticExpression =
      arithmetic(ArithmeticOperation.ADDITION, first, second)

  /**
   * Builds a ConcatenationExpression, not an arithmetic node, though it also takes two copied
   * operands.
   */
  @JvmStatic
  fun concat(first: IExpression, second: IExpression): ConcatenationExpression =
      ConcatenationExpression(
          first.deepCopy(),
          second.deepCopy()
      ).sealDeep()

  @JvmStatic
  fun div(first: IExpression, second: IExpression): ArithmeticExpression =
      arithmetic(ArithmeticOperation.DIVISION, first, second)

  @JvmStatic
  fun mod(first: IExpression, second: IExpression): ArithmeticExpression =
      arithmetic(ArithmeticOperation.MODULO, first, second)

  @JvmStatic
  fun mul(first: IExpression, second: IExpression): ArithmeticExpression =
      arithmetic(ArithmeticOperation.MULTIPLICATION, first, second)

  @JvmStatic
  fun sub(first: IExpression, second: IExpression): ArithmeticExpression =
      arithmetic(ArithmeticOperation.SUBTRACTION, first, second)

  @JvmStatic
  fun unarySign(
      sign: Sign,
      operand: IExpression
  ): UnarySignExpression =
      UnarySignExpression(sign, operand.deepCopy()).sealDeep()

  @JvmStatic
  fun minus(operand: IExpression): UnarySignExpression =
      unarySign(Sign.MINUS, operand)

  /**
   * Copies the checked expression and each list element into a new mutable list, keeping their
   * order; the final false is what separates a plain list check from inHierarchy, which passes
   * true.
   */
  @JvmStatic
  fun `in`(
      checkExpression: IExpression,
      expressions: List<IExpression>,
      not: Boolean
  ): InListExpression =
      InListExpression(
          checkExpression.deepCopy(),
          expressions.asSequence()
              .map { it.deepCopy() }
              .toMutableList(),
          not,
          false
      ).sealDeep()

  @JvmStatic
  fun `in`(
      checkExpression: IExpression,
      expressions: List<IExpression>
  ): InListExpression =
      `in`(checkExpression, expressions, false)

  /**
   * Turns the vararg array into a list and defaults not to false.
   */
  @JvmStatic
  fun `in`(
      checkExpression: IExpression,
      vararg expressions: IExpression
  ): InListExpression =
      `in`(checkExpression, expressions.toList())

  /**
   * Passes not = true; the list is copied once with toList before the elements are deep-copied.
   */
  @JvmStatic
  fun notIn(
      checkExpression: IExpression,
      expressions: List<IExpression>
  ): InListExpression =
      `in`(checkExpression, expressions.toList(), true)

  @JvmStatic
  fun notIn(
      checkExpression: IExpression,
      vararg expressions: IExpression
  ): InListExpression =
      notIn(checkExpression, expressions.toList())

  /**
   * Same as the list form of `in` except that the final InListExpression argument is true.
   */
  @JvmStatic
  fun inHierarchy(
      checkExpression: IExpression,
      expressions: List<IExpression>,
      not: Boolean
  ): InListExpression =
      InListExpression(
          checkExpression.deepCopy(),
          expressions.asSequence()
              .map { it.deepCopy() }
              .toMutableList(),
          not,
          true
      )
          .sealDeep()

  @JvmStatic
  fun inHierarchy(
      checkExpression: IExpression,
      expressions: List<IExpression>
  ): InListExpression =
      inHierarchy(checkExpression, expressions, false)

  @JvmStatic
  fun notInHierarchy(
      checkExpression: IExpression,
      expressions: List<IExpression>
  ): InListExpression =
      inHierarchy(checkExpression, expressions, true)

  /**
   * Wraps a deep copy of the whole select statement in a SelectExpressionFragment, so later
   * changes to the caller's statement do not reach the subquery.
   */
  @JvmStatic
  fun `in`(
      checkExpression: IExpression,
      select: SelectStatement,
      not: Boolean
  ): InSelectExpression =
      InSelectExpression(
          checkExpression.deepCopy(),
          SelectExpressionFragment(select.deepCopy()),
          not
      ).sealDeep()

  @JvmStatic
  fun `in`(
      checkExpression: IExpression,
      select: SelectStatement
  ): InSelectExpression =
      `in`(checkExpression, select, false)

  @JvmStatic
  fun notIn(
      checkExpression: IExpression,
      select: SelectStatement
  ): InSelectExpression =
      `in`(checkExpression, select, true)

  /**
   * not = true gives the negated form, which isNotNull relies on.
   */
  @JvmStatic
  fun isNull(
      operand: IExpression,
      not: Boolean
  ): IsNullExpression =
      IsNullExpression(operand.deepCopy(), not).sealDeep()

  @JvmStatic
  fun isNull(operand: IExpression): IsNullExpression =
      isNull(operand, false)

  @JvmStatic
  fun isNotNull(operand: IExpression): IsNullExpression =
      isNull(operand, true)

  /**
   * Unlike the one-operand overloads, this builds a function call named by the English spelling of
   * the IS_NULL term, with both operands as arguments, instead of an IsNullExpression.
   */
  @JvmStatic
  fun isNull(first: IExpression, second: IExpression): FunctionExpression =
      FunctionExpression(
          ShortName.unqualified(QueryTerms.IS_NULL_FUNCTION.en()),
          mutableListOf(
              first.deepCopy(),
              second.deepCopy()
          )
      ).sealDeep()

  /**
   * Passes true as the last CompareExpression argument, and compareUnsafe differs only by passing
   * false; greater, eq, less and the other named comparisons all go through this method.
   */
  @JvmStatic
  fun compare(
      operator: CompareOperator,
      first: IExpression,
      second: IExpression
  ): CompareExpression =
      CompareExpression(operator, first.deepCopy(), second.deepCopy(), true).sealDeep()

  @JvmStatic
  fun compareUnsafe(
      operator: CompareOperator,
      first: IExpression,
      second: IExpression
  ): CompareExpression =
      CompareExpression(operator, first.deepCopy(), second.deepCopy(), false).sealDeep()

  /**
   * not selects the negated form, and both operands are copied.
   */
  @JvmStatic
  fun isDistinctFrom(
      first: IExpression,
      second: IExpression,
      not: Boolean
  ): IsDistinctFromExpression =
      IsDistinctFromExpression(
          first.deepCopy(),
          second.deepCopy(),
          not
      )
          .sealDeep()

  @JvmStatic
  fun greater(operand1: IExpression, operand2: IExpression): CompareExpression =
      compare(CompareOperator.GREATER, operand1, operand2)

  @JvmStatic
  fun eq(operand1: IExpression, operand2: IExpression): CompareExpression =
      compare(CompareOperator.EQ, operand1, operand2)

  @JvmStatic
  fun greaterOrEquals(operand1: IExpression, operand2: IExpression): CompareExpression =
      compare(CompareOperator.GREATER_OR_EQ, operand1, operand2)

  @JvmStatic
  fun less(
      operand1: IExpression,
      operand2: IExpression
  ): CompareExpression =
      compare(CompareOperator.LESS, operand1, operand2)

  @JvmStatic
  fun lessOrEquals(operand1: IExpression, operand2: IExpression): CompareExpression =
      compare(CompareOperator.LESS_OR_EQ, operand1, operand2)

  @JvmStatic
  fun notEquals(operand1: IExpression, operand2: IExpression): CompareExpression =
      compare(CompareOperator.NOT_EQ, operand1, operand2)

  /**
   * The checked value and both bounds are copied; the trailing true is the only difference from
   * betweenUnsafe, which passes false.
   */
  @JvmStatic
  fun between(
      check: IExpression,
      first: IExpression,
      second: IExpression
  ): BetweenExpression =
      BetweenExpression(
          check.deepCopy(),
          first.deepCopy(),
          second.deepCopy(),
          true
      ).sealDeep()

  @JvmStatic
  fun betweenUnsafe(
      check: IExpression,
      first: IExpression,
      second: IExpression
  ): BetweenExpression =
      BetweenExpression(
          check.deepCopy(),
          first.deepCopy(),
          second.deepCopy(),
          false
      ).sealDeep()

  /**
   * Returns IExpression because the descriptor's create builds the node; the operands are copied
   * into a mutable list in their given order.
   */
  @JvmStatic
  fun logicalMulti(
      operator: LogicalOperator,
      operands: List<IExpression>
  ): IExpression =
      LogicalMultiExpression.Description.create(operator, operands.asSequence()
          .map { it.deepCopy() }
          .toMutableList()).sealDeep()

  @JvmStatic
  fun and(operands: List<IExpression>): IExpression =
      logicalMulti(LogicalOperator.AND, operands)

  /**
   * The vararg forms of and and or convert to a list and fix the operator.
   */
  @JvmStatic
  fun and(vararg operands: IExpression): IExpression =
      and(operands.toList())

  @JvmStatic
  fun or(operands: List<IExpression>): IExpression =
      logicalMulti(LogicalOperator.OR, operands)

  @JvmStatic
  fun or(vararg operands: IExpression): IExpression =
      or(operands.toList())

  @JvmStatic
  fun not(operand: IExpression): LogicalNotExpression =
      LogicalNotExpression(operand.deepCopy()).sealDeep()

  @JvmOverloads
  @JvmStatic
  fun caseExpr(
      checkExpression: IExpression? = null,
      value: CaseDefaultNoValue? = null,
      vararg alternatives: CaseExpression.Alternative
  ): CaseExpression =
      CaseExpression(
          checkExpression?.deepCopy(),
          alternatives.asSequence()
              .map { it.deepCopy() }
              .toMutableList(),
          value?.defaultExpression?.deepCopy()
      )
          .sealDeep()

  /**
   * Shortcut for a CASE that has a default but no check expression; it forwards null as
   * checkExpression.
   */
  @JvmStatic
  fun caseExpr(
      default: CaseDefaultNoValue,
      vararg alternatives: CaseExpression.Alternative
  ): CaseExpression =
      caseExpr(null, default, *alternatives)

  /**
   * Middle step of the when(...).then(...) chain, holding its own copy of the condition.
   */
  class CaseAlternativeNoValue(
      whenExpression: IExpression
  ) {
    private val whenExpression: IExpression =
        whenExpression.deepCopy()

    // Copies the condition again on each call, so one builder can produce several alternatives
    // that share no nodes.
    fun then(valueExpression: IExpression): CaseExpression.Alternative =
        CaseExpression.Alternative(
            whenExpression.deepCopy(),
            valueExpression.deepCopy()
        ).sealDeep()
  }

  /**
   * The condition is copied and sealed here and then copied once more by the
   * CaseAlternativeNoValue constructor.
   */
  @JvmStatic
  fun `when`(whenExpression: IExpression): CaseAlternativeNoValue =
      CaseAlternativeNoValue(whenExpression.deepCopy().sealDeep())

  /**
   * Carries the default branch for caseExpr; elseExpr stores a sealed copy of its argument in it.
   */
  class CaseDefaultNoValue(
      val defaultExpression: IExpression
  )

  @JvmStatic
  fun elseExpr(defaultExpression: IExpression): CaseDefaultNoValue =
      CaseDefaultNoValue(defaultExpression.deepCopy().sealDeep())

  /**
   * A value whose G5 type findValueType can tell is returned unchanged. Otherwise null becomes
   * NullValue; Long, Int, Short and Byte become BigDecimal; a ByteArray is copied into a
   * ByteString; and an Iterable becomes a list with each element converted recursively. Anything
   * else, such as a Double, passes through untouched. Example: listOf(7, "a") yields [BigDecimal
   * 7, "a"].
   */
  @JvmStatic
  fun createValue(o: Any?): Any = if (o?.let(this::findValueType) != null) {
    o
  } else {
    when (o) {
      null -> NullValue
      is Long -> BigDecimal.valueOf(o)
      is Int -> BigDecimal.valueOf(o.toLong())
      is Short -> BigDecimal.valueOf(o.toLong())
      is Byte -> BigDecimal.valueOf(o.toLong())
      is ByteArray -> ByteString.copyFrom(o)
      is Iterable<*> -> o.map(this::createValue)
      else -> o
    }
  }

  /**
   * Type holders report their own type, and Boolean, Instant, BigDecimal, String, UUID and
   * ByteString map to fixed types; any other class, including Int or Long, gives null, which is
   * why createValue converts those first.
   */
  private fun findValueType(value: Any?): IG5Type? = when (value) {
    is IG5TypeHolder -> value.g5Type
    is Boolean -> BooleanG5Type
    is Instant -> InstantG5Type
    is BigDecimal -> NumberG5Type
    is String -> StringG5Type
    is UUID -> UuidG5Type
    is ByteString -> BytesG5Type
    else -> null
  }

  /**
   * Does the same lookup but throws IllegalArgumentException, naming the value and its class, when
   * no type is found.
   */
  private fun getValueType(value: Any): IG5Type =
      requireNotNull(findValueType(value)) {
        "Could not determine type for value $value (${value.javaClass})"
      }

  /**
   * Normalises the argument through createValue before wrapping it, so constant(1) holds
   * BigDecimal 1 and constant(null) holds NullValue.
   */
  @JvmStatic
  fun constant(o: Any?): ConstantExpression {
    val expressionValue = createValue(o)
    return ConstantExpression.Description.host(expressionValue).sealDeep()
  }

  /**
   * Copies each field value into a mutable list but, unlike the other factories, returns the
   * HostStructureExpression without sealing it.
   */
  @JvmStatic
  fun structure(
      type: IG5Type,
      fieldValues: List<IExpression>
  ): IExpression = HostStructureExpression(type, fieldValues.map { it.deepCopy() }.toMutableList())

  /**
   * The name is used unqualified, and there is no operand to copy.
   */
  @JvmStatic
  fun namedParameter(name: String): ParameterExpression = ParameterExpression(ShortName.unqualified(name)).sealDeep()

  /**
   * Builds a call named by the English spelling of the GET_TYPE term and marks it as an extension
   * call; the flag is set before sealDeep.
   */
  @JvmStatic
  fun valueType(operand: IExpression): FunctionExpression = FunctionExpression(
      ShortName.unqualified(QueryTerms.GET_TYPE_FUNCTION.en()),
      mutableListOf(
          operand.deepCopy()
      )
  )
      .apply {
        isExtensionCall = true
      }
      .sealDeep()

  @JvmStatic
  fun function(
      name: String,
      operands: List<IExpression>
  ): FunctionExpression = FunctionExpression(
      ShortName.unqualified(name),
      operands.asSequence()
          .map { it.deepCopy() }
          .toMutableList()
  ).sealDeep()

  /**
   * Same call as valueType, except that the operand copy keeps its secondary data because
   * withSecondaryData is true.
   */
  @JvmStatic
  fun getTypeFunction(
      operand: IExpression
  ): IExpression = FunctionExpression(
      ShortName.unqualified(QueryTerms.GET_TYPE_FUNCTION.en()),
      mutableListOf(
          operand.deepCopy(withSecondaryData = true)
      )
  )
      .apply {
        isExtensionCall = true
      }
      .sealDeep()

  /**
   * Components are copied in their given order.
   */
  @JvmStatic
  fun tuple(
      components: List<IExpression>
  ): TupleExpression = TupleExpression(
      components.asSequence()
          .map { it.deepCopy() }
          .toMutableList()
  ).sealDeep()

  /**
   * The subquery is a copy wrapped in SelectExpressionFragment, as in the select form of `in`.
   */
  @JvmStatic
  fun exists(
      query: SelectStatement
  ): ExistsExpression = ExistsExpression(
      SelectExpressionFragment(
          query.deepCopy()
      )
  )
      .sealDeep()

  /**
   * The target type mirror comes from PrimitiveG5TypeMirrorRegistry, and no type descriptor is
   * passed, unlike the sized overloads below.
   */
  @JvmStatic
  fun cast(
      operand: IExpression,
      type: IG5Type
  ): CastExpression = CastExpression(
      operand.deepCopy(),
      PrimitiveG5TypeMirrorRegistry.getTypeMirror(type),
      null
  )
      .sealDeep()

  @JvmStatic
  fun castToString(
      operand: IExpression
  ): CastExpression = cast(operand, G5Types.STRING)

  /**
   * maxLength goes into Length.Limited.create, so castToString(x, 10) casts to a string type
   * limited to 10.
   */
  @JvmStatic
  fun castToString(
      operand: IExpression,
      maxLength: Int
  ): CastExpression = CastExpression(
      operand.deepCopy(),
      PrimitiveG5TypeMirrorRegistry.getTypeMirror(G5Types.STRING),
      StringTypeDescriptor.create(Length.Limited.create(maxLength, false), false)
  )
      .sealDeep()

  /**
   * Both lengths go straight into DecimalTypeDescriptor.create; for example, 10 and 2 ask for ten
   * integer digits and two fractional digits.
   */
  @JvmStatic
  fun castToNumeric(
      operand: IExpression,
      integerPartLength: Int,
      fractionalPartLength: Int
  ): CastExpression = CastExpression(
      operand.deepCopy(),
      PrimitiveG5TypeMirrorRegistry.getTypeMirror(G5Types.NUMBER),
      DecimalTypeDescriptor.create(integerPartLength, fractionalPartLength)
  )
      .sealDeep()

  /**
   * start and count pass through constant(), so they are held as BigDecimal values, and function()
   * makes the copy of the string operand.
   */
  @JvmStatic
  fun substring(string: IExpression, start: Int, count: Int): IExpression = function(
      QueryTerms.SUBSTRING_FUNCTION.en(),
      listOf(
          string,
          constant(start),
          constant(count)
      )
  )
      // the result of function() is sealed, so an unsealed copy is modified
      .deepCopy(withSecondaryData = true)
      .apply {
        // The flag is set on the unsealed copy, which is then sealed again.
        isExtensionCall = true
      }
      .sealDeep()

}
