package zenmelix.wallpaper.christmastree;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ImageIconView extends ImageView
{
	private int TYPE;
	private int alpha;
	private int contatre;
	private boolean alphaverso;
	
	
	public ImageIconView(Context context)
	{
		super(context);
		contatre=0;
	}

	public ImageIconView(Context context, AttributeSet attr)
	{
		super(context, attr);
		
	}

	public ImageIconView(Context context, AttributeSet attr, int defStyle)
	{
		super(context, attr, defStyle);
	}	
	
	/**
	 * The animation depends on the view id. Id 2 picks a random alpha (0..254) every 4th frame,
	 * and id 0 every 9th. Id 1 fades in steps of 5 between 10 and 255.
	 */
	@Override
    protected void onDraw(Canvas canvas)
    {
		super.onDraw(canvas);
		// This is applied after drawing, so a new alpha shows on the next frame. mutate keeps the
		// alpha to this row, where other rows show the same picture.
		getDrawable().mutate().setAlpha(alpha);
		if (getId()==2)
		{
			contatre++;
			if(contatre>3)	
			{
				alpha=ChristmasWallpaper.randomGenerator.nextInt(255);
				contatre=0;
			}
		}
		else
		if (getId()==0)
		{
			contatre++;
			if(contatre>8)					
			{
				alpha=ChristmasWallpaper.randomGenerator.nextInt(255);
				contatre=0;
			}
		}
		else
		if (getId()==1)
		{
			if (alpha<=10) alphaverso=true;
			if (alpha>=255) alphaverso=false;
			if(alphaverso)
				alpha=alpha+5;
			else
				alpha=alpha-5;
		}
		// This requests the next frame, so the animation keeps running.
		invalidate();
    }
	
	public void setType(int tYPE)
	{
		TYPE = tYPE;
	}

	public int getType()
	{
		return TYPE;
	}
}
