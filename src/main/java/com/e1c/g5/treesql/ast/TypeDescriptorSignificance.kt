/*
 * Three-valued setting that ValuePropertyMetadata stores as its typeDescriptorSignificance.
 */
package com.e1c.g5.treesql.ast

internal enum class TypeDescriptorSignificance { SIGNIFICANT, INSIGNIFICANT, NEUTRAL }
