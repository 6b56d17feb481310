/* Stand-in for Fresco ImageViewer: a full-screen Dialog showing one image in a SimpleDraweeView; a tap dismisses. */
package com.stfalcon.frescoimageviewer;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;

public class ImageViewer<T> {

    private final Dialog dialog;

    private ImageViewer(Builder<T> builder) {
        dialog = new Dialog(builder.context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        SimpleDraweeView imageView = new SimpleDraweeView(builder.context);
        // This stub shows only the image at startPosition, as String.valueOf of the item, and an
        // out-of-range position leaves the view empty; the library's viewer pages through all the
        // images.
        if (builder.images != null && builder.startPosition >= 0
                && builder.startPosition < builder.images.length) {
            imageView.setImageURI(String.valueOf(builder.images[builder.startPosition]));
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(imageView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public static class Builder<T> {

        private final Context context;
        private final T[] images;
        private int startPosition;

        public Builder(Context context, T[] images) {
            this.context = context;
            this.images = images;
        }

        public Builder<T> setStartPosition(int position) {
            this.startPosition = position;
            return this;
        }

        public ImageViewer<T> show() {
            ImageViewer<T> viewer = new ImageViewer<T>(this);
            viewer.dialog.show();
            return viewer;
        }
    }
}
