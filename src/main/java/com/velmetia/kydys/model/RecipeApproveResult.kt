/*
 * Data class bundling two nested objects, an err string and three integer fields, compared by
 * value.
 */
package com.velmetia.kydys.model

data class RecipeApproveResult(
    val MDC_GetSysPrStatus_param: MDCGetSysPrStatusParam,
    val err: String,
    val isFullFill: Int,
    val taskResult: Int,
    val mc_product_switch: McProductSwitchX,
    val slcode: Int
)
