/*
 * Static helpers: a device identifier, a large-screen test, a reflective switch that makes an
 * activity translucent, format checks for Chinese ID card numbers and Chinese names, and a
 * launcher for SignatureActivity. The helpers share no state besides the fixed settings key that
 * getUniqueId uses, and none needs another to run first.
 */
package cn.org.bjca.anysign.android.api.core.utils;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;

import cn.org.bjca.anysign.android.api.core.SignatureActivity;

import java.lang.reflect.Method;

public class CommonUtils {
    /**
     * This is the name under which getUniqueId stores its generated number in Settings.System.
     */
    private static String uniqueIdKey = "anysign_" + "Unique_identification_of_equipment";

    /**
     * Returns ANDROID_ID when it is non-null. Otherwise it reads a long stored under uniqueIdKey,
     * generating and storing a random one the first time, so later calls return the same number.
     */
    public static String getUniqueId(Context context) {
        String androidID = Settings.System.getString(context.getContentResolver(), android.provider.Settings.System.ANDROID_ID);
        if (androidID == null) {
            // A stored 0 and a missing entry both read as 0 and are treated as unset.
            long id = Settings.System.getLong(context.getContentResolver(), uniqueIdKey, 0);
            String uniqueId = "";
            if (id == 0) {
                // Builds fifteen random decimal digits, each 0 to 9; stored as a long (an int overflows), and
                // returned as stored, without leading zeros.
                for (int i = 0; i < 15; i++) {
                    uniqueId += String.valueOf((int) (Math.random() * 10));
                }

                boolean result = Settings.System.putLong(context.getContentResolver(), uniqueIdKey, Long.parseLong(uniqueId));
                // If the write reports failure, control falls through and returns androidID, which
                // is null on this path.
                if (result) {
                    return "" + Long.parseLong(uniqueId);
                }
            } else {
                uniqueId += "" + id;
                return uniqueId;
            }
        }
        return androidID;
    }

    public static boolean isLargeScreen(Context context) {
        // Masks the size bits of screenLayout. LARGE and XLARGE pass, while SMALL, NORMAL and
        // UNDEFINED fail.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Clears the window background, then calls the hidden Activity methods getActivityOptions and
     * convertToTranslucent by reflection. Any Throwable, such as a missing method, is caught and
     * only printed, so nothing propagates to the caller.
     */
    public static void makeActivityTranslucent(Activity activity)
    {
    	try {
    		activity.getWindow().setBackgroundDrawable(
					new ColorDrawable(Color.TRANSPARENT));
            activity.getWindow().getDecorView().setBackground(null);
            Method getActivityOptions = Activity.class
                    .getDeclaredMethod("getActivityOptions");
            getActivityOptions.setAccessible(true);
            Object options = getActivityOptions.invoke(activity);
            Class[] classes = Activity.class.getDeclaredClasses();
            Class translucentConversionListener = null;
            // Keeps the last nested class of Activity whose simple name contains the listener
            // name. If none matches, the type stays null, the method lookup below cannot find a
            // match, and control ends in the catch block.
            for (Class clazz : classes) {
                String simpleClassName = clazz.getSimpleName();
                if (simpleClassName.contains("TranslucentConversionListener")) {
                    translucentConversionListener = clazz;
                }
            }
            Method convertToTranslucent = Activity.class.getDeclaredMethod("convertToTranslucent",
                    translucentConversionListener, ActivityOptions.class);
            convertToTranslucent.setAccessible(true);
            // The listener argument is null, and the options are the ones read from the activity
            // above.
            convertToTranslucent.invoke(activity, null, options);
		} catch (Throwable e) {
			e.printStackTrace();
		}
    }

    /**
     * An 18-character id must match the pattern and pass the check digit. A 15-digit id is checked
     * by the pattern only, and null or empty returns false.
     */
    public static boolean isValidIdCard(String id) {

        if (id == null || "".equals(id)) {
            return false;
        }
        // 18位或15位身份证号码格式
        String idCardPattern = "(^[1-9]\\d{5}(18|19|20)\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}[0-9Xx]$)|(^[1-9]\\d{5}\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}$)";

        // A pattern match guarantees that the first 17 characters are digits, so parseInt below
        // cannot fail on them.
        if (id.matches(idCardPattern) && id.length() == 18) {

            try {

                char[] charArray = id.toCharArray();
                int[] idCardWi = new int[]{7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2}; //将前17位加权因子保存在数组里
                String[] idCardY = new String[]{"1", "0", "X", "9", "8", "7", "6", "5", "4", "3", "2"}; //这是除以11后，可能产生的11位余数、验证码，也保存成数组

                int idCardWiSum = 0; //用来保存前17位各自乘以加权因子后的总和

                for (int i = 0; i < idCardWi.length; i++) {
                    idCardWiSum += Integer.parseInt(String.valueOf(charArray[i])) * idCardWi[i];
                }
                // Example: a weighted sum of 200 gives 200 % 11 = 2, which selects X, so the last
                // character must be X or x.
                int idCardMod = idCardWiSum % 11;//计算出校验码所在数组的位置
                String idCardLast = String.valueOf(charArray[17]);//得到最后一位身份证号码
                //用计算出的验证码与最后一位身份证号码匹配，如果一致，说明通过，否则是无效的身份证号码
                if (idCardLast.toUpperCase().equals(idCardY[idCardMod])) {
                    return true;
                } else {
                    System.out.println("身份证最后一位:" + String.valueOf(idCardLast).toUpperCase() +
                            "错误,正确的应该是:" + idCardY[idCardMod].toUpperCase());
                    return false;

                }

            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("异常:" + id);
                return false;
            }

        } else {
            // Reached for any input that is not 18 characters long. Only a 15-digit match returns
            // true, with no check digit applied.
            return id.matches(idCardPattern);
        }

    }
    /**
     * Passes index and type as intent extras under the keys "index" and "type".
     */
    public static void startSignatureActivity(Context context, int index, String type){
        Intent intent = new Intent(context, SignatureActivity.class);
        intent.putExtra("index", index);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }
    /**
     * Needs at least two characters. A name containing either dot character must be CJK
     * ideographs, one dot, then more ideographs. Otherwise every character must lie in U+2E80 to
     * U+FE4F, and the lookahead rejects only a first character in U+3000 to U+303F.
     */
    public static boolean isValidChineseName(String name) {
        if (name == null || name.length() < 2) {
            return false;
        } else if (name.contains("·") || name.contains("•")) {
            return name.matches( "^[\\u4e00-\\u9fa5]+[·•][\\u4e00-\\u9fa5]+$" );
        } else  {
            return name.matches("^(?![\\u3000-\\u303F])[\\u2E80-\\uFE4F]+$");
        }
    }
}
