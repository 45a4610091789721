/*
 * Checks the resource id layout that the words screens depend on. Those screens compute ids as a
 * base id plus an index, so each family's generated R constants must be consecutive and line up
 * with the unit counts. The helper id() reads a static R field by name through reflection; an
 * unknown name throws, which fails the test. wordList then opens each raw list and checks that
 * every line decodes into a timed entry.
 */
package com.dormerel.juniorhelp.words;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.dormerel.juniorhelp.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/** The resource families the words screens reach by id + i, and the word lists the player reads. */
@RunWith(RobolectricTestRunner.class)
public class WordsResourcesTest {
	private final Resources res = RuntimeEnvironment.getApplication().getResources();

	private static int id(Class<?> type, String name) throws Exception {
		return type.getField(name).getInt(null);
	}

	@Test
	public void unitNameArraysFollowTheirBaseAndMatchTheUnitCounts() throws Exception {
		int[] counts = res.getIntArray(R.array.termCountArray_words);
		// termCountArray_words has twelve entries: terms 0 to 10, plus a twelfth whose arrays
		// carry the suffix 49.
		assertEquals(12, counts.length);
		for (int t = 0; t <= 10; t++) {
			// UnitWordsActivity reads R.array.unitNameArray + term; books/UnitBooksActivityNew R.array.unitNameArray + book
			assertEquals(2131099652 + t, id(R.array.class, t == 0 ? "unitNameArray" : String.format("unitNameArray%02d", t)));
			assertEquals(counts[t], res.getStringArray(R.array.unitNameArray + t).length);
		}
		// The twelfth term's names sit in unitNameArray49, outside the base + t run checked by the
		// loop.
		assertEquals(counts[11], res.getStringArray(R.array.unitNameArray49).length);
		int[] exam = res.getIntArray(R.array.examnew_termCountArray);
		for (int t = 0; t < exam.length; t++) {
			// The exam family's first name has no suffix, and the later ones use unpadded numbers
			// 1, 2, and so on.
			assertEquals(R.array.unitNamearray_examnew + t, id(R.array.class, "unitNamearray_examnew" + (t == 0 ? "" : t)));
			assertEquals(exam[t], res.getStringArray(R.array.unitNamearray_examnew + t).length);
		}
	}

	@Test
	public void everyWordListFollowsItsBaseAndHoldsTimedLines() throws Exception {
		int[] counts = res.getIntArray(R.array.termCountArray_words);
		int[] terms = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 49 };
		for (int k = 0; k < terms.length; k++) {
			int base = id(R.raw.class, String.format("unit_word%02d_00", terms[k]));
			// Term 0 checks three fewer lists in this family, because three of its rows are
			// starter units with their own lists, checked below.
			for (int i = 0; i < counts[k] - (k == 0 ? 3 : 0); i++)
				wordList(base + i, String.format("unit_word%02d_%02d", terms[k], i));
		}
		// term 0, rows 3..11: UnitWordsActivity reads R.raw.unit_word00_00 + row - 3
		assertEquals(2131035368, R.raw.unit_word00_00);
		for (String s : new String[] { "a", "b", "c" })
			wordList(id(R.raw.class, "unit_word00_0_" + s), "unit_word00_0_" + s);
		int[] exam = res.getIntArray(R.array.examnew_termCountArray);
		for (int t = 0; t < exam.length; t++)
			for (int u = 0; u < exam[t]; u++)
				wordList(id(R.raw.class, String.format("exam_new_word%02d_00", t)) + u, String.format("exam_new_word%02d_%02d", t, u));
	}

	/** The id reaches the named list, whose lines read back (each char - 1) as "[m:ss.xx]word ...". */
	private void wordList(int id, String name) throws Exception {
		assertEquals(name, id(R.raw.class, name), id);
		// Every character is stored one code point higher, so subtracting 1 recovers the text; for
		// example, a line decoding to "[0:03.00]school" passes.
		BufferedReader in = new BufferedReader(new InputStreamReader(res.openRawResource(id), "utf-8"));
		int lines = 0;
		for (String line; (line = in.readLine()) != null; lines++) {
			StringBuilder plain = new StringBuilder();
			for (char c : line.toCharArray())
				plain.append((char) (c - 1));
			// The pattern requires any number of minute digits, two digits of seconds, two digits
			// of hundredths, and a word character right after the bracket.
			assertTrue(name + ": " + plain, plain.toString().matches("\\[\\d+:\\d\\d\\.\\d\\d\\]\\w.*"));
		}
		in.close();
		// A list with no lines fails.
		assertTrue(name, lines > 0);
	}
}
