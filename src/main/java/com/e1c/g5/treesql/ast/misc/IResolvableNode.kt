package com.e1c.g5.treesql.ast.misc

/**
 * An item that can be resolved.
 */
public interface IResolvableNode {

    /**
     * Whether the node is synthetically generated.
     */
    public var synthetic: Boolean
}

/**
 * Configures the instance to be a synthetic node.
 */
public fun <T : IResolvableNode> T.asSynthetic(): T {
    // Returns the same instance so the call can follow a constructor.
    synthetic = true
    return this
}
