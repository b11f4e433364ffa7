/*
 * Marker interface that extends IExpression and adds no members.
 */
package com.e1c.g5.treesql.dsl

import com.e1c.g5.treesql.ast.expressions.IExpression

internal interface ISurrogateExpression : IExpression
