/*
 * Shows a modal picker of card decks found as subdirectories of the res folder, with one preview
 * card per deck and a frame marking the current choice. Construction builds the scene, loads the
 * decks and wires every button and preview to one mouse handler. Call setup before showing, to
 * place the dialog beside the settings dialog and move the frame onto the selected deck. Clicking
 * a preview only moves the frame; OK commits a changed deck, while cancel just hides.
 */
package application;

import java.awt.Dimension;
import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;

import javafx.event.EventHandler;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.scene.text.Text;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

public class DeckChooser extends Stage
{
MainPane mainPane;

Game game;
Texts texts;

String deckLib;
				// General dialog

Stage stage;
Pane pane = new Pane();
Dimension wSize = new Dimension(400,210);

				// Settings dialog

DialogSettings settdlg;

Text header;						// Header
Button OKBtn = new Button("OK");
Button cancelBtn = new Button();

ImageView marker;
				// Texts and graphics

Font comic12 = Font.font("Comic Sans MS", FontWeight.NORMAL, 12);
Font comic16 = Font.font("Comic Sans MS", FontWeight.NORMAL, 16);
Font comic26 = Font.font("Comic Sans MS", FontWeight.NORMAL, 26);

Cursor hand = Cursor.HAND;

/**
 * dirnames holds the accepted deck directory names; its indices match the preview ids, the entries
 * of cards and the value of cardix.
 */
String [] dirnames, filenames;

ArrayList<Image> cards = new ArrayList<Image>();

/**
 * Index into dirnames of the framed deck; it starts at the game's current deck if a name matches,
 * otherwise it stays 0.
 */
int cardix;

public DeckChooser(DialogSettings dlg)
{
super(StageStyle.UTILITY);

settdlg = dlg;						// The DialogSettings "Parent"
mainPane = dlg.M;					// Reference to the MainPane
game = dlg.G;

texts = mainPane.T;					// Reference to the Texts

stage = this;

// Any failure while building is printed and swallowed, so the stage can exist with a partial
// scene.
try	{
	Init();
  	}
catch(Exception e)
  	{
   	e.printStackTrace();
  	}
}

private void Init()
{
setTitle(texts.get(33));

Scene scene = new Scene(pane, wSize.width,wSize.height);

scene.getStylesheets().add(getClass().getResource("application.css").toExternalForm());	// Give the dialog a style
setScene(scene);

setResizable(false);

initModality(Modality.APPLICATION_MODAL);

deckLib  = mainPane.cDir + "res/";

				// Header

header = new Text(texts.get(35));
header.setFont(comic26);
header.relocate(80, 5);

pane.getChildren().add(header);

marker = new ImageView(new Image(mainPane.glib + "frame.png"));

pane.getChildren().add(marker);

getDecks();

				// OK-button

OKBtn.setPrefWidth(55);
OKBtn.relocate(125,170);
OKBtn.setCursor(hand);
OKBtn.setId("OK");
OKBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
pane.getChildren().add(OKBtn);

				// Cancel button

cancelBtn.setText(texts.get(19));
cancelBtn.setPrefWidth(55);
cancelBtn.relocate(195,170);
cancelBtn.setCursor(hand);
cancelBtn.setId("cancel");
cancelBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
pane.getChildren().add(cancelBtn);
}

public void setup()
{
setX(settdlg.getX()+85);
setY(settdlg.getY()+165);

// Four previews per row, 70 pixels apart; the frame sits 5 pixels left of and 6 above its preview,
// so cardix 2 puts it at (150,54) around the card at (155,60).
int x = (cardix%4) * 70 + 10;
int y = (cardix/4) * 95 + 54;

marker.relocate(x,y);
}

private void getDecks()		// Load all deck names (short version)
{
File dir = new File(deckLib);

dirnames = dir.list(new DeckFilter());

for(int i=0; i<dirnames.length; i++)
	{
	// Each deck is represented by its S12.png image, loaded as a file URL.
	Image image = new Image("file:" + deckLib + dirnames[i] + "/S12.png");	// Get the card.

	ImageView view = new ImageView();
	view.setPreserveRatio(true);
	view.setFitHeight(82);
	view.setImage(image);
	view.setCursor(hand);
	
	if(dirnames[i].compareTo(game.deckName) == 0)cardix = i;		// The current deck
	
	// Using the index as id lets the shared handler tell previews apart from the OK and cancel
	// buttons.
	view.setId(Integer.toString(i));
	view.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
	int x = (i%4) * 70 + 15;
	view.relocate(x,60);
	pane.getChildren().add(view);
	
	cards.add(image);	// We also save the images
	}
}

				// Filter for the deck directories

public class DeckFilter implements FilenameFilter
{
@Override
public boolean accept(File dir, String name)
  	{
   	// The pattern must match the whole name: "deck", zero or more underscores, then anything.
   	return (name.matches("deck_*.*"));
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
			// Comparing with the game's deck name avoids swapping in the deck that is already in
			// use.
			if(dirnames[cardix].compareTo(game.deckName) != 0)		// A change
	 			{
	 			settdlg.deckImg.setImage(cards.get(cardix));
	 			mainPane.B.changeDeck(dirnames[cardix]);
	 			}
									// No change
			stage.hide();
			return;
		case "cancel":
			stage.hide();		// Stop edit w/o change
			return;
		}

				// Otherwise a deck image was chosen

	cardix = Integer.parseInt(id);
	// Any other id is a preview index; the frame moves there by the same formula as setup, but
	// nothing is committed until OK.
	marker.relocate((cardix%4) * 70 + 10, (cardix/4) * 95 + 54);
  	}
};
}
