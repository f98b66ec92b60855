package cn.org.bjca.signet.component.keyboard.enums;

/**
 * Which of KeyboardLayoutBuilder's layouts SignetKeyBoardApi shows. Callers use NORMAL.
 */
public enum BoardType {
    /** createLogoKeyboard: the phone keyboard. */
    NORMAL,
    /** createTabletKeyboard. */
    TABLET,
    /** createPasswordDialog: certificate-password card with number and letter panels. */
    PASSWORD,
    /** createSecureDialog: black, six PIN cells. */
    SECURE,
    /** createPinDialog: white, six PIN cells. */
    PIN
}
