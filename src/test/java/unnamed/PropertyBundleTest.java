/*
 * Checks the bundled texts and the line splitter PropertyBundle uses.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class PropertyBundleTest {

	@Test
	public void everyTextTheScreensAskForIsThereInCharactersTheFontHolds() {
		String[] keys = { "menu.continua", "menu.1jugador", "menu.2jugadores", "menu.ayuda", "menu.acerca",
				"menu.salir", "juego.espera", "juego.slogan", "juego.player1", "juego.player2", "juego.pc",
				"juego.aceptar", "juego.empate", "juego.vencedor.player1", "juego.vencedor.player2",
				"juego.vencedor.ganado", "juego.perdedor.player1", "juego.perdedor.perdido", "comando.atras",
				"pausa.continuar", "pausa.nuevo", "pausa.guardar", "pausa.salir" };
		// After the listed keys come the 17 help lines, ayuda.descripcion0 to ayuda.descripcion16.
		for (int i = 0; i < keys.length + 17; i++) {
			String key = (i < keys.length) ? keys[i] : "ayuda.descripcion" + (i - keys.length);
			String text = PropertyBundle.get(key);
			assertNotNull(key, text);
			assertFalse(key, text.isEmpty());
			for (char c : text.toCharArray()) {
				// the atlases hold 32 to 126 and 160 to 255
				assertTrue(key + ": " + c, ((c >= 32) && (c < 127)) || ((c >= 160) && (c < 256)));
			}
		}
		// read as UTF-8
		assertEquals("Atrás", PropertyBundle.get("comando.atras"));
	}

	@Test
	public void splitDropsEmptyLines() {
		// Empty lines at the ends and between lines are dropped. A string made only of separators
		// still gives one empty string.
		assertArrayEquals(new String[] { "a=b", "c" }, StringSplitter.split("\na=b\n\nc\n", '\n'));
		assertArrayEquals(new String[] { "" }, StringSplitter.split("\n\n", '\n'));
	}
}
