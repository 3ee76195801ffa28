/*
 * Draws the score panel image, scaled by mainPane.sf, with four rows of caption and value labels:
 * cards left, score, elapsed time and game number, all read from Game. The size index six picks
 * offsets from txtX, valX and dY and chooses the 10 or 14 point font. init builds the labels, and
 * setSize moves them after a size change. The set methods copy the current numbers from the Game
 * taken in the constructor.
 */
package application;

import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;

public class ScorePanel extends Pane{

	MainPane mainPane;
	Game game;
	/**
	 * Size index into txtX, valX and dY, so it must be 0 to 3.
	 */
	int six;
	double panW;	
	/**
	 * Captions are 100 wide and right-aligned starting at txtX. At size 0 a caption ends at 107
	 * and its value starts at valX 110.
	 */
	double[] txtX = new double[] {7, 14, 24, 30}; 
	double[] valX = new double[] {110, 118, 131, 140}; 
	/**
	 * Row spacing: row k sits at y = 20 + k*dY, so size 2 gives 20, 38.3, 56.6 and 74.9.
	 */
	double[] dY = new double[] {13, 15f, 18.3, 20}; 
	
	ImageView panel;
	Label
	txt1 = new Label(),
	cleft = new Label("0"),
	txt2 = new Label(),
	score = new Label("0"),
	txt3 = new Label(),
	etime = new Label("0:00"),
	txt4 = new Label(),
	gamenr = new Label(" ");
	Font font, font10 = Font.font("Comic Sans MS", FontWeight.NORMAL, 10),
			font14 = Font.font("Comic Sans MS", FontWeight.NORMAL, 14);
	Color colTxt, colVal = Color.BLUE;
	
	public ScorePanel(MainPane mainPane) {
		this.mainPane = mainPane;
		game = mainPane.G;
		colTxt = Color.web("#404040");
		init();
	}
	void init() {
		six = mainPane.six;
		if(six<2) font = font10;
		else font = font14;
		Image panI = new Image(mainPane.glib + "scorepanel.png");
		panW = panI.getWidth();
		panel = new ImageView(panI);
		panel.setPreserveRatio(true);
		panel.setFitWidth(panW*mainPane.sf);
		getChildren().add(panel);
		txt1.setText(mainPane.T.get(64));
		txt1.relocate(txtX[six], 20f);
		txt1.setPrefWidth(100);
		txt1.setAlignment(Pos.CENTER_RIGHT);
		txt1.setFont(font);
		txt1.setTextFill(colTxt);
		getChildren().add(txt1);
		cleft.setFont(font);
		cleft.setTextFill(colVal);
		cleft.relocate(valX[six], 20f);
		getChildren().add(cleft);
		txt2.setText(mainPane.T.get(65));
		txt2.relocate(txtX[six], dY[six]+20f);
		txt2.setPrefWidth(100);
		txt2.setAlignment(Pos.CENTER_RIGHT);
		txt2.setFont(font);
		txt2.setTextFill(colTxt);
		getChildren().add(txt2);
		score.setFont(font);
		score.setTextFill(colVal);
		score.relocate(valX[six], dY[six]+20f);
		getChildren().add(score);
		txt3.setText(mainPane.T.get(66));
		txt3.relocate(txtX[six], dY[six]*2+20f);
		txt3.setPrefWidth(100);
		txt3.setAlignment(Pos.CENTER_RIGHT);
		txt3.setFont(font);
		txt3.setTextFill(colTxt);
		getChildren().add(txt3);
		etime.setFont(font);
		etime.setTextFill(colVal);
		etime.relocate(valX[six], dY[six]*2+20f);
		getChildren().add(etime);
		
		txt4.setText(mainPane.T.get(67));
		txt4.relocate(txtX[six], dY[six]*3+20f);
		txt4.setPrefWidth(100);
		txt4.setAlignment(Pos.CENTER_RIGHT);
		// The game number row keeps the 10 point font at every size. setSize moves it but leaves
		// its font as is.
		txt4.setFont(font10);
		txt4.setTextFill(colTxt);
		getChildren().add(txt4);
		gamenr.setFont(font10);
		gamenr.setTextFill(colVal);
		gamenr.relocate(valX[six], dY[six]*3+20f);
		getChildren().add(gamenr);
		
		
	}
	/**
	 * Layout follows mainPane.six, which is read in place of the argument.
	 */
	public void setSize(int six) {
		six = mainPane.six;
		panel.setFitWidth(panW*mainPane.sf);
		if(six<2) font = font10;
		else font = font14;
		txt1.setFont(font);
		txt1.relocate(txtX[six], 20f);
		cleft.setFont(font);
		cleft.relocate(valX[six], 20f);
		txt2.setFont(font);
		txt2.relocate(txtX[six], dY[six]+20f);
		score.setFont(font);
		score.relocate(valX[six], dY[six]+20f);
		txt3.setFont(font);
		txt3.relocate(txtX[six], dY[six]*2+20f);
		etime.setFont(font);
		etime.relocate(valX[six], dY[six]*2+20f);
		txt4.relocate(txtX[six], dY[six]*3+20f);
		gamenr.relocate(valX[six], dY[six]*3+20f);
	}
	public void setAll() {
		setScore();setCleft();setTime();
		gamenr.setText(Integer.toString(game.gamenr));
	}
	/**
	 * Also refreshes cards left, so setAll writes that label twice.
	 */
	public void setScore() {
		score.setText(Integer.toString(game.score));
		cleft.setText(Integer.toString(game.cardsLeft));
	}
	public void setCleft() {
		cleft.setText(Integer.toString(game.cardsLeft));
	}
	/**
	 * Splits seconds into minutes and zero-padded seconds, so 125 gives 2:05. Minutes are not
	 * capped, so 3725 gives 62:05.
	 */
	public void setTime() {
		int secs = game.elapsedTime;
		int mins = secs / 60;
		secs = secs % 60;
		etime.setText(String.format("%d:%02d", mins, secs));
		
	}
}
