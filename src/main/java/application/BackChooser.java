/*
 * Shows a modal grid of card-back images read from the backs folder on disk and lets the user pick
 * one. Init builds the window, loads each matching file and lays the images out four per row, with
 * a frame image marking the current choice. The shared pressedHandler switches on node ids: a
 * card's id is its index and moves the marker, OK applies the choice, and Cancel only hides. setup
 * should run before each showing to place the window beside the settings dialog and the marker on
 * cardix.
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

public class BackChooser extends Stage {
	static final long serialVersionUID = 42L;
	MainPane M;Game G;Texts T; String backLib; 
	Stage stage;
	Pane pane = new Pane();
	Dimension wSize = new Dimension(297, 385);
	DialogSettings settdlg;
	Text header; Button testButton = new Button("Test"),OKBtn = new Button("OK"),cancelBtn = new Button();
	ImageView marker;  
	Font comic12 = Font.font("Comic Sans MS", FontWeight.NORMAL, 12);
	Font comic16 = Font.font("Comic Sans MS", FontWeight.NORMAL, 16);
	Font comic26 = Font.font("Comic Sans MS", FontWeight.NORMAL, 26);
	/**
	 * filenames and cards are filled together, so one index names a file and its loaded image;
	 * cardix is that index for the selected back.
	 */
	String[] filenames; ArrayList<Image> cards = new ArrayList<Image>(); int cardix;
	Cursor hand = Cursor.HAND;
	
	public BackChooser(DialogSettings dlg) {
		super(StageStyle.UTILITY);
		settdlg = dlg;M = dlg.M; G=dlg.G; T=M.T; stage = this;
		try { Init();} 
		catch(Exception e) { e.printStackTrace(); }
	}

	private void Init() { 
		setTitle(T.get(36));
		Scene scene = new Scene(pane, wSize.width, wSize.height);
		scene.getStylesheets().add(getClass().getResource("application.css").toExternalForm());         
		setScene(scene);        
		setResizable(false);        
		initModality(Modality.APPLICATION_MODAL);
		backLib = M.cDir + "res/backs/";
		
		header = new Text(T.get(37));header.setFont(comic26);header.relocate(40,5);pane.getChildren().add(header);
		marker = new ImageView(new Image(M.glib+"frame.png"));pane.getChildren().add(marker);
		getBacks();
		
		OKBtn.setPrefWidth(55);OKBtn.relocate(80, 350);OKBtn.setCursor(hand);OKBtn.setId("OK");OKBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler); pane.getChildren().add(OKBtn);
		cancelBtn.setText(T.get(19));cancelBtn.setPrefWidth(55);cancelBtn.relocate(160, 350);cancelBtn.setCursor(hand);cancelBtn.setId("cancel");cancelBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler); pane.getChildren().add(cancelBtn);
	}

	public void setup() {
		setX(settdlg.getX() + 170);setY(settdlg.getY() + 60);
		// The marker sits 5 px left of and 6 px above its card. For example, cardix 5 gives column
		// 1 and row 1, so (80, 149) against the card at (85, 155).
		int x = (cardix % 4) * 70 + 10; int y = (cardix / 4) * 95 + 54;
		marker.relocate(x,y);
	}
	   private void getBacks() 
	   { File dir = new File(backLib); 
		 // The order dir.list returns sets both each card's grid position and its id.
		 filenames = dir.list(new BackFilter()); 
	     for (int i=0; i<filenames.length; i++) 
	     { Image image =new Image("file:"+backLib+filenames[i]); ImageView view = new ImageView(); 
	       view.setPreserveRatio(true);view.setFitHeight(82);view.setImage(image);view.setCursor(hand); 
		   // The first three characters of the file name are compared with G.backName; if no file
		   // matches, cardix stays at its default of 0.
		   if(filenames[i].substring(0,3).compareTo(G.backName)==0) cardix = i;
	       view.setId(Integer.toString(i));view.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		   int x = (i % 4) * 70 +15; int y = (i / 4) * 95 + 60;
		   view.relocate(x,y);pane.getChildren().add(view); cards.add(image); 
	     }
	   }
	
	   public class BackFilter implements FilenameFilter { 
	     public boolean accept(File dir, String name) { return(name.matches("B[0-9]{2}.png")); } //match with 2 digits
	   }   
	   EventHandler<MouseEvent> pressedHandler = new EventHandler<MouseEvent>() { 
		      @Override
		      public void handle(MouseEvent e) {
		        Node source = (Node) e.getSource();String id = source.getId();
		        switch(id) {
		          // Only when the chosen file differs from G.backName are the settings preview and
		          // changeBack (given the three-character name) updated; the window hides either
		          // way.
		          case "OK": if(filenames[cardix].compareTo(G.backName)!=0) {settdlg.backImg.setImage(cards.get(cardix));M.B.changeBack(filenames[cardix].substring(0,3));} stage.hide(); break;
		          case "cancel": stage.hide(); break;
		          // Any other id is a card index set in getBacks, parsed back to an int; the
		          // marker uses the same offsets as setup.
		          default: cardix = Integer.parseInt(id);marker.relocate((cardix % 4) * 70 + 10 , (cardix / 4) * 95 + 54);
		        }
		      }
		  };
}
