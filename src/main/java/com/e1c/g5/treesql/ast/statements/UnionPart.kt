/*
 * Holds one SELECT block of a union as a query-tree node: restriction mode, DISTINCT and DISTINCT
 * ON, TOP, select list, external name, FROM list, WHERE, GROUP BY, HAVING and FOR UPDATE. Each
 * property is read and written through a delegate taken from its Property enum entry, which
 * forwards to a QueryNodeProperty holding the kind, expression place, metadata and term. The
 * Description companion is built from all Property values and makes blank nodes through the
 * private constructor, while both public constructors assign every property. accept hands the node
 * to the visitor's visitUnionPart.
 */
package com.e1c.g5.treesql.ast.statements

import com.e1c.g5.datalayer.misc.LongName
import com.e1c.g5.datalayer.typemirrors.PrimitiveTypeNature
import com.e1c.g5.treesql.ast.DataNode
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
import com.e1c.g5.treesql.ast.validation.NonNegativeRoundNumberValidator
import com.e1c.g5.treesql.astprocessing.IQueryNodeVisitor
import com.e1c.g5.treesql.domain.QueryTerms
import com.e1c.g5rt.utils.common.Term

/** One part of the UNION clause */
class UnionPart private constructor() : QueryNodeBase(Description), IFromListOwner {

    /*------------------------------------------------------------------------------------------------------------------------------------
    C-tor for standard constructor
    --------------------------------------------------------------------------------------------------------------------------------------*/
    /** Creates a union part; the external name is wrapped into a data node when given */
    constructor(
        restrictionMode: RestrictionMode,
        distinct : Boolean,
        top: IExpression?,
        selectList: List<ISelectListItem>,
        externalName: QueryExternalName?,
        fromList: List<IFromListItem>,
        where: IExpression?,
        groupBy: List<IExpression>,
        having: IExpression?,
        forUpdate: List<LongName>) : this() {
        // Every property is assigned through its delegate, so the node is fully populated when
        // construction ends, unlike the blank node made by createBlank.
        this.restrictionMode = restrictionMode
        this.distinct = distinct
        // No parameter feeds DISTINCT ON, so each new node starts with its own empty mutable list
        // that callers can replace through the property.
        this.distinctOn = ArrayList()
        this.top = top
        this.selectList = selectList
        // A non-null name is wrapped by the DataNode constructor reference, and null stays null.
        this.externalName = externalName?.let(::DataNode)
        this.fromList = fromList
        this.where = where
        this.groupBy = groupBy
        this.having = having
        this.forUpdate = forUpdate
    }

    /**
     * Takes an already wrapped external name and puts fromList before externalName, so at the
     * fifth position the two overloads differ by parameter type.
     */
    constructor(
        restrictionMode: RestrictionMode,
        distinct : Boolean,
        top: IExpression?,
        selectList: List<ISelectListItem>,
        fromList: List<IFromListItem>,
        externalName: DataNode<QueryExternalName>?,
        where: IExpression?,
        groupBy: List<IExpression>,
        having: IExpression?,
        forUpdate: List<LongName>) : this() {
        this.restrictionMode = restrictionMode
        this.distinct = distinct
        this.distinctOn = ArrayList()
        this.top = top
        this.selectList = selectList
        // Stored as given, with no wrapping, unlike the first constructor.
        this.externalName = externalName
        this.fromList = fromList
        this.where = where
        this.groupBy = groupBy
        this.having = having
        this.forUpdate = forUpdate
    }

    /*------------------------------------------------------------------------------------------------------------------------------------
    Properties definitions
    --------------------------------------------------------------------------------------------------------------------------------------*/

    /** Property definitions */
    enum class Property (
        /** Implementation for delegated logic for this query node's property*/
        private val description: QueryNodeProperty) : IQueryNodeProperty {

        FromList(PropertyKind.Nodes),
        RestrictionMode(PropertyKind.Data),
        Distinct(PropertyKind.Data),
        /**
         * DISTINCT ON expressions share the Select place with the select list but are marked
         * INSIGNIFICANT for type descriptors.
         */
        DistinctOn(PropertyKind.Nodes, ExpressionPlace.Select, ValuePropertyMetadata(false, TypeDescriptorSignificance.INSIGNIFICANT)),
        /**
         * Top is the only entry that carries a term. It also gets a validator constructor
         * reference and Decimal as its listed primitive nature.
         */
        Top(PropertyKind.Node, ExpressionPlace.Top, ValuePropertyMetadata(true, TypeDescriptorSignificance.INSIGNIFICANT, ::NonNegativeRoundNumberValidator, listOf(PrimitiveTypeNature.Decimal)), QueryTerms.TOP),
        /**
         * SelectList is the only entry whose type descriptor significance is SIGNIFICANT.
         */
        SelectList(PropertyKind.Nodes, ExpressionPlace.Select, ValuePropertyMetadata(false, TypeDescriptorSignificance.SIGNIFICANT)),
        ExternalName(PropertyKind.Node),
        /**
         * Where and Having use predicate metadata with EQUALS_FALSE null distinction rather than
         * value metadata.
         */
        Where(PropertyKind.Node, ExpressionPlace.Where, PredicatePropertyMetadata(NullDistinction.EQUALS_FALSE)),
        GroupBy(PropertyKind.Nodes, ExpressionPlace.Group, ValuePropertyMetadata(false, TypeDescriptorSignificance.INSIGNIFICANT)),
        Having(PropertyKind.Node, ExpressionPlace.Having, PredicatePropertyMetadata(NullDistinction.EQUALS_FALSE)),
        /**
         * RestrictionMode, Distinct and ForUpdate are Data kind with no place or metadata, so they
         * hold plain values rather than expressions.
         */
        ForUpdate(PropertyKind.Data);

        /**
         * Every argument except kind defaults to null, so an entry such as
         * FromList(PropertyKind.Nodes) needs only its kind.
         */
        constructor(
            kind: PropertyKind,

            /** Expression location in the query */
            expressionPlace: ExpressionPlace? = null,

            /** Expression metadata, quite unique for expressions */
            expressionMetadata: ExpressionPropertyMetadata? = null,

            /** Optional term that matches this property for exact type*/
            term: Term? = null) : this(QueryNodeProperty(kind, expressionPlace, expressionMetadata, term)) {
            // The arguments of a delegated this(...) call cannot refer to the entry, so the
            // back-reference is set only after the QueryNodeProperty has been built.
            description.finalThis = this
        }

        /**
         * Each member below forwards to the wrapped QueryNodeProperty, so the entry itself keeps
         * no state of its own.
         */
        override fun <TProperty> getDelegate() = description.getDelegate<TProperty>()
        override fun getDynamicExpressionMetadata(ownerNode: IQueryNode): ExpressionPropertyMetadata = description.getDynamicExpressionMetadata(ownerNode)
        override val expressionMetadata: ExpressionPropertyMetadata? get() = description.expressionMetadata
        override val expressionPlace: ExpressionPlace? get() = description.expressionPlace
        override val index: Int get() = description.index
        override val kind: PropertyKind get() = description.kind
        override val term: Term? get() = description.term
    }

    /** Implementation module for a query node description */
    companion object Description : QueryNodeDescriptionBase(Property.values()) {
        /**
         * Uses the private constructor, so no property is assigned here.
         */
        override fun createBlank(): IQueryNode = UnionPart()
    }

    /*------------------------------------------------------------------------------------------------------------------------------------
    Property delegates, matching Description
    --------------------------------------------------------------------------------------------------------------------------------------*/
    /** Operator restriction mode configuration. */
    var restrictionMode: RestrictionMode by Property.RestrictionMode.getDelegate()

    /** Distinct flag. */
    var distinct: Boolean by Property.Distinct.getDelegate()

    /** Expressions of the DISTINCT ON clause. */
    var distinctOn: List<IExpression> by Property.DistinctOn.getDelegate()

    /** Top clause, that trims upper rows */
    var top: IExpression? by Property.Top.getDelegate()

    /** Items of the FROM clause. */
    override var fromList: List<IFromListItem> by Property.FromList.getDelegate()

    /** Items of the select clause. */
    var selectList: List<ISelectListItem> by Property.SelectList.getDelegate()

    /** External name. */
    var externalName: DataNode<QueryExternalName>? by Property.ExternalName.getDelegate()

    /** Where filter expression */
    var where: IExpression? by Property.Where.getDelegate()

    /** Group fields by expressions. */
    var groupBy: List<IExpression> by Property.GroupBy.getDelegate()

    /** Having filter expression. */
    var having: IExpression? by Property.Having.getDelegate()

    /** For update property. */
    var forUpdate: List<LongName> by Property.ForUpdate.getDelegate()

    /**
     * Double dispatch: the visitor picks its union-part handler, and the result and parameter
     * types come from the visitor.
     */
    override fun <TResult, TParam> accept(visitor: IQueryNodeVisitor<out TResult, TParam>, param: TParam) = visitor.visitUnionPart(this, param)
}
