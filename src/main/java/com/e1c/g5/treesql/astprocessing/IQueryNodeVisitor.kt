package com.e1c.g5.treesql.astprocessing

import com.e1c.g5.treesql.ast.Batch
import com.e1c.g5.treesql.ast.DataNode
import com.e1c.g5.treesql.ast.IQueryNode
import com.e1c.g5.treesql.ast.expressions.ArithmeticExpression
import com.e1c.g5.treesql.ast.expressions.AttributeExpression
import com.e1c.g5.treesql.ast.expressions.CaseExpression
import com.e1c.g5.treesql.ast.expressions.CastExpression
import com.e1c.g5.treesql.ast.expressions.CompareExpression
import com.e1c.g5.treesql.ast.expressions.ConcatenationExpression
import com.e1c.g5.treesql.ast.expressions.FunctionExpression
import com.e1c.g5.treesql.ast.expressions.IsDistinctFromExpression
import com.e1c.g5.treesql.ast.expressions.RemoveTypesExpression
import com.e1c.g5.treesql.ast.expressions.RestrictedTypesExpression
import com.e1c.g5.treesql.ast.expressions.StructureExpression
import com.e1c.g5.treesql.ast.expressions.StructureFieldExpression
import com.e1c.g5.treesql.ast.expressions.TupleExpression
import com.e1c.g5.treesql.ast.expressions.UnarySignExpression
import com.e1c.g5.treesql.ast.expressions.aggregate.CountAllExpression
import com.e1c.g5.treesql.ast.expressions.aggregate.UnaryAggregateExpression
import com.e1c.g5.treesql.ast.expressions.check.BetweenExpression
import com.e1c.g5.treesql.ast.expressions.check.ExistsExpression
import com.e1c.g5.treesql.ast.expressions.check.InListExpression
import com.e1c.g5.treesql.ast.expressions.check.InSelectExpression
import com.e1c.g5.treesql.ast.expressions.check.IsNullExpression
import com.e1c.g5.treesql.ast.expressions.check.LikeExpression
import com.e1c.g5.treesql.ast.expressions.check.MatchesExpression
import com.e1c.g5.treesql.ast.expressions.check.RefsExpression
import com.e1c.g5.treesql.ast.expressions.column.ColumnAliasExpression
import com.e1c.g5.treesql.ast.expressions.column.ColumnNumberExpression
import com.e1c.g5.treesql.ast.expressions.dbms.BitwiseAndExpression
import com.e1c.g5.treesql.ast.expressions.dbms.DbArbitraryFunctionExpression
import com.e1c.g5.treesql.ast.expressions.dbms.DbConvertExpression
import com.e1c.g5.treesql.ast.expressions.dbms.DbReplicateExpression
import com.e1c.g5.treesql.ast.expressions.dbms.mssql.DbNCharExpression
import com.e1c.g5.treesql.ast.expressions.dbms.pg.DbGetJsonbObjectElementExpression
import com.e1c.g5.treesql.ast.expressions.dbms.pg.DbJsonbBuildObjectExpression
import com.e1c.g5.treesql.ast.expressions.dbms.synthetic.ComposeExpression
import com.e1c.g5.treesql.ast.expressions.dbms.synthetic.DbArbitraryDmfFunctionExpression
import com.e1c.g5.treesql.ast.expressions.dbms.synthetic.DbAssertExpression
import com.e1c.g5.treesql.ast.expressions.dbms.synthetic.DbExtractExpression
import com.e1c.g5.treesql.ast.expressions.dbms.synthetic.DbFieldExpression
import com.e1c.g5.treesql.ast.expressions.dbms.synthetic.DbGuardedValueExpression
import com.e1c.g5.treesql.ast.expressions.dbms.synthetic.DbPackExpression
import com.e1c.g5.treesql.ast.expressions.dbms.synthetic.ExternalExpression
import com.e1c.g5.treesql.ast.expressions.dbms.synthetic.ExternalSubExpressionSlice
import com.e1c.g5.treesql.ast.expressions.dbms.synthetic.ExternalSubExpressionValue
import com.e1c.g5.treesql.ast.expressions.dbms.synthetic.PackComponentDescription
import com.e1c.g5.treesql.ast.expressions.logical.LogicalMultiExpression
import com.e1c.g5.treesql.ast.expressions.logical.LogicalNotExpression
import com.e1c.g5.treesql.ast.expressions.related.ExpressionWithDirection
import com.e1c.g5.treesql.ast.expressions.related.SelectExpressionFragment
import com.e1c.g5.treesql.ast.expressions.value.ConstantExpression
import com.e1c.g5.treesql.ast.expressions.value.FieldExpression
import com.e1c.g5.treesql.ast.expressions.value.LiteralParameterExpression
import com.e1c.g5.treesql.ast.expressions.value.NameExpression
import com.e1c.g5.treesql.ast.expressions.value.NamedValueExpression
import com.e1c.g5.treesql.ast.expressions.value.ParameterExpression
import com.e1c.g5.treesql.ast.statements.AsteriskSelectListItem
import com.e1c.g5.treesql.ast.statements.CreateIndexStatement
import com.e1c.g5.treesql.ast.statements.CreateTempTableStatement
import com.e1c.g5.treesql.ast.statements.DefaultInsertValue
import com.e1c.g5.treesql.ast.statements.DeleteStatement
import com.e1c.g5.treesql.ast.statements.DropStatement
import com.e1c.g5.treesql.ast.statements.ExpressionInsertValue
import com.e1c.g5.treesql.ast.statements.ExpressionSelectListItem
import com.e1c.g5.treesql.ast.statements.InsertSelectStatement
import com.e1c.g5.treesql.ast.statements.InsertValuesStatement
import com.e1c.g5.treesql.ast.statements.JoinFromListItem
import com.e1c.g5.treesql.ast.statements.NamedFromListItem
import com.e1c.g5.treesql.ast.statements.SelectStatement
import com.e1c.g5.treesql.ast.statements.SetDefaultFieldValue
import com.e1c.g5.treesql.ast.statements.SetExpressionsFieldValue
import com.e1c.g5.treesql.ast.statements.SubQueryFromListItem
import com.e1c.g5.treesql.ast.statements.TruncateStatement
import com.e1c.g5.treesql.ast.statements.UnionPart
import com.e1c.g5.treesql.ast.statements.UpdateStatement
import com.e1c.g5.treesql.ast.statements.supplementary.ExpressionFieldDescription
import com.e1c.g5.treesql.ast.statements.supplementary.FieldTypeDescription
import com.e1c.g5.treesql.ast.statements.supplementary.IdentityFieldDescription
import com.e1c.g5.treesql.ast.statements.supplementary.RegularFieldDescription
import com.e1c.g5.treesql.ast.statements.supplementary.VirtualTableParameter

/**
 * Посетитель различных узлов запросов
 *
 * @param <TResult> тип значения возвращаемого посетителем
 * @param <TParam> тип аргумента передаваемого посетителю
 *
 */
interface IQueryNodeVisitor<TResult, TParam> {

    /**
     * Удобная функция посещения узла дерева. Вызователю
     * не нужно обращаться напрямую к методу [IQueryNode.accept]
     * @param node посещаемый узел
     * @param param Аргумент для передачи посетителю
     * @return Значение, возвращенное посетителем
     */
    fun visit(node: IQueryNode, param: TParam): TResult = node.accept(this, param)

    /**
     * Посетитель значения по-умолчанию в выражении вставки
     */
    fun visitDefaultInsertValue(node: DefaultInsertValue, param: TParam): TResult

    /**
     * Посетитель значения-выражения в выражении вставки
     */
    fun visitExpressionInsertValue(node: ExpressionInsertValue, param: TParam): TResult

    /**
     * Посетитель оператора вставки значений
     */
    fun visitInsertValuesStatement(node: InsertValuesStatement, param: TParam): TResult

    /**
     * Посетитель оператора вставки из запроса на выборку
     */
    fun visitInsertSelectStatement(node: InsertSelectStatement, param: TParam): TResult

    /**
     * Посетитель части WHEN, THEN в операторе/выражении CASE языка запросов
     */
    fun visitAlternative(node: CaseExpression.Alternative, param: TParam): TResult

    /**
     * Посетитель выражения с множественной логической операцией И или ИЛИ
     */
    fun visitLogicalMultiExpression(node: LogicalMultiExpression, param: TParam): TResult

    /**
     * Посетитель выражения доступа к реквизиту.
     */
    fun visitAttributeExpression(node: AttributeExpression, param: TParam): TResult

    /**
     * Посетитель выражения вызова встроенной функции
     */
    fun visitFunctionExpression(node: FunctionExpression, param: TParam): TResult

    /**
     * Посетитель оператора/выражения CASE языка запросов
     */
    fun visitCaseExpression(node: CaseExpression, param: TParam): TResult

    /**
     * Посетитель выражения логического отрицания НЕ языка запросов
     */
    fun visitLogicalNotExpression(node: LogicalNotExpression, param: TParam): TResult

    /**
     * Посетитель константы в выражении.
     */
    fun visitConstantExpression(node: ConstantExpression, param: TParam): TResult

    /**
     * Посетитель параметра запроса
     */
    fun visitParameterExpression(node: ParameterExpression, param: TParam): TResult

    /**
     * Посетитель свойства объекта в выражении запроса
     */
    fun visitFieldExpression(node: FieldExpression, param: TParam): TResult

    /**
     * Посетитель унарного выражения расчета агрегатной величины.
     */
    fun visitUnaryAggregateExpression(node: UnaryAggregateExpression, param: TParam): TResult

    /**
     * Посетитель функции COUNT(*) (возвращает количество строк в группе)
     */
    fun visitCountAllExpression(node: CountAllExpression, param: TParam): TResult

    /**
     * Посетитель бинарного выражения сравнения. Например: =, <>, >, <
     */
    fun visitCompareExpression(node: CompareExpression, param: TParam): TResult

    /**
     * Посетитель бинарного арифметического выражения. Например: +, -, *, /
     */
    fun visitArithmeticExpression(node: ArithmeticExpression, param: TParam): TResult

    /**
     * Посетитель унарного выражения изменения знака
     */
    fun visitUnarySignExpression(node: UnarySignExpression, param: TParam): TResult

    /**
     * Посетитель выражения проверки существования в предикате EXISTS языка запросов
     */
    fun visitExistsExpression(node: ExistsExpression, param: TParam): TResult

    /**
     * Посетитель выражения проверки принадлежности списку значений в предикате IN языка запросов
     */
    fun visitInListExpression(node: InListExpression, param: TParam): TResult

    /**
     * Посетитель выражения проверки принадлежности результатов запроса в предикате IN языка запросов
     */
    fun visitInSelectExpression(node: InSelectExpression, param: TParam): TResult

    /**
     * Посетитель выражения проверки на NULL языка запросов
     */
    fun visitIsNullExpression(node: IsNullExpression, param: TParam): TResult

    /**
     * Посетитель оператора выражения в предикате LIKE языка запросов
     */
    fun visitLikeExpression(node: LikeExpression, param: TParam): TResult

    /**
     * Посетитель выражения проверки на вхождение в диапазон языка запросов
     */
    fun visitBetweenExpression(node: BetweenExpression, param: TParam): TResult

    /**
     * Посетитель выражения REFS
     */
    fun visitRefsExpression(node: RefsExpression, param: TParam): TResult

    /**
     * Посетитель выражения-части для вспомогательных данных запроса
     */
    fun visitSelectExpressionFragment(node: SelectExpressionFragment, param: TParam): TResult

    /**
     * Посетитель кортежа выражений
     */
    fun visitTupleExpression(node: TupleExpression, param: TParam): TResult

    /**
     * Посетитель выражения приведения типа
     */
    fun visitCastExpression(node: CastExpression, param: TParam): TResult

    /**
     * Посетитель запроса
     */
    fun visitSelectStatement(node: SelectStatement, param: TParam): TResult

    /**
     * Посетитель части с операцией объединения и вложенным запросом после операции
     */
    fun visitUnionPart(node: UnionPart, param: TParam): TResult

    /**
     * Посетитель выборки всех полей
     */
    fun visitAsteriskSelectListItem(node: AsteriskSelectListItem, param: TParam): TResult

    /**
     * Посетитель выборки произвольного выражения
     */
    fun visitExpressionSelectListItem(node: ExpressionSelectListItem, param: TParam): TResult

    /**
     * Посетитель источника данных запроса — вложенного запроса
     */
    fun visitSubQueryFromListItem(node: SubQueryFromListItem, param: TParam): TResult

    /**
     * Посетитель источника данных — таблицы, справочника и т.п.
     */
    fun visitNamedFromListItem(node: NamedFromListItem, param: TParam): TResult

    /**
     * Посетитель источников, связанных операцией соединения
     */
    fun visitJoinFromListItem(node: JoinFromListItem, param: TParam): TResult

    /**
     * Посетитель установки значения поля в значение по-умолчанию
     */
    fun visitSetDefaultFieldValue(node: SetDefaultFieldValue, param: TParam): TResult

    /**
     * Посетитель установки значения поля в значение, полученное вычислением выражения
     */
    fun visitSetExpressionsFieldValue(node: SetExpressionsFieldValue, param: TParam): TResult

    /**
     * Посетитель оператора обновления
     */
    fun visitUpdateStatement(node: UpdateStatement, param: TParam): TResult

    /**
     * Посетитель оператора удаления
     */
    fun visitDeleteStatement(node: DeleteStatement, param: TParam): TResult

    /**
     * Посетитель оператора DROP
     */
    fun visitDropStatement(node: DropStatement, param: TParam): TResult

    /**
     * Посетитель пакета операторов
     */
    fun visitBatch(node: Batch, param: TParam): TResult

    /**
     * Посетитель выражений, ссылающихся на псевдонимы столбцов
     */
    fun visitColumnAliasExpression(node: ColumnAliasExpression, param: TParam): TResult

    /**
     * Посетитель числовых ссылок на колонки результата
     */
    fun visitColumnNumberExpression(node: ColumnNumberExpression, param: TParam): TResult

    /**
     * Посетитель выражений с именованными значениями.
     */
    fun visitNamedValueExpression(node: NamedValueExpression, param: TParam): TResult

    /**
     * Посетитель оператора конкатенации выражений
     */
    fun visitConcatenationExpression(node: ConcatenationExpression, param: TParam): TResult

    /**
     * Посетитель выражений с указанием направления сортировки или группировки
     */
    fun visitExpressionWithDirection(node: ExpressionWithDirection, param: TParam): TResult

    /**
     * Посетитель идентификатора.
     */
    fun visitNameExpression(node: NameExpression, param: TParam): TResult

    /**
     * Посетитель выражения создания структуры
     */
    fun visitStructureExpression(node: StructureExpression, param: TParam): TResult

    /**
     * Посетитель выражения извлечения поля структуры
     */
    fun visitStructureFieldExpression(node: StructureFieldExpression, param: TParam): TResult

    /**
     * Посетитель выражения проверки на различие значений, коректной обработки NULL
     */
    fun visitIsDistinctFromExpression(node: IsDistinctFromExpression, param: TParam): TResult

    /**
     * Посетитель листа дерева описания столбцов
     */
    fun visitFieldTypeDescription(node: FieldTypeDescription, param: TParam): TResult

    /**
     * Посетитель описателя поля в виде имени и типа
     */
    fun visitRegularFieldDescription(node: RegularFieldDescription, param: TParam): TResult

    /**
     * Посетитель оператора на создание временной таблицы
     */
    fun visitCreateTempTableStatement(node: CreateTempTableStatement, param: TParam): TResult

    /**
     * Посетитель оператора на удаление всех данных временной таблицы
     */
    fun visitTruncateStatement(node: TruncateStatement, param: TParam): TResult

    /**
     * Посетитель оператора на создание индекса по временной таблице
     */
    fun visitCreateIndexStatement(node: CreateIndexStatement, param: TParam): TResult

    /**
     * Посетитель описателя поля в виде выражения
     */
    fun visitExpressionFieldDescription(node: ExpressionFieldDescription, param: TParam): TResult

    /**
     * Посетитель описателя поля в виде типа
     */
    fun visitIdentityFieldDescription(node: IdentityFieldDescription, param: TParam): TResult

    /**
     * Посетитель доступа к полю динамичесой таблицы
     */
    fun visitDbFieldExpression(node: DbFieldExpression, param: TParam): TResult

    /**
     * Посетитель оператора сравнения по равенству одной строки с различными масками
     */
    fun visitMatchesExpression(node: MatchesExpression, param: TParam): TResult

    /**
     * Посетитель побитно-логического выражения побитного И
     */
    fun visitBitwiseAndExpression(node: BitwiseAndExpression, param: TParam): TResult

    /**
     * Посетитель выражения спец. конкатенации, с параметрами, указывающими на байтовую кодировку результата
     */
    fun visitDbPackExpression(node: DbPackExpression, param: TParam): TResult

    /**
     * Посетитель выражения извлечения данных, упакованных выражением pack
     */
    fun visitDbExtractExpression(node: DbExtractExpression, param: TParam): TResult

    /**
     * Посетитель выражения, зависящие от другой ветки и передаваемые наружу
     */
    fun visitExternalExpression(node: ExternalExpression, param: TParam): TResult

    /**
     * Посетитель доступа к значению под-выражения
     */
    fun visitExternalSubExpressionValue(node: ExternalSubExpressionValue, param: TParam): TResult

    /**
     * Посетитель доступа к нарезке байтового представления под-выражения
     */
    fun visitExternalSubExpressionSlice(node: ExternalSubExpressionSlice, param: TParam): TResult

    /**
     * Посетитель выражения для объединения нескольких выражений в один
     */
    fun visitComposeExpression(node: ComposeExpression, param: TParam): TResult

    /**
     * Посетитель описателя выражения для pack_expression
     */
    fun visitPackComponentDescription(node: PackComponentDescription, param: TParam): TResult

    /**
     * Специфичное выражение для PostgreSQL. Конкатенация в JSONB
     */
    fun visitDbJsonbBuildObjectExpression(node: DbJsonbBuildObjectExpression, param: TParam): TResult

    /**
     * Специфичное выражение для PostgreSQL. Доступ к полю JSONB-объекта
     */
    fun visitDbGetJsonbObjectElementExpression(node: DbGetJsonbObjectElementExpression, param: TParam): TResult

    /**
     * Специфичное выражение для MSSQL. Преобразование значении к типу
     */
    fun visitDbConvertExpression(node: DbConvertExpression, param: TParam): TResult

    /**
     * Специфичное выражение для MSSQL. Имплементация вызова REPLICATE
     */
    fun visitDbReplicateExpression(node: DbReplicateExpression, param: TParam): TResult

    /**
     * Специфичное выражение для MSSQL. Имплементация вызова NCHAR
     */
    fun visitDbNCharExpression(node: DbNCharExpression, param: TParam): TResult

    /**
     * Вызов произвольной функции БД.
     */
    fun visitDbArbitraryFunction(node: DbArbitraryFunctionExpression, param: TParam): TResult

    /**
     * Посетитель параметра виртуальной таблицы.
     */
    fun visitVirtualTableParameter(node: VirtualTableParameter, param: TParam): TResult

    /**
     * Посетитель выражения с ограничением типов.
     */
    fun visitRestrictedTypesExpression(node: RestrictedTypesExpression, param: TParam): TResult

    /**
     * Посетитель выражения RemoveTypesExpression.
     */
    fun visitRemoveTypesExpression(node: RemoveTypesExpression, param: TParam): TResult

    /**
     * Посетитель вызова функции DMF.
     */
    fun visitDbArbitraryDmfFunctionExpression(node: DbArbitraryDmfFunctionExpression, param: TParam): TResult

    /**
     * Узел для хранения фиксированных данных.
     */
    fun <TData> visitDataNode(node: DataNode<TData>, param: TParam): TResult

    /**
     * Посетитель литерального параметра запроса
     */
    fun visitLiteralParameterExpression(node: LiteralParameterExpression, param: TParam): TResult

    /**
     * Посетитель синтетического выражения-проверки.
     */
    fun visitDbAssertExpression(node: DbAssertExpression, param: TParam): TResult

    /**
     * Посетитель синтетического защищённого значения.
     */
    fun visitDbGuardedValueExpression(node: DbGuardedValueExpression, param: TParam): TResult

}
