/*
 * Sorts the screen into a size class from its density and pixel dimensions, and tracks whether it
 * is wider than tall. The constructor reads ChristmasWallpaper's screen size, so that must be set
 * first; changeOrientation recomputes only the orientation after a resize.
 */
package zenmelix.wallpaper.christmastree;

public class ScreenUtility {

    public static final int LOW = 1;
    public static final int MEDIUM = 2;
    public static final int HIGH = 3;
    public static final int XLARGE = 4;
    public static final int TREDEVO = 5;
    public static final int LARGE = 6;

    public float density = 1;
    private boolean isLandscape;
    private int screenType;

    /**
     * Density is matched exactly against 0.75, 1, 1.5 and 2; any other value leaves the type at 0
     * unless a later test sets it.
     */
    ScreenUtility(float density) {

        if (density == 0.75)
            screenType = ScreenUtility.LOW;
        if (density == 1)
            screenType = ScreenUtility.MEDIUM;
        if (density == 1.5)
            screenType = ScreenUtility.HIGH;
        if (density == 2) {
            screenType = ScreenUtility.LARGE;
        }

        this.density = density;

        // Together the four tests are true whenever either side is at least 720 pixels; such
        // screens become XLARGE and are drawn as density 2, whatever the real density.
        if (ChristmasWallpaper.screenSizeW >= 1100 || ChristmasWallpaper.screenSizeH >= 720 ||
                ChristmasWallpaper.screenSizeW >= 720 || ChristmasWallpaper.screenSizeH >= 1100) {

            screenType = ScreenUtility.XLARGE;
            this.density = 2;
        }


        if (ChristmasWallpaper.screenSizeW > ChristmasWallpaper.screenSizeH)
            isLandscape = true;
        else
            isLandscape = false;

        // A 960 by 540 screen in either orientation is classed TREDEVO, overriding XLARGE.
        if ((isLandscape && ChristmasWallpaper.screenSizeW == 960 && ChristmasWallpaper.screenSizeH == 540) ||
                !isLandscape && ChristmasWallpaper.screenSizeH == 960 && ChristmasWallpaper.screenSizeW == 540) {

            screenType = ScreenUtility.TREDEVO;
        }

        if (screenType != ScreenUtility.XLARGE && screenType != ScreenUtility.LARGE &&
                ((isLandscape && ChristmasWallpaper.screenSizeW > 960) ||
                        !isLandscape && ChristmasWallpaper.screenSizeH > 960)) {

            screenType = ScreenUtility.TREDEVO;
        }
    }

    public void changeOrientation() {

        if (ChristmasWallpaper.screenSizeW > ChristmasWallpaper.screenSizeH)
            isLandscape = true;
        else
            isLandscape = false;
    }

    public int getScreenType() {
        return screenType;
    }

    public void setScreenType(int screenType) {
        this.screenType = screenType;
    }

    public boolean isLandscape() {
        return isLandscape;
    }

    public void setLandscape(boolean isLandscape) {
        this.isLandscape = isLandscape;
    }
}
