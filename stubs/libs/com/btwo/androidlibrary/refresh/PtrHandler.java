// Stand-in for btwo androidlibrary's PtrHandler: ultra-ptr's handler, on btwo's PtrFrameLayout.
package com.btwo.androidlibrary.refresh;

import android.view.View;

public interface PtrHandler {
    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

    void onRefreshBegin(PtrFrameLayout frame);
}
