// Stand-in for btwo androidlibrary's Crop: hands on to android-crop (request codes 9162 pick, 6709 crop; error result 404).
package com.btwo.androidlibrary.picture;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class Crop {
    private final com.soundcloud.android.crop.Crop crop;

    private Crop(com.soundcloud.android.crop.Crop crop) {
        this.crop = crop;
    }

    public static void pickImage(Activity activity) {
        com.soundcloud.android.crop.Crop.pickImage(activity);
    }

    public static Crop of(Uri source, Uri output) {
        return new Crop(com.soundcloud.android.crop.Crop.of(source, output));
    }

    public Crop asSquare() {
        crop.asSquare();
        return this;
    }

    public void start(Activity activity) {
        crop.start(activity);
    }

    public static Uri getOutput(Intent result) {
        return com.soundcloud.android.crop.Crop.getOutput(result);
    }

    public static Throwable getError(Intent result) {
        return com.soundcloud.android.crop.Crop.getError(result);
    }
}
