// Stand-in for an outside package (com.e1c.g5.i18n): message interfaces whose texts come from annotations.
package com.e1c.g5.i18n

import java.lang.reflect.Proxy

/**
 * Marks an interface whose functions return messages.
 */
@Target(AnnotationTarget.CLASS)
annotation class Localizable

/**
 * The Russian text of a message; {0} to {3} stand for the function's parameters by position.
 */
@Target(AnnotationTarget.FUNCTION)
annotation class RuString(val value: String)

object LocalizableFactory {
    /**
     * An implementation of the interface whose functions return their @RuString text with each
     * {i} replaced by the i-th argument's toString.
     */
    @JvmStatic
    fun <T> create(type: Class<T>): T = type.cast(
        Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, method, args ->
            var text = method.getAnnotation(RuString::class.java).value
            args.orEmpty().forEachIndexed { i, arg -> text = text.replace("{$i}", arg.toString()) }
            text
        }
    )
}
