/*
 * Tests the sound path. A waited sound returns only after the whole clip has played. A slider at
 * zero gives negative infinity, which plays without error. A missing file prints one error line
 * and the game goes on. Switching sound off starts no sound thread.
 */
package application;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;

import org.junit.jupiter.api.Test;

import javafx.scene.input.MouseButton;

class SoundTest extends FxTest {

	@Test
	void soundWithWaitReturnsWhenTheClipHasPlayed() throws Exception {
		AudioFileFormat f = AudioSystem.getAudioFileFormat(new File(M.slib + "T.wav"));
		// Length in ms is frames * 1000 / frame rate, for example 22050 frames at 44100 per second
		// is 500 ms.
		long length = (long)(f.getFrameLength() * 1000 / f.getFormat().getFrameRate());
		long[] took = new long[1];
		String out = output(() -> {
			long t0 = System.currentTimeMillis();
			G.playSound(Game.S_TEST, true);
			took[0] = System.currentTimeMillis() - t0;
		});
		assertTrue(took[0] >= length, took[0] + " ms");
		assertFalse(G.sthread.isAlive());
		assertEquals("", out);
	}

	@Test
	void testButtonWithTheSliderAtZeroIsSilenceNotAnError() throws Exception {
		press(M.settingsBtn, MouseButton.PRIMARY);
		DialogSettings d = M.settingsDlg;
		run(() -> d.slider.setValue(0));
		release(d.slider, MouseButton.PRIMARY);
		// SoundPlayer clamps this value to the gain control's minimum, so the clip plays silently
		// instead of failing.
		assertEquals(Float.NEGATIVE_INFINITY, G.volume);
		String out = output(() -> {
			press(d.testBtn, MouseButton.PRIMARY);
			try {
				G.sthread.join();
			} catch (InterruptedException ex) {}
		});
		assertEquals("", out);
	}

	@Test
	void missingSoundFileLeavesTheGameRunning() {
		newGame();
		// A player pointing at a missing folder makes each play fail inside its own thread.
		G.sound = new SoundPlayer("nowhere/", G.sTypes);
		String out = output(() -> G.playSound(Game.S_CARD, true));
		assertEquals(1, out.lines().count());
		assertTrue(out.startsWith("Cannot play sound nowhere/C.wav"), out);
		dealFromBank();
		// The failed sound does not stop the deal: 31 - 7 leaves 24.
		assertEquals(24, G.bank.size());
	}

	@Test
	void soundSwitchedOffPlaysNothing() {
		press(M.settingsBtn, MouseButton.PRIMARY);
		DialogSettings d = M.settingsDlg;
		run(() -> d.soundCheck.fire());
		assertFalse(G.soundsw);
		assertTrue(d.slider.isDisabled() && d.testBtn.isDisabled());
		press(d.OKBtn, MouseButton.PRIMARY);
		// sthread is cleared, so any sound played by the new game would set it again.
		G.sthread = null;
		newGame();
		assertNull(G.sthread);
	}
}
