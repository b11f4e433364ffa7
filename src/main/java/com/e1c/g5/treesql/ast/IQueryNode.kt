package com.e1c.g5.treesql.ast

import com.e1c.g5.datalayer.misc.TextPosition
import com.e1c.g5.treesql.ast.misc.IDeepCopyable
import com.e1c.g5.treesql.astprocessing.IQueryNodeVisitor

interface IQueryNode : IDeepCopyable, IQueryNodeObservable {
    fun <TProperty : IQueryNode?> getValueNode(property: IQueryNodeProperty): TProperty;

    fun <TProperty : IQueryNode> getValueNodes(property: IQueryNodeProperty): List<TProperty>;

    fun <TProperty> getValueData(property: IQueryNodeProperty): TProperty;

    fun <TProperty> getValueSecondaryData(property: IQueryNodeProperty): TProperty;

    fun <TProperty : IQueryNode?> setValueNode(property: IQueryNodeProperty, value: TProperty);

    fun <TProperty : IQueryNode> setValueNodes(property: IQueryNodeProperty, value: List<TProperty>);

    fun <TProperty> setValueData(property: IQueryNodeProperty, value: TProperty);

    fun <TProperty> setValueSecondaryData(property: IQueryNodeProperty, value: TProperty);

    val sealed: Boolean;

    fun sealShallow();

    fun resetSecondaryDataShallow();

    val description: IQueryNodeDescription;

    var position: TextPosition?;

    var parent: IQueryNode;

    var surrogateId: Int;

    /**
     * Zero means unassigned, so the first call draws an id. The loop draws again if the counter
     * yields 0, for example after overflow wraps it past -1.
     */
    fun getOrGenerateSurrogateId(): Int {
        while (surrogateId == 0)
            surrogateId = SURROGATE_ID_GENERATOR.incrementAndGet();

        return surrogateId;
    }

    /**
     * Parent is non-null, so detaching points it at the FakeNode sentinel rather than null.
     */
    fun resetParent() {
        parent = FakeNode;
    }

    fun <TResult, TParam> accept(visitor: IQueryNodeVisitor<out TResult, TParam>, param: TParam): TResult;
}
