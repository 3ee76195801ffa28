/*
 * Builds and runs a modal statistics window that shows the last and high score, the longest win
 * and loss streaks, the current streak, win and loss counts with a win percentage, and a trend
 * graph drawn by TrendCanvas. The constructor builds every control once through init. setup must
 * be called before each showing: it centres the window over the game, moves to the next background
 * image, fills the texts from Game through getStat, redraws the graph, picks a header message and
 * starts it blinking. Mouse presses on the OK button, the reset button and the background all go
 * through one handler, which tells them apart by node id.
 */
package application;

import java.awt.Dimension;
import java.io.File;
import java.io.FilenameFilter;
import java.text.NumberFormat;

import javafx.animation.KeyFrame;
import javafx.animation.Timeline;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.scene.text.Text;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.util.Duration;

/*
 * Statistics pane
 * 
 */
public class DialogStat extends Stage {

	MainPane mainPane;
	BoardPane boardPane;
	Game G;
	Texts T;
	Stage stage;
	Pane pane = new Pane();
	/**
	 * Window size in pixels, used both for the scene and for centring over the game window in
	 * setup.
	 */
	Dimension wSize = new Dimension(494, 367);
	File imageDir;
	String[] bgNames;
	ImageView statBg;
	Image imageBg;
	/**
	 * Index into bgNames. init sets it to a random start, and each setup steps it down by one,
	 * wrapping from 0 to the last name.
	 */
	int bgix;
	Timeline blinkTimer;
	/**
	 * Blink ticks left. setup sets it to 11 and blinkTiming stops the timer when it reaches 0.
	 */
	int bCtr;
	Label header = new Label("");
	/**
	 * Key passed to T.get for the header: 70–79 after a win, 80–89 after a loss, 90–92 otherwise.
	 */
	int textnr;
	Pane scorePanel = new Pane();
	Label lblA = new Label();
	Text a1Label = new Text();
	Text a2Label = new Text();
	Text scoreHigh = new Text();
	Text scoreLast = new Text();	
	Pane streakPanel = new Pane();
	Label lblS = new Label();
	Text s1Label = new Text();
	Text s2Label = new Text();
	Text s3Label = new Text();
	Text streakWin = new Text();
	Text streakLoss = new Text();
	Text streakCurr = new Text();
	Pane histPanel = new Pane();
	Label lblH = new Label();
	Text h1Label = new Text();
	Text h2Label = new Text();
	Text h3Label = new Text();
	Text wins = new Text();
	Text losses = new Text();
	Text percentage = new Text();
	Pane trendPanel = new Pane();
	Label lblT = new Label();
	/**
	 * The canvas gets this dialog. setup calls its drawGraph only after getStat has refreshed the
	 * texts.
	 */
	TrendCanvas canvas = new TrendCanvas(this);
	Button OKBtn = new Button("OK");
	Button resetBtn = new Button();
	Font comic12 = Font.font("Comic Sans MS", FontWeight.NORMAL, 12);
	Font comic12b = Font.font("Comic Sans MS", FontWeight.BOLD, 12);
	Font comic13 = Font.font("Comic Sans MS", FontWeight.NORMAL, 13);
	Font comic13b = Font.font("Comic Sans MS", FontWeight.BOLD, 13);
	Font comic30b = Font.font("Comic Sans MS", FontWeight.BOLD, 30);
	Cursor hand = Cursor.HAND;
	/**
	 * Both values are kept from the last setup so that a reset can call setup again with the same
	 * arguments.
	 */
	boolean gameOver = false;
	String fade = "";
	
//	Constructor
	public DialogStat(MainPane M) {
		super(StageStyle.UTILITY);
		mainPane = M;
		G = mainPane.G;
		boardPane = mainPane.B;
		T = mainPane.T;
		stage = this;
		// If init throws, the trace is printed and the window is left only partly built.
		try {
			init();
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Initialize */
	private void init() throws Exception {
		
		setTitle(T.get(2));
		Scene scene = new Scene(pane, wSize.width, wSize.height);
		// The stylesheet is looked up relative to this class. If it is missing, toExternalForm
		// throws, and the constructor catches it.
		scene.getStylesheets().add(this.getClass().getResource("application.css").toExternalForm());
		setScene(scene);
		setResizable(false);
		initModality(Modality.APPLICATION_MODAL);
		pane.getStyleClass().add("statScene");
		imageDir = new File( mainPane.cDir + "res/images" );
		// Only file names accepted by ImgFilter are listed. File.list returns them in no set
		// order.
		bgNames = imageDir.list( new ImgFilter() );
		if (bgNames.length > 0) {
			// Reseeds the shared G.rn with the clock, so the first background index falls anywhere
			// in 0 to length−1.
			G.rn.setSeed( System.currentTimeMillis() );
			bgix = G.rn.nextInt(bgNames.length);
		}

//		Background panel	
		statBg = new ImageView();
		// A right-button press on the background brings it to the front, and the release in
		// releasedHandler sends it back, so the whole image can be seen while the button is held.
		statBg.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);	
		statBg.addEventFilter(MouseEvent.MOUSE_RELEASED, releasedHandler);
		statBg.setId( "BG" );
		statBg.relocate(2, 0);
		pane.getChildren().add(statBg);
		
//		Timer	
		blinkTimer = new Timeline(new KeyFrame(Duration.millis(150), blinkTiming));
		// Each 150 ms key frame calls blinkTiming. The cycle count is unbounded, so only
		// blinkTiming's stop ends it.
		blinkTimer.setCycleCount(Timeline.INDEFINITE);
		
//		Header
		header.relocate(20, 15);
		header.setPrefWidth(454);
		header.setAlignment(Pos.CENTER);
		header.setFont(comic30b);
		header.setTextFill(Color.BLACK);
		pane.getChildren().add(header);	

//		Score
		scorePanel.setPrefSize(225, 89);
		scorePanel.relocate(15, 95);		
		scorePanel.getStyleClass().add("statPane");
		pane.getChildren().add(scorePanel);

		lblA.setText(T.get(44));
		lblA.setPrefWidth(185);
		lblA.setAlignment(Pos.CENTER);
		lblA.relocate(20, 2);
		lblA.setFont(comic13b);
		scorePanel.getChildren().add(lblA);
		
		a1Label.setText(T.get(45));
		a1Label.relocate(10, 30);
		a1Label.setFont(comic12);
		scorePanel.getChildren().add(a1Label);
		
		a2Label.setText(T.get(46));
		a2Label.relocate(10, 53);
		a2Label.setFont(comic12);
		scorePanel.getChildren().add(a2Label);
		
		scoreLast.relocate(100, 30);
		scoreLast.setFill(Color.BLUE);
		scoreLast.setFont(comic13b);
		scorePanel.getChildren().add(scoreLast);
		
		scoreHigh.relocate(100, 53);
		scoreHigh.setFill(Color.BLUE);
		scoreHigh.setFont(comic13b);
		scorePanel.getChildren().add(scoreHigh);
		
//		Trend
		trendPanel.setPrefSize(225, 89);
		trendPanel.relocate(253, 95);		
		trendPanel.getStyleClass().add("statPane");
		pane.getChildren().add(trendPanel);

		lblT.setText(T.get(55));
		lblT.setPrefWidth(185);
		lblT.setAlignment(Pos.CENTER);
		lblT.relocate(20, 2);
		lblT.setFont(comic13b);
		trendPanel.getChildren().add(lblT);
		
		canvas.relocate(10, 28);
		trendPanel.getChildren().add(canvas);
		
//		Streaks
		streakPanel.setPrefSize(225, 80);
		streakPanel.relocate(15, 214);		
		streakPanel.getStyleClass().add("statPane");
		pane.getChildren().add(streakPanel);

		lblS.setText(T.get(47));
		lblS.setPrefWidth(185);
		lblS.setAlignment(Pos.CENTER);
		lblS.relocate(20, 2);
		lblS.setFont(comic13b);
		streakPanel.getChildren().add(lblS);

		s1Label.setText(T.get(48));
		s1Label.relocate(10, 22);
		s1Label.setFont(comic12);
		streakPanel.getChildren().add(s1Label);

		s2Label.setText(T.get(49));
		s2Label.relocate(10, 39);
		s2Label.setFont(comic12);
		streakPanel.getChildren().add(s2Label);

		s3Label.setText(T.get(50));
		s3Label.relocate(10, 56);
		s3Label.setFont(comic12);
		streakPanel.getChildren().add(s3Label);

		streakWin.relocate(125, 22);
		streakWin.setFont(comic12);
		streakWin.setFill(Color.BLUE);
		streakPanel.getChildren().add(streakWin);

		streakLoss.relocate(125, 39);
		streakLoss.setFont(comic12);
		streakLoss.setFill(Color.RED);
		streakPanel.getChildren().add(streakLoss);

		streakCurr.relocate(125, 56);		
		streakCurr.setFont(comic12);
		streakPanel.getChildren().add(streakCurr);

//		Win/Loss
		histPanel.setPrefSize(225, 80);
		histPanel.relocate(253, 214);		
		histPanel.getStyleClass().add("statPane");
		pane.getChildren().add(histPanel);

		lblH.setText(T.get(51));
		lblH.setPrefWidth(185);
		lblH.setAlignment(Pos.CENTER);
		lblH.relocate(20, 2); 
		lblH.setFont(comic13b);
		histPanel.getChildren().add(lblH);

		h1Label.setText(T.get(52));
		h1Label.relocate(10, 22);
		h1Label.setFont(comic12);
		histPanel.getChildren().add(h1Label);

		h2Label.setText(T.get(53));
		h2Label.relocate(10, 39);
		h2Label.setFont(comic12);
		histPanel.getChildren().add(h2Label);

		h3Label.setText(T.get(54));
		h3Label.relocate(10, 56);
		h3Label.setFont(comic12);
		histPanel.getChildren().add(h3Label);

		wins.relocate(125, 22);
		wins.setFont(comic12);
		wins.setFill(Color.BLUE);
		histPanel.getChildren().add(wins);

		losses.relocate(125, 39);
		losses.setFont(comic12);
		losses.setFill(Color.RED);
		histPanel.getChildren().add(losses);

		percentage.relocate(125, 56);
		percentage.setFont(comic12);
		histPanel.getChildren().add(percentage);
		
//		Buttons
		OKBtn.setPrefWidth(55);
		OKBtn.relocate(178, 327);
		OKBtn.setCursor(hand);
		OKBtn.setId("OK");
		OKBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);		
		pane.getChildren().add(OKBtn);
		
		resetBtn.setText(T.get(56));
		resetBtn.setPrefWidth(62);
		resetBtn.relocate(258, 327);
		resetBtn.setCursor(hand);
		resetBtn.setId("RESET");
		resetBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);		
		pane.getChildren().add(resetBtn);
		
	}

//	setup()
	public void setup(boolean isGameOver, String winLoss ) {
		
//		Center over game window
		setX( ((mainPane.sceneW[mainPane.six]-wSize.width)/2.0) + mainPane.stage.getX() );
		setY( ((mainPane.sceneH[mainPane.six]-wSize.height)/2.0) + mainPane.stage.getY() );
		gameOver = isGameOver;
		fade = winLoss;
//		Next background image
		if (bgNames.length > 0) {
			// The index moves down before loading, so the first showing already differs from the
			// random start. With 3 images and bgix 0, image 2 is shown.
			bgix--;
			if (bgix < 0) {
				bgix = bgNames.length - 1;
			}	
			// The glib prefix is joined directly to the file name, and Image treats the result as
			// a URL.
			imageBg = new Image( mainPane.glib + bgNames[bgix] );
			statBg.setImage(imageBg);
		}
		
		getStat();
		canvas.drawGraph();

//		Blinking Header
		if (fade.equals("W")) {
			textnr = 70 + G.rn.nextInt(10);
		} 
		else if (fade.equals("L")) {
			textnr = 80 + G.rn.nextInt(10);
		} 
		else {
			// When winLoss is neither "W" nor "L", including an empty string, one of three neutral
			// texts is picked.
			textnr = 90 + G.rn.nextInt(3);
		}
		header.setText(T.get(textnr) );
		header.setVisible(true);
		// After a 4000 ms delay the timer ticks every 150 ms. Ticks 1–10 toggle visibility (10
		// toggles, so the header ends up visible again), and tick 11 stops the timer.
		bCtr = 11;
		blinkTimer.setDelay(Duration.millis(4000));
		blinkTimer.play();
	}

//	getStat()
	public void getStat() {
		
		float winRate;
		NumberFormat nf = NumberFormat.getInstance();

//		Last score, high score		
		if (G.newHigh) {
			// When G.newHigh is set, the last score gets the T.get(57) text appended.
			scoreLast.setText( Integer.toString(G.lastScore) + T.get(57) );
		}
		else {
			scoreLast.setText( Integer.toString(G.lastScore) );
		}
		scoreHigh.setText( Integer.toString(G.highScore) );
		
//		Wins, Losses
		wins.setText( Integer.toString(G.wins) );
		losses.setText( Integer.toString(G.losses) );
			
// 		Streaks
		streakWin.setText( Integer.toString(G.winStreak) );
		streakLoss.setText( Integer.toString(G.lossStreak) );
		// The text is cleared first, so a current streak of 0 shows nothing. A negative streak
		// counts losses and is shown negated, in red.
		streakCurr.setText("");
		if (G.currStreak > 0) {
			streakCurr.setText( T.get(52) + "  " + Integer.toString(G.currStreak) );	
			streakCurr.setFill(Color.BLUE);
		}	
		if (G.currStreak < 0) {
			streakCurr.setText( T.get(53) + "  " + Integer.toString(-G.currStreak) );	
			streakCurr.setFill(Color.RED);
		}	

//		Win rate
		if ((G.wins+G.losses) == 0) {
			winRate = 0;
		} 
		else {
			// The multiply is done on ints, but the division is done in float, so a fraction is
			// kept. For example, 2 wins and 1 loss give 200/3 = 66.666…, which the formatter shows
			// as 66.67.
			winRate = G.wins * 100;
			winRate = winRate / (G.wins+G.losses);
		}
		nf.setMaximumFractionDigits(2);
		// Exactly 50 % counts as blue. With no games played the rate is 0 and shown in red.
		if (winRate >= 50) { 
			percentage.setFill(Color.BLUE) ; 
		}
		else {
			percentage.setFill(Color.RED) ; 
		}
		percentage.setText( nf.format(winRate) + " %" );
	
	}
	
	EventHandler<MouseEvent> pressedHandler = new EventHandler<MouseEvent>() {
		public void handle(MouseEvent e) {
			Alert alert;
			
			Node source = (Node)e.getSource(); 
			String id = source.getId();

			// A right-button press on the background only changes stacking. The switch below acts
			// only on the OK and RESET ids.
			if (e.getButton() == MouseButton.SECONDARY && id == "BG" ) {
				statBg.toFront();
			}
			
			switch(id) {		
			case "OK":
				// If the game is in the GAMEOVER state, it moves back to NOT_STARTED, the New
				// button is shown, Quit is hidden and a message is posted, all before this window
				// hides.
				if (G.game_state == Game.GAMEOVER) {
					G.game_state = Game.NOT_STARTED;
					mainPane.newBtn.setVisible(true);				// Show New button
					mainPane.quitBtn.setVisible(false);
					mainPane.showMessage( T.get(7) );
				}
				stage.hide();
				// The gameOver flag from setup, not the game state, decides whether music stops
				// and the cards are spread again.
				if (gameOver) {									// If game over, stop music
					if (mainPane.mediaPlayer != null) {
						mainPane.mediaPlayer.stop();
					}						
					boardPane.spreadCards(true);				// Spread the cards again
				}
				break;
				
			case "RESET":												
				// Only YES clears the stats. NO, CANCEL or closing the dialog leaves them as they
				// are.
				alert = new Alert(Alert.AlertType.CONFIRMATION, T.get(68), ButtonType.YES, ButtonType.NO, ButtonType.CANCEL);
				alert.showAndWait();		         
				if ((alert.getResult() == ButtonType.YES)) {
					G.highScore = 0;
					G.wins = 0;
					G.losses = 0;
					G.winStreak = 0;
					G.lossStreak = 0;
					G.currStreak = 0;
					// lastScore and newHigh are not cleared, so the last-score line still shows
					// its old value.
					G.wlTrend = "";
					// Rerunning setup refreshes every text and the graph. It also moves to the
					// next background and restarts the header blink.
					setup(gameOver, fade);
				}
				break;
				
			}
		} // handle
	};

    EventHandler<MouseEvent> releasedHandler = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent e) {
            Node source = (Node)e.getSource(); 
            // Only the background reacts to releases. Any other source returns at once.
            if (source.getId() != "BG") {
                return;
            }
            if (e.getButton() == MouseButton.SECONDARY) {
                statBg.toBack();
            }
        }
    };
    
	EventHandler<ActionEvent> blinkTiming = new EventHandler<ActionEvent>() {
		public void handle(ActionEvent e) {
			bCtr--;
			// The counter is decremented before the test, so with a start of 11 there are 10
			// toggles before the stop.
			if (bCtr == 0) {
				blinkTimer.stop();
			} 
			else {
				if (header.isVisible()) {
					header.setVisible(false);
				} 
				else {
					header.setVisible(true);
				}			
			}
		}
	};
	
//	FilenameFilter class
	public class ImgFilter implements FilenameFilter {
		public boolean accept(File dir, String name) {
			// matches needs the whole name to fit: statbg, then zero or more digits, then any one
			// character, then jpg.
			return name.matches("statbg[0-9]*.jpg");
		}
	}	
}
