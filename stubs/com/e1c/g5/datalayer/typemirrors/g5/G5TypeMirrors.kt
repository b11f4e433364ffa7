// Stand-in for an outside package (com.e1c.g5.datalayer): type mirrors of runtime types and their domains.
package com.e1c.g5.datalayer.typemirrors.g5

import com.e1c.g5.datalayer.typemirrors.TypeMap
import com.e1c.g5.datalayer.typemirrors.TypeMirror
import com.e1c.g5.datalayer.typemirrors.TypeMirrorDomain
import com.e1c.g5.datalayer.types.asShort
import com.e1c.g5.datalayer.typemirrors.spi.ITypeMirrorRegistry
import com.e1c.g5rt.types.IG5Type
import com.e1c.g5rt.types.base.NumberG5Type
import com.e1c.g5rt.utils.common.LangAlias

/**
 * The mirror of a runtime type, named by the type's local name; equal types give equal mirrors.
 */
data class G5TypeMirror(val g5Type: IG5Type) : TypeMirror {
    override fun getName(langAlias: LangAlias) = g5Type.qNames.asShort(langAlias)
}

object PrimitiveG5TypeMirrorRegistry : ITypeMirrorRegistry<IG5Type> {
    override fun getTypeMap() = TypeMap(getTypeMirror(NumberG5Type))
    override fun getTypeMirror(type: IG5Type): TypeMirror = G5TypeMirror(type)
}

/**
 * The runtime types a value may have, and whether it may be null.
 */
data class G5TypeDomain(val types: List<IG5Type>, val nullable: Boolean)

object TypeDomainUtils {
    /**
     * Each type of the domain is mapped through the registry, without descriptors.
     */
    @JvmStatic
    fun translateTypeDomain(registry: ITypeMirrorRegistry<IG5Type>, domain: G5TypeDomain) =
        TypeMirrorDomain(domain.types.associate { registry.getTypeMirror(it) to null }, domain.nullable)
}
