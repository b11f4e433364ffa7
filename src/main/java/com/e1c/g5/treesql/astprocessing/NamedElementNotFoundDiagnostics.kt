package com.e1c.g5.treesql.astprocessing

import com.e1c.g5.datalayer.misc.ILongNamed
import com.e1c.g5.datalayer.misc.LongName
import com.e1c.g5.datalayer.misc.TextPosition
import com.e1c.g5.datalayer.misc.TreeSqlException
import com.e1c.g5.datalayer.types.misc.ns.SystemNamespaceContext
import com.e1c.g5rt.types.utils.IHaveVisibilityScope
import com.e1c.g5rt.types.utils.INamespaceContext
import com.e1c.g5rt.types.utils.NameLookup
import com.e1c.g5rt.types.utils.Namespace
import com.e1c.g5rt.types.utils.NamespaceUtils
import com.e1c.g5rt.types.utils.QName
import com.e1c.g5rt.utils.common.LangAlias
import kotlin.reflect.KClass

/**
 * Builds the error for a failed name lookup, choosing the message by the stage that failed: not
 * found, subsystem not used, namespace not imported, or hidden by visibility scope.
 */
object NamedElementNotFoundDiagnostics {

    // оповещение об этапе поиска, на котором поиск завершился ошибкой
    interface NamedElementVisibilityStrategy

    // в списке собраннх поисковых модулей ни одного не нашли, возможно, если мы пишем код в конфигурации, опечатались
    interface NamedElementNotFoundStrategy : NamedElementVisibilityStrategy {
        // name - полное имя того, что искали (сам из себя видимый)
        fun getMessage(name: LongName): String
    }
    // поисковые модули нашли, но у нас не используется подсистема в которой этот модуль
    interface NotUsedNamedElementStrategy : NamedElementVisibilityStrategy {
        // name - полное имя того, что искали (сам из себя видимый)
        // подсистема, в которой модуль
        fun getMessage(name: LongName, subsystemNs: String): String
    }
    // поисковые модули нашли, они доступны, но пространство их имен не было импортировано
    interface NotImportedNamedElementStrategy : NamedElementVisibilityStrategy {
        // name - полное имя того, что искали (сам из себя видимый)
        // полное имя пространства имен
        fun getMessage(name: LongName, ns: String): String
    }
    // найденный был доступен, но видимость ограничена и дальнейший поиск нашли что видимы, поиск скрытых запрещен
    interface InvisibleNamedElementStrategy : NamedElementVisibilityStrategy {
        // name - полное имя того, что искали (сам из себя видимый)
        // visibility - подсистема, в которой был найден элемент
        fun getMessage(name: LongName, visibility: String): String
    }

    /**
     * Returns the message strategy for the given stage interface; each failure branch asks for its
     * own type.
     */
    interface NamedElementVisibilityStrategyGetter {
        fun <T : NamedElementVisibilityStrategy> getStrategy(type: KClass<T>): T
    }

    /**
     * Every path ends by throwing, since reportNotAvailableNS throws in every branch.
     */
    fun <T> reportNoSuitableNamedElements(
        allElements: List<T>,
        namespaceContext: INamespaceContext, langAlias: LangAlias,
        typeName: LongName,
        position: TextPosition?,
        errorMessageStrategyGetter: NamedElementVisibilityStrategyGetter,
        exceptionFactory: (position: TextPosition?, msg: String) -> TreeSqlException
    ) where T : ILongNamed, T : IHaveVisibilityScope {
        // выберем те из тех которые не лежат в системный неймспейс
        val elements = if (namespaceContext is SystemNamespaceContext) allElements else {
            // Outside a system namespace context, elements under the system namespace are dropped
            // so they are never offered as candidates.
            NameLookup.filter(
                allElements,
                NameLookup.priorityNo(),
                { !NamespaceUtils.SYS_NAMESPACE.isParentOrEquals(it.qNames.namespace.en()) }
            )
        }
        // несистемных элементов не нашлось, видимо мы недопечатали их имя
        if (elements.isEmpty()) {
            // Nothing non-system matched, so the message only reports the name as not found.
            throw exceptionFactory(
                position,
                errorMessageStrategyGetter.getStrategy(NamedElementNotFoundStrategy::class).getMessage(typeName)
            )
                .fillInStackTrace()
        }

        // Availability is judged by each element's namespace against the context, using the
        // nsAvailability of the requested name.
        val availableElements = NameLookup.filter(
            elements,
            NameLookup.priorityNo(),
            NameLookup.filterByAvailability(
                { it.qNames.namespace },
                namespaceContext,
                typeName.name.nsAvailability
            )
        )
        // доступных элементов не нашлось, видимо не используется выключенная подсистема или не импортировалось другое пространство имен

        if (availableElements.isEmpty()) {
            // Only the first element's namespace is examined. The check throws
            // IllegalStateException if its name is not a qualified name.
            val name = elements.first().getName(langAlias)
            check(name.name is QName)
            val ns = (name.name as QName).namespace
            reportNotAvailableNS(
                ns,
                namespaceContext,
                exceptionFactory,
                position,
                errorMessageStrategyGetter,
                typeName
            )

            return
        }
        // нашлись недоступные элементы

        val type = availableElements.first()
        // Some elements are available but still failed lookup, so visibility scope is blamed. The
        // message names the first one and its scope in the requested language.
        throw exceptionFactory(
            position,
            errorMessageStrategyGetter.getStrategy(InvisibleNamedElementStrategy::class)
                .getMessage(
                    type.getName(langAlias),
                    type.visibilityScope.inLang(langAlias)
                )
        )
            .fillInStackTrace()
    }

    /**
     * Not-used is tested before not-imported. If the namespace is both used and imported, error
     * throws IllegalStateException, so this never returns normally.
     */
    private fun reportNotAvailableNS(
        ns: Namespace,
        namespaceContext: INamespaceContext,
        exceptionFactory: (position: TextPosition?, msg: String) -> TreeSqlException,
        position: TextPosition?,
        errorMessageStrategyGetter: NamedElementVisibilityStrategyGetter,
        typeName: LongName
    ) {
        // теоретически проверка мало нужна, но может быть полезной в багах, когда был найден какой то неизвестный объект, нельзя сразу делать вывод что используется выключеная или не используемая подсистема без повторной проверки на сам список
        if (!namespaceContext.isNamespaceUsing(ns)) {
            // The message gets the subsystem namespace that contains ns, not ns itself.
            throw exceptionFactory(
                position,
                errorMessageStrategyGetter.getStrategy(NotUsedNamedElementStrategy::class)
                    .getMessage(
                        typeName,
                        Namespace.getSubsystemNamespace(ns).asString()
                    )
            )
                .fillInStackTrace()
        }
        if (!namespaceContext.isNamespaceImported(ns)) {
            throw exceptionFactory(
                position,
                errorMessageStrategyGetter.getStrategy(NotImportedNamedElementStrategy::class)
                    .getMessage(
                        typeName,
                        ns.asString()
                    )
            )
                .fillInStackTrace()
        }
        error("Namesapce $ns not imported nor using")
    }
}
