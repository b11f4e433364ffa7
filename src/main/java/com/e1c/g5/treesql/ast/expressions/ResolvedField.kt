/*
 * Models a field resolved in a query expression as one of five sealed cases, each giving a name
 * for a language and a TypeMirrorDomain. Reference, DateTime and Duration build their domain once
 * from an ITypeMirrorRegistry during construction. Structure reads its structural field's domain
 * on each access, and Function keeps a domain and two names passed in by the caller. Callers pick
 * the subclass to reach the underlying field, date-time or duration part, or function description.
 */
package com.e1c.g5.treesql.ast.expressions

import com.e1c.g5.datalayer.misc.ShortName
import com.e1c.g5.datalayer.typemirrors.DecimalTypeDescriptor
import com.e1c.g5.datalayer.typemirrors.StructuralTypeField
import com.e1c.g5.datalayer.typemirrors.TypeMirrorDomain
import com.e1c.g5.datalayer.typemirrors.g5.TypeDomainUtils
import com.e1c.g5.datalayer.typemirrors.spi.ITypeMirrorRegistry
import com.e1c.g5.datalayer.views.IField
import com.e1c.g5.datalayer.views.IReferenceView
import com.e1c.g5.treesql.ast.expressions.value.DateTimePart
import com.e1c.g5.treesql.ast.expressions.value.DurationPart
import com.e1c.g5rt.types.IG5Type
import com.e1c.g5rt.utils.common.LangAlias

sealed class ResolvedField {
    abstract fun getName(langAlias: LangAlias): ShortName
    abstract val typeDomain: TypeMirrorDomain

    class Reference(
            typeMirrorRegistry: ITypeMirrorRegistry<IG5Type>,
            val field: IField,
    ) : ResolvedField() {
        override fun getName(langAlias: LangAlias) = field.getName(langAlias)
        /**
         * Evaluated once during construction. A field whose view is not an IReferenceView makes
         * the constructor throw IllegalArgumentException; otherwise the field's domain is
         * translated through the registry.
         */
        override val typeDomain =
                if (field.view !is IReferenceView) throw IllegalArgumentException("Failed requirement.")
                else TypeDomainUtils.translateTypeDomain(typeMirrorRegistry, field.typeDomain)
    }

    class Structure(val field: StructuralTypeField) : ResolvedField() {
        override fun getName(langAlias: LangAlias) = field.getName(langAlias)
        /**
         * A getter rather than a stored value, so each read goes back to field.typeDomain instead
         * of keeping a copy.
         */
        override val typeDomain: TypeMirrorDomain get() = this.field.typeDomain
    }

    class DateTime(
            val part: DateTimePart,
            typeMirrorRegistry: ITypeMirrorRegistry<IG5Type>,
            isNullable: Boolean,
    ) : ResolvedField() {
        override fun getName(langAlias: LangAlias) = part.getName(langAlias)
        /**
         * Decimal whose integer digits come from part.integerPartLength, with zero scale;
         * nullability follows the constructor argument.
         */
        override val typeDomain = TypeMirrorDomain.create(
                typeMirrorRegistry.getTypeMap(),
                isNullable,
                typeMirrorRegistry.getTypeMap().decimal,
                DecimalTypeDescriptor.create(part.integerPartLength, 0)
        )
    }

    class Duration(
            val part: DurationPart,
            typeMirrorRegistry: ITypeMirrorRegistry<IG5Type>,
            isNullable: Boolean,
    ) : ResolvedField() {
        override fun getName(langAlias: LangAlias) = part.getFieldName(langAlias)
        /**
         * Unlike DateTime, precision here does not depend on the part: every Duration uses the
         * LONG_LIKE decimal descriptor.
         */
        override val typeDomain = TypeMirrorDomain.create(
                typeMirrorRegistry.getTypeMap(),
                isNullable,
                typeMirrorRegistry.getTypeMap().decimal,
                DecimalTypeDescriptor.LONG_LIKE
        )
    }

    class Function(
            val function: IFunctionExpressionDescription,
            override val typeDomain: TypeMirrorDomain,
            private val enName: ShortName,
            private val ruName: ShortName,
            val isExtensionCall: Boolean,
    ) : ResolvedField() {

        /**
         * Returns the stored name for the alias without any translation; as an expression body,
         * this when must cover every LangAlias value.
         */
        override fun getName(langAlias: LangAlias) = when (langAlias) {
            LangAlias.English -> enName
            LangAlias.Russian -> ruName
        }
    }
}
