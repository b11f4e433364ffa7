@file:JvmName("CreateTempTableStatementKt")

package com.e1c.g5.treesql.ast.statements

import com.e1c.g5.datalayer.misc.ShortName

/**
 * One shared alias for all create-temp-table statements. It does not depend on the table being
 * created.
 */
internal val CREATE_TEMP_TABLE_FAKE_ALIAS = ShortName.unqualified("CreateTempTable")
