package com.e1c.g5.treesql.ast.misc

/**
 * Invokes [IDeepCopyable.deepCopyRaw] on the receiver if it is not null
 * and casts the result to the receiver type.
 */
@JvmName("deepCopyChecked")
public inline fun <reified TCopyable : IDeepCopyable?> TCopyable.deepCopy(withSecondaryData: Boolean = false): TCopyable =
    this?.deepCopyRaw(withSecondaryData) as TCopyable

/**
 * Invokes [deepCopy] for every item in a collection
 * and returns a new [List] instance for the results.
 */
@JvmName("deepCopyItemsChecked")
public inline fun <reified TItem : IDeepCopyable?> deepCopyItems(items: List<TItem>, withSecondaryData: Boolean): List<TItem> =
    items.mapTo(ArrayList(items.size)) { it.deepCopy(withSecondaryData) }

/**
 * Invokes [IDeepCopyable.deepCopyRaw] on the receiver if it is not null
 * without checking the type of the result.
 */
@Suppress("UNCHECKED_CAST")
@JvmName("deepCopy")
public fun <TCopyable : IDeepCopyable?> TCopyable.deepCopyUnchecked(withSecondaryData: Boolean): TCopyable =
    this?.deepCopyRaw(withSecondaryData) as TCopyable

/**
 * Invokes [deepCopyUnchecked] for every item in a collection
 * and returns a new [List] instance for the results.
 */
@JvmName("deepCopyItems")
public fun <TItem : IDeepCopyable?> deepCopyItemsUnchecked(items: List<TItem>, withSecondaryData: Boolean): List<TItem> =
    items.mapTo(ArrayList(items.size)) { it.deepCopyUnchecked(withSecondaryData) }
