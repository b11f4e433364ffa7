/*
 * Builds an IHostParameterContainer from names and values given as vararg pairs, a String-keyed
 * map, positional of arguments or a ShortName-keyed map. Every public route ends in the private
 * constructor, which turns each entry into a ShortName key and an Expressions.createValue result.
 * The map is built once there and handed out unchanged by allParameters. For example, of("a", 1,
 * "a", 2) yields one key with createValue(2), since the later duplicate wins.
 */
package com.e1c.g5.treesql.dsl

import com.e1c.g5.datalayer.misc.ShortName
import com.e1c.g5.treesql.parameters.EmptyHostParameterContainer
import com.e1c.g5.treesql.parameters.IHostParameterContainer
import kotlin.jvm.JvmStatic

class HostParameterContainer : IHostParameterContainer {

    /**
     * Keys are converted names; values are whatever Expressions.createValue returned for each
     * input value.
     */
    private val parameters: Map<ShortName, Any?>

    /**
     * The vararg arrives as an array, and asList turns it into a Collection so the call reaches
     * the private constructor's Pair branch; no arguments gives an empty map.
     */
    constructor(vararg parameters: Pair<String, Any?>) : this(parameters.asList())

    /**
     * Passes the entry set, so each element takes the Map.Entry branch below.
     */
    constructor(parameters: Map<String, Any?>) : this(parameters.entries)

    // Accepts map entries or pairs whose keys are ShortName or String
    private constructor(parameters: Collection<*>) {
        // associate keeps the last value for a repeated key, so earlier duplicates are dropped
        // without error.
        this.parameters = parameters.associate {
            // The public constructors and from only supply Map.Entry or Pair elements, so the else
            // branch is reached only through direct calls to this private constructor.
            when (it) {
                is Map.Entry<*, *> -> nameOf(it.key) to Expressions.createValue(it.value)
                is Pair<*, *> -> nameOf(it.first) to Expressions.createValue(it.second)
                else -> throw IllegalArgumentException("unsupported parameter entry type $it")
            }
        }
    }

    /**
     * A null name falls to the else branch, and the message then shows null because
     * name?.javaClass is null.
     */
    private fun nameOf(name: Any?) = when (name) {
        is ShortName -> name
        is String -> ShortName.unqualified(name)
        else -> throw IllegalArgumentException("Unexpected name class ${name?.javaClass}")
    }

    /**
     * Returns the stored map itself on each read.
     */
    override val allParameters: Map<ShortName, Any?> get() = parameters

    companion object {
        /**
         * Returns EmptyHostParameterContainer, not an instance of this class.
         */
        @JvmStatic
        fun empty(): IHostParameterContainer = EmptyHostParameterContainer
        /**
         * The of overloads take one to nine name and value pairs in argument order; JvmStatic
         * exposes them as static methods to Java callers.
         */
        @JvmStatic
        fun of(name1: String, value1: Any?) = HostParameterContainer(name1 to value1)
        @JvmStatic
        fun of(name1: String, value1: Any?, name2: String, value2: Any?) =
            HostParameterContainer(name1 to value1, name2 to value2)
        @JvmStatic
        fun of(name1: String, value1: Any?, name2: String, value2: Any?, name3: String, value3: Any?) =
            HostParameterContainer(name1 to value1, name2 to value2, name3 to value3)
        @JvmStatic
        fun of(name1: String, value1: Any?, name2: String, value2: Any?, name3: String, value3: Any?, name4: String, value4: Any?) =
            HostParameterContainer(name1 to value1, name2 to value2, name3 to value3, name4 to value4)
        @JvmStatic
        fun of(name1: String, value1: Any?, name2: String, value2: Any?, name3: String, value3: Any?, name4: String, value4: Any?, name5: String, value5: Any?) =
            HostParameterContainer(name1 to value1, name2 to value2, name3 to value3, name4 to value4, name5 to value5)
        @JvmStatic
        fun of(name1: String, value1: Any?, name2: String, value2: Any?, name3: String, value3: Any?, name4: String, value4: Any?, name5: String, value5: Any?, name6: String, value6: Any?) =
            HostParameterContainer(name1 to value1, name2 to value2, name3 to value3, name4 to value4, name5 to value5, name6 to value6)
        @JvmStatic
        fun of(name1: String, value1: Any?, name2: String, value2: Any?, name3: String, value3: Any?, name4: String, value4: Any?, name5: String, value5: Any?, name6: String, value6: Any?, name7: String, value7: Any?) =
            HostParameterContainer(name1 to value1, name2 to value2, name3 to value3, name4 to value4, name5 to value5, name6 to value6, name7 to value7)
        @JvmStatic
        fun of(name1: String, value1: Any?, name2: String, value2: Any?, name3: String, value3: Any?, name4: String, value4: Any?, name5: String, value5: Any?, name6: String, value6: Any?, name7: String, value7: Any?, name8: String, value8: Any?) =
            HostParameterContainer(name1 to value1, name2 to value2, name3 to value3, name4 to value4, name5 to value5, name6 to value6, name7 to value7, name8 to value8)
        @JvmStatic
        fun of(name1: String, value1: Any?, name2: String, value2: Any?, name3: String, value3: Any?, name4: String, value4: Any?, name5: String, value5: Any?, name6: String, value6: Any?, name7: String, value7: Any?, name8: String, value8: Any?, name9: String, value9: Any?) =
            HostParameterContainer(name1 to value1, name2 to value2, name3 to value3, name4 to value4, name5 to value5, name6 to value6, name7 to value7, name8 to value8, name9 to value9)
        /**
         * Keys are already ShortName, so nameOf returns them as they are, while values still pass
         * through Expressions.createValue.
         */
        @JvmStatic
        fun from(parameters: Map<ShortName, Any?>): IHostParameterContainer = HostParameterContainer(parameters.entries)
    }
}
