/*
 * Shows the help text as an HTML page in a non-modal WebView window, with a flag image in the
 * corner for switching between two languages. setup places the window at a fixed offset from the
 * game window and loads a page only when the requested language differs from the one loaded.
 * Clicking the flag calls setup with the other language.
 */
package application;

import java.awt.Dimension;
import java.io.File;

import javafx.event.EventHandler;
import javafx.scene.Cursor;
import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

public class HelpWindow extends Stage {

//	Member data
	MainPane mainPane;
	Texts T;
	Stage stage;
	Pane pane = new Pane();
	Dimension hSize = new Dimension(700, 700);		
	WebView browser = new WebView();
	WebEngine engine = browser.getEngine();
	ImageView hFlag = new ImageView();
	Cursor hand = Cursor.HAND;
	/**
	 * Starts at −1, which matches neither 0 nor 1, so the first setup always loads a page.
	 */
	int lang = -1;

//	Constructor
	public HelpWindow(MainPane M) {	
		super(StageStyle.UTILITY);
		mainPane = M;
		T = mainPane.T;
		stage = this;
		try {
			init();
		} catch (Exception ex) {
			ex.printStackTrace();
		}	
	}

//	init()
	private void init() throws Exception {
	
		setTitle("Easthaven " + T.get(43));
		Scene scene = new Scene(pane, hSize.width, hSize.height);
		scene.getStylesheets().add(this.getClass().getResource("application.css").toExternalForm());
		setScene(scene);
		initModality(Modality.NONE);
		setResizable(false);
		
//		Component placement on form
		pane.getChildren().add(browser);
		browser.setPrefSize(hSize.width, hSize.height);
		
		hFlag.relocate(630, 13);		
		hFlag.setId("LANG");
		hFlag.setCursor(hand);
		hFlag.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);		
		pane.getChildren().add(hFlag);

	}

//	setup()
	public void setup( int l ) {
		
//		Position relative to game window
		setX( mainPane.stage.getX() + 260 );		// Distance from left border
		setY( mainPane.stage.getY() + 65 );			// Distance from top border

//		If help language changed, load file
		if (lang != l) {
			String helpName;
			String flagName;
			// Any value other than 0 picks the sv page. The flag shown is the other language, the
			// one a click switches to.
			if (l == 0) {
				helpName = mainPane.hlib + "help_us.html";
				// Image expects a URL, so "file:" is added here by hand, while the help page is
				// turned into a URL through File.
				flagName = "file:" + mainPane.hlib + "flag_sv.png";
			} else {
				helpName = mainPane.hlib + "help_sv.html";
				flagName = "file:" + mainPane.hlib + "flag_us.png";
			}
	
			try {
				Image flagImage = new Image(flagName);
				hFlag.setImage(flagImage);
				
				engine.load( new File(helpName).toURI().toURL().toString() );
			} catch (Exception exp) {
				System.err.println(String.format("Couldn't find file: %s or %s", helpName, flagName));
				exp.printStackTrace();
			}
			// lang is updated even when loading failed, so the same language is not tried again
			// until the other one has been chosen.
			lang = l;
		}
		
	}

	EventHandler<MouseEvent> pressedHandler = new EventHandler<MouseEvent>() {
		public void handle(MouseEvent e) {
			
			// From 1 it goes to 0, and from any other value it goes to 1.
			if (lang == 1) {
				setup(0);				// English
			} 
			else {
				setup(1);				// Swedish
			}
			
		}
	};
		
}
