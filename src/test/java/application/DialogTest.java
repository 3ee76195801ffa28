/*
 * Tests the statistics, settings, chooser, about/help and video dialogs, each driven by simulated
 * presses on a freshly opened game. Statistics are fed by setting a game state and recording it.
 * The trend graph is checked by taking a transparent snapshot of its canvas and finding the
 * topmost drawn row in chosen pixel columns. Tests that copy or move files under res undo that in
 * a finally block, so later tests find the same folders.
 */
package application;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import javafx.scene.SnapshotParameters;
import javafx.scene.image.PixelReader;
import javafx.scene.input.MouseButton;
import javafx.scene.media.MediaPlayer;
import javafx.scene.paint.Color;

class DialogTest extends FxTest {

	/**
	 * Runs on the FX thread. Each '1' records a win and any other character a loss. The state ends
	 * at NOT_STARTED so later presses see no game in play.
	 */
	void record(String trend) {
		run(() -> {
			for (char c : trend.toCharArray()) {
				G.game_state = c == '1' ? Game.WIN : Game.LOSS;
				G.recordState();
			}
			G.game_state = Game.NOT_STARTED;
		});
	}

	// the topmost drawn row of the trend graph in a pixel column, -1 when none
	int lineY(PixelReader px, int x) {
		for (int y=0;y<55;y++) {
			// The top byte of an ARGB value is alpha, so any nonzero value marks a pixel the graph
			// touched.
			if ((px.getArgb(x, y) >>> 24) != 0) return y;
		}
		return -1;
	}

	PixelReader trend() {
		return fx(() -> {
			SnapshotParameters sp = new SnapshotParameters();
			// A transparent fill leaves undrawn pixels with alpha 0, which lineY relies on.
			sp.setFill(Color.TRANSPARENT);
			return M.statDlg.canvas.snapshot(sp, null).getPixelReader();
		});
	}

	@Test
	void statisticsShowTheRecordAndTheTrend() {
		// Three losses then seven wins give 7 wins, 3 losses, 70 %, longest streaks of 7 and 3,
		// and a current streak of 7.
		record("0001111111");
		press(M.statBtn, MouseButton.PRIMARY);
		DialogStat d = M.statDlg;
		assertTrue(d.isShowing());
		assertEquals("7", d.wins.getText());
		assertEquals("3", d.losses.getText());
		assertEquals("70 %", d.percentage.getText());
		assertEquals("7", d.streakWin.getText());
		assertEquals("3", d.streakLoss.getText());
		assertEquals(M.T.get(52) + "  7", d.streakCurr.getText());
		assertEquals(Integer.toString(G.highScore), d.scoreHigh.getText());
		assertTrue(d.textnr >= 90 && d.textnr <= 92);
		PixelReader px = trend();
		// A step is 201/10 = 20.1 pixels wide. x = 2 + 603/10 = 62 sits at the lowest level, -3,
		// after three losses, and x = 202 is four levels above the start. A smaller y is higher on
		// the canvas.
		int left = lineY(px, 2), low = lineY(px, 2 + 3 * 201 / 10), right = lineY(px, 202);
		assertTrue(left >= 0 && low > left && right < left, left + " " + low + " " + right);
	}

	@Test
	void resetEmptiesTheStatistics() {
		record("0110");
		press(M.statBtn, MouseButton.PRIMARY);
		// The reset handler waits on a confirmation alert, so the press is queued with pressLater
		// and the test answers the alert itself.
		pressLater(M.statDlg.resetBtn);
		answer("Yes");
		// The statistics change only after the alert is answered, so the test polls for the empty
		// trend.
		until(() -> G.wlTrend.isEmpty());
		assertEquals(0, G.wins + G.losses + G.winStreak + G.lossStreak + G.currStreak + G.highScore);
		assertEquals("0", M.statDlg.wins.getText());
		PixelReader px = trend();
		// An empty trend returns before anything is drawn, so every column stays transparent.
		for (int x=0;x<205;x++) assertEquals(-1, lineY(px, x));
	}

	// the texts that the settings dialog and the main window take from Texts, and their numbers
	static final int[] TEXTS = {3, 26, 27, 28, 29, 31, 32, 33, 34, 98, 99, 100, 101, 102, 19, 64, 65, 66, 67};

	List<String> texts(DialogSettings d) {
		return fx(() -> List.of(d.getTitle(), d.oTxt.getText(), d.txt1.getText(), d.check1.getText(),
				d.check2.getText(), d.sTxt.getText(), d.soundCheck.getText(), d.dTxt.getText(), d.bTxt.getText(),
				d.rubW.getText(), d.radioS[0].getText(), d.radioS[1].getText(), d.radioS[2].getText(),
				d.radioS[3].getText(), d.cancelBtn.getText(), M.scorePanel.txt1.getText(),
				M.scorePanel.txt2.getText(), M.scorePanel.txt3.getText(), M.scorePanel.txt4.getText()));
	}

	static List<String> texts(String[] lang) {
		ArrayList<String> l = new ArrayList<>();
		for (int n : TEXTS) l.add(lang[n]);
		return l;
	}

	@Test
	void settingsSwitchLanguageOnOkAndUndoItOnCancel() {
		press(M.settingsBtn, MouseButton.PRIMARY);
		DialogSettings d = M.settingsDlg;
		run(() -> d.radios.fire());
		// Before OK only the dialog's 15 texts are compared. After OK the full list, score panel
		// included, is checked.
		assertEquals(texts(M.T.textsSv).subList(0, 15), texts(d).subList(0, 15));
		press(d.OKBtn, MouseButton.PRIMARY);
		assertEquals(1, G.lang);
		assertSame(M.quitImg[1], M.quitBtn.getImage());
		assertEquals(texts(M.T.textsSv), texts(d));
		press(M.settingsBtn, MouseButton.PRIMARY);
		run(() -> d.radioe.fire());
		assertEquals(texts(M.T.textsEn).subList(0, 15), texts(d).subList(0, 15));
		// Cancel must keep language 1 and bring back the Swedish texts that the English radio
		// button had replaced.
		press(d.cancelBtn, MouseButton.PRIMARY);
		assertEquals(1, G.lang);
		assertEquals(texts(M.T.textsSv), texts(d));
	}

	@Test
	void settingsOkAppliesOptionsAndWindowSize() {
		// A game is started so that the columns hold cards whose size and position can be checked
		// after the resize.
		newGame();
		press(M.settingsBtn, MouseButton.PRIMARY);
		DialogSettings d = M.settingsDlg;
		run(() -> {
			d.check1.setSelected(false);
			d.check2.setSelected(true);
			// radioS[0] selects size index 0, which the asserts below tie to stageW, cardW, colX,
			// coldX and colY at index 0.
			d.radioS[0].setSelected(true);
		});
		press(d.OKBtn, MouseButton.PRIMARY);
		assertFalse(G.mark1sw);
		assertTrue(G.autoDump);
		assertFalse(B.btnDump.isVisible());
		assertEquals(0, M.six);
		assertEquals(M.stageW[0], M.stage.getWidth());
		assertEquals(B.cardW[0], G.origdeck.get(0).getFitWidth());
		// Column 1 lies one column step to the right of the first column's x.
		assertEquals(B.colX[0] + B.coldX[0], B.cx[1]);
		Card c = G.cols.get(1).get(0);
		assertEquals(B.cx[1], c.getLayoutX());
		assertEquals(B.colY[0], c.getLayoutY());
	}

	@Test
	void choosersChangeDeckBackAndBackground() throws Exception {
		// Copies of the first deck, back and backgrounds give each chooser a second entry to pick.
		// The finally block deletes them whatever the outcome.
		Path deck = Path.of("res/deck_02"), back = Path.of("res/backs/B01.png");
		Path tbg = Path.of("res/bg/tbg2.jpg"), bg = Path.of("res/bg/bg2.jpg");
		try {
			Files.createDirectories(deck);
			for (File f : new File("res/deck_01").listFiles()) Files.copy(f.toPath(), deck.resolve(f.getName()));
			Files.copy(Path.of("res/backs/B00.png"), back);
			Files.copy(Path.of("res/bg/tbg1.jpg"), tbg);
			Files.copy(Path.of("res/bg/bg1.jpg"), bg);
			// The game is reopened after the copies are made, so the new MainPane starts with them
			// on disk.
			closeGame();
			M = open("");
			newGame();
			press(M.settingsBtn, MouseButton.PRIMARY);
			DialogSettings d = M.settingsDlg;

			pressLater(d.deckImg);
			until(() -> d.deckDlg != null && d.deckDlg.isShowing());
			// Each chooser thumbnail has its index in dirnames as its node id, so the id is found
			// from the name.
			int i = Arrays.asList(d.deckDlg.dirnames).indexOf("deck_02");
			press(node(d.deckDlg.pane, Integer.toString(i)), MouseButton.PRIMARY);
			press(d.deckDlg.OKBtn, MouseButton.PRIMARY);
			assertEquals("deck_02", G.deckName);
			// Index 2 of column 0 is the face-up card of the deal, so its image shows the chosen
			// deck.
			Card up = G.cols.get(0).get(2);
			assertTrue(up.getImage().getUrl().contains("res/deck_02/" + up.cval));

			pressLater(d.backImg);
			until(() -> d.backDlg != null && d.backDlg.isShowing());
			i = Arrays.asList(d.backDlg.filenames).indexOf("B01.png");
			press(node(d.backDlg.pane, Integer.toString(i)), MouseButton.PRIMARY);
			press(d.backDlg.OKBtn, MouseButton.PRIMARY);
			assertEquals("B01", G.backName);
			// The face-down card at index 0 shows the chosen back.
			assertTrue(G.cols.get(0).get(0).getImage().getUrl().endsWith("res/backs/B01.png"));

			int bgnr = G.bgnr;
			pressLater(d.bgImg);
			until(() -> d.bgDlg != null && d.bgDlg.isShowing());
			press(d.bgDlg.next, MouseButton.PRIMARY);
			press(d.bgDlg.bgImg, MouseButton.PRIMARY);
			press(d.bgDlg.closeButton, MouseButton.PRIMARY);
			// Pressing next and then the image picks the other background, so the number flips
			// between 0 and 1.
			assertEquals(1 - bgnr, G.bgnr);
			// The thumbnail name minus its first character is the background's file name, for
			// example tbg2.jpg gives bg2.jpg.
			String name = M.bgThumbs[G.bgnr].substring(1);
			assertTrue(M.bgImage.getImage().getUrl().endsWith("res/bg/" + name));
		} finally {
			for (File f : deck.toFile().listFiles()) f.delete();
			Files.delete(deck);
			Files.delete(back);
			Files.delete(tbg);
			Files.delete(bg);
		}
	}

	@Test
	void aboutOpensTheHelpAndTheFlagSwitchesItsLanguage() {
		press(M.aboutBtn, MouseButton.PRIMARY);
		assertTrue(M.aboutDlg.isShowing());
		press(M.aboutDlg.helpBtn, MouseButton.PRIMARY);
		assertFalse(M.aboutDlg.isShowing());
		HelpWindow h = M.help;
		// The help page loads asynchronously, so the test waits for its title before checking the
		// location.
		until(() -> "Easthaven - Help".equals(h.engine.getTitle()));
		assertTrue(h.engine.getLocation().endsWith("res/help/help_us.html"));
		assertTrue(h.hFlag.getImage().getUrl().endsWith("flag_sv.png"));
		press(h.hFlag, MouseButton.PRIMARY);
		until(() -> "Easthaven - Hjälp".equals(h.engine.getTitle()));
		assertTrue(h.engine.getLocation().endsWith("res/help/help_sv.html"));
		assertTrue(h.hFlag.getImage().getUrl().endsWith("flag_us.png"));
	}

	@Test
	void rightClickOnStatisticsPlaysAClipAndAClickStopsIt() {
		press(M.statBtn, MouseButton.SECONDARY);
		// The right click starts a clip, and playback begins asynchronously, hence the wait.
		until(() -> M.mediaPlayer != null && M.mediaPlayer.getStatus() == MediaPlayer.Status.PLAYING);
		assertTrue(M.mediaView.isVisible());
		String src = M.mediaPlayer.getMedia().getSource();
		// The clip may be a loss clip or a win clip, at the indexes the main pane holds.
		assertTrue(src.endsWith(M.loseClips[M.vil]) || src.endsWith(M.winClips[M.viw]));
		press(M.mediaView, MouseButton.PRIMARY);
		until(() -> M.mediaPlayer == null);
		assertFalse(M.mediaView.isVisible());
	}

	@Test
	void videoFolderWithoutWinClipsStartsTheGameAndPlaysNoClip() throws Exception {
		// win00.mp4 is moved out of the video folder before the restart. The finally block moves
		// it back for the other tests.
		Path win = Path.of("res/video/win00.mp4"), away = Path.of("res/win00.mp4");
		try {
			Files.move(win, away);
			closeGame();
			M = open("");
			until(() -> M.newBtn.isVisible());
			// The right click reports the lack of videos on the console instead of creating a
			// player.
			assertEquals("No videos", output(() -> press(M.statBtn, MouseButton.SECONDARY)).trim());
			assertNull(M.mediaPlayer);
		} finally {
			Files.move(away, win);
		}
	}
}
