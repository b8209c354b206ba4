/*
 * Handler subclass that only stores a Context; it overrides no message handling.
 */
package com.cyvotec.pl.convenientbanner;

import android.content.Context;
import android.os.Handler;

public class CycleViewPagerHandler extends Handler {
    Context context;

    public CycleViewPagerHandler(Context context) {
        this.context = context;
    }

}
