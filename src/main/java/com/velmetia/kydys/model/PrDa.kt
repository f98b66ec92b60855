/*
 * Holds one flat, immutable record as a Kotlin data class, so equality, hashing, copy, toString
 * and componentN functions all come from the constructor properties, and the class adds no logic
 * of its own.
 */
package com.velmetia.kydys.model

/**
 * No parameter has a default, so every argument must be supplied; the Any? properties take a value
 * of any type or null, while all others are declared non-null.
 */
data class PrDa(
    val CASign: CASign,
    val CaseID: String,
    val CheckDoctorModify: Int,
    val DeptTelePhone: String,
    val DisplaySetting: Int,
    val DoctorReasonRecords: String,
    val DrugUseReason: Any?,
    val IsHLW: Boolean,
    val ListSubTaskStatus: Any?,
    val MHisCode: Int,
    val Mark: Int,
    val MarkOpinion: String,
    val Mobile: Any?,
    val NeedApply: Int,
    val NeedAutoApply: Int,
    val NeedAutoIntervene: Int,
    val NeedCounterSign: Int,
    val NeedUseReason: Int,
    val NewUseReason: Any?,
    val OrderNum: Any?,
    val OverTime: Int,
    val PassTime: Int,
    val Paused: Int,
    val PharmAddQuestion: Int,
    val Reason: String,
    val ScoreFeedBack: Int,
    val Status: Int,
    val StatusDesc: String,
    val StatusNo: Any?,
    val SubTaskMode: Int,
    val TaskId: String,
    val TelePhone: Any?,
    val Type: Int,
    val Urgent: Int,
    val WorkType: Int,
    val WorkerId: String,
    val WorkerName: String
)
