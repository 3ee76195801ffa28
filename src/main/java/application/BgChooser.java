/*
 * Lets the user browse the background images held in M.bgList one at a time and apply one. init
 * builds the window with arrow images, a preview, an index counter and a close button, all sharing
 * pressedHandler, which switches on each node's id. The arrows step bix through the list with
 * wraparound, clicking the preview applies that background, and close only hides the window. setup
 * places the window relative to the settings dialog and resyncs the preview to G.bgnr before each
 * showing.
 */
package application;

import java.awt.Dimension;

import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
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

public class BgChooser extends Stage {
	MainPane M;Game G; Texts T;
	DialogSettings settdlg;
	Stage stage;
	Pane pane = new Pane();	Dimension wSize = new Dimension(320, 265);
	Label header;ImageView prev = new ImageView(), next = new ImageView(); Text tix = new Text();
	Button closeButton; ImageView bgImg = new ImageView(); Label txt1;
	Image bgIcon; int bixMax, bix; 
	Font comic12 = Font.font("Comic Sans MS", FontWeight.NORMAL, 12);
	Font comic16 = Font.font("Comic Sans MS", FontWeight.NORMAL, 16);
	Font comic26 = Font.font("Comic Sans MS", FontWeight.NORMAL, 26);
	String[] filenames; String viewing;
	Cursor hand = Cursor.HAND;

	public BgChooser(DialogSettings dlg) {
		super(StageStyle.UTILITY);
		settdlg = dlg;M = dlg.M; G=dlg.G; T=M.T; stage = this;
		try { init();} catch(Exception e) { e.printStackTrace(); }
	}

	private void init() { 
		setTitle(T.get(34));
		Scene scene = new Scene(pane, wSize.width, wSize.height);
		scene.getStylesheets().add(getClass().getResource("application.css").toExternalForm());         
		setScene(scene);        
		setResizable(false);        
		initModality(Modality.APPLICATION_MODAL);
		// bixMax is the last valid index of bgList, and bix starts on the game's current
		// background, G.bgnr.
		bixMax = M.bgList.size()-1;bix=G.bgnr;
		
		header = new Label(T.get(38));header.relocate(10,5);header.setPrefWidth(300); header.setAlignment(Pos.CENTER);
		header.setFont(comic26);pane.getChildren().add(header);
		
		bgImg.setImage(M.bgList.get(bix)); bgImg.setCursor(hand); bgImg.setId("bg");bgImg.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		bgImg.relocate(93,90);pane.getChildren().add(bgImg);
		
		Image pi = new Image(M.glib+"arrow-left.png");
		prev.setImage(pi);prev.setCursor(hand);prev.setId("prev");prev.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		prev.relocate(12,110);pane.getChildren().add(prev);
		Image ni = new Image(M.glib+"arrow-right.png");
		next.setImage(ni);next.setCursor(hand);next.setId("next");next.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		next.relocate(270,110);pane.getChildren().add(next);
		// The counter shows one-based positions; for example, bix 2 in a list of 5 reads 3/5.
		tix.relocate(141,60);tix.setFont(comic12);viewing = String.format("%d/%d",bix+1,bixMax+1);tix.setText(viewing);
		pane.getChildren().add(tix);
		txt1 = new Label(T.get(39));txt1.relocate(50, 188);txt1.setPrefWidth(220); txt1.setAlignment(Pos.CENTER);
		txt1.setFont(comic12);pane.getChildren().add(txt1);
	
		closeButton = new Button(T.get(40));closeButton.relocate(125,225);closeButton.setPrefWidth(55);closeButton.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		closeButton.setCursor(hand);closeButton.setId("close"); pane.getChildren().add(closeButton);
	}
	

	public void setup() {
		setX(settdlg.stage.getX()+57);setY(settdlg.stage.getY()+80);
		// The counter and preview are reset only when bix differs from G.bgnr, for instance after
		// browsing with the arrows.
		if(bix!=G.bgnr) {
			bix = G.bgnr;viewing = String.format("%d/%d",bix+1,bixMax+1);tix.setText(viewing);
			bgImg.setImage(M.bgList.get(bix));
		}
	}

	EventHandler<MouseEvent> pressedHandler = new EventHandler<MouseEvent>() { 
		@Override
		public void handle(MouseEvent e) {
			Node source = (Node) e.getSource();String id = source.getId();
			switch(id) {
			// Stepping back from index 0 wraps to bixMax, so with 5 images the counter goes from
			// 1/5 to 5/5.
			case "prev": bix--;if(bix<0) bix= bixMax;viewing = String.format("%d/%d",bix+1,bixMax+1);tix.setText(viewing);
			bgImg.setImage(M.bgList.get(bix));
			break;
			// Stepping past bixMax wraps to index 0, so 5/5 becomes 1/5.
			case "next": bix++;if(bix>bixMax) bix= 0;viewing = String.format("%d/%d",bix+1,bixMax+1);tix.setText(viewing);
			bgImg.setImage(M.bgList.get(bix));
			break;
			// Clicking the preview stores bix in G.newbgnr, lets M.setBgImage apply it and mirrors
			// the image in the settings dialog's bgImg; the window stays open.
			case "bg": G.newbgnr = bix; M.setBgImage(); settdlg.bgImg.setImage(M.bgList.get(G.newbgnr)); break;
			case "close": stage.hide(); break;
		}
		}};

}
