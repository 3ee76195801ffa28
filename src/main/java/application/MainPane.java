/*
 * Builds and runs the main window of a card game as a JavaFX pane. It lays out a background image,
 * icon buttons, a navigator, the board, a score panel, a message bar, a logo and a video view.
 * Every position comes from arrays indexed by a window-size index, so one index switch rescales
 * the whole layout. A single mouse filter routes presses on the icons to game actions by node id.
 * At game end it plays a sound, shows a message and a win or lose clip, and opens the statistics
 * dialog, while most game state (language, background number, state, random source, timers) lives
 * in the shared `Game` object.
 */
package application;

import java.awt.Point;
import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Optional;

import javafx.application.Platform;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Rectangle2D;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Label;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.media.Media;
import javafx.scene.media.MediaException;
import javafx.scene.media.MediaPlayer;
import javafx.scene.media.MediaView;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.stage.Stage;

public class MainPane extends Pane {

	Stage stage;
	Scene scene;
	Pane root;
	String cDir;
	String glib;
	String bglib;
	String vlib;
	String slib;
	String hlib;

	Point wPos = new Point(100,100);
	
	/**
	 * Index 0 to 3 into every layout array below. It starts at 3, the full size, so `setWinSize`
	 * in `init` returns at once when the saved size is also 3.
	 */
	int six = 3;                                                            // current window size index
	double sf = 1.0;                                                        // scale factor
	/**
	 * Scale factor for each size index; `sf` always holds `sfarr[six]`.
	 */
	double[] sfarr = {0.75, 0.8333, 0.9167, 1.00};
	/**
	 * Only index 3 of these arrays holds design values; `calcCoords` fills indices 0 to 2 by
	 * scaling them, e.g. `sceneW[0] = 1225 * 0.75 = 918.75`.
	 */
	double[] sceneW = {0,0,0,1225};	double[] sceneH = {0,0,0,835};
	double[] stageW = {0,0,0,0};    double[] stageH = {0,0,0,0};
	double[] buttY = {0,0,0,12};
	double[] exitX = {0,0,0,1145};  double[] aboutX = {0,0,0,1015};
	double[] settX = {0,0,0,945};   double[] statX = {0,0,0,875};
	double[] messW = {0,0,0,940};
	double[] logoX = {0,0,0,980};   double[] logoY = {0,0,0,750};
	/**
	 * `scoreY`, `videoY` and `videoX2` are given for all four sizes and are never recomputed by
	 * `calcCoords`.
	 */
	double[] scoreX = {0,0,0,456};  double[] scoreY = {501,561,619,675};
	double[] videoX = {0,0,0,478};  double[] videoX2 = {38,39,40,42};
	double[] videoY = {513,574,634,690};  double[] videoW = {0,0,0,220};
	double[] videoH = {0,0,0,86};
	double[] navX = {0,0,0,360};    double[] navY = {0,0,0,20};
	/**
	 * Copied once from the full-size board offset, so it is 74 whatever size is chosen later.
	 */
	double[] boardY = {0,0,0,74};	double iconsHeight = boardY[3];

	/**
	 * Natural pixel widths of the icon images, captured in `init` so any resize can set `fitWidth
	 * = width * sf`.
	 */
	double newW, quitW, exitW, helpW, settW, statW, logoW;
	BoardPane B;
	Game G;
	Texts T = new Texts();

	// Objects used for more than 1 game
	DialogSettings settingsDlg = null;		// Settings dialog	
	DialogStat statDlg = null;				// simple stat dialog
	DialogAbout aboutDlg = null;			// about dialog
	ScorePanel scorePanel;					// score panel

	// control panels
	Navigator navPanel;						// game navigator
	Pane iconPanel;                         // common control panel

	// game icons
	ImageView newBtn;						// New game button
	Image[] quitImg = new Image[2];					// quit game button images
	ImageView quitBtn;
	ImageView statBtn;						// Statistics button
	ImageView settingsBtn;
	ImageView aboutBtn;						// Info icon
	ImageView exitBtn;
	Label message;							// message label
	ImageView logo;
	Image bgi;
	ImageView bgImage = new ImageView();
	String[] bgThumbs;						// list of available background thumbs
	ArrayList<Image> bgList = new ArrayList<Image>();
	
	HelpWindow help;
	
	// some colors and effects
	Cursor hand = Cursor.HAND;				// hand cursor
	Cursor nohand = Cursor.DEFAULT;
	Color textColor = Color.web("#505050");
	Color textBgColor = Color.web("#f0f0f0");
	/**
	 * True while the score panel sits at the left position (x = 20); `movePanel`, `showVideo` and
	 * `resizeWindow` all place the video view next to wherever the panel currently is.
	 */
	Boolean scoreMoved = false;
	
	// font for the message label
	Font textFont = Font.font("Trebuchet MS", FontWeight.NORMAL, 14);
	
	// video
	Boolean videoSw = false;
	MediaPlayer mediaPlayer;
	MediaView mediaView;
	Rectangle2D videoSize;
	Media video;
	String[] winClips;
	String[] loseClips;
	/**
	 * Current positions in the win and lose clip lists. `showVideo` increments before use, so the
	 * first clip played is the one after the random start.
	 */
	int viw = 0;
	int vil = 0;
	/**
	 * Toggle for the test playback in `showVideo(" ")`: starting at 1, the first request plays a
	 * win clip and the next a lose clip.
	 */
	int vt = 1;
	int verr;
	
	// for testing
	boolean testSw = false;
	
	/**
	 * The argument "TEST" turns on the test switch that is later handed to `Game`. Any exception
	 * during `init` is printed, and the JavaFX platform is asked to exit.
	 */
	public MainPane(String arg, Stage ps) {
		
       if (arg.equals("TEST")) {
    	   testSw = true;
    	   System.out.println("arg[0]: " + arg);
       }
		
		stage = ps;

		try {
			init();
		} catch (Exception ex) {
			ex.printStackTrace();
			Platform.exit();
		}
	}

	void init() throws Exception {
	   
	   root = this;
	   setStyle("-fx-background-color: #808080;");

	   // Resolves the code source location to a file path and keeps the prefix up to and including
	   // its last backslash as the base directory for all resource folders.
	   String s= new File(Main.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
	   int li = s.lastIndexOf("\\");
	   cDir = s.substring(0,li+1);
	   // Only the image folder carries the "file:" URL prefix because it is fed straight to
	   // `Image`; the other folders are used with `File`, and `bglib` gets "file:" added at load
	   // time.
	   glib=new String ("file:" + cDir+"res/images/");
	   bglib=new String (cDir+"res/bg/");
	   vlib=new String (cDir+"res/video/");
	   slib=new String (cDir+"res/sounds/");
	   hlib=new String (cDir+"res/help/");
	   
	   // `Game` must exist before `setWinSize` reads `G.newsix`, and `calcCoords` must fill the
	   // scaled arrays before any index other than 3 is used. The resize flag is false because no
	   // nodes exist yet; the scene is then built at the chosen size.
	   G = new Game(this);				// Creating , initalization
	   G.testsw = testSw;
	   calcCoords();
	   setWinSize(G.newsix,false);
	   
	   scene = new Scene(this, sceneW[six], sceneH[six]);
	   scene.getStylesheets().add(getClass().getResource("application.css").toExternalForm());
	   stage.setScene(scene);
	   stage.setResizable(false);
	   
	   stage.setX(wPos.x);
	   stage.setY(wPos.y);
	   
	   // The thumbnail list must be loaded before `setBgImage`, which indexes into it.
	   getBackgrounds();
	   bgImage = new ImageView();
	   bgImage.relocate(0,0);
	   bgImage.setId("BG");
	   // The background takes both press and release filters so that a right click on it sends it
	   // behind the other nodes.
	   bgImage.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
	   bgImage.addEventFilter(MouseEvent.MOUSE_RELEASED, releasedHandler);
	   getChildren().add(bgImage);
	   
	   setBgImage();
	   
	// control panel and its icons
	   iconPanel = new Pane();
	   iconPanel.relocate(0, 0);
	   getChildren().add(iconPanel);

	   // Each icon follows the same pattern: record its natural width, scale it by `sf`, and give
	   // it an id that `pressedHandler` switches on.
	   Image newI = new Image(glib + "btnnew.png");
	   newW = newI.getWidth();
	   newBtn = new ImageView(newI);
	   newBtn.setPreserveRatio(true);
	   newBtn.setFitWidth(newW*sf);
	   newBtn.relocate(25,buttY[six]+2);
	   newBtn.setId("NEW");
	   Tooltip.install(newBtn, new Tooltip(T.get(0)));
	   newBtn.setCursor(hand);
	   newBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
	   // New and Quit share x = 25 and both start hidden; `newGame` and `gameOver` toggle which of
	   // them is visible.
	   newBtn.setVisible(false);
	   iconPanel.getChildren().add(newBtn);
	   
	   quitImg[0] = new Image(glib + "btnquitE.png");
	   quitImg[1] = new Image(glib + "btnquitS.png");
	   // `G.lang` picks one of the two quit images, so it must be 0 or 1.
	   quitBtn = new ImageView(quitImg[G.lang]);
	   quitW = quitImg[0].getWidth();
	   quitBtn.setPreserveRatio(true);
	   quitBtn.setFitWidth(quitW*sf);
	   quitBtn.relocate(25,buttY[six]+3);
	   quitBtn.setId("QUIT");
	   Tooltip.install(quitBtn, new Tooltip(T.get(1)));
	   quitBtn.setCursor(hand);
	   quitBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
	   quitBtn.setVisible(false);
	   iconPanel.getChildren().add(quitBtn);
	   
	   Image statI = new Image(glib + "btnstat.png");
       statW = statI.getWidth();
	   statBtn = new ImageView(statI);
	   statBtn.setPreserveRatio(true);
	   statBtn.setFitWidth(statW*sf);
	   statBtn.relocate(statX[six],buttY[six]-1);
	   statBtn.setId("STAT");
	   Tooltip.install(statBtn, new Tooltip(T.get(2)));
	   statBtn.setCursor(hand);
	   statBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
	   iconPanel.getChildren().add(statBtn);
	
	   Image settI = new Image(glib + "btnsettings.png");
       settW = settI.getWidth();
	   settingsBtn = new ImageView(settI);
	   settingsBtn.setPreserveRatio(true);
	   settingsBtn.setFitWidth(settW*sf);
	   settingsBtn.relocate(settX[six],buttY[six]+3);
	   settingsBtn.setId("SETTINGS");
	   Tooltip.install(settingsBtn, new Tooltip(T.get(3)));
	   settingsBtn.setCursor(hand);
	   settingsBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
	   iconPanel.getChildren().add(settingsBtn);
	   
	   Image helpI = new Image(glib + "btnhelp.png");
       helpW = helpI.getWidth();
	   aboutBtn = new ImageView(helpI);
	   aboutBtn.setPreserveRatio(true);
	   aboutBtn.setFitWidth(helpW*sf);
	   aboutBtn.relocate(aboutX[six],buttY[six]+2);
	   aboutBtn.setId("ABOUT");
	   Tooltip.install(aboutBtn, new Tooltip(T.get(4)));
	   aboutBtn.setCursor(hand);
	   aboutBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
	   iconPanel.getChildren().add(aboutBtn);
	   
	   Image exitI = new Image(glib + "btnexit.png");
       exitW = exitI.getWidth();
	   exitBtn = new ImageView(exitI);
	   exitBtn.setPreserveRatio(true);
	   exitBtn.setFitWidth(exitW*sf);
	   exitBtn.relocate(exitX[six],buttY[six]+2);
	   exitBtn.setId("EXIT");
	   Tooltip.install(exitBtn, new Tooltip(T.get(5)));
	   exitBtn.setCursor(hand);
       exitBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
	   iconPanel.getChildren().add(exitBtn);

	   navPanel = new Navigator(this,G);
	   navPanel.relocate(navX[six], navY[six]);
	   navPanel.setVisible(false);
	   iconPanel.getChildren().add(navPanel);
	
	   Image logoI = new Image(glib + "name.png");
       logoW = logoI.getWidth();
	   logo = new ImageView(logoI);
	   logo.setPreserveRatio(true);
	   logo.setFitWidth(logoW*sf);
	   logo.relocate(logoX[six],logoY[six]);
	   getChildren().add(logo);
	
	   B = new BoardPane(this);
	   B.relocate(0, boardY[six]);
	   getChildren().add(B);

	   scorePanel =new ScorePanel(this);
	   scorePanel.relocate(scoreX[six],scoreY[six]);
	   Tooltip.install(scorePanel, new Tooltip(T.get(96)));
	   scorePanel.setId("SCORE");
	   scorePanel.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
	   getChildren().add(scorePanel);

	   message = new Label();
	   message.setPrefSize(messW[six], 25);
	   // Keeps the message bar 33 px above the scene bottom; at full size that is 835 - 33 = 802.
	   message.relocate(10,sceneH[six]-33);
	   message.setStyle("-fx-border-color: black; -fx-background-color: white");
	   message.setFont(textFont);
	   message.setPadding(new Insets(0,0,0,10));
	   getChildren().add(message);

	   mediaView = new MediaView();
	   // The viewport crops the video to the scaled clip area, 220 x 86 at full size.
	   videoSize = new Rectangle2D(0, 0, videoW[six], videoH[six]);
	   mediaView.setViewport(videoSize);
	   mediaView.setVisible(false);
	   mediaView.setId("VIDEO");
	   mediaView.setCursor(hand);
	   mediaView.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
	   getChildren().add(mediaView);
	   // The video folder is listed twice with the win and lose filters. `File.list` returns null
	   // if the folder cannot be read, so a random start index is drawn only when a list has
	   // entries.
	   File f = new File(vlib);

	   winClips = f.list(new WinFilter());
	   if ((winClips != null) && (winClips.length > 0)) {
	       viw = G.rn.nextInt(winClips.length);
	   } 
	   loseClips = f.list(new LoseFilter());
	   if ((loseClips != null) && (loseClips.length > 0)) {
	       vil = G.rn.nextInt(loseClips.length);
	   }	   

	   // Runs last, after the board exists, so a saved game can be restored before the cards are
	   // spread out.
	   G.checkSaved();
	   B.spreadCards(true);
    }

	/**
	 * Derives stage sizes as scene size plus 16 px in width and 39 px in height for the window
	 * frame. Example for index 1: `sceneW = 1225 * 0.8333 ≈ 1020.8`, so `stageW ≈ 1036.8`.
	 */
	public void calcCoords() {
		stageW[3] = sceneW[3] + 16;
		stageH[3] = sceneH[3] + 39;
		for(int i = 0;i<3;i++) {
			double f = sfarr[i];
			sceneW[i] = sceneW[3] * f;
			sceneH[i] = sceneH[3] * f;
            stageW[i] = sceneW[i] + 16;
            stageH[i] = sceneH[i] + 39;
            buttY[i] = buttY[3] * f;
            exitX[i] = exitX[3] * f;
			aboutX[i] = aboutX[3] * f;
			settX[i] = settX[3] * f;
			statX[i] = statX[3] * f;
			logoX[i] = logoX[3] * f;
			logoY[i] = logoY[3] * f;
			messW[i] = messW[3] * f;
			scoreX[i] = scoreX[3] * f;
			navX[i] = navX[3] * f;
			navY[i] = navY[3] * f;
			videoX[i] = videoX[3] * f;
			videoW[i] = videoW[3] * f;
			videoH[i] = videoH[3] * f;
			boardY[i] = boardY[3] * f;
		}
	}

	/**
	 * Loads a thumbnail `Image` for each file whose name matches `BgFilter`. Loading stops at the
	 * first image that fails, which leaves `bgList` shorter than `bgThumbs`.
	 */
	public void getBackgrounds() {
		
	   File f = new File(bglib);

	   // build array of available thumbs
	   bgThumbs = f.list(new BgFilter());
	   for (int i=0;i<bgThumbs.length;i++) {
		    String tbName = new String("file:" + bglib+bgThumbs[i]);
		    Image ibgt = new Image(tbName);
		    if (ibgt.isError()) return;
		    bgList.add(ibgt);
	   }
	}
	
	/**
	 * Does nothing when the requested background is already shown. An out-of-range number wraps to
	 * 0. The full-size file name is the thumbnail name without its first character, so "tbg3.jpg"
	 * loads "bg3.jpg".
	 */
	public void setBgImage() {
		
		if (G.newbgnr == G.bgnr) return;
		
		if (G.newbgnr > bgThumbs.length-1) G.newbgnr = 0;
		String sbg = bgThumbs[G.newbgnr].substring(1);
		bgi = new Image("file:"+bglib+sbg);
		bgImage.setImage(bgi);
		bgImage.setVisible(true);
		G.bgnr = G.newbgnr;
	}


	public void showMessage(String s) {
		message.setText(s);
	}
	
	/**
	 * The help window is created once and reused, but it is set up again on every call so it
	 * follows the current language.
	 */
	public void showHelp() {
		if (help == null) help = new HelpWindow(this);
		help.setup(G.lang);
		help.show();
	}

	/**
	 * Updates the score first, then picks the sound and message from the final state. On a loss,
	 * `nextInt(100) + 1` gives 1 to 100, so values up to 80 (80 %) take the normal loss sound and
	 * text. Any other state leaves `id` empty.
	 */
	public void gameOver() { // called when the game ends
		
		String id = "";

		G.updateScore();

		switch (G.game_state) {
		
			case Game.LOSS: //lost
				id ="L";
				if (G.rn.nextInt(100)+1 <=80) {
					G.playSound(Game.S_LOSS,false);
					showMessage(T.get(9));		
				} else {
					G.playSound(Game.S_LOSSMORE,false);
					showMessage(T.get(10));		
				}
				break;

			case Game.WIN: //won
				id ="W";
				G.playSound(Game.S_WIN,false);
				showMessage(T.get(8));		
				break;
		}

		// The result is recorded before the state becomes `GAMEOVER`; hiding the navigator and
		// Quit then blocks further moves.
		G.recordState();

		G.game_state = Game.GAMEOVER; // preparing to exit
		navPanel.setVisible(false);
		quitBtn.setVisible(false);
	    fadeComplete(id);
	}
	
	/**
	 * Shows the clip and the statistics dialog, then replaces the message with a final text. An
	 * empty `id` keeps the message set by `gameOver`, but still reaches `showVideo`, which treats
	 * anything other than "W" as a loss.
	 */
	public void fadeComplete(String id) {
		
		showVideo(id);
		showStat(true,id);
		switch (id) {
	    	case "L":
	    		showMessage(T.get(12));
	    		break;
	    	case "W":
	    		showMessage(T.get(11));
	    		break;
        }		
		}

	/**
	 * Swaps the score panel between its default x and x = 20, moving the video view with it, then
	 * flips the flag so the next click reverses the move.
	 */
	public void movePanel() {
		if (scoreMoved) {
			scorePanel.relocate(scoreX[six], scoreY[six]);
			mediaView.relocate(videoX[six],videoY[six]);
		} else {
			scorePanel.relocate(20,scoreY[six]);
			mediaView.relocate(videoX2[six],videoY[six]);
		}
		scoreMoved = (!scoreMoved);
	}

	/**
	 * Plays one clip above the score area. A call while a clip is playing only stops it, and the
	 * stop handler then hides the view. With `id` " ", win and lose clips alternate via `vt`.
	 */
	public void showVideo(String id) { // End game  animation
	// videos:
	// winNN.mp4 or loseNN.mp4 where NN = nr (00-99)

	   String name = new String(vlib);
       
	   if ((winClips == null) || (loseClips == null) || (winClips.length == 0) || (loseClips.length == 0)) {
		   System.out.println("No videos");
		   return;
	   }

	   if ((mediaPlayer != null) && (mediaPlayer.getStatus() == MediaPlayer.Status.PLAYING)) {
	        mediaPlayer.stop();
	        return;	   
	   }

		if (id.equals(" ")) {
			if (vt == 0) {vt = 1;id = "L";}
			else {vt = 0;id = "W";}
		}
		 

	   // Advances and wraps the clip index; with 3 win clips and `viw` at 2, it becomes 3 and
	   // wraps to 0, so clips rotate in directory order.
	   if (id.equals("W")) {
		   viw ++;
		   if (viw >= winClips.length) viw = 0;
		   name += winClips[viw];
	   } else {
		   vil ++;
		   if (vil >= loseClips.length) vil = 0;
		   name += loseClips[vil];		   
	   }

	   try {
            File vfile = new File(name);
            String url = vfile.toURI().toURL().toString();
            video = new Media(url);
	   } catch (Exception e) {
		    System.err.println(e.toString());
		    return;
	   }

	   // The previous player is disposed before a new one is created. Five cycles with autoplay
	   // match the count checked in `videoHandler`.
	   if (mediaPlayer != null) mediaPlayer.dispose();
       mediaPlayer = new MediaPlayer(video);
	   mediaPlayer.setAutoPlay(true);
	   mediaPlayer.setCycleCount(5);
       mediaPlayer.setOnError(videoError);
       mediaPlayer.setOnStopped(videoHandler);
       mediaPlayer.setOnEndOfMedia(videoHandler);
	   if (scoreMoved) {
		   mediaView.relocate(videoX2[six],videoY[six]);
	   } else {
		   mediaView.relocate(videoX[six],videoY[six]);
	   }	
	   mediaView.setVisible(true);
       mediaView.setMediaPlayer(mediaPlayer);
	   mediaView.toFront();	
	}
	
	/**
	 * Reports the media error type; it runs on the player's error callback, when `mediaPlayer` is
	 * set.
	 */
	Runnable videoError = new Runnable() {
		@Override
		public void run() {
		    MediaException mex = mediaPlayer.getError();
		    System.out.println(String.format("%d Video error: %s ", verr,mex.getType().toString()));
		}
	};

	/**
	 * Serves both the stop and end-of-media callbacks. The view is hidden and the player released
	 * only when it was stopped or has reached its fifth cycle. The null check covers a callback
	 * arriving after disposal.
	 */
	Runnable videoHandler = new Runnable() {
        @Override
        public void run() {
        	if (mediaPlayer == null) return;
        	if ((mediaPlayer.getStatus() == MediaPlayer.Status.STOPPED) || (mediaPlayer.getCurrentCount() == 5)) {
        	    mediaView.setVisible(false);
        	    mediaPlayer.dispose();
        	    mediaPlayer = null;
        	}
        }
    };
	
	/**
	 * Resets the marked card to -1 before `initGame`, and swaps New for Quit.
	 */
	public void newGame() {
		newBtn.setVisible(false);
		quitBtn.setVisible(true);
		G.markNr = -1;
		G.initGame();
	}	
	
	/**
	 * On OK, the elapsed timer stops, the state becomes `LOSS`, and the game-over timer is
	 * started. Cancel or closing the dialog changes nothing.
	 */
	public void quitGame() {

		Alert alert = new Alert(Alert.AlertType.CONFIRMATION);
		alert.setContentText("Hmm - another loss, I\'m afraid. Quit?");
		alert.setX(stage.getX()+475); alert.setY(stage.getY()+335);
		Optional<ButtonType> result = alert.showAndWait();
		if (result.isPresent() && result.get() == ButtonType.OK){// what a pity
			G.eTimer.stop();
			G.game_state = Game.LOSS;
			G.goTimer.play();
		}
	}
	
	/**
	 * The dialog is built on first use and set up again on each call, so it reflects the latest
	 * statistics.
	 */
	public void showStat(boolean gameOver, String id) {
		if (statDlg == null) {
			statDlg = new DialogStat(this);	
		}
		statDlg.setup(gameOver,id);
		statDlg.show();
	}
	
	
	private void showSettings() {
		if (settingsDlg == null) {
			settingsDlg = new DialogSettings(this);
		}
		settingsDlg.setup();
		settingsDlg.show();
	}
	

	private void showAbout() {
		if (aboutDlg == null) {
			aboutDlg = new DialogAbout(this);
		}
		aboutDlg.setup();
		aboutDlg.show();
	}

	/**
	 * Outside play, it saves only the config and exits without asking. During play, Yes saves the
	 * game and config, No saves only the config, and Cancel or closing the dialog returns to the
	 * game.
	 */
	public void gameExit() {

		if (G.game_state != Game.PLAYING) {
			G.writeConfig();
			System.exit(0);
		}
		
		G.updateScore();

		Alert alert = new Alert(Alert.AlertType.CONFIRMATION);
		alert.setHeaderText("Confirmation");
		alert.setTitle("Ending program");
		alert.setContentText("Wanna save the game?");
		alert.setX(stage.getX()+475); alert.setY(stage.getY()+335);
		
        ButtonType yesBtn = new ButtonType("Yes", ButtonBar.ButtonData.YES);
        ButtonType noBtn = new ButtonType("No", ButtonBar.ButtonData.NO);
        ButtonType cancelBtn = new ButtonType("Cancel", ButtonBar.ButtonData.CANCEL_CLOSE);

        alert.getButtonTypes().setAll(yesBtn, noBtn, cancelBtn);
        
		Optional<ButtonType> result = alert.showAndWait();
		if (result.isPresent()) {
		    if (result.get() == yesBtn){// saving game
		    	G.eTimer.stop();
		    	G.saveGame();
		    	G.writeConfig();
		        System.exit(0);
		    }
		    else if (result.get() == noBtn) {
		    	G.writeConfig();
		        System.exit(0);
		    }
		}
	}

	/**
	 * Sets the stage size for the new index. Nodes are moved only when `sw` is true, because at
	 * startup they do not exist yet.
	 */
	public void setWinSize(int ws,Boolean sw) { // set window size
      if (ws == six) return;
 	  six = ws;
 	  sf = sfarr[six];
 	  stage.setWidth(stageW[six]);
 	  stage.setHeight(stageH[six]);

 	  if (sw) {
 		 resizeWindow();
 	  }
	}

	/**
	 * Reapplies every size-dependent position and width for the current index. The score panel and
	 * video keep their moved or default side, and the board resizes itself.
	 */
	private void resizeWindow() {

	   // scene pane
	   bgImage.setFitWidth(sceneW[six]);
	   bgImage.setFitHeight(sceneH[six]);

	   // icon pane
	   newBtn.setFitWidth(newW*sf);
	   newBtn.relocate(25,buttY[six]-2);
	   quitBtn.setFitWidth(quitW*sf);
	   quitBtn.relocate(25,buttY[six]-1);
	   statBtn.setFitWidth(statW*sf);
	   statBtn.relocate(statX[six],buttY[six]+1);
	   settingsBtn.setFitWidth(settW*sf);
	   settingsBtn.relocate(settX[six],buttY[six]);
	   aboutBtn.setFitWidth(helpW*sf);
	   aboutBtn.relocate(aboutX[six],buttY[six]);
	   exitBtn.setFitWidth(exitW*sf);
	   exitBtn.relocate(exitX[six],buttY[six]+2);
	   navPanel.relocate(navX[six], navY[six]);

	   // score
	   if (scoreMoved) {
		   scorePanel.relocate(20,scoreY[six]);
		   mediaView.relocate(videoX2[six],videoY[six]);
	   } else {
		   scorePanel.relocate(scoreX[six],scoreY[six]);
		   mediaView.relocate(videoX[six],videoY[six]);
	   }
	   scorePanel.setSize(six);
	   
	   videoSize = new Rectangle2D(0, 0, videoW[six], videoH[six]);
	   mediaView.setViewport(videoSize);	   

	   // message and logo
	   message.setPrefSize(messW[six], 25);
	   message.relocate(10,sceneH[six]-33);
	   logo.setFitWidth(logoW*sf);
	   logo.relocate(logoX[six],logoY[six]);

	   // board is BoardPane itself
	   B.relocate(0,boardY[six]);
	   B.resizeBoard(six);
	}

	// class event filter for GUI
	EventHandler<MouseEvent> pressedHandler = new EventHandler<MouseEvent>() {
		 
		   // Dispatches on the pressed node's id. With the left button, clicking the video stops
		   // it, and `videoHandler` then hides it. With the right button, ABOUT lists moves, EXIT
		   // raises the background over everything, BG lowers it again, and STAT plays a test
		   // clip.
		   @Override
		   public void handle(MouseEvent e) {
		      Node source = (Node) e.getSource() ;
		       
		      String id = source.getId();

		      if (e.getButton() == MouseButton.PRIMARY) {
		      
			      switch (id) {
			         case "QUIT": quitGame();break;
			         case "NEW": newGame();break;
			         case "SCORE": movePanel();break;
			         case "ABOUT": showAbout();break;
			         case "EXIT": gameExit();break;
			         case "SETTINGS": showSettings();break;
			         case "STAT": showStat(false," ");break;
			         case "DUMP": G.sendToDump(true);break;
		 		     case "VIDEO": mediaPlayer.stop();break;
			      }
		      }
		      else if (e.getButton() == MouseButton.SECONDARY) {
			      
			      switch (id) {
     		         case "ABOUT": G.listMoves();break;
					 case "EXIT": bgImage.toFront();break;
					 case "BG": bgImage.toBack();break;
					 case "STAT": showVideo(" ");break;
			      }
		      }
		   }
	};
	   
	EventHandler<MouseEvent> releasedHandler = new EventHandler<MouseEvent>() {
	 
	   @Override
	   public void handle(MouseEvent e) {
	      Node source = (Node) e.getSource() ;
	       
	      String id = source.getId();
	      
	      // A right-button release on the background lowers it again.
	      if (e.getButton() == MouseButton.SECONDARY) {
		         switch (id) {
   		            case "BG": bgImage.toBack();break;
		         }
	      }
	   }
	};

	public class BgFilter implements FilenameFilter {

		    @Override
		    public boolean accept(File dir, String name) {
				// Accepts "tbg" followed by any number of digits, including none, then any single
				// character and "jpg", since the unescaped dot matches any character.
				return name.matches("tbg[0-9]*.jpg");
		    }
	}
		
	public class WinFilter implements FilenameFilter {

			    @Override
			    public boolean accept(File dir, String name) {
					// Requires exactly two digits, e.g. "win07.mp4"; the dot again matches any
					// character.
					return name.matches("win[0-9]{2}.mp4");
			    }
	}
			
	public class LoseFilter implements FilenameFilter {

				    @Override
				    public boolean accept(File dir, String name) {
						// Same two-digit pattern as `WinFilter`, but for lose clips, e.g.
						// "lose12.mp4".
						return name.matches("lose[0-9]{2}.mp4");
				    }
	}
}
