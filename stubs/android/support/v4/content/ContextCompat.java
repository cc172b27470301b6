// Stand-in for the support library's ContextCompat: reads a color resource through the platform Context.
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {
    public static int getColor(Context context, int id) {
        return context.getColor(id);
    }
}
