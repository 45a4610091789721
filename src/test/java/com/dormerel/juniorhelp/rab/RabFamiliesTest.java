/*
 * Checks that the 仁爱版 resources are numbered so each family can be reached by adding a term or
 * unit index to its first id. id reads a generated R field by reflection, and family compares it
 * with the base id plus the index. Unit counts per term come from rab_termCountArray.
 */
package com.dormerel.juniorhelp.rab;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import com.dormerel.juniorhelp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rab screens reach unit names, tab titles, texts and word lists as base id + term/unit. */
@RunWith(RobolectricTestRunner.class)
public class RabFamiliesTest {

	static int id(Class<?> type, String name) throws Exception {
		return type.getField(name).getInt(null);
	}

	static void family(Class<?> type, String base, String name, int i) throws Exception {
		// The failure message is the resource name; for rab_book_3 it requires id(rab_book_3) ==
		// id(rab_book_0) + 3.
		assertEquals(name, id(type, name), id(type, base) + i);
	}

	@Test
	public void everyFamilyIsReachedByBasePlusIndex() throws Exception {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		int[] counts = res.getIntArray(R.array.rab_termCountArray);
		for (int t = 0; t < 6; t++) {
			family(R.array.class, "rab_unit_books_item_texts_1", "rab_unit_books_item_texts_" + (t + 1), t);
			family(R.array.class, "rab_book_0", "rab_book_" + t, t);
			// Each term's unit-name and book arrays, fetched as base + t, must hold one entry per
			// unit.
			assertEquals(counts[t], res.getStringArray(R.array.rab_unit_books_item_texts_1 + t).length);
			assertEquals(counts[t], res.getStringArray(R.array.rab_book_0 + t).length);
			// For term t = 2 and unit u = 5 the names end in "02_05" and are checked against the
			// "02_00" member of the same family plus 5.
			String tt = String.format("%02d_", t);
			for (int u = 0; u < counts[t]; u++) {
				String uu = String.format("%02d", u);
				family(R.array.class, "rab_book_play_top_memu_title_array" + tt + "00", "rab_book_play_top_memu_title_array" + tt + uu, u);
				// Each unit's play-screen menu has five titles, matching the five parts a..e whose
				// raw resources are checked next.
				assertEquals(5, res.getStringArray(id(R.array.class, "rab_book_play_top_memu_title_array" + tt + uu)).length);
				family(R.raw.class, "rab_unit_word" + tt + "00", "rab_unit_word" + tt + uu, u);
				for (String x : new String[] { "a", "b", "c", "d", "e" })
					family(R.raw.class, "rab_unitbook" + x + tt + "00", "rab_unitbook" + x + tt + uu, u);
			}
		}
	}
}
