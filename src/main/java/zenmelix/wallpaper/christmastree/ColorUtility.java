/*
 * Builds a fixed set of colour-tint filters from 4x5 colour matrices and publishes them through
 * the static colorMatrix array. The array is filled only when getInstance creates the single
 * instance, so callers must call getInstance before reading colorMatrix. The instance's filter
 * fields are initialised before the constructor body runs, which is why they are ready to place
 * into the array.
 */
package zenmelix.wallpaper.christmastree;

import android.graphics.ColorMatrixColorFilter;

public class ColorUtility
{
	/**
	 * Index order is red, orange, green, yellow, cyan, then a null last slot; the field stays null
	 * until the first getInstance call.
	 */
	public static ColorMatrixColorFilter[] colorMatrix;
	private static ColorUtility _instance;		
	
	/**
	 * Synchronized so two threads cannot both see _instance as null and build two instances, each
	 * reassigning colorMatrix.
	 */
	public static synchronized ColorUtility getInstance() 
    {
	    if (_instance==null)
	      _instance=new ColorUtility();
	    return(_instance);
    }   
	
	private ColorUtility()
	{
        // variabili che contengono le matrici di colore
		colorMatrix=new ColorMatrixColorFilter[]{colorRed,colorOrange,colorGreen,colorYellow,colorCyan,null};
	}
	
	/**
	 * Each row gives one output channel (R, G, B, A) as coefficients times the input R, G, B, A
	 * plus the last-column offset, clamped to 0-255. Here red becomes 6R-65: an input red of 20
	 * gives 55, while 60 gives 295, clamped to 255; green and blue drop by 65.
	 */
	static float[] matrixRed = {6,    0, 0, 	0, 	-65,
			                    0, 	1, 	0,	0,	-65,
			                    0,	0,	1, 	0, 	-65,
			                    0,	0, 	0,	1,	0, };
	static float[] matrixOrange = {2.5f, 0, 0, 	0, 	50,
			                       0, 	1, 	0,	0,	60,
			                       0,	0,	0.8f, 0, 	30,
			                       0,	0, 	0,	1,	0, };
	static float[] matrixBlue = {1,	0, 	0,	0,	-35,
            					 0,	1, 	0, 	0,	-35,
            					 0,	0, 	4, 	0,	-35,
            					 0, 0, 	0, 	1,	0, };
	static float[] matrixGreen= {1,		0, 	0,	0,	-20,
			                     0, 	2, 	0,	0,	-20,
			                     0,		0,	1, 	0, 	-20,
			                     0,		0, 	0,	1,	0, };
	static float[] matrixCyan = {0.7f, 	0, 	0,	0,	+20,
            					 0, 	4, 	0,	0,	+50,
            					 0,		0,	4, 	0, 	+20,
            					 0,		0, 	0,	1,	0, };
	static float[] matrixYellow ={3.5f,	0, 	0, 	0,	-45,
            					  0, 	3, 	0,	0,	-45,
            					  0,	0,	0.8f, 0,  -45,
            					  0,	0, 	0,	1,	0, };
	
	ColorMatrixColorFilter colorRed=new ColorMatrixColorFilter(matrixRed);
	ColorMatrixColorFilter colorOrange=new ColorMatrixColorFilter(matrixOrange);
	ColorMatrixColorFilter colorGreen=new ColorMatrixColorFilter(matrixGreen);
	ColorMatrixColorFilter colorYellow=new ColorMatrixColorFilter(matrixYellow);
	ColorMatrixColorFilter colorCyan=new ColorMatrixColorFilter(matrixCyan);
	ColorMatrixColorFilter colorBlue=new ColorMatrixColorFilter(matrixBlue);
	
}
