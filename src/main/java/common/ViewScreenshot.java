package common;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public class ViewScreenshot {

    /** A bitmap of the view as it is drawn now, at its laid-out size. */
    public static Bitmap capture(View view, Bitmap.Config config) {
        // Before layout the width or height is 0, and createBitmap throws for a zero size.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), config);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
