package com.syromex.tianmei.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class MethodUtils {

    /**
     * Opens the dialer with the number filled in; the user places the call.
     */
    public static void callPhone(Context context, String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + (phone == null ? "" : phone)));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Today's day of the month, two digits ("05").
     */
    public static String dayOfMonth() {
        return String.format(Locale.CHINA, "%02d", Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Today's weekday in Chinese ("星期一").
     */
    public static String dayOfWeek() {
        return new SimpleDateFormat("EEEE", Locale.CHINA).format(new Date());
    }

    /**
     * Hides the soft keyboard of the activity's window.
     */
    public static void hintKeyBoard(Activity activity) {
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus() != null ? activity.getCurrentFocus() : activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Shrinks and colours the last character, the unit: "3次" shows "次" at the given scale.
     */
    public static CharSequence sizeAndColorSpanLastIndexString(String text, float proportion, String color) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        SpannableString span = new SpannableString(text);
        int start = text.length() - 1;
        span.setSpan(new RelativeSizeSpan(proportion), start, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        span.setSpan(new ForegroundColorSpan(Color.parseColor(color)), start, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * Colours the text from the first occurrence of key to the end, the unit: "12.5km" with "k"
     * colours "km". Text without the key stays plain.
     */
    public static CharSequence colorSpanBeforeKey(String text, String key, String color) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        int start = text.indexOf(key);
        if (start < 0) {
            return text;
        }
        SpannableString span = new SpannableString(text);
        span.setSpan(new ForegroundColorSpan(Color.parseColor(color)), start, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return span;
    }
}
