package com.e1c.g5.treesql.ast

/**
 * Base implementation description object for corresponding [IQueryNode] implementation.
 * It should be created once per related [IQueryNode] implementation and shared among all of its instances.
 * @property properties Declaration of all [IQueryNode]'s properties for static use.
 */
abstract class QueryNodeDescriptionBase(@Suppress("MemberVisibilityCanBePrivate") override val properties: Array<out IQueryNodeProperty>) : IQueryNodeDescription
