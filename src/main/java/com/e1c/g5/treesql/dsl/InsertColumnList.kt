/*
 * Holds a fixed list of ShortName fields for an insert.
 */
package com.e1c.g5.treesql.dsl

import com.e1c.g5.datalayer.misc.ShortName

class InsertColumnList(val fields: List<ShortName>)
