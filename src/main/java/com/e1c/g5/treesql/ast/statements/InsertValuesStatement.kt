/*
 * Represents an INSERT that supplies explicit value rows, as a query-tree node. Name, Fields and
 * FieldEssences are stored as data, while Values holds a list of child nodes tagged with the
 * Insert expression place. The Description companion lists the Property entries and builds empty
 * nodes, and accept sends visitors to the insert-values visit method.
 */
package com.e1c.g5.treesql.ast.statements

import com.e1c.g5.datalayer.misc.LongName
import com.e1c.g5.datalayer.misc.ShortName
import com.e1c.g5.treesql.ast.ExpressionPlace
import com.e1c.g5.treesql.ast.ExpressionPropertyMetadata
import com.e1c.g5.treesql.ast.IQueryNode
import com.e1c.g5.treesql.ast.IQueryNodeProperty
import com.e1c.g5.treesql.ast.PropertyKind
import com.e1c.g5.treesql.ast.QueryNodeBase
import com.e1c.g5.treesql.ast.QueryNodeDescriptionBase
import com.e1c.g5.treesql.ast.QueryNodeProperty
import com.e1c.g5.treesql.ast.statements.supplementary.FieldAndEssence
import com.e1c.g5.treesql.astprocessing.IQueryNodeVisitor

class InsertValuesStatement private constructor(): QueryNodeBase(Description), IInsertStatement, IDmlStatement {
    override var name: LongName by Property.Name.getDelegate()
    override var fields: List<ShortName> by Property.Fields.getDelegate()
    var values: List<IInsertValue> by Property.Values.getDelegate()
    /**
     * The public constructor leaves this unset, so it stays null until a later step assigns it.
     */
    override var fieldEssences: List<FieldAndEssence>? by Property.FieldEssences.getDelegate()

    enum class Property(private val description: QueryNodeProperty) : IQueryNodeProperty by description {
        Name(PropertyKind.Data),
        Fields(PropertyKind.Data),
        Values(PropertyKind.Nodes, ExpressionPlace.Insert),
        FieldEssences(PropertyKind.Data);

        // Place and metadata default to null, so only entries that pass them carry expression
        // information; here that is only Values, with ExpressionPlace.Insert. finalThis then links
        // the description back to this entry.
        constructor(kind: PropertyKind, place: ExpressionPlace? = null, metadata: ExpressionPropertyMetadata? = null) :
            this(QueryNodeProperty(kind, place, metadata)) {
            description.finalThis = this
        }
    }

    companion object Description : QueryNodeDescriptionBase(Property.values()) {
        override fun createBlank(): IQueryNode {
            return InsertValuesStatement()
        }
    }

    override fun <TResult, TParam> accept(visitor: IQueryNodeVisitor<out TResult, TParam>, param: TParam): TResult {
        return visitor.visitInsertValuesStatement(this, param)
    }

    constructor(name: LongName, fields: List<ShortName>, values: List<IInsertValue>) : this() {
        this.name = name
        this.fields = fields
        this.values = values
    }
}
