/*
 * Checks what lasts from one start to the next. A saved game resumes with its board, game number
 * and move history, and its file is removed once loaded. Settings and statistics written to the
 * config come back. Cancelling the exit prompt writes neither file.
 */
package application;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import org.junit.jupiter.api.Test;

import javafx.scene.input.MouseButton;

class SavedTest extends FxTest {

	@Test
	void savedGameResumesAtTheNextStartWithItsMoves() {
		newGame();
		dealFromBank();
		String s1 = board();
		dealFromBank();
		String s2 = board();
		int nr = G.gamenr;
		// saveGame is called directly on the FX thread rather than through the exit path.
		run(() -> G.saveGame());
		closeGame();
		M = open("");
		// The board is read only after restart has cleared as well as the state reaching PLAYING.
		until(() -> G.game_state == Game.PLAYING && !G.restart);
		assertEquals(s2, board());
		assertEquals(nr, G.gamenr);
		assertEquals(Integer.toString(nr), M.scorePanel.gamenr.getText());
		assertFalse(new File(Game.gameFileName).exists());
		press(M.navPanel.backBtn, MouseButton.PRIMARY);
		assertEquals(s1, board());
	}

	@Test
	void gameSavedAfterBackwardResumesWithTheHistoryOnTheBoard() {
		newGame();
		String s0 = board();
		dealFromBank();
		String s1 = board();
		dealFromBank();
		press(M.navPanel.backBtn, MouseButton.PRIMARY);
		run(() -> G.saveGame());
		closeGame();
		M = open("");
		until(() -> G.game_state == Game.PLAYING && !G.restart);
		assertEquals(s1, board());
		// Saved one step back, the game resumes at s1 with no forward step offered, while back
		// still reaches s0.
		assertFalse(M.navPanel.forwardBtn.isVisible());
		press(M.navPanel.backBtn, MouseButton.PRIMARY);
		assertEquals(s0, board());
	}

	@Test
	void settingsAndStatisticsLastToTheNextStart() {
		run(() -> {
			B.changeLang(1);
			M.setWinSize(1, true);
			G.mark1sw = false;
			G.autoDump = true;
			G.soundsw = false;
			G.volume = -6f;
			G.wins = 2;
			G.losses = 1;
			G.highScore = 1200;
			G.currStreak = -1;
			G.wlTrend = "101";
			// The values are written to the config before the close, so the next open must read
			// them back from it.
			G.writeConfig();
		});
		closeGame();
		M = open("");
		assertEquals(1, G.lang);
		assertEquals("Statistik", M.T.get(2));
		assertEquals(1, M.six);
		assertFalse(G.mark1sw);
		assertTrue(G.autoDump);
		assertFalse(G.soundsw);
		assertEquals(-6f, G.volume);
		assertEquals(2, G.wins);
		assertEquals(1, G.losses);
		assertEquals(1200, G.highScore);
		assertEquals(-1, G.currStreak);
		assertEquals("101", G.wlTrend);
	}

	@Test
	void exitWhilePlayingAsksAndCancelStays() {
		newGame();
		pressLater(M.exitBtn);
		answer("Cancel");
		until(() -> alert() == null);
		assertEquals(Game.PLAYING, G.game_state);
		// openGame deleted both files, so their absence shows that Cancel wrote nothing.
		assertFalse(new File(Game.gameFileName).exists() || new File(Game.cfgFileName).exists());
	}
}
