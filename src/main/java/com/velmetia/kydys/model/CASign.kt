package com.velmetia.kydys.model

/**
 * The CA signature block of a prescription (PrDa.CASign); nothing reads its members.
 */
class CASign
