/*
 * Draws a field of snowflakes over an ImageView. The attribute-set constructor places 500 flakes
 * at random positions, sizes and opacities, and each draw paints only the first NUMBER of them
 * with the shared first snowflake bitmap. setNumber changes how many flakes are drawn and requests
 * a redraw.
 */
package zenmelix.wallpaper.christmastree;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ImageSnowView extends ImageView
{	
	private int TYPE;
	private int NUMBER=75;
	private int MAX_NUMBER=500;
	private Paint mpaint=new Paint();
	private static Rect rect=new Rect();
	/**
	 * Entries are set only by the constructor that takes an AttributeSet.
	 */
	private pointImage[] pp=new pointImage[MAX_NUMBER];
	
	public ImageSnowView(Context context)
	{
		super(context);
	}

	public ImageSnowView(Context context, AttributeSet attr)
	{
		super(context, attr);
		int w_max=context.getResources().getInteger(R.integer.dim_snow_w);
		int h_max=context.getResources().getInteger(R.integer.dim_snow_h);
		
		for (int i=0;i<MAX_NUMBER;i++)
		{			
			pointImage p=new pointImage();
			p.x=ChristmasWallpaper.randomGenerator.nextInt(w_max);
			p.y=ChristmasWallpaper.randomGenerator.nextInt(h_max);
			// Size is 0-31 pixels per side, so a size of 0 draws nothing; alpha is 55-254, so
			// every drawn flake is at least partly visible.
			p.size=ChristmasWallpaper.randomGenerator.nextInt(32);
			p.alpha=ChristmasWallpaper.randomGenerator.nextInt(200)+55;
			pp[i]=p;
		}
		
	}

	public ImageSnowView(Context context, AttributeSet attr, int defStyle)
	{
		super(context, attr, defStyle);
	}	
	@Override
    protected void onDraw(Canvas canvas)
    {
		super.onDraw(canvas);
		// Skips drawing until the shared snowflake bitmap has been loaded.
		if(canvas!=null && ChristmasWallpaper.snowflake[0]!=null)			
		{
			for(int i=0;i<NUMBER;i++)
			{				 
				// Caps the loop at the 500 stored flakes, so setNumber(600) still draws only 500.
				if(i<pp.length)
				{
					mpaint.setAlpha(pp[i].alpha);		
					// The bitmap is scaled into a size-by-size square whose top-left corner is the
					// flake's position.
					rect.set(pp[i].x, pp[i].y,pp[i].x+pp[i].size,pp[i].y+pp[i].size);
					canvas.drawBitmap(ChristmasWallpaper.snowflake[0],null,rect,mpaint);
				}
			}
		}	
    }
	
	public void setType(int tYPE)
	{
		TYPE = tYPE;
	}

	public int getType()
	{
		return TYPE;
	}
	
	public void setNumber(int number)
	{
		NUMBER = number;	
		invalidate();
	}
	
	private class pointImage
	{
		int x;
		int y;
		int size;
		int alpha;
	}
}
