package gui;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.junit.After;
import org.junit.Before;
import org.microemu.app.Headless;

import unnamed.ConnectFourCanvas;
import unnamed.GameBoard;
import unnamed.GameMenuCanvas;

/**
 * Starts the MIDlet in headless MicroEmulator (in-memory record store) and presses keys on the
 * screen it shows, as the default device sends them; each test starts it anew.
 */
abstract class Phone {

	/**
	 * Codes as the default emulated device sends them; soft keys and CLEAR match the MIDlet's
	 * fields.
	 */
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;
	static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, CLEAR = -8;

	/** The first exception that ended a thread of the MIDlet started last. */
	static Throwable crash = null;

	protected CuatroLineaMidlet midlet;

	@Before
	public void startMidlet() {
		crash = null;
		// A thread of the MIDlet that dies otherwise only prints its error, so the error is kept
		// for stopMidlet to fail on.
		Thread.setDefaultUncaughtExceptionHandler((thread, error) -> crash = error);
		// Cleared so the wait below sees the MIDlet this test starts, not the one from the test
		// before.
		CuatroLineaMidlet.instance = null;
		Headless.main(new String[] { "--usesystemclassloader", "gui.CuatroLineaMidlet" });
		waitFor(() -> (CuatroLineaMidlet.instance != null) && (screen() instanceof GameMenuCanvas)
				&& (menu().menuTop > 0));
		midlet = CuatroLineaMidlet.instance;
	}

	/** Ends the MIDlet as the host does, so its game loop stops before the next test starts one. */
	@After
	public void stopMidlet() {
		midlet.destroyApp(true);
		midlet.exit();
		// Leaves the game and menu threads time to stop and to record a crash before the check.
		sleep(300);
		assertNull(crash);
	}

	static Displayable screen() {
		return Display.getDisplay(CuatroLineaMidlet.instance).getCurrent();
	}

	static GameMenuCanvas menu() {
		return (GameMenuCanvas) screen();
	}

	static ConnectFourCanvas game() {
		waitFor(() -> screen() instanceof ConnectFourCanvas);
		return (ConnectFourCanvas) screen();
	}

	/** Each key waits two frames, so the screen has drawn what the key changed. */
	static void press(int... keys) {
		for (int key : keys) {
			Displayable screen = screen();
			// The key goes straight to the canvas on the test thread.
			if (screen instanceof GameMenuCanvas) {
				((GameMenuCanvas) screen).keyPressed(key);
			} else {
				((ConnectFourCanvas) screen).keyPressed(key);
			}
			sleep(200);
		}
	}

	static void waitFor(BooleanSupplier condition) {
		// At most 300 polls of 50 ms, which is 15 seconds, before "timed out".
		for (int i = 0; (i < 300) && !condition.getAsBoolean(); i++) {
			sleep(50);
		}
		assertTrue("timed out", condition.getAsBoolean());
	}

	static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException ex) {
			throw new RuntimeException(ex);
		}
	}

	static int pieces() {
		int count = 0;
		for (int[] row : GameBoard.getInstance().cells) {
			for (int cell : row) {
				count += (cell != 0) ? 1 : 0;
			}
		}
		return count;
	}

	/** FIRE on the board, then waits until the piece (and the computer's answer) has landed. */
	static void drop(int landed) {
		int before = pieces();
		press(FIRE);
		// The state must also leave STATE_DROP, so the next key reaches the board and not the
		// falling piece.
		waitFor(() -> (pieces() == before + landed) && (game().screenState != ConnectFourCanvas.STATE_DROP));
	}

	static void playColumns(int... columns) {
		for (int column : columns) {
			// selectedColumn is read again after each key, one column a press.
			while (game().selectedColumn < column) {
				press(RIGHT);
			}
			while (game().selectedColumn > column) {
				press(LEFT);
			}
			// With the computer playing, each move lands two pieces.
			drop(GameBoard.aiEnabled ? 2 : 1);
		}
	}
}
