/*
 * Models an UPDATE statement as a query tree node. It holds a target name with an optional alias,
 * a list of SET field values, a FROM list, an optional WHERE expression and an optional list of
 * field essences. Each public property is a delegate taken from an entry of the nested Property
 * enum, and the companion Description passes those entries to QueryNodeBase. The public
 * constructor starts from the private blank one and then assigns the properties, while createBlank
 * returns an unfilled node. Visitors reach the node through accept, which calls
 * visitUpdateStatement.
 */
package com.e1c.g5.treesql.ast.statements

import com.e1c.g5.datalayer.misc.LongName
import com.e1c.g5.datalayer.misc.ShortName
import com.e1c.g5.treesql.ast.ExpressionPlace
import com.e1c.g5.treesql.ast.ExpressionPropertyMetadata
import com.e1c.g5.treesql.ast.IQueryNode
import com.e1c.g5.treesql.ast.IQueryNodeProperty
import com.e1c.g5.treesql.ast.NullDistinction
import com.e1c.g5.treesql.ast.PredicatePropertyMetadata
import com.e1c.g5.treesql.ast.PropertyKind
import com.e1c.g5.treesql.ast.QueryNodeBase
import com.e1c.g5.treesql.ast.QueryNodeDescriptionBase
import com.e1c.g5.treesql.ast.QueryNodeProperty
import com.e1c.g5.treesql.ast.TypeDescriptorSignificance
import com.e1c.g5.treesql.ast.ValuePropertyMetadata
import com.e1c.g5.treesql.ast.expressions.IExpression
import com.e1c.g5.treesql.ast.statements.supplementary.FieldAndEssence
import com.e1c.g5.treesql.astprocessing.IQueryNodeVisitor

/**
 * The no-argument constructor is private, so only the secondary constructor and createBlank in the
 * companion can call it. Outside code therefore gets either a filled node or a blank one from
 * Description.
 */
class UpdateStatement private constructor() : QueryNodeBase(Description), IFromListOwner, IDmlStatement, IDmlWithFromStatement {
    /**
     * Assigns every property except fieldEssences, which keeps whatever the blank node holds.
     */
    constructor(name: LongName?,
                alias: ShortName?,
                fieldValues: List<ISetFieldValue>,
                fromList: List<IFromListItem>,
                where: IExpression?) : this() {
        this.name = name
        this.alias = alias
        this.fieldValues = fieldValues
        this.fromList = fromList
        this.where = where
    }

    override var name: LongName? by Property.Name.getDelegate()
    override var alias: ShortName? by Property.Alias.getDelegate()
    var fieldValues: List<ISetFieldValue> by Property.FieldValues.getDelegate()
    override var fromList: List<IFromListItem> by Property.FromList.getDelegate()
    override var where: IExpression? by Property.Where.getDelegate()
    /**
     * Nullable, and no constructor sets it, so it gets a value only by a later assignment.
     */
    var fieldEssences: List<FieldAndEssence>? by Property.FieldEssences.getDelegate()

    /**
     * Each entry wraps one QueryNodeProperty whose kind records whether it holds plain data, one
     * child node or a list of nodes. Entries that hold expressions also carry the place where the
     * expression occurs and metadata describing how it is treated.
     */
    enum class Property(private val description: QueryNodeProperty) : IQueryNodeProperty by description {
        FromList(PropertyKind.Nodes),
        Name(PropertyKind.Data),
        Alias(PropertyKind.Data),
        FieldValues(
                PropertyKind.Nodes,
                ExpressionPlace.Update,
                ValuePropertyMetadata(false, TypeDescriptorSignificance.INSIGNIFICANT)),
        Where(
                PropertyKind.Node,
                ExpressionPlace.Where,
                PredicatePropertyMetadata(NullDistinction.EQUALS_FALSE)),
        FieldEssences(PropertyKind.Data);

        // Every entry above is built through this constructor. It creates the QueryNodeProperty
        // and then stores the entry in finalThis, so the description can refer back to its enum
        // entry.
        constructor(kind: PropertyKind,
                    expressionPlace: ExpressionPlace? = null,
                    expressionMetadata: ExpressionPropertyMetadata? = null)
                : this(QueryNodeProperty(kind, expressionPlace, expressionMetadata)) {
            // Binds the description to this enum entry
            description.finalThis = this
        }
    }

    /**
     * Hands all Property entries to the base description; createBlank returns a node with no
     * property assigned.
     */
    companion object Description : QueryNodeDescriptionBase(Property.values()) {
        override fun createBlank(): IQueryNode = UpdateStatement()
    }

    /**
     * Double dispatch: the visitor's visitUpdateStatement receives this node and the caller's
     * param, and its result is returned unchanged.
     */
    override fun <TResult, TParam> accept(visitor: IQueryNodeVisitor<out TResult, TParam>, param: TParam): TResult = visitor.visitUpdateStatement(this, param)
}
