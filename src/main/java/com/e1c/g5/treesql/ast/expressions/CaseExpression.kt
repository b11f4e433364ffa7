/*
 * Models a TreeSQL CASE node whose fields are stored through property delegates, each obtained
 * from a constant of the nested Property enum that wraps a QueryNodeProperty. The public
 * constructor assigns every field except typeDomain. The private constructor, reached through
 * Description.createBlank, leaves all fields unassigned. Each branch is an Alternative child node
 * holding a predicate and a value. The metadata for an Alternative's predicate is computed from
 * its enclosing CaseExpression. Visitors reach both node kinds through accept, which
 * double-dispatches to visitCaseExpression or visitAlternative.
 */
package com.e1c.g5.treesql.ast.expressions

import com.e1c.g5.datalayer.typemirrors.TypeMirrorDomain
import com.e1c.g5.treesql.ast.DynamicPropertyMetadata
import com.e1c.g5.treesql.ast.ExpressionNature
import com.e1c.g5.treesql.ast.ExpressionPlace
import com.e1c.g5.treesql.ast.ExpressionPropertyMetadata
import com.e1c.g5.treesql.ast.FakeNode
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
import com.e1c.g5.treesql.astprocessing.IQueryNodeVisitor
import com.e1c.g5rt.utils.common.Term
import kotlin.properties.ReadWriteProperty

/**
 * Represents TreeSQL `CASE` expression.
 */
class CaseExpression private constructor() : ExpressionBase(Description) {

    companion object {

        @JvmField
        val Description = Description()

    }

    // region Properties

    var check: IExpression? by Property.Check.getDelegate()

    /**
     * Each alternative is itself a node, stored under PropertyKind.Nodes rather than
     * PropertyKind.Node.
     */
    var alternatives: MutableList<Alternative> by Property.Alternatives.getDelegate()

    var elseValue: IExpression? by Property.ElseValue.getDelegate()

    /**
     * Indicates whether the else branch can not be reached.
     */
    var unreachableElse: Boolean by Property.UnreachableElse.getDelegate()

    /**
     * Declared as transient secondary data, unlike unreachableElse and isOptimized, which are
     * declared persistent.
     */
    override var typeDomain: TypeMirrorDomain? by Property.TypeDomain.getDelegate()

    override var isOptimized: Boolean by Property.IsOptimized.getDelegate()

    // endregion


    constructor(
            check: IExpression?,
            alternatives: MutableList<Alternative>,
            elseValue: IExpression?
    ) : this() {
        // Every assignment goes through the Property delegates, so the values land in node
        // property slots rather than in backing fields; typeDomain is not set here.
        this.check = check
        this.alternatives = alternatives
        this.elseValue = elseValue
        this.unreachableElse = false
        this.isOptimized = false
    }

    override fun <TResult, TParam> accept(visitor: IQueryNodeVisitor<out TResult, TParam>, param: TParam): TResult {
        return visitor.visitCaseExpression(this, param)
    }

    class Description constructor() : ExpressionDescriptionBase(Property.values(), ExpressionNature.VALUE) {

        /**
         * The private constructor assigns nothing, so the returned node has no property values
         * yet.
         */
        override fun createBlank(): CaseExpression {
            return CaseExpression()
        }

        /**
         * Create simple case statement.
         */
        fun createSimple(
                condition: IExpression,
                trueValue: IExpression,
                falseExpression: IExpression?
        ): CaseExpression {
            // Builds a one-branch CASE with no check. For example, createSimple(a > 0, x, null)
            // gives the equivalent of CASE WHEN a > 0 THEN x END with no else value.
            return CaseExpression(null, mutableListOf(Alternative(condition, trueValue)), falseExpression)
        }

    }

    /**
     * The order of the constants is the order passed to Description through values().
     */
    enum class Property constructor(private val description: QueryNodeProperty) : IQueryNodeProperty {

        /**
         * Check is an optional value whose type descriptor is insignificant, whereas ElseValue's
         * type descriptor is neutral.
         */
        Check(PropertyKind.Node, ValuePropertyMetadata(
                false,
                TypeDescriptorSignificance.INSIGNIFICANT
        )),

        Alternatives(PropertyKind.Nodes),

        ElseValue(PropertyKind.Node, ValuePropertyMetadata(
                false,
                TypeDescriptorSignificance.NEUTRAL
        )),

        UnreachableElse(PropertyKind.SecondaryData.persistent()),

        TypeDomain(PropertyKind.SecondaryData.transient()),

        IsOptimized(PropertyKind.SecondaryData.persistent());

        constructor(
                kind: PropertyKind,
                expressionMetadata: ExpressionPropertyMetadata? = null
        ) : this(QueryNodeProperty(kind,
                expressionMetadata = expressionMetadata
        )) {
            // The enum constant cannot be passed to QueryNodeProperty inside the delegating call,
            // so the back-link is set afterwards in the constructor body.
            description.finalThis = this
        }

        /**
         * Every member forwards to the wrapped QueryNodeProperty.
         */
        override fun <TProperty> getDelegate(): ReadWriteProperty<IQueryNode, TProperty> = description.getDelegate()
        override fun getDynamicExpressionMetadata(ownerNode: IQueryNode): ExpressionPropertyMetadata =
                description.getDynamicExpressionMetadata(ownerNode)

        override val expressionMetadata: ExpressionPropertyMetadata? get() = description.expressionMetadata
        override val expressionPlace: ExpressionPlace? get() = description.expressionPlace
        override val index: Int get() = description.index
        override val kind: PropertyKind get() = description.kind
        override val term: Term? get() = description.term
    }

    // region Case alternative

    class Alternative private constructor() : QueryNodeBase(Description), IQueryNode {

        companion object {

            @JvmField
            val Description = Description()

        }

        /**
         * Unlike check and elseValue, both parts of an alternative are non-nullable.
         */
        var predicate: IExpression by Property.Predicate.getDelegate()

        var value: IExpression by Property.Value.getDelegate()


        constructor(predicate: IExpression, value: IExpression) : this() {
            this.predicate = predicate
            this.value = value
        }

        override fun <TResult, TParam> accept(visitor: IQueryNodeVisitor<out TResult, TParam>, param: TParam): TResult {
            return visitor.visitAlternative(this, param)
        }

        class Description constructor() : QueryNodeDescriptionBase(Property.values()) {

            override fun createBlank(): IQueryNode {
                return Alternative()
            }

        }

        /**
         * These allow destructuring, as in val (predicate, value) = alternative.
         */
        operator fun component1(): IExpression = predicate

        operator fun component2(): IExpression = value

        enum class Property constructor(private val description: QueryNodeProperty) : IQueryNodeProperty {

            /**
             * DynamicPropertyMetadata marks this property's metadata as computed per owner node by
             * the override below, not fixed.
             */
            Predicate(PropertyKind.Node, DynamicPropertyMetadata) {

                override fun getDynamicExpressionMetadata(ownerNode: IQueryNode): ExpressionPropertyMetadata {
                    // The owner is the Alternative, so its parent is the CASE that contains it.
                    val case = ownerNode.parent

                    return if (case === FakeNode) {
                        // Without an enclosing case the predicate is treated as in a searched case.
                        PredicatePropertyMetadata(NullDistinction.EQUALS_FALSE)
                    } else {
                        // Any attached parent is assumed to be a CaseExpression; any other parent
                        // type makes this cast throw ClassCastException.
                        val caseExpression = case as CaseExpression
                        // In CASE WHEN x > 1 THEN … there is no check, so the predicate is a
                        // condition with NullDistinction.EQUALS_FALSE. In CASE x WHEN 1 THEN … the
                        // predicate is a value with an insignificant type descriptor, the same as
                        // Check.
                        if (caseExpression.check == null) {
                            PredicatePropertyMetadata(NullDistinction.EQUALS_FALSE)
                        } else {
                            ValuePropertyMetadata(
                                    false,
                                    TypeDescriptorSignificance.INSIGNIFICANT
                            )
                        }
                    }
                }
            },

            Value(PropertyKind.Node, ValuePropertyMetadata(
                    false,
                    TypeDescriptorSignificance.NEUTRAL
            ));

            constructor(
                    kind: PropertyKind,
                    expressionMetadata: ExpressionPropertyMetadata? = null
            ) : this(QueryNodeProperty(kind,
                    expressionMetadata = expressionMetadata
            )) {
                description.finalThis = this
            }

            /**
             * Forwards to the wrapped property. Predicate's own override replaces
             * getDynamicExpressionMetadata, so this forwarding version is used only by Value.
             */
            override fun <TProperty> getDelegate(): ReadWriteProperty<IQueryNode, TProperty> = description.getDelegate()
            override fun getDynamicExpressionMetadata(ownerNode: IQueryNode): ExpressionPropertyMetadata =
                    description.getDynamicExpressionMetadata(ownerNode)

            override val expressionMetadata: ExpressionPropertyMetadata? get() = description.expressionMetadata
            override val expressionPlace: ExpressionPlace? get() = description.expressionPlace
            override val index: Int get() = description.index
            override val kind: PropertyKind get() = description.kind
            override val term: Term? get() = description.term
        }

    }

    // endregion
}
