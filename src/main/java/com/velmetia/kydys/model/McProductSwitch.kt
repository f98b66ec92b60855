/*
 * Immutable pair of Int fields, PASS and PR, compared by value as a data class.
 */
package com.velmetia.kydys.model

data class McProductSwitch(
    val PASS: Int,
    val PR: Int
)
