/*
 * Two trace kinds, each with the text type used for it; the id argument is accepted but not
 * stored, so only type is kept.
 */
package apms.util;

public enum TraceType {
    APP_START(1, "appstart"),
    PAGE_LOADING(2, "pageloading");

    private TraceType(int id, String type) {
        this.type = type;
    }

    public String type;
}
