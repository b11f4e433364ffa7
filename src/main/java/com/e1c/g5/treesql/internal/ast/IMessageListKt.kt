@file:JvmName("IMessageListKt")

package com.e1c.g5.treesql.internal.ast

import com.e1c.g5.i18n.LocalizableFactory

/**
 * Created once when the file loads; every read of messages returns this same instance.
 */
private val Messages: IMessageList = LocalizableFactory.create(IMessageList::class.java)

internal val messages: IMessageList
    get() = Messages
