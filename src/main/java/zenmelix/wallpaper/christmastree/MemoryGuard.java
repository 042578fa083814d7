package zenmelix.wallpaper.christmastree;

import android.graphics.Bitmap;

public class MemoryGuard {

    static int MARGIN = 500000;

    /**
     * Get the amount of available memory.
     */
    public static long getAvailableMemory() {
        // freeMemory counts only unused space in the heap already claimed, not room the heap may
        // still grow into.
        return Runtime.getRuntime().freeMemory();
    }

    /**
     * Check whether the given number of bytes, plus MARGIN, will fit in memory.
     */
    public static boolean canFit(int size) {

        boolean ret = true;

        if (MARGIN + size < getAvailableMemory()) {

            ret = true;
        } else {

            // Requests a collection so a later check may pass; this call still returns false.
            System.gc();
            ret = false;
        }

        return ret;
    }

    /**
     * Check whether the bitmap, plus MARGIN, will fit in memory.
     */
    public static boolean canFit(Bitmap bitmap) {

        boolean ret = true;

        if (size(bitmap) + MARGIN < getAvailableMemory()) {

            ret = true;
        } else {

            System.gc();
            ret = false;
        }

        return ret;
    }

    /**
     * Get the size of the bitmap in memory.
     */
    public static int size(Bitmap bitmap) {

        // Bytes in pixel rows; 100×100 ARGB_8888 gives 400 × 100 = 40,000.
        return bitmap.getRowBytes() * bitmap.getHeight();
    }
}
