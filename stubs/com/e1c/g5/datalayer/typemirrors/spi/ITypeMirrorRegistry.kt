// Stand-in for an outside package (com.e1c.g5.datalayer): a registry mapping types of one kind to type mirrors.
package com.e1c.g5.datalayer.typemirrors.spi

import com.e1c.g5.datalayer.typemirrors.TypeMap
import com.e1c.g5.datalayer.typemirrors.TypeMirror

interface ITypeMirrorRegistry<T> {
    fun getTypeMap(): TypeMap
    fun getTypeMirror(type: T): TypeMirror
}
