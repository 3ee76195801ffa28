/*
 * Runs one solitaire game of 52 cards across a bank, seven columns and four dump piles. It deals,
 * moves and scores the cards, keeps their on-screen positions, and saves and restores both the
 * settings and an unfinished game as line-based text files. Dragging ends in dropCards, which
 * changes the column and dump lists and records each change through addMove. sendToDump and
 * checkAll then refresh which cards may move, and JavaFX Timelines animate dealing, dumping and
 * regrouping one frame per tick. moveList and the cursor moveNr hold the history that undoMove,
 * redoMove and returnMark walk through. initGame needs boardPane and a 52-card origdeck indexed by
 * card number.
 */
package application;

import java.awt.Point;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import javafx.animation.Animation;
import javafx.animation.KeyFrame;
import javafx.animation.Timeline;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.image.Image;
import javafx.util.Duration;

public class Game {
	
	MainPane mainPane;
	BoardPane boardPane;
	Texts texts;
	
	static final String jv = System.getProperty("java.version");
	
	static final String VERSION = "2.0";
	static final String DATE    = "Feb 2025";
	
	// Game states
	static final int NOT_STARTED = 0;
	static final int PLAYING     = 1;
	static final int LOSS        = 2;
	static final int WIN         = 3;
	static final int QUIT        = 4;
	static final int GAMEOVER    = 9;
	
	/**
	 * Only PLAYING lets sendToDump act; checkAll sets WIN once every card has reached a dump pile.
	 */
	int game_state = NOT_STARTED;
	
	// Card suits
	static final char NOSUIT = '-';
	static final char HEARTS   = 'H';
	static final char SPADES   = 'S';
	static final char CLUBS    = 'C';
	static final char DIAMONDS = 'D';
	
	// Heaps
	static final char BANK   = 'B';
	/**
	 * Heap codes are stored in Card.heap and in Move.fromHeap/toHeap, and saved games write them
	 * as single characters.
	 */
	static final char COLUMN = 'C';
	static final char DUMP   = 'D';
	
	// Card colors
	static final int BLACK = 0;
	/**
	 * WHITE is the colour recorded for an empty column, so no card colour can equal it; the three
	 * values also index ccol for debug printing.
	 */
	static final int RED = 1;
	static final int WHITE = 2;
	
	// Misc.  Constants
	static final String cfgFileName  = "Easthaven.cfg";
	static final String gameFileName = "Easthaven.game";
	
	// Cards
	char[] cardsuit = {HEARTS,SPADES,CLUBS,DIAMONDS};
	/**
	 * Two-digit strings so that image file names sort and read as, for example, H01.png through
	 * H13.png.
	 */
	String[] cardvalue = {"01","02","03","04","05","06","07","08","09","10","11","12","13"};
	
	// Card colours
	char[] ccol = {'B','R','-'};
	
	// Resources
	public String deckName = "deck_01";
	public String backName = "B00";
	/**
	 * Filled suit by suit in cardsuit order, 13 per suit, so the image for suit index s and value
	 * v sits at s*13 + v-1.
	 */
	ArrayList<Image> fronts = new ArrayList<>();
	Image backside;
	
	// Cards
	ArrayList<Card> origdeck = new ArrayList<>();
	/**
	 * origdeck is indexed by card number (saved files and moves store that number); deck is the
	 * shuffled order; bank is a stack whose top is its last element.
	 */
	ArrayList<Card> deck     = new ArrayList<>();
	ArrayList<Card> bank     = new ArrayList<>();
	/**
	 * dump holds one list per suit index Card.si; cols holds the seven columns from bottom card to
	 * top card.
	 */
	ArrayList<ArrayList<Card>> dump = new ArrayList<>();
	ArrayList<ArrayList<Card>> cols = new ArrayList<>();
	/**
	 * Cards being dragged: the grabbed card first, then every card above it in its column.
	 */
	ArrayList<Card> draglist = new ArrayList<>();
	
	// User preferences
	int lang = 0;		// Language index
	int newsix = 3;		// Initial size index
	boolean mark1sw = true;  // True if mark possible moves
	boolean autoDump = false;  // True if automatic cards to dump
	int nPrev = 3;
	
	// Sound
	boolean soundsw = true;
	
	// Timelines
	Timeline dealTimer1,dealTimer2,restartTimer,dumpTimer,
	         eTimer,goTimer,mTimer,moveTimer;
	
	// Randomization	
	Random rn = new Random();
	/**
	 * Chooses between Collections.shuffle and the draw-one-at-random loop in shuffleDeck; with
	 * either choice the same gamenr gives the same deal.
	 */
	Boolean javaShuffle = false;
	int gamenr;
	
	File gameFile;
	boolean restart = false;
	
	int save_s, save_m, save_et;
	
	/**
	 * Counters shared by the deal timers: how many cards have been dealt and which column gets the
	 * next one.
	 */
	int cardnr,dealcount,dealcol;
	Point gPos  = new Point(75,75);
	
	/**
	 * writeConfig saves bgnr, and readConfig loads it into newbgnr unless it is -1, so a saved -1
	 * leaves the default 26.
	 */
	int bgnr    = -1;
	int newbgnr = 26;
	
	int cardsLeft = 0;
	
	/**
	 * Colour and value of each column's top card, WHITE and 0 when the column is empty; findMove
	 * compares against these rather than the lists.
	 */
	int lastcc[] = new int[7];
	int lastcv[] = new int[7];
	/**
	 * Highest value on each dump pile, 0 when empty, so the next card a pile accepts has value
	 * lastdv+1.
	 */
	int lastdv[] = new int[4];
	
	boolean d_clicked = false;
	
	boolean dragging = false;
	int dragCol,dropCol;
	char dragHeap;
	
	int lastScore = 0;
	int highScore = 0;
	int wins = 0;
	int losses = 0;
	int winStreak = 0;
	int lossStreak = 0;
	int currStreak = 0;
	/**
	 * One character per finished game, "1" for a win and "0" for a loss; recordState keeps only
	 * the latest 100.
	 */
	String wlTrend = "";
	
	/**
	 * Base score; updateScore adds 10 per dumped card and subtracts one point per five seconds.
	 */
	int startScore = 1000;
	int score;
	int moves;
	int elapsedTime;
	boolean newHigh;
	
	char[] dumpSuit = {HEARTS,SPADES,CLUBS,DIAMONDS};
	/**
	 * Queue of cards already taken off their columns that dumpTiming animates, one at a time, onto
	 * their dump piles.
	 */
	ArrayList<Card> toDump = new ArrayList<>();
	/**
	 * Frames left and frames in total for the card now flying to the dump; dpX/dpY are its target
	 * and ddistX/ddistY the full distance.
	 */
	int stepCount = 0;
	int stepMax = 5;
	double dpX,dpY,ddistX,ddistY;
	Card dCard = null;
	/**
	 * Set whenever a card leaves a column for the dump, so the column layout is redone after the
	 * queue empties.
	 */
	Boolean checkSw = false;
	
	/**
	 * Frame countdown shared by the restart, move and collect animations; each frame covers
	 * 1/mCount of the remaining distance, so with mCount at 1 the card lands exactly on its
	 * target.
	 */
	int mCount;
	double mpX,mpY;
	Card mCard;
	ArrayList<Card> cardsToMove = new ArrayList<>();
	boolean spreadSw = false;
	
	SoundPlayer sound;
	Thread sthread;
	float volume = -15.0f;
	
	/**
	 * Sound type indexes into sTypes, so the order of these constants must match the order of that
	 * array.
	 */
	static final int S_TEST      = 0;
	static final int S_SHUFFLE   = 1;
    static final int S_DEAL      = 2;
	static final int S_CARD      = 3;
	static final int S_DUMP      = 4;
    static final int S_ATTENTION = 5;
	static final int S_WIN       = 6;
	static final int S_LOSS      = 7;
	static final int S_LOSSMORE  = 8;
	static final int S_LOAD      = 9;
	
	final String[] sTypes =
		{"T","S","D","C","dump","A","W","L0","LM","load"};
    
	/**
	 * moveNr is the index of the last applied move, -1 when none; entries after it can be redone
	 * until addMove cuts them off.
	 */
	ArrayList<Move> moveList = new ArrayList<>();
	int moveNr;
	/**
	 * The most recently added Move, which the Move constructor marks as chained when the next move
	 * has n > 1.
	 */
	Move lastMove;
	/**
	 * Target index for returnMark.
	 */
	int markNr;
	
	Boolean testsw = false;

	/**
	 * Field initializers run before this body wherever they appear in the class, so the handler
	 * fields below already exist when the KeyFrames are built here.
	 */
	public Game(MainPane m) {
		
		mainPane = m;
		texts = mainPane.T;

		// Prepare shutdown hook
		Runtime.getRuntime().addShutdownHook(new Thread(){
		    @Override
		    public void run(){
		    	endCleanup();
		    }
		});
		
		// Prepare timers
		dealTimer1 = new Timeline(new KeyFrame(Duration.millis(50),dealTiming1));
		dealTimer1.setCycleCount(Animation.INDEFINITE);
		dealTimer2 = new Timeline(new KeyFrame(Duration.millis(50),dealTiming2));
		dealTimer2.setCycleCount(Animation.INDEFINITE);
		restartTimer = new Timeline(new KeyFrame(Duration.millis(50),restartTiming));
		restartTimer.setCycleCount(Animation.INDEFINITE);
		dumpTimer = new Timeline(new KeyFrame(Duration.millis(20),dumpTiming));
		dumpTimer.setCycleCount(Animation.INDEFINITE);
		eTimer = new Timeline(new KeyFrame(Duration.millis(1000),elapsedTiming));
		eTimer.setCycleCount(Animation.INDEFINITE);
		goTimer = new Timeline(new KeyFrame(Duration.millis(300),gameoverTiming));
		mTimer = new Timeline(new KeyFrame(Duration.millis(20),moveTiming));
		mTimer.setCycleCount(Animation.INDEFINITE);
		moveTimer = new Timeline(new KeyFrame(Duration.millis(60),moveCollTiming));
		moveTimer.setCycleCount(Animation.INDEFINITE);

		// Initialize
		ArrayList<Card> al;
		// Seven empty columns and four empty dump piles are created once here; later code only
		// clears and refills these lists.
		for (int col=0;col<7;col++) {
			al = new ArrayList<Card>();
			cols.add(al);
			lastcc[col] = WHITE;
			lastcv[col] = 0;
		}
		for (int col=0;col<4;col++) {
			al = new ArrayList<Card>();
			dump.add(al);
			lastdv[col] = 0;
		}
		
		// The config must be read first because the language, deck name and back name it sets are
		// used by the next calls.
		readConfig();
		texts.setLang(lang);
		
		loadCardImages();
		loadBackImage();
		
		sound = new SoundPlayer(mainPane.slib,sTypes);
		
	} // Game
	
	/**
	 * Builds each URL from the resource directory, the deck folder, suit letter and two-digit
	 * value, for example res/deck_01/H01.png for i=0, j=0. The list is cleared first so that
	 * loading another deck replaces the 52 images rather than appending to them.
	 */
	public void loadCardImages(){
		String dirname = "file:" + mainPane.cDir + "res/";
		fronts.clear();
		for (int i=0;i<4;i++) {
			for (int j=0;j<13;j++) {
				String filename = dirname + deckName + "/" +  cardsuit[i] + cardvalue[j] + ".png";
				Image icon = new Image(filename);
				fronts.add(icon);
			}
		}
	}
	
	public void loadBackImage(){
		String filename = "file:" + mainPane.cDir + "res/backs/" + backName + ".png";
		backside = new Image(filename);
	}
	
	/**
	 * Reads the lines in the order writeConfig writes them: language, size index, window position,
	 * seven statistics, sound switch, volume, background, marking, nPrev, autoDump, deck, back and
	 * trend. With no file the field defaults stay.
	 */
	public void readConfig() {
		BufferedReader in;
		try {
			in = new BufferedReader(new FileReader(mainPane.cDir + Game.cfgFileName));
		} catch (FileNotFoundException ex) {
			System.out.println("No config file");
			return;
		}
		try {
			lang = Integer.parseInt(in.readLine());
			newsix = Integer.parseInt(in.readLine());
			String line = in.readLine();
			String[] wpos = line.split(";");
			// The window position is used only when the line holds exactly two fields, and the
			// statistics only when it holds all seven.
			if (wpos.length == 2) {
			    mainPane.wPos.x = Integer.parseInt(wpos[0]);
			    mainPane.wPos.y = Integer.parseInt(wpos[1]);
			}
			line = in.readLine();
			wpos = line.split(";");
			if (wpos.length == 7) {
			    lastScore = Integer.parseInt(wpos[0]);
				highScore = Integer.parseInt(wpos[1]);
				wins = Integer.parseInt(wpos[2]);
				losses = Integer.parseInt(wpos[3]);
				winStreak = Integer.parseInt(wpos[4]);
				lossStreak = Integer.parseInt(wpos[5]);
				currStreak = Integer.parseInt(wpos[6]);
			}
			soundsw = Boolean.parseBoolean(in.readLine());
			volume = Float.parseFloat(in.readLine());
			int nr = Integer.parseInt(in.readLine());
			if (nr != -1) newbgnr = nr;
			mark1sw = Boolean.parseBoolean(in.readLine());
			nPrev = Integer.parseInt(in.readLine());
			autoDump = Boolean.parseBoolean(in.readLine());
			deckName = in.readLine();
			backName = in.readLine();
		    wlTrend = in.readLine();
			in.close();
		} catch (IOException ex) {
			System.out.println("Cannot read config file");
		}
	}

	/**
	 * The window position is taken from the stage just before writing, so the file records where
	 * the window is now. Line order must stay in step with readConfig.
	 */
	public void writeConfig() {
		File sf = new File(mainPane.cDir + Game.cfgFileName);
		mainPane.wPos.x = (int)mainPane.stage.getX();
		mainPane.wPos.y = (int)mainPane.stage.getY();
		try {
			PrintWriter out = new PrintWriter(sf);
			out.println(Integer.toString(lang));
			// The current size index mainPane.six is saved; readConfig reads it back into newsix.
			out.println(Integer.toString(mainPane.six));
			out.println(mainPane.wPos.x + ";" + mainPane.wPos.y);
			out.println(String.format("%d;%d;%d;%d;%d;%d;%d",
					lastScore,highScore,wins,losses,winStreak,lossStreak,currStreak));
			out.println(Boolean.toString(soundsw));
			out.println(Float.toString(volume));
			out.println(Integer.toString(bgnr));
			out.println(Boolean.toString(mark1sw));
			out.println(Integer.toString(nPrev));
			out.println(Boolean.toString(autoDump));
			out.println(deckName);
			out.println(backName);
		    out.println(wlTrend);
			out.close();
		} catch (IOException ex){
			System.out.println("Cannot save config file");
		}
	}
	
	/**
	 * A saved game file on disk makes the next initGame restore it instead of dealing a new game.
	 */
	public void checkSaved() {
		gameFile = new File(mainPane.cDir + gameFileName);
		if (gameFile.exists()) restart = true;
	}
	
	/**
	 * The file holds gamenr, score, cardsLeft, elapsed seconds and move count, then a bank line
	 * "B;nr;...", seven lines "C;col;nr,t;..." with t=1 for face up, a line "DV;v1;v2;v3;v4", four
	 * lines "D;pile;nr;..." and one "fh;th;fc;tc;cnr;n" line per move. Cards are only given
	 * targets tX/tY and queued in cardsToMove; restartTiming moves them there.
	 */
	public void loadGame() {
		BufferedReader in = null;
		mainPane.showMessage("Loading saved game...");
		try {
			in = new BufferedReader(new FileReader(gameFile));
			gamenr = Integer.parseInt(in.readLine());
			score = Integer.parseInt(in.readLine());
			cardsLeft = Integer.parseInt(in.readLine());
			elapsedTime = Integer.parseInt(in.readLine());
			int antMoves = Integer.parseInt(in.readLine());
			
			// All cards into bank
			String line = in.readLine();
			String[] sa = line.split(";");
			// Starts at index 1 to skip the "B" tag; column and dump lines start at 2 to skip the
			// tag and the column or pile number.
			for (int i=1;i<sa.length;i++) {
				int nr = Integer.parseInt(sa[i]);
				Card card = origdeck.get(nr);
				bank.add(card);
				card.heap = BANK;
				card.tX = boardPane.bankX[boardPane.six];
				card.tY = boardPane.cardY[boardPane.six];
				card.toFront();
				cardsToMove.add(card);
			}
			for (int col=0;col<7;col++) {
				ArrayList<Card> al = cols.get(col);
				line = in.readLine();
				sa = line.split(";");
				lastcv[col] = 0;
				lastcc[col] = WHITE;
				for (int i=2;i<sa.length;i++) {
					String[] sa2 = sa[i].split(",");
					int nr = Integer.parseInt(sa2[0]);
					Card card = origdeck.get(nr);
					al.add(card);
					card.heap = COLUMN;
					card.col = col;
					if (sa2[1].equals("1")) {
						card.turn(true,true);
					} else {
						card.turn(false,true);
					}
					// Row counts from the column's bottom card; the third card (i=4, row 2) is
					// placed at 2*defdY + colY.
					int row = i-2;
					card.tX = boardPane.coldX[boardPane.six] * col + boardPane.colX[boardPane.six];
					card.tY = boardPane.defdY[boardPane.six] * row + boardPane.colY[boardPane.six];
					card.toFront();
					cardsToMove.add(card);
					lastcv[col] = card.value;
					lastcc[col] = card.color;
				}
			}
			line = in.readLine();
			sa = line.split(";");
			for (int i=1;i<5;i++) {
				lastdv[i-1] = Integer.parseInt(sa[i]);
			}
			for (int d=0;d<4;d++) {
				ArrayList<Card> al = dump.get(d);
				line = in.readLine();
				sa = line.split(";");
				for (int i=2;i<sa.length;i++) {
					int nr = Integer.parseInt(sa[i]);
					Card card = origdeck.get(nr);
					al.add(card);
					card.heap = DUMP;
					card.tX = boardPane.coldX[boardPane.six] * d + boardPane.dumpX[boardPane.six];
					card.tY = boardPane.cardY[boardPane.six];
					card.turn(true, true);
					card.toFront();
					cardsToMove.add(card);
				}
			}
			
			char fromHeap,toHeap;
			int fromCol,toCol,cnr,n;
			
			// Each move goes back through addMove; a stored n of 2 makes the Move constructor
			// re-link it to the move before, restoring the chains.
			while (antMoves > 0) {
				line = in.readLine();
				sa = line.split(";");
				fromHeap = sa[0].charAt(0);
				toHeap = sa[1].charAt(0);
				fromCol = Integer.parseInt(sa[2]);
				toCol = Integer.parseInt(sa[3]);
				cnr = Integer.parseInt(sa[4]);
				n = Integer.parseInt(sa[5]);
				addMove(fromHeap, toHeap, fromCol, toCol, cnr, n);
				antMoves--;
			}
			in.close();
			// The file is removed after a full read, so the following start deals a new game.
			if (!gameFile.delete()) System.out.println("Delete failed");
		} catch (IOException ex) {
			mainPane.showMessage("Cannot read saved game file!");
		}		
	} // loadGame
	
	/**
	 * Writes the format loadGame reads. The count line is moveNr+1, the number of applied moves;
	 * moves that could still be redone are not written.
	 */
	public void saveGame() {
		try {
			gameFile = new File(mainPane.cDir + gameFileName);
			PrintWriter out = new PrintWriter(gameFile);
			out.println(gamenr);
			out.println(score);
			out.println(cardsLeft);
			out.println(elapsedTime);
			out.println(moveNr+1);
			String line = "B";
			Card card;
			for (int i=0;i<bank.size();i++) {
				card = bank.get(i);
				line += ";" + card.nr;
			}
			out.println(line);
			for (int col=0;col<7;col++) {
				line = "C;" + col;
				ArrayList<Card> al = cols.get(col);
				for (int row=0;row<al.size();row++) {
					card = al.get(row);
					int t;
					if (card.turned)
						t = 1;
					else
						t = 0;
					line += ";" + card.nr + "," + t;
				}
				out.println(line);
			}
			line = "DV";
			for (int i=0;i<4;i++) {
				line += ";" + lastdv[i];
			}
			out.println(line);
			for (int hi=0;hi<4;hi++) {
				line = "D;" + hi;
				ArrayList<Card> al = dump.get(hi);
				for (int i=0;i<al.size();i++) {
					card = al.get(i);
					line += ";" + card.nr;
				}
				out.println(line);
			}
			Move m;
			// Drains moveList from the front: with moveNr 2 it writes entries 0, 1 and 2, leaves
			// moveNr at -2 and removes those moves from memory. Chained moves are written with n=2
			// and chain starts with n=1.
			while (moveNr-- >= 0) {
				m = moveList.remove(0);
				int p;
				if (m.prev)
					p = 2;
				else
					p = 1;
				line = String.format("%c;%c;%d;%d;%d;%d", 
						m.fromHeap, m.toHeap, m.fromCol, m.toCol, m.cnr, p);
				out.println(line);
			}
			out.close();
		} catch (IOException ex) {
			System.out.println("Cannot save game file");
		}
	} // saveGame

	/**
	 * Resets counters and the board. A new game shuffles, stacks all 52 cards face down in the
	 * bank and lets dealTimer1 deal them. A restart clears deck and history through shuffleDeck,
	 * and then loadGame places every card.
	 */
	public void initGame() {
        cardsLeft = 52;
        score = startScore;
        elapsedTime = 0;
        moves = 0;
        moveNr = -1;
        lastMove = null; 
        boardInit();
		if (!restart) {
			shuffleDeck();
			Card c;
			for (int i=0;i<52;i++) {
				c = deck.get(i);
				cardToBank(c);
			}
			game_state = NOT_STARTED;
			mainPane.showMessage("");
			dealcount = 0;
			dealTimer1.play();
		} else {
			shuffleDeck();
			loadGame();
		    mCount = 20;
		    restartTimer.play();
		}
	} // initGame
	
	/**
	 * For a new game a seed from the clock picks gamenr below 99999999. The generator is then
	 * reseeded with gamenr, so the card order depends only on gamenr and the shuffle mode.
	 */
	public void shuffleDeck() {
		deck.clear();
		moveList.clear();
		if (!restart) {
			// Generate a random seed
	        long time = System.currentTimeMillis();
	        rn.setSeed(time);
	        gamenr = rn.nextInt(99999999);
		}
        rn.setSeed(gamenr);
        if (javaShuffle) {
            cardnr = 0;
    		while (cardnr < 52) {
    			deck.add(origdeck.get(cardnr));
    			cardnr++;
    		};
    		Collections.shuffle(deck, rn);
        }
        else {
    		ArrayList<Card> myDeck = new ArrayList<Card>();
    		cardnr = 0;
    		while (cardnr < 52) {
    			myDeck.add(origdeck.get(cardnr));
    			cardnr++;
    		};
            int n;
            // Draws a random remaining card each time, so every one of the 52 cards is moved to
            // deck exactly once.
            while (myDeck.size() > 0) {
            	n = rn.nextInt(myDeck.size());
            	deck.add(myDeck.remove(n));
            }
        }
        mainPane.scorePanel.gamenr.setText(Integer.toString(gamenr));
	}
	
	/**
	 * Empties the bank, columns and dump piles and resets each column's card spacing to the
	 * default for the current size.
	 */
	public void boardInit() {
		bank.clear();
		for (int col=0;col<7;col++) {
			cols.get(col).clear();
			boardPane.coldY[col] = boardPane.defdY[boardPane.six];
			lastcc[col] = WHITE;
			lastcv[col] = 0;
		}
		for (int i=0;i<4;i++) {
			dump.get(i).clear();
			lastdv[i] = 0;
		}
		updateScore();
		if (mark1sw) boardPane.clearMarkers();
	} // boardInit
	
	/**
	 * A card in the bank is face down and not moveable; it is put on top of the bank image and in
	 * front of earlier cards.
	 */
	public void cardToBank (Card c) {
		bank.add(c);
		c.heap = BANK;
		c.turn(false,false);
		c.moveable = false;
		c.setCursor(mainPane.hand);
		c.cX = boardPane.bankX[boardPane.six];
		c.cY = boardPane.cardY[boardPane.six];
		c.relocate(c.cX, c.cY);
		c.toFront();
	} // cardToBank
	
	/**
	 * Adds to the pile given by the card's suit index and sets lastdv to its value. The caller
	 * must already have taken the card off its source. cardsLeft drops by one here, and checkAll
	 * declares a win when it reaches 0.
	 */
	public void cardToDump (Card c) {
		ArrayList<Card> al = dump.get(c.si);
		al.add(c);
		lastdv[c.si] = c.value;
		c.turn(true,false);
		c.moveable = false;
		c.setCursor(mainPane.nohand);
		c.cX = c.si * boardPane.coldX[boardPane.six] + boardPane.dumpX[boardPane.six];
		c.cY = boardPane.cardY[boardPane.six];
		c.relocate(c.cX, c.cY);
		c.heap = DUMP;
		c.toFront();
		cardsLeft--;
	} // cardToDump
	
	/**
	 * lastdv is decremented rather than read from the new top card, which holds because each pile
	 * rises by exactly one per card.
	 */
	public void cardFromDump (Card c) {
		ArrayList<Card> al = dump.get(c.si);
		al.remove(c);
		lastdv[c.si]--;
		cardsLeft++;
	} // cardFromDump
	
	/**
	 * The y position comes from the column's size before the card is added, so the add must stay
	 * last; with three cards present the new one goes to 3*coldY + colY.
	 */
	public void cardToColumn (Card c) {
		ArrayList<Card> al = cols.get(c.col);
		c.heap = COLUMN;
		c.cX = boardPane.cx[c.col];
		c.cY = al.size() * boardPane.coldY[c.col] + boardPane.colY[boardPane.six];
		c.relocate(c.cX, c.cY);
		c.toFront();
		al.add(c);
	} // cardToColumn
	
	public void cardFromColumn (Card c) {
	} // cardFromColumn
	
	/**
	 * Starts dealTiming2, which turns up one more bank card per column.
	 */
	public void dealCards() {
		dealcount = 0;
		dealTimer2.play();		
	}
	
	/**
	 * All 52 cards on the dump ends the game as a win through goTimer; otherwise markers and
	 * moveable flags are recomputed from scratch.
	 */
	public void checkAll(){
		if (cardsLeft == 0) {
			game_state = WIN;
			goTimer.play();
			return;
		}
		boardPane.clearMarkers();
		checkAllColumns();
		checkDump();
		updateScore();
	} // checkAll
	
	/**
	 * The top card of each non-empty dump pile is moveable only when findMove finds a column that
	 * can take it.
	 */
	public Boolean checkDump () {
		boolean rc = false;
		Card c = null;
		for (int i=0;i<4;i++) {
			ArrayList<Card> al = dump.get(i);
			if (al.size() != 0) {
				c = al.get(al.size()-1);
				rc = findMove(c,0,false);
				if (rc) {
					c.moveable = true;
					c.setCursor(mainPane.hand);
				} else {
					c.moveable = false;
					c.setCursor(mainPane.nohand);
				};
			}
		}
		return rc;
	} // checkDump
	
	/**
	 * All top-card values are refreshed in a first pass because findMove compares a card against
	 * every column's top, so these must be current before any column is checked.
	 */
	public boolean checkAllColumns () {
		boolean gotMoves = false;
		boolean rc;
		ArrayList<Card> al;
		Card card;
		int n;
		for (int i=0;i<7;i++) {      // check all columns
			al = cols.get(i);
			n = al.size();
			
			if (n == 0) {            // column empty
				lastcc[i] = WHITE;
				lastcv[i] = 0;
			} else {                 // column not empty
				card = al.get(n-1);  // get the last card
				lastcc[i] = card.color;
				lastcv[i] = card.value;
			};  // else not empty		

			if (testsw)
				System.out.println(String.format("col=%d size=%d lastcc=%c lastcv=%02d",
						                          i,n,ccol[lastcc[i]],lastcv[i]));

		};
		for (int col=0;col<7;col++) {
			if (lastcv[col] != 0) {
				rc = checkColumn(col);
				gotMoves |= rc;
			}
		}
		return gotMoves;
	} // checkAllColumns
	
	/**
	 * Walks down from the top card through the face-up run in which each lower card is one higher
	 * and of the other colour, flagging each card that has a move. For red 5 under black 6 under
	 * red 8, the loop checks the 5 and 6 and stops at the 8. The caller guarantees the column is
	 * not empty.
	 */
	public Boolean checkColumn (int col) {
		ArrayList<Card> al = cols.get(col);
		int row = al.size()-1;
		Boolean rc = false;
		Card card;
		card = al.get(row);                            // top card
		while (card.turned) {
			if (findMove(card,row,false)) {            // find move for this card
				card.moveable = true;
				card.setCursor(mainPane.hand);
				rc = true;
			} else {
				card.moveable = false;
				card.setCursor(mainPane.nohand);
			}
			int value = card.value;
			int color = card.color;
			row--;							     
			if (row < 0) break;
			card = al.get(row);						  // new top card			    
			if (card.value != value + 1) break;       // not successive
			if (card.color == color) break;           // same color
		} // while top cards
		// From the card that stopped the walk down to the bottom, every card is made inactive;
		// after a walk off the bottom row is -1 and nothing is changed.
		for (int i=row;i>=0;i--) {                    // set remaining cards inactive
			card = al.get(i);
			card.moveable = false;
			card.setCursor(mainPane.nohand);			
		}
		if (mark1sw && rc) {
			boardPane.markers[col].setVisible(true);
		}
		return rc;
	} // checkColumn
	
	/**
	 * A king at row 0 of a column gets no column move. Any other card may go to an empty column,
	 * or onto a column top of value one higher and the other colour; its own column is skipped. A
	 * column card that matches its column's top value and colour and is next for its dump pile
	 * also counts.
	 */
	public boolean findMove (Card card,int row,boolean mark) {
		boolean hasMove = false;
		if (!(card.value == 13 && 
		      card.heap == COLUMN && 
		      row == 0)) {
			for (int col=0;col<7;col++) {
				if (card.heap == COLUMN &&
					card.col  == col) continue;
				boolean found = false;
			    ArrayList<Card> al = cols.get(col);
			    if (al.size() == 0) {
				    found = true;
			    } else {
					if (card.value == lastcv[col]-1 && 
						card.color != lastcc[col]) {
						found = true;
					}
				}
				if (found) {
				    hasMove = true;
				    if (mark1sw && mark) {
					    boardPane.markers[col].setVisible(true);
				    }
				}
			}
		}
		if (card.heap == COLUMN &&
			card.value == lastdv[card.si] + 1 &&
			card.value == lastcv[card.col] &&
			card.color == lastcc[card.col]) {
			hasMove = true;
		}
		return hasMove;
	} // findMove
	
	/**
	 * Does nothing unless PLAYING; autoDump forces dumping. Column tops are scanned again until a
	 * whole pass moves nothing, because removing a card can expose the next one its pile needs.
	 * lastdv rises at once so later checks see it, while the cards reach the piles later through
	 * dumpTimer.
	 */
	public void sendToDump (boolean dsw) {
		int antdump = 0;
		boolean turn = false;
	    if (game_state != PLAYING) return;
		if (autoDump) dsw = true;
		if (dsw) {
	    	boolean found = true;
		    while (found) {
			    ArrayList<Card> al;
			    Card card,nextcard;
		    	found = false;
		    	for (int col=0;col<7;col++) {
			    	al = cols.get(col); 		
		    	    int row = al.size();
		    	    if (row == 0) continue;
				    card = al.get(row-1);
			        if (card.value == lastdv[card.si]+1) {
		    		    found = true;
						lastdv[card.si]++;
						toDump.add(card);
						antdump++;
						al.remove(card);
						checkSw = true;
						// Check if next card shall be turned
						if (al.size() > 0) {
							nextcard = al.get(al.size()-1);
							if (nextcard.turned) 
								turn = false;
							else {
								// Turning up an exposed face-down card is recorded by adding 10 to
								// the source column, so undo knows to turn it back down.
								nextcard.turn(true,false);
								turn = true;
							}
						}
						// With autoDump on, dumps made before any move is recorded stay out of the
						// history.
						if (moveNr >= 0 || !autoDump) {
							if (turn) {
								addMove(COLUMN,DUMP,col+10,card.si,card.nr,1);
								turn = false;
							}
							else {
							    addMove(COLUMN,DUMP,col,card.si,card.nr,1);
							}
						}
					} // if found move
				} // for col
			} // while found move
			if (antdump > 0) updateScore();
			// If dumpTimer is already running, the new cards join its queue and the moves are
			// rechecked now; dumpTiming rechecks again when the queue empties.
			if (dumpTimer.getStatus() != Timeline.Status.RUNNING &&
				toDump.size() > 0)
				dumpTimer.play();
			else
				checkAll();
		} else 
			checkAll();
	} // sendToDump
	
	/**
	 * Uses dragHeap and dragCol set before the call. A card that is not moveable leaves the list
	 * empty. Each card's layout position is stored in sX/sY so that a failed drop can put it back.
	 */
	public void createDragList (Card card) {
		draglist.clear();
		if (!card.moveable) return;
		if (dragHeap == COLUMN) {
		    ArrayList<Card> al = cols.get(dragCol);
		    int i = al.indexOf(card);
			if (i < 0) return;
			Card dc;
			for (;i<al.size();i++) {
				dc = al.get(i);
				dc.sX = dc.getLayoutX();
				dc.sY = dc.getLayoutY();
				draglist.add(dc);
				dc.toFront();
			}
		} else if (dragHeap == DUMP) {
			card.sX = card.getLayoutX();
			card.sY = card.getLayoutY();
			draglist.add(card);
			card.toFront();
		}
	} // end createDragList

	/**
	 * Drops below y 115, or left of the dump area, count as column drops; with autoDump every drop
	 * is a column drop. The column is the first whose midpoint, cx + coldX/2, is at or right of
	 * cX. With, say, cx of 100 and 200 and spacing 100, cX 240 passes 150 and stops at column 1
	 * (midpoint 250).
	 */
	public boolean dropCards (double cX,double cY) {
		Boolean success = false;
	    if (autoDump || 
	    	cY >= 115 ||
	    	cX <= boardPane.dumpX[boardPane.six] - (75+25)) {
			// Try drop in columns
			dropCol = 0;
			while (dropCol < 7 &&
					cX > boardPane.cx[dropCol]+boardPane.coldX[boardPane.six]/2.0) {
				dropCol++;
			}
			if (boardPane.droppable[dropCol]) {
				success = true;
				dropInColumn();
			}
		} else {
			// Try drop in dump
			success = dropInDump();
		}
		// A failed drop moves every dragged card back to its start position; sendToDump then
		// refreshes moves in both cases.
		if (!success) {
			Card card;                       // return cards to start position
			while (draglist.size() > 0) {
				card = draglist.remove(0);
				card.cX = card.sX;
				card.cY = card.sY;
				card.relocate(card.cX, card.cY);
			}
			mainPane.showMessage("Not a legal move!");
		}
		sendToDump(false);
		return success;
	} // dropCards
	
	/**
	 * Only a single card from a column that is next for its pile can be dropped on the dump;
	 * dragging from one dump pile to another is refused by the heap check.
	 */
	public boolean dropInDump () {
		boolean rc = false;
		if (draglist.size() > 1) return rc;
		Card c = draglist.get(0);
		if (c.heap != COLUMN) return rc;
		if (c.value == lastdv[c.si]+1) {
			lastdv[c.si]++;
			toDump.add(c);
			draglist.clear();
			if (dumpTimer.getStatus() != Timeline.Status.RUNNING) dumpTimer.play();
			int col = c.col;
			ArrayList<Card> al = cols.get(col);
			al.remove(c);
			checkSw = true;
			// Check if next card shall be turned
			if (al.size() > 0) {
				Card turncard = al.get(al.size()-1);
				if (!turncard.turned) {
					turncard.turn(true,false);
					col = col + 10;
				}
			}
			addMove(c.heap,DUMP,col,c.si,c.nr,1);
			rc = true;
		}
		return rc;
	} // dropInDump
	
	/**
	 * Removes the dragged cards from their source, turning up an exposed face-down card, then
	 * stacks them on dropCol in drag order.
	 */
	public void dropInColumn () {
		ArrayList<Card> al;
		int i;
		int n = 1;
		Card card,turncard;
		boolean turn = false;
		updateScore();
		card = draglist.get(0);
		switch (card.heap) {
		case COLUMN:
			al = cols.get(dragCol);
			for (i=0;i<draglist.size();i++) {
				card = draglist.get(i);
				al.remove(card);
			}
			if (al.size() > 0) {
				turncard = al.get(al.size()-1);
				if (!turncard.turned) {
					turncard.turn(true,false);
					turn = true;
				}
			}
			boardPane.adjustCardSpace(dragCol);
			break;
		case DUMP:
			cardFromDump(card);
			break;
		default:
		}
		playSound(S_CARD,false);
        al = cols.get(dropCol);
		for (i=0;i<draglist.size();i++) {
			card = draglist.get(i);
			card.col = dropCol;
			cardToColumn(card);
		}
		boardPane.adjustCardSpace(dropCol);
		// Moves are recorded from the top card down with n = 1, 2, 3..., so all but the first link
		// back into one chain. Dragging A (grabbed), B and C records C, B, then A, and A carries
		// dragCol+10 if a card was turned. undoMove and redoMove take the whole chain as one step.
		while (draglist.size() > 0) {
			card = draglist.remove(draglist.size()-1);
			if (draglist.size() == 0 && turn) dragCol += 10;
			addMove(dragHeap,COLUMN,dragCol,dropCol,card.nr,n);
			n++;
		}
		mainPane.showMessage("");
	} // dropInColumn
	
	/**
	 * Puts the dragged cards back at their start positions and recomputes which cards can move.
	 */
	public void returnCards() {
		while (draglist.size() > 0) {
			Card card = draglist.remove(0);
			card.cX = card.sX;
			card.cY = card.sY;
			card.relocate(card.cX, card.cY);
		}
		mainPane.showMessage("Not a legal move!");
		checkAll();
	} // returnCards

	/**
	 * Twenty cards dumped (cardsLeft 32) after 149 seconds gives 1000 + 200 - 29 = 1171; integer
	 * division drops the remainder of elapsedTime/5.
	 */
	public void updateScore() {
		score = startScore + 
		        (52-cardsLeft)*10 - 
		        elapsedTime/5;
		mainPane.scorePanel.setScore();
	} // updateScore
	
	/**
	 * currStreak counts wins as positive and losses as negative, restarting at 1 or -1 when the
	 * result changes. lossStreak is kept as a positive number. A loss records a score of 0.
	 */
	public void recordState () {
		if (game_state == WIN) {
			wins++;
			wlTrend += "1";
			newHigh = false;
			if (score > highScore) {
				// The first high score set after a zero high score is not reported as new.
				if (highScore > 0) newHigh = true;
				highScore = score;
			}
			if (currStreak >= 0) {
				currStreak++;
			} else {
				currStreak = 1;
			}
			if (currStreak > winStreak) winStreak = currStreak;
		} else {
			score = 0;
			losses++;
			wlTrend += "0";
			if (currStreak <= 0) {
				currStreak--;
			} else {
				currStreak = -1;
			}
			if (0 - currStreak > lossStreak) lossStreak = 0 - currStreak;
		}
	    // Drops the oldest result once the trend passes 100 characters.
	    if (wlTrend.length() > 100) wlTrend = wlTrend.substring(1);
		lastScore = score;
	} // recordState
	
	public void playSound(int type, boolean wait) {
		// The thread returned by the player is kept in sthread; nothing plays while sound is off.
		if (soundsw) sthread = sound.play(type,wait,volume);
	}
	
	/**
	 * Called by the shutdown hook set up in the constructor.
	 */
	public void endCleanup () {
		writeConfig();
	}
	
	/**
	 * Only gives every card a face-down bank target and animates it there; the bank, column and
	 * dump lists are left as they are. moveTimer makes 20 frames, the first after 70 ms.
	 */
	public void collectCards() {		
		for (int i=0;i<origdeck.size();i++) {
			Card card = origdeck.get(i);
		    card.tX = boardPane.bankX[boardPane.six];
			card.tY = boardPane.cardY[boardPane.six];
			card.turn(false,false);
			cardsToMove.add(card);
		}
		mainPane.newBtn.setVisible(true);
		mainPane.quitBtn.setVisible(false);
		mCount = 20;
		moveTimer.setDelay(Duration.millis(70.0));
        moveTimer.play();
	}

	/**
	 * Debug output: cards left, bank size, dump values, each column's top card, and the top seven
	 * bank cards from the top down when the bank holds at least seven.
	 */
	public void testFunc1() {
		System.out.println("Cards left: " + cardsLeft);
		System.out.println("Bank size: " + bank.size());
		System.out.println(String.format("Dump values: S=%d H=%d C=%d D=%d",
				lastdv[0],lastdv[1],lastdv[2],lastdv[3]));
		System.out.println("\nColumns:");
		if (cols.size() > 0) {
			for (int col=0;col<7;col++) {
				ArrayList<Card> al = cols.get(col);
				if (al.size() > 0) {
					Card c = al.get(al.size()-1);
					System.out.println(String.format(
							"  %d: size=%d lastcc=%c lastcv=%02d card=%c%d",
							col,al.size(),ccol[lastcc[col]],lastcv[col],c.suit,c.value));
				} else {
					System.out.println("     empty");
				}
			}
		}
		System.out.println("\nBank:");
		if (bank.size() >= 7) {
			for (int i=1;i<8;i++) {
				Card c = bank.get(bank.size()-i);
				System.out.println(String.format("  %d: %s",i,c.cval));
			}
		}
	}
	
	public void testFunc3 (Card c) {
		return;
	}
	
	/**
	 * Deals 21 cards from the bank top round-robin, three rounds over seven columns. A card that
	 * makes its column longer than two, which is each card of the third round, is turned up, so
	 * each column gets two face-down cards and one face-up card. These deals are not recorded as
	 * moves.
	 */
	EventHandler<ActionEvent> dealTiming1 = new EventHandler<ActionEvent>() {
	    public void handle(ActionEvent e) {
	    	dealTimer1.pause();
	    	if (dealcount == 0) {
	    		dealTimer1.setDelay(Duration.millis(100.0));
	    		dealcol = 0;
	    		playSound(S_SHUFFLE,false);
	    	}
	    	ArrayList<Card> cl = cols.get(dealcol);
			Card card = bank.remove(bank.size()-1);
			card.col = dealcol;
			cardToColumn(card);
			if (cl.size() > 2) 
				card.turn(true,false);
			else
				card.turn(false,false);
			dealcount++;
			// After the 21st card the game starts: buttons and scores are shown, possible dumps
			// run and the one-second clock starts.
			if (dealcount == 21) {
				dealTimer1.stop();
				game_state = PLAYING;
				mainPane.navPanel.setButtons();
				mainPane.navPanel.setVisible(true);
				mainPane.scorePanel.setAll();
				sendToDump(false);
				eTimer.play();
			} else {
			    dealcol++;
			    if (dealcol == 7) dealcol = 0;
			    dealTimer1.play();
			}
	    }
	};
	
	/**
	 * Deals one face-up card per column from the bank top, for up to seven columns or until the
	 * bank runs out. Each card is recorded with n = column+1, so one round forms a single chain
	 * that undo and redo treat as one step.
	 */
	EventHandler<ActionEvent> dealTiming2 = new EventHandler<ActionEvent>() {
	    public void handle(ActionEvent e) {
	    	dealTimer2.pause();
	    	if (dealcount == 0) {
	    		dealTimer2.setDelay(Duration.millis(100.0));
	    		dealcol = 0;
	    		playSound(S_SHUFFLE,false);
	    	}
			Card card = bank.remove(bank.size()-1);
			card.col = dealcol;
			cardToColumn(card);
			card.turn(true,false);
			addMove(BANK,COLUMN,0,dealcol,card.nr,dealcol+1);
			dealcount++;
			if (dealcount == 7 || bank.size() == 0) {
				dealTimer2.stop();
				sendToDump(false);
				checkAll();
			} else {
			    dealcol++;
			    dealTimer2.play();
			}
	    }
	};
	
	/**
	 * Moves every card from the saved game towards its target together over 20 frames. When it
	 * finishes, restart is cleared so that the next initGame deals a new game, and play starts.
	 */
	EventHandler<ActionEvent> restartTiming = new EventHandler<ActionEvent>() {
	    public void handle(ActionEvent e) {
	    	restartTimer.pause();
	    	if (mCount == 20) playSound(S_SHUFFLE,false);
	    	for (int i=0;i<cardsToMove.size();i++) {
	    		mCard = cardsToMove.get(i);
	    		mCard.cX -= (mCard.cX - mCard.tX) / mCount;
	    		mCard.cY -= (mCard.cY - mCard.tY) / mCount;
                mCard.relocate(mCard.cX,mCard.cY);
	    	}
	    	mCount--;
	    	if (mCount == 0) {
	    		restartTimer.stop();
	    		restart = false;
	    		cardsToMove.clear();
				game_state = PLAYING;
				mainPane.navPanel.setButtons();
				mainPane.navPanel.setVisible(true);
				mainPane.scorePanel.setAll();
	    		eTimer.play();
				checkAll();
	    	} else {
	    		restartTimer.setDelay(Duration.millis(80.0));
	    		restartTimer.play();
	    	}
	    }
	};
	
	/**
	 * When a card's frames are used up it is filed with cardToDump and the next card is taken from
	 * the queue. A queue longer than five gets three frames per card instead of five. At stepCount
	 * k the card is at target - distance*k/stepMax; with stepMax 5 the first frame covers a fifth
	 * of the way and the last lands on the target.
	 */
	EventHandler<ActionEvent> dumpTiming = new EventHandler<ActionEvent>() {
        public void handle(ActionEvent e) {
        	dumpTimer.pause();
        	if (stepCount == 0) {
        		if (dCard != null) cardToDump(dCard);
        		// With the queue empty the timer stops, moves are rechecked, and columns that lost
        		// cards are laid out again.
        		if (toDump.size() == 0) {
        			dumpTimer.stop();
    			    dCard = null;
        			if (dump.size() == 52) {
       				    game_state = WIN;
       					goTimer.play();
       				} else {
       					checkAll();
       				}
       				if (checkSw) {
       					boardPane.adjustColumns();
       					checkSw = false;
       				}
       				return;
       			}
    			if (toDump.size() > 5)
    				stepMax = 3;
    			else 
    				stepMax = 5;
      			playSound(S_DUMP,false);
    			dCard = toDump.remove(0);
    			dpX = dCard.si * boardPane.coldX[boardPane.six] + boardPane.dumpX[boardPane.six];
    			dpY = boardPane.cardY[boardPane.six];
    			ddistX = dpX - dCard.cX;
    			ddistY = dpY - dCard.cY;
    			stepCount = stepMax;  // animation frames for card move
    		}
    		stepCount--;
    		dCard.relocate(
    				dpX - ddistX * stepCount / stepMax, 
    				dpY - ddistY * stepCount / stepMax);
    		dumpTimer.play();
        }
	};
	
	/**
	 * Takes cards from cardsToMove one at a time, turns each face up and moves it over five
	 * frames. It then files the card by its heap, recording arrivals on the dump as column-to-dump
	 * moves, and rechecks moves once the queue is empty.
	 */
	EventHandler<ActionEvent> moveTiming = new EventHandler<ActionEvent>() {
		public void handle(ActionEvent e) {
			if (mCard == null) {
				mCard = cardsToMove.remove(0);
			    mCard.turn(true,false);
			    mCard.toFront();
			    mCount = 5;
				mpX = mCard.tX;
				mpY = mCard.tY;
			}
			mCard.cX -= (mCard.cX - mpX) / mCount;
			mCard.cY -= (mCard.cY - mpY) / mCount;
            mCard.relocate(mCard.cX,mCard.cY);
			mCount--;
			if (mCount == 0) {
				switch(mCard.heap) {
				case BANK:   cardToBank(mCard);  
				             playSound(S_CARD,false); 
				             break;
				case COLUMN: cardToColumn(mCard);  
				             playSound(S_CARD,false);
				             break;
				case DUMP:
					         cardToDump(mCard); 
					         playSound(S_CARD,false); 
    				         addMove(COLUMN,DUMP,mCard.col,0,mCard.nr,1);
					         break;
				}
				mCard = null;
				if (cardsToMove.size() == 0) {
					mTimer.stop();
					checkAll();
				}
			}
		}
	};
	
	/**
	 * All queued cards move together over mCount frames. Afterwards spreadSw either starts a new
	 * game (when restart is set) or shows the new-game button, and otherwise a WIN state opens the
	 * game-over display.
	 */
	EventHandler<ActionEvent> moveCollTiming = new EventHandler<ActionEvent>() {
		// Moves all cards in cardsToMove towards their targets
		public void handle(ActionEvent e) {
	    	moveTimer.pause();
	    	if (mCount == 20) playSound(S_SHUFFLE,false);
	    	for (int i=0;i<cardsToMove.size();i++) {
	    		mCard = cardsToMove.get(i);
	    		mCard.cX -= (mCard.cX - mCard.tX) / mCount;
	    		mCard.cY -= (mCard.cY - mCard.tY) / mCount;
                mCard.relocate(mCard.cX,mCard.cY);
	    	}
	    	mCount--;
	    	if (mCount == 0) {
	    		moveTimer.stop();
	    		cardsToMove.clear();
	    		if (spreadSw) {
	    			spreadSw = false;
	    			if (restart)
	    				mainPane.newGame();
	    			else {
	    				mainPane.newBtn.setVisible(true);
	    				mainPane.showMessage(texts.get(7));
	    			}
	    		} else if (game_state == WIN) {
	    			mainPane.gameOver();
	    		}
	    	} else {
	    		moveTimer.setDelay(Duration.millis(80.0));
	    		moveTimer.play();
	    	}
        }		
	};
	
	/**
	 * Adds one second per tick; the score is recomputed from elapsedTime by updateScore.
	 */
	EventHandler<ActionEvent> elapsedTiming = new EventHandler<ActionEvent>() {
	    public void handle(ActionEvent e) {
	    	elapsedTime++;
	    	mainPane.scorePanel.setTime();
	    }
	};
	
	/**
	 * Fires once after its delay, stops the clock and shows the game-over display for a win or a
	 * loss; other states do nothing.
	 */
	EventHandler<ActionEvent> gameoverTiming = new EventHandler<ActionEvent>() {
	    public void handle(ActionEvent e) {
	    	goTimer.stop();
	    	eTimer.stop();
	    	switch (game_state) {
	    	case LOSS:
	    		mainPane.gameOver();
	    		break;
	    	case WIN:
	    		mainPane.gameOver();
	    		break;
	    	default:
	    	}
        }		
	};
	
	// ===== START Move list methods =====
	
	public class Move {
		
		/**
		 * nr is moveNr at construction, which addMove has already incremented, so it equals the
		 * move's index. cnr is the card number in origdeck, with a negative value meaning no card.
		 * A fromCol of 10 or more means a face-down card was turned up in column fromCol-10. prev
		 * and next link the move to its neighbours in a chain.
		 */
		int nr,cnr;
		char fromHeap,toHeap;
		int fromCol,toCol;
		boolean next;	
		boolean prev;
		
		/**
		 * An n above 1 links this move back to lastMove and marks lastMove as followed, so n > 1
		 * needs a lastMove.
		 */
		public Move (char fh,char th,int fc,int tc,int cnr,int n) {
			nr = moveNr;
			this.cnr = cnr;
			fromHeap = fh;
			toHeap = th;
			fromCol = fc;
			toCol = tc;
			if (n > 1) {
				prev = true;
				lastMove.next = true;
			} else
				prev = false;
			next = false;
		}
		
	}
	
	/**
	 * Adding a move drops any moves that could still be redone. With five entries and moveNr at 2
	 * after two undos, moveNr becomes 3, the list is cut to three entries and the new move lands
	 * at index 3.
	 */
	public void addMove (char fh,char th,int fc,int tc,int cnr,int n) {
		moveNr++;
		while (moveList.size() > moveNr) {
			moveList.remove(moveList.size()-1);
		}
		Move move = new Move(fh,th,fc,tc,cnr,n);
		moveList.add(move);
		if (moveList.size() == 1) {
			mainPane.navPanel.setButtons();
		}
		lastMove = move;
	} // addMove
	
	/**
	 * Undoes chain by chain until the history is empty, then lets possible dumps run again.
	 */
	public void undoAllMoves() {
		while (moveNr >= 0) {
			undoMove();
		}
		lastMove = null;
		sendToDump(false);
	}
	
	/**
	 * Gathers the chain ending at moveNr, going back while prev is set, and undoes those moves in
	 * that order. Each card is first taken off its target heap and then restored to its source.
	 * For the drag of A, B and C this puts A, B and C back in order on the source column.
	 */
	public void undoMove() {
		Card card;
		Move move;
		ArrayList<Move> undoList = new ArrayList<>();
		if (moveNr < 0) return;
		do {
			move = moveList.get(moveNr);
			undoList.add(move);
			moveNr--;
		} while (move.prev);
		while (undoList.size() > 0) {
			move = undoList.remove(0);
			if (move.cnr < 0) {
				card = null;
			} else {
			    card = origdeck.get(move.cnr);
			}
			switch (move.toHeap) {
			case BANK:
				break;
			case COLUMN:
			    ArrayList<Card> al = cols.get(move.toCol);
				al.remove(card);
				boardPane.adjustCardSpace(move.toCol);
				break;
			case DUMP:
				cardFromDump(card);
				break;
			}
			switch (move.fromHeap) {
			case BANK:
				cardToBank(card);
				break;
			case COLUMN:
                int fromCol = move.fromCol;
                ArrayList<Card> fal;
                if (fromCol >= 10) {
                	fromCol = fromCol - 10;
                }
                fal = cols.get(fromCol);
		        // A marked source column turns its current top card back face down before the
		        // moved card returns on top of it.
		        if (move.fromCol >= 10 && fal.size() > 0) {
		    	    Card fc = fal.get(fal.size() - 1); // turn back
				    fc.turn(false,false);
				    fc.moveable = false;
				    fc.setCursor(mainPane.nohand);
		        } 
				card.col = fromCol;
				cardToColumn(card);
				boardPane.adjustCardSpace(fromCol);
				break;
			case DUMP:
				lastdv[card.si]++;
				cardToDump(card);
				break;
			}
		}
	    // With autoDump on, when the chain just undone ended at a dump pile the chain before it is
	    // undone as well, repeating until a chain ends elsewhere or the history is empty.
	    if (autoDump && move.toHeap == DUMP) {
	    	undoMove();
	    }
		updateScore();
	} // undoMove
	
	/**
	 * Redoes chain by chain until moveNr reaches the last recorded move.
	 */
	public void redoAllMoves () {
		while (moveNr < moveList.size() - 1) {
			redoMove();
		}
	}
	
	/**
	 * Gathers the chain after moveNr, going forward while next is set, then applies its moves
	 * last-gathered first, so the first card of the chain moves first. A card redone onto a column
	 * is turned face up. A column marked +10 has its new top card turned up once the whole chain
	 * is applied.
	 */
	public void redoMove () {
		Card card;
		Move move;
		ArrayList<Move> redoList = new ArrayList<>();
		int turnCol = -1;
		if (moveNr == moveList.size()-1) return;
		do {
			moveNr++;
			move = moveList.get(moveNr);
			redoList.add(move);
		} while (move.next);
		while (redoList.size() > 0) {
			move = redoList.remove(redoList.size()-1);
			if (move.cnr < 0) {
				card = null;
			} else {
			    card = origdeck.get(move.cnr);
			}
    		int col = move.fromCol;
			switch (move.fromHeap) {
			case BANK:
				bank.remove(card);
				break;
			case COLUMN:
		        if (col >= 10) {
		        	col = col - 10;
		        	turnCol = col;
                }
                ArrayList<Card> al = cols.get(col);
				al.remove(card);
				boardPane.adjustCardSpace(col);
				break;
			case DUMP:
				cardFromDump(card);
				break;
			}
	        col = move.toCol;
			switch (move.toHeap)  {
			case COLUMN:
				card.col = col;
				cardToColumn(card);
			    card.turn(true,false);
				boardPane.adjustCardSpace(col);
				break;
			case DUMP:
				card.col = col;
				lastdv[card.si]++;
				cardToDump(card);
				break;
			}
		}
		if (turnCol >= 0) {
			ArrayList<Card> al = cols.get(turnCol);
			Card turncard = al.get(al.size()-1);
			turncard.turn(true,false);
		}
		updateScore();
		sendToDump(false);
	} // redoMove
	
	/**
	 * Undoes or redoes until moveNr reaches markNr; indices outside the history are ignored. Undo
	 * goes a chain at a time, so it may stop below markNr when the mark lies inside a chain.
	 */
	public void returnMark() {
		if (markNr < 0 || markNr >= moveList.size()) return;
		if (markNr < moveNr) {
			while (markNr < moveNr) {
				undoMove();
			}
			sendToDump(false);
		} else {
			while (moveNr < markNr) {
				redoMove();
			}
		}
	} // returnMark
	
	/**
	 * Debug output of every move with its heaps, columns, card, chain flags and card name,
	 * followed by the size of each dump pile.
	 */
	public void listMoves () {
		Move m;
		String s;
		System.out.println(String.format("move nr=%d moves=%d",moveNr,moveList.size()));
		for (int i=0;i<moveList.size();i++) {
			m = moveList.get(i);
			if (m.cnr >= 0) {
				Card c = origdeck.get(m.cnr);
				s = String.format(" %c%d",c.suit,c.value);
			} else {
				s = "";
			}
			System.out.println(
			  String.format("move nr %d: %c %c %2d %d %d %b %b %s",
				i,m.fromHeap,m.toHeap,m.fromCol,m.toCol,m.cnr,m.prev,m.next,s));
		}
		System.out.println(
			String.format("dump: H=%d S=%d C=%d D=%d",
			dump.get(0).size(),dump.get(1).size(),
			dump.get(2).size(),dump.get(3).size()));
	}
	
	// ===== END Move list methods =====

}  // class Game
