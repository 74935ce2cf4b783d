/*
 * Loads every file in the assets folder sounds_ogg into a static SoundPool on a background
 * AsyncTask, which the constructor starts. Static methods then play, pause, resume and stop
 * effects by asset path, "sounds_ogg/" plus the file name. The pool, the map of sound ids and the
 * map of looping stream ids are static and shared. Every static method does nothing until the task
 * sets initDone. Pause, resume and stop reach only looping effects, because only those have their
 * stream ids kept. A new instance resets initDone and rebuilds the pool and maps.
 */
package bubble.shooter.match3fun.tools;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Service;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Set;

public class NativeSound
{

    private Activity activity;

    private AudioManager audioManager;

    private float actVolume, maxVolume, volume;

    private static SoundPool soundPool;

    /**
     * Upper bound on simultaneous streams, passed to both SoundPool creation paths.
     */
    private int maxStreams = 32;


    /**
     * Values are sound ids returned by SoundPool.load.
     */
    private static HashMap<String, Integer> soundsMap;
    /**
     * Holds only looping playbacks, valued by stream id; it blocks duplicate loops and drives
     * pause, resume and stop.
     */
    private static HashMap<String, Integer> currentLoopingStreamsMap;

    private String[] sounds;

    /**
     * Volatile so that the value set on the background thread after the pool and maps are filled
     * is seen by static calls from other threads.
     */
    private static volatile boolean initDone = false;

    public NativeSound(Activity act)
    {
        // Reset so static methods ignore calls while the task builds a new pool and new maps.
        initDone = false;
        activity = act;

        loadSounds task = new loadSounds();
        task.execute();
    }

    /**
     * Returns null when listing fails; doInBackground then throws on sounds.length and its outer
     * catch leaves the maps empty.
     */
    private String[] listFiles(String path)
    {
        try {
            AssetManager assetManager = activity.getAssets();
            return assetManager.list(path);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    private class loadSounds extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.d("sounds", "Loading sounds started");
        }

        @Override
        protected Void doInBackground(Void... params) {
            audioManager = (AudioManager) activity.getSystemService(Service.AUDIO_SERVICE);
            actVolume = audioManager
                    .getStreamVolume(AudioManager.STREAM_MUSIC);
            maxVolume = audioManager
                    .getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // Ratio from 0 to 1 of the current to the maximum music volume.
            volume = actVolume / maxVolume;

            sounds = listFiles("sounds_ogg");

            // While this activity is shown, the hardware volume keys then control the music
            // stream.
            activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);

            // SoundPool.Builder and AudioAttributes exist only from API 21, so older devices use
            // the constructor.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                createNewSoundPool();
            else
                createOldSoundPool();

            soundsMap = new HashMap<String, Integer>();
            currentLoopingStreamsMap = new HashMap<String, Integer>();

            try {
                for (int i = 0; i < sounds.length; i++) {
                    // An asset that fails to open is skipped and the rest still load.
                    try {
                        // openFd works only for assets stored uncompressed in the package.
                        AssetFileDescriptor desc = activity.getAssets().openFd("sounds_ogg/"+sounds[i]);
                        int id = soundPool.load(desc, 1);
                        desc.close();
                        soundsMap.put("sounds_ogg/"+sounds[i], id);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Set even after failures, so calls go ahead but find no id for sounds that did not
            // load.
            initDone = true;
            return null;
        }

        @Override
        protected void onPostExecute(Void avoid) {
            super.onPostExecute(avoid);
            Log.d("sounds", "Loading sounds finished");
        }
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void createNewSoundPool()
    {
        AudioAttributes attributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build();
        soundPool = new SoundPool.Builder().setAudioAttributes(attributes).setMaxStreams(maxStreams).build();
    }

    @TargetApi(Build.VERSION_CODES.KITKAT_WATCH)
    private void createOldSoundPool()
    {
        soundPool = new SoundPool(maxStreams, AudioManager.STREAM_MUSIC, 0);
    }

    public static void playSoundEffect(String sname, boolean loop)
    {
        if (!initDone)
            return; // load sound is not completed yet

        // if still looping with such id, don't play it again with current stream
        if (currentLoopingStreamsMap.containsKey(sname))
            return;

        // In SoundPool, -1 loops until stopped and 0 plays once.
        int loopCount = loop ? -1 : 0;

        Integer id = soundsMap.get(sname);
        if (id != null) {
            // Full volume on both channels, priority 1, normal playback rate.
            Integer streamId = soundPool.play(id, 1, 1, 1, loopCount, 1);

            // Only loops are tracked, so one-shot effects cannot be paused or stopped through this
            // class.
            if (loopCount == -1)
                currentLoopingStreamsMap.put(sname, streamId);
        }
    }

    public static void pauseAllEffects()
    {
        if (initDone)
        {
            Collection<Integer> loopingStreamIds = currentLoopingStreamsMap.values();
            for (Integer streamid : loopingStreamIds ) {
                soundPool.pause(streamid);
            }
        }
    }

    public static void resumeAllEffects()
    {
        if (initDone)
        {
            Collection<Integer> loopingStreamIds = currentLoopingStreamsMap.values();
            for (Integer streamid : loopingStreamIds ) {
                soundPool.resume(streamid);
            }
        }
    }

    public static void stopSoundEffect(String sname)
    {
        if (initDone)
        {
            // Removing the entry after stopping lets playSoundEffect loop the same name again.
            Integer streamId = currentLoopingStreamsMap.get(sname);
            if (streamId != null) {
                soundPool.stop(streamId);
                currentLoopingStreamsMap.remove(sname);
            }
        }
    }

    public static void stopAllEffects()
    {
        if (initDone) {
            Set<String> keyset = currentLoopingStreamsMap.keySet();
            // iterate over a copy, stopSoundEffect removes entries from the map
            for (String sname : new ArrayList<>(keyset)) {
                stopSoundEffect(sname);
            }
        }
    }
}
