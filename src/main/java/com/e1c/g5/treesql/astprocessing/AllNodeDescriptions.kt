/*
 * Collects the description objects of the syntax tree node kinds into one set typed as
 * IQueryNodeDescription, which code elsewhere in the program can use as a registry of known node
 * kinds.
 */
package com.e1c.g5.treesql.astprocessing

import com.e1c.g5.treesql.ast.Batch
import com.e1c.g5.treesql.ast.DataNode
import com.e1c.g5.treesql.ast.IQueryNodeDescription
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
 * Each entry is the Description object of a node class; nested node kinds such as
 * CaseExpression.Alternative are listed through their own nested Description. Kotlin's setOf keeps
 * the insertion order when iterating and silently merges duplicates, so the order of this listing
 * is the order in which the set is walked, and listing a description twice adds nothing. A node
 * kind whose Description is left out here simply won't be among the members of this set.
 */
val ALL_NODE_DESCRIPTIONS: Set<IQueryNodeDescription> = setOf(
        CaseExpression.Alternative.Description,
        ArithmeticExpression.Description,
        AsteriskSelectListItem.Description,
        AttributeExpression.Description,
        Batch.Description,
        BetweenExpression.Description,
        BitwiseAndExpression.Description,
        CaseExpression.Description,
        CastExpression.Description,
        ColumnAliasExpression.Description,
        ColumnNumberExpression.Description,
        CompareExpression.Description,
        DbArbitraryDmfFunctionExpression.Description,
        ComposeExpression.Description,
        ConcatenationExpression.Description,
        ConstantExpression.Description,
        CountAllExpression.Description,
        CreateIndexStatement.Description,
        CreateTempTableStatement.Description,
        DbArbitraryFunctionExpression.Description,
        DbConvertExpression.Description,
        DbExtractExpression.Description,
        DbFieldExpression.Description,
        DbGetJsonbObjectElementExpression.Description,
        DbJsonbBuildObjectExpression.Description,
        DbNCharExpression.Description,
        DbPackExpression.Description,
        DbReplicateExpression.Description,
        DefaultInsertValue.Description,
        DeleteStatement.Description,
        DropStatement.Description,
        ExistsExpression.Description,
        ExpressionFieldDescription.Description,
        ExpressionInsertValue.Description,
        ExpressionSelectListItem.Description,
        ExpressionWithDirection.Description,
        ExternalExpression.Description,
        ExternalSubExpressionSlice.Description,
        ExternalSubExpressionValue.Description,
        FieldExpression.Description,
        FieldTypeDescription.Description,
        FunctionExpression.Description,
        IdentityFieldDescription.Description,
        InListExpression.Description,
        InSelectExpression.Description,
        InsertSelectStatement.Description,
        InsertValuesStatement.Description,
        IsDistinctFromExpression.Description,
        IsNullExpression.Description,
        JoinFromListItem.Description,
        LikeExpression.Description,
        LogicalMultiExpression.Description,
        LogicalNotExpression.Description,
        MatchesExpression.Description,
        NameExpression.Description,
        NamedFromListItem.Description,
        NamedValueExpression.Description,
        PackComponentDescription.Description,
        ParameterExpression.Description,
        RefsExpression.Description,
        RemoveTypesExpression.Description,
        RegularFieldDescription.Description,
        VirtualTableParameter.Description,
        SelectExpressionFragment.Description,
        SelectStatement.Description,
        SetDefaultFieldValue.Description,
        SetExpressionsFieldValue.Description,
        StructureExpression.Description,
        StructureFieldExpression.Description,
        SubQueryFromListItem.Description,
        TruncateStatement.Description,
        TupleExpression.Description,
        UnaryAggregateExpression.Description,
        UnarySignExpression.Description,
        RestrictedTypesExpression.Description,
        UnionPart.Description,
        UpdateStatement.Description,
        DataNode.Description,
        LiteralParameterExpression.Description,
        DbAssertExpression.Description,
        DbGuardedValueExpression.Description
)
