/*
 * Robolectric tests of the game database adapter. Each test opens it writable first and closes it
 * afterwards. The tests cover replacing a game by key, deleting by key prefix, and transactions
 * that keep their writes only when marked successful.
 */
package galtaTia.NflCalendarFree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NflCalendarDbAdapterTest
{
	MainActivity m_Activity;
	NflCalendarDbAdapter m_Db;

	@Before
	public void Open()
	{
		// GameInfo_c is an inner class of MainActivity, so GetGameInfo needs an instance.
		m_Activity = Robolectric.buildActivity(MainActivity.class).get();
		// open returns the adapter itself, which is why the call can be chained.
		m_Db = new NflCalendarDbAdapter(m_Activity).open(true);
	}

	@After
	public void Close()
	{
		m_Db.close();
	}

	@Test
	public void secondWriteOnAKeyUpdatesTheGame()
	{
		assertTrue(m_Db.InsertOrUpdateGame("2026 8 13", "First", 4, 33, 0, 0, false, " FOX"));
		// Writing the same key again replaces every field, including the network " FOX", which
		// becomes "".
		assertTrue(m_Db.InsertOrUpdateGame("2026 8 13", "Second", 4, 33, 17, 20, true, ""));

		MainActivity.GameInfo_c Game = m_Db.GetGameInfo(m_Activity, "2026 8 13");
		assertEquals("Second 4 33 17 20 true", Game.m_GameDateTimeStr + " " + Game.m_VisIdx + " " + Game.m_HomeIdx
			+ " " + Game.m_VisScore + " " + Game.m_HomeScore + " " + Game.m_OverTime);
		assertEquals("", Game.m_Network);
		assertNull(m_Db.GetGameInfo(m_Activity, "2026 8 14"));
	}

	@Test
	public void clearTakesAKeyPrefixOrEverything()
	{
		m_Db.InsertOrUpdateGame("2026 8 13", "A", 4, 33, 0, 0, false, "");
		m_Db.InsertOrUpdateGame("2026 8 20", "B", 33, 23, 0, 0, false, "");
		m_Db.InsertOrUpdateGame("2026 9 4", "C", 34, 33, 0, 0, false, "");

		// GetPartKeyFromYearMonth(2026, 8) removes both September games and reports 2 rows
		// deleted.
		assertEquals(2, m_Db.ClearDatabase(MainActivity.GetPartKeyFromYearMonth(2026, 8)));
		// PartKeyExists takes a LIKE pattern. "2026 9" without "%" matches nothing, because every
		// key also has a day.
		assertFalse(m_Db.PartKeyExists("2026 8%"));
		assertTrue(m_Db.PartKeyExists("2026 9%"));
		assertFalse(m_Db.PartKeyExists("2026 9"));
		// An empty prefix clears everything, here the one game that was left.
		assertEquals(1, m_Db.ClearDatabase(""));
		assertFalse(m_Db.PartKeyExists("%"));
	}

	@Test
	public void transactionKeepsWritesOnlyWhenMarkedSuccessful()
	{
		m_Db.BeginTransaction();
		m_Db.InsertOrUpdateGame("2026 8 13", "A", 4, 33, 0, 0, false, "");
		// Ending without SetTransactionSuccessful rolls the insert back.
		m_Db.EndTransaction();
		assertNull(m_Db.GetGameInfo(m_Activity, "2026 8 13"));

		m_Db.BeginTransaction();
		m_Db.InsertOrUpdateGame("2026 8 13", "A", 4, 33, 0, 0, false, "");
		m_Db.SetTransactionSuccessful();
		m_Db.EndTransaction();
		// The adapter is reopened read-only to show that the committed row persisted.
		m_Db.close();
		m_Db.open(false);
		assertEquals("A", m_Db.GetGameInfo(m_Activity, "2026 8 13").m_GameDateTimeStr);
	}
}
