/*
 * Base class for the UI tests. It starts the JavaFX platform once, opens a game after deleting the
 * config and saved-game files before each test, and stops timers and hides every window after it.
 * Tests run on their own thread and reach the FX thread only through fx and run, which block until
 * the task is done; until polls a condition there. Input is simulated by firing synthetic
 * MouseEvents straight at nodes. lay builds positions by hand and board prints them as strings, so
 * positions can be compared.
 */
package application;

import static org.junit.jupiter.api.Assertions.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;

import javafx.animation.Animation;
import javafx.application.Platform;
import javafx.event.EventType;
import javafx.geometry.Point2D;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.DialogPane;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;
import javafx.stage.Window;

/*
 * Runs the game as Main does, on the FX thread, and drives it through its own handlers
 */
abstract class FxTest {

	/**
	 * Platform.startup throws if it is called twice, so this static flag stops later test classes
	 * in the same JVM from calling it again.
	 */
	static boolean started = false;
	MainPane M;
	Game G;
	BoardPane B;

	@BeforeAll
	static void startFx() {
		if (started) return;
		Platform.startup(() -> {});
		// Without this, hiding the last window after a test would end the FX platform, and the
		// next test could not open a stage.
		Platform.setImplicitExit(false);
		started = true;
	}

	@BeforeEach
	void openGame() {
		// Deleting both files gives every test the default settings and no saved game to resume.
		new File(Game.cfgFileName).delete();
		new File(Game.gameFileName).delete();
		M = open("");
	}

	@AfterEach
	void closeGame() {
		run(() -> {
			G.eTimer.stop();
			G.goTimer.stop();
			if (M.mediaPlayer != null) M.mediaPlayer.stop();
			// The list is copied because hiding a window changes Window.getWindows while it is
			// being iterated.
			for (Window w : new ArrayList<>(Window.getWindows())) w.hide();
		});
	}

	// a new MainPane on a new Stage as Main.start builds it, once its opening spread has run
	MainPane open(String arg) {
		MainPane m = fx(() -> {
			Stage stage = new Stage();
			MainPane mp = new MainPane(arg, stage);
			mp.stage.setTitle("Easthaven");
			stage.show();
			return mp;
		});
		// G and B are set before the wait, so the condition and later helpers read the new game.
		G = m.G;
		B = m.B;
		until(() -> !m.G.spreadSw);
		return m;
	}

	void newGame() {
		press(M.newBtn, MouseButton.PRIMARY);
		until(() -> G.game_state == Game.PLAYING);
	}

	void dealFromBank() {
		press(G.bank.get(G.bank.size()-1), MouseButton.PRIMARY);
		// Waits for the deal animation to end, so board() sees every dealt card in its column.
		until(() -> G.dealTimer2.getStatus() != Animation.Status.RUNNING);
	}

	void waitForDump() {
		until(() -> G.dumpTimer.getStatus() != Animation.Status.RUNNING);
	}

	// lays a position: foundations up to the given cards, columns ("-" before a face-down card), the rest in the bank
	void lay(String[] dumps, String... cols) {
		newGame();
		run(() -> {
			G.boardInit();
			// Counting starts from 52 before the foundations are filled, so the counts asserted
			// later come out as 52 minus the foundation cards.
			G.cardsLeft = 52;
			ArrayList<Card> rest = new ArrayList<>(G.origdeck);
			for (String d : dumps) {
				Card top = card(d);
				// A foundation entry names its top card. For example, "S02" places value 1 and
				// value 2 of that suit, taken from origdeck at si*13 + v-1.
				for (int v=1;v<=top.value;v++) {
					Card c = G.origdeck.get(top.si*13 + v-1);
					G.cardToDump(c);
					rest.remove(c);
				}
			}
			for (int col=0;col<cols.length;col++) {
				for (String s : cols[col].split(" ")) {
					// Empty strings from split, such as an empty column "", are skipped, so ""
					// lays an empty column.
					if (s.isEmpty()) continue;
					Card c = card(s.replace("-", ""));
					c.col = col;
					G.cardToColumn(c);
					// A leading "-" lays the card face down.
					c.turn(!s.startsWith("-"), true);
					rest.remove(c);
				}
			}
			// Every card not placed above goes to the bank, so all 52 stay on the board.
			for (Card c : rest) G.cardToBank(c);
			G.checkAll();
		});
	}

	Card card(String cval) {
		for (Card c : G.origdeck) {
			if (c.cval.equals(cval)) return c;
		}
		throw new IllegalArgumentException(cval);
	}

	// the cards of every heap: columns ("-" face down), bank, foundation sizes
	String board() {
		return fx(() -> {
			StringBuilder s = new StringBuilder();
			for (ArrayList<Card> al : G.cols) {
				// For example, a column with a face-down S13 under H07 prints "-S13 H07 | ".
				for (Card c : al) s.append(c.turned ? "" : "-").append(c.cval).append(' ');
				s.append("| ");
			}
			for (Card c : G.bank) s.append(c.cval).append(' ');
			// Only the foundation sizes are printed, so two boards whose foundations hold the same
			// counts compare equal.
			for (ArrayList<Card> al : G.dump) s.append("| ").append(al.size());
			return s.toString();
		});
	}

	// drags a card (and those under it) to (x,y) on the board
	void drag(Card c, double x, double y) {
		run(() -> {
			Point2D p = c.localToScene(5, 5);
			c.fireEvent(mouse(MouseEvent.MOUSE_PRESSED, MouseButton.PRIMARY, 1, p));
			// The press is 5 pixels into the card. The drop point is moved by the offset from the
			// card's layout position to (x, y), so the card's corner lands on that point.
			Point2D q = p.add(x - c.getLayoutX(), y - c.getLayoutY());
			c.fireEvent(mouse(MouseEvent.MOUSE_DRAGGED, MouseButton.PRIMARY, 1, q));
			c.fireEvent(mouse(MouseEvent.MOUSE_RELEASED, MouseButton.PRIMARY, 1, q));
		});
	}

	void dragToColumn(Card c, int col) {
		// The drop point is 40 pixels below the top y of the columns for the current window size.
		drag(c, B.cx[col], B.colY[B.six] + 40);
	}

	void doubleClick(Card c) {
		run(() -> {
			Point2D p = c.localToScene(5, 5);
			for (int n=1;n<=2;n++) {
				// The second press and release carry a click count of 2, which is how a double
				// click reaches the handlers.
				c.fireEvent(mouse(MouseEvent.MOUSE_PRESSED, MouseButton.PRIMARY, n, p));
				c.fireEvent(mouse(MouseEvent.MOUSE_RELEASED, MouseButton.PRIMARY, n, p));
			}
		});
	}

	static MouseEvent mouse(EventType<MouseEvent> type, MouseButton b, int clicks, Point2D p) {
		// Modifier keys are up, the button-down flag matches b, the event is marked synthesized,
		// and the scene and screen coordinates are the same point.
		return new MouseEvent(type, p.getX(), p.getY(), p.getX(), p.getY(), b, clicks,
				false, false, false, false, b == MouseButton.PRIMARY, false, b == MouseButton.SECONDARY,
				true, false, false, null);
	}

	static void press(Node n, MouseButton b) {
		// The press hits the node 1 pixel inside its top-left corner, in scene coordinates.
		run(() -> n.fireEvent(mouse(MouseEvent.MOUSE_PRESSED, b, 1, n.localToScene(1, 1))));
	}

	static void release(Node n, MouseButton b) {
		run(() -> n.fireEvent(mouse(MouseEvent.MOUSE_RELEASED, b, 1, n.localToScene(1, 1))));
	}

	// a press whose handler waits in showAndWait: the test goes on meanwhile
	static void pressLater(Node n) {
		// runLater returns at once. run would block here until the dialog opened by the handler
		// closes, up to its 20-second limit.
		Platform.runLater(() -> n.fireEvent(mouse(MouseEvent.MOUSE_PRESSED, MouseButton.PRIMARY, 1, n.localToScene(1, 1))));
	}

	// answers the alert that is showing with the button of that text
	static void answer(String text) {
		until(() -> alert() != null);
		run(() -> {
			DialogPane dp = alert();
			for (Node n : dp.lookupAll(".button")) {
				if (((Button)n).getText().equals(text)) ((Button)n).fire();
			}
		});
	}

	static DialogPane alert() {
		for (Window w : Window.getWindows()) {
			// The first showing window whose scene root is a DialogPane counts as the alert; the
			// method returns null when there is none.
			if (w.isShowing() && w.getScene().getRoot() instanceof DialogPane) return (DialogPane)w.getScene().getRoot();
		}
		return null;
	}

	static Node node(Parent p, String id) {
		for (Node n : p.getChildrenUnmodifiable()) {
			if (id.equals(n.getId())) return n;
		}
		throw new IllegalArgumentException(id);
	}

	static String output(Runnable r) {
		PrintStream out = System.out, err = System.err;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// Both streams go to one buffer, so the result holds stdout and stderr in the order
		// written. They are restored even if r throws.
		PrintStream p = new PrintStream(buf, true);
		System.setOut(p);
		System.setErr(p);
		try {
			r.run();
		} finally {
			System.setOut(out);
			System.setErr(err);
		}
		return buf.toString();
	}

	static <T> T fx(Callable<T> c) {
		FutureTask<T> task = new FutureTask<>(c);
		Platform.runLater(task);
		try {
			// The caller blocks for up to 20 seconds. Exceptions from the task and timeouts come
			// back as a RuntimeException.
			return task.get(20, TimeUnit.SECONDS);
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	static void run(Runnable r) {
		fx(() -> { r.run(); return null; });
	}

	static void until(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 30000;
		// The condition is evaluated on the FX thread every 40 ms until it is true or 30 seconds
		// have passed.
		while (!fx(() -> cond.getAsBoolean())) {
			if (System.currentTimeMillis() > end) fail("timed out");
			try {
				Thread.sleep(40);
			} catch (InterruptedException ex) {}
		}
	}
}
