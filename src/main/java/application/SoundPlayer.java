/*
 * Plays a WAV sound effect on a new thread, from the directory prefix, the type name picked by
 * index and ".wav". The clip's gain is kept inside the control's range before playback, and any
 * failure is printed to standard error instead of reaching the caller. With wait set, the caller
 * blocks until that thread ends.
 */
package application;

import java.io.File;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.FloatControl;

/*
 * Sound effects: plays dir + type name + ".wav" on a thread of its own
 */
public class SoundPlayer {

	String dir;
	String[] types;

	public SoundPlayer(String dir, String[] types) {
		this.dir = dir;
		this.types = types;
	}

	public Thread play(int type, boolean wait, float volume) {
		String name = dir + types[type] + ".wav";
		Thread t = new Thread() {
			@Override
			public void run() {
				try (AudioInputStream in = AudioSystem.getAudioInputStream(new File(name));
				     Clip clip = AudioSystem.getClip()) {
					clip.open(in);
					if (clip.isControlSupported(FloatControl.Type.MASTER_GAIN)) {
						FloatControl gain = (FloatControl)clip.getControl(FloatControl.Type.MASTER_GAIN);
						// Clamping turns out-of-range volumes, such as negative infinity, into the
						// control's limit, so FloatControl.setValue does not reject them.
						gain.setValue(Math.max(gain.getMinimum(), Math.min(gain.getMaximum(), volume)));
					}
					clip.start();
					clip.drain();		// until the clip has played to its end
				} catch (Exception ex) {
					System.err.println("Cannot play sound " + name + ": " + ex);
				}
			}
		};
		t.start();
		if (wait) {
			try {
				t.join();
			} catch (InterruptedException ex) {}
		}
		return t;
	}
}
