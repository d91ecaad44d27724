// Stand-in for XPopup (com.lxj.xpopup), not served by the registry: a popup laid over the activity's content.
// show() adds it (full size) to the activity's android.R.id.content, inflates its layout the first time and then
// calls initPopupContent(); dismiss() removes it. It is a LifecycleOwner: CREATED, RESUMED when shown, DESTROYED
// when dismissed. Clicks on the content stay in the content; other clicks go to the popup itself.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

public class BasePopupView extends FrameLayout implements LifecycleOwner {

    private final LifecycleRegistry mLifecycle = new LifecycleRegistry(this);
    private boolean mCreated;

    public BasePopupView(Context context) {
        super(context);
        setClickable(true);
        mLifecycle.setCurrentState(Lifecycle.State.CREATED);
    }

    @Override
    public Lifecycle getLifecycle() {
        return mLifecycle;
    }

    protected int getInnerLayoutId() {
        return 0;
    }

    /** The layout to inflate and the gravity of its root in the popup (-1: as the layout says). */
    int getLayoutId() {
        return getInnerLayoutId();
    }

    int getContentGravity() {
        return -1;
    }

    protected void initPopupContent() {
    }

    public BasePopupView show() {
        if (getParent() == null) {
            Context context = getContext();
            while (!(context instanceof Activity)) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            ViewGroup root = ((Activity) context).findViewById(android.R.id.content);
            root.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (!mCreated) {
            mCreated = true;
            View content = LayoutInflater.from(getContext()).inflate(getLayoutId(), this, false);
            LayoutParams params = (LayoutParams) content.getLayoutParams();
            if (getContentGravity() != -1) {
                params.gravity = getContentGravity();
            }
            content.setClickable(true);
            addView(content, params);
            initPopupContent();
        }
        mLifecycle.setCurrentState(Lifecycle.State.RESUMED);
        return this;
    }

    public void dismiss() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
            mLifecycle.setCurrentState(Lifecycle.State.DESTROYED);
        }
    }
}
