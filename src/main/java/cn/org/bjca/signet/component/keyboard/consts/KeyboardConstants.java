/*
 * Fills both maps in a static block when the class first loads, giving consecutive ids to the
 * labels in string order. They are public mutable HashMaps shared by every keyboard layout and by
 * KeyBoardActivity's key lookup.
 */
package cn.org.bjca.signet.component.keyboard.consts;

import android.graphics.Color;

import java.util.HashMap;
import java.util.Map;

/**
 * Key labels by view id and the keyboard colours that KeyboardLayoutBuilder reads.
 */
public class KeyboardConstants {
    /** Digit keys 805371905..805371914: 1..9, then 0 (the phone row reads 1234567890). */
    public static final Map<Integer, String> NUMBER_KEYS = new HashMap<>();
    /** Letter keys 805437440..805437465 in the phone rows' order of ten, nine and seven. */
    public static final Map<Integer, String> LETTER_KEYS = new HashMap<>();
    /** Behind the password dialog's card: a dimmed screen. */
    public static final int DIALOG_BACKGROUND_COLOR = 0x99000000;
    /** Behind the keys, and the password field's underline. */
    public static final int KEYBOARD_BACKGROUND_COLOR = Color.parseColor("#E9E9E9");

    static {
        String digits = "1234567890";
        for (int i = 0; i < digits.length(); i++) {
            // 805371905 maps to "1" and 805371914, the tenth, to "0".
            NUMBER_KEYS.put(805371905 + i, digits.substring(i, i + 1));
        }
        String letters = "qwertyuiopasdfghjklzxcvbnm";
        for (int i = 0; i < letters.length(); i++) {
            // 805437440 maps to "q" and 805437465, the twenty-sixth, to "m".
            LETTER_KEYS.put(805437440 + i, letters.substring(i, i + 1));
        }
    }
}
