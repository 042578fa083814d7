/*
 * Animates falling snow on an Android Canvas. One shared instance from getInstance holds a pool of
 * falling flakes and a pool of five touch bursts, and drawSnow draws both and advances their
 * positions on each call. Flake sizes, alphas and start positions come from ChristmasWallpaper's
 * shared random generator and screen size, so those should be set before initialize or restart
 * fills the pool. setWind turns on a cosine sway plus a drift that grows with fall distance, but
 * amplitude and phase are only seeded by initialize or restart while wind is on. setBoom starts a
 * burst at a touch point, and drawSnow fades it out over later frames.
 */
package zenmelix.wallpaper.christmastree;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class Snow {
	
	/**
	 * Size of the burst pool; setBoom checks exactly these five slots by index.
	 */
	private static final int MAX_BOOM = 5;
	
	public enum WindType {			          
		  NONE,BREEZE,GALE,EAST_WIND,WEST_WIND
	}
		
	/**
	 * Used as the flake array length by initialize and as the loop bound by restart and drawSnow,
	 * so initialize must run again after it changes.
	 */
	public static int NUM_SNOWFLAKES = 175;
	/**
	 * Base fall step in pixels per frame, used by both flakes and bursts.
	 */
	public static int SPEED = 2;
	/**
	 * Count of bursts in progress: setBoom raises it and drawSnow lowers it when a burst fades
	 * out, so drawSnow skips the burst loop while it is zero.
	 */
	private int EXPLOSION; //Numero di esplosioni attive

	private static Snow _instance = null;
	private SnowFlake[] neve;
	private SnowFlakeBoom[] neveBoom;
	private Paint mPaintNeve;
	private Rect rect;
	private boolean isWind = false;
	
	/**
	 * Exclusive upper bound of the random horizontal sway amplitude in pixels under wind.
	 */
	private int MAX_AMPIEZZA = 50;
	
	/** Con il vento, una particella su RAPPORTO riparte dall'alto, le altre da sinistra **/
	private int RAPPORTO = 3 ;

	/** Velocita' del vento esterno **/
	private int SPEED_WIND ;

	
	//Dimensione maxima delle neve
	private int  MAX_SIZE_NEVE = 5;


	Snow () {
		initialize();
	}
	
	/**
	 * Creates the shared instance on the first call, and returns that same object on later calls.
	 */
	public static Snow getInstance () {
		if (_instance == null) {
			_instance = new Snow();
		}
		return _instance;
	}
	
	public void initialize() {
		
		rect = new Rect();
		
		mPaintNeve = new Paint();
		mPaintNeve.setAntiAlias(true);
		
		neve = new SnowFlake[Snow.NUM_SNOWFLAKES];
		neveBoom = new SnowFlakeBoom[MAX_BOOM];
		
		//Particelle usate per le esplosioni al tocco
		for (int j = 0; j<MAX_BOOM;j++) {
			SnowFlakeBoom fiocco = new SnowFlakeBoom();
			if (isWind) {
				fiocco.ampiezza = ChristmasWallpaper.randomGenerator.nextInt(MAX_AMPIEZZA);
				fiocco.xstart = fiocco.x;
				fiocco.incX = ChristmasWallpaper.randomGenerator.nextInt(360);
			}
			neveBoom [j] = fiocco;
		}
			
		for (int j = 0; j < Snow.NUM_SNOWFLAKES; j++) {
			SnowFlake fiocco = new SnowFlake();
			// Sizes run from 1 to MAX_SIZE_NEVE inclusive, so 1 to 5 with the default.
			fiocco.sizeNeve = ChristmasWallpaper.randomGenerator.nextInt(MAX_SIZE_NEVE) + 1;
			// Alpha runs from 75 to 254, so no flake is fully transparent.
			fiocco.alphaNeve = ChristmasWallpaper.randomGenerator.nextInt(180) + 75;

			// Picks one of the first three bitmaps in ChristmasWallpaper.snowflake.
			fiocco.indexBitmap = ChristmasWallpaper.randomGenerator.nextInt(3);
			
				
			// Until the screen width is known, flakes stay at 0,0. The guard keeps nextInt from
			// getting a zero bound, which throws.
			if (ChristmasWallpaper.screenSizeW > 0) {
				fiocco.x = ChristmasWallpaper.randomGenerator.nextInt(ChristmasWallpaper.screenSizeW);
				fiocco.y = ChristmasWallpaper.randomGenerator.nextInt(ChristmasWallpaper.screenSizeH);
			}
									
			if (isWind) {
				fiocco.ampiezza = ChristmasWallpaper.randomGenerator.nextInt(MAX_AMPIEZZA);
				// xstart anchors the sway, so x becomes xstart + amplitude * cos(phase) + drift.
				fiocco.xstart = fiocco.x;
				// The phase is passed to Math.cos as radians.
				fiocco.incX = ChristmasWallpaper.randomGenerator.nextInt(360);
			}
			neve[j] = fiocco;
		}
		
		
	}
	
	
	public void drawSnow(Canvas canvas) {
        //Fa cadere i fiocchi di neve
		if (EXPLOSION>0) {
			
			for (int j = 0; j<MAX_BOOM;j++) {
				SnowFlakeBoom fiocco  = neveBoom [j];
				// A burst keeps drawing while its alpha is above 9. Stepping down by 8 from 255,
				// it draws 31 frames, at alphas 247 down to 7, and resets on the next frame.
				if (fiocco.isBoom && fiocco.alphaBoom>9) {
					
					fiocco.alphaBoom -= 8;
					fiocco.y += Snow.SPEED; 
					
					// Each frame scatters 30 random particles in a band 30 px wide below the burst
					// point. The band's height of 255 - alpha + 30 grows as the burst fades, e.g.
					// 38 px at alpha 247 and 278 px at alpha 7.
					for (int i = 0 ; i < 30; i++) {
						int size = ChristmasWallpaper.randomGenerator.nextInt(MAX_SIZE_NEVE) + 1;
			
						mPaintNeve.setAlpha(ChristmasWallpaper.randomGenerator.nextInt(fiocco.alphaBoom));
							
						int incrementoX = ChristmasWallpaper.randomGenerator.nextInt(30);
						int incrementoY = ChristmasWallpaper.randomGenerator.nextInt(255 - fiocco.alphaBoom + 30);
						
						if (isWind) {
							// A burst's inc is never advanced, so only the sway moves it, with the
							// phase stepping 0.2 per particle, or 6 per frame.
							float newx = fiocco.ampiezza * (float) Math.cos(fiocco.incX) + fiocco.xstart  + (fiocco.inc * SPEED_WIND);
							fiocco.x = (int)newx;
							fiocco.incX += 0.2f;
						}
						rect.set(fiocco.x + incrementoX, fiocco.y + incrementoY, fiocco.x + incrementoX + size, fiocco.y + incrementoY + size);
						canvas.drawBitmap(ChristmasWallpaper.snowflake[fiocco.indexBitmap], null, rect, mPaintNeve);
					}				
				} else {
					// A faded burst returns to the free state so setBoom can reuse the slot, and
					// its alpha is restored to 255 for the next touch.
					if (fiocco.isBoom) {
						fiocco.isBoom = false;
						fiocco.alphaBoom = 255;
						fiocco.y = -1;
						fiocco.x = -1;
						fiocco.inc = 0;
						EXPLOSION--;
					}
				}
			}
		}
	       
		float incSpeed = 0;
		for (int j = 0; j < Snow.NUM_SNOWFLAKES; j++) {
			
			SnowFlake fiocco  = neve[j];
					
				int size = fiocco.sizeNeve;
				
	
				mPaintNeve.setAlpha(fiocco.alphaNeve);
				
				//Aumento la velocità della neve se è abbastanza grande
				incSpeed = Snow.SPEED;
				// Flakes larger than MAX_SIZE_NEVE - 2 enter here, but size/MAX_SIZE_NEVE is
				// integer division and is 1 only at the maximum size. With the defaults 5 and
				// SPEED 2, size 4 keeps 2 and size 5 gets 4.
				if (fiocco.sizeNeve > MAX_SIZE_NEVE-2) {
					incSpeed = Snow.SPEED + (Snow.SPEED * (size/MAX_SIZE_NEVE));
				}
				
				// The drawn top is y plus the accumulated fall inc; y itself changes only when the
				// flake is reset.
				rect.set(fiocco.x, (int)(fiocco.y + fiocco.inc), fiocco.x + size, (int)(fiocco.y + fiocco.inc + size));
				
				canvas.drawBitmap(ChristmasWallpaper.snowflake[fiocco.indexBitmap], null, rect, mPaintNeve);
	
				// The flake advances after it is drawn, so its first frame shows the starting
				// position.
				fiocco.inc += incSpeed;
				
				if (isWind) {
					float newx = fiocco.ampiezza * (float) Math.cos(fiocco.incX) + fiocco.xstart + (fiocco.inc * SPEED_WIND);
					fiocco.x = (int)newx;
					fiocco.incX += 0.2f;
				}
				
				/* Inizializzo in maniera random le particelle a intervalli di 10 */
				if (fiocco.y + fiocco.inc > ChristmasWallpaper.screenSizeH 
						|| (isWind && fiocco.x > ChristmasWallpaper.screenSizeW)) {
					/* Senza vento non procedo a sparare particelle orizzontali */
					if (isWind) {
						// Under wind, flakes whose index is a multiple of RAPPORTO restart 10 to
						// 100 px above the top. The rest keep their y and restart 5 to 50 px left
						// of the screen by moving the sway anchor.
						if (j% RAPPORTO == 0) {
							fiocco.y =  - (ChristmasWallpaper.randomGenerator.nextInt(10) + 1) * 10;
						} else {
							fiocco.xstart =  - (ChristmasWallpaper.randomGenerator.nextInt(10) + 1) * 5;
						}
					} else {
						// Without wind, every flake restarts 10 to 100 px above the top edge.
						fiocco.y =  - (ChristmasWallpaper.randomGenerator.nextInt(10) + 1) * 10;
					}
					// Clearing inc removes both the fall offset and the wind drift, so the flake
					// starts again from its new y or xstart.
					fiocco.inc = 0;
				}
			}
		
	}
	
	/**
	 * "N" turns wind off, "B" sets drift speed 1 and "G" sets 2. Any other non-null text turns
	 * wind on and keeps the previous SPEED_WIND, which starts at 0; null changes nothing.
	 */
	public void setWind (String  wind) {
        if (wind != null) {
			if (wind.equals("N")) {
				isWind = false;
			} else {
				isWind = true;
				if (wind.equals("B")) {
					SPEED_WIND = 1;
				} else if (wind.equals("G")) {
					SPEED_WIND = 2;
				}
			}		
		}
	}
	
	/**
	 * Takes the lowest free burst slot and ignores the touch when all five are active. The touch x
	 * also becomes the burst's sway anchor.
	 */
	public void setBoom(int mTouchX, int mTouchY) {
		int indexFree = -1;
		if (!neveBoom [0].isBoom) {
			indexFree = 0;
		} else if (!neveBoom [1].isBoom) {
			indexFree = 1;
		} else if (!neveBoom [2].isBoom) {
			indexFree = 2;
		} else if (!neveBoom [3].isBoom) {
			indexFree = 3;
		} else if (!neveBoom [4].isBoom) {
			indexFree = 4;
		}
		if ( indexFree != -1) {
			SnowFlakeBoom flake = neveBoom [indexFree];
			
			flake.xstart = mTouchX; 
			flake.x = mTouchX;  
			flake.y = mTouchY; 
		
			flake.isBoom = true;		
			
			EXPLOSION++;
		}
	}
	
	/**
	 * Values at or below 5 become 5, and fractions are truncated, e.g. 7.9 gives 7. Bursts use the
	 * new range at once, while flakes pick it up on the next initialize or restart.
	 */
	public void setMaxSizeNeve (float size) {
		if (size <=5) size = 5F;
		MAX_SIZE_NEVE = (int) size;
	}
	
	/**
	 * Rebuilds only the falling flakes with fresh random values, leaving bursts in progress and
	 * EXPLOSION unchanged.
	 */
	public void restart() {
		for (int j = 0; j < Snow.NUM_SNOWFLAKES; j++) {
			SnowFlake fiocco = new SnowFlake();
			fiocco.sizeNeve = ChristmasWallpaper.randomGenerator.nextInt(MAX_SIZE_NEVE) + 1;
			fiocco.alphaNeve = ChristmasWallpaper.randomGenerator.nextInt(180) + 75;

			fiocco.indexBitmap = ChristmasWallpaper.randomGenerator.nextInt(3);
			
				
			if (ChristmasWallpaper.screenSizeW > 0) {
				fiocco.x = ChristmasWallpaper.randomGenerator.nextInt(ChristmasWallpaper.screenSizeW);
				fiocco.y = ChristmasWallpaper.randomGenerator.nextInt(ChristmasWallpaper.screenSizeH);
			}
									
			if (isWind) {
				fiocco.ampiezza = ChristmasWallpaper.randomGenerator.nextInt(MAX_AMPIEZZA);
				fiocco.xstart = fiocco.x;
				fiocco.incX = ChristmasWallpaper.randomGenerator.nextInt(360);
			}
			neve[j] = fiocco;
		}
	
	}
	
	/**
	 * A touch burst; alphaBoom is both its draw alpha and its remaining life.
	 */
	class SnowFlakeBoom {
		
		int ampiezza = 0;
		int x, y, inc, xstart, indexBitmap, sizeNeve, alphaNeve;
		float incX;
		boolean isBoom = false;
		int alphaBoom = 255;
	}
	
	/**
	 * inc is a float because it accumulates incSpeed over frames.
	 */
	class SnowFlake {
			
		int ampiezza = 0;
		int x, y, xstart, indexBitmap, sizeNeve, alphaNeve;
		float inc, incX;
	}
}
