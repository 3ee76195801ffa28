package application;

import javafx.event.EventHandler;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

/**
 * A playing card shown as an image. Its mouse filters drive peeking, dealing, dragging and
 * double-click drops.
 */
public class Card extends ImageView{
    
    MainPane M;
    Game G;
    BoardPane B;
    Image icon;
    Card card = this;
    int nr;                         // number in original deck
    /**
     * color stays BLACK unless the suit is hearts or diamonds.
     */
    char suit; int si, color=Game.BLACK;   // suit, suit index, color (1 = red)
    int value;
    String cval;
    int col;                        // column in the game (stack on table)
    char heap;                      // stack(B), column(C), ...
    boolean turned;
    boolean moveable=true, sneaking=false;
    double cX, cY, sX, sY, oX, oY, tX, tY;  //  (current, start, offset, target) position

    public Card( BoardPane board, int nr, char suitChar, String valueText) {
       
       B = board; G=B.G; M=B.M;
       this.nr=nr;
       
       suit=suitChar; si=0;
       while(si<4 && suit!=G.cardsuit[si]) si++;
       if(suit==Game.HEARTS || suit==Game.DIAMONDS)color=Game.RED;
       // A non-numeric valueText throws NumberFormatException here.
       value=Integer.parseInt(valueText);
       cval=suitChar+valueText;  //  like "H12" or "C3"
       
       setFront();
       heap='_';
       turn(false, true);  // show backside

       // Register a handler for when the mouse button is pressed
       addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
       // Register a handler for when the mouse is moved
       addEventFilter(MouseEvent.MOUSE_DRAGGED, draggedHandler);
       // Register a handler for when the mouse is released  
       addEventFilter(MouseEvent.MOUSE_RELEASED, releasedHandler);
    }
    
    public void setFront() {
              
        // Fronts are stored suit-major, 13 per suit, with value 1..13. For example, si 2 with
        // value 12 gives index 37.
        icon = G.fronts.get(si*13+value-1);
       
    }

    /**
     * always forces the image to be set even when the facing already matches, which is needed
     * after the image sets change.
     */
    public void turn(boolean up, boolean always) {
          
       if (up==turned && !always) return;
       if (up) { // show front
       
           setImage(icon);
           turned=true;
       } else {  // show back
        
           setImage(G.backside);
           turned=false;
       }       
    }
  
// mousePressed event handler
    EventHandler<MouseEvent> pressedHandler = new
                        EventHandler<MouseEvent>() {
      public void handle(MouseEvent e) {
          
        if (G.game_state!=Game.PLAYING) return;
        
        // if right mouse click then view face of card in a column, even if turned
        if (e.getButton()==MouseButton.SECONDARY) {
            // The right button peeks at a face-down column card; the release handler turns it
            // back.
            if (heap==Game.COLUMN && !turned) {
               sneaking = true;
               card.turn(true, true);
            }
            return;
        }   
            
        // if card is on BANK then deal cards    
        if (heap==Game.BANK) {
            G.dealCards();
            return;    
        }
         
        if(!moveable) return;
      
         // check for double click to drop in Dump or when clicked      
         if (e.getClickCount()==2 && !e.isConsumed()) {
            // Consuming marks the double click as handled, and the release handler then tries the
            // dump.
            e.consume(); 
            G.d_clicked=true;
         } else {
             G.d_clicked=false;   
             cX = getLayoutX();
             cY = getLayoutY();
             // oX/oY keep the grip point inside the card so the card does not jump when the drag
             // starts.
             sX = cX; sY = cY; // save start  X/Y in sX&sY
             oX = e.getX();
             oY = e.getY();
             G.dragHeap= heap;
             G.dragCol = col;
       
             G.createDragList(card);
             if (G.draglist.size() > 0)
                 B.setTargets(card);
         }
    }
  };
  // mouseDragged event handler
    EventHandler<MouseEvent> draggedHandler = new 
                               EventHandler<MouseEvent>() {
      
      public void handle(MouseEvent e) {
        
        if (e.getButton()==MouseButton.SECONDARY) return;
        if (G.game_state!=Game.PLAYING) return;  
        if (!moveable) return;
        G.dragging=true;        
        // e.getX() is relative to the card, which moved with the last relocate, so the difference
        // is the drag step. A grip at 30 with the pointer at 35 moves the card 5.
        cX += e.getX()- oX;
        cY += e.getY()- oY;
        relocate(cX, cY);
        // move the rest of the cards
        for (int i=1; i<G.draglist.size(); i++) {
            // The cards below the dragged one follow at the spacing of the column they came from.
            Card dc = G.draglist.get(i);
            dc.relocate(cX, 
                cY+i*B.coldY[G.dragCol]);
        }
     }
  };
// mouseReleased event handler
    EventHandler<MouseEvent> releasedHandler = 
                             new EventHandler<MouseEvent>() {
      
      public void handle(MouseEvent e) {
        
        if (G.game_state!=Game.PLAYING) return;
        
        if (e.getButton()==MouseButton.SECONDARY) {
            if (sneaking) {
              sneaking = false;
              // turn(false, false) changes the image only if the card is still face up.
              card.turn(false, false);
            }
            return;
        } 
         
        if (!moveable) return;
        // A drag drops the cards; a double click tries the dump or puts the cards back; a plain
        // click only runs checkAll.
        if (G.dragging) {
           G.dragging=false;
           if (G.draglist.size() > 0)
               if (G.dropCards(cX, cY))
                   G.checkAll();
        }
        else if (G.d_clicked) {
            if (G.dropInDump()) { 
                G.checkAll();
            } else {
                G.returnCards();
            }
            G.d_clicked=false;
        }
        else {
            G.checkAll();
        }
     }
  };
   
}
