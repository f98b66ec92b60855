/*
 * Same two Int fields as McProductSwitch but a distinct type, so instances of the two never
 * compare equal.
 */
package com.velmetia.kydys.model

data class McProductSwitchX(
    val PASS: Int,
    val PR: Int,
)
