// Stand-in for an outside package (com.e1c.g5rt): a value that knows its runtime type.
package com.e1c.g5rt.types.vals

import com.e1c.g5rt.types.IG5Type

interface IG5TypeHolder {
    val g5Type: IG5Type
}
