// Stand-in for an outside package (com.e1c.g5.datalayer): type mirrors, structure types and type domains.
package com.e1c.g5.datalayer.typemirrors

import com.e1c.g5.datalayer.misc.ShortName
import com.e1c.g5.datalayer.types.asShort
import com.e1c.g5rt.types.utils.QNames
import com.e1c.g5rt.utils.common.LangAlias

/**
 * A type as the query layer sees it.
 */
interface TypeMirror {
    fun getName(langAlias: LangAlias): ShortName
}

interface IEnumTypeMirror : TypeMirror

data class StructuralTypeMirror(val qNames: QNames) : TypeMirror {
    override fun getName(langAlias: LangAlias) = qNames.asShort(langAlias)
}

data class StructuralTypeField(val enName: ShortName, val ruName: ShortName, val typeDomain: TypeMirrorDomain) {
    fun getName(langAlias: LangAlias): ShortName = when (langAlias) {
        LangAlias.English -> enName
        LangAlias.Russian -> ruName
    }
}

enum class PrimitiveTypeNature { String, Decimal }

/**
 * The mirrors of the common types of a registry.
 */
data class TypeMap(val decimal: TypeMirror)

/**
 * The types a value may have, each with its descriptor, and whether it may be null.
 */
data class TypeMirrorDomain(val types: Map<TypeMirror, TypeDescriptor?>, val nullable: Boolean) {
    companion object {
        /**
         * A domain of the one type; type must be a mirror of typeMap's registry.
         */
        @JvmStatic
        @Suppress("UNUSED_PARAMETER")
        fun create(typeMap: TypeMap, nullable: Boolean, type: TypeMirror, descriptor: TypeDescriptor?) =
            TypeMirrorDomain(mapOf(type to descriptor), nullable)
    }
}
