// Stand-in for an outside package (com.e1c.g5.datalayer): what a database column holds for a field.
package com.e1c.g5.datalayer.mapping

interface IDbFieldEssence {
    val textId: String
    val namePostfix: String
}
