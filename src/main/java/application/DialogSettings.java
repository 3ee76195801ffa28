/*
 * Modal settings dialog where the user sets language, two game options, sound on/off and volume,
 * deck face and back, background and one of four window sizes. The constructor builds every
 * control once through init, and setup must run before each showing: it centres the dialog over
 * the main stage and saves the language and sound state that Cancel restores. Language and sound
 * toggles take effect at once through actionHandler, and releasing the slider writes the volume to
 * the game in decibels. Mouse presses either open the chooser dialogs or close with OK, which
 * copies the remaining choices into the game, board and main pane, or with Cancel.
 */
package application;

import java.awt.Dimension;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.RadioButton;
import javafx.scene.control.Slider;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.Tooltip;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.scene.text.Text;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

/**
 * Keeps the dialog state between showings: the same instance and its widgets are reused, and only
 * setup refreshes lang, slang and ssound.
 */
public class DialogSettings extends Stage {
	/**
	 * Self-reference so the anonymous handlers can hide this stage.
	 */
	Stage			stage;
	Pane            pane = new Pane();
	MainPane        M;
	Game 			G;
	BoardPane		B;
	Texts			T;
	BgChooser  		bgDlg = null;
	DeckChooser		deckDlg = null;
	BackChooser		backDlg = null;

	Dimension 		wSize = new Dimension(562,315);
	Pane      optionPane = new Pane();
	Text    	oTxt;
	Text			txt1;
	RadioButton radioe = new RadioButton("english");
	RadioButton radios = new RadioButton("svenska");
	ToggleGroup tg = new ToggleGroup();

	CheckBox      check1;
	CheckBox      check2;
	Pane      soundPane    = new Pane();
	Text      sTxt;
	CheckBox      soundCheck;
	Slider        slider       = new Slider();
	Button        testBtn      = new Button("Test");

	Pane deckPane = new Pane();
	Text dTxt;
	ImageView deckImg = new ImageView();
	ImageView backImg = new ImageView();

	Pane bgPane = new Pane();
	Text bTxt;
	ImageView bgImg;

	Pane sizePane = new Pane();
	Text rubW;
	RadioButton[] radioS = new RadioButton[4];
	ToggleGroup   tgS = new ToggleGroup();

	Button  OKBtn = new Button("OK");
	Button  cancelBtn = new Button();

	Font comic9     = Font.font("Comic Sans MS", FontWeight.NORMAL, 9);
	Font comic11    = Font.font("Comic Sans MS", FontWeight.NORMAL, 11);
	Font comic13b   = Font.font("Comic Sans MS", FontWeight.BOLD, 13);
	Cursor hand     = Cursor.HAND;
	Card   card;

	String[] dlist;

	double volume;
	double gain;
	float  dB;
	/**
	 * lang is the language currently shown, slang the one saved by setup; a difference means the
	 * language was toggled and not yet committed.
	 */
	int    lang,slang;
	/**
	 * Sound switch saved by setup so Cancel can restore it.
	 */
	boolean ssound;

	public DialogSettings(MainPane m) {
		super(StageStyle.UTILITY);
		M = m;
		G = M.G;
		B = M.B;
		T = M.T;
		stage = this;
		// Any failure while building, such as a missing application.css resource, stops init part
		// way and is only printed, leaving a partly built dialog.
		try {
			init();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	private void init() throws Exception {
		setTitle(T.get(3));
		Scene scene = new Scene(pane, wSize.width, wSize.height);
		scene.getStylesheets().add(getClass().getResource("application.css").toExternalForm());
		pane.setStyle("-fx-background-color: #707070");
		setScene(scene);
		setResizable(false);
		// Must run before the stage is first shown, as JavaFX rejects a modality change after
		// that.
		initModality(Modality.APPLICATION_MODAL);

		optionPane.setPrefSize(235,160);
		optionPane.relocate(14,18);
		optionPane.getStyleClass().add("setupPane");
		pane.getChildren().add(optionPane);

		oTxt = new Text(T.get(26));
		oTxt.relocate(8,3);
		oTxt.setFont(comic13b);
		optionPane.getChildren().add(oTxt);

		txt1 = new Text(T.get(27));
		txt1.relocate(12,35);
		txt1.setFont(comic11);
		optionPane.getChildren().add(txt1);
		radioe.relocate(80,35);
		radioe.setFont(comic11);
		radioe.setCursor(Cursor.HAND);
		radioe.setToggleGroup(tg);
		// Both language buttons share one id, so actionHandler treats either click as a toggle
		// between the two languages.
		radioe.setId("LANG");
		radioe.addEventFilter(ActionEvent.ACTION, actionHandler);
		optionPane.getChildren().add(radioe);
		radios.relocate(145,35);
		radios.setFont(comic11);
		radios.setCursor(Cursor.HAND);
		radios.setToggleGroup(tg);
		radios.setId("LANG");
		radios.addEventFilter(ActionEvent.ACTION, actionHandler);
		optionPane.getChildren().add (radios);

		check1 = new CheckBox(T.get(28));
		check1.relocate(10, 80);
		check1.setFont(comic11);
		check1.setSelected(G.mark1sw);
		check1.setCursor(hand);
		optionPane.getChildren().add(check1);

		check2 = new CheckBox(T.get(29));
		check2.relocate(10, 105);
		check2.setFont(comic11);
		check2.setSelected(G.autoDump);
		check2.setCursor(hand);
		optionPane.getChildren().add(check2);

		soundPane.setPrefSize(235, 105);
		soundPane.relocate(14, 195);
		soundPane.getStyleClass().add("setupPane");
		pane.getChildren().add(soundPane);

		sTxt = new Text(T.get(31));
		sTxt.relocate(8, 3);
		sTxt.setFont(comic13b);
		soundPane.getChildren().add(sTxt);
		soundCheck = new CheckBox(T.get(32));
		soundCheck.relocate(10, 34);
		soundCheck.setFont(comic11);
		soundCheck.setSelected(G.soundsw);
		soundCheck.setCursor(hand);
		soundCheck.setId("SOUND");
		soundCheck.addEventFilter(ActionEvent.ACTION, actionHandler);
		soundPane.getChildren().add(soundCheck);

		testBtn.setPrefWidth(50);
		testBtn.relocate(150, 31);
		testBtn.setCursor(hand);
		testBtn.setFont(comic11);
		testBtn.setId("TEST");
		testBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		soundPane.getChildren().add(testBtn);

		slider.relocate(10, 70);
		slider.setPrefWidth(210);
		slider.setShowTickMarks(true);
		slider.setMajorTickUnit(25);
		slider.setMinorTickCount(5);
		slider.addEventFilter(MouseEvent.MOUSE_RELEASED, releasedHandler);
		slider.setId("VOL");
		slider.setCursor(hand);
		soundPane.getChildren().add(slider);
		// Vol 0-100 motsvara 20log
		dB = G.volume;
		// G.volume is in decibels and the slider in percent, so gain = 10^(dB/20) is built as
		// exp(dB/20 * ln 10); for example -6 dB gives exp(-0.691) ≈ 0.501, so the slider starts
		// near 50.
		dB = (float)(dB/20.0);
		dB = (float)(dB * Math.log(10));
		gain = Math.exp(dB);
		volume = gain*100.0;
		slider.setValue(volume);
		// With sound off, the slider and Test button start disabled, matching what the SOUND
		// action does later.
		slider.setDisable(!soundCheck.isSelected());
		testBtn.setDisable(!soundCheck.isSelected());

		deckPane.setMinSize(170, 130);
		deckPane.relocate(260, 18);
		deckPane.getStyleClass().add("setupPane");
		pane.getChildren().add(deckPane);

		dTxt = new Text(T.get(33));
		dTxt.relocate(8, 3);
		dTxt.setFont(comic13b);
		deckPane.getChildren().add(dTxt);

		// Must come after deckImg and backImg exist but before they are placed, so the images are
		// set when the panes are laid out.
		getDeckInUse();
		deckImg.relocate(20, 35);
		deckImg.setPreserveRatio(true);
		deckImg.setFitHeight(82);
		deckImg.setId("DECK");
		deckImg.setCursor(hand);
		deckImg.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		deckPane.getChildren().add(deckImg);

		backImg.relocate(95, 35);
		backImg.setPreserveRatio(true);
		backImg.setFitHeight(82);
		backImg.setId("BACK");
		backImg.setCursor(hand);
		backImg.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		deckPane.getChildren().add(backImg);

		bgPane.setMinSize(170, 135);
		bgPane.relocate(260, 165);
		bgPane.getStyleClass().add("setupPane");
		pane.getChildren().add(bgPane);

		bTxt = new Text(T.get(34));
		bTxt.setFont(comic13b);
		bTxt.relocate(8, 3);
		bgPane.getChildren().add(bTxt);

		bgImg = new ImageView(M.bgList.get(G.bgnr));
		bgImg.relocate(20, 30);
		bgImg.setCursor(hand);
		bgImg.setId("BG");
		Tooltip.install(bgImg, new Tooltip(T.get(39)));
		bgImg.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		bgPane.getChildren().add(bgImg);

		sizePane.setPrefSize(107,140);
		sizePane.relocate(441,18);
		sizePane.getStyleClass().add("setupPane");
		pane.getChildren().add(sizePane);


		rubW = new Text(T.get(98));
		rubW.relocate(8,3);
		rubW.setFont(comic13b);
		sizePane.getChildren().add(rubW);
		for (int i=0; i < 4; ++i) {
			radioS[i] = new RadioButton(T.get(99+i));
			radioS[i].relocate(13, 34+25*i);
			radioS[i].setFont(comic11);
			radioS[i].setCursor(Cursor.HAND);
			radioS[i].setToggleGroup(tgS);
			sizePane.getChildren().add(radioS[i]);
		}
		// M.six is the current window-size index and must lie in 0..3, or this indexing throws.
		radioS[M.six].setSelected(true);

		OKBtn.setPrefWidth(65);
		OKBtn.relocate(464, 225);
		OKBtn.setCursor(hand);
		OKBtn.setFont(comic11);
		OKBtn.setId("OK");
		OKBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		pane.getChildren().add(OKBtn);

		cancelBtn.setText(T.get(19));
		cancelBtn.setPrefWidth(65);
		cancelBtn.relocate(464, 265);
		cancelBtn.setCursor(hand);
		cancelBtn.setFont(comic11);
		cancelBtn.setId("CANCEL");
		cancelBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		pane.getChildren().add(cancelBtn);
	}

	public void setup() {
		// Centres the dialog on the main window, using the scene size of the current size index
		// plus the main stage position.
		setX((M.sceneW[M.six] - wSize.width)/2.0 + M.stage.getX());
		setY((M.sceneH[M.six] - wSize.height)/2.0 + M.stage.getY());
		lang = G.lang;
		slang = lang;
		ssound = G.soundsw;
		if (lang == 0) radioe.setSelected(true);
		else radios.setSelected(true);
	}

	/**
	 * Uses the card at index 24 of G.origdeck as the sample face, so the deck needs at least 25
	 * cards; the back image comes straight from G.backside.
	 */
	public void getDeckInUse() {
		Card card;
		card = G.origdeck.get(24);
		deckImg.setImage(card.icon);
		backImg.setImage(G.backside);
	}

	//anrop från dialogen
	public void chooseDeck() {
		// Each chooser is created on first use and reused afterwards; setup refreshes it, and
		// showAndWait blocks until it closes.
		if (deckDlg == null) deckDlg = new DeckChooser(this);
		deckDlg.setup();
		deckDlg.showAndWait();
	}

	public void chooseBack() {
		if (backDlg == null) backDlg = new BackChooser(this);
		backDlg.setup();
		backDlg.showAndWait();
	}

	public void chooseBg() {
		if (bgDlg == null) bgDlg = new BgChooser(this);
		bgDlg.setup();
		bgDlg.showAndWait();
	}

	/**
	 * Inverse of the conversion in init: slider 50 gives gain 0.5 and 20·log10(0.5) ≈ -6.02 dB. A
	 * slider value of 0 makes log(0) negative infinity, so G.volume becomes negative infinity.
	 */
	public void setVolume() {
		volume = slider.getValue();
		gain = volume/100.0;
		dB = (float)(Math.log(gain)/Math.log(10)*20);
		G.volume = dB;
	}

	/**
	 * Flips between languages 0 and 1 only, so calling it twice restores the first language;
	 * Cancel relies on this.
	 */
	public void langPressed() {
		if (lang == 0) {
			lang = 1;
		}
		else {
			lang = 0;
		}
		// Switches the shared text table at once, so every label below, and any chooser already
		// created, is rewritten from the new language.
		T.setLang(lang);
		setTitle(T.get(3));

		oTxt.setText(T.get(26));
		txt1.setText(T.get(27));
		check1.setText(T.get(28));
		check2.setText(T.get(29));

		sTxt.setText(T.get(31));
		soundCheck.setText(T.get(32));

		dTxt.setText(T.get(33));
		bTxt.setText(T.get(34));
		Tooltip.install(bgImg, new Tooltip(T.get(39)));

		rubW.setText(T.get(98));
		for (int i=0; i < 4; ++i) 	radioS[i].setText(T.get(99+i));

		cancelBtn.setText(T.get(19));
		if (deckDlg!= null) {
			deckDlg.setTitle(T.get(33));
			deckDlg.header.setText(T.get(35));
			deckDlg.cancelBtn.setText(T.get(19));
		}
		if (backDlg!= null) {
			backDlg.setTitle(T.get(36));
			backDlg.header.setText(T.get(37));
			backDlg.cancelBtn.setText(T.get(19));
		}
		if (bgDlg!= null) {
			bgDlg.setTitle(T.get(34));
			bgDlg.header.setText(T.get(38));
			bgDlg.txt1.setText(T.get(39));
			bgDlg.closeButton.setText(T.get(40));
		}
	}

	/**
	 * Mouse-press filter, so these actions run on a mouse press; activating a button by keyboard
	 * sends an ActionEvent instead and is not handled here.
	 */
	EventHandler<MouseEvent> pressedHandler = new EventHandler<MouseEvent>(){
		public void handle(MouseEvent e) {
			Node source = (Node)e.getSource();
			String id = source.getId();
			int ws = M.six;
			// Every registered node has an id; a node without one would make this switch throw.
			switch (id) {
				case "TEST" :
					G.playSound(Game.S_TEST,false);
					break;
				case "DECK" : chooseDeck(); break;
				case "BACK" : chooseBack(); break;
				case "BG" :   chooseBg();   break;
				case "OK" :
					G.soundsw = soundCheck.isSelected();
					G.mark1sw = check1.isSelected();
					G.autoDump = check2.isSelected();
					// The dump button is shown only while playing and only when automatic dumping
					// is off.
					if (G.game_state == Game.PLAYING) B.btnDump.setVisible(!G.autoDump);
					// The text table already holds the new language; this also passes it on to the
					// board.
					if (lang != slang) M.B.changeLang(lang);
					// ws starts as the current size, so if no radio button is found selected the
					// window size stays the same.
					for (int i=0; i < 4; ++i) {
						if (radioS[i].isSelected()) {
							ws = i;
							break;
						}
					}
					// The window is resized only when a different size was chosen.
					if (ws != M.six) M.setWinSize(ws, true);
					stage.hide();
					break;
				case "CANCEL" :
					// undo a language change made while the dialog was open
					if (lang != slang) langPressed();
					// fire() toggles the box and raises its ActionEvent, so actionHandler re-syncs
					// the slider, the Test button and G.soundsw to the saved state.
					if (soundCheck.isSelected() != ssound) soundCheck.fire();
					stage.hide();
					break;
			}
		}
	};
	/**
	 * The volume is written only when the mouse is released on the slider, not while dragging.
	 */
	EventHandler<MouseEvent> releasedHandler = new EventHandler<MouseEvent>(){
		public void handle(MouseEvent e) {
			Node source = (Node)e.getSource();
			String id = source.getId();
			switch (id) {
				case "VOL" : setVolume(); break;
			}
		}
	};
	EventHandler<ActionEvent> actionHandler = new EventHandler<ActionEvent>(){
		public void handle(ActionEvent e) {
			Node source = (Node)e.getSource();
			String id = source.getId();
			switch (id) {
				case "LANG": langPressed(); break;
				case "SOUND":
					slider.setDisable(!soundCheck.isSelected());
					testBtn.setDisable(!soundCheck.isSelected());
					// Sound takes effect before OK so the Test button plays under the new setting;
					// OK later writes the same value again.
					G.soundsw = soundCheck.isSelected();
					break;
			}
		}
	};
}
