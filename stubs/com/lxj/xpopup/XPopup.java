// Stand-in for XPopup (com.lxj.xpopup), not served by the registry: the builder that sets a popup's options.
// A translucent shade (unless hasShadowBg(false)) and dismiss on a click outside the content (unless
// dismissOnTouchOutside(false)); the other options the app sets (no drag, no soft input, no focus, status bar
// style, max width) don't change this stand-in's plain popup.
package com.lxj.xpopup;

import android.content.Context;

import com.lxj.xpopup.core.BasePopupView;

public final class XPopup {

    public static final class Builder {

        private boolean mDismissOnTouchOutside = true;
        private boolean mHasShadowBg = true;

        public Builder(Context context) {
        }

        public Builder dismissOnTouchOutside(Boolean dismissOnTouchOutside) {
            mDismissOnTouchOutside = dismissOnTouchOutside;
            return this;
        }

        public Builder hasShadowBg(Boolean hasShadowBg) {
            mHasShadowBg = hasShadowBg;
            return this;
        }

        public Builder isLightStatusBar(boolean isLightStatusBar) {
            return this;
        }

        public Builder enableDrag(boolean enableDrag) {
            return this;
        }

        public Builder autoOpenSoftInput(Boolean autoOpenSoftInput) {
            return this;
        }

        public Builder autoFocusEditText(boolean autoFocusEditText) {
            return this;
        }

        public Builder maxWidth(int maxWidth) {
            return this;
        }

        public BasePopupView asCustom(BasePopupView popupView) {
            popupView.setBackgroundColor(mHasShadowBg ? 0x80000000 : 0);
            boolean dismiss = mDismissOnTouchOutside;
            popupView.setOnClickListener(v -> {
                if (dismiss) {
                    popupView.dismiss();
                }
            });
            return popupView;
        }
    }
}
