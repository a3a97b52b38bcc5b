/*
 * Each DisplayImage call starts a new thread that downloads and decodes the URL. The resulting
 * Bitmap is then handed to a Handler bound to the Context's main looper, because setImageBitmap
 * must run on the thread that owns the view.
 */
package br.com.seldetra.listview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Baixa uma imagem fora da thread principal e a mostra no ImageView pela thread principal. Se o
 * download falhar, o ImageView fica como estava.
 */
public class ImageLoader {

    private Handler handler;

    public ImageLoader(Context context) {
        handler = new Handler(context.getMainLooper());
    }

    public void DisplayImage(final String url, final ImageView imageView) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    InputStream in = new URL(url).openStream();
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    // decodeStream gives null for bytes that are not an image; in that case
                    // nothing is posted and the view keeps its old picture.
                    if (bitmap != null) {
                        handler.post(new Runnable() {
                            public void run() {
                                imageView.setImageBitmap(bitmap);
                            }
                        });
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
