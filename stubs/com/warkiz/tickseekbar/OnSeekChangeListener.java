// Stand-in for TickSeekBar's OnSeekChangeListener (com.github.warkiz:TickSeekBar, not served).
package com.warkiz.tickseekbar;

public interface OnSeekChangeListener {

    void onSeeking(SeekParams seekParams);

    void onStartTrackingTouch(TickSeekBar seekBar);

    void onStopTrackingTouch(TickSeekBar seekBar);
}
