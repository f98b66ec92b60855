/*
 * Builds Android view trees in code for on-screen PIN and password entry: a logo keyboard, a
 * tablet keyboard, a password dialog with switchable letter and digit panels, and two PIN dialogs
 * with six single-character boxes. Every size is a fraction of the display's width and height,
 * read at build time, and each builder stacks rows from top to bottom out of the small key, row
 * and divider factories defined here. Keys carry fixed integer ids, and key labels are looked up
 * in KeyboardConstants maps under those same ids. No listeners are attached here, so calling code
 * must find views by id to react to them. Icons are read from the app's assets by file name, and
 * the only shared state is the static sharedDrawable, which applyKeyStyle overwrites on each call.
 */
package cn.org.bjca.signet.component.keyboard.layout;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.InputFilter;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

import cn.org.bjca.signet.component.keyboard.consts.KeyboardConstants;

public class KeyboardLayoutBuilder {
    /**
     * Public static slot that applyKeyStyle overwrites with the background it has just given a
     * key. After any builder runs it refers to the last styled key's drawable, whichever builder
     * that was. Each key still gets its own instance; this field only keeps a reference to the
     * most recent one.
     */
    public static GradientDrawable sharedDrawable = new GradientDrawable();
    /**
     * Returns a new rectangle with 15 px corners and a 1 px #D2D2D2 outline but no fill; callers
     * choose the fill with setColor. A fresh instance per call matters because one drawable set as
     * the background of several views would share a single set of bounds between them.
     */
    public static GradientDrawable createRoundedBackground() {
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gd.setCornerRadius(15);
        gd.setStroke(1,Color.parseColor("#D2D2D2"));
        return gd ;
    }

    /**
     * Base key factory with a white fill, #0073C8 text at 20 sp and the given view id. Most
     * builders restyle the result afterwards, through applyKeyStyle or their own drawables, so
     * these colors survive only on keys left as created.
     */
    public static Button createLightKey(Context context, int id) {
        Button key = new Button(context);
        key.setId(id);
        key.setBackgroundColor(Color.WHITE);
        key.setGravity(Gravity.CENTER);
        key.setTextColor(0xFF0073C8);
        key.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        key.setVisibility(View.VISIBLE);
        return key;
    }

    /**
     * Same as createLightKey but with a #F5F5F5 fill and #999999 text; createPinDialog uses it for
     * its top row of digits.
     */
    public static Button createGrayKey(Context context, int id) {
        Button key = new Button(context);
        key.setId(id);
        key.setBackgroundColor(0xFFF5F5F5);
        key.setGravity(Gravity.CENTER);
        key.setTextColor(0xFF999999);
        key.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        key.setVisibility(View.VISIBLE);
        return key;
    }

    /**
     * Like createLightKey but at 18 sp and without an explicit visibility call. The letter and
     * number panels use it for keys whose size comes from layout weights rather than fixed pixel
     * values.
     */
    public static Button createSmallKey(Context context, int id) {
        Button key = new Button(context);
        key.setId(id);
        key.setBackgroundColor(Color.WHITE);
        key.setGravity(Gravity.CENTER);
        key.setTextColor(0xFF0073C8);
        key.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        return key;
    }

    /**
     * Gray #EAEAEA key with gray text. createPinDialog uses it for its second digit row and its
     * blank slot, and both PIN dialogs use it for icon buttons whose background is then replaced
     * by an asset image.
     */
    public static Button createFunctionKey(Context context, int id) {
        Button key = new Button(context);
        key.setId(id);
        key.setBackgroundColor(0xFFEAEAEA);
        key.setGravity(Gravity.CENTER);
        key.setTextColor(0xFF999999);
        key.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        key.setVisibility(View.VISIBLE);
        return key;
    }

    /**
     * Key for the black secure keypad: cyan text at 40 sp on black. It returns a Button, which
     * createSecureDialog sometimes holds as a TextView, since only text and layout are set on
     * those keys.
     */
    public static Button createDisplayKey(Context context, int id) {
        Button display = new Button(context);
        display.setId(id);
        display.setBackgroundColor(Color.BLACK);
        display.setGravity(Gravity.CENTER);
        display.setTextColor(Color.parseColor("#00FFFF"));
        display.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
        display.setVisibility(View.VISIBLE);
        return display;
    }

    /**
     * One box of the six-box PIN strip in createSecureDialog. The length filter keeps it to one
     * character, and because it is not focusable a tap does not give it focus or open a system
     * keyboard, so its text has to be written from code. The white hint stays visible until text
     * is present.
     */
    private static EditText createPasswordCell(Context context, int id, String hint) {
        EditText cell = new EditText(context);
        cell.setId(id);
        cell.setBackgroundColor(Color.BLACK);
        cell.setGravity(Gravity.CENTER);
        cell.setScrollX(5);
        cell.setScrollY(5);
        cell.setSingleLine();
        cell.setMaxEms(1);
        cell.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
        cell.setInputType(InputType.TYPE_TEXT_VARIATION_URI);
        cell.setFocusable(false);
        cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35);
        cell.setTextColor(Color.WHITE);
        cell.setHint(hint);
        cell.setHintTextColor(Color.WHITE);
        return cell;
    }

    /**
     * Builds a full-width alphanumeric keyboard with a logo behind the entry field. The panel is
     * as wide as the shorter display side and 70% of the longer side tall, so a 1080x1920 display
     * in either orientation gives 1080 x 1344 px. From top to bottom it stacks the entry band, ten
     * digits, ten letters, shift plus nine letters, then confirm, seven letters and delete, with
     * spacer dividers between them.
     */
    public static LinearLayout createLogoKeyboard(Context context) {
        LinearLayout panel = new LinearLayout(context);//总布局
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int screenHeight = wm.getDefaultDisplay().getHeight();
        int screenWidth = wm.getDefaultDisplay().getWidth();
        int width;
        int keyboardHeight;
        // Whichever side is longer drives the height. In landscape 1920x1080 the else branch gives
        // keyboardHeight 1344 and width 1080, the same panel as in portrait.
        if (screenHeight > screenWidth) {
            keyboardHeight = (int) (screenHeight * 0.7);
            width = screenWidth;
        } else {
            keyboardHeight = (int) (screenWidth * 0.7);
            width = screenHeight;
        }
        panel.setLayoutParams(new LinearLayout.LayoutParams(width, keyboardHeight));
        panel.setBackgroundColor(Color.WHITE);
        panel.setGravity(Gravity.CENTER);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setVisibility(View.VISIBLE);
        // A 5 px strip across the top. createDivider views are plain filled TextViews used as
        // spacers throughout, sized only by the LayoutParams they are added with.
        panel.addView(createDivider(context), new LinearLayout.LayoutParams(width, 5));

        RelativeLayout inputLayout = new RelativeLayout(context);
        inputLayout.setBackgroundColor(Color.WHITE);
        inputLayout.setGravity(Gravity.CENTER);

        ImageView logo = new ImageView(context);
        AssetManager mgr = context.getAssets();
        InputStream bitmap1 = null;
        // If logo.png cannot be opened, the stack trace is printed and a null stream is handed on
        // to Drawable.createFromStream; no exception leaves this method.
        try {
            bitmap1 = mgr.open("logo.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
        logo.setImageDrawable(Drawable.createFromStream(bitmap1, null));
        // The fixed ids set here and below are the only handle calling code has on these views,
        // through findViewById, so changing one breaks any lookup that uses it.
        logo.setId(805306375);

        // Holds the typed PIN. It is not focusable, so no system keyboard opens for it, and the
        // length filter keeps at most 20 characters.
        EditText dialog_pin_value = new EditText(context);
        dialog_pin_value.setId(805306370);
        dialog_pin_value.setGravity(Gravity.CENTER);
        dialog_pin_value.setScrollX(5);
        dialog_pin_value.setScrollY(5);
        dialog_pin_value.setSingleLine();
        dialog_pin_value.setMaxEms(10);
        dialog_pin_value.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        dialog_pin_value.setInputType(InputType.TYPE_TEXT_VARIATION_URI);
        dialog_pin_value.setFocusable(false);
        dialog_pin_value.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        dialog_pin_value.setBackgroundColor(Color.TRANSPARENT);

        RelativeLayout pinLayout = new RelativeLayout(context);
        Button forget = createLightKey(context, 805306374);
        forget.setText("忘记证书密码");
        forget.setTextSize(18);
        forget.setTextColor(Color.parseColor("#5596DF"));
        forget.setVisibility(View.GONE);

        // The entry band is 15% of the keyboard height, 201 px for a 1344 px keyboard. The logo
        // box is 70% of the width by half the band, 756 x 100 px at 1080 wide.
        int inputHeight = (int) (keyboardHeight * 0.15);
        RelativeLayout.LayoutParams logoParam = new RelativeLayout.LayoutParams(new RelativeLayout.LayoutParams(
                (int) (width * 0.7), (int) (keyboardHeight * 0.15 * 0.5)));
        logoParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        logo.setLayoutParams(logoParam);
        // Order matters here: the field is added after the logo so it draws on top of it, and its
        // transparent background lets the logo show through.
        pinLayout.addView(logo);
        pinLayout.addView(dialog_pin_value, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        inputLayout.addView(pinLayout, new LinearLayout.LayoutParams(width, inputHeight));
        panel.addView(inputLayout, new LinearLayout.LayoutParams(width, inputHeight));
        panel.addView(createDivider(context), new LinearLayout.LayoutParams(width, 20));

        // keyWidth is 8.9% of the width and keyHeight 11% of the keyboard height, 96 x 147 px for
        // a 1080 x 1344 panel; rowGap comes to 16 px. With 10 px dividers a ten-key row takes
        // 10*96 + 9*10 = 1050 px, centered in the 1080 px row.
        int keyWidth = (int) (width * 0.089);
        int keyHeight = (int) (keyboardHeight * 0.11);
        int rowGap = (int) (width * 0.015);

        LinearLayout numberRow = createKeyRow(context);
        for (int i = 0; i < 10; i++) {
            // Digit ids run consecutively from 805371905, and each label comes from
            // KeyboardConstants.NUMBER_KEYS under the same id, so the ids and the map keys must
            // stay in step.
            int keyCode = 805371905 + i;
            Button key = createLightKey(context, keyCode);
            key.setText(String.valueOf(KeyboardConstants.NUMBER_KEYS.get(keyCode)));
            applyKeyStyle(key, Color.parseColor("#D2D2D2"));
            numberRow.addView(key, new LinearLayout.LayoutParams(keyWidth, keyHeight));
            // Dividers go only between keys, so ten keys get nine dividers.
            if (i < 9) {
                numberRow.addView(createDivider(context), new LinearLayout.LayoutParams((int) (width * 0.010000000000000009), keyHeight));
            }
        }
        panel.addView(numberRow, new LinearLayout.LayoutParams(width, keyHeight));
        panel.addView(createDivider(context), new LinearLayout.LayoutParams(width, rowGap));

        LinearLayout firstRow = createKeyRow(context);
        for (int i = 0; i < 10; i++) {
            // Letter ids continue across rows: 805437440 to 805437449 here, 805437450 to 805437458
            // on the next row and 805437459 to 805437465 on the last, 26 in all, each labelled
            // from KeyboardConstants.LETTER_KEYS.
            int keyCode = 805437440 + i;
            Button key = createLightKey(context, keyCode);
            key.setText(String.valueOf(KeyboardConstants.LETTER_KEYS.get(keyCode)));
            applyKeyStyle(key, Color.parseColor("#D2D2D2"));
            firstRow.addView(key, new LinearLayout.LayoutParams(keyWidth, keyHeight));
            if (i < 9) {
                firstRow.addView(createDivider(context), new LinearLayout.LayoutParams((int) (width * 0.010000000000000009), keyHeight));
            }
        }
        panel.addView(firstRow, new LinearLayout.LayoutParams(width, keyHeight));
        panel.addView(createDivider(context), new LinearLayout.LayoutParams(width, rowGap));

        LinearLayout secondRow = createKeyRow(context);
        // Shift gets its own rounded background built inline, with the same shape and outline as
        // createRoundedBackground and a #E3E7E9 fill.
        ImageButton shift = new ImageButton(context);
        shift.setId(805306371);
        GradientDrawable shapeshift = new GradientDrawable();
        shapeshift.setShape(GradientDrawable.RECTANGLE);
        shapeshift.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        shapeshift.setColor(Color.parseColor("#E3E7E9"));
        shapeshift.setCornerRadius(15);
        shapeshift.setStroke(1, Color.parseColor("#D2D2D2"));
        InputStream bitmap2 = null;
        try {
            bitmap2 = mgr.open("shiftlowercase.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
        shift.setImageDrawable(Drawable.createFromStream(bitmap2, null));
        shift.setBackground(shapeshift);
        secondRow.addView(shift, new LinearLayout.LayoutParams(keyWidth, keyHeight));
        int keyGap = (int) (width * 0.010000000000000009);
        secondRow.addView(createDivider(context), new LinearLayout.LayoutParams(keyGap, keyHeight));
        // After shift and one gap come nine letters with gaps only between them, so this row holds
        // ten key-wide slots like the two rows above.
        for (int i = 0; i < 9; i++) {
            int keyCode = 805437450 + i;
            Button key = createLightKey(context, keyCode);
            key.setText(String.valueOf(KeyboardConstants.LETTER_KEYS.get(keyCode)));
            applyKeyStyle(key, 0);
            secondRow.addView(key, new LinearLayout.LayoutParams(keyWidth, keyHeight));
            if (i < 8) {
                secondRow.addView(createDivider(context), new LinearLayout.LayoutParams(keyGap, keyHeight));
            }
        }
        panel.addView(secondRow, new LinearLayout.LayoutParams(width, keyHeight));
        panel.addView(createDivider(context), new LinearLayout.LayoutParams(width, rowGap));

        LinearLayout thirdRow = createKeyRow(context);
        // A 1 px leading spacer before the confirm key.
        thirdRow.addView(createDivider(context), new LinearLayout.LayoutParams(1, keyHeight));
        Button ok = createLightKey(context, 805306373);
        GradientDrawable shapeok = createRoundedBackground();
        shapeok.setColor(Color.parseColor("#E3E7E9"));
        ok.setBackground(shapeok);
        ok.setTextColor(Color.parseColor("#A1A1A1"));
        ok.setText("确定");
        // Confirm and delete flank seven letter keys and share the width the letters leave;
        // keyWidth * 10 * 0.1 is one key width set aside for gaps. At 1080 px this is (1080 - 672
        // - 96) / 2 = 156 px for each side key.
        int sideKeyWidth = (int) ((width - keyWidth * 7 - keyWidth * 10 * 0.1) / 2.0);
        thirdRow.addView(ok, new LinearLayout.LayoutParams(sideKeyWidth, keyHeight));
        // The gap is a tenth of a key, 9 px for 96 px keys. A gap follows each of the seven
        // letters, so the row totals 1 + 156 + 9 + 7*(96 + 9) + 156 = 1057 px at 1080 wide.
        int smallGap = (int) (keyWidth * 0.1);
        thirdRow.addView(createDivider(context), new LinearLayout.LayoutParams(smallGap, keyHeight));
        for (int i = 0; i < 7; i++) {
            int keyCode = 805437459 + i;
            Button key = createLightKey(context, keyCode);
            applyKeyStyle(key, 0);
            key.setText(String.valueOf(KeyboardConstants.LETTER_KEYS.get(keyCode)));
            thirdRow.addView(key, new LinearLayout.LayoutParams(keyWidth, keyHeight));
            if (i < 7) {
                thirdRow.addView(createDivider(context), new LinearLayout.LayoutParams(smallGap, keyHeight));
            }
        }
        ImageButton delete = new ImageButton(context);
        delete.setId(805306372);
        GradientDrawable shapedelete = createRoundedBackground();
        shapedelete.setColor(Color.parseColor("#E3E7E9"));
        delete.setBackground(shapedelete);
        InputStream bitmap3 = null;
        try {
            bitmap3 = mgr.open("btn_delete_full.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
        Drawable drawabledelete = Drawable.createFromStream(bitmap3, null);
        delete.setScaleType(ImageView.ScaleType.FIT_CENTER);
        delete.setImageDrawable(drawabledelete);
        thirdRow.addView(delete, new LinearLayout.LayoutParams(sideKeyWidth, keyHeight));
        panel.addView(thirdRow, new LinearLayout.LayoutParams(width, keyHeight));
        panel.addView(createDivider(context), new LinearLayout.LayoutParams(width, 1));

        // A closing band 1% of the keyboard height (13 px at 1344) that holds only a 1 px spacer
        // below the last row.
        LinearLayout bottomRow = createKeyRow(context);
        bottomRow.addView(createDivider(context), new LinearLayout.LayoutParams(1, keyHeight));
        panel.addView(bottomRow, new LinearLayout.LayoutParams(width, (int) (keyboardHeight * 0.01)));
        return panel;
    }

    /**
     * Builds a full-screen password dialog: a white rounded card with a title bar and masked entry
     * field in the upper 60% of the height, and below it two keyboard panels of 40% each, letters
     * hidden and digits shown. distance is the vertical extent and screenWidth the horizontal one,
     * and every size below is derived from these two.
     */
    public static LinearLayout createPasswordDialog(Context context) {
        LinearLayout panel = new LinearLayout(context);//总布局
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int distance = wm.getDefaultDisplay().getHeight();
        int screenWidth = wm.getDefaultDisplay().getWidth();
        // In landscape the dialog requests portrait from the host, which requires context to be an
        // Activity in that case. Because the display can still report landscape sizes right after
        // the request, the two values are swapped by hand: a 1920x1080 reading becomes distance
        // 1920 and screenWidth 1080.
        if((context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT)&&(distance < screenWidth)) {
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            distance=wm.getDefaultDisplay().getWidth();
            screenWidth=wm.getDefaultDisplay().getHeight();
        }
        // Margin on every side of every key in both panels: 0.6% of the width, 6 px at 1080 wide.
        int VERTICAL_KEY_GAP = (int) (screenWidth * 0.006);

        ViewGroup.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        panel.setLayoutParams(param);
        panel.setBackgroundColor(KeyboardConstants.DIALOG_BACKGROUND_COLOR);
        panel.setGravity(Gravity.BOTTOM);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setVisibility(View.VISIBLE);

        LinearLayout xin_layout = new LinearLayout(context);
        // The top area is full width by 60% of distance, 1152 px at 1920. With the 768 px keyboard
        // panel below it (the other panel is GONE and takes no space) the column fills the height
        // exactly.
        ViewGroup.LayoutParams xin_param = new LinearLayout.LayoutParams(screenWidth, (int) (distance * 0.6));
        xin_layout.setLayoutParams(xin_param);
        xin_layout.setGravity(Gravity.CENTER);

        LinearLayout xin = new LinearLayout(context);
        // The card is 20% of distance tall (384 px at 1920) with 8.7% side margins, 93 px each at
        // 1080 wide.
        LinearLayout.LayoutParams paramter = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (int) (distance * 0.2));
        int margin = (int) (screenWidth*0.087);
        paramter.setMargins(margin, 0, margin, 0);
        xin.setLayoutParams(paramter);
        xin.setOrientation(LinearLayout.VERTICAL);

        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(25);
        shape.setColor(Color.WHITE);
        shape.setStroke(1, Color.parseColor("#D2D2D2"));
        xin.setBackground(shape);

        RelativeLayout title = new RelativeLayout(context);

        GradientDrawable shape1 = new GradientDrawable();
        // Only the top corners are rounded: the radii come as x,y pairs for top-left, top-right,
        // bottom-right and bottom-left, so the title bar keeps the card's 25 px top corners and
        // meets the body squarely.
        shape1.setCornerRadii(new float[]{25, 25, 25, 25, 0, 0, 0, 0});
        shape1.setColor(Color.parseColor("#F3F3F3"));
        shape1.setStroke(1, Color.parseColor("#D2D2D2"));

        title.setBackground(shape1);

        LinearLayout xintuxin = new LinearLayout(context);
        xintuxin.setGravity(Gravity.CENTER);

        ImageButton xintuxinicon = new ImageButton(context);
        InputStream bitmap1 = null;
        try {
            bitmap1 = context.getAssets().open("xin_icon.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
        Drawable drawable = Drawable.createFromStream(bitmap1, null);
        xintuxinicon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        xintuxinicon.setBackground(null);
        xintuxinicon.setImageDrawable(drawable);

        TextView xintuxintitle = new TextView(context);
        xintuxintitle.setText("请输入证书密码    ");
        xintuxintitle.setTextColor(Color.parseColor("#5A5A5A"));
        xintuxintitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);

        ImageButton close = new ImageButton(context);
        close.setId(1073741825);
        InputStream bitmap2 = null;
        try {
            bitmap2 = context.getAssets().open("close_icon.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
        Drawable drawable2 = Drawable.createFromStream(bitmap2, null);
        close.setScaleType(ImageView.ScaleType.FIT_CENTER);
        close.setBackground(null);
        close.setImageDrawable(drawable2);

        RelativeLayout.LayoutParams closeparam = new RelativeLayout.LayoutParams((int) (screenWidth * 0.1),
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // The close button is pinned to the right edge of the title bar at 10% of the width (108
        // px at 1080), while the icon and title group is centered on its own.
        closeparam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeparam.addRule(RelativeLayout.CENTER_IN_PARENT);

        RelativeLayout.LayoutParams xintuxinparam = new RelativeLayout.LayoutParams((int) (screenWidth * 0.1),
                RelativeLayout.LayoutParams.MATCH_PARENT);
        RelativeLayout.LayoutParams xintuxinintitleparam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        xintuxinintitleparam.addRule(RelativeLayout.CENTER_IN_PARENT);

        xintuxin.addView(xintuxinicon, xintuxinparam);
        xintuxin.addView(xintuxintitle);

        title.addView(xintuxin, xintuxinintitleparam);

        title.addView(close, closeparam);

        LinearLayout passwordlayout = new LinearLayout(context);
        passwordlayout.setGravity(Gravity.CENTER);
        passwordlayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout password_input = new LinearLayout(context);
        password_input.setGravity(Gravity.CENTER);

        EditText dialog_pin_value = new EditText(context);
        dialog_pin_value.setId(805306370);
        dialog_pin_value.setGravity(Gravity.CENTER);
        dialog_pin_value.setScrollX(5);
        dialog_pin_value.setScrollY(5);
        dialog_pin_value.setSingleLine();
        dialog_pin_value.setMaxEms(10);
        dialog_pin_value.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        // Same limits as the other PIN fields, 20 characters and not focusable, but with the
        // password input variation.
        dialog_pin_value.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
        dialog_pin_value.setFocusable(false);
        dialog_pin_value.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        dialog_pin_value.setBackgroundColor(Color.TRANSPARENT);

        ImageButton view_pin = new ImageButton(context);
        view_pin.setId(1073741826);
        InputStream bitmap3 = null;
        try {
            bitmap3 = context.getAssets().open("show_password.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
        Drawable drawable3 = Drawable.createFromStream(bitmap3, null);
        view_pin.setScaleType(ImageView.ScaleType.FIT_CENTER);
        view_pin.setBackground(drawable3);

        // The field and the visibility toggle take 60% and 8% of the width, and the underline
        // below is 68% so it spans both: 648 + 86 = 734 px at 1080.
        password_input.addView(dialog_pin_value, (int)(screenWidth * 0.6), ViewGroup.LayoutParams.WRAP_CONTENT);
        password_input.addView(view_pin, (int) (screenWidth * 0.08), ViewGroup.LayoutParams.WRAP_CONTENT);

        View bottom_line = new View(context);
        bottom_line.setBackgroundColor(KeyboardConstants.KEYBOARD_BACKGROUND_COLOR);

        passwordlayout.addView(password_input);
        passwordlayout.addView(bottom_line, (int) (screenWidth * 0.68), 2);

        // Zero heights with weights 1 and 2 split the card 1:2 between title and entry area, 128
        // and 256 px of a 384 px card.
        xin.addView(title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));
        xin.addView(passwordlayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 2.0f));

        xin_layout.addView(xin);

        panel.addView(xin_layout);

        // Each keyboard panel is 40% of distance, 768 px at 1920. The letter panel starts GONE and
        // the number panel VISIBLE, so only one takes space; switching between them is left to the
        // caller through their ids.
        int rowHeight = (int) (distance * 0.4);
        LinearLayout letterPanel = createLetterPanel(context, screenWidth, rowHeight, VERTICAL_KEY_GAP);
        LinearLayout numberPanel = createNumberPanel(context, screenWidth, rowHeight, VERTICAL_KEY_GAP);
        panel.addView(letterPanel);
        panel.addView(numberPanel);

        return panel;
    }

    /**
     * Builds the hidden letter keyboard as five rows that share the panel height by equal weight.
     * Rows one to three hold six letters each, row four the 123 key, four letters and delete, and
     * row five shift, four letters and the done key. Every row therefore has six equal slots, and
     * each letter id from 805437440 to 805437465 appears once.
     */
    private static LinearLayout createLetterPanel(Context context, int screenWidth, int rowHeight, int VERTICAL_KEY_GAP) {
        LinearLayout panel = new LinearLayout(context);
        panel.setId(805306368);
        ViewGroup.LayoutParams param = new LinearLayout.LayoutParams(screenWidth, rowHeight);
        panel.setLayoutParams(param);
        panel.setBackgroundColor(KeyboardConstants.KEYBOARD_BACKGROUND_COLOR);
        panel.setGravity(Gravity.CENTER);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setVisibility(View.GONE);

        // One LayoutParams object is reused for every key in this panel, so changing it changes
        // all keys. Zero width with weight 1 splits each row equally: at 1080 px each slot is 180
        // px and the key inside its 6 px margins is 168 px.
        LinearLayout.LayoutParams paramkey = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        paramkey.setMargins(VERTICAL_KEY_GAP, VERTICAL_KEY_GAP, VERTICAL_KEY_GAP, VERTICAL_KEY_GAP);

        LinearLayout firstRow = createKeyRow(context);
        for (int i = 0; i < 6; i++) {
            int keyCode = 805437440 + i;
            Button key = createSmallKey(context, keyCode);
            key.setText(String.valueOf(KeyboardConstants.LETTER_KEYS.get(keyCode)));
            applyKeyStyle(key, Color.parseColor("#D2D2D2"));
            firstRow.addView(key, paramkey);
        }
        panel.addView(firstRow, new LinearLayout.LayoutParams(screenWidth, 0, 1.0f));

        LinearLayout secondRow = createKeyRow(context);
        for (int i = 0; i < 6; i++) {
            int keyCode = 805437446 + i;
            Button key = createSmallKey(context, keyCode);
            key.setText(String.valueOf(KeyboardConstants.LETTER_KEYS.get(keyCode)));
            applyKeyStyle(key, Color.parseColor("#D2D2D2"));
            secondRow.addView(key, paramkey);
        }
        panel.addView(secondRow, new LinearLayout.LayoutParams(screenWidth, 0, 1.0f));

        LinearLayout thirdRow = createKeyRow(context);
        for (int i = 0; i < 6; i++) {
            int keyCode = 805437452 + i;
            Button key = createSmallKey(context, keyCode);
            key.setText(String.valueOf(KeyboardConstants.LETTER_KEYS.get(keyCode)));
            applyKeyStyle(key, Color.parseColor("#D2D2D2"));
            thirdRow.addView(key, paramkey);
        }
        panel.addView(thirdRow, new LinearLayout.LayoutParams(screenWidth, 0, 1.0f));

        LinearLayout fourthRow = createKeyRow(context);
        Button ABC = createSmallKey(context, 805306376);
        ABC.setText("123");
        applyKeyStyle(ABC, Color.parseColor("#D2D2D2"));
        fourthRow.addView(ABC, paramkey);

        for (int i = 0; i < 4; i++) {
            int keyCode = 805437458 + i;
            Button key = createSmallKey(context, keyCode);
            key.setText(String.valueOf(KeyboardConstants.LETTER_KEYS.get(keyCode)));
            applyKeyStyle(key, Color.parseColor("#D2D2D2"));
            fourthRow.addView(key, paramkey);
        }
        ImageButton delete = new ImageButton(context);
        // This delete key's id differs from the number panel's delete key, so in
        // createPasswordDialog, where both panels sit in one tree, the two can be found
        // separately.
        delete.setId(805306372);
        GradientDrawable shapedelete = new GradientDrawable();
        shapedelete.setShape(GradientDrawable.RECTANGLE);
        shapedelete.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        shapedelete.setColor(Color.WHITE);
        shapedelete.setCornerRadius(15);
        shapedelete.setStroke(1,Color.parseColor("#D2D2D2"));
        delete.setBackground(shapedelete);
        InputStream bitmap = null;
        try {
            bitmap = context.getAssets().open("delete.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
        Drawable drawable = Drawable.createFromStream(bitmap, null);

        delete.setImageDrawable(drawable);
        delete.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // 50 px of padding on each side shrinks the icon inside the key, and FIT_CENTER then
        // scales it to the space that remains.
        delete.setPadding(50,50,50,50);

        fourthRow.addView(delete, paramkey);

        panel.addView(fourthRow, new LinearLayout.LayoutParams(screenWidth, 0, 1.0f));

        LinearLayout fiveRow = createKeyRow(context);

        ImageButton shift = new ImageButton(context);
        shift.setId(805306371);
        InputStream bitmap4 = null;
        try {
            bitmap4 = context.getAssets().open("shiftlowercase.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
        Drawable drawablei = Drawable.createFromStream(bitmap4, null);

        shift.setScaleType(ImageView.ScaleType.FIT_CENTER);
        shift.setBackground(null);
        shift.setImageDrawable(drawablei);
        fiveRow.addView(shift, paramkey);

        for (int i = 0; i < 4; i++) {
            int keyCode = 805437462 + i;
            Button key = createSmallKey(context, keyCode);
            key.setText(String.valueOf(KeyboardConstants.LETTER_KEYS.get(keyCode)));
            applyKeyStyle(key, Color.parseColor("#D2D2D2"));
            fiveRow.addView(key, paramkey);
        }

        // The done key starts from the small-key base but gets a green rounded fill and white
        // text; it shares id 805306373 with the confirm keys of the logo and tablet keyboards.
        Button donecount = createSmallKey(context, 805306373);
        GradientDrawable shapecount = new GradientDrawable();
        shapecount.setShape(GradientDrawable.RECTANGLE);
        shapecount.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        shapecount.setColor(Color.parseColor("#70C7B4"));
        shapecount.setCornerRadius(15);
        shapecount.setStroke(1,Color.parseColor("#D2D2D2"));

        donecount.setBackground(shapecount);
        donecount.setTextColor(Color.WHITE);
        donecount.setText("完成");

        fiveRow.addView(donecount, paramkey);

        panel.addView(fiveRow, new LinearLayout.LayoutParams(screenWidth, 0, 1.0f));

        return panel;
    }

    /**
     * Builds the visible digit keyboard: a left block of weight 3 with three rows of three digits
     * and a last row holding one digit, and a right column of weight 1 with delete, ABC and done.
     * At 1080 px wide the two blocks are 810 and 270 px.
     */
    private static LinearLayout createNumberPanel(Context context, int screenWidth, int rowHeight, int VERTICAL_KEY_GAP) {
        LinearLayout numberLayout = new LinearLayout(context);
        numberLayout.setId(268435456);
        ViewGroup.LayoutParams module2Param = new LinearLayout.LayoutParams(screenWidth, rowHeight);
        numberLayout.setLayoutParams(module2Param);
        numberLayout.setBackgroundColor(KeyboardConstants.KEYBOARD_BACKGROUND_COLOR);
        numberLayout.setGravity(Gravity.CENTER);
        numberLayout.setOrientation(LinearLayout.HORIZONTAL);
        numberLayout.setVisibility(View.VISIBLE);
        int num_heigth = rowHeight;

        LinearLayout leftLayout = new LinearLayout(context);
        LinearLayout.LayoutParams leftLayoutP = new LinearLayout.LayoutParams(0, num_heigth, 3.0f);
        leftLayout.setLayoutParams(leftLayoutP);
        leftLayout.setGravity(Gravity.CENTER);
        leftLayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams paramkey = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
        paramkey.setMargins(VERTICAL_KEY_GAP, VERTICAL_KEY_GAP, VERTICAL_KEY_GAP, VERTICAL_KEY_GAP);

        LinearLayout firstRow = createKeyRow(context);
        for (int i = 0; i < 3; i++) {
            // Digits use ids 805371905 to 805371914 in order, three per row, with labels from
            // KeyboardConstants.NUMBER_KEYS.
            int keyCode = 805371905 + i;
            Button key = createSmallKey(context, keyCode);
            key.setText(String.valueOf(KeyboardConstants.NUMBER_KEYS.get(keyCode)));
            applyKeyStyle(key, Color.parseColor("#D2D2D2"));
            firstRow.addView(key, paramkey);
        }
        leftLayout.addView(firstRow, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));

        LinearLayout secondRow = createKeyRow(context);
        for (int j = 0; j < 3; j++) {
            int keyCode = 805371908 + j;
            Button key = createSmallKey(context, keyCode);
            key.setText(String.valueOf(KeyboardConstants.NUMBER_KEYS.get(keyCode)));
            applyKeyStyle(key, Color.parseColor("#D2D2D2"));
            secondRow.addView(key, paramkey);
        }
        leftLayout.addView(secondRow, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));

        LinearLayout thirdRow = createKeyRow(context);
        for (int j = 0; j < 3; j++) {
            int keyCode = 805371911 + j;
            Button key = createSmallKey(context, keyCode);
            key.setText(String.valueOf(KeyboardConstants.NUMBER_KEYS.get(keyCode)));
            applyKeyStyle(key, Color.parseColor("#D2D2D2"));
            thirdRow.addView(key, paramkey);
        }
        leftLayout.addView(thirdRow, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));

        LinearLayout lastRow = createKeyRow(context);
        // Alone in its row with weight 1, this key spans the whole 810 px width of the left block.
        Button key = createSmallKey(context, 805371914);
        key.setText(String.valueOf(KeyboardConstants.NUMBER_KEYS.get(805371914)));
        applyKeyStyle(key, Color.parseColor("#D2D2D2"));
        lastRow.addView(key, paramkey);
        leftLayout.addView(lastRow, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));

        LinearLayout rightLayout = new LinearLayout(context);
        LinearLayout.LayoutParams rightLayoutP = new LinearLayout.LayoutParams(0, num_heigth, 1.0f);
        rightLayout.setLayoutParams(rightLayoutP);
        rightLayout.setGravity(Gravity.CENTER);
        rightLayout.setOrientation(LinearLayout.VERTICAL);

        ImageButton delete = new ImageButton(context);
        delete.setId(268501002);
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        shape.setColor(Color.WHITE);
        shape.setCornerRadius(15);
        shape.setStroke(1,Color.parseColor("#A8B2BA"));
        delete.setBackground(shape);
        InputStream bitmap = null;
        try {
            bitmap = context.getAssets().open("delete.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
        Drawable drawable = Drawable.createFromStream(bitmap, null);
        delete.setImageDrawable(drawable);
        delete.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // 110 px of padding on each side keeps the delete icon small within the key.
        delete.setPadding(110,110,110,110);

        // Weights 1, 1 and 2 down the right column give delete and ABC a quarter of the 768 px
        // height each and done half of it: 192, 192 and 384 px before margins.
        LinearLayout.LayoutParams deleteParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f);
        deleteParam.setMargins(VERTICAL_KEY_GAP, VERTICAL_KEY_GAP, VERTICAL_KEY_GAP, VERTICAL_KEY_GAP);
        rightLayout.addView(delete, deleteParam);

        Button ABC = createSmallKey(context, 268501004);
        ABC.setText("ABC");
        applyKeyStyle(ABC, Color.parseColor("#D2D2D2"));
        LinearLayout.LayoutParams ABCParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f);
        ABCParam.setMargins(VERTICAL_KEY_GAP, VERTICAL_KEY_GAP, VERTICAL_KEY_GAP, VERTICAL_KEY_GAP);
        rightLayout.addView(ABC, ABCParam);

        Button done = createSmallKey(context, 268501003);
        GradientDrawable shape1 = new GradientDrawable();
        shape1.setShape(GradientDrawable.RECTANGLE);
        shape1.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        shape1.setColor(Color.parseColor("#70C7B4"));
        shape1.setCornerRadius(15);
        shape1.setStroke(1,Color.parseColor("#D2D2D2"));
        done.setBackground(shape1);
        done.setTextColor(Color.WHITE);
        done.setText("完成");

        LinearLayout.LayoutParams doneParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 2.0f);
        doneParam.setMargins(VERTICAL_KEY_GAP, VERTICAL_KEY_GAP, VERTICAL_KEY_GAP, VERTICAL_KEY_GAP);
        rightLayout.addView(done, doneParam);

        numberLayout.addView(leftLayout);
        numberLayout.addView(rightLayout);

        return numberLayout;
    }

    /**
     * Gives the key its own fresh rounded white background and #5B5B5B text, replacing whatever
     * fill and text color the factory set, and records that background in sharedDrawable.
     */
    private static void applyKeyStyle(Button btn, int textColor) {
        sharedDrawable = createRoundedBackground();
        sharedDrawable.setColor(Color.WHITE);
        btn.setBackground(sharedDrawable);

        btn.setTextColor(Color.parseColor("#5B5B5B"));
    }


    /**
     * Horizontal, centered row in the keyboard background color. Callers also switch it to
     * vertical to use as a whole-keypad container, or use it as a holder for icon buttons.
     */
    public static LinearLayout createKeyRow(Context context) {
        LinearLayout row = new LinearLayout(context);
        row.setBackgroundColor(KeyboardConstants.KEYBOARD_BACKGROUND_COLOR);
        row.setGravity(Gravity.CENTER);
        row.setOrientation(LinearLayout.HORIZONTAL);
        return row;
    }

    /**
     * Plain #E9E9E9 view used both for spacing and for visible lines; its size comes entirely from
     * the LayoutParams given at each addView.
     */
    public static TextView createDivider(Context context) {
        TextView divider = new TextView(context);
        divider.setBackgroundColor(Color.parseColor("#E9E9E9"));
        return divider;
    }

    /**
     * Builds a dark secure-entry screen: a title strip, a black prompt band, six single-character
     * boxes and a black 3x4 keypad with digits 1 to 9 and 0 and two icon buttons in the bottom
     * corners. width is the shorter display side and distance the longer, so the dialog keeps a
     * portrait shape in either orientation.
     */
    public static LinearLayout createSecureDialog(Context context) {
        LinearLayout dialog = new LinearLayout(context);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        //获取屏幕对象
        int screenHeight = wm.getDefaultDisplay().getHeight();
        int screenWidth = wm.getDefaultDisplay().getWidth();
        int width;
        int distance;
        if (screenHeight > screenWidth) {
            distance = screenHeight;
            width = screenWidth;
        } else {
            distance = screenWidth;
            width = screenHeight;
        }
        // Each keypad column is a third of the width and each row 80% of that, 360 x 288 px at
        // 1080 wide, with 2 px separators between columns and between rows.
        int third_width = width / 3;
        int rowHeight = (int) (third_width * 0.8);

        ViewGroup.LayoutParams dialogParam = new LinearLayout.LayoutParams(width, distance);
        dialog.setLayoutParams(dialogParam);
        dialog.setBackgroundColor(Color.parseColor("#F1F1F1"));
        dialog.setGravity(Gravity.CENTER);
        dialog.setOrientation(LinearLayout.VERTICAL);
        dialog.setVisibility(View.VISIBLE);

        // 信步云数字证书认证
        LinearLayout titleLayout = new LinearLayout(context);
        titleLayout.setGravity(Gravity.CENTER);
        titleLayout.setOrientation(LinearLayout.HORIZONTAL);
        titleLayout.setBackgroundColor(Color.parseColor("#F1F1F1"));

        LinearLayout buttomtitle = new LinearLayout(context);
        buttomtitle.setGravity(Gravity.CENTER);
        buttomtitle.setOrientation(LinearLayout.HORIZONTAL);
        buttomtitle.setBackgroundColor(Color.WHITE);

        LinearLayout titlelayout = createKeyRow(context);
        titlelayout.setId(537067527);
        titlelayout.setGravity(Gravity.END);

        LinearLayout lockLayout = createKeyRow(context);
        lockLayout.setGravity(Gravity.END);
        lockLayout.setBackgroundColor(Color.parseColor("#F1F1F1"));
        TextView lock = new TextView(context);

        InputStream bitmap4 = null;
        try {
            bitmap4 = context.getAssets().open("lock_icon.png");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Drawable drawable = Drawable.createFromStream(bitmap4, null);

        lock.setGravity(Gravity.END);
        lock.setBackground(drawable);
        lock.setVisibility(View.VISIBLE);
        // The lock icon is a square 2.5% of the long side, 48 px at 1920.
        lockLayout.addView(lock, new LinearLayout.LayoutParams((int) (distance * 0.025), (int) (distance * 0.025)));

        titleLayout.addView(lockLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView buttomtitletext = new TextView(context);
        buttomtitletext.setId(536870912);
        buttomtitletext.setBackgroundColor(Color.parseColor("#F1F1F1"));
        buttomtitletext.setGravity(Gravity.START);
        buttomtitletext.setTextColor(Color.parseColor("#5F5F5F"));
        buttomtitletext.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        buttomtitletext.setText("  信步云数字证书认证");
        buttomtitletext.setVisibility(View.VISIBLE);
        titleLayout.addView(buttomtitletext, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        dialog.addView(titleLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (distance * 0.06)));

        // 请确认本人操作
        TextView viewpanel = new TextView(context);
        viewpanel.setId(536870912);
        viewpanel.setBackgroundColor(Color.BLACK);
        viewpanel.setGravity(Gravity.CENTER);
        viewpanel.setTextColor(Color.WHITE);
        viewpanel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        viewpanel.setText("请确认本人操作");
        viewpanel.setVisibility(View.VISIBLE);

        buttomtitle.addView(viewpanel, new LinearLayout.LayoutParams(width, (int) (distance * 0.08)));

        dialog.addView(buttomtitle, new LinearLayout.LayoutParams(width, (int) (distance * 0.06)));

        // 请输入证书密码
        LinearLayout intputLayout = new LinearLayout(context);
        intputLayout.setBackgroundColor(Color.BLACK);
        intputLayout.setGravity(Gravity.CENTER);
        intputLayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout passwordintput = new LinearLayout(context);
        passwordintput.setBackgroundColor(Color.BLACK);
        passwordintput.setGravity(Gravity.CENTER);
        passwordintput.setOrientation(LinearLayout.HORIZONTAL);
        // Six boxes with consecutive ids 553648128 to 553648133, each 12% of the width by 12% of
        // distance: 129 x 230 px at 1080x1920, 774 px across in all.
        passwordintput.addView(createPasswordCell(context, 553648128, "一"), new LinearLayout.LayoutParams(
                (int) (width * 0.12), (int) (distance * 0.12)));
        passwordintput.addView(createPasswordCell(context, 553648129, "一"), new LinearLayout.LayoutParams(
                (int) (width * 0.12), (int) (distance * 0.12)));
        passwordintput.addView(createPasswordCell(context, 553648130, "一"), new LinearLayout.LayoutParams(
                (int) (width * 0.12), (int) (distance * 0.12)));
        passwordintput.addView(createPasswordCell(context, 553648131, "一"), new LinearLayout.LayoutParams(
                (int) (width * 0.12), (int) (distance * 0.12)));
        passwordintput.addView(createPasswordCell(context, 553648132, "一"), new LinearLayout.LayoutParams(
                (int) (width * 0.12), (int) (distance * 0.12)));
        passwordintput.addView(createPasswordCell(context, 553648133, "一"), new LinearLayout.LayoutParams(
                (int) (width * 0.12), (int) (distance * 0.12)));
        intputLayout.addView(passwordintput, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        dialog.addView(intputLayout, new LinearLayout.LayoutParams((int) (width), (int) (distance * 0.12)));

        // A 2 px line in #B4B4B4 separates the boxes from the keypad.
        TextView line = createSeparator(context);
        dialog.addView(line, new LinearLayout.LayoutParams(width, 2));

        LinearLayout keypadFrame = new LinearLayout(context);
        keypadFrame.setBackgroundColor(Color.BLACK);
        keypadFrame.setGravity(Gravity.CENTER);
        keypadFrame.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout keypad = createKeyRow(context);
        keypad.setId(537067525);
        keypad.setOrientation(LinearLayout.VERTICAL);

        // 123
        LinearLayout firstRow = createKeyRow(context);
        firstRow.setOrientation(LinearLayout.HORIZONTAL);

        // Digit keys use ids 536875009 to 536875018 for 1 to 9 and 0, the same ids createPinDialog
        // gives its digits.
        TextView key1 = createDisplayKey(context, 536875009);
        key1.setText("1");
        firstRow.addView(key1, new LinearLayout.LayoutParams(third_width, rowHeight));

        firstRow.addView(createSeparator(context), new LinearLayout.LayoutParams(2, rowHeight));

        TextView key2 = createDisplayKey(context, 536875010);
        key2.setText("2");
        firstRow.addView(key2, new LinearLayout.LayoutParams(third_width, rowHeight));
        firstRow.addView(createSeparator(context), new LinearLayout.LayoutParams(2, rowHeight));

        TextView key3 = createDisplayKey(context, 536875011);
        key3.setText("3");
        firstRow.addView(key3, new LinearLayout.LayoutParams(third_width, rowHeight));

        keypad.addView(firstRow, new LinearLayout.LayoutParams(width, rowHeight));

        keypad.addView(createSeparator(context), new LinearLayout.LayoutParams(width, 2));

        // 456
        LinearLayout secondRow = createKeyRow(context);
        secondRow.setOrientation(LinearLayout.HORIZONTAL);

        TextView key4 = createDisplayKey(context, 536875012);
        key4.setText("4");
        secondRow.addView(key4, new LinearLayout.LayoutParams(third_width, rowHeight));

        secondRow.addView(createSeparator(context), new LinearLayout.LayoutParams(2, rowHeight));

        TextView key5 = createDisplayKey(context, 536875013);
        key5.setText("5");
        secondRow.addView(key5, new LinearLayout.LayoutParams(third_width, rowHeight));
        secondRow.addView(createSeparator(context), new LinearLayout.LayoutParams(2, rowHeight));

        TextView key6 = createDisplayKey(context, 536875014);
        key6.setText("6");
        secondRow.addView(key6, new LinearLayout.LayoutParams(third_width, rowHeight));

        keypad.addView(secondRow, new LinearLayout.LayoutParams(width, rowHeight));

        keypad.addView(createSeparator(context), new LinearLayout.LayoutParams(width, 2));

        // 789
        LinearLayout thirdRow = createKeyRow(context);
        thirdRow.setOrientation(LinearLayout.HORIZONTAL);

        Button key7 = createDisplayKey(context, 536875015);
        key7.setText("7");
        thirdRow.addView(key7, new LinearLayout.LayoutParams(third_width, rowHeight));

        thirdRow.addView(createSeparator(context), new LinearLayout.LayoutParams(2, rowHeight));

        Button key8 = createDisplayKey(context, 536875016);
        key8.setText("8");
        thirdRow.addView(key8, new LinearLayout.LayoutParams(third_width, rowHeight));
        thirdRow.addView(createSeparator(context), new LinearLayout.LayoutParams(2, rowHeight));

        Button key9 = createDisplayKey(context, 536875017);
        key9.setText("9");
        thirdRow.addView(key9, new LinearLayout.LayoutParams(third_width, rowHeight));

        keypad.addView(thirdRow, new LinearLayout.LayoutParams(width, rowHeight));

        keypad.addView(createSeparator(context), new LinearLayout.LayoutParams(width, 2));

        // 0
        LinearLayout lastRow = createKeyRow(context);
        lastRow.setOrientation(LinearLayout.HORIZONTAL);
        //占位
        LinearLayout placeholder = createKeyRow(context);
        placeholder.setId(537067527);
        placeholder.setBackgroundColor(Color.BLACK);
        Button button = createFunctionKey(context, 536879104);
        button.setGravity(0);
        InputStream bitmapno = null;
        try {
            // The catch is empty, so a missing icon leaves the stream null without any log output.
            bitmapno = context.getAssets().open("black_hide_icon.png");
        } catch (IOException e) {
        }
        Drawable drawableno = Drawable.createFromStream(bitmapno, null);
        button.setBackground(drawableno);
        // The icon button is a twelfth of the width by 4.5% of distance, 90 x 86 px at 1080x1920.
        placeholder.addView(button, new LinearLayout.LayoutParams(width / 12, (int) (distance * 0.045)));
        lastRow.addView(placeholder, new LinearLayout.LayoutParams(third_width, rowHeight));
        lastRow.addView(createSeparator(context), new LinearLayout.LayoutParams(2, rowHeight));

        TextView key0 = createDisplayKey(context, 536875018);
        key0.setText("0");
        lastRow.addView(key0, new LinearLayout.LayoutParams(third_width, rowHeight));
        lastRow.addView(createSeparator(context), new LinearLayout.LayoutParams(2, rowHeight));

        //占位
        LinearLayout placeholderss = createKeyRow(context);
        placeholderss.setId(537067526);
        placeholderss.setBackgroundColor(Color.BLACK);
        Button buttondel = createFunctionKey(context, 536879106);
        buttondel.setGravity(0);
        InputStream bitmapdel = null;
        try {
            bitmapdel = context.getAssets().open("black_del_icon.png");
        } catch (IOException e) {
        }
        Drawable drawabledel = Drawable.createFromStream(bitmapdel, null);
        buttondel.setBackground(drawabledel);
        // The delete icon button is width / 11 by 3.5% of distance, 98 x 67 px at 1080x1920.
        placeholderss.addView(buttondel, new LinearLayout.LayoutParams((width / 11), (int) (distance * 0.035)));
        lastRow.addView(placeholderss, new LinearLayout.LayoutParams(third_width, rowHeight));

        keypad.addView(lastRow, new LinearLayout.LayoutParams(width, rowHeight));

        // WRAP_CONTENT height lets the keypad take its four rows plus three separators: 4*288 +
        // 3*2 = 1158 px at 1080 wide.
        keypadFrame.addView(keypad, new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));

        dialog.addView(keypadFrame, new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));

        return dialog;
    }

    /**
     * Like createDivider but darker (#B4B4B4); the secure dialog uses it for its visible grid
     * lines.
     */
    public static TextView createSeparator(Context context) {
        TextView seperator = new TextView(context);
        seperator.setBackgroundColor(Color.parseColor("#B4B4B4"));
        return seperator;
    }

    /**
     * Builds a white PIN dialog with a close button, lock icon and title, six single-character
     * boxes framed by dividers, a link row and a two-row digit pad. The swap makes height always
     * hold the shorter display side and width the longer; height then sizes horizontal extents and
     * width vertical ones, so a 1080x1920 display in either orientation gives a dialog 1080 wide
     * by 1920 tall.
     */
    public static LinearLayout createPinDialog(Context context) {
        LinearLayout dialog = new LinearLayout(context);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        //获取屏幕对象
        int screenHeight = wm.getDefaultDisplay().getHeight();
        int screenWidth = wm.getDefaultDisplay().getWidth();
        int height = screenHeight;
        int width = screenWidth;
        if (height > width) {
            height = screenWidth;
            width = screenHeight;
        }

        ViewGroup.LayoutParams dialogParam = new LinearLayout.LayoutParams(height, width);
        dialog.setLayoutParams(dialogParam);
        dialog.setBackgroundColor(Color.WHITE);
        dialog.setGravity(Gravity.CENTER);
        dialog.setOrientation(LinearLayout.VERTICAL);
        dialog.setVisibility(View.VISIBLE);

        LinearLayout buttoninput = new LinearLayout(context);
        buttoninput.setBackgroundColor(Color.WHITE);

        // A top spacer 1% of the long side, 19 px at 1920.
        dialog.addView(buttoninput, new LinearLayout.LayoutParams(height, (int) (width * 0.01)));

        LinearLayout titleLayout = new LinearLayout(context);
        titleLayout.setGravity(Gravity.CENTER);
        titleLayout.setOrientation(LinearLayout.HORIZONTAL);
        titleLayout.setBackgroundColor(Color.WHITE);

        LinearLayout titlelayout = createKeyRow(context);
        titlelayout.setId(537067527);
        titlelayout.setGravity(Gravity.END);

        Button close = new Button(context);
        close.setId(536879104);
        close.setBackgroundColor(0xFFF2F2F2);
        // The asset drawable set just below replaces this gray fill as the background.
        close.setGravity(Gravity.END);
        InputStream bitmap3 = null;
        try {
            bitmap3 = context.getAssets().open("btn_close.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
        Drawable drawable = Drawable.createFromStream(bitmap3, null);
        close.setBackground(drawable);

        // The close button is a square 3% of the long side (57 px at 1920) inside a holder 6%
        // square (115 px).
        titlelayout.addView(close, new LinearLayout.LayoutParams((int) (width * 0.03), (int) (width * 0.03)));

        titlelayout.setBackgroundColor(Color.TRANSPARENT);
        titleLayout.addView(titlelayout, new LinearLayout.LayoutParams((int) (width * 0.06), (int) (width * 0.06)));

        LinearLayout lockLayout = createKeyRow(context);
        lockLayout.setGravity(Gravity.END);
        lockLayout.setBackgroundColor(Color.WHITE);
        TextView lock = new TextView(context);
        InputStream bitmap4 = null;
        try {
            bitmap4 = context.getAssets().open("lock_icon.png");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Drawable drawable1 = Drawable.createFromStream(bitmap4, null);

        lock.setGravity(Gravity.END);
        lock.setBackground(drawable1);
        lock.setVisibility(View.VISIBLE);
        lockLayout.addView(lock, new LinearLayout.LayoutParams((int) (width * 0.035), (int) (width * 0.035)));

        // The lock holder takes a quarter of the short side (270 px at 1080) and the title 70% of
        // it (756 px), both as tall as the 115 px title row.
        titleLayout.addView(lockLayout, new LinearLayout.LayoutParams((int) (height * 0.25), (int) (width * 0.06)));

        TextView titleText = new TextView(context);
        titleText.setId(536870912);
        titleText.setBackgroundColor(Color.WHITE);
        titleText.setGravity(Gravity.START);
        titleText.setTextColor(0xFF999999);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        titleText.setText("  信步云数字证书认证");
        titleText.setVisibility(View.VISIBLE);
        titleLayout.addView(titleText, new LinearLayout.LayoutParams((int) (height * 0.7), (int) (width * 0.06)));

        dialog.addView(titleLayout, new LinearLayout.LayoutParams(height, (int) (width * 0.06)));

        LinearLayout intputLayout = new LinearLayout(context);
        intputLayout.setBackgroundColor(Color.WHITE);
        intputLayout.setGravity(Gravity.CENTER);
        intputLayout.setOrientation(LinearLayout.VERTICAL);

        // Six boxes of 0.12 make 0.72 of the short side, and 12 px more covers the dividers. At
        // 1080 the top and bottom lines are 777 + 12 = 789 px, against 6*129 + 7*2 = 788 px of
        // boxes and dividers.
        intputLayout.addView(createDivider(context), new LinearLayout.LayoutParams((int) (height * 0.72) + 12, 2));

        LinearLayout passwordintput = new LinearLayout(context);
        passwordintput.setBackgroundColor(Color.WHITE);
        passwordintput.setGravity(Gravity.CENTER);
        passwordintput.setOrientation(LinearLayout.HORIZONTAL);

        // 公共边框
        passwordintput.addView(createDivider(context), new LinearLayout.LayoutParams(2, (int) (height * 0.12)));

        // The six boxes are built inline rather than with createPasswordCell, with a white fill,
        // #333333 text at 20 sp and no hint; their ids 553648128 to 553648133 match the secure
        // dialog's boxes.
        EditText passwordcell1 = new EditText(context);
        passwordcell1.setId(553648128);
        passwordcell1.setBackgroundColor(Color.WHITE);
        passwordcell1.setGravity(Gravity.CENTER);
        passwordcell1.setScrollX(5);
        passwordcell1.setScrollY(5);
        passwordcell1.setSingleLine();
        passwordcell1.setMaxEms(1);
        passwordcell1.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
        passwordcell1.setInputType(InputType.TYPE_TEXT_VARIATION_URI);
        passwordcell1.setFocusable(false);
        passwordcell1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        passwordcell1.setTextColor(0xFF333333);
        passwordintput.addView(passwordcell1, new LinearLayout.LayoutParams((int) (height * 0.12), (int) (height * 0.12)));

        passwordintput.addView(createDivider(context), new LinearLayout.LayoutParams(2, (int) (height * 0.12)));

        EditText passwordcell2 = new EditText(context);
        passwordcell2.setId(553648129);
        passwordcell2.setBackgroundColor(Color.WHITE);
        passwordcell2.setGravity(Gravity.CENTER);
        passwordcell2.setScrollX(5);
        passwordcell2.setScrollY(5);
        passwordcell2.setSingleLine();
        passwordcell2.setMaxEms(1);
        passwordcell2.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
        passwordcell2.setInputType(InputType.TYPE_TEXT_VARIATION_URI);
        passwordcell2.setFocusable(false);
        passwordcell2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        passwordcell2.setTextColor(0xFF333333);
        passwordintput.addView(passwordcell2, new LinearLayout.LayoutParams((int) (height * 0.12), (int) (height * 0.12)));

        passwordintput.addView(createDivider(context), new LinearLayout.LayoutParams(2, (int) (height * 0.12)));

        EditText passwordcell3 = new EditText(context);
        passwordcell3.setId(553648130);
        passwordcell3.setBackgroundColor(Color.WHITE);
        passwordcell3.setGravity(Gravity.CENTER);
        passwordcell3.setScrollX(5);
        passwordcell3.setScrollY(5);
        passwordcell3.setSingleLine();
        passwordcell3.setMaxEms(1);
        passwordcell3.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
        passwordcell3.setInputType(InputType.TYPE_TEXT_VARIATION_URI);
        passwordcell3.setFocusable(false);
        passwordcell3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        passwordcell3.setTextColor(0xFF333333);
        passwordintput.addView(passwordcell3, new LinearLayout.LayoutParams((int) (height * 0.12), (int) (height * 0.12)));

        passwordintput.addView(createDivider(context), new LinearLayout.LayoutParams(2, (int) (height * 0.12)));

        EditText passwordcell4 = new EditText(context);
        passwordcell4.setId(553648131);
        passwordcell4.setBackgroundColor(Color.WHITE);
        passwordcell4.setGravity(Gravity.CENTER);
        passwordcell4.setScrollX(5);
        passwordcell4.setScrollY(5);
        passwordcell4.setSingleLine();
        passwordcell4.setMaxEms(1);
        passwordcell4.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
        passwordcell4.setInputType(InputType.TYPE_TEXT_VARIATION_URI);
        passwordcell4.setFocusable(false);
        passwordcell4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        passwordcell4.setTextColor(0xFF333333);
        passwordintput.addView(passwordcell4, new LinearLayout.LayoutParams((int) (height * 0.12), (int) (height * 0.12)));

        passwordintput.addView(createDivider(context), new LinearLayout.LayoutParams(2, (int) (height * 0.12)));

        EditText passwordcell5 = new EditText(context);
        passwordcell5.setId(553648132);
        passwordcell5.setBackgroundColor(Color.WHITE);
        passwordcell5.setGravity(Gravity.CENTER);
        passwordcell5.setScrollX(5);
        passwordcell5.setScrollY(5);
        passwordcell5.setSingleLine();
        passwordcell5.setMaxEms(1);
        passwordcell5.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
        passwordcell5.setInputType(InputType.TYPE_TEXT_VARIATION_URI);
        passwordcell5.setFocusable(false);
        passwordcell5.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        passwordcell5.setTextColor(0xFF333333);
        passwordintput.addView(passwordcell5, new LinearLayout.LayoutParams((int) (height * 0.12), (int) (height * 0.12)));

        passwordintput.addView(createDivider(context), new LinearLayout.LayoutParams(2, (int) (height * 0.12)));

        EditText passwordcell6 = new EditText(context);
        passwordcell6.setId(553648133);
        passwordcell6.setBackgroundColor(Color.WHITE);
        passwordcell6.setGravity(Gravity.CENTER);
        passwordcell6.setScrollX(5);
        passwordcell6.setScrollY(5);
        passwordcell6.setSingleLine();
        passwordcell6.setMaxEms(1);
        passwordcell6.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
        passwordcell6.setInputType(InputType.TYPE_TEXT_VARIATION_URI);
        passwordcell6.setFocusable(false);
        passwordcell6.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        passwordcell6.setTextColor(0xFF333333);
        passwordintput.addView(passwordcell6, new LinearLayout.LayoutParams((int) (height * 0.12), (int) (height * 0.12)));

        passwordintput.addView(createDivider(context), new LinearLayout.LayoutParams(2, (int) (height * 0.12)));

        intputLayout.addView(passwordintput, new LinearLayout.LayoutParams((int) (height * 0.72) + 12, (int) (height * 0.12)));
        intputLayout.addView(createDivider(context), new LinearLayout.LayoutParams((int) (height * 0.72) + 12, 2));

        LinearLayout forgetLayout = new LinearLayout(context);
        forgetLayout.setBackgroundColor(Color.WHITE);
        forgetLayout.setGravity(Gravity.END);
        forgetLayout.setOrientation(LinearLayout.HORIZONTAL);

        // The link is a light key restyled to 15 sp and aligned right; its id 536870916 is its
        // only handle for calling code.
        Button forget = createLightKey(context, 536870916);
        forget.setBackgroundColor(Color.WHITE);
        forget.setGravity(Gravity.END);
        forget.setText("忘记证书密码?");
        forget.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        forget.setTextColor(0xFF0073C8);
        forgetLayout.addView(forget);

        // The entry block is 19% of the long side, 364 px at 1920, holding the two lines, the 129
        // px box row and the 172 px link row.
        intputLayout.addView(forgetLayout, new LinearLayout.LayoutParams((int) (height * 0.82), (int) (width * 0.09)));

        dialog.addView(intputLayout, new LinearLayout.LayoutParams(height, (int) (width * 0.19)));

        LinearLayout keypadFrame = new LinearLayout(context);
        keypadFrame.setBackgroundColor(Color.WHITE);
        keypadFrame.setGravity(Gravity.CENTER);
        keypadFrame.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout keypad = createKeyRow(context);
        keypad.setId(537067525);
        keypad.setOrientation(LinearLayout.VERTICAL);

        // 123456
        LinearLayout firstRow = createKeyRow(context);
        firstRow.setOrientation(LinearLayout.HORIZONTAL);

        Button key1 = createGrayKey(context, 536875009);
        key1.setText("1");
        // Six keys of height / 6 per row, 180 px each at 1080, in rows 9% of the long side (172 px
        // at 1920); the two rows make up the 18% keypad frame.
        firstRow.addView(key1, new LinearLayout.LayoutParams(height / 6, (int) (width * 0.09)));

        Button key2 = createGrayKey(context, 536875010);
        key2.setText("2");
        firstRow.addView(key2, new LinearLayout.LayoutParams(height / 6, (int) (width * 0.09)));

        Button key3 = createGrayKey(context, 536875011);
        key3.setText("3");
        firstRow.addView(key3, new LinearLayout.LayoutParams(height / 6, (int) (width * 0.09)));

        Button key4 = createGrayKey(context, 536875012);
        key4.setText("4");
        firstRow.addView(key4, new LinearLayout.LayoutParams(height / 6, (int) (width * 0.09)));

        Button key5 = createGrayKey(context, 536875013);
        key5.setText("5");
        firstRow.addView(key5, new LinearLayout.LayoutParams(height / 6, (int) (width * 0.09)));

        Button key6 = createGrayKey(context, 536875014);
        key6.setText("6");
        firstRow.addView(key6, new LinearLayout.LayoutParams(height / 6, (int) (width * 0.09)));

        keypad.addView(firstRow, new LinearLayout.LayoutParams(height, (int) (width * 0.09)));

        // 7890
        LinearLayout secondRow = createKeyRow(context);

        // The second row opens with a blank key so that 7, 8, 9 and 0 sit under 2 to 5, and it
        // ends with the delete holder, keeping six slots per row.
        Button placeholder = createFunctionKey(context, 536879105);
        placeholder.setText("");
        secondRow.addView(placeholder, new LinearLayout.LayoutParams(height / 6, (int) (width * 0.09)));

        Button key7 = createFunctionKey(context, 536875015);
        key7.setText("7");
        secondRow.addView(key7, new LinearLayout.LayoutParams(height / 6, (int) (width * 0.09)));

        Button key8 = createFunctionKey(context, 536875016);
        key8.setText("8");
        secondRow.addView(key8, new LinearLayout.LayoutParams(height / 6, (int) (width * 0.09)));

        Button key9 = createFunctionKey(context, 536875017);
        key9.setText("9");
        secondRow.addView(key9, new LinearLayout.LayoutParams(height / 6, (int) (width * 0.09)));

        Button key0 = createFunctionKey(context, 536875018);
        key0.setText("0");
        secondRow.addView(key0, new LinearLayout.LayoutParams(height / 6, (int) (width * 0.09)));

        /**占位*/
        LinearLayout placeholderss = createKeyRow(context);
        placeholderss.setId(537067526);
        placeholderss.setBackgroundColor(0xFFEAEAEA);
        Button buttondel = createFunctionKey(context, 536879106);
        buttondel.setGravity(0);
        InputStream bitmapdel = null;
        try {
            bitmapdel = context.getAssets().open("btn_delete.png");
        } catch (IOException e) {
        }
        Drawable drawabledel = Drawable.createFromStream(bitmapdel, null);
        buttondel.setBackground(drawabledel);
        // The delete icon button is half a slot wide (90 px) and 4.5% of the long side tall (86
        // px), inside a 180 x 172 px holder.
        placeholderss.addView(buttondel, new LinearLayout.LayoutParams((height / 12), (int) (width * 0.045)));
        secondRow.addView(placeholderss, new LinearLayout.LayoutParams(height / 6, (int) (width * 0.09)));

        keypad.addView(secondRow, new LinearLayout.LayoutParams(height, (int) (width * 0.09)));

        keypadFrame.addView(keypad, new LinearLayout.LayoutParams(height, (int) (width * 0.18)));

        dialog.addView(keypadFrame, new LinearLayout.LayoutParams(height, (int) (width * 0.18)));

        return dialog;
    }


    /**
     * Builds a bottom-anchored full-width keyboard for large screens: a top bar with the PIN field
     * and two icon buttons, then ten digits, ten letters, nine letters plus delete, and finally
     * shift, seven letters and confirm. context must be an Activity, since it is cast to one to
     * read the screen size.
     */
    public static LinearLayout createTabletKeyboard(Context context) {

        AssetManager mgr = context.getAssets();
        LinearLayout panel = new LinearLayout(context);//总布局


        Activity activity = (Activity) context;
        int screenHeight = DisplayUtils.getScreenHeight(activity);
        int screenWidth = DisplayUtils.getScreenWidth(activity);
        // The keyboard takes half the screen height in portrait and 70% in landscape: a 2560x1600
        // landscape screen gives 1120 px.
        int keyboardHeight = (int) (screenHeight > screenWidth ? screenHeight * 0.5 : screenHeight * 0.7);

        ViewGroup.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        panel.setLayoutParams(param);
        // The panel is transparent, fills its parent and uses bottom gravity, so the keys sit at
        // the bottom edge and whatever lies above them shows through.
        panel.setBackgroundColor(0x00000000);
        panel.setGravity(Gravity.BOTTOM);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setVisibility(View.VISIBLE);

        panel.addView(createDivider(context), new LinearLayout.LayoutParams(screenWidth, 2));
        RelativeLayout xintuxin = new RelativeLayout(context);
        xintuxin.setBackgroundColor(0xffffffff);

        EditText dialog_pin_value = new EditText(context);
        dialog_pin_value.setId(805306370);
        dialog_pin_value.setGravity(Gravity.CENTER);
        dialog_pin_value.setScrollX(5);
        dialog_pin_value.setScrollY(5);
        dialog_pin_value.setSingleLine();
        dialog_pin_value.setMaxEms(10);
        // This field keeps at most 12 characters, where the other builders' PIN fields keep 20.
        dialog_pin_value.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
        dialog_pin_value.setInputType(InputType.TYPE_TEXT_VARIATION_URI);
        dialog_pin_value.setFocusable(false);
        dialog_pin_value.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        dialog_pin_value.setBackgroundColor(Color.TRANSPARENT);

        ImageButton change = new ImageButton(context);
        change.setId(805306377);

        createRoundedBackground().setColor(Color.WHITE);
        change.setBackgroundColor(Color.parseColor("#00ffffff"));

        InputStream bitmap2 = null;
        try {
            bitmap2 = mgr.open("pad_close.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
        Drawable drawable1 = Drawable.createFromStream(bitmap2, null);
        change.setScaleType(ImageView.ScaleType.FIT_CENTER);
        change.setImageDrawable(drawable1);

        ImageButton shrik = new ImageButton(context);
        shrik.setId(805306384);

        createRoundedBackground().setColor(Color.WHITE);
        shrik.setBackgroundColor(Color.parseColor("#00ffffff"));

        InputStream bitmap3 = null;
        try {
            bitmap3 = mgr.open("pad_shrik.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
        Drawable drawable2 = Drawable.createFromStream(bitmap3, null);
        shrik.setScaleType(ImageView.ScaleType.FIT_CENTER);
        shrik.setImageDrawable(drawable2);

        RelativeLayout top_userPin_pan = new RelativeLayout(context);
        top_userPin_pan.addView(dialog_pin_value, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        RelativeLayout pin_pan = new RelativeLayout(context);
        // ViewGroup.addView converts LinearLayout params into RelativeLayout.LayoutParams when the
        // parent is a RelativeLayout, which is why the casts below succeed. Each button is 3% of
        // the width by 10% of the keyboard height, 76 x 112 px at 2560 wide with a 1120 px
        // keyboard.
        pin_pan.addView(change, new LinearLayout.LayoutParams((int) (screenWidth * 0.03), (int) (keyboardHeight * 0.1)));
        pin_pan.addView(shrik, new LinearLayout.LayoutParams((int) (screenWidth * 0.03), (int) (keyboardHeight * 0.1)));

        RelativeLayout.LayoutParams paraImageShrink = (RelativeLayout.LayoutParams) shrik.getLayoutParams();
        // Shrink sits at the right edge and close is placed to its left through shrik's id, so
        // shrik must have that id before layout; each keeps a right margin of 2% of the width, 51
        // px at 2560.
        paraImageShrink.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        paraImageShrink.setMargins(0, 0, (int) (screenWidth * 0.02), 0);
        pin_pan.setLayoutParams(paraImageShrink);

        RelativeLayout.LayoutParams paraImageClose = (RelativeLayout.LayoutParams) change.getLayoutParams();
        paraImageClose.addRule(RelativeLayout.LEFT_OF, 805306384);
        paraImageClose.setMargins(0, 0, (int) (screenWidth * 0.02), 0);
        pin_pan.setLayoutParams(paraImageClose);

        // The field area is 70% of the width and centered in the bar, while the 20% button area is
        // aligned to the right edge of the same bar.
        xintuxin.addView(top_userPin_pan, new RelativeLayout.LayoutParams((int) (screenWidth * 0.7), (int) (keyboardHeight * 0.1)));

        xintuxin.addView(pin_pan, new RelativeLayout.LayoutParams((int) (screenWidth * 0.2), (int) (keyboardHeight * 0.1)));

        // These params were created by the addView just above and converted to
        // RelativeLayout.LayoutParams the same way as the buttons' params.
        RelativeLayout.LayoutParams paraTopp = (RelativeLayout.LayoutParams) pin_pan.getLayoutParams();
        paraTopp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        pin_pan.setLayoutParams(paraTopp);

        RelativeLayout.LayoutParams paraTop = (RelativeLayout.LayoutParams) top_userPin_pan.getLayoutParams();
        paraTop.addRule(RelativeLayout.CENTER_IN_PARENT);
        top_userPin_pan.setLayoutParams(paraTop);

        panel.addView(xintuxin, new LinearLayout.LayoutParams(screenWidth, (int) (keyboardHeight * 0.1)));

        panel.addView(createDivider(context), new LinearLayout.LayoutParams(screenWidth, 20));

        // Key width and row gap are fractions of the screen width, as in createLogoKeyboard. At
        // 2560 px wide: 227 px keys, 38 px row gaps and 25 px
        // dividers, so ten keys and nine dividers take 2495 px.
        int keyWidth = (int) (screenWidth * 0.089);
        int rowGap = (int) (screenWidth * 0.015);

        // Keys are 11% of the keyboard height, 123 px for a 1120 px keyboard.
        int keyHeight = (int) (keyboardHeight * 0.11);

        LinearLayout secondRow = createKeyRow(context);
        for (int i = 0; i < 10; i++) {
            int keyCode = 805371905 + i;
            Button key = createLightKey(context, keyCode);
            key.setText(String.valueOf(KeyboardConstants.NUMBER_KEYS.get(keyCode)));
            applyKeyStyle(key, Color.parseColor("#D2D2D2"));
            secondRow.addView(key, new LinearLayout.LayoutParams(keyWidth, keyHeight));
            if (i < 9) {
                secondRow.addView(createDivider(context), new LinearLayout.LayoutParams((int) (screenWidth * 0.010000000000000009), keyHeight));
            }
        }

        panel.addView(secondRow, new LinearLayout.LayoutParams(screenWidth, keyHeight));

        panel.addView(createDivider(context), new LinearLayout.LayoutParams(screenWidth, rowGap));

        LinearLayout firstRow = createKeyRow(context);
        for (int i = 0; i < 10; i++) {
            int keyCode = 805437440 + i;
            Button key = createLightKey(context, keyCode);
            key.setText(String.valueOf(KeyboardConstants.LETTER_KEYS.get(keyCode)));
            applyKeyStyle(key, Color.parseColor("#D2D2D2"));
            firstRow.addView(key, new LinearLayout.LayoutParams(keyWidth, keyHeight));
            if (i < 9) {

                firstRow.addView(createDivider(context), new LinearLayout.LayoutParams((int) (screenWidth * 0.010000000000000009), keyHeight));
            }
        }

        panel.addView(firstRow, new LinearLayout.LayoutParams(screenWidth, keyHeight));

        panel.addView(createDivider(context), new LinearLayout.LayoutParams(screenWidth, rowGap));

        LinearLayout thirdRow = createKeyRow(context);
        ImageButton delete = new ImageButton(context);
        delete.setId(805306372);
        GradientDrawable shapedelete = createRoundedBackground();
        shapedelete.setColor(Color.parseColor("#E3E7E9"));
        delete.setBackground(shapedelete);
        InputStream bitmap5 = null;
        try {
            bitmap5 = mgr.open("pad_delete.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
        Drawable drawabledelete = Drawable.createFromStream(bitmap5, null);
        delete.setScaleType(ImageView.ScaleType.FIT_CENTER);
        delete.setImageDrawable(drawabledelete);
        // Nine letters with dividers between them, then one more divider and the delete key, so
        // this row matches the width of the ten-key rows above.
        for (int i = 0; i < 9; i++) {
            int keyCode = 805437450 + i;
            Button key = createLightKey(context, keyCode);
            key.setText(String.valueOf(KeyboardConstants.LETTER_KEYS.get(keyCode)));
            applyKeyStyle(key, 0);
            thirdRow.addView(key, new LinearLayout.LayoutParams(keyWidth, keyHeight));
            if (i < 8) {
                thirdRow.addView(createDivider(context), new LinearLayout.LayoutParams((int) (screenWidth * 0.010000000000000009), keyHeight));
            }
        }
        thirdRow.addView(createDivider(context), new LinearLayout.LayoutParams((int) (screenWidth * 0.010000000000000009), keyHeight));
        thirdRow.addView(delete, new LinearLayout.LayoutParams(keyWidth, keyHeight));

        panel.addView(thirdRow, new LinearLayout.LayoutParams(screenWidth, keyHeight));

        panel.addView(createDivider(context), new LinearLayout.LayoutParams(screenWidth, rowGap));

        LinearLayout shiftLayout = createKeyRow(context);
        shiftLayout.addView(createDivider(context), new LinearLayout.LayoutParams(1, keyHeight));
        ImageButton shift = new ImageButton(context);
        shift.setId(805306371);

        GradientDrawable shape2 = new GradientDrawable();
        shape2.setShape(GradientDrawable.RECTANGLE);
        shape2.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        shape2.setColor(Color.parseColor("#E3E7E9"));
        shape2.setCornerRadius(15);
        shape2.setStroke(1,Color.parseColor("#D2D2D2"));
        shift.setBackground(shape2);

        InputStream bitmap4 = null;
        try {
            bitmap4 = mgr.open("pad_shiftlowercase.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
        Drawable drawable = Drawable.createFromStream(bitmap4, null);
        shift.setScaleType(ImageView.ScaleType.FIT_CENTER);
        shift.setImageDrawable(drawable);
        // Shift and confirm split the width left by seven letters and one key width of gaps: (2560
        // - 1589 - 227) / 2 = 372 px each. With 22 px gaps after shift and after every letter, the
        // row spans 1 + 372 + 22 + 7*(227 + 22) + 372 = 2510 px.
        shiftLayout.addView(shift, new LinearLayout.LayoutParams((int) ((screenWidth - 7 * keyWidth - (keyWidth * 10 * 0.1)) / 2), keyHeight));

        shiftLayout.addView(createDivider(context), new LinearLayout.LayoutParams((int) (keyWidth * 0.1), keyHeight));

        for (int i = 0; i < 7; i++) {
            int keyCode = 805437459 + i;
            Button key = createLightKey(context, keyCode);
            applyKeyStyle(key, (0));
            key.setText(String.valueOf(KeyboardConstants.LETTER_KEYS.get(keyCode)));
            shiftLayout.addView(key, new LinearLayout.LayoutParams(keyWidth, keyHeight));
            if (i < 7) {
                shiftLayout.addView(createDivider(context), new LinearLayout.LayoutParams((int) (keyWidth * 0.1), keyHeight));
            }
        }

        // Confirm uses id 805306373 like the confirm keys of the other keyboards, here with a
        // #78bbac fill and white text.
        Button count = createLightKey(context, 805306373);
        GradientDrawable shapecount = createRoundedBackground();
        shapecount.setColor(Color.parseColor("#78bbac"));
        count.setBackground(shapecount);
        count.setTextColor(Color.WHITE);
        count.setText("确定");

        shiftLayout.addView(count, new LinearLayout.LayoutParams((int) ((screenWidth - 7 * keyWidth - (keyWidth * 10 * 0.1)) / 2), keyHeight));

        panel.addView(shiftLayout, new LinearLayout.LayoutParams(screenWidth, keyHeight));

        panel.addView(createDivider(context), new LinearLayout.LayoutParams(screenWidth, 1));

        LinearLayout secondRown = createKeyRow(context);
        secondRown.addView(createDivider(context), new LinearLayout.LayoutParams(1, keyHeight));
        // Closing strip 1% of the keyboard height, 11 px for a 1120 px keyboard, holding only a 1
        // px spacer.
        panel.addView(secondRown, new LinearLayout.LayoutParams(screenWidth, (int) (keyboardHeight * 0.01)));

        return panel;
    }
}
