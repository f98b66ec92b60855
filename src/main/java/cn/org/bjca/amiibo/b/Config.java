/*
 * Plain static lists that SignetActivity tests a request code against. Arrays.asList gives
 * fixed-size lists, so adding or removing a code throws at run time.
 */
package cn.org.bjca.amiibo.b;

import java.util.Arrays;
import java.util.Collection;

/**
 * Request-code sets of SignetActivity: codes that run at once, without the server check, and the
 * codes that ask for privacy consent (with a user, whose answer is stored; without one).
 */
public class Config {
    public static Collection<Integer> directReqCodes = Arrays.asList(1086, 1087, 2002);
    public static Collection<Integer> privacyReqCodes = Arrays.asList(1083, 1084, 1085);
    public static Collection<Integer> noPrivacyReqCodes = Arrays.asList(1005);
}
