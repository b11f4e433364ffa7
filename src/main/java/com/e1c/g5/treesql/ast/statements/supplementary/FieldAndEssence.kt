package com.e1c.g5.treesql.ast.statements.supplementary

import com.e1c.g5.datalayer.mapping.IDbFieldEssence
import com.e1c.g5.datalayer.views.IField

/**
 * A target field of an insert or update paired with its storage essence. Immutable, as statements
 * hold it as data and share it between copies.
 */
data class FieldAndEssence(val field: IField, val essence: IDbFieldEssence)
