// Stand-in for TickSeekBar's SeekParams (com.github.warkiz:TickSeekBar, not served): the state passed to onSeeking.
package com.warkiz.tickseekbar;

public class SeekParams {

    public final TickSeekBar seekBar;
    public final int progress;
    public final boolean fromUser;

    SeekParams(TickSeekBar seekBar, int progress, boolean fromUser) {
        this.seekBar = seekBar;
        this.progress = progress;
        this.fromUser = fromUser;
    }
}
