import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A class which contains the game logic, drawing routines and the main Canvas.
 * 
 */
class MyCanvas extends Canvas {

	// Constants used to identify if a peg is in the right place or not in the result
	private static final int NOTHING = 0;
	/**
	 * Values stored in results. NOTHING (0) also marks an empty pinhole in guesses.
	 */
	private static final int CORRECT = 1;
	private static final int DISPLACED = 2;
	
	// The width and the height of the original screen. This is used to scale the gameboard to the screen
	private int width = getWidth();
	/**
	 * One pixel is held back; drawGameboard fills height + 1 and draws the last row line at y =
	 * height.
	 */
	private int height = getHeight() - 1;
	
	// Variables specifying the number of rows, collumns and balls
	private int numberOfRows;
	private int numberOfColumns;
	private int numberOfBalls;
	
	// The size of a pinhole and the size of a result pinhole (calculated from the rows, collums, balls and the original screen)
	private int pinholeSize;
	private int resultSize;
	private int pinholeBorder;
	private int resultBorder;
	
	// Vectors which saves the position of the pinholes and the result pinholes
	private Vector pinholeRows;
	private Vector resultRows;
	
	// The current position in the array of pinholes
	private int currentRow;
	private int currentColumn;
	
	// A vector which maps the current colours to the RGB values
	private Vector colors;
	
	// Arrays which saves the guesses and the results
	private int[][] guesses;
	private int[][] results;
	
	// Vector which contains the facit or in other words what to guess
	private Vector facit;
	
	// State variable for the facit to know if it is going to be displayed or not
	private boolean showFacit;
	
	// The message to show. Typical information etc.
	private String trailingMessage, messageToDraw;
	
	// State variable for the message to know if it is going to be displayed or not
	public boolean messageIsShowing;
	
	// State variable for the message to to know when the game is over
	private boolean gameOver;
	
	/**
	 * This method is called from the main class when the game settings
	 * have been entered.
	 * 
	 * @param rows	The number of rows to play with
	 * @param columns The number of columns to play with
	 * @param balls The number of balls to play with
	 */
	public void restartGame(int rows, int columns, int balls) {
		initGame(rows, columns, balls);
	}
	
	public MyCanvas() 
		{
		/* Start A New Game with 8 rows, 4 columns and 6 balls */
		initGame(8, 4, 6);

		}

	private void initGame(int rows, int columns, int balls)
	{
			
			this.numberOfRows = rows;
			this.numberOfColumns = columns;
			this.numberOfBalls = balls;
			
			// Guessing starts on the bottom row and moves up; row 0 is the last chance.
			currentRow = this.numberOfRows - 1;
			currentColumn = 0;
			showFacit = false;
			
			// Generate the facit vector
			facit = new Vector();
			Random random = new Random();
			for(int i = 0; i < numberOfColumns; i++) {
				// The >>>1 clears the sign bit so % gives 0..balls-1. The + 1 makes colours
				// 1..balls, because 0 means NOTHING.
				int newNumber = ((random.nextInt() >>>1) % numberOfBalls);
				Integer intObject = new Integer(1 + newNumber);
				// The secret colours are all different. If numberOfBalls is below numberOfColumns
				// this loop never ends, and 0 balls fails on the %.
				while(facit.contains(intObject)) {
					newNumber = ((random.nextInt() >>>1) % numberOfBalls);
					intObject = new Integer(1 + newNumber);
				}
				facit.addElement(intObject);
			}
			
			// Initialize guesses and results to NOTHING
			guesses = new int[this.numberOfRows][this.numberOfColumns];
			results = new int[this.numberOfRows][this.numberOfColumns];
			
			for(int i = 0; i < this.numberOfRows; i++) {
				for(int j = 0; j < this.numberOfColumns; j++) {
					guesses[i][j] = NOTHING;
					results[i][j] = NOTHING;
				}
			}
			
			pinholeRows = new Vector();
			resultRows = new Vector();
			
			// The size of every row and column on the board
			int rowHeight = height/numberOfRows;
			int columnWidth = width/(numberOfColumns + 2);
			int gameBoardWidth = columnWidth * numberOfColumns;
			
			// Two result pegs share each result column, so (128 - 84) / 2 = 22. The number of
			// result columns is rounded up, so an odd column count leaves one slot unused.
			int resultColumnWidth = (width - gameBoardWidth)/((numberOfColumns + 1)/2);
			
			// Generate the pinholes
			for(int r = rowHeight; r < height + 1; r+= rowHeight) {
				PinholeRow newRow = new PinholeRow();
				ResultRow newResultRow = new ResultRow();
				pinholeBorder = rowHeight/6;
				resultBorder = 3;
				// With rowHeight 19: border 3, pinhole 13, margin 3, and resultSize 19/2 - 6 + 3 =
				// 6.
				pinholeSize = rowHeight - 2 * pinholeBorder;
				int margin = rowHeight/5;
				resultSize = rowHeight/2 - 2 *  resultBorder + 3;
				for(int c = 0; c < numberOfColumns; c++) {
					newRow.addColumn(c * columnWidth + margin,r - rowHeight + margin);
				}
				for(int c = 0; c < (numberOfColumns + 1)/2; c++) {
					// Result slot 2c is the upper peg of result column c, and slot 2c+1 the lower
					// peg half a row further down.
					newResultRow.addPosition(gameBoardWidth + resultColumnWidth/3 + c * resultColumnWidth + 3, r - rowHeight + 3);
					newResultRow.addPosition(gameBoardWidth + resultColumnWidth/3 + c * resultColumnWidth + 3, r - rowHeight + rowHeight/2 + 3);
				}
				pinholeRows.addElement(newRow);
				resultRows.addElement(newResultRow);
			}
			
			// Generate colours
			colors = new Vector();
			// A guess value indexes this vector directly, so it holds 12 colours after the empty
			// entry and numberOfBalls must be at most 12.
			colors.addElement(null); // The NOTHING
			colors.addElement(new Color(255,0,0));
			colors.addElement(new Color(0,255,0));
			colors.addElement(new Color(0,0,255));
			colors.addElement(new Color(0,255,255));
			colors.addElement(new Color(255,0,255));
			colors.addElement(new Color(255,255,0));
			colors.addElement(new Color(255,186,193));
			colors.addElement(new Color(161,124,51));
			colors.addElement(new Color(171,171,171));
			colors.addElement(new Color(136,93,10));
			colors.addElement(new Color(0,0,0));
			colors.addElement(new Color(255,255,255));
			
			// Something to know when we are in a message
			trailingMessage = "(press any key to close this window)";
			messageIsShowing = false;
			messageToDraw = "";
			gameOver = false;
			
			// Paint the canvas
			
			repaint();
	}
	
	private void drawPinhole(Graphics g, int row, int column) {
		
		// A null entry is an empty pinhole, drawn as a black square.
		Color color = (Color)colors.elementAt(guesses[row][column]);
		if(color == null) {
			g.setColor(0,0,0);
			
			g.fillRect(((PinholeRow)pinholeRows.elementAt(row)).getColumn(column).x,((PinholeRow)pinholeRows.elementAt(row)).getColumn(column).y,pinholeSize,pinholeSize);
			
			
		} else {
			g.setColor(color.red,color.green,color.blue);
			g.fillRect(((PinholeRow)pinholeRows.elementAt(row)).getColumn(column).x,((PinholeRow)pinholeRows.elementAt(row)).getColumn(column).y,pinholeSize,pinholeSize);
			// White top and left edges with black bottom and right edges give the peg a raised
			// look.
			g.setColor(255,255,255);
			g.drawLine(((PinholeRow)pinholeRows.elementAt(row)).getColumn(column).x,((PinholeRow)pinholeRows.elementAt(row)).getColumn(column).y,((PinholeRow)pinholeRows.elementAt(row)).getColumn(column).x + pinholeSize,((PinholeRow)pinholeRows.elementAt(row)).getColumn(column).y);
			g.drawLine(((PinholeRow)pinholeRows.elementAt(row)).getColumn(column).x,((PinholeRow)pinholeRows.elementAt(row)).getColumn(column).y,((PinholeRow)pinholeRows.elementAt(row)).getColumn(column).x,((PinholeRow)pinholeRows.elementAt(row)).getColumn(column).y + pinholeSize);
			g.setColor(0,0,0);
			g.drawLine(((PinholeRow)pinholeRows.elementAt(row)).getColumn(column).x,((PinholeRow)pinholeRows.elementAt(row)).getColumn(column).y + pinholeSize,((PinholeRow)pinholeRows.elementAt(row)).getColumn(column).x + pinholeSize,((PinholeRow)pinholeRows.elementAt(row)).getColumn(column).y + pinholeSize);
			g.drawLine(((PinholeRow)pinholeRows.elementAt(row)).getColumn(column).x + pinholeSize,((PinholeRow)pinholeRows.elementAt(row)).getColumn(column).y,((PinholeRow)pinholeRows.elementAt(row)).getColumn(column).x + pinholeSize,((PinholeRow)pinholeRows.elementAt(row)).getColumn(column).y + pinholeSize);
		}
		
	}
	
	/**
	 * Corrects fill the first result slots and displaced pegs follow, so the pegs never show which
	 * column matched.
	 */
	private void drawResults(Graphics g, int row) {
		for(int column = 0; column < numberOfColumns; column++ ) {
			switch(results[row][column]) {
				case NOTHING:
					g.setColor(180,90,0);
					break;
				case CORRECT:
					g.setColor(0,0,0);
					break;
				case DISPLACED:
					g.setColor(255,255,255);
					break;
			}
			g.fillRect(((ResultRow)resultRows.elementAt(row)).getPosition(column).x,((ResultRow)resultRows.elementAt(row)).getPosition(column).y,resultSize,resultSize);
		}
	}
	
	
	private void drawGameboard(Graphics g) {
		g.setColor(193,95,0);
		g.fillRect(0,0,width,height + 1);
		 
		int rowHeight = height/numberOfRows;
		int columnWidth = width/(numberOfColumns + 2);
		int gameBoardWidth = columnWidth * numberOfColumns;
		
		g.setColor(113,51,0);
		g.drawLine(gameBoardWidth,0,gameBoardWidth,height);
		
		for(int row = 0, r = rowHeight; row < numberOfRows; row++,r+= rowHeight) {
			g.setColor(113,51,0);
			g.drawLine(0,r,width,r);
			for(int column = 0; column < numberOfColumns; column++ ) {
				drawPinhole(g,row,column);
				if(row == currentRow && column == currentColumn) {
					g.setColor(0,0,255);
					g.drawRect(((PinholeRow)pinholeRows.elementAt(row)).getColumn(column).x,((PinholeRow)pinholeRows.elementAt(row)).getColumn(column).y,pinholeSize,pinholeSize);
				}
			}
			drawResults(g, row);
		}
	}
	
	/**
	 * Returns false, leaving the row open, only when the guess is incomplete or repeats a colour;
	 * messageToDraw then explains why.
	 */
	private boolean evaluateGuess() {	
		// All necessary positions must be filled
		for(int i = 0; i < numberOfColumns; i++) {
			if(guesses[currentRow][i] == NOTHING) {
				messageToDraw = "You have to guess all colors.";
				return false;
			}
		}
		// The same colour can't be used twice
		for(int i = 0; i < numberOfColumns; i++) {
			for(int j = 0; j < numberOfColumns; j++) {
				if(   (i != j)
					&& guesses[currentRow][i] == guesses[currentRow][j]) {
					messageToDraw = "Don't guess duplicate colors.";
					return false;
				}
			}
		}
		int resultPosition = 0;
		// Count the number of correct pegs
		for(int i = 0; i < numberOfColumns; i++) {
			if(guesses[currentRow][i] == ((Integer)facit.elementAt(i)).intValue()) {
				results[currentRow][resultPosition] = CORRECT;
				resultPosition++;
			}
		}
		// If all pieces are correct we win the game
		if(resultPosition == numberOfColumns) {
			trailingMessage = "(press any key to play again)";
			messageToDraw = "Congratulations, you made it!";
			gameOver = true;
			showFacit = true;
		} else {
			// Count number of displaced pegs
			for(int i = 0; i < numberOfColumns; i++) {
				// Each guessed colour adds at most one peg, so resultPosition never goes past
				// numberOfColumns.
				if(guesses[currentRow][i] != ((Integer)facit.elementAt(i)).intValue() &&
						facit.contains(new Integer(guesses[currentRow][i]))) {
					results[currentRow][resultPosition] = DISPLACED;
					resultPosition++;
				}
			}
		}
		// If we are on the last row without a win we lose the game
		if(currentRow == 0 && !gameOver) {
			trailingMessage = "(press any key to play again)";
			messageToDraw = "Sorry, no win this time...";
			gameOver = true;
			showFacit = true;
		}
		// True is also returned once the game is over, so guess() moves currentRow to -1 after the
		// last row. guess() evaluates no row after that, and keyPressed starts a new game.
		return true;
	}
	
	private void drawFacit(Graphics g) {
		int x = width/4;
		int y = height/3 + 40;
		int facitWidth = width/2 - 10;
		int facitHeight = 20;
		// With width 128: x 32, facitWidth 54, each colour 13 pixels wide.
		int colourWidth = facitWidth/numberOfColumns;
		
		g.setColor(255,255,255);
		g.fillRect(x,y,width/2,30);
		g.setColor(0,0,0);
		g.drawRect(x,y,width/2,30);
		for(int column = 0; column < numberOfColumns; column++) {
			int colorID = ((Integer)facit.elementAt(column)).intValue();
			Color color = (Color)colors.elementAt(colorID);
			g.setColor(color.red, color.green, color.blue);
			g.fillRect(x + 5 + (column * colourWidth),y + 5,colourWidth,facitHeight);
		}
		
	}
	
	private void drawMessage(Graphics g) {
		Font font = Font.getFont(
					Font.FACE_MONOSPACE,Font.STYLE_PLAIN,Font.SIZE_SMALL
					);
		g.setFont(font);
		g.setColor(255,255,255);
		g.fillRect(5,5,width - 5,height - 5);
		g.setColor(0,0,0);
		g.drawRect(5,5,width - 5,height - 5);
		if(font.stringWidth(messageToDraw) > width - 10) {
			// A long text is split at the first space at or after its middle. Such a text needs a
			// space there, or indexOf returns -1 and substring throws.
			int wc = messageToDraw.indexOf(' ',messageToDraw.length()/2);
			String s1 = messageToDraw.substring(0,wc);
			String s2 = messageToDraw.substring(wc + 1,messageToDraw.length());
			g.drawString(s1,7,10,Graphics.TOP | Graphics.LEFT);
			g.drawString(s2,7,12 + font.getHeight(),Graphics.TOP | Graphics.LEFT);
		} else {
			g.drawString(messageToDraw,7,10,Graphics.TOP | Graphics.LEFT);
		}
		
		g.setColor(160,160,160);
		if(font.stringWidth(trailingMessage) > width - 10) {
			int wc = trailingMessage.indexOf(' ',trailingMessage.length()/2);
			String s1 = trailingMessage.substring(0,wc);
			String s2 = trailingMessage.substring(wc + 1,trailingMessage.length());
			g.drawString(s1,7,10 + 3 * (font.getHeight() + 2),Graphics.TOP | Graphics.LEFT);
			g.drawString(s2,7,10 + 4 * (font.getHeight() + 2),Graphics.TOP | Graphics.LEFT);
		} else {
			g.drawString(trailingMessage,7,10 + 3 * (font.getHeight() + 2),Graphics.TOP | Graphics.LEFT);
		}
		// This flag is set as paint draws the message, not when the message is chosen.
		messageIsShowing = true;
		
	}
	
	
	public void paint(Graphics g) {
		drawGameboard(g);
		// Drawn over the board, with the secret on top so it stays visible beside the game-over
		// text.
		if(messageToDraw.compareTo("") != 0) drawMessage(g);
		if(showFacit) drawFacit(g);
	}
	
	public void guess() {
		// Once the game is over, Guess is ignored until a key starts a new game, also before paint
		// has shown the final message.
		if(gameOver == false && evaluateGuess()) {
			// The cursor moves up a row only after a guess is accepted.
			currentRow--;
		}
		repaint();
	}
	
	protected void keyPressed(int keyCode)
		{
		// After the game ends, any key starts a new game with the same settings, even with the
		// final message still showing.
		if(gameOver == false) {
			if(messageIsShowing == false) {
				switch (getGameAction (keyCode)) 
					{
					case Canvas.LEFT:
						if(currentColumn > 0) {
							currentColumn--;
							repaint();
						}
						break;
					case Canvas.RIGHT:
						if(currentColumn < numberOfColumns - 1) {
							currentColumn++;
							repaint();
						}
						break;
					case Canvas.UP:
						// UP steps through colours 1..numberOfBalls and wraps back to empty; DOWN
						// wraps from empty to the highest colour.
						if(guesses[currentRow][currentColumn] < numberOfBalls) {
							guesses[currentRow][currentColumn]++;
						} else {
							guesses[currentRow][currentColumn] = NOTHING;
						}
						repaint();
						break;
					case Canvas.DOWN:
						if(guesses[currentRow][currentColumn] > NOTHING ) {
							guesses[currentRow][currentColumn]--;
						} else {
							guesses[currentRow][currentColumn] = numberOfBalls;
						}
						repaint();
						break;
					}
			} else {
				// While a message is up, a key only closes it and is not also used as a move.
				messageIsShowing = false;
				messageToDraw = "";
				repaint();
			}
		} else {
			initGame(numberOfRows,numberOfColumns,numberOfBalls);
			repaint();
		}
	}

}
