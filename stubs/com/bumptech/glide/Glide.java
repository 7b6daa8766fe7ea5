// Stand-in for Glide (its androidx dependencies are not served here): loads the bitmap at a URL
// (file: or http:) on a background thread and sets it on the ImageView from the main looper.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class Glide {
    private String url;

    public static Glide with(Context context) {
        return new Glide();
    }

    public Glide asBitmap() {
        return this;
    }

    public Glide load(String url) {
        this.url = url;
        return this;
    }

    public void into(ImageView imageView) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try (InputStream in = new URL(url).openStream()) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                mainHandler.post(() -> imageView.setImageBitmap(bitmap));
            } catch (IOException e) {
                Log.w("Glide", "Load failed: " + url, e);
            }
        }).start();
    }
}
