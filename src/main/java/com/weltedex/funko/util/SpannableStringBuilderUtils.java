/*
 * Joins text pieces from a list of maps into one SpannableStringBuilder and colours each piece
 * that carries an Integer colour.
 */
package com.weltedex.funko.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import java.util.List;
import java.util.Map;

/**
 *    desc   : 拼接多段样式文字：每段为 {"text": 文字, "textColor": 颜色（可选）}
 */
public final class SpannableStringBuilderUtils {

    private SpannableStringBuilderUtils() {
    }

    public static SpannableStringBuilder setSpanTexts(List<Map<String, ?>> texts) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (Map<String, ?> item : texts) {
            Object text = item.get("text");
            // A piece without "text" is skipped, and it adds nothing.
            if (text == null) {
                continue;
            }
            int start = builder.length();
            // String.valueOf lets any object serve as text.
            builder.append(String.valueOf(text));
            Object color = item.get("textColor");
            // Only an Integer colour is applied; any other value leaves the default colour. E.g.
            // [{"text":"A","textColor":c},{"text":"bc"}] gives "Abc" with c on the range 0 to 1.
            if (color instanceof Integer) {
                builder.setSpan(new ForegroundColorSpan((Integer) color), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return builder;
    }
}
