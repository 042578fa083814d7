package zenmelix.wallpaper.christmastree;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

/**
 * All state is static and shared. Sounds are loaded from res/raw through the first Context passed
 * in.
 */
public class SoundManager {

    private static SoundPool mSoundPool;
    private static int soundPoolID;
    
    private static int idStop;
    
    private static AudioManager  mAudioManager;
    private static Context mContext;
    private static SoundManager _instance;
 

    /**
     * Requires the Context from the instantiating application, and assumes that
     * the sound files will reside in the /res/raw directory of the implementing
     * application.
     */
    private SoundManager(Context theContext) {
        mContext = theContext;
    }

    /***
     * This static method is used to initially set up the SoundManager, and anytime thereafter
     * when an instance is required.
     */
    public static synchronized SoundManager getInstance(Context theContext) {
            // Only the first caller's Context is kept.
            if (_instance == null){
            	_instance = new SoundManager(theContext);
            	_instance.initSounds();
            }
        return _instance;
    }

    /**
     * Initializes the soundpool for this SoundManager instance and loads the sound.
     */
    void initSounds() {
    	
    		// One stream at most, so a new play cuts off the one before it.
    		mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
            soundPoolID = mSoundPool.load(mContext, R.raw.prova2, 1);
        
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
    }


	public static void playSound() {
		
		   // SoundPool takes a volume of 0..1, so the ringer's step is divided by its highest step.
		   float streamVolume = (float)mAudioManager.getStreamVolume(AudioManager.STREAM_RING)
				   / mAudioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
		   try {
		   // No sound is played while other music is active. idStop keeps the stream id for
		   // stopSound.
		   if (!mAudioManager.isMusicActive())
			   idStop=mSoundPool.play(soundPoolID, streamVolume, streamVolume, 1, 0, 1.0f);
		   
		   } catch (Exception e) {
		   }
		
	}
	
	public static void stopSound() {
           
		try {
			// SoundPool.play returns 0 when it fails, so 0 means there is nothing to stop.
			if (mSoundPool != null && idStop>0) {
				mSoundPool.pause(idStop);
				mSoundPool.stop(idStop);
			}
		} catch (Exception e) {
   			e.printStackTrace();
		}
		
	
	}
	
	/**
	 * Clearing _instance makes the next getInstance build a new pool and load the sound again.
	 * mAudioManager is set whenever mSoundPool is.
	 */
	public static void cleanup() {

		if (mSoundPool!=null) { 
			mSoundPool.release();
			mSoundPool = null;
			
			// AudioManager
			mAudioManager.unloadSoundEffects();
			_instance = null;
		}
		
	}

	public static void resumeSound() {
		try {
			SoundPool soundPool = mSoundPool;
			}catch (Exception e) {
				e.printStackTrace();
			}
	}

	
}
