/*
 * Drives whole games through the board: dealing, dragging and double-clicking cards, the remove
 * button, markers, the move navigator, giving up, winning and the score panel. Most tests lay a
 * hand-made position with lay and compare board() strings or card heaps before and after an
 * action. Animated moves are followed by dealFromBank or waitForDump, so the board has settled
 * before it is read.
 */
package application;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import javafx.scene.input.MouseButton;

class GameTest extends FxTest {

	static final String[] NONE = {};

	@Test
	void startSpreadsTheDeckAndOffersANewGame() {
		closeGame();
		// The argument given to the start is printed back as arg[0].
		String out = output(() -> M = open("TEST"));
		assertTrue(out.contains("arg[0]: TEST"));
		assertEquals(52, G.origdeck.size());
		assertTrue(M.newBtn.isVisible());
		assertEquals("Click Play button to start a new game", M.message.getText());
		out = output(() -> newGame());
		assertTrue(out.contains("col=6 size=3 lastcc="), out);
	}

	@Test
	void newGameDealsThreeCardsToEachColumn() {
		newGame();
		for (ArrayList<Card> al : G.cols) {
			assertEquals(3, al.size());
			assertFalse(al.get(0).turned || al.get(1).turned);
			assertTrue(al.get(2).turned);
		}
		// 52 cards minus 7 columns of 3 leaves 31 in the bank.
		assertEquals(31, G.bank.size());
		assertFalse(M.newBtn.isVisible());
		assertTrue(M.quitBtn.isVisible() && M.navPanel.isVisible());
		assertEquals(Integer.toString(G.gamenr), M.scorePanel.gamenr.getText());
	}

	@Test
	void bankDealsOneFaceUpCardToEachColumnAsOneMove() {
		newGame();
		String before = "";
		// 31 cards make four full deals of 7 plus 3, so the fifth deal gives only columns 0 to 2 a
		// card, which is why they end with 8. before keeps the board from just before that deal.
		for (int deal=0;deal<5;deal++) {
			before = board();
			dealFromBank();
		}
		assertTrue(G.bank.isEmpty());
		for (int col=0;col<7;col++) {
			ArrayList<Card> al = G.cols.get(col);
			assertEquals(col < 3 ? 8 : 7, al.size());
			assertTrue(al.get(al.size()-1).turned);
		}
		// One back step undoes the whole fifth deal, so a deal counts as a single move.
		press(M.navPanel.backBtn, MouseButton.PRIMARY);
		assertEquals(before, board());
	}

	String column(int col) {
		// board() separates heaps with "|", so piece col holds that column's cards.
		return board().split("\\|")[col].trim();
	}

	@Test
	void legalDropsMoveTheCardsBelowAndTurnUpTheUncovered() {
		lay(NONE, "-S13 H07", "C08", "", "D10", "S09 H08 C07");
		// Moving H07 uncovers S13, which must be turned face up. Moving S09 takes H08 and C07 with
		// it and empties column 4.
		dragToColumn(card("H07"), 1);
		assertEquals("C08 H07", column(1));
		assertEquals("S13", column(0));
		dragToColumn(card("S09"), 3);
		assertEquals("D10 S09 H08 C07", column(3));
		assertEquals("", column(4));
		dragToColumn(card("H07"), 2);
		assertEquals("H07", column(2));
	}

	@Test
	void illegalDropReturnsTheCards() {
		lay(NONE, "C08", "D10", "H05");
		String before = board();
		Card c = card("C08");
		double x = c.getLayoutX(), y = c.getLayoutY();
		// C08 on D10 is refused, so the board string and the card's position stay as they were.
		dragToColumn(c, 1);
		assertEquals(before, board());
		assertEquals(x, c.getLayoutX());
		assertEquals(y, c.getLayoutY());
		assertEquals("Not a legal move!", M.message.getText());
	}

	@Test
	void markersShowTheLegalColumns() {
		lay(NONE, "H07", "C08", "", "S08", "D08");
		// For H07, markers show on every column except 0, where it lies, and 4, which holds D08.
		// The empty columns 2, 5 and 6 count as targets.
		assertTrue(fx(() -> B.setTargets(card("H07"))));
		for (int col=0;col<7;col++) {
			assertEquals(col != 0 && col != 4, B.markers[col].isVisible(), "column " + col);
		}
		G.mark1sw = false;
		fx(() -> B.setTargets(card("H07")));
		for (int col=0;col<7;col++) assertFalse(B.markers[col].isVisible());
	}

	@Test
	void rightButtonPeeksAtAFaceDownCard() {
		lay(NONE, "-S13 H07");
		Card c = card("S13");
		// The secondary button shows the face while pressed, and releasing it shows the back
		// again.
		press(c, MouseButton.SECONDARY);
		assertTrue(c.turned);
		assertSame(c.icon, c.getImage());
		release(c, MouseButton.SECONDARY);
		assertFalse(c.turned);
		assertSame(G.backside, c.getImage());
	}

	@Test
	void removeButtonSendsTheCardsUpInSuitOrder() {
		lay(NONE, "-C05 H02", "H01", "S02", "S01 D09");
		// H01 is free and H02 lies on it in order, while S01 is covered by D09, so only the two
		// hearts go up and C05 is turned. Two cards add 20 to the 1000 start, minus elapsedTime/5.
		press(B.btnDump, MouseButton.PRIMARY);
		waitForDump();
		assertEquals(List.of(card("H01"), card("H02")), G.dump.get(0));
		assertEquals("C05", column(0));
		assertEquals("S02", column(2));
		assertEquals(50, G.cardsLeft);
		assertEquals("50", M.scorePanel.cleft.getText());
		assertEquals(1000 + 20 - G.elapsedTime/5, G.score);
		assertEquals(Integer.toString(G.score), M.scorePanel.score.getText());
	}

	@Test
	void doubleClickSendsACardUpOnlyWhenItFollowsItsFoundation() {
		// With S02 up, S03 follows it, while H05 has no H04 below it. Foundation 1 then holds
		// three cards, and 52 - 3 leaves 49.
		lay(new String[] {"S02"}, "S03", "H05", "C06");
		doubleClick(card("H05"));
		assertEquals("Not a legal move!", M.message.getText());
		assertEquals(Game.COLUMN, card("H05").heap);
		doubleClick(card("S03"));
		waitForDump();
		assertEquals(Game.DUMP, card("S03").heap);
		assertEquals(3, G.dump.get(1).size());
		assertEquals(49, G.cardsLeft);
	}

	@Test
	void dragToTheFoundationTakesOneCard() {
		lay(NONE, "D01", "S13 H12");
		// Foundation slots are coldX apart from dumpX, so the fourth slot is at dumpX + 3*coldX.
		// H12 dropped on the first slot stays in its column.
		drag(card("D01"), B.dumpX[B.six] + 3 * B.coldX[B.six], B.cardY[B.six]);
		waitForDump();
		assertEquals(Game.DUMP, card("D01").heap);
		drag(card("H12"), B.dumpX[B.six], B.cardY[B.six]);
		assertEquals(Game.COLUMN, card("H12").heap);
		assertEquals("Not a legal move!", M.message.getText());
	}

	@Test
	void autoRemoveSendsUpWhatAMoveUncovers() {
		lay(NONE, "H01 C09", "D10");
		G.autoDump = true;
		// Moving C09 onto D10 uncovers H01, which autoDump sends up without a further action.
		dragToColumn(card("C09"), 1);
		waitForDump();
		assertEquals(Game.DUMP, card("H01").heap);
		assertEquals(51, G.cardsLeft);
	}

	@Test
	void navigatorRestoresEveryPosition() {
		lay(NONE, "-S13 H07", "C08", "C01");
		// s0 to s3 are the boards after 0 to 3 moves. Back and forward step by one, reset goes to
		// s0, resume to the latest, and gomark to the position stored by markBtn.
		String s0 = board();
		dragToColumn(card("H07"), 1);
		String s1 = board();
		doubleClick(card("C01"));
		waitForDump();
		String s2 = board();
		dealFromBank();
		String s3 = board();
		press(M.navPanel.backBtn, MouseButton.PRIMARY);
		assertEquals(s2, board());
		press(M.navPanel.forwardBtn, MouseButton.PRIMARY);
		assertEquals(s3, board());
		press(M.navPanel.resetBtn, MouseButton.PRIMARY);
		assertEquals(s0, board());
		press(M.navPanel.resumeBtn, MouseButton.PRIMARY);
		assertEquals(s3, board());
		// Two steps back from s3 reach s1, which is then marked.
		press(M.navPanel.backBtn, MouseButton.PRIMARY);
		press(M.navPanel.backBtn, MouseButton.PRIMARY);
		assertEquals(s1, board());
		press(M.navPanel.markBtn, MouseButton.PRIMARY);
		press(M.navPanel.resumeBtn, MouseButton.PRIMARY);
		assertEquals(s3, board());
		press(M.navPanel.gomarkBtn, MouseButton.PRIMARY);
		assertEquals(s1, board());
	}

	@Test
	void givingUpRecordsALoss() {
		newGame();
		// Giving up asks for confirmation in an alert, so the press is queued and the test answers
		// it.
		pressLater(M.quitBtn);
		answer("OK");
		until(() -> M.statDlg != null && M.statDlg.isShowing());
		assertEquals(1, G.losses);
		assertEquals(-1, G.currStreak);
		assertEquals(1, G.lossStreak);
		assertEquals(0, G.lastScore);
		assertEquals("0", G.wlTrend);
		// The statistics text number lies in 80-89 after a loss, against 70-79 after the win below
		// and 90-92 for the streak in DialogTest.
		assertTrue(M.statDlg.textnr >= 80 && M.statDlg.textnr <= 89);
		assertEquals(M.T.get(12), M.message.getText());
		assertFalse(M.quitBtn.isVisible() || M.navPanel.isVisible());
		press(M.statDlg.OKBtn, MouseButton.PRIMARY);
		until(() -> M.newBtn.isVisible());
		assertEquals(Game.NOT_STARTED, G.game_state);
		assertEquals(M.T.get(7), M.message.getText());
	}

	@Test
	void lastCardToTheFoundationWinsTheGame() {
		// Every card except D13 is on a foundation, so one double click ends the game.
		lay(new String[] {"H13", "S13", "C13", "D12"}, "D13");
		doubleClick(card("D13"));
		until(() -> M.statDlg != null && M.statDlg.isShowing());
		assertEquals(0, G.cardsLeft);
		assertEquals(1, G.wins);
		assertEquals(1, G.winStreak);
		assertEquals(G.score, G.highScore);
		assertEquals("1", G.wlTrend);
		assertTrue(M.statDlg.textnr >= 70 && M.statDlg.textnr <= 79);
		assertEquals(M.T.get(11), M.message.getText());
		assertTrue(M.mediaView.isVisible());
		assertTrue(M.mediaPlayer.getMedia().getSource().endsWith("/res/video/" + M.winClips[M.viw]));
	}

	@Test
	void scorePanelFollowsTheGameAndMovesAside() {
		newGame();
		assertEquals("52", M.scorePanel.cleft.getText());
		assertEquals("1000", M.scorePanel.score.getText());
		// The timer reads m:ss, for example 75 seconds shows 1:15.
		until(() -> G.elapsedTime >= 1 && M.scorePanel.etime.getText().equals(
				String.format("%d:%02d", G.elapsedTime / 60, G.elapsedTime % 60)));
		double x = M.scorePanel.getLayoutX();
		// A first press moves the panel to x = 20, and a second press puts it back where it was.
		press(M.scorePanel, MouseButton.PRIMARY);
		assertEquals(20, M.scorePanel.getLayoutX());
		press(M.scorePanel, MouseButton.PRIMARY);
		assertEquals(x, M.scorePanel.getLayoutX());
	}

	@Test
	void rightClicksListTheMovesAndRaiseOrLowerTheBackground() {
		newGame();
		dealFromBank();
		// After a new game and one deal, the right click on about prints seven "move nr " entries,
		// and one of them reads "move nr=6 moves=7".
		String out = output(() -> press(M.aboutBtn, MouseButton.SECONDARY));
		assertTrue(out.contains("move nr=6 moves=7"), out);
		assertEquals(7, out.split("move nr ").length - 1);
		// A right click on exit brings the background image to the front, and one on the image
		// sends it to the back.
		press(M.exitBtn, MouseButton.SECONDARY);
		assertSame(M.bgImage, M.getChildren().get(M.getChildren().size()-1));
		press(M.bgImage, MouseButton.SECONDARY);
		assertSame(M.bgImage, M.getChildren().get(0));
	}
}
