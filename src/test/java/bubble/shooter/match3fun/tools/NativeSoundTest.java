/*
 * Checks NativeSound's effect playback by reading the loop count of each play that the shadow
 * SoundPool records: 0 for a one-shot play and -1 for a looping one. One-shot effects play every
 * time and a missing asset plays nothing. A looping effect starts only once, until stopSoundEffect
 * or stopAllEffects ends it.
 */
package bubble.shooter.match3fun.tools;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;

import org.cocos2dx.cpp.GameHost;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NativeSoundTest {
    private static final String POP = "sounds_ogg/pop.ogg";

    @Before
    public void launchWithSoundsLoaded() {
        // the start's sound loading task runs at once instead of on a background thread
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        GameHost.launch();
    }

    /** The loop counts of the sounds played so far. */
    private static String plays() {
        // Both the pool and the shadow's list of plays are private, so reflection reads them.
        SoundPool pool = ReflectionHelpers.getStaticField(NativeSound.class, "soundPool");
        List<ShadowSoundPool.Playback> played = ReflectionHelpers.getField(shadowOf(pool), "playedSounds");
        StringBuilder loops = new StringBuilder();
        for (ShadowSoundPool.Playback playback : played) {
            loops.append(playback.loop).append(' ');
        }
        return loops.toString().trim();
    }

    @Test
    public void playSoundEffectPlaysTheAssetEachTime() {
        NativeSound.playSoundEffect(POP, false);
        NativeSound.playSoundEffect(POP, false);
        NativeSound.playSoundEffect("sounds_ogg/missing.ogg", false);

        // Two one-shot plays of the pop asset are recorded, and none for the missing file.
        assertEquals("0 0", plays());
    }

    @Test
    public void loopingSoundStartsOnceUntilStopped() {
        NativeSound.playSoundEffect(POP, true);
        NativeSound.playSoundEffect(POP, true);
        NativeSound.pauseAllEffects();
        NativeSound.resumeAllEffects();
        NativeSound.playSoundEffect(POP, false);
        // Only one -1 appears: while the loop runs, a second looping call, pause and resume, and
        // even a one-shot call add no play.
        assertEquals("-1", plays());

        NativeSound.stopSoundEffect(POP);
        NativeSound.playSoundEffect(POP, true);
        NativeSound.stopAllEffects();
        NativeSound.playSoundEffect(POP, true);
        // Each stop frees the sound, so each following looping call adds a -1, giving two more
        // after the first.
        assertEquals("-1 -1 -1", plays());
    }
}
