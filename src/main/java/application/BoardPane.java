/*
 * Builds and lays out the card table: placer frames for the bank, four dumps and seven columns,
 * hidden drop markers, the dump button and all 52 cards. Every position comes from layout arrays
 * indexed by the size index six, whose entries 0–2 calcXY derives from entry 3, so calcXY must run
 * before setCoords and before any placement. resizeBoard re-places everything for a new size,
 * spreadCards fans the deck outside play, and setTargets, clearMarkers and adjustCardSpace work
 * against the column state kept in Game. The constructor registers the pane on Game so game logic
 * can call back into it.
 */
package application;

import java.util.ArrayList;

import javafx.scene.Cursor;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.util.Duration;

public class BoardPane extends Pane {
	
    MainPane M;
    Game G;
    Texts T;
    
    /**
     * Size index into every layout array, 0–3; init copies it from M.six and resizeBoard replaces
     * it.
     */
    int six = 3;
    double sf = 1.0;
    // Board layout
    double[] cardY =   {35, 45, 55, 65};  // Y: upper card on bank and dump
    /**
     * For this and most arrays below, entries 0–2 start as zero and are filled by calcXY from
     * entry 3; cardY, colY, mdX, spreadX and btnDY are never recalculated and keep their literal
     * per-size values.
     */
    double[] bankX =   { 0, 0, 0, 120};  //  upper card in bank
    double[] colX =    { 0, 0, 0, 250};  //  table-postion left column
    double[] colY =    {165, 188, 211, 235};  //  first card to place in table's column
    double[] dumpX =   { 0, 0, 0, 610};  // first card to place in dump
    double[] dumpdY =  { 0, 0, 0, 140};  // Y displacement for different dumps
    double[] cardW =   { 0, 0, 0, 75};
    double[] cardH =   { 0, 0, 0, 109};
    double[] coldX =   { 0, 0, 0, 120};  // X displacement for different columns
    double[] placdX =   { 0, 0, 0, 6};
    double[] placdY =   { 0, 0, 0, 5};
    double[] mdX =  {22, 25, 29, 33};   // indentation of markers
    double[] spreadX = {150, 199, 248, 297}; // spread X-positions
    double[] spreadY= {0, 0, 0, 480}; // spread Y-positions
    double[] endcolX = {0, 0, 0, 1120}; // symbol X-positions in end of game
    double[] btnDX = {0, 0, 0, 535}; // X position of the dump button
    double[] btnDY = {55,  67,  79,  90}; // Y position of the dump button
    double[] defdY =   { 0, 0, 0, 25};  // distance between cards in the columns
    double[] spdX = {0, 0, 0, 8};  //  Spread distance X
    double[] spdY = {0, 0, 0, 1.8};  //  Spread distance Y
  
    double[] cx = new double[7];     // column X positions, set by setCoords
    /**
     * Starts at defdY[six] and is only ever lowered by adjustCardSpace to fit a long column, so it
     * never exceeds the default spacing.
     */
    double[] coldY = new double[7];  // current card distance per column
    /**
     * cardSpace is the vertical room between a column's first card top and the board bottom minus
     * one card height, used to squeeze long columns.
     */
    double placeW, btnDW, bFlipW, bHeight, cardSpace;
 
    ImageView bankPlacer, btnDump;
    ImageView[] markers = new ImageView[7];
    ImageView[] cPlacer = new ImageView[7];
    ImageView[] dPlacer = new ImageView[4];
    Cursor hand = Cursor.HAND;

    ArrayList<Card> dealHeap;
    boolean faceup;
    int dealcol;
    boolean dealing;
    /**
     * setTargets and clearMarkers write only indexes 0–6, one per table column.
     */
    boolean[] droppable = new boolean[10];

     public BoardPane(MainPane M) {
    	 
        this.M = M;
        // Registering on Game lets game logic reach this pane's layout and marker methods.
        G = M.G;  G.boardPane = this;
        T = M.T;
        // Any exception from init is only printed, so construction finishes and fields init had
        // not reached yet stay null.
        try { 
            init();
       } catch(Exception e){
           e.printStackTrace();
       }
  }

     private void init() throws Exception {
     
      six=M.six;
      sf=M.sf;
  
      // setCoords reads colX and coldX at the current index, which are zero for sizes 0–2 until
      // calcXY has filled them.
      calcXY();
      setCoords();
      
      Image placImg1 = new Image(M.glib+"placer1.png");
      Image placImg2 = new Image(M.glib+"placer2.png");
      // The unscaled width is kept so resizeBoard can rescale placers with a new sf.
      placeW = placImg1.getWidth();
      double pW = placeW * sf;
      Image markerImg = new Image(M.glib+"markerB.jpg");

      bankPlacer = new ImageView(placImg1);
      bankPlacer.setPreserveRatio(true);
      bankPlacer.setFitWidth(pW);
      // The −6/−5 offset puts the placer frame slightly up and left of where the card itself sits.
      bankPlacer.relocate(bankX[six]-6, cardY[six]-5);
      getChildren().add(bankPlacer);
     
      //  dump placers 
      double x = dumpX[six]-6;
      // Dump placers step right by coldX; at size 3 their x values are 604, 724, 844 and 964.
      for (int i=0; i<4; i++) {
          ImageView placer = new ImageView(placImg2);
          placer.setPreserveRatio(true);
          placer.setFitWidth(pW);
          placer.relocate(x, cardY[six]-5);
          getChildren().add(placer);
          dPlacer[i]=placer;
          x += coldX[six];
      }  
      
      // column placers and markers    
      for (int col=0; col<7; col++) {
          coldY[col] = defdY[six];
          ImageView placer = new ImageView(placImg2);
          placer.setPreserveRatio(true);
          placer.setFitWidth(pW);
          placer.relocate(cx[col]-6, colY[six]-5);
          getChildren().add(placer);
          cPlacer[col]=placer;
      }
      // Markers sit 16 above the column top, indented by mdX, and stay hidden until setTargets
      // shows them.
      double y = colY[six] - 16;
      for (int col=0; col<7; col++) {
          ImageView marker = new ImageView(markerImg);
          x = cx[col] + mdX[six];
          marker.relocate(x, y);
          marker.setVisible(false);
          markers[col]=marker;
          getChildren().add(marker);
      }  
      
      // button for dealing out cards 
      Image btnDI = new Image(M.glib+"btndump2.png");
       btnDW = btnDI.getWidth();
     btnDump = new ImageView(btnDI);
      btnDump.setPreserveRatio(true);
      btnDump.setFitWidth(btnDW * sf);
      btnDump.relocate(btnDX[six], btnDY[six]);
      btnDump.setId("DUMP");
      btnDump.setCursor(hand);
      btnDump.setVisible(true);
      // Presses go to MainPane's shared handler; the id "DUMP" distinguishes this view from other
      // nodes using it.
      btnDump.addEventFilter(MouseEvent.MOUSE_PRESSED, M.pressedHandler);
      Tooltip.install(btnDump, new Tooltip(T.get(93)));
      getChildren().add(btnDump);
      
      // create cards and stack them at the spread position
      int nr = 0;
      // nr runs 0–51 suit by suit, so a card's nr equals its index in origdeck, which spreadCards
      // and changeDeck rely on when looping to 52.
      for (int i=0; i<4; i++) {
          for (int j=0; j<13; j++) {
              Card card = new Card(this, nr, G.cardsuit[i], G.cardvalue[j]);
              card.setPreserveRatio(true);  // always proportional
              card.setFitWidth(cardW[six]);
              G.origdeck.add(card);
              card.turn(false, true);   // show backside
              card.cX = spreadX[six];
              card.cY = spreadY[six];
              card.relocate(spreadX[six], spreadY[six]);
              getChildren().add(card);
              nr++;
          }
      }
     }

         /**
          * Each size 0–2 entry is the size 3 entry times M.sfarr[s]; e.g. with a factor of 0.8,
          * bankX becomes 96. Only entry 3 is read, so repeated calls give the same result.
          */
         public void calcXY() {
         
         for(int s=0; s<3; s++) {
            double f = M.sfarr[s];
            bankX[s] = bankX[3] * f;
            colX[s] = colX[3] * f;
            dumpX[s] = dumpX[3] * f;
            dumpdY[s] = dumpdY[3] * f;
            cardW[s] = cardW[3] * f;
            cardH[s] = cardH[3] * f;
            coldX[s] = coldX[3] * f;
            spreadY[s] = spreadY[3] * f;
            endcolX[s] = endcolX[3] * f;
            btnDX[s] = btnDX[3] * f;
            defdY[s] = defdY[3] * f;
            spdX[s] = spdX[3] * f;
            spdY[s] = spdY[3] * f;
            placdX[s] = placdX[3] * f;
            placdY[s] = placdY[3] * f;
         }
        }
        
     /**
      * Column x positions are colX plus col times coldX; at size 3 these are 250, 370, … 970.
      */
     public void setCoords() {
        double x = colX[six];
        for (int col=0; col<7; col++) {
            cx[col]=x;
            x += coldX[six];
        }
        bHeight = M.sceneH[six] - M.boardY[six];
  	    cardSpace = bHeight - colY[six] - cardH[six];
      }

    /**
     * Changes the size index and re-places every fixed element. During play it snaps dump, column
     * and bank cards to their slots; otherwise it lays the deck out in the spread unless an
     * animated spread has already been started (spreadSw).
     */
    public void resizeBoard(int ws) {
       
       six=ws;
       sf = M.sfarr[six];
       double pW = placeW * sf;
       setCoords();
       bankPlacer.setFitWidth(pW); 
       bankPlacer.relocate(bankX[six]-6, cardY[six]-5);
       btnDump.setFitWidth(btnDW * sf);
       btnDump.relocate(btnDX[six], btnDY[six]);
       double x = dumpX[six] - 6;
       for (int i=0; i<4; i++) {
          dPlacer[i].setFitWidth(pW);
          dPlacer[i].relocate(x, cardY[six]-5);
          x += coldX[six];
      }  
      double y = colY[six] - 16;
      for (int col=0; col<7; col++) {
          // Resetting to the default spacing matches how the cards are placed below, so
          // adjustCardSpace then relocates only columns that need squeezing.
          coldY[col] = defdY[six];
           cPlacer[col].setFitWidth(pW);
           cPlacer[col].relocate(cx[col]-6, colY[six]-5);
           x = cx[col] + mdX[six];
          markers[col].relocate(x, y);
      }
      
      // Only widths are set; preserveRatio derives the height.
      for(int i=0; i<G.origdeck.size(); i++) {
          Card c = G.origdeck.get(i);
          c.setFitWidth(cardW[six]); 
      }
 
      if (G.game_state==Game.PLAYING) {
          x = dumpX[six];
        for (int d=0; d<4; d++) {
          ArrayList<Card> cards = G.dump.get(d);
          for (int i=0; i<cards.size(); i++) {
              Card c = cards.get(i);
              // All cards of one dump share one spot, so only the top card shows.
              c.cY = cardY[six];
              c.cX = x;
              c.relocate(c.cX, c.cY);
          }
          x += coldX[six];
        }
        for (int col=0; col<7 ; col++) {
            ArrayList<Card> cards = G.cols.get(col);
            y = colY[six];
            for (int i=0; i<cards.size(); i++) {
                Card c = cards.get(i);
                c.cX = cx[col];
                c.cY = y;
                c.relocate(c.cX, c.cY);
                // Steps by the spacing stored for the card's own col field, reset to defdY above.
                y += coldY[c.col];
            }
            adjustCardSpace(col);
          }
          
          for (int i=0; i<G.bank.size(); i++) {
                Card c = G.bank.get(i);
                c.cX = bankX[six];
                c.cY = cardY[six];
                c.relocate(c.cX, c.cY);
            } 
      } else { if(!G.spreadSw)   
      spreadCards(false);
      }
   }

  
   /**
    * Fans the 52 cards in an arch 10 apart in x: y falls by 2 through card 26 and rises by 2
    * afterwards, so card 26 is 52 above spreadY and card 51 is 2 above it. The animated path turns
    * cards face down, raises each in order so later cards lie on top, queues them with targets for
    * Game's moveTimer and starts it after one second.
    */
   public void spreadCards(boolean sw) { // sw: animate the spread, otherwise place directly
     
     double x = spreadX[six], y = spreadY[six], dy = -2.0d;
      if (sw){
        for (int i=0; i<52; i++) {
          Card card = G.origdeck.get(i);
          card.turn(false, false);
          card.tX = x;
          card.tY = y;
          card.toFront();
          G.cardsToMove.add(card);
          // Switching here, after card 26 is set but before stepping, makes card 26 the peak.
          if(i==26) dy = 2.0d;
          x += 10.0; y += dy;
        }
       G.mCard = null;
         G.mCount = 20;
         G.spreadSw = true;
        G.moveTimer.setDelay(Duration.millis(1000));
        G.moveTimer.play();
      } else {          
        for (int i=0; i<52; i++) {
          Card card = G.origdeck.get(i);  
            card.cX = x;
            card.cY = y;
            card.relocate(x, y);
            if(i==26) dy = 2.0d;
          x += 10.0; y += dy;
        }
      }
    } 

    /**
     * After Game reloads the fronts, each card refetches its icon, and face-up cards are redrawn
     * since turn(true, true) sets the image even when already up.
     */
    public void changeDeck(String newDeck) {
    
       G.deckName = new String(newDeck);
       G.loadCardImages();
       for (int i=0; i<52; i++) {  
           Card card = G.origdeck.get(i);
           card.setFront();           
           if (card.turned) card.turn(true, true);
       }
    }
    
    /**
     * Only face-down cards need redrawing to show the new back.
     */
    public void changeBack(String newBack) {  
       G.backName = new String(newBack);
       G.loadBackImage();
       for (int i=0; i<52; i++) {  
           Card card = G.origdeck.get(i);
           if (!card.turned) card.turn(false, true);
       }
    }

  /**
   * Marks each column other than the card's own that accepts it: an empty column (last colour
   * WHITE) or one whose last card is one higher and differently coloured, e.g. a red 6 onto a
   * black 7. Markers become visible only when mark1sw is on, but droppable is set either way.
   * Returns whether any column accepts.
   */
  public boolean setTargets(Card card) {
        boolean candrop = false;
        // Clearing first drops flags left from a previous drag.
        clearMarkers();// make sure all are off
        for (int dcol=0; dcol<7; dcol++) {
            if (!(card.heap==Game.COLUMN && dcol==card.col)) {
                if (G.lastcc[dcol]==Game.WHITE ||     // empty col
                    card.value+1 ==  G.lastcv[dcol] && card.color != G.lastcc[dcol]) {
                    if (G.mark1sw) markers[dcol].setVisible(true); 
                    droppable[dcol] = true;
                    candrop = true;
                }
            }
        }
        return candrop;
    }
  
 public void clearMarkers() {
     for (int col=0; col<7; col++) {
        markers[col].setVisible(false);
        droppable[col] = false;
     }
    }
  
   public void adjustColumns() {
        
        for (int col=0; col<7; col++) adjustCardSpace(col);
  }
   
   /**
    * Spacing is cardSpace divided by the card count, capped at defdY; e.g. with cardSpace 300, 15
    * cards get 20 while 10 cards get 25 rather than 30. An empty column returns before the
    * division.
    */
   public void adjustCardSpace(int col) {
	  
       ArrayList<Card> cards = G.cols.get(col);
       int antal = cards.size();
       if (antal==0) return;
       double dY = cardSpace / antal;
       if (dY > defdY[six]) dY = defdY[six];
       // Unchanged spacing means the cards are already where this loop would put them.
       if (dY == coldY[col]) return;
       coldY[col]=dY;
       // Same x as cx[col] from setCoords.
       double x = col * coldX[six] + colX[six];
       double y = colY[six];
       for (int i=0; i<antal; i++) {
           Card card = cards.get(i);
           card.cX = x;
           card.cY = y;
           card.relocate(card.cX, card.cY);
           y += dY;
       }
   }
    
   /**
    * Showing lifts up to the top three bank cards face up at cardY+30, cardY and cardY−30, top
    * card lowest; hiding stacks them back at cardY face down. The size−i guard handles banks with
    * fewer than three cards.
    */
   public void showBank(boolean show) {
        int size = G.bank.size();
        if (size==0) return;
        if (show) {
            for (int i=1; i<4 && size-i>=0; i++) {
                Card card = G.bank.get(size-i);
                card.relocate(bankX[six], - i * 30 + 60 + cardY[six]);
                card.turn(true, true);
            }
        } else {
            for (int i=1; i<4 && size-i>=0; i++) {
                Card card = G.bank.get(size-i);
                card.relocate(bankX[six], cardY[six]);
                card.turn(false, true);
            }
        }
    }
   
   /**
    * Stores the language in Texts and Game, then re-applies every visible text and tooltip;
    * dialogs are updated only if they have already been created.
    */
   public void changeLang(int l) {
    
       T.setLang(l);
       G.lang = l;
       M.quitBtn.setImage(M.quitImg[l]);
       Tooltip.install(M.newBtn, new Tooltip(T.get(0)));
       Tooltip.install(M.quitBtn, new Tooltip(T.get(1)));
       Tooltip.install(M.statBtn, new Tooltip(T.get(2)));
       Tooltip.install(M.settingsBtn, new Tooltip(T.get(3)));
       Tooltip.install(M.aboutBtn, new Tooltip(T.get(4)));
       Tooltip.install(M.exitBtn, new Tooltip(T.get(5)));
      
       Tooltip.install(M.navPanel.resetBtn, new Tooltip(T.get(58)));
       Tooltip.install(M.navPanel.backBtn, new Tooltip(T.get(59)));
       Tooltip.install(M.navPanel.markBtn, new Tooltip(T.get(60)));
       Tooltip.install(M.navPanel.gomarkBtn, new Tooltip(T.get(61)));
       Tooltip.install(M.navPanel.forwardBtn, new Tooltip(T.get(62)));
       Tooltip.install(M.navPanel.resumeBtn, new Tooltip(T.get(63)));
      
       Tooltip.install(M.scorePanel, new Tooltip(T.get(96)));
       M.scorePanel.txt1.setText(M.T.get(64));
       M.scorePanel.txt2.setText(M.T.get(65));
       M.scorePanel.txt3.setText(M.T.get(66));
       M.scorePanel.txt4.setText(M.T.get(67));
     
       Tooltip.install(btnDump, new Tooltip(T.get(93)));
       
       // statistics
       if (M.statDlg!=null) {
	   M.statDlg.setTitle(T.get(2));
	   M.statDlg.lblA.setText(T.get(44));
	   M.statDlg.lblS.setText(T.get(47));
	   M.statDlg.lblH.setText(T.get(51));
	   M.statDlg.lblT.setText(T.get(55));
	   M.statDlg.a1Label.setText(T.get(45));
	   M.statDlg.a2Label.setText(T.get(46));
	   M.statDlg.s1Label.setText(T.get(48));
	   M.statDlg.s2Label.setText(T.get(49));
	   M.statDlg.s3Label.setText(T.get(50));
	   M.statDlg.h1Label.setText(T.get(52));
	   M.statDlg.h2Label.setText(T.get(53));
	   M.statDlg.h3Label.setText(T.get(54));
	   M.statDlg.resetBtn.setText(T.get(56));
       }
       
       // about
       if (M.aboutDlg!=null) {
	   M.aboutDlg.label2.setText(T.get(41));	
	   M.aboutDlg.helpBtn.setText(T.get(43));
       }
       
       // help
       if (M.help!=null) {
	   M.help.setTitle("EastFX " + T.get(43));
       }
   }

} // end BoardPane class
