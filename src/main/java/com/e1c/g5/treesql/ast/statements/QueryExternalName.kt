/*
 * Wraps a LongName as either a Temp or a Structure external name. Equality needs the same subclass
 * and name, so a Temp and a Structure with equal names differ.
 */
package com.e1c.g5.treesql.ast.statements

import com.e1c.g5.datalayer.misc.LongName

sealed class QueryExternalName private constructor(val name: LongName) {

	class Temp(name: LongName) : QueryExternalName(name);
	class Structure(name: LongName) : QueryExternalName(name);

	final override fun equals(other: Any?): Boolean {

		if (this === other) return true
		if (javaClass != other?.javaClass) return false

		other as QueryExternalName

		if (name != other.name) return false

		return true
	}

	final override fun hashCode(): Int {

		return name.hashCode();
	}
}
