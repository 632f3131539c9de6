package com.evrovan.gamecenter.sdk.util;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import java.util.regex.Pattern;

public class StringUtil {

    /**
     * Matches the whole string, so spaces, dashes or a "+86" prefix make the check fail.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /** Mainland China mobile number: 11 digits starting with 13-19. */
    public static boolean isMobile(String str) {
        // null is never a mobile number.
        return str != null && MOBILE.matcher(str).matches();
    }

    /** text with the first occurrence of part drawn in the color resource colorResId. */
    public static CharSequence highlightStirng(Context context, String text, String part, int colorResId) {
        SpannableString span = new SpannableString(text);
        // A null or absent part leaves the text unstyled; e.g. text "abcab" with part "ab" colours
        // only characters 0 to 1.
        int start = part == null ? -1 : text.indexOf(part);
        if (start >= 0) {
            span.setSpan(new ForegroundColorSpan(context.getResources().getColor(colorResId)),
                    start, start + part.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }
}
