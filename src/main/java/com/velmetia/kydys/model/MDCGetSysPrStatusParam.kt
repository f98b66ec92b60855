/*
 * Immutable value holder with a patient record, an Int block flag, product switches and a PrDa
 * list; data class equality compares all four.
 */
package com.velmetia.kydys.model

data class MDCGetSysPrStatusParam(
    val MCpatientInfo: MCpatientInfo,
    val ShouldBlock: Int,
    val mc_product_switch: McProductSwitch,
    val prDa: List<PrDa>
)
