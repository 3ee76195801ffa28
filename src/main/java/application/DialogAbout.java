/*
 * Shows an undecorated modal about box with title graphics, texts and three card images that drift
 * and bounce inside a framed panel. The constructor builds the layout and picks random start
 * positions and velocities. setup centres the box over the main stage and starts a 25 ms timeline
 * whose handler calls moveCards on each tick. The OK and help buttons share one mouse handler that
 * stops the timeline and hides the box, and help then opens the main pane's help.
 */
package application;

import java.awt.Dimension;
import java.awt.Point;
import java.util.Random;

import javafx.animation.KeyFrame;
import javafx.animation.Timeline;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.util.Duration;

public class DialogAbout extends Stage
{
MainPane mainPane;
Texts texts;

Stage stage;
Pane pane = new Pane();
Dimension wSize = new Dimension(280,425);

Pane cardPanel = new Pane();

ImageView logo;
Label label2 = new Label();
Label label3 = new Label("Programmer: J. Doe");
Label label4 = new Label("Version " + Game.VERSION);
Label label5 = new Label(Game.DATE);

Button helpBtn = new Button();
Button OKBtn = new Button("OK");

Font comic12 = Font.font("Comic Sans MS", FontWeight.NORMAL, 12);
Font comic15b = Font.font("Comic Sans MS", FontWeight.BOLD, 15);
Font comic11 = Font.font("Comic Sans MS", FontWeight.NORMAL, 11);

Cursor hand = Cursor.HAND;

Color bgDlg = Color.web("#CCCCCC");	// Dialog background

Timeline cardLine;

Image icon;
ImageView[] cards = new ImageView[3];

/**
 * Seeded with the clock, so each run starts the cards differently.
 */
Random generator = new Random(System.currentTimeMillis());	// Generator for random positions of cards

Point[] points = new Point[3];
String[] cardnames = {"MC05", "MH01", "MS12"};
/**
 * Per-card step in pixels per tick along each axis.
 */
int[] dx = new int[3];
int[] dy = new int[3];

/**
 * Highest allowed top-left corner of a card inside the card panel.
 */
int maxx, maxy;

public DialogAbout(MainPane m)
{
super(StageStyle.UNDECORATED);

mainPane = m;
texts = mainPane.T;

stage = this;

try	{
	init();
  	}
catch(Exception e)
  	{
   	e.printStackTrace();
  	}
}

private void init() throws Exception
{
pane.setStyle("-fx-border-color: black");

Scene scene = new Scene(pane, wSize.width,wSize.height);

scene.getStylesheets().add(getClass().getResource("application.css").toExternalForm());	// Give the dialog a style
setScene(scene);

setResizable(false);

initModality(Modality.APPLICATION_MODAL);

				// The sub title, etc.

logo = new ImageView(new Image(mainPane.glib + "name.png"));
logo.relocate(14,17);
pane.getChildren().add(logo);

label2.setText(texts.get(41));
label2.relocate(92,95);
label2.setFont(comic12);
pane.getChildren().add(label2);

label3.relocate(65,340);
label3.setFont(comic12);
pane.getChildren().add(label3);

label4.relocate(65,358);
label4.setFont(comic12);
pane.getChildren().add(label4);

label5.relocate(160,358);
label5.setFont(comic12);
pane.getChildren().add(label5);

				// Cards up there (in a Panel with other back)

cardPanel.setPrefSize(250,200);
cardPanel.relocate(13,125);
cardPanel.setStyle("-fx-border-color: black; -fx-background-color: #7080A8");
pane.getChildren().add(cardPanel);

for(int i=0; i<3; i++)
	{
	icon = new Image(mainPane.glib + cardnames[i] + ".jpg");	// Get the card.
	cards[i] = new ImageView(icon);
	cardPanel.getChildren().add(cards[i]);

	// Start corners fall in 0..149, inside both limits.
	points[i] = new Point(generator.nextInt(150),generator.nextInt(150));
	cards[i].relocate(points[i].x,points[i].y);

	// nextInt(5)-2 gives -2..2; zero is replaced, so no card starts standing still on either axis.
	dx[i] = generator.nextInt(5) - 2;
	if(dx[i] == 0)dx[i] = 1;
	dy[i] = generator.nextInt(5) - 2;
	if(dy[i] == 0)dy[i] = -1;
	}

// Panel size less 50 pixels for the card: maxx is 214 and maxy is 152.
maxx = 264 - 50;		// Limits for the card positions
maxy = 202 - 50;

				// Buttons.

helpBtn.setText(texts.get(43));
helpBtn.setPrefWidth(61);
helpBtn.relocate(72,390);
helpBtn.setCursor(hand);
helpBtn.setFont(comic11);
helpBtn.setId("HELP");
helpBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
pane.getChildren().add(helpBtn);

OKBtn.setPrefWidth(50);
OKBtn.relocate(152,390);
OKBtn.setCursor(hand);
OKBtn.setFont(comic11);
OKBtn.setId("OK");
OKBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
pane.getChildren().add(OKBtn);
}

public void setup()
{
// Centres the box on the scene size at index mainPane.six: a scene 1000 pixels wide gives x =
// (1000-280)/2 = 360 plus the main stage's x.
setX((mainPane.sceneW[mainPane.six] - wSize.width) / 2.0 + mainPane.stage.getX());
setY((mainPane.sceneH[mainPane.six] - wSize.height) / 2.0 + mainPane.stage.getY());

// Each call builds a new timeline, which runs until one of the buttons stops it.
cardLine = new Timeline(
 new KeyFrame(Duration.millis(25), cardHandler));

cardLine.setCycleCount(Timeline.INDEFINITE);
cardLine.play();
}
				// Move cards on top

public void moveCards()
{
for(int i=0; i<3; i++)
	{
	// Each axis moves and is clamped separately; a card that passes an edge is put one pixel
	// inside and sent back.
	points[i].x += dx[i];

	if(points[i].x<0)
		{
		points[i].x = 1;			// Leave the edge
		dx[i] = generator.nextInt(2) + 1;	// New velocity: 1 or 2
		// nextInt(4) < 1 holds only for 0, so the other axis flips with a 25 % chance; this
		// happens only at the left and top edges.
		if(generator.nextInt(4) < 1) dy[i] *= -1;	// Max 25 % chances for up - down to change direction
		} 
	else	if(points[i].x>maxx) 
		{
		// Example: x 213 with dx 2 reaches 215 > 214, so x becomes 213 and dx becomes -1 or -2.
		points[i].x = maxx-1;		// Leave the edge
		dx[i] = generator.nextInt(2) - 2;	// New velocity. -1 or -2
		}

	points[i].y += dy[i];
	if(points[i].y<0)
		{
		points[i].y = 1;		
		dy[i] = generator.nextInt(2) + 1;
		if(generator.nextInt(4) < 1) dx[i] *= -1;
		} 
	else	if(points[i].y>maxy) 
		{
		points[i].y = maxy-1;		
		// Same rule as the right edge: back to maxy-1 with a step of -1 or -2.
		dy[i] = generator.nextInt(2) - 2;
		}

	cards[i].relocate(points[i].x,	points[i].y);
	}
}

				// Handle the button events

EventHandler<MouseEvent> pressedHandler = new EventHandler<MouseEvent>()
{
@Override
public void handle(MouseEvent e)
  	{
   	Node source = (Node) e.getSource() ;
   	String id = source.getId();

   	switch(id)
   		{
		case "OK":
			// The timeline is stopped before hiding so that it does not keep moving cards on a
			// hidden stage.
			cardLine.stop();
			stage.hide();
			break;
		case "HELP":
			// Help hides this box first, then asks the main pane to show help.
			cardLine.stop();
			stage.hide();
			mainPane.showHelp();
			break;
		}
  	}
};

EventHandler<ActionEvent> cardHandler = new EventHandler<ActionEvent>()
{
@Override
public void handle(ActionEvent e)
	{
	moveCards();
	}
};
}
