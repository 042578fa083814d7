/*
 * Runs an Android live wallpaper that paints a background, a tree bitmap, twinkling sparkles,
 * lights and falling snow, redrawn every 50 ms. The service measures the screen and decodes the
 * shared bitmaps once in onCreate. Each ChristmasEngine then reads the shared preferences through
 * onSharedPreferenceChanged: a null key means full initialisation, and a named key rebuilds only
 * what that setting affects. Screen size, OFFSET_TREE and XCoordTree feed initSparkle, setTriangle
 * and the Lucine and Snow helpers, and onSurfaceChanged recomputes them when the surface changes
 * size. drawFrame paints the layers back to front and reposts itself while the engine is visible.
 */
package zenmelix.wallpaper.christmastree;

import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.Random;

/**
 * CHRISTMAS LIVE WALLPAPER
 */
public class ChristmasWallpaper extends WallpaperService {
	/** SHARED PREFERENCES */
	static public final String SHARED_PREFS_NAME = "christmaslivesettings";
	/** Screen size **/
	static int screenSizeH,screenSizeW;

	/** BITMAP */
	Bitmap sfondo, treePortrait,treeLandscape,sparkleBitmap;
	/** Snowflake bitmaps */
	static Bitmap[] snowflake;
	
	/**
	 * Decoded once by the service and passed to each engine's Lucine effect in the engine
	 * constructor.
	 */
	Bitmap halo;
	String UriSfondo = "";
	String UriSfondoDef = "sfondo1";
	Sparkle[] lucine = null;
	/** Sound control	 */
	private boolean IS_SOUND;
	/** DENSITY VALUE */
	private float DENSITY;
	/** SCREEN INFO*/
	private ScreenUtility screen;
	boolean IS_LANDSCAPE;
	/**
	 * Length of the sparkle alpha table. Sparkle incAlpha runs from 0 to 499 in drawSparkle, so
	 * this must stay at least 500. The "SS" fill writes four entries per step, so the value must
	 * also be a multiple of 4.
	 */
	public static final int ALPHA_SIZE = 500;
	int OPT_FOTO;
	int[] color;
	Rect rectScreen;
	float left =0, top = 0;
	/**
	 * Three x,y pairs: the apex at top centre, then the left and right base corners at the bottom
	 * edge. setTriangle rebuilds it whenever orientation or tree changes.
	 */
	public static int[] triangolo = new int[6];
	public static AssetManager asset;
	/**
	 * One generator shared by sparkle placement, sparkle phases and the alpha table.
	 */
	public static Random randomGenerator = new Random();

	


	@Override
	public void onCreate() {
		super.onCreate();
		// Fills the static screenSizeW/H before any engine is created, because the engine
		// constructor and its preference pass read them.
		getScreenSize();
		DENSITY = getResources().getDisplayMetrics().density;

		screen = new ScreenUtility(DENSITY);
		
		halo = BitmapFactory.decodeResource(getResources(), R.drawable.halo);
		// The default snow uses one bitmap in all three slots. The recycle code in
		// onSharedPreferenceChanged checks isRecycled on each slot, so this shared bitmap is
		// recycled only once.
		snowflake = new Bitmap[3];
		snowflake[0] = BitmapFactory.decodeResource(getResources(), R.drawable.snow);
		snowflake[1] = snowflake[0];
		snowflake[2] = snowflake[0];
		
		// Captures the starting orientation; setOnSurfaceChange and onSurfaceChanged later
		// overwrite IS_LANDSCAPE.
		if (screen.isLandscape())
			IS_LANDSCAPE=true;
		else
			IS_LANDSCAPE=false;
		
		sfondo= null;

		// Screen types 4 and 6 get the "_x" background variant. Every other type gets the plain
		// one.
		if(screen.getScreenType()==6 || screen.getScreenType()==4 ){
			sfondo = BitmapFactory.decodeResource(getResources(), R.drawable.sfondo1_x);

		} else {
			sfondo = BitmapFactory.decodeResource(getResources(), R.drawable.sfondo1);

		}
		asset=getAssets();

	}

	/**
	 * Get screen size
	 */
	public void getScreenSize() {
		// DisplayMetrics values may leave out the system bars, so they are only a starting point
		// for the corrections below.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenSizeH=getResources().getDisplayMetrics().heightPixels;
		screenSizeW=getResources().getDisplayMetrics().widthPixels;

		int mTop = 0;

		Resources resources = getBaseContext().getResources();
		// Looks up the platform's navigation bar dimension by name. When the id is 0 (not found),
		// mTop stays 0 and nothing is added.
		int resourceId = resources.getIdentifier("navigation_bar_height","dimen", "android");
		if (resourceId > 0) {
			mTop = resources.getDimensionPixelSize(resourceId);
		}

		Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();

		boolean hasPhysicalHomeKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);
		// On API 17 and later, getRealSize reports the full display and overwrites both sizes. On
		// older versions only the height is corrected: the navigation bar height is added unless
		// the device has a physical home key.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
			Point size = new Point();
			display.getRealSize(size);
			screenSizeW = size.x;
			screenSizeH = size.y;
		}else{
			if(hasPhysicalHomeKey)
				screenSizeH=dm.heightPixels;
			else
				screenSizeH=dm.heightPixels + mTop;
		}

	}

	@Override
	public void onDestroy() {
		// Each bitmap is checked for null and recycled state first, since a recycled or
		// never-loaded one would make recycle or the state check fail.
		if (sfondo != null && !sfondo.isRecycled())
			sfondo.recycle();
		
		if (treePortrait != null && !treePortrait.isRecycled())
			treePortrait.recycle();
		
		if(treeLandscape != null && !treeLandscape.isRecycled())
			treeLandscape.recycle();
		
		if (sparkleBitmap != null && !sparkleBitmap.isRecycled())
			sparkleBitmap.recycle();
		
		
		super.onDestroy();
	}

	@Override
	public Engine onCreateEngine() {
		// Each call returns a new engine, and each engine has its own preferences listener and
		// redraw loop.
		return new ChristmasEngine();
	}
	
	/**
	 * One twinkling point: x and y are the top-left corner of a size-by-size square, and incAlpha
	 * indexes alphaValue and advances one step per frame.
	 */
	static class Sparkle {
		int x;
		int y;
		public int nomeBitmap;
		public boolean versusAlpha;
		public int incAlpha;
		int size;
	}

	/**
	 * Per-surface renderer. It keeps the sparkle list and alpha table, and listens for preference
	 * changes so it can rebuild state while running.
	 */
	class ChristmasEngine extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener {
		/** sparkle  */
		private ArrayList<Sparkle> sparkle;
		/** Number point sparkle **/
		private int POINT_SPARKLE1 = 5;
		private int POINT_SPARKLE2 = 10;
		private int POINT_SPARKLE3 = 20;
		private int POINT_SPARKLE4 = 30;
		/**
		 * Number of sparkles tree 1 places, split into four vertical bands. readModel resets all
		 * five counts to 45 or 65 depending on screen size.
		 */
		private int POINT_SPARKLE_TOTALE = POINT_SPARKLE1+POINT_SPARKLE2+POINT_SPARKLE3+POINT_SPARKLE4;
		int COLOR_BACKGROUND = Color.BLACK;
		/**
		 * Handler and runnable form the frame loop. drawFrame reposts mDrawFrame, and the loop
		 * stops when removeCallbacks runs or mVisible is false.
		 */
		private final Handler mHandler 		= new Handler();
		private final Runnable mDrawFrame 	= new Runnable() {
			public void run() { 	drawFrame(); 		}
		};
		/**
		 * Last touch-down position, or -1 when no finger is down. drawTouchPoint reads it every
		 * frame.
		 */
		private int mTouchX = -1;
		private int mTouchY = -1;
		private boolean mVisible;
		/**
		 * Horizontal background offset in pixels, never positive, clamped in onOffsetsChanged so
		 * the background covers the screen.
		 */
		private int xOffsetWall	=0;
		int	MAX_SIZE = 78;
		private Paint mPaintScintilla = new Paint();
		/**
		 * ALPHA_SIZE entries of 0 to 255, built by initializeAlpha from sparklingType. Sparkles
		 * step through it one index per frame.
		 */
		private int[] alphaValue ;
		float INC = 1;
		int SPEED = 1;
		/**
		 * The last offset applied by setOffSetTree. When positioning is turned off,
		 * addOffsetSparkleLucine uses it to move sparkles and lights back up, because OFFSET_TREE
		 * is already 0 by then.
		 */
		private int OFFSET_VALUE;
		private int START_SIZE;
		/**
		 * Selects the sparkle layout in initSparkle: 1 for the default tree, 2 to 4 for the
		 * tree_2, tree_3 and tree_4 choices.
		 */
		private int defaultTree  =1;
		private String sparkleType;
		private int OFFSET_TREE =0;
		/**
		 * Vertical background offset, 0 or negative, so a background taller than the screen is
		 * shifted upward.
		 */
		private int YCoordSfondo;
		/**
		 * Left edge of the tree bitmap. Portrait centres the tree; landscape places the narrower
		 * scaled tree in the middle.
		 */
		private int XCoordTree;
		String lSfondo;
		/**
		 * Added to each sparkle's size. Trees 2 to 4 add INC_SPARKLE-24, so the value 24 leaves
		 * their listed sizes unchanged.
		 */
		private int INC_SPARKLE = 24;
		private SharedPreferences mPrefs;
		private Bitmap goldLight;
		/**
		 * Name of the tree currently loaded, compared with the preference to skip reloading the
		 * same tree.
		 */
		private String NOME_TREE = "";
		Snow snow;
		Lucine lucineEffect;
		Rect rectangle; 
		Bitmap lucetta;
		private String sparklingType;
		
		ChristmasEngine() {
			super();

			// Replaces the service's ScreenUtility, which the rest of the service also reads
			// through the shared field.
			screen = new ScreenUtility(getResources().getDisplayMetrics().density);
			
			snow = new Snow();
			lucineEffect = new Lucine(halo,screen.density);
			rectangle = new Rect();


			mPaintScintilla.setColor(android.graphics.Color.WHITE);
			mPaintScintilla.setStyle(Paint.Style.FILL_AND_STROKE);
			mPaintScintilla.setStrokeWidth(2);
			mPaintScintilla.setStrokeCap(Paint.Cap.ROUND);
			lucetta= BitmapFactory.decodeResource(getResources(), R.drawable.lucetta);




			// Listens on the same preferences file the settings write to. onDestroy unregisters
			// it.
			mPrefs = ChristmasWallpaper.this.getSharedPreferences(SHARED_PREFS_NAME, 0);
			mPrefs.registerOnSharedPreferenceChangeListener(this);
			INC=1;
			xOffsetWall = 0;
			// For screen type 2 with a background taller than the screen, aligns the background's
			// bottom edge with the screen's. A 960 px background on an 800 px screen gives
			// YCoordSfondo = -160.
			if (screen.getScreenType()==2 && sfondo!=null && sfondo.getHeight() > screenSizeH){
				YCoordSfondo = screenSizeH - sfondo.getHeight();
			} 
			// A null key makes the method run every loading branch, so one call performs the full
			// first-time setup.
			onSharedPreferenceChanged(mPrefs, null);
		}

		private void initSounds() {
			// Only obtains the SoundManager instance for the base context. Playback happens in
			// drawTouchPoint and stops in onVisibilityChanged.
			SoundManager.getInstance(getBaseContext());
			
		}

		@Override
		public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
			// When enabled, 40 is a nonzero marker; setOffSetTree replaces it with a
			// size-dependent value (20 to 50). When disabled, the tree and sparkles draw from the
			// top edge.
			boolean set_offset = prefs.getBoolean("position_preference", true);
			if(set_offset){
				OFFSET_TREE = 40;
				setOffSetTree();
			}else{
				OFFSET_TREE = 0;
			}
			
			/** LIGHTS EFFECT */
			String col = prefs.getString("light_color_preference","Multicolor");
			// The light colour, shape and count are passed on every call. Lucine only rebuilds its
			// lights when initLucine runs further down.
			lucineEffect.setColor(col);
			String shape = prefs.getString("light_shape_preference", "Star");
			lucineEffect.setShape(shape);
			int POINT_NUMBER = prefs.getInt("num_lights", 50);
			lucineEffect.setNumber(POINT_NUMBER);
			
			// Base light size: 10 by default, 20 for portrait screen types 3 and 4, 5 for screen
			// type 1. initLights trims it by 5 in landscape.
			START_SIZE = 10;
			if((screen.getScreenType()==3|| screen.getScreenType()==4) && !screen.isLandscape()) 
				START_SIZE=20;
			if(screen.getScreenType()==1)
				START_SIZE=5;
			lucineEffect.setStartSize(START_SIZE);
			
			/** Number of points */
			int numpointSnow = prefs.getInt("num_object", 175);
			// Stored in a static field of Snow, so every engine shares the count. The flakes are
			// rebuilt only in the snow branch below.
			Snow.NUM_SNOWFLAKES = numpointSnow;
			/**Snow type */
			String snow_type = prefs.getString("set_snow_type","def");
			//if the snow type is change
			if (key == null || key.equals("set_snow_type")) {

				// Only a real change recycles the old flakes. On the first pass the slots still
				// hold the default bitmap decoded in onCreate.
				if (key != null){
					if(snowflake[0] != null && !snowflake[0].isRecycled())
					snowflake[0].recycle();
					if(snowflake[1] != null && !snowflake[1].isRecycled())
					snowflake[1].recycle();
					if(snowflake[2] != null && !snowflake[2].isRecycled())
					snowflake[2].recycle();
				}
					// Each named type loads three distinct bitmaps. Any other value, including the
					// "def" default, falls back to one shared default bitmap.
					if (snow_type.equals("stars")) {
						snowflake[0] = BitmapFactory.decodeResource(getResources(), R.drawable.s_star_1);
						snowflake[1] = BitmapFactory.decodeResource(getResources(), R.drawable.s_star_2);
						snowflake[2] =  BitmapFactory.decodeResource(getResources(), R.drawable.s_star_3);
					}else if (snow_type.equals("snow")) {
						snowflake[0] = BitmapFactory.decodeResource(getResources(), R.drawable.s_snow_1);
						snowflake[1] = BitmapFactory.decodeResource(getResources(), R.drawable.s_snow_2);
						snowflake[2] =  BitmapFactory.decodeResource(getResources(), R.drawable.s_snow_3);
					}else if (snow_type.equals("abs")) {
						snowflake[0] = BitmapFactory.decodeResource(getResources(), R.drawable.s_abs_1);
						snowflake[1] = BitmapFactory.decodeResource(getResources(), R.drawable.s_abs_2);
						snowflake[2] =  BitmapFactory.decodeResource(getResources(), R.drawable.s_abs_3);
					}	else{
						snowflake[0] = BitmapFactory.decodeResource(getResources(), R.drawable.snow);
						snowflake[1] = snowflake[0];
						snowflake[2] = snowflake[0];
					}
					
				}
				
		
			

			// Maps speed codes S, N, F, FF, FFF to 1, 2, 3, 5, 8. An unrecognised code keeps 2.
			SPEED=2;
			String strSpeed = prefs.getString("speed_list_preference","N");
			if(strSpeed.equals("N"))
				SPEED = 2;
			if(strSpeed.equals("S"))
				SPEED=1;
			if(strSpeed.equals("F"))
				SPEED=3;
			if(strSpeed.equals("FF"))
				SPEED=5;
			if(strSpeed.equals("FFF"))
				SPEED=8;
			Snow.SPEED = SPEED;

			// Snow size codes S, M, L, XL map to 1.5, 2, 3 and 4. Maximum flake size is 5 × this ×
			// density, so "M" on a density-2 screen gives 20 px.
			float snowSize = 2f;
			String strSize = prefs.getString("size_snow_list_preference", "M");
			if(strSize.equals("S"))
				snowSize=1.5f;
			else if (strSize.equals("M"))
				snowSize=2f;
			else if (strSize.equals("L"))
				snowSize=3f;
			else if (strSize.equals("XL"))
				snowSize=4f;

			String wind = prefs.getString("snow_wind_list_preference","N");
			// Wind is always passed on, but the flakes are rebuilt only on full setup or when
			// wind, count or size changes, so other settings don't reset the snow.
			snow.setWind(wind);
			if (key==null 
					||(key!=null && key.equals("snow_wind_list_preference")) 
					||(key!=null && key.equals("num_object")) 
					||(key!=null && key.equals("size_snow_list_preference"))) {
				snow.setMaxSizeNeve(5*snowSize*DENSITY);
				snow.initialize();
			} 
			COLOR_BACKGROUND = Color.BLACK;

			// Moves existing sparkles and lights instead of rebuilding them. At this point
			// OFFSET_TREE already holds the new value (set by setOffSetTree) or 0.
			if( key != null && key.equals("position_preference")){
				addOffsetSparkleLucine(set_offset);
			}
			// On full setup the sparkle bitmap is decoded only if none is live, and set_sparkle
			// always forces a reload. The old bitmap is recycled before its replacement is
			// decoded.
			if((key==null && (goldLight == null || goldLight.isRecycled())	)
					||(key!= null && key.equals("set_sparkle"))){
				if(goldLight != null && !goldLight.isRecycled())
				goldLight.recycle();
				
				sparkleType = prefs.getString("set_sparkle","white");
					
				if(sparkleType.equals("gold"))
					goldLight = BitmapFactory.decodeResource(getResources(), R.drawable.e_icon2);
				else if(sparkleType.equals("stars"))
					goldLight = BitmapFactory.decodeResource(getResources(), R.drawable.e_icon4);
				else if(sparkleType.equals("white"))
					goldLight = BitmapFactory.decodeResource(getResources(), R.drawable.sparkle);
				else if(sparkleType.equals("puff"))
					goldLight = BitmapFactory.decodeResource(getResources(), R.drawable.e_icon9);
				else if(sparkleType.equals("red"))
					goldLight = BitmapFactory.decodeResource(getResources(), R.drawable.e_icon10);
				else if(sparkleType.equals("star"))
					goldLight = BitmapFactory.decodeResource(getResources(), R.drawable.e_icon11);
				else if(sparkleType.equals("thinstar"))
					goldLight = BitmapFactory.decodeResource(getResources(), R.drawable.e_icon12);
			
			}

			
			 // Read on every call because initializeAlpha depends on it. It must be set before the
			 // alpha table is built a few lines below.
			 sparklingType = prefs.getString("sparkle_type_preference", "SS");
			String spSizeType = prefs.getString("sparkle_size_preference","M");
			// Sizes scale with density: on a density-2 screen S, M and L give 14, 30 and 44. An
			// unknown code keeps 24, which adds nothing to listed sizes.
			if(key==null || key.equals("sparkle_size_preference")){
				INC_SPARKLE=24;
				if(spSizeType.equals("S")){
					INC_SPARKLE =(int)( 7 * screen.density);		
				} else if(spSizeType.equals("M")){
					INC_SPARKLE =(int)( 15 * screen.density);		
				} else if (spSizeType.equals("L")){
					INC_SPARKLE =(int)( 22 * screen.density);
				}
				// Only a live change re-places the sparkles, since the full setup path calls
				// initSparkle later anyway. Landscape then reprojects the new portrait positions.
				if (key!= null && key.equals("sparkle_size_preference")) {
					initSparkle();
					if (screen.isLandscape())
						setLandScapeSparkle();
				}
			} 
			String lightType = prefs.getString("lights_effect_type_preference", "SS");

			// Changing either the light effect type or the sparkle type rebuilds both the sparkle
			// alpha table and the light alphas.
			if((key==null || key.equals("lights_effect_type_preference")) || (key!=null && key.equals("sparkle_type_preference"))){
				initializeAlpha();
				lucineEffect.setLightType(lightType);
				lucineEffect.initAlpha();
			}	
			// Light size is passed on every call. It takes effect the next time initLucine runs.
			String lightSize = prefs.getString("light_size_preference","M");
			lucineEffect.setMaxFontType(lightSize);

			String lStringTree="";
			// The tree is reloaded only on full setup or when default_tree changes.
			if (key==null || key.equals("default_tree")) {
				lStringTree = prefs.getString("default_tree", "tree");
			
				/** if selected tree is not yet loaded */
				if (key== null || !NOME_TREE.equals(lStringTree)){
					// Recycles the old portrait tree before decoding a new one, and requests a
					// collection so the large bitmaps don't sit in memory together.
					if (treePortrait!=null && !treePortrait.isRecycled()) {
						treePortrait.recycle();
						System.gc();}
					// Dropping the landscape copy after a tree change makes setOnSurfaceChange
					// rebuild it from the new portrait bitmap on the next landscape layout.
					if (key != null && !NOME_TREE.equals(lStringTree)){
						treeLandscape=null;
					}
					NOME_TREE = lStringTree;
					// Sets defaultTree along with the bitmap so initSparkle picks the matching
					// layout. Screen types 4 and 6 use the "_x" bitmaps for trees 1 and 4.
					if( lStringTree.equals("tree_2")) {	
					treePortrait = BitmapFactory.decodeResource(getResources(), R.drawable.tree_2);
					defaultTree=2;
					}else if (lStringTree.equals("tree_3")) {	
						treePortrait = BitmapFactory.decodeResource(getResources(), R.drawable.tree_3);
						defaultTree=3;
					}else if (lStringTree.equals("tree_4")) {	
						if(screen.getScreenType()==6 || screen.getScreenType()==4 ){
							treePortrait = BitmapFactory.decodeResource(getResources(), R.drawable.tree_5_x);
						} else {
							treePortrait = BitmapFactory.decodeResource(getResources(), R.drawable.tree_5);
						}
						defaultTree=4;
					} else {
						if(screen.getScreenType()==6 || screen.getScreenType()==4){
							treePortrait = BitmapFactory.decodeResource(getResources(), R.drawable.tree_1_x);
						} else {
							treePortrait = BitmapFactory.decodeResource(getResources(), R.drawable.tree_1);
						}
						defaultTree=1;
					}
					// If decoding failed, falls back to tree 1 so drawFrame and setTriangle have a
					// bitmap to measure.
					if(treePortrait==null){
						if(screen.getScreenType()==6||screen.getScreenType()==4){
							treePortrait = BitmapFactory.decodeResource(getResources(), R.drawable.tree_1_x);
						} else {
							treePortrait = BitmapFactory.decodeResource(getResources(), R.drawable.tree_1);
						}
						defaultTree=1;
					}

					// On full setup, screen types 4 and 5 rescale both the background and the
					// tree. On a later tree change, only the tree is rescaled (below).
					if (key == null && (screen.getScreenType()==5 || screen.getScreenType()==4)){  
						initializeResourceForGalaxy();
					}
					
					// Full setup on screens exactly 400 or 432 px tall runs the
					// resolution-specific rescaling.
					if(key==null && (screenSizeH==400 || screenSizeH==432) && sfondo!=null 
							&& (sfondo.getHeight()!=screenSizeH || sfondo.getHeight()!=screenSizeW) ){
						initializeResourceForOtherResolution();
					}
					if (key != null && (screen.getScreenType()==5|| screen.getScreenType()==4))
						initializeTreeForGalaxy();
					
					// A wider-than-tall screen needs the landscape tree rebuilt from the new
					// portrait bitmap.
					if (screenSizeW>screenSizeH)
						setTreeLandscape();

					// A live tree change re-places the sparkles for the new layout. Full setup
					// does this in the block that follows instead.
					if(key!= null){
						initSparkle();
						if (screen.isLandscape()) {
							setOnSurfaceChange();
							setLandScapeSparkle();
						}
					}
					}
				}
				
				// Runs only on full setup; live changes handle their own re-placement above.
				if(key==null){
					// readModel sets the sparkle counts that initSparkle uses, and places the lights
					// inside the triangle, so the triangle comes first.
					setTriangle();
					readModel();
					initSparkle();
					if (screen.isLandscape()) {
						setOnSurfaceChange();
						setLandScapeSparkle();
					}
					
				}

				// Sound is initialised only when enabled. Disabling it later leaves the
				// SoundManager instance alone but stops play calls.
				IS_SOUND = prefs.getBoolean("enable_sound_preference", false);
				if(IS_SOUND)
					initSounds();

				// These four light settings need the lights rebuilt. The setters above only stored
				// the new values.
				if(key!=null && (key.equals("light_color_preference") || key.equals("num_lights")||
						key.equals("light_shape_preference")|| key.equals("light_size_preference"))){
					lucineEffect.initLucine();
				}

			} 

		/**
		 * Scale the tree for landscape mode
		 */
		private void setTreeLandscape() {
			
			
				
				// Frees the previous landscape tree before it is replaced.
				if(treeLandscape != null && !treeLandscape.isRecycled()){
					treeLandscape.recycle();
					System.gc();
				}

			
			// Scaling the tree to full screen height keeps its portrait proportions. For 1280×720
			// the width is 720×720/1280 = 405.
			int scaledW = screenSizeH * screenSizeH / screenSizeW;
			// On 1024 or 961 by 768, the tree is made 150 px narrower and its x moves 75 px right,
			// so it stays centred. On 1024×768 the width becomes 426 and XCoordTree 299.
			if ((screenSizeW==1024||screenSizeW==961)&&screenSizeH==768){
				XCoordTree=screenSizeW/2 - scaledW/2 + 75;
				treeLandscape = Bitmap.createScaledBitmap(treePortrait, scaledW-150 , screenSizeH,  true);
			} else
				treeLandscape = Bitmap.createScaledBitmap(treePortrait, scaledW , screenSizeH,  true);

			
		}

		private void readModel() {
			// Resets the background scroll, which onOffsetsChanged sets again on the next offset
			// callback.
			xOffsetWall = 0;


			if (screenSizeW>0) {
				// Small screens (landscape width up to 480, or portrait width up to 320) get
				// 3+7+15+20 = 45 sparkles. All others get 5+10+20+30 = 65.
				if ((screenSizeW>screenSizeH && screenSizeW<=480) || (screenSizeW<screenSizeH && screenSizeW<=320)){				
					POINT_SPARKLE1 = 3;
					POINT_SPARKLE2 = 7;
					POINT_SPARKLE3 = 15;
					POINT_SPARKLE4 = 20;
					POINT_SPARKLE_TOTALE=POINT_SPARKLE1+POINT_SPARKLE2+POINT_SPARKLE3+POINT_SPARKLE4;
				}else{
					POINT_SPARKLE1 = 5;
					POINT_SPARKLE2 = 10;
					POINT_SPARKLE3 = 20;
					POINT_SPARKLE4 = 30;
					POINT_SPARKLE_TOTALE=POINT_SPARKLE1+POINT_SPARKLE2+POINT_SPARKLE3+POINT_SPARKLE4;
				}
			}




			// Rebuilds the lights only after the screen size is known.
			if (screenSizeW>0){
				lucineEffect.initLucine();
			}


		}


		private void initializeAlpha() {
			// A new zeroed array each time. An unrecognised sparklingType leaves every alpha at 0.
			alphaValue = new int[ALPHA_SIZE];
			// "SF" stores each random alpha twice, so at one index per frame a sparkle holds each
			// brightness for two frames (about 100 ms). "SS" holds it for four.
			if(sparklingType.equals("SF")){
			/** The alpha's value is same for the next two pixel */
				for (int i = 0; i<ALPHA_SIZE;i=i+2) {
					int value = randomGenerator.nextInt(256);
					alphaValue[i] = value;
					alphaValue[i+1] =value;
				}
		
			} else if(sparklingType.equals("SS")){
				/** The alpha's value is same for the next four pixel */
				for (int i = 0; i<ALPHA_SIZE;i=i+4) {
					int value = randomGenerator.nextInt(256);
					alphaValue[i] = value;
					alphaValue[i+1] =value;
					alphaValue[i+2] =value;
					alphaValue[i+3] =value;
				}
			
			} else if(sparklingType.equals("FF")){
				/** Alpha goes up and down in steps of 20 */
				int value = 10;
				// "FF" is a repeating ramp 10, 30, … 250, 230, … 30, a 24-entry cycle. The
				// direction flips after storing a value that brings the next one to 250 or 10.
				boolean versoAlpha = true;
				for (int i = 0; i<ALPHA_SIZE;i++) {
					alphaValue[i] = value;
					if (versoAlpha) 
						value = value + 20;
					else 
						value = value - 20;
					if (value >=250)
						versoAlpha=false;
					if (value <=10)
						versoAlpha=true;
				}
			}
			
		}



		/**
		 * Initialize light effect
		 */
		private void initLights() {
			
				// In landscape, a start size of 20 or 10 is cut by 5. A start size of 5 is used as
				// is.
				if (screen.isLandscape() && START_SIZE==20)
					lucineEffect.setStartSize(START_SIZE-5);
				else if (screen.isLandscape() && START_SIZE==10)
					lucineEffect.setStartSize(START_SIZE-5);
				else 
					lucineEffect.setStartSize(START_SIZE);
			lucineEffect.initLucine();

		}

		/**
		 * Initialize the golden point
		 */
		private void initSparkle() {
			// Replaces the list outright, so drawSparkle always sees a complete layout.
			sparkle  = new ArrayList<Sparkle>();
			int MAX_SIZE_SPARKLE = 30;
			
			// Random sparkle growth is 40 on screens wider than 320, 10 on narrower ones, and 30
			// at exactly 320.
			if (screenSizeW>320)
				MAX_SIZE_SPARKLE = 40;
			if (screenSizeW<320)
				MAX_SIZE_SPARKLE = 10;
			float scaleFactorScreenH = 1;
			// Screen types 4, 5 and 6 scale stored coordinates by the long side over 1024. A 1280
			// px portrait height gives 1.25; heights 1184 and 1216 are fixed at 1.25.
			if(screen.getScreenType()==5 || screen.getScreenType()==4
					|| screen.getScreenType()==6){
				if (screenSizeH>screenSizeW){
					if(screenSizeH==1184|| screenSizeH==1216)
						scaleFactorScreenH=1.25f;
					else
						scaleFactorScreenH= (float)screenSizeH/1024;
				}else
					scaleFactorScreenH= (float)screenSizeW/1024;
			}
			// Refreshes the triangle from the current tree bitmap and orientation before sparkles
			// are placed.
			setTriangle();
			if (defaultTree==1){
				// Tree 1 reads a resource string array chosen by screen type. Types 4, 5 and 6
				// take precedence over 1 and 3.
				String arrayCoordinate="scisciom";
				if (screen.getScreenType()==3)
					arrayCoordinate = "sciscioh";
				if (screen.getScreenType()==1)
					arrayCoordinate = "sciscios";
				if(screen.getScreenType()==5 || screen.getScreenType()==4
						|| screen.getScreenType()==6  ) {
					arrayCoordinate="scisciolh";
				}
				// Each pair of entries is a "x y" start and "x y" end corner of a band.
				// OFFSET_TREE is added to the y values so the bands follow the tree.
				int pid =  getResources().getIdentifier(arrayCoordinate, "array", getPackageName());
				String[] p = getResources().getStringArray(pid);
				String[] coordstart = p[0].split(" ");
				String[] coordend = p[1].split(" ");
				int xcoord = Integer.valueOf(coordstart[0]);
				int ycoord = Integer.valueOf(coordstart[1])+OFFSET_TREE;
				int xcoordend = Integer.valueOf(coordend[0]);
				int ycoordend = Integer.valueOf(coordend[1])+OFFSET_TREE;
				for (int i =0; i<POINT_SPARKLE1; i++) {
					Sparkle s = new Sparkle();
					s.size =  randomGenerator.nextInt(MAX_SIZE_SPARKLE)+INC_SPARKLE;
					// Picks a point in [start, end) of the band and subtracts half the size so the
					// square is centred on it. The end must exceed the start, or nextInt throws.
					s.x = randomGenerator.nextInt(xcoordend - xcoord)+ xcoord -(s.size/2);
					s.y = randomGenerator.nextInt(ycoordend - ycoord)+ ycoord-(s.size/2);
					s.incAlpha =  randomGenerator.nextInt(480);
					sparkle.add(s);
				}
				String[] coordstart1 = p[2].split(" ");
				String[] coordend1 = p[3].split(" ");
				int xcoord1 = Integer.valueOf(coordstart1[0]);
				int ycoord1 = Integer.valueOf(coordstart1[1])+OFFSET_TREE;
				int xcoordend1 = Integer.valueOf(coordend1[0]);
				int ycoordend1 = Integer.valueOf(coordend1[1])+OFFSET_TREE;
				// Each band fills the index range after the previous one, so the counts
				// POINT_SPARKLE1 to 4 decide how many sparkles land in each region.
				for (int i = POINT_SPARKLE1 ; i<POINT_SPARKLE1+POINT_SPARKLE2; i++){
					Sparkle s = new Sparkle();
					s.size =  randomGenerator.nextInt(MAX_SIZE_SPARKLE)+INC_SPARKLE;
					s.x = randomGenerator.nextInt(xcoordend1 - xcoord1)+ xcoord1-(s.size/2);
					s.y = randomGenerator.nextInt(ycoordend1 - ycoord1)+ ycoord1-(s.size/2);
					s.incAlpha =  randomGenerator.nextInt(480);
					sparkle.add(s);
				}
				coordstart1 = p[4].split(" ");
				coordend1 = p[5].split(" ");
				xcoord1 = Integer.valueOf(coordstart1[0]);
				ycoord1 = Integer.valueOf(coordstart1[1])+OFFSET_TREE;
				xcoordend1 = Integer.valueOf(coordend1[0]);
				ycoordend1 = Integer.valueOf(coordend1[1])+OFFSET_TREE;
				for (int i = POINT_SPARKLE1+POINT_SPARKLE2 ; i<POINT_SPARKLE1+POINT_SPARKLE2+POINT_SPARKLE3; i++){
					Sparkle s = new Sparkle();
					s.size =  randomGenerator.nextInt(MAX_SIZE_SPARKLE)+INC_SPARKLE;
					s.x = randomGenerator.nextInt(xcoordend1 - xcoord1)+ xcoord1-(s.size/2);
					s.y = randomGenerator.nextInt(ycoordend1 - ycoord1)+ ycoord1-(s.size/2);
					s.incAlpha =  randomGenerator.nextInt(480);
					sparkle.add(s);
				}
				coordstart1 = p[6].split(" ");
				coordend1 = p[7].split(" ");
				xcoord1 = Integer.valueOf(coordstart1[0]);
				ycoord1 = Integer.valueOf(coordstart1[1])+OFFSET_TREE;
				xcoordend1 = Integer.valueOf(coordend1[0]);
				ycoordend1 = Integer.valueOf(coordend1[1])+OFFSET_TREE;
				for (int i = POINT_SPARKLE1+POINT_SPARKLE2+POINT_SPARKLE3 ; i<POINT_SPARKLE1+POINT_SPARKLE2+POINT_SPARKLE3+POINT_SPARKLE4; i++){	
					// The last nine sparkles of the final band switch to entries 8 and 9, and the
					// last three to entries 10 and 11. With 65 sparkles, these are indices 56–64
					// and 62–64.
					if (POINT_SPARKLE_TOTALE - i < 10 ){
						coordstart1 = p[8].split(" ");
						coordend1 = p[9].split(" ");
						if (POINT_SPARKLE_TOTALE - i < 4 ){
							coordstart1 = p[10].split(" ");
							coordend1 = p[11].split(" ");
						}
						xcoord1 = Integer.valueOf(coordstart1[0]);
						ycoord1 = Integer.valueOf(coordstart1[1])+OFFSET_TREE;
						xcoordend1 = Integer.valueOf(coordend1[0]);
						ycoordend1 = Integer.valueOf(coordend1[1])+OFFSET_TREE;
					}
					Sparkle s = new Sparkle();
					s.size =  randomGenerator.nextInt(MAX_SIZE_SPARKLE)+INC_SPARKLE;
					s.x = randomGenerator.nextInt(xcoordend1 - xcoord1)+ xcoord1-(s.size/2);
					s.y = randomGenerator.nextInt(ycoordend1 - ycoord1)+ ycoord1-(s.size/2);
					s.incAlpha =  randomGenerator.nextInt(480);
					sparkle.add(s);
				}
			} else if (defaultTree==2){
				
				// Trees 2 and 3 read fixed positions from an array chosen by screen type, one row
				// per sparkle.
				String arrayEffect="lucinem";
				if(screen.getScreenType()==3)
					arrayEffect = "lucineh";
				if(screen.getScreenType()==1)
					arrayEffect = "lucines";

				if(screen.getScreenType()==5
						|| screen.getScreenType()==4 || screen.getScreenType()==6){
					arrayEffect ="lucinelh";
				}
				int pid =  getResources().getIdentifier(arrayEffect, "array", getPackageName());
				String[] coords = getResources().getStringArray(pid);	  
				int len = coords.length;
				for (int j=0;j<len;j++) {
					Sparkle l = new Sparkle();
					String row = coords[j];			    
					String[] values = row.split(" ");		    
					// Only rows with exactly five space-separated fields are used. Fields 1, 2 and
					// 3 give x, y and base size; other rows are skipped.
					if (values.length == 5){
						l.x = Integer.parseInt(values[1]);
						l.y = Integer.parseInt(values[2])+OFFSET_TREE;
						// Adds INC_SPARKLE-24 so the size preference shifts every listed size. On
						// density 2, "M" adds 6.
						l.size =(Integer.parseInt(values[3])+(INC_SPARKLE-24));
						l.versusAlpha=randomGenerator.nextBoolean();
						l.incAlpha = randomGenerator.nextInt(480);
						sparkle.add(l);
					}
				}		
			}  else if (defaultTree==3){
				
				String arrayEffect="lucine3m";
				if(screen.getScreenType()==3)
					arrayEffect = "lucine3h";
				if(screen.getScreenType()==1)
					arrayEffect = "lucine3s";
				if(screen.getScreenType()==5
						|| screen.getScreenType()==4 || screen.getScreenType()==6){
					arrayEffect ="lucine3lh";
				}
				int pid =  getResources().getIdentifier(arrayEffect, "array", getPackageName());
				String[] coords = getResources().getStringArray(pid);	  
				int len = coords.length;
				for (int j=0;j<len;j++) {
					Sparkle l = new Sparkle();
					String row = coords[j];			    
					String[] values = row.split(" ");		    
					if (values.length == 5){
						l.x = Integer.parseInt(values[1]);
						l.y = Integer.parseInt(values[2])+OFFSET_TREE;
						l.size =(Integer.parseInt(values[3])+(INC_SPARKLE-24));
						l.versusAlpha=randomGenerator.nextBoolean();
						l.incAlpha = randomGenerator.nextInt(480);
						sparkle.add(l);
					}
				}		
	    

			} else if (defaultTree==4){
							
				String arrayEffect="lucine4h";
				// Tree 4 always reads the same array and uses its own scale: the long side over
				// 854, except on screen type 3, which keeps 1. An 1708 px side gives 2.
				scaleFactorScreenH=1;
				if(screen.getScreenType()!=3){
					if (screenSizeH>screenSizeW){
						scaleFactorScreenH= (float)screenSizeH/854;
					}else
						scaleFactorScreenH= (float)screenSizeW/854;
				}
	
				int pid =  getResources().getIdentifier(arrayEffect, "array", getPackageName());

				String[] coords = getResources().getStringArray(pid);	  
				int len = coords.length;
				
				for (int j=0;j<len;j++) {
					Sparkle l = new Sparkle();
					String row = coords[j];			    
					String[] values = row.split(" ");		    
					if (values.length == 5){
						l.x = Integer.parseInt(values[1]);
						l.y = Integer.parseInt(values[2])+OFFSET_TREE;
						l.size =(Integer.parseInt(values[3])+(INC_SPARKLE-24));
					
						l.versusAlpha=randomGenerator.nextBoolean();
						l.incAlpha = randomGenerator.nextInt(480);
						sparkle.add(l);
					}
				}
			}
			// Scales the positions but not the sizes. In portrait it also adds XCoordTree: with
			// factor 1.25, an x of 300 becomes 375 plus the tree's left edge.
			if (scaleFactorScreenH!=1){
				int sparklelenght = sparkle.size();
				int inc=0; 
				if (screenSizeW<screenSizeH){
					if (XCoordTree!=0){
						inc=XCoordTree;
					}
				}
				for (int i=0; i<sparklelenght;i++){
				
					sparkle.get(i).x=(int)(sparkle.get(i).x * scaleFactorScreenH)+inc;
					sparkle.get(i).y=(int)(sparkle.get(i).y * scaleFactorScreenH);
				}
			}
		}




	/**
	 * Set the triangle of the tree, for landscape or portrait mode
	 */
		private void setTriangle() {
			// A new array replaces the shared one rather than being updated in place.
			triangolo = new int[6];
			if (IS_LANDSCAPE) {
				triangolo[0] = screenSizeW/2;
				triangolo[1] = OFFSET_TREE;
				// Without a tree bitmap, landscape base corners fall back to the middle third of
				// the width, and portrait to the full width.
				if (treeLandscape != null) 
					triangolo[2] = (screenSizeW/2 - treeLandscape.getWidth()/3);
				else
					triangolo[2] = screenSizeW/3;
				
				triangolo[3] = screenSizeH;
				if (treeLandscape != null)
					triangolo[4] = (screenSizeW/2 + treeLandscape.getWidth()/3);
				else
					triangolo[4] = screenSizeW*2/3;
				
				triangolo[5] = screenSizeH;
			}else{
				triangolo[0] = screenSizeW/2;
				triangolo[1] = OFFSET_TREE;
				if (treePortrait !=null)
					triangolo[2] = (screenSizeW/2 - treePortrait.getWidth()/3);
				else 
					triangolo[2] = 0;
				triangolo[3] = screenSizeH;
				if (treePortrait !=null)
					triangolo[4] = (screenSizeW/2 + treePortrait.getWidth()/3);
				else 
					triangolo[4] = screenSizeW;
				triangolo[5] = screenSizeH;
			}
		}








		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			// Touch events must be enabled for onTouchEvent to receive the taps that trigger the
			// snow burst.
			setTouchEventsEnabled(true);
		
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			// Stops the frame loop before unregistering the listener, so no queued frame runs
			// against a destroyed engine.
			mHandler.removeCallbacks(mDrawFrame);
			if(mPrefs!= null)
				mPrefs.unregisterOnSharedPreferenceChangeListener(this);
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			// Showing the wallpaper draws at once and restarts the loop. Hiding it cancels the
			// queued frame and stops any sound.
			mVisible = visible;
			if (visible) {
				drawFrame();
			} else {
				mHandler.removeCallbacks(mDrawFrame);
				if(IS_SOUND) 
				SoundManager.stopSound();
			}
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
			
			// Acts only when both width and height differ from the stored values. A change in just
			// one dimension leaves the layout as is.
			if(screenSizeH != height && screenSizeW!=width){
				xOffsetWall=0;
				YCoordSfondo=0;
				XCoordTree=0;
				
				screenSizeH = height;
				screenSizeW = width;	
				
				// A background taller than the new height is shifted up so its bottom edge meets
				// the screen's.
				if (sfondo!=null && sfondo.getHeight()>screenSizeH){
					YCoordSfondo =  screenSizeH - sfondo.getHeight();
				}
				
				// ScreenUtility is told about the change before its screen type and orientation
				// are read below.
				screen.changeOrientation();
				
				if (screen.getScreenType()==5) {
						initializeResourceForGalaxy();
				}
				// Picks the repositioning path: screen types 4 and 6 and most sizes reposition the
				// tree and background, and heights of 400 or 432 px rescale the bitmaps.
				if (screen.getScreenType()==6 || screen.getScreenType()==4)
					setOnSurfaceChange();
				else if(screenSizeW>0
						&&(screenSizeH==400 || screenSizeH==432) && sfondo!=null && 
						(sfondo.getHeight()!=screenSizeH || sfondo.getHeight()!=screenSizeW) )
					initializeResourceForOtherResolution();
				else  
					setOnSurfaceChange();


				// Landscape reprojects the portrait sparkle layout onto the smaller tree. Portrait
				// rebuilds the sparkles from scratch.
				if(screen.isLandscape()){
					IS_LANDSCAPE=true;
					setTriangle();
					setLandScapeSparkle();
					initLights();
				}else{
					IS_LANDSCAPE=false;
					initSparkle();
					initLights();
					lucineEffect.initLucine();
				}
				// Restarts the snow so flakes fill the new surface size.
				snow.restart();

				// Recomputes the tree offset for the new size. Sparkles already placed keep the
				// offset used when they were placed.
				setOffSetTree();
				
		
				
			}

		}
		

		/**
		 * Set the landscape sparkle
		 */
		private void setLandScapeSparkle() {
			// Assumes the list holds portrait positions. Calling it twice on the same list would
			// shrink and shift the sparkles twice.
			int sparklelenght = sparkle.size();
			// Height over width scales the portrait layout down: for 1280×720 the factor is
			// 0.5625, so an x of 400 becomes 225 plus XCoordTree and a size of 40 becomes 22.
			float scFactor = (float)screenSizeH/screenSizeW;
			
			int midw = XCoordTree;
			for (int i=0; i<sparklelenght;i++){
				int oldx =sparkle.get(i).x;
				int oldy =sparkle.get(i).y;
				sparkle.get(i).x=(int)(oldx * scFactor) + midw;
				sparkle.get(i).y=(int)((int)(oldy * scFactor) + OFFSET_TREE*scFactor);
				sparkle.get(i).size=(int)(sparkle.get(i).size * scFactor);
			}
		}

		/**
		 * Add offset to sparkle under circumstances
		 * @param offset
		 */
		private void addOffsetSparkleLucine(boolean offset) {
			// Shifts existing sparkle y values in place, since a full rebuild would pick new
			// random positions.
			if(sparkle!=null){
				int sparklelenght = sparkle.size();
				for (int i=0; i<sparklelenght;i++){
					Sparkle l =sparkle.get(i);
					int oldy =sparkle.get(i).y;
					// Turning positioning on adds the new OFFSET_TREE. Turning it off subtracts
					// OFFSET_VALUE, the amount last applied.
					if(offset)
						l.y=oldy+OFFSET_TREE;
					else
						l.y=oldy-OFFSET_VALUE;
				}
			}
			// The lights move by the same amount as the sparkles, so both stay aligned with the
			// tree.
			if(lucineEffect!= null){
				if(offset)
					lucineEffect.addOffset(OFFSET_TREE);
				else
					lucineEffect.addOffset(-OFFSET_VALUE);
			}
		}

		/**
		 * Set the offSet of the tree
		 */
		private void setOffSetTree() {
			// Runs only when positioning is on and the width is known. Otherwise OFFSET_TREE stays
			// 0 or unchanged.
			if (OFFSET_TREE>0 && screenSizeW>0){
			
				// Checks run in order and later matches overwrite earlier ones: 320×480 in either
				// orientation gives 30, smaller screens 20, larger ones 40. A size matching no
				// branch leaves OFFSET_VALUE unchanged.
				if ((screenSizeW==320 && screenSizeH==480) || (screenSizeH==320 && screenSizeW==480)){
					OFFSET_VALUE = 30;
				} else if (( screenSizeW<screenSizeH && screenSizeW<320) 
						|| (screenSizeW>screenSizeH && screenSizeW<480)){
					OFFSET_VALUE = 20;
				} else if (( screenSizeW<screenSizeH && screenSizeW>320) 
						|| (screenSizeW>screenSizeH && screenSizeW>480)){
					OFFSET_VALUE = 40;
				} 
				// Very wide screens (portrait width over 480, or landscape width over 860) raise
				// the offset to 50. A 720×1280 portrait screen first gets 40, then 50.
				if (screenSizeW<screenSizeH && screenSizeW>480 
						|| screenSizeW>screenSizeH && screenSizeW>860){
					OFFSET_VALUE=50;
				}

				// Copying the value into OFFSET_TREE lets drawFrame and setTriangle use the
				// size-specific offset.
				OFFSET_TREE = OFFSET_VALUE;
			}
		}

		/**
		 * Initialize background && tree
		 */
		private void initializeResourceForGalaxy(){
			// Resets the vertical scroll because the background is rescaled to fit below.
			YCoordSfondo=0;
			if (sfondo!=null && screenSizeW>0){
				// In portrait, a background narrower than twice the width or shorter than the
				// screen is stretched to 2 × width by height, leaving room for horizontal
				// scrolling.
				if (screenSizeW<screenSizeH && (sfondo.getWidth()<screenSizeW*2 || sfondo.getHeight()<screenSizeH )){
					sfondo = Bitmap.createScaledBitmap(sfondo, screenSizeW*2,screenSizeH,  true);
				}else if (screenSizeW>screenSizeH && sfondo.getWidth()<screenSizeH*2 || sfondo.getHeight()<screenSizeW){
					sfondo = Bitmap.createScaledBitmap(sfondo, screenSizeH*2, screenSizeW, true);
				}
			}
			// The tree is fitted after the background so both match the same screen size.
			initializeTreeForGalaxy();
		}
		private void initializeTreeForGalaxy() {
			// Only portrait screens are handled here; landscape uses the separately scaled
			// treeLandscape.
			if (treePortrait!=null && screenSizeW>0 && screenSizeW< screenSizeH ){

				// A tree smaller than the screen in both directions is stretched to fill it.
				if (treePortrait.getHeight()<screenSizeH && treePortrait.getWidth()<screenSizeW){
					treePortrait = Bitmap.createScaledBitmap(treePortrait, screenSizeW, screenSizeH, true);
					XCoordTree = screenSizeW/2 - treePortrait.getWidth()/2;
				}
				// A tree more than 100 px larger in either direction is shrunk to the screen. On
				// 768×1024 or 768×952 it is made 200 px narrower.
				if (treePortrait.getHeight()>screenSizeH+100 || treePortrait.getWidth()>screenSizeW+100) {
					if((screenSizeH==1024||screenSizeH==952)&&screenSizeW==768){
						treePortrait = Bitmap.createScaledBitmap(treePortrait,  screenSizeW-200, screenSizeH,true);
					} else {
					treePortrait = Bitmap.createScaledBitmap(treePortrait,  screenSizeW, screenSizeH, true);}
				}

				// Centres the tree horizontally after any rescaling.
				XCoordTree = screenSizeW/2 - treePortrait.getWidth()/2;

			}
		}

		/**
		 * On screen change, reset tree offset coord && sfondo offset coord
		 */
		private void setOnSurfaceChange() {
			// Needs the portrait tree to compute positions. Without a live bitmap or a known
			// width, nothing changes.
			if (treePortrait!=null && !treePortrait.isRecycled() && screenSizeW>0){
				if (screenSizeW<screenSizeH){
					IS_LANDSCAPE=false;
					YCoordSfondo =  0;
					XCoordTree = screenSizeW/2 - treePortrait.getWidth()/2;
				} else { 
					IS_LANDSCAPE = true;

					// Builds the landscape tree only when missing, for example after a tree change
					// dropped it.
					if (treeLandscape==null)
						setTreeLandscape();


					// Same scaled width as setTreeLandscape, so the x position centres the bitmap
					// that is actually drawn.
					int scaledW = screenSizeH * screenSizeH / screenSizeW;
					// A background more than 100 px taller than the screen is centred vertically
					// with a 100 px bias: a 1600 px background on a 720 px screen gives -(800-260)
					// = -540. Otherwise a 1280×720 screen gives -(1280-720-100) = -460.
					if(sfondo!= null && sfondo.getHeight() >screenSizeH+100) 
						YCoordSfondo=-(sfondo.getHeight()/2-(screenSizeH/2-100));
					else
						YCoordSfondo=-(screenSizeW-screenSizeH-100);

					XCoordTree=screenSizeW/2 - scaledW/2;
					if ((screenSizeW==1024||screenSizeW==961)&&screenSizeH==768){
						XCoordTree=screenSizeW/2 - scaledW/2+75;
					}
				}

			}


		}
		/** 
		 * Initialize background && tree for other resolutions
		 */
		private void initializeResourceForOtherResolution(){
			// In portrait, the background is widened to twice the screen width if needed and the
			// tree is stretched to the full screen. In landscape, the tree and background are
			// repositioned.
			if (treePortrait!=null && screenSizeW >0){
				if (screenSizeW<screenSizeH){
					if(screenSizeW<screenSizeH && (sfondo.getWidth()<screenSizeW*2 || sfondo.getHeight()<screenSizeH )){
						sfondo = Bitmap.createScaledBitmap(sfondo, screenSizeW*2,screenSizeH,  true);
					}
					treePortrait = Bitmap.createScaledBitmap(treePortrait, screenSizeW, screenSizeH, true);
				}else {

					// Landscape positioning mirrors setOnSurfaceChange: the tree is centred at its
					// scaled width and the background is moved up by width minus height minus 100.
					int scaledW = screenSizeH * screenSizeH / screenSizeW;
					YCoordSfondo=-(screenSizeW-screenSizeH-100);
					XCoordTree=screenSizeW/2 - scaledW/2;

					if(screenSizeW>screenSizeH && sfondo.getWidth()<screenSizeH*2 || sfondo.getHeight()<screenSizeW){
						sfondo = Bitmap.createScaledBitmap(sfondo, screenSizeH*2, screenSizeW, true);
					}

				}

			}
		}

		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
			// Marks the engine hidden so a frame already running does not repost itself onto a
			// destroyed surface.
			mVisible = false;
			mHandler.removeCallbacks(mDrawFrame);
		}



		@Override
		public void onOffsetsChanged(float xOffset, float yOffset, float xStep,float yStep, int xPixels, int yPixels) {

			
			// The launcher's pixel offset scrolls the background horizontally; it only applies
			// once the screen size and background are known.
			if (screenSizeW >0 && sfondo!=null) {
				xOffsetWall = xPixels;
			
				// Resets to 0 if the offset would move the whole background off the left edge.
				if (xOffsetWall+sfondo.getWidth()<0)
					xOffsetWall = 0;

				// Stops the right edge from leaving a gap: with a 1440 px background and 720 px
				// screen, an offset of -800 is clamped to -720.
				if (screenSizeW -xOffsetWall > sfondo.getWidth())
					xOffsetWall = -(sfondo.getWidth()-screenSizeW);
				
			}
			

		}





		       
		@Override
		public void onTouchEvent(MotionEvent event) {
			// Records the finger position on press and clears it on release. While the finger
			// stays down, every frame triggers the snow burst again.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				mTouchX = (int)event.getX();
				mTouchY = (int)event.getY();

			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				mTouchX = -1;
				mTouchY = -1;
			} 
			// Passes the event on to the base Engine after recording the position.
			super.onTouchEvent(event);

		}

		/**
		 * Draws one frame and schedules the next. Each layer is drawn over the previous one, so
		 * the order here is the stacking order on screen.
		 */
		void drawFrame() {
			final SurfaceHolder holder = getSurfaceHolder();
			Canvas c = null;
			try {
				c = holder.lockCanvas();
				if (c != null) {
					// The background and tree are drawn with no null check; any exception they
					// raise falls through to the catch block.
					c.drawBitmap(sfondo,xOffsetWall , YCoordSfondo, null);
					if (IS_LANDSCAPE)
						c.drawBitmap(treeLandscape, XCoordTree, OFFSET_TREE, null);
					else
						c.drawBitmap(treePortrait, XCoordTree, OFFSET_TREE, null);
					
					if (lucineEffect != null)
					lucineEffect.drawLucine( c);
					
					drawSparkle(c);
					
					if(snow != null)
						snow.drawSnow(c);
					drawTouchPoint(c); 
					
					
				}
			} catch (Exception e) {
					// Any failure while drawing reruns the full setup (null key), which reloads
					// the bitmaps for the next frame.
					onSharedPreferenceChanged(mPrefs, null);
			} finally {
				// The canvas is posted even after a failure, so the surface stays unlocked. Errors
				// from posting are ignored.
				if (c != null){
					try{
						holder.unlockCanvasAndPost(c);
					}catch (Exception e) {}
				}
			}
			// Clearing first keeps at most one frame queued, even when drawFrame is also called
			// from onVisibilityChanged.
			mHandler.removeCallbacks(mDrawFrame);
			if (mVisible) {
				// A 50 ms delay gives about 20 frames per second while visible.
				mHandler.postDelayed(mDrawFrame, 50);
			}
		}

		private void drawSparkle(Canvas c) {
			// Requires initSparkle and initializeAlpha to have run, since it reads both the list
			// and alphaValue.
			int sparklelenght = sparkle.size();
			for (int i=0; i<sparklelenght;i++){
				Sparkle s = sparkle.get(i);
				// Each sparkle's brightness comes from its own position in the shared table, so
				// sparkles with different random starts twinkle out of step.
				mPaintScintilla.setAlpha(alphaValue[s.incAlpha]);
				rectangle.set(s.x, s.y, s.x+s.size, s.y+s.size);
				
				c.save();
				c.clipRect(rectangle);
				// The sparkle bitmap is stretched into the square and clipped to it, with the
				// table alpha applied through the paint.
				c.drawBitmap(goldLight, null, rectangle, mPaintScintilla);
				c.restore();
				// Starts in 0–479 from initSparkle, climbs to 499 and then wraps to 0, so the
				// index always stays inside the 500-entry table.
				if (s.incAlpha>498){
					s.incAlpha = 0;
				} else{
					s.incAlpha++;
				}
				
			}
		}


		void drawTouchPoint(Canvas c) {

			// Fires every frame while a finger is down, not only once per tap.
			if (mTouchX>=0 && mTouchY>=0 )	{
				snow.setBoom(mTouchX, mTouchY);
				if(IS_SOUND)
					SoundManager.playSound();
			}
		}

	}
}
