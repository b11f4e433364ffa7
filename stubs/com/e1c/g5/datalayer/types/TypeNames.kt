// Stand-in for an outside package (com.e1c.g5.datalayer): names of runtime types and qualified names in one language.
package com.e1c.g5.datalayer.types

import com.e1c.g5.datalayer.misc.LongName
import com.e1c.g5.datalayer.misc.ShortName
import com.e1c.g5rt.types.IG5Type
import com.e1c.g5rt.types.utils.QNames
import com.e1c.g5rt.utils.common.LangAlias

fun IG5Type.getName(langAlias: LangAlias): LongName = LongName(qNames[langAlias])

/**
 * The local name in that language, without its namespace.
 */
fun QNames.asShort(langAlias: LangAlias): ShortName = ShortName.unqualified(this[langAlias].localName)
