/*
 * Defines a value-nature expression node for the query tree that carries a short name plus two
 * secondary fields, a type domain and an optimization flag. Each field is stored through a
 * delegate taken from the matching Property entry, so reads and writes go through the node
 * machinery of ExpressionBase rather than plain backing fields. Instances come either blank from
 * the Description companion or named from the public constructor, and visitors reach them through
 * accept.
 */
package com.e1c.g5.treesql.ast.expressions.dbms.synthetic

import com.e1c.g5.datalayer.misc.ShortName
import com.e1c.g5.datalayer.typemirrors.TypeMirrorDomain
import com.e1c.g5.treesql.ast.ExpressionNature
import com.e1c.g5.treesql.ast.ExpressionPlace
import com.e1c.g5.treesql.ast.ExpressionPropertyMetadata
import com.e1c.g5.treesql.ast.IQueryNode
import com.e1c.g5.treesql.ast.IQueryNodeProperty
import com.e1c.g5.treesql.ast.PropertyKind
import com.e1c.g5.treesql.ast.QueryNodeProperty
import com.e1c.g5.treesql.ast.expressions.ExpressionBase
import com.e1c.g5.treesql.ast.expressions.ExpressionDescriptionBase
import com.e1c.g5.treesql.astprocessing.IQueryNodeVisitor
import com.e1c.g5rt.utils.common.Term
import kotlin.properties.ReadWriteProperty

class ExternalSubExpressionValue private constructor()
    : ExpressionBase(Description) {

    /**
     * The companion doubles as the node description: it receives every Property entry and marks
     * the node as ExpressionNature.VALUE. createBlank is the only caller of the private
     * no-argument constructor, so its result has no name assigned.
     */
    companion object Description : ExpressionDescriptionBase(Property.values(), ExpressionNature.VALUE) {
        override fun createBlank(): ExternalSubExpressionValue {
            return ExternalSubExpressionValue()
        }
    }

    override fun <TResult, TParam> accept(visitor: IQueryNodeVisitor<out TResult, TParam>, param: TParam): TResult {
        // Double dispatch: the visitor chooses the handler, and whatever that handler returns
        // becomes the result of accept.
        return visitor.visitExternalSubExpressionValue(this, param);
    }

    constructor(name: ShortName) : this() {
        this.name = name
        // Named instances explicitly start as not optimized; blank instances from createBlank skip
        // this assignment.
        this.isOptimized = false
    }

    /**
     * Each entry forwards every IQueryNodeProperty member to its wrapped QueryNodeProperty, so the
     * entry only adds identity and declaration order.
     */
    enum class Property constructor(private val description: QueryNodeProperty) : IQueryNodeProperty {
        Name (PropertyKind.Data),
        /**
         * Only Name is primary data; TypeDomain is secondary data marked transient, while
         * IsOptimized is secondary data marked persistent.
         */
        TypeDomain (PropertyKind.SecondaryData.transient()),
        IsOptimized (PropertyKind.SecondaryData.persistent());

        override val kind: PropertyKind
            get() = description.kind

        override val expressionPlace: ExpressionPlace?
            get() = description.expressionPlace

        override val expressionMetadata: ExpressionPropertyMetadata?
            get() = description.expressionMetadata

        override fun <TProperty> getDelegate(): ReadWriteProperty<IQueryNode, TProperty> {
            return description.getDelegate()
        }

        override fun getDynamicExpressionMetadata(ownerNode:IQueryNode): ExpressionPropertyMetadata {
            return description.getDynamicExpressionMetadata(ownerNode)
        }

        override val term: Term?
            get() = description.term

        override val index: Int get() = description.index

        constructor(kind: PropertyKind, expressionMetadata: ExpressionPropertyMetadata? = null)
                : this(QueryNodeProperty(kind, expressionMetadata = expressionMetadata)) {
            // Points the freshly built description back at this enum entry, which is only possible
            // after the primary constructor has stored it.
            description.finalThis = this
        }
    }

    /**
     * The type is non-null, yet createBlank assigns nothing here, so a blank node relies on a
     * later assignment.
     */
    var name: ShortName by Property.Name.getDelegate()

    override var typeDomain: TypeMirrorDomain? by Property.TypeDomain.getDelegate()

    override var isOptimized: Boolean by Property.IsOptimized.getDelegate()
}
