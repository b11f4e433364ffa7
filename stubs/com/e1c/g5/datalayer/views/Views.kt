// Stand-in for an outside package (com.e1c.g5.datalayer): views (tables) and their fields.
package com.e1c.g5.datalayer.views

import com.e1c.g5.datalayer.misc.ShortName
import com.e1c.g5.datalayer.typemirrors.g5.G5TypeDomain
import com.e1c.g5rt.utils.common.LangAlias

interface IView

interface IReferenceView : IView

interface IVirtualView : IView {
    /**
     * A declared parameter of a virtual table.
     */
    interface Parameter
}

interface IField {
    val view: IView
    val name: ShortName
    val typeDomain: G5TypeDomain
    fun getName(langAlias: LangAlias): ShortName
}
