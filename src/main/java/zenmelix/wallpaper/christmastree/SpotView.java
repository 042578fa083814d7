/*
 * Rotates sixteen drawable images in an ImageView, each paired by index with a link string that
 * getUrlMarket returns for the image on screen. A Runnable posted on the view first shows index 7,
 * then every five seconds shows the next image from a random start, wrapping to 0, with a fade-in
 * on each change. The Runnable reschedules itself after each run, and destroy removes the pending
 * post to end the cycle.
 */
package zenmelix.wallpaper.christmastree;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

public class SpotView extends ImageView {


	/**
	 * Milliseconds between image changes, passed to postDelayed.
	 */
	protected static final long IMPRESSION_TIME=5000;
	private int mIndexImage = 0;
	/**
	 * Index of the image on screen, kept apart from mIndexImage, which already points at the next
	 * image.
	 */
	private int mActualImage = 0;
	private boolean start = false;
	
	//Gli URL ordinati
	private String[] mAdsURlBitmap;
	
	private Context ctx;
	private Runnable r;
	private Animation myFadeInAnimation;
	


	/**
	 * Length of both arrays; initAdsBitmap fills every index from 0 to 15.
	 */
	private static final int NUM_ADS = 16; 
    
	private int [] mAdsBitmap;

	
	public SpotView(Context acontext) {
		super(acontext);
		ctx =acontext;
		initAdsBitmap();
		myFadeInAnimation = AnimationUtils.loadAnimation(ctx, R.anim.fadein);
		// The first run overwrites this, showing index 7 and then drawing a new random start.
		mIndexImage = ChristmasWallpaper.randomGenerator.nextInt(NUM_ADS);
		    r = new Runnable() {

				@Override
				public void run() {
						
					if (start) {
						mActualImage = mIndexImage;
						// The index advances after showing and wraps, so after 15 the next image
						// is 0.
						setImageResource(mAdsBitmap[mIndexImage]);
						setScaleType(ScaleType.CENTER_CROP);
						mIndexImage++;
						if (mIndexImage>=NUM_ADS) {
							mIndexImage=0;
						}
						
						
						// The view posts the next change itself, so only destroy stops the chain.
						postDelayed(r, IMPRESSION_TIME);
					} else {
						// Fa vedere per prima l'immagine del globo
						mIndexImage=7; //Index immagine globe
						mActualImage = mIndexImage;
						setImageResource(mAdsBitmap[mIndexImage]);
						setScaleType(ScaleType.CENTER_CROP);
						
						mIndexImage = ChristmasWallpaper.randomGenerator.nextInt(NUM_ADS);
						start = true;
						
						
						postDelayed(r, IMPRESSION_TIME+2);
					}
					startAnimation(myFadeInAnimation);
				}
			};
		
		// A 1 ms delay makes the first image appear from the view's message queue rather than
		// inside the constructor.
		postDelayed(r, 1L);
		
	}

	public String getUrlMarket() {
		// Before the first run, mActualImage is 0, so this returns the first link.
		return mAdsURlBitmap[mActualImage];
	}
	
	/**
	 * Both arrays must keep the same order, because one index pairs an image with its link.
	 */
	private void initAdsBitmap() {
		
		// Gli id delle bitmap
		mAdsBitmap = new int[NUM_ADS];
		
		mAdsBitmap [0] = R.drawable.ads_butterfly;
		mAdsBitmap [1] = R.drawable.ads_rain;
		mAdsBitmap [2] = R.drawable.ads_valentine_lite;
		mAdsBitmap [3] = R.drawable.ads_bombslite;
		mAdsBitmap [4] = R.drawable.ads_romerose;
		mAdsBitmap [5] = R.drawable.ads_shamrock;
		mAdsBitmap [6] = R.drawable.ads_bubble_lite;
		mAdsBitmap [7] = R.drawable.ads_globe;
		mAdsBitmap [8] = R.drawable.ads_my_valentine;
		mAdsBitmap [9] = R.drawable.ads_draw;
		mAdsBitmap [10] = R.drawable.ads_levity_plus;
		mAdsBitmap [11] = R.drawable.ads_discoball;
		mAdsBitmap [12] = R.drawable.ads_shooter;
		mAdsBitmap [13] = R.drawable.ads_bloom;
		mAdsBitmap [14] = R.drawable.ads_bloody;
		mAdsBitmap [15] = R.drawable.ads_fantasia;
		
		// Gli id delle url
		mAdsURlBitmap = new String[NUM_ADS];
		
		mAdsURlBitmap [0] = "market://details?id=example.wallpaper.butterfly";
		mAdsURlBitmap [1] = "market://details?id=example.wallpaper.diamonds";
		mAdsURlBitmap [2] = "market://details?id=example.wallpaper.valentinelite";
		mAdsURlBitmap [3] = "market://details?id=example.wallpaper.robotlite";
		mAdsURlBitmap [4] = "market://details?id=example.wallpaper.romerose";
		mAdsURlBitmap [5] = "market://details?id=example.wallpaper.shamrock";
		mAdsURlBitmap [6] = "market://details?id=example.wallpaper.bubbleslite";
		mAdsURlBitmap [7] = "market://details?id=example.wallpaper.globechristmastree";
		mAdsURlBitmap [8] = "market://details?id=example.wallpaper.myvalentine";
		mAdsURlBitmap [9] = "market://details?id=example.app.drawagain.alldev";
		mAdsURlBitmap [10] = "market://details?id=example.wallpaper.levity";	
		mAdsURlBitmap [11] = "market://details?id=example.wallpaper.danceball";	
		mAdsURlBitmap [12] = "market://details?id=example.app.game.valentineshooter";	
		mAdsURlBitmap [13] = "market://details?id=example.wallpaper.easterlite";
		mAdsURlBitmap [14] = "market://details?id=example.wallpaper.blood";
		mAdsURlBitmap [15] = "market://details?id=example.wallpaper.fantasia";
			
		
	}
	
	
	
	public void destroy() {
		// Removes only pending posts of r, which ends the rotation.
		removeCallbacks(r);
	}

}
