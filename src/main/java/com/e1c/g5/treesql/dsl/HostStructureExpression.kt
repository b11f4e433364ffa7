package com.e1c.g5.treesql.dsl

import com.e1c.g5.datalayer.typemirrors.TypeMirrorDomain
import com.e1c.g5.treesql.ast.ExpressionNature
import com.e1c.g5.treesql.ast.ExpressionPropertyMetadata
import com.e1c.g5.treesql.ast.IQueryNode
import com.e1c.g5.treesql.ast.IQueryNodeProperty
import com.e1c.g5.treesql.ast.PropertyKind
import com.e1c.g5.treesql.ast.QueryNodeProperty
import com.e1c.g5.treesql.ast.TypeDescriptorSignificance
import com.e1c.g5.treesql.ast.ValuePropertyMetadata
import com.e1c.g5.treesql.ast.expressions.ExpressionBase
import com.e1c.g5.treesql.ast.expressions.ExpressionDescriptionBase
import com.e1c.g5.treesql.ast.expressions.IExpression
import com.e1c.g5.treesql.astprocessing.IQueryNodeVisitor
import com.e1c.g5rt.types.IG5Type

/**
 * Выражение структура, построенное из значений хоста.
 *
 * Этот узел представляет структуру, конструируемую в хосте,
 * где каждое значение выражения структуры задается отдельным узлом.
 *
 * @property structureType тип структуры
 * @property fieldValues выражения для инициализации полей структуры
 * @property typeDomain домен, в котором зарегистрирован тип [structureType]
 * @property isOptimized результат проверки возможности оптимизации
 */
class HostStructureExpression : ExpressionBase, ISurrogateExpression {

    ///////////////////////////////////////////////////////////////////////////
    // Конструирование
    ///////////////////////////////////////////////////////////////////////////

    constructor(
        structureType: IG5Type,
        fieldValues: MutableList<IExpression>
    ) : this() {
        this.structureType = structureType
        this.fieldValues = fieldValues

        // The flag is set explicitly because the properties are descriptor-backed and have no
        // field initializers. Nodes built through createBlank leave it unset.
        isOptimized = false
    }

    ///////////////////////////////////////////////////////////////////////////
    // Свойства
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Тип структуры.
     */
    var structureType: IG5Type by Property.StructureType.getDelegate()

    /**
     * Выражения для инициализации полей структуры.
     */
    var fieldValues: MutableList<IExpression> by Property.FieldValues.getDelegate()

    /**
     * This stays null until a domain is assigned. The constructor never sets it.
     */
    override var typeDomain: TypeMirrorDomain? by Property.TypeDomain.getDelegate()

    override var isOptimized: Boolean by Property.IsOptimized.getDelegate()

    ///////////////////////////////////////////////////////////////////////////
    // Реализация IQueryNode
    ///////////////////////////////////////////////////////////////////////////

    override fun <TResult, TParam> accept(visitor: IQueryNodeVisitor<out TResult, TParam>, param: TParam): TResult {
        // Every visitor call fails here, so no visitor walk over the tree may reach this node.
        throw UnsupportedOperationException()
    }

    ///////////////////////////////////////////////////////////////////////////
    // Служебное
    ///////////////////////////////////////////////////////////////////////////

    private constructor() : super(Description)

    ///////////////////////////////////////////////////////////////////////////
    // Метаданные
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Дескриптор.
     */
    companion object Description : ExpressionDescriptionBase(Property.values(), ExpressionNature.VALUE) {

        // The blank node comes from the private constructor with every property unset, so the
        // caller must fill in structureType and fieldValues before use.
        override fun createBlank() = HostStructureExpression()
    }

    /**
     * Свойства узлов.
     *
     * @property StructureType тип структуры
     * @property FieldValues выражения для инициализации полей структуры
     * @property TypeDomain домен, в котором зарегистрирован тип [structureType]
     * @property IsOptimized результат проверки возможности оптимизации
     */
    enum class Property(
        private val description: QueryNodeProperty
    ) : IQueryNodeProperty {

        StructureType(PropertyKind.Data),
        FieldValues(PropertyKind.Nodes, ValuePropertyMetadata(false, TypeDescriptorSignificance.INSIGNIFICANT)),
        /**
         * TypeDomain is transient secondary data, while IsOptimized below is persistent, so only
         * the optimization flag is kept as persistent state.
         */
        TypeDomain(PropertyKind.SecondaryData.transient()),
        IsOptimized(PropertyKind.SecondaryData.persistent());

        constructor(kind: PropertyKind, expressionMetadata: ExpressionPropertyMetadata? = null)
            : this(QueryNodeProperty(kind, expressionMetadata = expressionMetadata)) {
            // This binds the wrapped description back to this constant. The delegates, index and
            // kind that the node's properties use all come from that description.
            description.finalThis = this
        }

        override val kind get() = description.kind

        override fun <TProperty> getDelegate() = description.getDelegate<TProperty>()

        override fun getDynamicExpressionMetadata(ownerNode: IQueryNode) =
            description.getDynamicExpressionMetadata(ownerNode)

        override val expressionMetadata get() = description.expressionMetadata

        override val expressionPlace get() = description.expressionPlace

        override val index get() = description.index

        override val term get() = description.term
    }
}
