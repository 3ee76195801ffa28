/*
 * Builds a 260 by 40 strip of six image buttons that move a Game through its move history, and
 * shows each button only when its action can do something. Every button sends its mouse press to
 * one shared handler. The handler picks an action by the node id set in init and calls into Game.
 * Most actions then refresh the buttons with setButtons and run game.checkAll. The state shared
 * with Game is moveNr, moveList and markNr, and setMark writes markNr directly.
 */
package application;

import javafx.event.EventHandler;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Region;

public class Navigator extends Pane{
	Game game;
	MainPane mainPane;
	BoardPane boardPane;
	ImageView resetBtn, backBtn, forwardBtn, markBtn, gomarkBtn, resumeBtn;
	Cursor hand = Cursor.HAND;
	/**
	 * Background plate. It is added to the children before any button, so it is drawn beneath
	 * them.
	 */
	Region rect = new Region();
	
	public Navigator(MainPane mainPane, Game game) {
		this.mainPane = mainPane;
		this.game = game;
		init();
	}
	/**
	 * Buttons sit left to right from x 20 to x 210, four pixels from the top. Their tooltips are
	 * text indices 58 to 63 in the current language. pressedHandler is already set when the
	 * constructor calls this, because field initializers run before the constructor body.
	 */
	private void init() {
		setWidth(260);
		setHeight(40);
		this.relocate(190,10);
		
		rect.setStyle("-fx-background-color: LIGHTGRAY; -fx-border-style: solid; -fx-border-width: 1; -fx-border-color: black; " +
		"-fx-min-width: 260; -fx-min-height:40; -fx-max-width:260; -fx-max-height: 40;");
		this.getChildren().add(rect);
		
		resetBtn = new ImageView(new Image(mainPane.glib + "navrestart1.png"));
		resetBtn.relocate(20,4);
		resetBtn.setId("RESTART");
		Tooltip.install(resetBtn, new Tooltip(mainPane.T.get(58)));
		resetBtn.setCursor(hand);
		resetBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		getChildren().add(resetBtn);
		
		backBtn = new ImageView(new Image(mainPane.glib + "navbackward1.png"));
		backBtn.relocate(56,4);
		backBtn.setId("BACK");
		Tooltip.install(backBtn, new Tooltip(mainPane.T.get(59)));
		backBtn.setCursor(hand);
		backBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		getChildren().add(backBtn);
		
		markBtn = new ImageView(new Image(mainPane.glib + "navmark1.png"));
		markBtn.relocate(96,4);
		markBtn.setId("MARK");
		Tooltip.install(markBtn, new Tooltip(mainPane.T.get(60)));
		markBtn.setCursor(hand);
		markBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		getChildren().add(markBtn);
		
		gomarkBtn = new ImageView(new Image(mainPane.glib + "navreturn1.png"));
		gomarkBtn.relocate(136,4);
		gomarkBtn.setId("RETURN");
		Tooltip.install(gomarkBtn, new Tooltip(mainPane.T.get(61)));
		gomarkBtn.setCursor(hand);
		gomarkBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		getChildren().add(gomarkBtn);
		
		forwardBtn = new ImageView(new Image(mainPane.glib + "navforward1.png"));
		forwardBtn.relocate(178,4);
		forwardBtn.setId("FORWARD");
		Tooltip.install(forwardBtn, new Tooltip(mainPane.T.get(62)));
		forwardBtn.setCursor(hand);
		forwardBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		getChildren().add(forwardBtn);
		
		resumeBtn = new ImageView(new Image(mainPane.glib + "navresume1.png"));
		resumeBtn.relocate(210,4);
		resumeBtn.setId("GOEND");
		Tooltip.install(resumeBtn, new Tooltip(mainPane.T.get(63)));
		resumeBtn.setCursor(hand);
		resumeBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		getChildren().add(resumeBtn);
	}
	public void goRestart() {
		game.undoAllMoves();
		setButtons();
		game.checkAll();
	}
	public void goBackward() {
		game.undoMove();
		setButtons();
		game.checkAll();
	}
	/**
	 * Only the return button changes here, because moveNr stays the same, so no setButtons call is
	 * needed.
	 */
	public void setMark() {
		game.markNr = game.moveNr;
		gomarkBtn.setVisible(true);
	}
	public void goMark() {
		game.returnMark();
		setButtons();
		game.checkAll();
	}
	public void goForward() {
		game.redoMove();
		setButtons();
		game.checkAll();
	}
	public void goEnd() {
		// Already at the last recorded move, so there is nothing to redo, and the refresh and
		// check are skipped.
		if(game.moveNr == game.moveList.size()-1) return;
		game.redoAllMoves();
		setButtons();
		game.checkAll();
	}
	/**
	 * A moveNr of -1 means no move has been made, so restart and back are hidden. With a moveList
	 * of size 5, moveNr 4 is the last move and hides forward and go-to-end, while moveNr 2 shows
	 * them. A markNr of -1 means no mark is set.
	 */
	public void setButtons() {
		if(game.moveNr >= 0) {
			resetBtn.setVisible(true);
			backBtn.setVisible(true);
		}else {
			resetBtn.setVisible(false);
			backBtn.setVisible(false);
		}
		if(game.moveNr < game.moveList.size()-1) {
			forwardBtn.setVisible(true);
			resumeBtn.setVisible(true);
		}else {
			forwardBtn.setVisible(false);
			resumeBtn.setVisible(false);
		}
		if(game.markNr == -1) {
			gomarkBtn.setVisible(false);
		}else {
			gomarkBtn.setVisible(true);
		}
	}
	
	/**
	 * Reads the pressed node's id and calls the matching action. Each id set in init must match a
	 * case here, or a press on that button does nothing.
	 */
	EventHandler<MouseEvent> pressedHandler = new EventHandler<MouseEvent>() {
		public void handle(final MouseEvent e) {
			Node source = (Node) e.getSource() ;
			String id = source.getId();
			switch(id) {
			case "RESTART": goRestart(); break;
			case "BACK": goBackward(); break;
			case "MARK": setMark(); break;
			case "RETURN": goMark(); break;
			case "FORWARD": goForward(); break;
			case "GOEND": goEnd(); break;
			}
		}
	};
	
}
