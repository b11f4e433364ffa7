/*
 * Provides a base visitor over the query AST in which each visit method declared here answers with
 * one value from the abstract defaultResult and ignores the node it receives. A subclass
 * implements defaultResult and overrides only the node kinds it cares about, and every other kind
 * falls back to that value. The param argument goes unchanged from each visit into defaultResult,
 * so per-call state has to travel in TParam or live in the subclass. Kotlin leaves override
 * members open unless they are marked final, so a subclass may replace any of these methods. The
 * class keeps no state of its own, and calls may come in any order.
 */
package com.e1c.g5.treesql.astprocessing

import com.e1c.g5.treesql.ast.Batch
import com.e1c.g5.treesql.ast.DataNode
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

// Every visit returns defaultResult without descending into child nodes

abstract class QueryNodeVisitorShallowBase<TResult, TParam>: IQueryNodeVisitor<TResult, TParam> {
    /**
     * This is the one hook a subclass must implement. Each visit override below passes the
     * caller's param straight to it and returns its value unchanged, so this is what any node kind
     * the subclass did not override yields. It receives no node, so it cannot vary its answer by
     * node type, and a subclass that needs that must override the matching visit method. If it
     * throws, every visit the subclass did not override throws as well.
     */
    abstract fun defaultResult(param: TParam): TResult
    /**
     * The return type of each override is inferred from defaultResult as TResult. The node
     * argument is never read anywhere in this class.
     */
    override fun visitColumnAliasExpression(node: ColumnAliasExpression, param: TParam) = defaultResult(param)
    override fun visitColumnNumberExpression(node: ColumnNumberExpression, param: TParam) = defaultResult(param)
    override fun visitCastExpression(node: CastExpression, param: TParam) = defaultResult(param)
    /**
     * A Batch yields the default as a whole. A subclass that wants results from anything a Batch
     * holds must override this method and make those visit calls itself.
     */
    override fun visitBatch(node: Batch, param: TParam) = defaultResult(param)
    override fun visitCountAllExpression(node: CountAllExpression, param: TParam) = defaultResult(param)
    override fun visitExistsExpression(node: ExistsExpression, param: TParam) = defaultResult(param)
    /**
     * CaseExpression.Alternative has its own entry, separate from visitCaseExpression, and neither
     * calls the other here. Overriding only one of them leaves the other returning the default.
     */
    override fun visitAlternative(node: CaseExpression.Alternative, param: TParam) = defaultResult(param)

    // Data-related
    override fun <TData> visitDataNode(node: DataNode<TData>, param: TParam) = defaultResult(param)

    /**
     * DefaultInsertValue and ExpressionInsertValue produce a non-default result only if something
     * calls their visit methods directly. An override of an insert statement visit gets no help
     * reaching them from this class.
     */
    override fun visitDefaultInsertValue(node: DefaultInsertValue, param: TParam) = defaultResult(param)
    override fun visitExpressionInsertValue(node: ExpressionInsertValue, param: TParam) = defaultResult(param)
    override fun visitInsertValuesStatement(node: InsertValuesStatement, param: TParam) = defaultResult(param)
    override fun visitInsertSelectStatement(node: InsertSelectStatement, param: TParam) = defaultResult(param)

    // Logical expressions
    override fun visitLogicalMultiExpression(node: LogicalMultiExpression, param: TParam) = defaultResult(param)
    /**
     * LogicalMultiExpression and LogicalNotExpression are handled independently, so overriding one
     * does not change what the other returns.
     */
    override fun visitLogicalNotExpression(node: LogicalNotExpression, param: TParam) = defaultResult(param)

    // Value expressions
    override fun visitConstantExpression(node: ConstantExpression, param: TParam) = defaultResult(param)
    /**
     * ParameterExpression and LiteralParameterExpression are separate entries. A subclass that
     * gathers parameters must override both of them to see both kinds.
     */
    override fun visitParameterExpression(node: ParameterExpression, param: TParam) = defaultResult(param)
    override fun visitLiteralParameterExpression(node: LiteralParameterExpression, param: TParam) = defaultResult(param)
    override fun visitFieldExpression(node: FieldExpression, param: TParam) = defaultResult(param)
    override fun visitNamedValueExpression(node: NamedValueExpression, param: TParam) = defaultResult(param)
    override fun visitNameExpression(node: NameExpression, param: TParam) = defaultResult(param)
    /**
     * StructureExpression and StructureFieldExpression fall back separately, so handling one gives
     * nothing for the other.
     */
    override fun visitStructureExpression(node: StructureExpression, param: TParam) = defaultResult(param)
    override fun visitStructureFieldExpression(node: StructureFieldExpression, param: TParam) = defaultResult(param)

    // Expressions
    override fun visitAttributeExpression(node: AttributeExpression, param: TParam) = defaultResult(param)
    override fun visitFunctionExpression(node: FunctionExpression, param: TParam) = defaultResult(param)
    /**
     * Overriding this method alone covers only the CaseExpression node itself; its nested
     * Alternative type is reached through visitAlternative.
     */
    override fun visitCaseExpression(node: CaseExpression, param: TParam) = defaultResult(param)
    override fun visitUnaryAggregateExpression(node: UnaryAggregateExpression, param: TParam) = defaultResult(param)
    override fun visitCompareExpression(node: CompareExpression, param: TParam) = defaultResult(param)
    override fun visitArithmeticExpression(node: ArithmeticExpression, param: TParam) = defaultResult(param)
    override fun visitConcatenationExpression(node: ConcatenationExpression, param: TParam) = defaultResult(param)
    override fun visitUnarySignExpression(node: UnarySignExpression, param: TParam) = defaultResult(param)
    override fun visitIsNullExpression(node: IsNullExpression, param: TParam) = defaultResult(param)
    override fun visitInListExpression(node: InListExpression, param: TParam) = defaultResult(param)
    /**
     * InSelectExpression, like every kind here, returns the default. A subclass that inspects it
     * chooses on its own which related visit methods to call.
     */
    override fun visitInSelectExpression(node: InSelectExpression, param: TParam) = defaultResult(param)
    override fun visitLikeExpression(node: LikeExpression, param: TParam) = defaultResult(param)
    override fun visitMatchesExpression(node: MatchesExpression, param: TParam) = defaultResult(param)
    override fun visitBetweenExpression(node: BetweenExpression, param: TParam) = defaultResult(param)
    override fun visitRefsExpression(node: RefsExpression, param: TParam) = defaultResult(param)
    override fun visitIsDistinctFromExpression(node: IsDistinctFromExpression, param: TParam) = defaultResult(param)
    override fun visitExternalExpression(node: ExternalExpression, param: TParam) = defaultResult(param)
    override fun visitTupleExpression(node: TupleExpression, param: TParam) = defaultResult(param)
    override fun visitRestrictedTypesExpression(node: RestrictedTypesExpression, param: TParam) = defaultResult(param)
    override fun visitRemoveTypesExpression(node: RemoveTypesExpression, param: TParam) = defaultResult(param)
    override fun visitDbArbitraryFunction(node: DbArbitraryFunctionExpression, param: TParam) = defaultResult(param)
    /**
     * DbArbitraryFunctionExpression is visited through visitDbArbitraryFunction, whose name lacks
     * the Expression suffix that the next method keeps. A subclass must use that exact name to
     * override it.
     */
    override fun visitDbArbitraryDmfFunctionExpression(node: DbArbitraryDmfFunctionExpression, param: TParam) = defaultResult(param)

    // Related expressions
    override fun visitSelectExpressionFragment(node: SelectExpressionFragment, param: TParam) = defaultResult(param)

    // Select statements
    override fun visitSelectStatement(node: SelectStatement, param: TParam) = defaultResult(param)
    /**
     * SelectStatement and UnionPart are distinct entries. A subclass that handles selects has to
     * override both if it wants a non-default result from each.
     */
    override fun visitUnionPart(node: UnionPart, param: TParam) = defaultResult(param)
    override fun visitAsteriskSelectListItem(node: AsteriskSelectListItem, param: TParam) = defaultResult(param)
    override fun visitExpressionSelectListItem(node: ExpressionSelectListItem, param: TParam) = defaultResult(param)
    override fun visitSubQueryFromListItem(node: SubQueryFromListItem, param: TParam) = defaultResult(param)
    override fun visitNamedFromListItem(node: NamedFromListItem, param: TParam) = defaultResult(param)
    /**
     * Each from-list item kind (subquery, named, join) has its own method. Overriding one leaves
     * the other two at the default.
     */
    override fun visitJoinFromListItem(node: JoinFromListItem, param: TParam) = defaultResult(param)
    override fun visitExpressionWithDirection(node: ExpressionWithDirection, param: TParam) = defaultResult(param)

    // Assigners
    override fun visitSetDefaultFieldValue(node: SetDefaultFieldValue, param: TParam) = defaultResult(param)
    /**
     * SetDefaultFieldValue and SetExpressionsFieldValue both fall back to the default. An override
     * of visitUpdateStatement therefore decides on its own whether to call them.
     */
    override fun visitSetExpressionsFieldValue(node: SetExpressionsFieldValue, param: TParam) = defaultResult(param)

    // Other
    override fun visitUpdateStatement(node: UpdateStatement, param: TParam) = defaultResult(param)
    override fun visitDeleteStatement(node: DeleteStatement, param: TParam) = defaultResult(param)
    override fun visitDropStatement(node: DropStatement, param: TParam) = defaultResult(param)

    /**
     * FieldTypeDescription has an entry separate from the three field description kinds that
     * follow, so each of the four needs its own override.
     */
    override fun visitFieldTypeDescription(node: FieldTypeDescription, param: TParam) = defaultResult(param)
    override fun visitRegularFieldDescription(node: RegularFieldDescription, param: TParam) = defaultResult(param)
    override fun visitExpressionFieldDescription(node: ExpressionFieldDescription, param: TParam) = defaultResult(param)
    override fun visitIdentityFieldDescription(node: IdentityFieldDescription, param: TParam) = defaultResult(param)
    /**
     * CreateTempTableStatement returns the default whatever field descriptions it may carry,
     * because none of the description visits above are called from here.
     */
    override fun visitCreateTempTableStatement(node: CreateTempTableStatement, param: TParam) = defaultResult(param)
    override fun visitTruncateStatement(node: TruncateStatement, param: TParam) = defaultResult(param)
    override fun visitCreateIndexStatement(node: CreateIndexStatement, param: TParam) = defaultResult(param)
    /**
     * VirtualTableParameter falls back on its own. A subclass that needs it overrides it apart
     * from any from-list visit.
     */
    override fun visitVirtualTableParameter(node: VirtualTableParameter, param: TParam) = defaultResult(param)


    // DBMS expressions
    override fun visitDbFieldExpression(node: DbFieldExpression, param: TParam) = defaultResult(param)
    override fun visitBitwiseAndExpression(node: BitwiseAndExpression, param: TParam) = defaultResult(param)
    override fun visitDbPackExpression(node: DbPackExpression, param: TParam) = defaultResult(param)
    /**
     * This override is split across two lines but behaves exactly like the single-line ones.
     */
    override fun visitPackComponentDescription(node: PackComponentDescription, param: TParam) =
        defaultResult(param)
    override fun visitDbExtractExpression(node: DbExtractExpression, param: TParam) = defaultResult(param)
    override fun visitDbConvertExpression(node: DbConvertExpression, param: TParam) = defaultResult(param)
    override fun visitDbReplicateExpression(node: DbReplicateExpression, param: TParam) = defaultResult(param)
    /**
     * DbNCharExpression is imported from the mssql package, and the two methods below come from
     * pg. All three share the same fallback, so any dialect-specific handling exists only in
     * subclasses that override them.
     */
    override fun visitDbNCharExpression(node: DbNCharExpression, param: TParam) = defaultResult(param)

    // PostgreSQL specific
    override fun visitDbJsonbBuildObjectExpression(node: DbJsonbBuildObjectExpression, param: TParam) = defaultResult(param)
    /**
     * DbGetJsonbObjectElementExpression returns the default just as DbJsonbBuildObjectExpression
     * does, and the two are overridden separately.
     */
    override fun visitDbGetJsonbObjectElementExpression(node: DbGetJsonbObjectElementExpression, param: TParam) = defaultResult(param)

    // Synthetic expressions
    override fun visitComposeExpression(node: ComposeExpression, param: TParam) = defaultResult(param)
    /**
     * ExternalSubExpressionValue and ExternalSubExpressionSlice fall back independently of
     * visitExternalExpression above, so overriding that method does not change what these two
     * return.
     */
    override fun visitExternalSubExpressionValue(node: ExternalSubExpressionValue, param: TParam) = defaultResult(param)
    override fun visitExternalSubExpressionSlice(node: ExternalSubExpressionSlice, param: TParam) = defaultResult(param)
    override fun visitDbAssertExpression(node: DbAssertExpression, param: TParam) = defaultResult(param)
    /**
     * If IQueryNodeVisitor gains a visit method that has no override here, this abstract class
     * still compiles, but every concrete subclass must then implement that method itself.
     */
    override fun visitDbGuardedValueExpression(node: DbGuardedValueExpression, param: TParam) = defaultResult(param)
}
