/*
 * Getter-only holder with no setters or constructor, so its fields are set only by reflection,
 * such as JSON deserialisation; a field missing from the input stays null or false.
 */
package cn.org.bjca.amiibo.bean;

import java.util.ArrayList;

/**
 * The app's policy from the server: its certificate policies and whether activation checks a live
 * face (liveCheckAction: the actions, separated by ';').
 */
public class AppPolicy {
    private ArrayList<CertPolicy> certPolicys;

    public ArrayList<CertPolicy> getCertPolicys() {
        return certPolicys;
    }

    private String liveCheckAction;

    public String getLiveCheckAction() {
        return liveCheckAction;
    }

    private boolean mobileLiveCheck;

    public boolean isMobileLiveCheck() {
        return mobileLiveCheck;
    }

}
