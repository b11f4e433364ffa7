/*
 * Concrete text generator that delegates constant rendering to a DomainSpecificPart and refuses
 * the DBMS-specific and synthetic nodes listed here. getNested wraps each deeper builder in a new
 * instance that carries the same DomainSpecificPart. As a result, constants inside nested
 * subqueries, operands and clauses render the same way as those at the top level.
 */
package com.e1c.g5.treesql.text

import com.e1c.g5.treesql.ast.expressions.dbms.BitwiseAndExpression
import com.e1c.g5.treesql.ast.expressions.dbms.DbArbitraryFunctionExpression
import com.e1c.g5.treesql.ast.expressions.dbms.DbConvertExpression
import com.e1c.g5.treesql.ast.expressions.dbms.DbReplicateExpression
import com.e1c.g5.treesql.ast.expressions.dbms.mssql.DbNCharExpression
import com.e1c.g5.treesql.ast.expressions.dbms.pg.DbGetJsonbObjectElementExpression
import com.e1c.g5.treesql.ast.expressions.dbms.pg.DbJsonbBuildObjectExpression
import com.e1c.g5.treesql.ast.expressions.dbms.synthetic.DbAssertExpression
import com.e1c.g5.treesql.ast.expressions.dbms.synthetic.DbExtractExpression
import com.e1c.g5.treesql.ast.expressions.dbms.synthetic.DbFieldExpression
import com.e1c.g5.treesql.ast.expressions.dbms.synthetic.DbGuardedValueExpression
import com.e1c.g5.treesql.ast.expressions.dbms.synthetic.DbPackExpression
import com.e1c.g5.treesql.ast.expressions.dbms.synthetic.PackComponentDescription
import com.e1c.g5.treesql.ast.expressions.value.ConstantExpression

// TODO: Переименовать в соответствии с паттернами именования kt
internal class TextGeneratorImpl(
        private val domainSpecificPart: DomainSpecificPart,
        builder: QueryStringBuilder
): TextGenerator(builder) {
    /**
     * Passing the same domainSpecificPart keeps constant rendering consistent at every nesting
     * depth.
     */
    override fun getNested(builder: QueryStringBuilder): TextGenerator {
        return TextGeneratorImpl(domainSpecificPart, builder)
    }
    
    override fun visitConstantExpression(node: ConstantExpression, param: Unit) {
        // The DomainSpecificPart produces the constant's whole text, and this method appends it
        // unchanged.
        builder.append(domainSpecificPart.visitConstantExpression(node))
    }
    
    /**
     * The Nothing return type tells the compiler that this visit never completes normally. Every
     * override in this group throws UnsupportedOperationException, so these nodes have no text
     * form in this generator.
     */
    override fun visitDbFieldExpression(node: DbFieldExpression, param: Unit): Nothing {
        throw UnsupportedOperationException()
    }
    
    override fun visitBitwiseAndExpression(node: BitwiseAndExpression, param: Unit): Nothing {
        throw UnsupportedOperationException()
    }
    
    override fun visitDbPackExpression(node: DbPackExpression, param: Unit): Nothing {
        throw UnsupportedOperationException()
    }
    
    override fun visitDbExtractExpression(node: DbExtractExpression, param: Unit): Nothing {
        throw UnsupportedOperationException()
    }
    
    override fun visitPackComponentDescription(node: PackComponentDescription, param: Unit): Nothing {
        throw UnsupportedOperationException()
    }
    
    override fun visitDbJsonbBuildObjectExpression(node: DbJsonbBuildObjectExpression, param: Unit): Nothing {
        throw UnsupportedOperationException()
    }
    
    override fun visitDbGetJsonbObjectElementExpression(node: DbGetJsonbObjectElementExpression, param: Unit): Nothing {
        throw UnsupportedOperationException()
    }
    
    override fun visitDbConvertExpression(node: DbConvertExpression, param: Unit): Nothing {
        throw UnsupportedOperationException()
    }
    
    override fun visitDbReplicateExpression(node: DbReplicateExpression, param: Unit): Nothing {
        throw UnsupportedOperationException()
    }
    
    override fun visitDbNCharExpression(node: DbNCharExpression, param: Unit): Nothing {
        throw UnsupportedOperationException()
    }
    
    override fun visitDbArbitraryFunction(node: DbArbitraryFunctionExpression, param: Unit): Nothing {
        throw UnsupportedOperationException()
    }
    
    /**
     * This and the next override keep the Unit return type but still throw
     * UnsupportedOperationException on every call.
     */
    override fun visitDbAssertExpression(node: DbAssertExpression, param: Unit) {
        throw UnsupportedOperationException()
    }
    
    override fun visitDbGuardedValueExpression(node: DbGuardedValueExpression, param: Unit) {
        throw UnsupportedOperationException()
    }
}
