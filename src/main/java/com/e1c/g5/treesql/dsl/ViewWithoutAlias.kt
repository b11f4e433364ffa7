/*
 * Builds a view-based row source from a LongName and an optional list of parameter expressions.
 * The factories and the secondary constructor start with an empty parameter list, and
 * withParameters returns a new instance with deep-copied, sealed parameters. The as and asIs
 * methods end the chain by wrapping a sealed NamedFromListItem in a ProtoRowsSource, and each call
 * deep-copies the parameters again into fresh VirtualTableParameter objects.
 */
package com.e1c.g5.treesql.dsl

import com.e1c.g5.datalayer.misc.LongName
import com.e1c.g5.datalayer.misc.ShortName
import com.e1c.g5.treesql.ast.expressions.IExpression
import com.e1c.g5.treesql.ast.misc.deepCopy
import com.e1c.g5.treesql.ast.sealDeep
import com.e1c.g5.treesql.ast.statements.NamedFromListItem
import com.e1c.g5.treesql.ast.statements.supplementary.VirtualTableParameter

class ViewWithoutAlias(val view: LongName, val parameters: List<IExpression>) {

    constructor(namespace: String, view: String) : this(LongName.fromParts(namespace, view), ArrayList())

    /**
     * Returns a new instance with the same view and only the given parameters, leaving this
     * instance unchanged.
     */
    fun withParameters(parameters: List<IExpression>): ViewWithoutAlias {
        return ViewWithoutAlias(view, parameters.asSequence()
            .map { it.deepCopy(false).sealDeep() }.toList()
        )
    }

    fun `as`(alias: String): ProtoRowsSource {
        return ProtoRowsSource(
            NamedFromListItem(
                view,
                ShortName.unqualified(alias),
                false,
                getTableParameters()
            ).sealDeep()
        )
    }

    /**
     * Uses only the placeholder's alias, so the result matches that of as(placeHolder.alias).
     */
    fun `as`(placeHolder: RowsSourcePlaceHolder): ProtoRowsSource {
        return ProtoRowsSource(
            NamedFromListItem(
                view,
                ShortName.unqualified(placeHolder.alias),
                false,
                getTableParameters()
            ).sealDeep()
        )
    }

    /**
     * Create from proto row source as is without alias name
     */
    fun asIs(): ProtoRowsSource {
        // Passes null for the alias, so the item carries no alias name.
        return ProtoRowsSource(NamedFromListItem(view, null, false, getTableParameters()).sealDeep())
    }

    /**
     * Deep copies the parameters and wraps them as table parameters
     */
    private fun getTableParameters(): MutableList<VirtualTableParameter> {
        return parameters.asSequence()
            .map { VirtualTableParameter(it.deepCopy(false)) }.toMutableList()
    }

    companion object {
        /**
         * Create by ou name (with namespace/module)
         */
        @JvmStatic
        fun view(namespace: String, view: String): ViewWithoutAlias {
            return ViewWithoutAlias(namespace, view)
        }

        /**
         * Create by LongName
         */
        @JvmStatic
        fun view(view: LongName): ViewWithoutAlias {
            return ViewWithoutAlias(view, ArrayList())
        }

        /**
         * Create by table name ONLY
         */
        @JvmStatic
        fun view(view: String): ViewWithoutAlias {
            // Wraps the name as an unqualified LongName with no namespace part.
            return view(LongName.unqualified(view))
        }
    }
}
