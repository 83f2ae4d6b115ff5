// Stand-in for btwo androidlibrary's PtrDefaultHandler: hands on to ultra-ptr's.
package com.btwo.androidlibrary.refresh;

import android.view.View;

public class PtrDefaultHandler {

    public static boolean checkContentCanBePulledDown(PtrFrameLayout frame, View content, View header) {
        return in.srain.cube.views.ptr.PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }
}
