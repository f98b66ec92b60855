/*
 * Holds one patient's record as an immutable value whose fields are all read-only and set through
 * the constructor. As a data class it gets field-by-field equals, hashCode, toString and copy.
 */
package com.velmetia.kydys.model

/**
 * Every argument must be given, since none has a default, and no field accepts null. Readings such
 * as HeightCM, WeighKG and Temperature are kept as String, while flags such as IsFast are Int, so
 * callers must parse or compare them to match.
 */
data class MCpatientInfo(
    val Age: String,
    val Birthday: String,
    val CheckMode: String,
    val DeptCode: String,
    val DeptName: String,
    val DoctorCode: String,
    val DoctorName: String,
    val DocumentNo: String,
    val HeightCM: String,
    val HepDamageDegree: Int,
    val IDCard: String,
    val InHospDate: String,
    val InHospNo: String,
    val IsDoSave: Int,
    val IsFast: Int,
    val IsLactation: Int,
    val IsPregnancy: Int,
    val IsTestEtiology: Int,
    val MedicareType: Int,
    val Name: String,
    val OutHospDate: String,
    val PatCode: String,
    val PatLevel: String,
    val PatStatus: Int,
    val PayClass: String,
    val PregStartDate: Int,
    val RenDamageDegree: Int,
    val Sex: String,
    val Telephone: String,
    val Temperature: String,
    val Urgent: Int,
    val VisitCode: String,
    val WeighKG: String,
    val bedno: String,
    val hospitallevel: String,
    val isdialysis: Int,
    val medicalcharge: String,
    val multidaydosepriv: String
)
