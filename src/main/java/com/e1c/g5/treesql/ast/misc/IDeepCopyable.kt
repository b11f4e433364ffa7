package com.e1c.g5.treesql.ast.misc

/**
 * An item that can return a deep copy of itself.
 */
public interface IDeepCopyable {

    /**
     * Returns a deep copy of an item.
     * @param withSecondaryData whether the copy should include secondary data.
     */
    public fun deepCopyRaw(withSecondaryData: Boolean): IDeepCopyable
}
