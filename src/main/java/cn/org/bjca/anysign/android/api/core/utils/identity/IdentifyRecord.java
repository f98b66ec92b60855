/*
 * Holds the result of one identity check; SignatureDoubleListener copies the transaction id and
 * result strings of each record whose index matches.
 */
package cn.org.bjca.anysign.android.api.core.utils.identity;

import cn.org.bjca.anysign.android.api.core.domain.BJCAIdentityType;

/** 一个签名位置的身份核验记录 */
public class IdentifyRecord {
    public int index;
    public BJCAIdentityType identityType;
    public String transId = "";
    public String identityResult = "";
    public String identityResultMsg = "";
}
