/*
 * Represents one piece of a LIKE pattern, which renders back to pattern text through data: a
 * single-character wildcard, an any-length wildcard, literal text or a bracketed character set.
 */
package com.e1c.g5.treesql.ast.expressions.check

/**
 * Фрагмент шаблона LIKE.
 */
sealed class LikePatternFragment
{
	abstract val data: String

	object OneChar : LikePatternFragment()
	{
		override val data: String get() = "_"
	}

	object AnyChars : LikePatternFragment()
	{
		override val data: String get() = "%"
	}

	class Literal(override val data: String) : LikePatternFragment()

	class Enumeration(val chars: String, val excluding: Boolean) : LikePatternFragment()
	{
		/**
		 * For example, chars "abc" with excluding true renders as "[^abc]", and with false as
		 * "[abc]".
		 */
		override val data get() = "[" + getExcludingSuffix(excluding) + chars + ']'
	}

	protected fun getExcludingSuffix(excluding: Boolean): String = if (excluding) "^" else ""
}
