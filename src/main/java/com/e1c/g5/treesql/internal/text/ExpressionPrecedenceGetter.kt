/*
 * Maps each expression node in the query tree to a `Precedence` level by node kind, and sometimes
 * by the node's operator or flag. It is a stateless singleton visitor that takes no context (its
 * parameter is `Unit`). Every override returns a constant or picks one from a field of the node,
 * and none visits child expressions, so one call classifies only the top node it is given. Node
 * kinds with no override here fall through to `defaultResult` and throw, so any expression kind
 * that can be passed in must be listed below.
 */
package com.e1c.g5.treesql.internal.text

import com.e1c.g5.treesql.ast.expressions.ArithmeticExpression
import com.e1c.g5.treesql.ast.expressions.ArithmeticOperation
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
import com.e1c.g5.treesql.ast.expressions.logical.LogicalMultiExpression
import com.e1c.g5.treesql.ast.expressions.logical.LogicalNotExpression
import com.e1c.g5.treesql.ast.expressions.logical.LogicalOperator
import com.e1c.g5.treesql.ast.expressions.value.ConstantExpression
import com.e1c.g5.treesql.ast.expressions.value.FieldExpression
import com.e1c.g5.treesql.ast.expressions.value.LiteralParameterExpression
import com.e1c.g5.treesql.ast.expressions.value.NameExpression
import com.e1c.g5.treesql.ast.expressions.value.NamedValueExpression
import com.e1c.g5.treesql.ast.expressions.value.ParameterExpression
import com.e1c.g5.treesql.astprocessing.QueryNodeVisitorShallowBase

/**
 * A Kotlin `object` with no fields, so one shared instance can be used from any call site without
 * setup or ordering concerns. The `Precedence` result type comes from the base class's first type
 * argument.
 */
internal object ExpressionPrecedenceGetter: QueryNodeVisitorShallowBase<Precedence, Unit>() {
    /**
     * Reached for every node kind that has no override in this object. It throws an
     * `IllegalStateException` with no message. The `Nothing` return type lets it stand in for a
     * `Precedence` result. Adding a new expression kind that can reach this visitor therefore
     * needs a matching override below.
     */
    override fun defaultResult(param: Unit): Nothing {
        throw IllegalStateException()
    }

    /**
     * AND and OR get separate levels rather than one shared logical level. The `when` lists both
     * enum constants with no `else`, so adding a constant to `LogicalOperator` stops this
     * expression from compiling until it is mapped.
     */
    override fun visitLogicalMultiExpression(node: LogicalMultiExpression, param: Unit): Precedence {
        return when (node.operator) {
            LogicalOperator.AND -> Precedence.AND
            LogicalOperator.OR -> Precedence.OR
        }
    }

    /**
     * Attribute access gets its own `ATTRIBUTE` level, which `StructureFieldExpression` also uses
     * below.
     */
    override fun visitAttributeExpression(node: AttributeExpression, param: Unit): Precedence {
        return Precedence.ATTRIBUTE
    }

    /**
     * The same node class yields two levels, decided only by `isExtensionCall`. A node with the
     * flag set gets `EXTENSION_CALL`; an ordinary call gets `ATOM`, like constants and fields.
     */
    override fun visitFunctionExpression(node: FunctionExpression, param: Unit): Precedence {
        return if (node.isExtensionCall)
            Precedence.EXTENSION_CALL
        else
            Precedence.ATOM
    }

    /**
     * A CASE expression is ranked with unary signs at `UNARY_SIGN`, not with the atoms.
     */
    override fun visitCaseExpression(node: CaseExpression, param: Unit): Precedence {
        return Precedence.UNARY_SIGN
    }

    override fun visitLogicalNotExpression(node: LogicalNotExpression, param: Unit): Precedence {
        return Precedence.NOT
    }

    /**
     * Constants are atoms, unlike the two parameter kinds just below, which both get `UNARY_SIGN`.
     */
    override fun visitConstantExpression(node: ConstantExpression, param: Unit): Precedence {
        return Precedence.ATOM
    }

    /**
     * Ordinary and literal parameters share `UNARY_SIGN`, matching
     * `visitLiteralParameterExpression`.
     */
    override fun visitParameterExpression(node: ParameterExpression, param: Unit): Precedence {
        return Precedence.UNARY_SIGN
    }

    override fun visitLiteralParameterExpression(node: LiteralParameterExpression, param: Unit): Precedence {
        return Precedence.UNARY_SIGN
    }

    override fun visitFieldExpression(node: FieldExpression, param: Unit): Precedence {
        return Precedence.ATOM
    }

    /**
     * Aggregates are atoms, whatever the aggregate's argument is, because the node alone decides
     * the level. This holds both for single-argument aggregates and for count-all.
     */
    override fun visitUnaryAggregateExpression(node: UnaryAggregateExpression, param: Unit): Precedence {
        return Precedence.ATOM
    }

    override fun visitCountAllExpression(node: CountAllExpression, param: Unit): Precedence {
        return Precedence.ATOM
    }

    /**
     * All comparison operators share one level. The node's operator is not read here, unlike the
     * logical and arithmetic cases.
     */
    override fun visitCompareExpression(node: CompareExpression, param: Unit): Precedence {
        return Precedence.COMPARE
    }

    /**
     * The level depends on the operation. For example, a node whose operation is MODULO gets
     * `MULTIPLY`, the same as DIVISION, while SUBTRACTION gets `ADD`. As with the logical case,
     * the `when` has no `else`, so a new `ArithmeticOperation` constant must be added to one of
     * these branches before this compiles.
     */
    override fun visitArithmeticExpression(node: ArithmeticExpression, param: Unit): Precedence {
        return when (node.operation) {
            ArithmeticOperation.ADDITION, ArithmeticOperation.SUBTRACTION -> Precedence.ADD
            ArithmeticOperation.MULTIPLICATION, ArithmeticOperation.MODULO, ArithmeticOperation.DIVISION
            -> Precedence.MULTIPLY
        }
    }

    override fun visitUnarySignExpression(node: UnarySignExpression, param: Unit): Precedence {
        return Precedence.UNARY_SIGN
    }

    /**
     * EXISTS is an atom here, unlike the other check expressions, which each get a dedicated
     * level.
     */
    override fun visitExistsExpression(node: ExistsExpression, param: Unit): Precedence {
        return Precedence.ATOM
    }

    /**
     * The list and subquery forms of IN share the `IN` level.
     */
    override fun visitInListExpression(node: InListExpression, param: Unit): Precedence {
        return Precedence.IN
    }

    override fun visitInSelectExpression(node: InSelectExpression, param: Unit): Precedence {
        return Precedence.IN
    }

    override fun visitIsNullExpression(node: IsNullExpression, param: Unit): Precedence {
        return Precedence.ISNULL
    }

    /**
     * LIKE and MATCHES share the `LIKE` level.
     */
    override fun visitLikeExpression(node: LikeExpression, param: Unit): Precedence {
        return Precedence.LIKE
    }

    override fun visitMatchesExpression(node: MatchesExpression, param: Unit): Precedence {
        return Precedence.LIKE
    }

    override fun visitBetweenExpression(node: BetweenExpression, param: Unit): Precedence {
        return Precedence.BETWEEN
    }

    override fun visitRefsExpression(node: RefsExpression, param: Unit): Precedence {
        return Precedence.REFS
    }

    /**
     * A tuple is an atom regardless of how many elements it holds.
     */
    override fun visitTupleExpression(node: TupleExpression, param: Unit): Precedence {
        return Precedence.ATOM
    }

    /**
     * A cast is an atom, the same as a function call that is not an extension call.
     */
    override fun visitCastExpression(node: CastExpression, param: Unit): Precedence {
        return Precedence.ATOM
    }

    /**
     * Both column references, by alias or by number, are atoms.
     */
    override fun visitColumnAliasExpression(node: ColumnAliasExpression, param: Unit): Precedence {
        return Precedence.ATOM
    }

    override fun visitColumnNumberExpression(node: ColumnNumberExpression, param: Unit): Precedence {
        return Precedence.ATOM
    }

    override fun visitNamedValueExpression(node: NamedValueExpression, param: Unit): Precedence {
        return Precedence.ATOM
    }

    /**
     * Concatenation has its own `CONCAT` level, separate from `ADD`.
     */
    override fun visitConcatenationExpression(node: ConcatenationExpression, param: Unit): Precedence {
        return Precedence.CONCAT
    }

    override fun visitNameExpression(node: NameExpression, param: Unit): Precedence {
        return Precedence.ATOM
    }

    override fun visitStructureExpression(node: StructureExpression, param: Unit): Precedence {
        return Precedence.ATOM
    }

    /**
     * A structure field access is ranked with attribute access at `ATTRIBUTE`, while the structure
     * itself is an atom.
     */
    override fun visitStructureFieldExpression(node: StructureFieldExpression, param: Unit): Precedence {
        return Precedence.ATTRIBUTE
    }

    /**
     * IS DISTINCT FROM maps to the `ISDISCTINCTFROM` constant as spelled in `Precedence`, separate
     * from `COMPARE` and `ISNULL`.
     */
    override fun visitIsDistinctFromExpression(node: IsDistinctFromExpression, param: Unit): Precedence {
        return Precedence.ISDISCTINCTFROM
    }

    /**
     * From here to the end, every DBMS-specific and synthetic node kind returns `ATOM`.
     */
    override fun visitDbFieldExpression(node: DbFieldExpression, param: Unit): Precedence {
        return Precedence.ATOM
    }

    /**
     * The bitwise AND node is ranked `ATOM` too, so it sits with leaf values rather than with
     * `ADD` or `MULTIPLY`.
     */
    override fun visitBitwiseAndExpression(node: BitwiseAndExpression, param: Unit): Precedence {
        return Precedence.ATOM
    }

    override fun visitDbPackExpression(node: DbPackExpression, param: Unit): Precedence {
        return Precedence.ATOM
    }

    override fun visitDbExtractExpression(node: DbExtractExpression, param: Unit): Precedence {
        return Precedence.ATOM
    }

    /**
     * The external expression and both of its sub-expression forms, value and slice, are atoms.
     */
    override fun visitExternalExpression(node: ExternalExpression, param: Unit): Precedence {
        return Precedence.ATOM
    }

    override fun visitExternalSubExpressionValue(node: ExternalSubExpressionValue, param: Unit): Precedence {
        return Precedence.ATOM
    }

    override fun visitExternalSubExpressionSlice(node: ExternalSubExpressionSlice, param: Unit): Precedence {
        return Precedence.ATOM
    }

    override fun visitComposeExpression(node: ComposeExpression, param: Unit): Precedence {
        return Precedence.ATOM
    }

    /**
     * The PostgreSQL jsonb build and element-access nodes are atoms as well.
     */
    override fun visitDbJsonbBuildObjectExpression(node: DbJsonbBuildObjectExpression, param: Unit): Precedence {
        return Precedence.ATOM
    }

    override fun visitDbGetJsonbObjectElementExpression(node: DbGetJsonbObjectElementExpression, param: Unit): Precedence {
        return Precedence.ATOM
    }

    override fun visitDbConvertExpression(node: DbConvertExpression, param: Unit): Precedence {
        return Precedence.ATOM
    }

    override fun visitDbReplicateExpression(node: DbReplicateExpression, param: Unit): Precedence {
        return Precedence.ATOM
    }

    override fun visitDbNCharExpression(node: DbNCharExpression, param: Unit): Precedence {
        return Precedence.ATOM
    }

    /**
     * Arbitrary database functions, in both their plain and DMF forms, are atoms whatever their
     * arguments.
     */
    override fun visitDbArbitraryFunction(node: DbArbitraryFunctionExpression, param: Unit): Precedence {
        return Precedence.ATOM
    }

    override fun visitRestrictedTypesExpression(node: RestrictedTypesExpression, param: Unit): Precedence {
        return Precedence.ATOM
    }

    override fun visitRemoveTypesExpression(node: RemoveTypesExpression, param: Unit): Precedence {
        return Precedence.ATOM
    }

    override fun visitDbArbitraryDmfFunctionExpression(node: DbArbitraryDmfFunctionExpression, param: Unit): Precedence {
        return Precedence.ATOM
    }

    /**
     * The assert and guarded-value wrappers are atoms. Their wrapped value is not inspected,
     * consistent with the visitor never descending into children.
     */
    override fun visitDbAssertExpression(node: DbAssertExpression, param: Unit): Precedence {
        return Precedence.ATOM
    }

    override fun visitDbGuardedValueExpression(node: DbGuardedValueExpression, param: Unit): Precedence {
        return Precedence.ATOM
    }
}
