/*
 * Models a binary arithmetic node of the query tree: an operation plus two operand expressions.
 * Every property is read and written through the delegate of its matching Property constant, not
 * through backing fields. The companion Description passes the property list to
 * ExpressionDescriptionBase with VALUE nature and supplies blank nodes through createBlank. It
 * also offers factories that build fully set nodes with isOptimized false; the Int and BigDecimal
 * overloads first wrap the right operand in a numeric ConstantExpression. accept sends the node to
 * the visitor's arithmetic-specific method.
 */
package com.e1c.g5.treesql.ast.expressions

import com.e1c.g5.datalayer.typemirrors.TypeMirrorDomain
import com.e1c.g5.treesql.ast.ExpressionNature
import com.e1c.g5.treesql.ast.ExpressionPropertyMetadata
import com.e1c.g5.treesql.ast.IQueryNode
import com.e1c.g5.treesql.ast.IQueryNodeProperty
import com.e1c.g5.treesql.ast.PropertyKind
import com.e1c.g5.treesql.ast.QueryNodeProperty
import com.e1c.g5.treesql.ast.TypeDescriptorSignificance
import com.e1c.g5.treesql.ast.ValuePropertyMetadata
import com.e1c.g5.treesql.ast.expressions.value.ConstantExpression
import com.e1c.g5.treesql.astprocessing.IQueryNodeVisitor
import java.math.BigDecimal
import kotlin.properties.ReadWriteProperty

class ArithmeticExpression
/**
 * The no-argument constructor leaves every property unset; apart from the secondary constructor,
 * only createBlank calls it, so outside code builds nodes through the companion.
 */
private constructor() : ExpressionBase(Description), IBinaryExpression {
    // Each accessor below is bound to one Property constant, so adding a property needs both a new
    // enum entry and a new delegated accessor.
    var operation : ArithmeticOperation by Property.Operation.getDelegate()

    override var first : IExpression by Property.First.getDelegate()
    override var second : IExpression by Property.Second.getDelegate()

    // Nullable because neither constructor sets it; its Property entry marks it transient
    // secondary data.
    override var typeDomain: TypeMirrorDomain? by Property.TypeDomain.getDelegate()

    override var isOptimized : Boolean by Property.IsOptimized.getDelegate()

    // Sets the operation, both operands and the optimization flag; typeDomain stays unset. Every
    // factory in the companion ends here.
    private constructor(operation : ArithmeticOperation, first : IExpression, second : IExpression): this() {
        this.operation = operation
        this.first = first
        this.second = second
        this.isOptimized = false
    }

    // Each constant wraps one QueryNodeProperty and forwards IQueryNodeProperty to it. The
    // operands are Node properties whose type descriptors count as SIGNIFICANT, unlike the base
    // expression of AttributeExpression.
    enum class Property(private val description: QueryNodeProperty) : IQueryNodeProperty by description {
        Operation(PropertyKind.Data),
        First(PropertyKind.Node, ValuePropertyMetadata(false, TypeDescriptorSignificance.SIGNIFICANT)),
        Second(PropertyKind.Node, ValuePropertyMetadata(false, TypeDescriptorSignificance.SIGNIFICANT)),
        TypeDomain(PropertyKind.SecondaryData.transient()),
        IsOptimized(PropertyKind.Data);

        /**
         * Lets an entry give just a kind; with no metadata, null is passed on to
         * QueryNodeProperty.
         */
        constructor(kind: PropertyKind, expressionMetadata: ExpressionPropertyMetadata? = null)
                : this(QueryNodeProperty(kind, expressionMetadata = expressionMetadata))

        /**
         * Runs once per constant while the enum is built, linking the wrapped description back to
         * its own constant.
         */
        init {
            description.finalThis = this
        }

        override fun <TProperty> getDelegate(): ReadWriteProperty<IQueryNode, TProperty> {
            return description.getDelegate()
        }

        override fun getDynamicExpressionMetadata(ownerNode: IQueryNode): ExpressionPropertyMetadata {
            return description.getDynamicExpressionMetadata(ownerNode)
        }
    }

    // Property.values() hands over the constants in declaration order: Operation, First, Second,
    // TypeDomain, IsOptimized.
    companion object Description : ExpressionDescriptionBase(Property.values(), ExpressionNature.VALUE) {
        override fun createBlank(): ArithmeticExpression {
            return ArithmeticExpression()
        }

        fun of(operation: ArithmeticOperation, first : IExpression, second : IExpression): ArithmeticExpression{
            return ArithmeticExpression(operation, first, second)
        }

        fun add(first : IExpression, second : IExpression): ArithmeticExpression {
            return ArithmeticExpression(ArithmeticOperation.ADDITION, first, second)
        }

        /**
         * For example, add(x, 1) gives an ADDITION node with x as first and a number constant 1 as
         * second; the Int always becomes the right operand.
         */
        fun add(first : IExpression, second : Int): ArithmeticExpression {
            return add(first, ConstantExpression.Description.number(second))
        }

        fun add(first : IExpression, second : BigDecimal): ArithmeticExpression {
            return add(first, ConstantExpression.Description.number(second))
        }

        fun subtract(first : IExpression, second : IExpression): ArithmeticExpression {
            return ArithmeticExpression(ArithmeticOperation.SUBTRACTION, first, second)
        }

        fun subtract(first : IExpression, second : Int): ArithmeticExpression {
            return subtract(first, ConstantExpression.Description.number(second))
        }

        fun subtract(first : IExpression, second : BigDecimal): ArithmeticExpression {
            return subtract(first, ConstantExpression.Description.number(second))
        }

        fun multiply(first : IExpression, second : IExpression): ArithmeticExpression {
            return ArithmeticExpression(ArithmeticOperation.MULTIPLICATION, first, second)
        }

        fun multiply(first : IExpression, second : Int): ArithmeticExpression {
            return multiply(first, ConstantExpression.Description.number(second))
        }

        fun multiply(first : IExpression, second : BigDecimal): ArithmeticExpression {
            return multiply(first, ConstantExpression.Description.number(second))
        }

        /**
         * Operand order matters here and in subtract and modulo: divide(a, b) keeps a as first and
         * b as second.
         */
        fun divide(first : IExpression, second : IExpression): ArithmeticExpression {
            return ArithmeticExpression(ArithmeticOperation.DIVISION, first, second)
        }

        fun divide(first : IExpression, second : Int): ArithmeticExpression {
            return divide(first, ConstantExpression.Description.number(second))
        }

        fun divide(first : IExpression, second : BigDecimal): ArithmeticExpression {
            return divide(first, ConstantExpression.Description.number(second))
        }

        fun modulo(first : IExpression, second : IExpression): ArithmeticExpression {
            return ArithmeticExpression(ArithmeticOperation.MODULO, first, second)
        }

        fun modulo(first : IExpression, second : Int): ArithmeticExpression {
            return modulo(first, ConstantExpression.Description.number(second))
        }

        fun modulo(first : IExpression, second : BigDecimal): ArithmeticExpression {
            return modulo(first, ConstantExpression.Description.number(second))
        }
    }

    // Double dispatch: the visitor picks its handling through visitArithmeticExpression, and the
    // node adds no logic of its own.
    override fun <TResult, TParam> accept(
        visitor: IQueryNodeVisitor<out TResult, TParam>, param: TParam): TResult {
        return visitor.visitArithmeticExpression(this, param)
    }
}
