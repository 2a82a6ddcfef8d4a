/*
 * After reaching the map, loads stage rows, mode tables, a font label and the sound list through
 * the game's own readers and checks their shape.
 */
package com.velbeno.fruit.hero.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.garrilio.lib.audio.SoundPlayer;
import com.garrilio.lib.device.Device;
import com.garrilio.lib.ui.Label;
import com.garrilio.lib.ui.Node;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DataTest {
	@Test
	public void stagesTablesFontsAndSoundsLoadThroughTheGamesReaders() {
		Play.toMap();
		// stages 1, 4 and 8 play modes 0, 5 and 6
		int[][] stages = { { 1, 0 }, { 4, 5 }, { 8, 6 } };
		for (int[] stage : stages) {
			// Reset first, so a positive value afterwards shows that this stage's config set it.
			GameForm.levelTimeMs = 0;
			GameSettings.loadStage(stage[0]);
			GameSettings.loadStageConfig(stage[0]);
			// Rows are indexed by stage minus one; cells 0 to 69 hold tile counts, and cell 70
			// holds the mode.
			int[] row = GameManager.boardLayouts[stage[0] - 1];
			int tiles = 0;
			for (int i = 0; i < 70; i++) {
				tiles += row[i];
			}
			// Tiles clear in pairs, so a board with an odd total could never be emptied.
			assertTrue(tiles > 0 && tiles % 2 == 0);
			assertEquals(stage[1], row[70]);
			assertTrue(GameForm.levelTimeMs > 0);
			assertTrue(GameManager.comboCounts[0] < GameManager.comboCounts[1]
					&& GameManager.comboCounts[1] < GameManager.comboCounts[2]);
		}
		// collect_level.txt: stage 4 wants one kind, four pairs
		assertArrayEquals(new int[] { 3, 1, 4 }, GameManager.levelConfigs[0]);
		// Building the form reads the survival table; the first board must again hold a positive,
		// even number of cells.
		new SurvivalForm(null);
		int cells = 0;
		for (byte cell : GameManager.blockTypes[0]) {
			cells += cell;
		}
		assertTrue(cells > 0 && cells % 2 == 0);
		// Building the form fills levelTargets, whose first row must be 2, 3, 4.
		new CollectForm(null);
		assertArrayEquals(new int[] { 2, 3, 4 }, GameManager.levelTargets[0]);
		Node label = new Node(null);
		// One draw of a label in a custom font must load its glyphs without throwing.
		label.setAnimation(Label.parse("{i:shangdiannumber:0:4}12"));
		SpriteBatch batch = new SpriteBatch();
		batch.begin();
		label.draw(batch);
		batch.end();
		@SuppressWarnings("unchecked")
		Map<String, ?> sounds = (Map<String, ?>) Device.get(SoundPlayer.class, null, "sounds");
		assertEquals(29, sounds.size());
		// Each name must match a file under sound/, so a misspelt entry fails with its own name.
		for (String name : sounds.keySet()) {
			assertTrue(name, Gdx.files.internal("sound/" + name).exists());
		}
	}
}
