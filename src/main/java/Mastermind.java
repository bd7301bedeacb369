import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

/**
 * The starting class for the Mastermind J2ME application.
 * 
 */
public class Mastermind extends MIDlet 
 {
 
 // Some  command keys
 private Command
 exit = new Command("Exit", Command.STOP, 2),
 newGame = new Command("New Game", Command.ITEM, 2),
 guess = new Command("Guess!", Command.ITEM, 1),
 okey = new Command("Okey", Command.OK, 2),
 cancel = new Command("Cancel", Command.CANCEL, 2),
 play = new Command("Play", Command.OK, 2);
 
 // Some input textfields
 private TextBox
 	rowsbox = new TextBox("Number of Rows","8", 2, TextField.NUMERIC),
 	colsbox = new TextBox("Number of Columns","4", 2, TextField.NUMERIC),
		ballbox = new TextBox("Number of Colours","6",2,TextField.NUMERIC);	
 
 //the number of rows, columns and balls.
 private int	rows, cols, balls;
 
 /* The display-levels*/
 private Display display;
 
 /* The game canvas*/
 MyCanvas canvas;
 
 /* The welcome screen*/
 WelcomeScreen wlcmScreen;

 public Mastermind()  {
 }
 
 public void destroyApp(boolean unconditional)	 {
 }
 
 public void pauseApp()
 	{
 	}

 /**
  * Commands, listeners and screens are all built here, so each call repeats that setup and shows
  * the welcome screen again.
  */
 public void startApp() 
 	{
 	
 	display = Display.getDisplay(this);
 	
 	// Put the commands that are necessary for each input screen 
 	
    rowsbox.addCommand(okey);
 	colsbox.addCommand(okey);
 	ballbox.addCommand(okey);
 	rowsbox.addCommand(cancel);
 	colsbox.addCommand(cancel);
 	ballbox.addCommand(cancel);
 	
 	// Set the Command listeners for the input screens
 	rowsbox.setCommandListener(new CommandListener() {
	
		
			public void commandAction(Command c, Displayable a) {
				if(c == okey) {
					// The row and column counts are only kept here; the game is rebuilt only when
					// the colour count is confirmed, so Cancel at any step leaves the running game
					// unchanged.
					try {
						rows = Integer.parseInt(rowsbox.getString());
						// initGame needs at least one row; an empty box or a lone minus sign is no
						// number. Either way the box stays up.
						if(rows > 0) display.setCurrent(colsbox);
					} catch(NumberFormatException e) {
					}
				}
				if(c == cancel) {
					// The listener reads the canvas field when it fires, so creating the canvas
					// later in this method is fine.
					display.setCurrent(canvas);
				}
			}
	});
 	colsbox.setCommandListener(new CommandListener() {
	
		
			public void commandAction(Command c, Displayable a) {
				if(c == okey) {
					try {
						cols = Integer.parseInt(colsbox.getString());
						if(cols > 0) display.setCurrent(ballbox);
					} catch(NumberFormatException e) {
					}
				}
				if(c == cancel) {
					display.setCurrent(canvas);
				}
			}
	});
 	ballbox.setCommandListener(new CommandListener() {
	
		
			public void commandAction(Command c, Displayable a) {
				if(c == okey) {
					try {
						balls = Integer.parseInt(ballbox.getString());
						// All three values must suit initGame: colours from the number of columns up
						// to 12, and row and column counts of at least 1, which the boxes before
						// this one take care of.
						if(balls >= cols && balls <= 12) {
							canvas.restartGame(rows,cols,balls);
							display.setCurrent(canvas);
						}
					} catch(NumberFormatException e) {
					}
				}
				if(c == cancel) {
					display.setCurrent(canvas);
				}
			}
	});
 
 
 	 	
 	 	
 	// Initialize the canvas
 	canvas = new MyCanvas();
 	// Add commands to the canvas
 	canvas.addCommand(guess);
	canvas.addCommand(newGame);
 	canvas.addCommand(exit);
 	// Set the command listener for the canvas
 	canvas.setCommandListener(new CommandListener() {

				public void commandAction(Command c, Displayable a) {
					if(c == exit) {
						// destroyApp is called by hand because the platform does not call it after
						// the MIDlet ends itself with notifyDestroyed.
						destroyApp(true);
						notifyDestroyed();
					}
					if(c == newGame) {
						display.setCurrent(rowsbox);
					}
					// While a message is up, including the game-over one, Guess is ignored until a
					// key dismisses it. messageIsShowing only turns true once paint has drawn the
					// message.
					if(c == guess && canvas.messageIsShowing == false) {
						canvas.guess();
					}
				}
	});
 	// Initialize the welcome screen	
 	wlcmScreen = new WelcomeScreen();
 	// Add the commands to the welcome screen
 	wlcmScreen.addCommand(play);
 	// Set the command listener for the welcome screen
 	wlcmScreen.setCommandListener(new CommandListener() {
		 		
	 		public void commandAction(Command c, Displayable a) {
	 			if(c == play) {
	 				display.setCurrent(rowsbox);
	 			}
	 		}
 	});
 			
 			display.setCurrent(wlcmScreen);
 			
 	
 	}
 	
 
 }
