/*
 * Builds sealed treesql statement trees (SELECT, UNION, INSERT, UPDATE, DELETE) from small carrier
 * objects through a fluent, static-style API. Helper functions such as from, where, groupBy,
 * columns, values and set wrap names or expressions in carriers. The statement builders then
 * unpack those carriers, pass expression and source nodes through deepCopy(withSecondaryData =
 * false), and end with sealDeep on the new statement. String overloads convert to ShortName or
 * LongName and forward to the typed overload. The object holds no state, so calls can come in any
 * order; only the final builder call puts the parts together.
 */
package com.e1c.g5.treesql.dsl

import com.e1c.g5.datalayer.misc.LongName
import com.e1c.g5.datalayer.misc.ShortName
import com.e1c.g5.datalayer.misc.splitNameString
import com.e1c.g5.datalayer.types.asShort
import com.e1c.g5.treesql.ast.sealDeep
import com.e1c.g5.treesql.ast.expressions.IExpression
import com.e1c.g5.treesql.ast.expressions.value.FieldExpression
import com.e1c.g5.treesql.ast.expressions.value.NameExpression
import com.e1c.g5.treesql.ast.misc.deepCopy
import com.e1c.g5.treesql.ast.statements.DeleteStatement
import com.e1c.g5.treesql.ast.statements.IFromListItem
import com.e1c.g5.treesql.ast.statements.InsertSelectStatement
import com.e1c.g5.treesql.ast.statements.InsertValuesStatement
import com.e1c.g5.treesql.ast.statements.NamedFromListItem
import com.e1c.g5.treesql.ast.statements.QueryExternalName
import com.e1c.g5.treesql.ast.statements.RestrictionMode
import com.e1c.g5.treesql.ast.statements.SelectStatement
import com.e1c.g5.treesql.ast.statements.SetExpressionsFieldValue
import com.e1c.g5.treesql.ast.statements.UnionPart
import com.e1c.g5.treesql.ast.statements.UnionType
import com.e1c.g5.treesql.ast.statements.UpdateStatement
import com.e1c.g5.treesql.dsl.Expressions.constant
import com.e1c.g5.treesql.dsl.Expressions.namedParameter
import com.e1c.g5rt.types.utils.QNames
import com.e1c.g5rt.utils.common.LangAlias
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

object QueryConstruct {

    @JvmStatic
    fun from(protoRowsSource: ProtoRowsSource): FromRowsSource = FromRowsSource(protoRowsSource.rowsSource)

    @JvmStatic
    fun from(rowsSource: IFromListItem): FromRowsSource = FromRowsSource(rowsSource)

    /**
     * The string is passed whole to LongName.unqualified; unlike name, it is never run through
     * splitNameString.
     */
    @JvmStatic
    fun from(viewName: String): FromRowsSource {
        return from(
            LongName.unqualified(viewName)
        )
    }

    /**
     * The view becomes a NamedFromListItem that is sealed before FromRowsSource wraps it.
     * delete(FromRowsSource, WhereCondition) later depends on this concrete type.
     */
    @JvmStatic
    fun from(viewName: LongName): FromRowsSource {
        val namedSource = NamedFromListItem(viewName, null, false).sealDeep()
        return FromRowsSource(namedSource)
    }

    /**
     * For example, top(5L) turns 5 into BigDecimal 5, wraps it with constant and returns
     * TopExpression(constant). selectQuery later deep-copies that expression into the UnionPart.
     */
    @JvmStatic
    fun top(topCount: Long): TopExpression {
        return top(constant(topCount.toBigDecimal()))
    }

    @JvmStatic
    fun top(topCount: IExpression): TopExpression {
        return TopExpression(topCount)
    }

    /**
     * Each (prefix, name) pair from splitNameString becomes one ShortName.fromParts element of the
     * NameExpression. Unlike the field overloads, the result is not passed through sealDeep.
     */
    @JvmStatic
    fun name(fieldName: String): NameExpression {
        return NameExpression(
            splitNameString(fieldName).map { (prefix, name) ->  ShortName.fromParts(prefix, name) }
        )
    }

    @JvmStatic
    fun field(fieldName: String): FieldExpression = field(ShortName.unqualified(fieldName))

    /**
     * The String and QNames overloads both end here or in the same constructor shape, with null as
     * the first argument and the result sealed.
     */
    @JvmStatic
    fun field(fieldName: ShortName): FieldExpression {
        return FieldExpression(null, fieldName).sealDeep()
    }

    /**
     * The QNames value is reduced to a ShortName through asShort with the English alias before it
     * is wrapped.
     */
    @JvmStatic
    fun field(fieldName: QNames): FieldExpression {
        return  FieldExpression(null, fieldName.asShort(LangAlias.English)).sealDeep()
    }

    @JvmStatic
    fun fields(vararg fields: String): List<FieldExpression> {
        return fieldNames(fields.toList())
    }

    /**
     * The result is a fresh MutableList typed as List, so Java callers get an ordinary mutable
     * list that is separate from the input.
     */
    @JvmStatic
    fun fieldNames(fields: List<String>): List<FieldExpression> = fields.map { field(it) }.toMutableList()

    @JvmStatic
    fun fields(vararg fields: QNames): List<FieldExpression> {
        return fieldQNames(fields.toList())
    }

    /**
     * The list forms need separate names: List<String>, List<QNames> and List<ShortName>
     * parameters erase to the same JVM signature and would clash if all were called fields.
     */
    @JvmStatic
    fun fieldQNames(fields: List<QNames>): List<FieldExpression> = fields.asSequence().map { field(it) }.toMutableList()

    @JvmStatic
    fun fields(vararg fields: ShortName): List<FieldExpression> {
        return fields(fields.toList())
    }

    @JvmStatic
    fun fields(fields: List<ShortName>): List<FieldExpression> = fields.asSequence().map { field(it) }.toMutableList()

    /**
     * The proto's rowsSource is wrapped for the alias-form delete, which deep-copies it into the
     * using list.
     */
    @JvmStatic
    fun using(protoRowsSource: ProtoRowsSource): UsingRowsSources {
        return UsingRowsSources(protoRowsSource.rowsSource)
    }

    @JvmStatic
    fun where(expression: IExpression): WhereCondition {
        return WhereCondition(expression)
    }

    @JvmStatic
    fun groupBy(vararg expressions: IExpression): GroupList {
        return GroupList(expressions.toList())
    }

    @JvmStatic
    fun having(expression: IExpression): GroupCondition {
        return GroupCondition(expression)
    }

    /**
     * The part is built through selectQuery and tagged DISTINCT. No top parameter is forwarded, so
     * parts built by this overload carry no TOP.
     */
    @JvmOverloads
    @JvmStatic
    fun union(
        selectList: SelectList,
        rowsSources: FromRowsSource? = null,
        whereCondition: WhereCondition? = null,
        groupList: GroupList? = null,
        groupCondition: GroupCondition? = null

    ): UnionPartWithUnionType {
        return union(
            selectQuery(selectList, rowsSources, whereCondition, groupList, groupCondition)
        )
    }

    /**
     * The given statement is wrapped as is. unionQuery later takes its unionPart and deep-copies
     * it.
     */
    @JvmStatic
    fun union(selectQuery: SelectStatement): UnionPartWithUnionType {
        return UnionPartWithUnionType(selectQuery, UnionType.DISTINCT)
    }

    @JvmOverloads
    @JvmStatic
    fun unionAll(
        selectList: SelectList,
        rowsSources: FromRowsSource? = null,
        whereCondition: WhereCondition? = null,
        groupList: GroupList? = null,
        groupCondition: GroupCondition? = null

    ): UnionPartWithUnionType {
        return unionAll(
            selectQuery(selectList, rowsSources, whereCondition, groupList, groupCondition)
        )
    }

    /**
     * Same as union, except the part is tagged UnionType.ALL.
     */
    @JvmStatic
    fun unionAll(selectQuery: SelectStatement): UnionPartWithUnionType {
        return UnionPartWithUnionType(selectQuery, UnionType.ALL)
    }

    @JvmStatic
    fun into(view: String): InsertTarget {
        return into(
            LongName.unqualified(view)
        )
    }

    /**
     * insert later reads only target.rowSource.name from this carrier.
     */
    @JvmStatic
    fun into(view: LongName): InsertTarget {
        return InsertTarget(view)
    }

    @JvmStatic
    fun columns(vararg fields: ShortName): InsertColumnList {
        return columns(fields.toList())
    }

    /**
     * columnNames exists under its own name for the same erasure reason as fieldNames:
     * List<String> would clash with columns(List<ShortName>).
     */
    @JvmStatic
    fun columns(vararg fields: String): InsertColumnList {
        return columnNames(fields.toList())
    }

    @JvmStatic
    fun columns(fields: List<ShortName>): InsertColumnList {
        return InsertColumnList(fields)
    }

    /**
     * Each string becomes ShortName.unqualified as is; dotted strings are not split here.
     */
    @JvmStatic
    fun columnNames(fields: List<String>): InsertColumnList {
        return InsertColumnList(
            fields.map { ShortName.unqualified(it) }
        )
    }

    @JvmStatic
    fun target(viewName: String): UpdateTarget {
        return target(LongName.unqualified(viewName))
    }

    /**
     * The String and LongName forms seal a NamedFromListItem. The ProtoRowsSource form hands the
     * proto to a different UpdateTarget constructor.
     */
    @JvmStatic
    fun target(viewName: LongName): UpdateTarget {
        val namedSource = NamedFromListItem(viewName, null, false).sealDeep()
        return UpdateTarget(namedSource)
    }

    @JvmStatic
    fun target(protoRowsSource: ProtoRowsSource): UpdateTarget {
        return UpdateTarget(protoRowsSource)
    }

    /**
     * The vararg form copies into a list and lands here. Each entry is expected to come from
     * fieldValue, which has already sealed it.
     */
    @JvmStatic
    fun set(updateFieldValues: List<SetExpressionsFieldValue>): UpdateFieldValueExpressions {
        return UpdateFieldValueExpressions(updateFieldValues)
    }

    @JvmStatic
    fun set(vararg updateFieldValues: SetExpressionsFieldValue): UpdateFieldValueExpressions {
        return set(updateFieldValues.toList())
    }

    @JvmStatic
    fun fieldValue(field: String, value: IExpression): SetExpressionsFieldValue {
        return fieldValue(ShortName.unqualified(field), value)
    }

    /**
     * Overloads are chosen by static type. An IExpression held in a variable typed Any? goes to
     * the Any? overload and gets wrapped as a constant rather than used directly.
     */
    @JvmStatic
    fun fieldValue(field: ShortName, value: IExpression): SetExpressionsFieldValue {
        return SetExpressionsFieldValue(field, value.deepCopy(withSecondaryData = false)).sealDeep()
    }

    @JvmStatic
    fun fieldValue(field: String, value: Any?): SetExpressionsFieldValue {
        return fieldValue(ShortName.unqualified(field), value)
    }

    /**
     * constant(value) is routed through the IExpression overload, so the constant is deep-copied
     * and sealed there before this sealDeep runs.
     */
    @JvmStatic
    fun fieldValue(field: ShortName, value: Any?): SetExpressionsFieldValue {
        return fieldValue(field, constant(value)).sealDeep()
    }

    @JvmOverloads
    @JvmStatic
    fun selectQuery(
        selectList: SelectList,
        rowsSources: FromRowsSource? = null,
        whereCondition: WhereCondition? = null,
        groupList: GroupList? = null,
        groupCondition: GroupCondition? = null,
        top: TopExpression? = null
    ): SelectStatement {
        // restrictionMode is always ALLOWED. Without rowsSources the FROM list is empty and no temp
        // target is set.
        val selectPart = UnionPart(
            restrictionMode = RestrictionMode.ALLOWED,
            distinct = selectList.isDistinct,
            top = top?.topExpression.deepCopy(withSecondaryData = false),
            selectList = selectList.columns
                .asSequence()
                .map { it.deepCopy(withSecondaryData = false) }
                .toMutableList(),
            externalName = rowsSources?.into?.let { QueryExternalName.Temp(it) },
            fromList = rowsSources?.let {
                // The FROM list has zero or one item, because a FromRowsSource carries a single
                // rowsSource; joins must already be inside that item.
                mutableListOf(
                    it.rowsSource.deepCopy(withSecondaryData = false)
                )
            } ?: mutableListOf(),
            where = whereCondition?.expression.deepCopy(withSecondaryData = false),
            groupBy = groupList?.expressions
                ?.asSequence()
                ?.map { it.deepCopy(withSecondaryData = false) }
                ?.toMutableList() ?: mutableListOf(),
            having = groupCondition?.expression.deepCopy(withSecondaryData = false),
            mutableListOf()
        )

        // unionTypes keeps one entry per union part, so a lone part is paired with UnionType.ALL.
        // unionQuery builds the same layout with the same leading ALL.
        return SelectStatement(
            mutableListOf(selectPart),
            mutableListOf(UnionType.ALL),
            mutableListOf(),
            null,
            null,
            mutableListOf()
        ).sealDeep()
    }

    @JvmStatic
    fun unionQuery(
        firstQuery: SelectStatement,
        vararg additionalUnionParts: UnionPartWithUnionType
    ): SelectStatement {
        // Java varargs arrive as an array; asList exposes it to the List overload.
        return unionQuery(firstQuery, additionalUnionParts.asList())
    }

    @JvmStatic
    fun unionQuery(
        firstQuery: SelectStatement,
        additionalUnionParts: List<UnionPartWithUnionType>
    ): SelectStatement {
        // After this check, single() below also throws if firstQuery has zero union parts or more
        // than one, so an existing union can't be the first argument.
        checkOnlyUnionPart(firstQuery)

        val unionParts: MutableList<UnionPart> = mutableListOf()
        val unionTypes: MutableList<UnionType> = mutableListOf()

        // For example, with firstQuery holding p1 and additional parts union(q2) and unionAll(q3),
        // the result is unionParts [p1, p2, p3] and unionTypes [ALL, DISTINCT, ALL]. The type at
        // index i belongs to part i.
        unionParts += firstQuery.unionParts.single().deepCopy(withSecondaryData = false)
        unionTypes += UnionType.ALL
        unionParts += additionalUnionParts
            .map { it.unionPart.deepCopy(withSecondaryData = false) }
        unionTypes += additionalUnionParts.map { it.unionType }

        return SelectStatement(
            unionParts,
            unionTypes,
            mutableListOf(),
            null,
            null,
            mutableListOf()
        ).sealDeep()
    }

    /**
     * The placeholder contributes only its alias; the rest of the work happens in the ShortName
     * alias overload.
     */
    @JvmStatic
    fun delete(
        from: RowsSourcePlaceHolder,
        usingRowsSources: UsingRowsSources,
        deleteCondition: WhereCondition?
    ): DeleteStatement {
        return delete(from.alias, usingRowsSources, deleteCondition)
    }

    @JvmStatic
    fun delete(
        from: String,
        usingRowsSources: UsingRowsSources,
        deleteCondition: WhereCondition?
    ): DeleteStatement {
        return delete(ShortName.unqualified(from), usingRowsSources, deleteCondition)
    }

    @JvmStatic
    fun delete(
        from: ShortName,
        usingRowsSources: UsingRowsSources,
        deleteCondition: WhereCondition?
    ): DeleteStatement {
        // Alias form: from names a source listed in using, and name stays null. The other delete
        // overloads fill name and leave alias null.
        return DeleteStatement(
            name = null,
            alias = from,
            usingList = mutableListOf(
                usingRowsSources.rowsSource.deepCopy(withSecondaryData = false)
            ),
            where = deleteCondition?.expression.deepCopy(withSecondaryData = false)
        ).sealDeep()
    }

    @JvmStatic
    fun delete(
        rowsSources: FromRowsSource,
        deleteCondition: WhereCondition
    ): DeleteStatement {
        // The cast requires that the FromRowsSource came from a named view such as from(String) or
        // from(LongName). Any other IFromListItem makes it throw ClassCastException. The where
        // expression is never null on this path.
        return delete((rowsSources.rowsSource as NamedFromListItem).name, deleteCondition.expression)
    }

    /**
     * Direct form: the LongName goes in name, the using list is empty and alias is null. A null
     * where stays null rather than being replaced by an expression.
     */
    @JvmStatic
    fun delete(
        from: LongName,
        where: IExpression?
    ): DeleteStatement {
        return DeleteStatement(name = from, alias = null, usingList = mutableListOf(), where = where?.deepCopy(withSecondaryData = false)).sealDeep()
    }

    @JvmStatic
    fun delete(
        from: String,
        where: IExpression?
    ): DeleteStatement {
        return delete(
            LongName.unqualified(from),
            where
        )
    }

    /**
     * The field names are copied into a fresh list as they are, while each value expression is
     * deep-copied. This code does not compare the number of fields with the number of values.
     */
    @JvmStatic
    fun insert(target: InsertTarget, fieldList: InsertColumnList, values: InsertValues): InsertValuesStatement {
        return InsertValuesStatement(
            target.rowSource.name,
            fields = fieldList.fields.toMutableList(),
            values = values.expressions
                .asSequence()
                .map { it.deepCopy(withSecondaryData = false) }
                .toMutableList()
        ).sealDeep()
    }

    /**
     * The whole SELECT, including all of its union parts, is deep-copied under the insert before
     * sealing.
     */
    @JvmStatic
    fun insert(target: InsertTarget, fieldList: InsertColumnList, query: SelectStatement): InsertSelectStatement {
        return InsertSelectStatement(
            target.rowSource.name,
            fields = fieldList.fields.toMutableList(),
            select = query.deepCopy(withSecondaryData = false)
        ).sealDeep()
    }

    @JvmStatic
    fun values(expressions: List<IExpression>): InsertValues {
        // map { it } builds a new list, so later changes to the caller's list don't reach this
        // InsertValues.
        return InsertValues(expressions.map { it })
    }

    /**
     * The choice between this overload and the IExpression vararg depends on static types.
     * values(1, "a") yields two constants, while arguments typed IExpression go through unchanged.
     */
    @JvmStatic
    fun values(vararg values: Any?): InsertValues {
        return values(
            values.map {
                constant(it)
            }
        )
    }

    @JvmStatic
    fun values(vararg expressions: IExpression): InsertValues {
        return values(expressions.toList())
    }

    /**
     * Each element is passed to constant whatever it holds, even an expression, because the list
     * is typed Any?.
     */
    @JvmStatic
    fun constants(objects: List<Any?>): InsertValues {
        return values(
            objects.map {
                constant(it)
            }
        )
    }

    @JvmStatic
    fun constants(vararg objects: Any?): InsertValues {
        return constants(objects.toList())
    }

    /**
     * Each name becomes namedParameter(name), in the collection's iteration order, which then sets
     * the column order for insert.
     */
    @JvmStatic
    fun parameters(names: Collection<String>): InsertValues {
        return values(
            names.map {
                namedParameter(it)
            }
        )
    }

    @JvmStatic
    fun parameters(vararg names: String): InsertValues {
        // The vararg array is copied to a list and handled by the Collection overload.
        return parameters(names.toMutableList())
    }

    /**
     * The placeholder contributes only its alias, which must name one of the FROM sources.
     */
    @JvmStatic
    fun update(
        target: RowsSourcePlaceHolder,
        updateFieldValueExpressions: UpdateFieldValueExpressions,
        fromRowsSources: FromRowsSource,
        whereCondition: WhereCondition?
    ): UpdateStatement {
        return update(target.alias, updateFieldValueExpressions, fromRowsSources, whereCondition)
    }

    @JvmStatic
    fun update(
        target: String,
        updateFieldValueExpressions: UpdateFieldValueExpressions,
        fromRowsSources: FromRowsSource,
        whereCondition: WhereCondition?
    ): UpdateStatement {
        return update(
            ShortName.unqualified(target),
            updateFieldValueExpressions,
            fromRowsSources,
            whereCondition
        )
    }

    /**
     * The FROM list holds exactly the FromRowsSource's one rowsSource. Each field value is
     * deep-copied even though fieldValue already sealed it.
     */
    @JvmStatic
    fun update(
        target: ShortName,
        updateFieldValueExpressions: UpdateFieldValueExpressions,
        fromRowsSources: FromRowsSource,
        whereCondition: WhereCondition?
    ): UpdateStatement {
        // Alias form: target names one of the FROM sources, and name stays null.
        return UpdateStatement(
            name = null,
            alias = target,
            fieldValues = updateFieldValueExpressions.updateFieldValues
                .asSequence()
                .map { it.deepCopy(withSecondaryData = false)  }
                .toMutableList(),
            fromList = mutableListOf(
                fromRowsSources.rowsSource.deepCopy(withSecondaryData = false)
            ),
            where = whereCondition?.expression.deepCopy(withSecondaryData = false)
        ).sealDeep()
    }

    /**
     * Field values and where are copied the same way as in the alias form; only name, alias and
     * fromList differ.
     */
    @JvmStatic
    fun update(
        target: UpdateTarget,
        updateFieldValueExpressions: UpdateFieldValueExpressions,
        whereCondition: WhereCondition?
    ): UpdateStatement {
        // Direct form: the view's LongName goes to name, and there is no FROM list.
        return UpdateStatement(
            name = target.rowsSource.name,
            alias = null,
            fieldValues = updateFieldValueExpressions.updateFieldValues
                .asSequence()
                .map { it.deepCopy(withSecondaryData = false) }
                .toMutableList(),
            fromList = mutableListOf(),
            where = whereCondition?.expression.deepCopy(withSecondaryData = false)
        ).sealDeep()
    }
}
