/*
 * Text span whose only drawing effect is to turn the underline off for the range it covers.
 */
package com.weltedex.funko.util;

import android.text.TextPaint;
import android.text.style.UnderlineSpan;

public class NoUnderlineSpan extends UnderlineSpan {

    @Override
    public void updateDrawState(TextPaint textPaint) {
        textPaint.setUnderlineText(false);
    }
}
