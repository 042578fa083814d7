/*
 * Places a fixed number of twinkling lights at random points inside a triangle defined by the
 * wallpaper, then draws each one per frame with a tinted halo bitmap behind it. The setters,
 * initAlpha and initLucine share the shape, colour, count, size and blink settings, so the setters
 * must run first. Each light steps through a shared table of alpha values, with its own starting
 * index so lights blink out of step. addOffset shifts every placed light vertically. The three
 * enums turn preference strings and random draws into shapes, colours and matching colour filters
 * for the halo.
 */
package zenmelix.wallpaper.christmastree;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.Typeface;

public class Lucine {

    /**
     * Static, so setNumber changes the count for every instance; the new count only takes effect
     * at the next initLucine, which sizes the array from it.
     */
    public static int NUM_LUCINE = 50;

    private Lucina[] lucine;
    private Paint paintLucine;
    private Paint paintLucineAlone;
    private Paint paintLucineSymbol;
    /**
     * Blink table filled by initAlpha; each light indexes it through its incAlpha, which
     * drawLucine keeps in 0..499, so the table needs at least 500 entries.
     */
    private int[] alphaValueLuci;

    /**
     * Both rectangles are reused for every light on every frame, so no Rect is allocated while
     * drawing.
     */
    private Rect drawRect;
    private Rect haloRect;

    private typeLucine LIGHT_SHAPE;
    private typeColor COLOR;

    private String lightType;

    /**
     * Upper bound (exclusive) of the random size added to startSize; it stays 0 until
     * setMaxFontType matches "S", "M" or "L", and nextInt rejects 0, so that call must come before
     * initLucine.
     */
    private int MAX_FONT_SIZE;
    private int startSize;
    private Bitmap halo;
    private float DENSITY = 1;

    /**
     * Sets defaults of a small-flicker blink ("SF"), star shape, mixed colours and start size 10.
     * The symbol paint copies the plain light paint before its typeface is swapped, so it keeps
     * the fill and blur. The font is loaded from ChristmasWallpaper.asset, which must already be
     * set.
     */
    Lucine(Bitmap haloBitmap, float density) {

        this.DENSITY = density;
        paintLucine = new Paint();
        paintLucine.setColor(Color.YELLOW);
        paintLucine.setStyle(Paint.Style.FILL);
        paintLucine.setStrokeWidth(3.5f);
        paintLucine.setStrokeCap(Paint.Cap.ROUND);
        paintLucine.setMaskFilter(new BlurMaskFilter(0.5f, BlurMaskFilter.Blur.NORMAL));
        paintLucine.setTypeface(Typeface.SERIF);

        paintLucineAlone = new Paint();
        paintLucineAlone.setColor(Color.YELLOW);
        paintLucineAlone.setStyle(Paint.Style.FILL_AND_STROKE);
        paintLucineAlone.setStrokeCap(Paint.Cap.ROUND);
        paintLucineAlone.setAntiAlias(true);

        haloRect = new Rect();
        drawRect = new Rect();

        paintLucineAlone.setColorFilter(typeColorAlone.BLUE.value);

        halo = haloBitmap;
        Typeface type = Typeface.createFromAsset(ChristmasWallpaper.asset, "cards21.ttf");
        paintLucineSymbol = new Paint(paintLucine);
        paintLucineSymbol.setTypeface(type);

        lightType = "SF";
        LIGHT_SHAPE = typeLucine.STAR;
        COLOR = typeColor.MIXED;
        startSize = 10;
    }

    public void initLucine() {

        // The array is created even while the width is 0. Its slots then stay null, and drawLucine
        // and addOffset skip null slots.
        lucine = new Lucina[NUM_LUCINE];

        if (ChristmasWallpaper.screenSizeW > 0) {

            int i = 0;
            while (i < NUM_LUCINE) {

                // x may fall anywhere across the width, while y leaves out the bottom 40 pixels.
                int x = ChristmasWallpaper.randomGenerator.nextInt(ChristmasWallpaper.screenSizeW);

                int y = ChristmasWallpaper.randomGenerator.nextInt(ChristmasWallpaper.screenSizeH - 40);

                // Points off the tree are dropped without advancing i, so the loop keeps drawing
                // random points until NUM_LUCINE lights land inside the triangle.
                if (isOnTree(x, y)) {
                    Lucina luce = new Lucina();
                    luce.x = x;
                    luce.y = y;
                    // With startSize 10 and MAX_FONT_SIZE 20, the size falls in 10..29.
                    luce.size = startSize + ChristmasWallpaper.randomGenerator.nextInt(MAX_FONT_SIZE);

                    if (COLOR == typeColor.MIXED) {
                        // random() is an instance method, so it is reached through the MIXED
                        // constant; it returns one of the seven real colours, never MIXED itself.
                        luce.color = COLOR.random().value;
                    } else
                        luce.color = COLOR.value;

                    if (LIGHT_SHAPE == typeLucine.MIXED) {
                        luce.type = typeLucine.random();
                    } else
                        luce.type = LIGHT_SHAPE;

                    // Circles and squares are drawn as geometry, not text, so their size is scaled
                    // down here: a size of 25 becomes radius 5 for a circle or 12 for a square;
                    // other shapes keep the text size.
                    switch (luce.type) {

                        case CIRCLE:
                            luce.size = luce.size / 5;
                            break;

                        case SQUARE:
                            luce.size = luce.size / 2;
                            break;
                    }


                    // A random starting position in the blink table desynchronises the lights; it
                    // stays below 480, within the 0..499 cycle.
                    luce.incAlpha = ChristmasWallpaper.randomGenerator.nextInt(480);
                    lucine[i] = luce;
                    i++;
                }
            }
        }
    }

    /**
     * Moves every placed light by offset pixels in y; empty slots and an array not yet created are
     * skipped.
     */
    public void addOffset(int offset) {

        if (lucine != null) {

            int lenght = lucine.length;

            for (int i = 0; i < lenght; i++) {

                Lucina luce = lucine[i];
                if (luce != null) {
                    int y = luce.y;
                    luce.y = y + offset;
                }
            }
        }
    }

    public void drawLucine(Canvas canvas) {

        if (lucine != null) {

            int luclenght = lucine.length;

            for (int i = 0; i < luclenght; i++) {

                Lucina luce = lucine[i];

                if (luce != null) {

                    // Each shape reads its alpha from the shared table, and most shapes draw their
                    // halo at half of it for a softer glow.
                    int alpha = alphaValueLuci[luce.incAlpha];
                    paintLucine.setColor(luce.color);
                    paintLucine.setAlpha(alpha);
                    // The halo bitmap is tinted to the light's colour; colours not among the seven
                    // known ones get the white filter.
                    paintLucineAlone.setColorFilter(typeColorAlone.getColorFilter(luce.color));

                    switch (luce.type) {

                        case STAR:
                            paintLucine.setStyle(Paint.Style.FILL);

                            int offSetSize = luce.size / 2;
                            int offSetStar = luce.size / 4;
                            paintLucine.setTextSize(luce.size);

                            paintLucineAlone.setAlpha(alpha / 2);

                            // The halo is sized from the measured bounds of "*" at the current
                            // text size, padded by half the size on every side, then moved so its
                            // top-left sits at x and one halo height above y.
                            paintLucine.getTextBounds("*", 0, 1, haloRect);
                            haloRect.inset(-offSetSize, -offSetSize);
                            haloRect.offsetTo(luce.x, luce.y - haloRect.height());

                            canvas.drawBitmap(halo, null, haloRect, paintLucineAlone);
                            canvas.drawText("*", luce.x + offSetSize, luce.y - offSetStar, paintLucine);
                            break;

                        case DIAMOND:

                            paintLucineSymbol.setAlpha(alpha);
                            paintLucineAlone.setAlpha(alpha / 2);
                            paintLucineSymbol.setColor(luce.color);
                            paintLucineSymbol.setTextSize(luce.size - 5);

                            // DIAMOND, HEART and STAR5 share this halo box: from half a size left
                            // of the light to one size right, and from one size above to half a
                            // size below.
                            haloRect.set(luce.x - luce.size / 2, luce.y - luce.size, luce.x + luce.size, luce.y + luce.size / 2);

                            canvas.drawBitmap(halo, null, haloRect, paintLucineAlone);
                            // The glyph letters "D", "g" and "k" are drawn with the font loaded in
                            // the constructor, which maps them to the symbol shapes.
                            canvas.drawText("D", luce.x, luce.y, paintLucineSymbol);
                            break;

                        case HEART:

                            paintLucineAlone.setAlpha(alpha / 2);
                            paintLucineSymbol.setAlpha(alpha);
                            paintLucineSymbol.setColor(luce.color);
                            paintLucineSymbol.setTextSize(luce.size - 5);

                            haloRect.set(luce.x - luce.size / 2, luce.y - luce.size, luce.x + luce.size, luce.y + luce.size / 2);

                            canvas.drawBitmap(halo, null, haloRect, paintLucineAlone);
                            canvas.drawText("g", luce.x, luce.y, paintLucineSymbol);
                            break;

                        case STAR5:

                            paintLucineAlone.setAlpha(alpha / 2);
                            paintLucineSymbol.setAlpha(alpha);
                            paintLucineSymbol.setColor(luce.color);
                            paintLucineSymbol.setTextSize(luce.size - 5);

                            haloRect.set(luce.x - luce.size / 2, luce.y - luce.size, luce.x + luce.size, luce.y + luce.size / 2);

                            canvas.drawBitmap(halo, null, haloRect, paintLucineAlone);
                            canvas.drawText("k", luce.x, luce.y, paintLucineSymbol);
                            break;

                        case SQUARE:
                            paintLucine.setStyle(Paint.Style.STROKE);
                            // The outline width is an integer eighth of the size, so a square of
                            // size 12 strokes at 1 pixel and sizes below 8 give width 0.
                            paintLucine.setStrokeWidth(luce.size / 8);

                            paintLucineAlone.setAlpha(alpha / 2);

                            int sizeSquare = luce.size;
                            float ratio = 1.5f;

                            // The outline is size tall and size / 1.5 wide, cast to int: size 12
                            // gives a 8 by 12 box.
                            drawRect.set(luce.x, luce.y, (int) (luce.x + sizeSquare / ratio), luce.y + sizeSquare);

                            haloRect.set(drawRect);
                            // The halo extends 20 pixels past the outline on each side, whatever
                            // the light's size.
                            haloRect.inset(-20, -20);

                            canvas.drawBitmap(halo, null, haloRect, paintLucineAlone);

                            drawRect.set(luce.x, luce.y, (int) (luce.x + sizeSquare / ratio), luce.y + sizeSquare);

                            canvas.drawRect(drawRect, paintLucine);
                            break;

                        case CIRCLE:
                            paintLucineAlone.setAlpha(alpha);

                            // The halo square reaches three radii from the centre in each
                            // direction, so a radius of 4 gets a 24 by 24 halo, drawn at full
                            // alpha unlike the other shapes.
                            sizeSquare = luce.size * 3;

                            paintLucine.setStyle(Paint.Style.FILL);

                            haloRect.set(luce.x - sizeSquare, luce.y - sizeSquare, luce.x + sizeSquare, luce.y + sizeSquare);

                            canvas.drawBitmap(halo, null, haloRect, paintLucineAlone);

                            canvas.drawCircle(luce.x, luce.y, luce.size, paintLucine);
                            break;
                    }

                    // Advances the blink position and wraps from 499 back to 0, so each light
                    // cycles through 500 table entries.
                    if (lucine[i].incAlpha > 498) {

                        lucine[i].incAlpha = 0;
                    } else
                        lucine[i].incAlpha++;
                }
            }
        }
    }

    /**
     * Uses the three vertices in ChristmasWallpaper.triangolo as (start, end, last). f1 and f2 are
     * the signed line equations of the two edges leaving the start vertex; a point counts as on
     * the tree only if it lies on the negative side of the start-end edge and the positive side of
     * the start-last edge. The third edge is not tested. With no triangle set, every point is
     * rejected.
     */
    private boolean isOnTree(float x, float y) {

        boolean result = false;

        if (ChristmasWallpaper.triangolo != null) {

            int startx = ChristmasWallpaper.triangolo[0];
            int starty = ChristmasWallpaper.triangolo[1];
            int endx = ChristmasWallpaper.triangolo[2];
            int endy = ChristmasWallpaper.triangolo[3];
            int lastx = ChristmasWallpaper.triangolo[4];
            int lasty = ChristmasWallpaper.triangolo[5];

            float f1 = (starty - endy) * x - (startx - endx) * y + startx * endy - starty * endx;
            float f2 = (starty - lasty) * x - (startx - lastx) * y + startx * lasty - starty * lastx;

            if (f2 > 0 && f1 < 0) {
                result = true;
            } else
                result = false;
        }

        return result;
    }

    public void initAlpha() {

        // Rebuilt on each call, so a new lightType set through setLightType only takes effect
        // here; an unknown type leaves the table all zeros, making every light fully transparent.
        alphaValueLuci = new int[ChristmasWallpaper.ALPHA_SIZE];

        if (lightType != null) {

            if (lightType.equals("SF")) {

                // Each random alpha is held for two frames, up to entry 499.
                for (int i = 0; i < ChristmasWallpaper.ALPHA_SIZE; ) {
                    int val = ChristmasWallpaper.randomGenerator.nextInt(256);
                    alphaValueLuci[i] = val;
                    alphaValueLuci[i + 1] = val;
                    i = i + 2;
                }
            } else if (lightType.equals("SS")) {

                // Each value is held for four frames, up to entry 499.
                for (int i = 0; i < ChristmasWallpaper.ALPHA_SIZE; ) {
                    int val = ChristmasWallpaper.randomGenerator.nextInt(256);
                    alphaValueLuci[i] = val;
                    alphaValueLuci[i + 1] = val;
                    alphaValueLuci[i + 2] = val;
                    alphaValueLuci[i + 3] = val;
                    i = i + 4;
                }

            } else if (lightType.equals("FF")) {

                // "FF" gives a smooth triangle wave instead of random flicker: 10, 30, and so on
                // up to 250, then back down through 230 to 30 and up again, a 24-entry period.
                boolean val = true;
                int value = 10;
                for (int i = 0; i < ChristmasWallpaper.ALPHA_SIZE; i++) {
                    alphaValueLuci[i] = value;

                    if (val) {

                        value = value + 20;
                    } else
                        value = value - 20;

                    if (value >= 250)
                        val = false;

                    if (value <= 10)
                        val = true;

                }
            }
        }
    }

    public void setLightType(String lightType) {

        this.lightType = lightType;
    }

    /**
     * Any string not listed falls back to mixed colours, because COLOR is reset before the
     * comparisons.
     */
    public void setColor(String color) {

        COLOR = typeColor.MIXED;

        if (color.equals("Multicolor")) {

            COLOR = typeColor.MIXED;
        } else if (color.equals("Red")) {

            COLOR = typeColor.RED;
        } else if (color.equals("Yellow")) {

            COLOR = typeColor.YELLOW;
        } else if (color.equals("Blue")) {

            COLOR = typeColor.BLUE;
        } else if (color.equals("Green")) {

            COLOR = typeColor.GREEN;
        } else if (color.equals("Golden")) {

            COLOR = typeColor.GOLDEN;
        } else if (color.equals("White")) {

            COLOR = typeColor.WHITE;
        } else if (color.equals("Silver")) {

            COLOR = typeColor.SILVER;
        }
    }

    /**
     * Unlike setColor, an unrecognised string leaves the current shape unchanged.
     */
    public void setShape(String shape) {

        if (shape.equals("Star")) {

            LIGHT_SHAPE = typeLucine.STAR;
        } else if (shape.equals("Square Outline")) {

            LIGHT_SHAPE = typeLucine.SQUARE;
        } else if (shape.equals("Circle")) {

            LIGHT_SHAPE = typeLucine.CIRCLE;
        } else if (shape.equals("Diamond")) {

            LIGHT_SHAPE = typeLucine.DIAMOND;
        } else if (shape.equals("Heart")) {

            LIGHT_SHAPE = typeLucine.HEART;
        } else if (shape.equals("Star5")) {

            LIGHT_SHAPE = typeLucine.STAR5;
        } else if (shape.equals("Mixed")) {

            LIGHT_SHAPE = typeLucine.MIXED;
        }
    }

    public void setNumber(int num) {

        Lucine.NUM_LUCINE = num;
    }

    public void setStartSize(int size) {

        startSize = size;
    }

    /**
     * Sizes scale with screen density: "L" on a density of 1.5 gives 30. Other strings leave the
     * previous value.
     */
    public void setMaxFontType(String fontSize) {

        if (fontSize.equals("S")) {

            MAX_FONT_SIZE = (int) (10 * DENSITY);
        } else if (fontSize.equals("M")) {

            MAX_FONT_SIZE = (int) (15 * DENSITY);
        } else if (fontSize.equals("L")) {

            MAX_FONT_SIZE = (int) (20 * DENSITY);
        }
    }

    public enum typeLucine {

        MIXED, STAR, SQUARE, CIRCLE, DIAMOND, HEART, STAR5;

        /**
         * Picks one of the six drawable shapes with equal chance; MIXED is never returned, so
         * drawLucine always gets a concrete case.
         */
        public static typeLucine random() {

            typeLucine type;

            int rand = ChristmasWallpaper.randomGenerator.nextInt(6);

            switch (rand) {

                case 0:
                    type = typeLucine.STAR;
                    break;

                case 1:
                    type = typeLucine.SQUARE;
                    break;

                case 2:
                    type = typeLucine.CIRCLE;
                    break;

                case 3:
                    type = typeLucine.DIAMOND;
                    break;

                case 4:
                    type = typeLucine.HEART;
                    break;

                case 5:
                    type = typeLucine.STAR5;
                    break;

                default:
                    type = typeLucine.STAR;
                    break;
            }

            return type;
        }
    }

    public enum typeColor {

        /**
         * MIXED carries no usable colour; initLucine replaces it with a random real colour before
         * storing it on a light.
         */
        MIXED(0x000000), WHITE(0xffffffff), RED(0xffff0000), GREEN(0xff00ff00), YELLOW(0xffffff00),
        GOLDEN(Color.argb(255, 255, 215, 0)), BLUE(0xff0000ff), SILVER(Color.argb(255, 192, 192, 192));

        int value;

        typeColor(int value) {

            this.value = value;
        }

        public typeColor random() {

            typeColor color;

            int rand = ChristmasWallpaper.randomGenerator.nextInt(7);

            switch (rand) {

                case 0:
                    color = typeColor.WHITE;
                    break;

                case 1:
                    color = typeColor.RED;
                    break;

                case 2:
                    color = typeColor.GREEN;
                    break;

                case 3:
                    color = typeColor.YELLOW;
                    break;

                case 4:
                    color = typeColor.GOLDEN;
                    break;

                case 5:
                    color = typeColor.BLUE;
                    break;

                case 6:
                    color = typeColor.SILVER;
                    break;

                default:
                    color = typeColor.WHITE;
                    break;
            }

            return color;
        }
    }

    public enum typeColorAlone {

        WHITE(new PorterDuffColorFilter(0xffffffff, PorterDuff.Mode.SRC_ATOP)),
        RED(new PorterDuffColorFilter(0xffff0000, PorterDuff.Mode.SRC_ATOP)),
        GREEN(new PorterDuffColorFilter(0xff00ff00, PorterDuff.Mode.SRC_ATOP)),
        YELLOW(new PorterDuffColorFilter(0xffffff00, PorterDuff.Mode.SRC_ATOP)),
        GOLDEN(new PorterDuffColorFilter(Color.argb(255, 255, 215, 0), PorterDuff.Mode.SRC_ATOP)),
        BLUE(new PorterDuffColorFilter(0xff0000ff, PorterDuff.Mode.SRC_ATOP)),
        SILVER(new PorterDuffColorFilter(Color.argb(255, 192, 192, 192), PorterDuff.Mode.SRC_ATOP));

        PorterDuffColorFilter value;

        typeColorAlone(PorterDuffColorFilter value) {

            this.value = value;
        }

        /**
         * Matches a light colour to its halo filter. GOLDEN and SILVER are built with Color.argb,
         * which is not a constant expression, so they are tested in the default branch instead of
         * as case labels; anything else gets the white filter.
         */
        public static PorterDuffColorFilter getColorFilter(int color) {

            PorterDuffColorFilter filter;

            switch (color) {

                case 0xffffffff:
                    filter = typeColorAlone.WHITE.value;
                    break;

                case 0xffffff00:
                    filter = typeColorAlone.YELLOW.value;
                    break;

                case 0xffff0000:
                    filter = typeColorAlone.RED.value;
                    break;

                case 0xff00ff00:
                    filter = typeColorAlone.GREEN.value;
                    break;

                case 0xff0000ff:
                    filter = typeColorAlone.BLUE.value;
                    break;

                default:

                    if (color == Color.argb(255, 255, 215, 0)) {

                        filter = typeColorAlone.GOLDEN.value;
                    } else if (color == Color.argb(255, 192, 192, 192))
                        filter = typeColorAlone.SILVER.value;
                    else
                        filter = typeColorAlone.WHITE.value;

                    break;
            }

            return filter;
        }
    }

    /**
     * One placed light; its colour is an ARGB int, and its size is in pixels once initLucine has
     * scaled it for its shape.
     */
    static class Lucina {

        public boolean versusAlpha;
        /**
         * Current index into the blink table, advanced once per drawn frame.
         */
        public int incAlpha;

        int color;
        int size;
        int x;
        int y;

        typeLucine type;
    }
}
