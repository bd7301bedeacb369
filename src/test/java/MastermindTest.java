/*
 * Plays the Mastermind MIDlet inside MicroEmulator's headless host and checks what it shows by
 * reading pixels and drawn strings. Each test starts a fresh MIDlet, then gives commands and keys,
 * and every such call ends in settle, which waits for the host's events and repaints into screen
 * and text, so assertions always read the state after the last input. The geometry helpers derive
 * pixel positions from rows and columns, which newGame keeps in step with the game's settings.
 * secret reads the hidden code by reflection so tests can build exact guesses.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;

import org.junit.Before;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.launcher.Launcher;
import org.microemu.device.ui.CommandUI;

/**
 * Plays the MIDlet in MicroEmulator's headless host: commands and keys as the emulator's soft keys
 * and keypad give them, and the screen painted into an image as the emulator paints it.
 */
public class MastermindTest {

	// The colours MyCanvas gives guesses 0 (empty) to 7, and a result slot with no peg
	private static final int[] COLOURS = {0x000000, 0xFF0000, 0x00FF00, 0x0000FF, 0x00FFFF, 0xFF00FF, 0xFFFF00, 0xFFBAC1};
	/**
	 * BLACK marks a right colour in its right column and WHITE a right colour in another column,
	 * as the guess test works out.
	 */
	private static final int BLACK = 0x000000, WHITE = 0xFFFFFF, NO_PEG = 0xB45A00;

	private DisplayAccess display;
	private Image screen;
	private String text;
	/**
	 * The defaults match the settings toBoard accepts unchanged; only newGame changes them.
	 */
	private int rows = 8, columns = 4;

	/** Records the text that a paint draws. */
	private static class TextGraphics extends Graphics {
		StringBuffer text = new StringBuffer();
		/**
		 * Each drawn string becomes one line, so a message can be found with indexOf.
		 */
		public void drawString(String s, int x, int y, int anchor) { text.append(s).append('\n'); }
		/**
		 * The drawing calls do nothing, so a paint through this class records only its strings.
		 */
		public void setColor(int red, int green, int blue) { }
		public void setFont(Font font) { }
		public void fillRect(int x, int y, int width, int height) { }
		public void drawRect(int x, int y, int width, int height) { }
		public void drawLine(int x1, int y1, int x2, int y2) { }
	}

	@Before
	public void start() throws Exception {
		// Loading the MIDlet with the system class loader lets the instanceof checks and the
		// reflection in secret see the MIDlet's own classes.
		Headless.main(new String[] {"--appclassloader", "system", "Mastermind"});
		display = MIDletBridge.getMIDletAccess().getDisplayAccess();
		settle();
	}

	/** Waits until the host has handled all events, then paints the current screen. */
	private void settle() throws Exception {
		final Object lock = new Object();
		// The lock is held before callSerially, so the runnable cannot notify before wait has
		// released it; the wait gives up after 5 seconds.
		synchronized (lock) {
			display.getDisplay().callSerially(new Runnable() {
				public void run() {
					synchronized (lock) { lock.notify(); }
				}
			});
			lock.wait(5000);
		}
		// Waits up to 500 times 10 ms for a displayable to be current.
		for (int i = 0; display.getCurrent() == null && i < 500; i++) Thread.sleep(10);
		// Only a canvas is painted; while a text box is open, screen and text keep their last
		// values.
		if (display.getCurrent() instanceof Canvas) {
			screen = Image.createImage(display.getCurrent().getWidth(), display.getCurrent().getHeight());
			// The screen is painted twice: into an image for pixel checks and into TextGraphics
			// for its strings.
			display.paint(screen.getGraphics());
			TextGraphics g = new TextGraphics();
			display.paint(g);
			text = g.text.toString();
		}
	}

	private void command(String label) throws Exception {
		command(label, 1);
	}

	/** Gives a command the given number of times before the host paints, as a quick double press. */
	private void command(String label, int times) throws Exception {
		Vector commands = display.getCurrentUI().getCommandsUI();
		for (int i = 0; i < commands.size(); i++) {
			Command c = ((CommandUI) commands.elementAt(i)).getCommand();
			if (c.getLabel().equals(label)) {
				// All presses reach the host before settle paints, so a second press is handled
				// before the first one's repaint is read.
				for (int t = 0; t < times; t++) display.commandAction(c, display.getCurrent());
				settle();
				return;
			}
		}
		// Reached only when no command on the current screen has the label.
		fail("no command " + label + " on " + display.getCurrent());
	}

	private void key(int gameAction, int times) throws Exception {
		// Each game action is turned into the current canvas's own key code.
		for (int i = 0; i < times; i++) display.keyPressed(((Canvas) display.getCurrent()).getKeyCode(gameAction));
		settle();
	}

	/**
	 * Play, then Okey on each of the three settings boxes, starts a game with the default
	 * settings.
	 */
	private void toBoard() throws Exception {
		command("Play");
		command("Okey");
		command("Okey");
		command("Okey");
	}

	/** Types a value into the open settings box and gives Okey. */
	private void okey(String value) throws Exception {
		((TextBox) display.getCurrent()).setString(value);
		command("Okey");
	}

	private void newGame(String rowCount, String columnCount, String colourCount) throws Exception {
		command("New Game");
		okey(rowCount);
		okey(columnCount);
		okey(colourCount);
		// Only rows and columns are kept, since the geometry helpers need no colour count.
		rows = Integer.parseInt(rowCount);
		columns = Integer.parseInt(columnCount);
	}

	/** Fills the open, empty row from its first column, UP once for each step of a colour. */
	private void enter(int[] guess) throws Exception {
		// LEFT stops at the first column, so pressing it once per column brings the cursor there
		// from anywhere.
		key(Canvas.LEFT, columns);
		for (int c = 0; c < guess.length; c++) {
			key(Canvas.UP, guess[c]);
			key(Canvas.RIGHT, 1);
		}
	}

	private int[] secret() throws Exception {
		// The private facit Vector of Integer colours is read from the current canvas.
		Field field = MyCanvas.class.getDeclaredField("facit");
		field.setAccessible(true);
		Vector facit = (Vector) field.get(display.getCurrent());
		int[] secret = new int[facit.size()];
		for (int i = 0; i < secret.length; i++) secret[i] = ((Integer) facit.elementAt(i)).intValue();
		return secret;
	}

	private int pixel(int x, int y) {
		int[] rgb = new int[1];
		screen.getRGB(rgb, 0, 1, x, y, 1, 1);
		// The mask drops the alpha byte so values compare with the RGB constants.
		return rgb[0] & 0xFFFFFF;
	}

	private int rowHeight() {
		// With a screen 321 pixels high and 8 rows, each row is 40 pixels.
		return (screen.getHeight() - 1) / rows;
	}

	private int columnWidth() {
		// Two extra column widths are left for the result pegs; a 240 pixel screen with 4 columns
		// gives 40.
		return screen.getWidth() / (columns + 2);
	}

	/** The colour in the middle of a pinhole. */
	private int peg(int row, int column) {
		// Row 7, column 0 with rows and columns 40 wide samples (20, 300).
		return pixel(column * columnWidth() + rowHeight() / 2, row * rowHeight() + rowHeight() / 2);
	}

	/** The cursor is the blue frame around a pinhole. */
	private boolean cursorAt(int row, int column) {
		// True only when the sampled frame pixel is pure blue.
		return pixel(column * columnWidth() + rowHeight() / 5, row * rowHeight() + rowHeight() / 5 + 2) == 0x0000FF;
	}

	/** The colour in the middle of a result slot: two slots a result column, upper one first. */
	private int result(int row, int slot) {
		// Each result column holds two slots, so 4 or 5 columns need 2 or 3 result columns; 240
		// wide with 4 columns of 40 gives (240 - 160) / 2 = 40.
		int resultColumnWidth = (screen.getWidth() - columns * columnWidth()) / ((columns + 1) / 2);
		// For a row 40 high, middle is (20 - 3) / 2 + 3 = 11.
		int middle = (rowHeight() / 2 - 3) / 2 + 3;
		// slot / 2 picks the result column and slot % 2 the upper or lower half of the row.
		return pixel(columns * columnWidth() + resultColumnWidth / 3 + slot / 2 * resultColumnWidth + middle,
				row * rowHeight() + slot % 2 * (rowHeight() / 2) + middle);
	}

	private void assertSecretShown(int[] secret) {
		// The secret is drawn across the middle half of the screen; 240 wide with 4 columns gives
		// (120 - 10) / 4 = 27 pixels a colour.
		int colourWidth = (screen.getWidth() / 2 - 10) / columns;
		for (int c = 0; c < columns; c++) {
			assertEquals(COLOURS[secret[c]], pixel(screen.getWidth() / 4 + 5 + c * colourWidth + colourWidth / 2, (screen.getHeight() - 1) / 3 + 55));
		}
	}

	private void assertShows(String message) {
		// The painted text is the failure message, so a failing check shows what was drawn.
		assertTrue(text, text.indexOf(message) >= 0);
	}

	@Test
	public void startShowsWelcomeScreenWithPlay() throws Exception {
		assertTrue(display.getCurrent() instanceof WelcomeScreen);
		assertShows("MasterMind for J2ME");
		assertShows("(c) Alex Sample 2004");
		assertShows("Latest version:");
		command("Play");
		assertEquals("Number of Rows", display.getCurrent().getTitle());
	}

	@Test(timeout = 60000)
	public void okeyThroughTheSettingsStartsANewGameAndCancelKeepsTheGame() throws Exception {
		command("Play");
		command("Okey");
		assertEquals("Number of Columns", display.getCurrent().getTitle());
		command("Okey");
		assertEquals("Number of Colours", display.getCurrent().getTitle());
		command("Okey");
		key(Canvas.UP, 1);
		for (int box = 0; box < 3; box++) {
			command("New Game");
			for (int i = 0; i < box; i++) command("Okey");
			command("Cancel");
			assertTrue(display.getCurrent() instanceof MyCanvas);
			// The colour set before the cancel is still in the pinhole, so cancel at any box keeps
			// the running game.
			assertEquals(COLOURS[1], peg(7, 0));
		}
		// No number, no rows or columns, and fewer colours than columns or more than 12 keep the box
		String[][] refused = {{"", "0"}, {"", "0"}, {"", "3", "13"}};
		String[] titles = {"Number of Rows", "Number of Columns", "Number of Colours"};
		command("New Game");
		for (int box = 0; box < 3; box++) {
			for (int i = 0; i < refused[box].length; i++) {
				okey(refused[box][i]);
				assertEquals(titles[box], display.getCurrent().getTitle());
			}
			okey("4");
		}
		assertTrue(display.getCurrent() instanceof MyCanvas);
		// With 3 rows the cursor starts on row 2; DOWN from an empty pinhole wraps to colour 7,
		// and RIGHT stops at column 5.
		newGame("3", "6", "7");
		assertTrue(display.getCurrent() instanceof MyCanvas);
		assertTrue(cursorAt(2, 0));
		key(Canvas.DOWN, 1);
		assertEquals(COLOURS[7], peg(2, 0));
		key(Canvas.RIGHT, 9);
		assertTrue(cursorAt(2, 5));
	}

	@Test
	public void keysMoveTheCursorAlongTheOpenRowAndStepThroughTheColours() throws Exception {
		toBoard();
		assertTrue(cursorAt(7, 0));
		key(Canvas.LEFT, 1);
		assertTrue(cursorAt(7, 0));
		key(Canvas.RIGHT, 5);
		assertTrue(cursorAt(7, 3));
		key(Canvas.UP, 1);
		assertEquals(COLOURS[1], peg(7, 3));
		// With the default six colours, UP steps 1 to 6 and then wraps to empty.
		key(Canvas.UP, 5);
		assertEquals(COLOURS[6], peg(7, 3));
		key(Canvas.UP, 1);
		assertEquals(COLOURS[0], peg(7, 3));
		key(Canvas.DOWN, 1);
		assertEquals(COLOURS[6], peg(7, 3));
		assertEquals(COLOURS[0], peg(7, 2));
	}

	@Test
	public void guessScoresAFullRowOfDifferentColoursAndRefusesAnyOther() throws Exception {
		toBoard();
		int[] s = secret();
		// Picks the smallest colour not in the secret, so the guess scores one black, two whites
		// and one empty slot.
		int missing = 1;
		while (missing == s[0] || missing == s[1] || missing == s[2] || missing == s[3]) missing++;
		enter(new int[] {missing, s[1], s[3], s[0]});
		command("Guess!");
		assertEquals(BLACK, result(7, 0));
		assertEquals(WHITE, result(7, 1));
		assertEquals(WHITE, result(7, 2));
		assertEquals(NO_PEG, result(7, 3));
		assertTrue(cursorAt(6, 3));

		command("Guess!");
		assertShows("You have to guess all colors.");
		// The key that clears the message is not applied, so the pinhole stays empty.
		key(Canvas.UP, 1);
		assertEquals(-1, text.indexOf("You have"));
		assertEquals(COLOURS[0], peg(6, 3));

		// A duplicate guess leaves no result pegs and keeps the cursor in the row.
		enter(new int[] {1, 1, 2, 3});
		command("Guess!");
		assertShows("Don't guess duplicate colors.");
		key(Canvas.UP, 1);
		assertTrue(cursorAt(6, 3));
		assertEquals(NO_PEG, result(6, 0));
	}

	@Test
	public void oddColumnCountPaintsEveryResultPeg() throws Exception {
		toBoard();
		newGame("8", "5", "6");
		int[] s = secret();
		// Rotating the secret scores five whites, the fifth in a third result column.
		enter(new int[] {s[1], s[2], s[3], s[4], s[0]});
		command("Guess!");
		for (int slot = 0; slot < 5; slot++) assertEquals(WHITE, result(7, slot));
	}

	@Test
	public void winOrLossShowsTheSecretAndAnyKeyRestartsWithTheSameSettings() throws Exception {
		toBoard();
		int[] s = secret();
		enter(s);
		// A double press must still end the game with a win.
		command("Guess!", 2);
		assertShows("Congratulations, you made it!");
		assertSecretShown(s);
		command("Guess!");
		assertShows("Congratulations, you made it!");
		// After a finished game a key clears the message and starts a new game on the bottom row.
		key(Canvas.LEFT, 1);
		assertEquals("", text);
		assertTrue(cursorAt(7, 0));

		// One row means one wrong guess loses; the second pass checks the restarted game keeps
		// these settings.
		newGame("1", "4", "6");
		for (int game = 0; game < 2; game++) {
			s = secret();
			enter(new int[] {s[1], s[2], s[3], s[0]});
			command("Guess!", 2);
			assertShows("Sorry, no win this time...");
			assertSecretShown(s);
			key(Canvas.UP, 1);
		}
	}

	@Test
	public void exitGoesBackToTheLauncher() throws Exception {
		toBoard();
		command("Exit");
		// Waits up to 5 seconds for the host to return to its launcher.
		for (int i = 0; !(MIDletBridge.getCurrentMIDlet() instanceof Launcher) && i < 500; i++) Thread.sleep(10);
		assertTrue(MIDletBridge.getCurrentMIDlet() instanceof Launcher);
	}
}
