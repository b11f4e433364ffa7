// Stand-in for an outside package (com.e1c.g5rt): an immutable byte string compared by content.
package com.e1c.g5rt.bytes

class ByteString private constructor(private val bytes: ByteArray) {

    override fun equals(other: Any?) = other is ByteString && bytes.contentEquals(other.bytes)

    override fun hashCode() = bytes.contentHashCode()

    override fun toString() = bytes.joinToString("") { "%02x".format(it) }

    companion object {
        /**
         * Copies the array, so later changes to it do not reach the byte string.
         */
        @JvmStatic
        fun copyFrom(bytes: ByteArray) = ByteString(bytes.copyOf())
    }
}
