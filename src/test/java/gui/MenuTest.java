package gui;

import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

import unnamed.GameMenuCanvas;

public class MenuTest extends Phone {

	@Test
	public void startShowsFiveEntriesAndUpDownStopAtTheEnds() {
		// Without a saved game the menu holds five entries of one line height each.
		assertEquals(5 * midlet.font.lineHeight, menu().menuHeight);
		// UP on the first entry and DOWN past the last stay put: "acerca de" is the 4th entry
		press(UP, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, UP, FIRE);
		assertEquals(GameMenuCanvas.STATE_ABOUT, GameMenuCanvas.state);
		press(UP, FIRE);
		assertEquals(GameMenuCanvas.STATE_MENU, GameMenuCanvas.state);
		press(UP, UP, DOWN, DOWN, FIRE);
		assertEquals(GameMenuCanvas.STATE_HELP, GameMenuCanvas.state);
	}

	@Test
	public void helpScrollsUntilTheLastLineAndReturns() {
		// The third entry opens the help.
		press(DOWN, DOWN, FIRE);
		assertEquals(GameMenuCanvas.STATE_HELP, GameMenuCanvas.state);
		for (int i = 0; i < 12; i++) {
			press(DOWN);
		}
		// 11 of the 17 lines fit the frame, so the scroll stops at line 6, with the last line shown
		assertEquals(6, menu().helpScroll);
		press(UP);
		assertEquals(5, menu().helpScroll);
		press(FIRE);
		assertEquals(GameMenuCanvas.STATE_MENU, GameMenuCanvas.state);
		// The left soft key also leaves the help.
		press(DOWN, DOWN, FIRE, LEFT_SOFT);
		assertEquals(GameMenuCanvas.STATE_MENU, GameMenuCanvas.state);
	}

	@Test
	public void aboutReturnsWithFireOrBackKeys() {
		press(DOWN, DOWN, DOWN, FIRE);
		assertEquals(GameMenuCanvas.STATE_ABOUT, GameMenuCanvas.state);
		// CLEAR and the right soft key leave the about screen too.
		press(CLEAR);
		assertEquals(GameMenuCanvas.STATE_MENU, GameMenuCanvas.state);
		press(DOWN, DOWN, DOWN, FIRE, RIGHT_SOFT);
		assertEquals(GameMenuCanvas.STATE_MENU, GameMenuCanvas.state);
	}

	@Test
	public void exitEndsTheMidlet() {
		press(DOWN, DOWN, DOWN, DOWN, FIRE);
		// The emulator stops reporting this MIDlet once notifyDestroyed has run.
		waitFor(() -> MIDletBridge.getCurrentMIDlet() != midlet);
	}
}
