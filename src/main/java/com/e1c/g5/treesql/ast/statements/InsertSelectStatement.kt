/*
 * Represents an INSERT whose rows come from a nested SELECT as a node in the query tree. Select is
 * kept as a child node, and the target name and field lists are kept as plain data. The
 * Description companion lists the Property entries in declaration order and builds empty nodes,
 * and accept sends visitors to the insert-select visit method.
 */
package com.e1c.g5.treesql.ast.statements

import com.e1c.g5.datalayer.misc.LongName
import com.e1c.g5.datalayer.misc.ShortName
import com.e1c.g5.treesql.ast.IQueryNode
import com.e1c.g5.treesql.ast.IQueryNodeProperty
import com.e1c.g5.treesql.ast.PropertyKind
import com.e1c.g5.treesql.ast.QueryNodeBase
import com.e1c.g5.treesql.ast.QueryNodeDescriptionBase
import com.e1c.g5.treesql.ast.QueryNodeProperty
import com.e1c.g5.treesql.ast.statements.supplementary.FieldAndEssence
import com.e1c.g5.treesql.astprocessing.IQueryNodeVisitor

class InsertSelectStatement private constructor(): QueryNodeBase(Description), IInsertStatement, IDmlStatement {
    override var name: LongName by Property.Name.getDelegate()
    override var fields: List<ShortName> by Property.Fields.getDelegate()
    var select: SelectStatement by Property.Select.getDelegate()
    /**
     * This is nullable, and neither constructor sets it, so it stays null until something assigns
     * it after construction.
     */
    override var fieldEssences: List<FieldAndEssence>? by Property.FieldEssences.getDelegate()

    enum class Property(private val description: QueryNodeProperty) : IQueryNodeProperty by description {
        Select(PropertyKind.Node),
        Name(PropertyKind.Data),
        Fields(PropertyKind.Data),
        FieldEssences(PropertyKind.Data);

        constructor(kind: PropertyKind) : this(QueryNodeProperty(kind)) {
            // This links the wrapped description back to its own enum entry, so each entry is
            // linked as soon as it is created.
            description.finalThis = this
        }
    }

    companion object Description : QueryNodeDescriptionBase(Property.values()) {
        override fun createBlank(): IQueryNode {
            return InsertSelectStatement()
        }
    }

    override fun <TResult, TParam> accept(visitor: IQueryNodeVisitor<out TResult, TParam>, param: TParam): TResult {
        return visitor.visitInsertSelectStatement(this, param)
    }

    constructor(name: LongName, fields: List<ShortName>, select: SelectStatement) : this() {
        this.name = name
        this.fields = fields
        this.select = select
    }
}
