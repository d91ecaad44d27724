/*
 * Edit text that rejects any input that would leave its content not fully matching a regular
 * expression. The pattern comes from a raw regex attribute or from a preset table picked by an
 * enum index. The view registers itself as an input filter once and checks each insertion against
 * the whole resulting text.
 */
package com.weldevan.mylibrary.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.weldevan.mylibrary.R;

import java.util.regex.Pattern;

/**
 *    desc   : 按正则表达式限制输入内容的 EditText（属性 inputRegex / regexType）
 */
public class RegexEditText extends AppCompatEditText implements InputFilter {

    /** regexType 枚举值对应的正则，下标与 attrs.xml 中的取值一致 */
    private static final String[] REGEX_TYPES = {
            // mobile：1 开头的 11 位手机号
            "1\\d{0,10}",
            // chinese：中文
            "[\\u4e00-\\u9fa5]*",
            // english：英文字母
            "[a-zA-Z]*",
            // count：不以 0 开头的正整数
            "[1-9]\\d*",
            // name：中文、字母、数字
            "[\\u4e00-\\u9fa5a-zA-Z\\d]*",
            // number：数字
            "\\d*",
            // nonnull：不含空白字符
            "\\S+"
    };

    private Pattern mPattern;

    public RegexEditText(Context context) {
        this(context, null);
    }

    public RegexEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public RegexEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RegexEditText);
        if (array.hasValue(R.styleable.RegexEditText_inputRegex)) {
            setInputRegex(array.getString(R.styleable.RegexEditText_inputRegex));
        } else if (array.hasValue(R.styleable.RegexEditText_regexType)) {
            // A raw inputRegex takes priority; the enum index selects from REGEX_TYPES and must be
            // within its seven entries.
            setInputRegex(REGEX_TYPES[array.getInt(R.styleable.RegexEditText_regexType, 0)]);
        }
        array.recycle();
    }

    /**
     * 设置输入正则，不符合的输入会被拦截
     */
    public void setInputRegex(String regex) {
        // Null or empty input leaves the current pattern and filters unchanged.
        if (regex == null || regex.isEmpty()) {
            return;
        }
        mPattern = Pattern.compile(regex);
        InputFilter[] filters = getFilters();
        for (InputFilter filter : filters) {
            // A repeat call only swaps the pattern; the filter is appended once and existing
            // filters such as a length limit are kept.
            if (filter == this) {
                return;
            }
        }
        InputFilter[] newFilters = new InputFilter[filters.length + 1];
        System.arraycopy(filters, 0, newFilters, 0, filters.length);
        newFilters[filters.length] = this;
        setFilters(newFilters);
    }

    /**
     * {@link InputFilter}：拦截会使内容不符合正则的输入，删除不受限制
     */
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Pure deletions always pass, so text can be removed even when the shorter result would
        // not match.
        if (mPattern == null || end <= start) {
            return null;
        }
        // Builds the text as it would read after the edit: typing "5" at the end of "13" gives
        // "135", which is then tested against the full pattern.
        String result = dest.subSequence(0, dstart).toString()
                + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
        // Returning an empty string drops the whole inserted chunk; null accepts it unchanged.
        return mPattern.matcher(result).matches() ? null : "";
    }
}
