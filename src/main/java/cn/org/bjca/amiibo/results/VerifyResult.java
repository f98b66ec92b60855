/*
 * Adds nothing to SignetBaseResult, so only the error code and message report the outcome.
 */
package cn.org.bjca.amiibo.results;

public class VerifyResult extends SignetBaseResult {
}
