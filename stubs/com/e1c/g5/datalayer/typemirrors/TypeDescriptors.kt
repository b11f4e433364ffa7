// Stand-in for an outside package (com.e1c.g5.datalayer): length and precision of string, decimal and binary types.
package com.e1c.g5.datalayer.typemirrors

abstract class TypeDescriptor

data class StringTypeDescriptor(val length: Length, val caseSensitive: Boolean) : TypeDescriptor() {
    companion object {
        @JvmStatic
        fun create(length: Length, caseSensitive: Boolean) = StringTypeDescriptor(length, caseSensitive)
    }
}

data class DecimalTypeDescriptor(val integerPartLength: Int, val fractionalPartLength: Int) : TypeDescriptor() {
    companion object {
        @JvmStatic
        fun create(integerPartLength: Int, fractionalPartLength: Int) =
            DecimalTypeDescriptor(integerPartLength, fractionalPartLength)

        /**
         * Holds any Long: 19 integer digits, no fraction.
         */
        @JvmField
        val LONG_LIKE = create(19, 0)
    }
}

data class BinaryTypeDescriptor(val length: Length) : TypeDescriptor()

sealed class Length {
    /**
     * At most value characters (or bytes); fixed means every value is padded to exactly value.
     */
    data class Limited(val value: Int, val fixed: Boolean) : Length() {
        companion object {
            @JvmStatic
            fun create(value: Int, fixed: Boolean) = Limited(value, fixed)
        }
    }

    data object Unlimited : Length()
}

/**
 * An unlimited length gives 0.
 */
fun lengthToInt(length: Length): Int = when (length) {
    is Length.Limited -> length.value
    Length.Unlimited -> 0
}
