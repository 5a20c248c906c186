/*
 * Opens the app through AppTest.share with the "link" system property, waits three seconds, then
 * prints the decor view's text and writes a PNG snapshot of it to target/screen.png.
 */
package com.elrinor.topdownloaderallvideo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowView;

import java.io.FileOutputStream;

/** The README's start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

  @Test
  public void run() throws Exception {
    View root = AppTest.share(System.getProperty("link", "")).getWindow().getDecorView();
    // The deadline is fixed once here, so the condition given to waitFor becomes true 3000 ms
    // after this line.
    long end = System.currentTimeMillis() + 3000;
    AppTest.waitFor(() -> System.currentTimeMillis() > end);
    System.out.println(ShadowView.innerText(root));
    // The bitmap uses the decor view's laid-out size, and NATIVE graphics mode lets draw put real
    // pixels into it.
    Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bitmap));
    bitmap.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream("target/screen.png"));
  }
}
