/*
 * Robolectric tests that drive MainActivity through its screen, menus, settings and database.
 * Before each test, nfl.site is set to a closed local port, so downloads fail and stored games
 * stay. Serve replaces that address with a local HttpServer that returns one fixed page and
 * records every query. Start builds the activity and waits until the download dialog closes. Store
 * and Game open the activity's database adapter around a single call and close it again. Games are
 * keyed "year month day" with a zero-based month, so "2025 1 10" is 10 February 2025.
 */
package galtaTia.NflCalendarFree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	/**
	 * One schedule row with three cells: the date, the opponent (prefixed "@" for an away game),
	 * and the result or kickoff text. The tag spacing is the same as ScheduleServer writes.
	 */
	static final String ROW = "<tr  ><td  >%s</td><td  >%s</td><td  >%s</td></tr>";

	/**
	 * Holds the queries the local server received, in order. Index 0 is the first download after
	 * Serve.
	 */
	final List<String> m_Queries = new ArrayList<>();
	/**
	 * Stays null unless Serve ran. StopServer frees the port after each test.
	 */
	HttpServer m_Server;

	@Before
	public void NoNetwork()
	{
		// Nothing listens there, so a download fails and leaves the stored games alone.
		System.setProperty("nfl.site", "http://127.0.0.1:1");
	}

	@After
	public void StopServer()
	{
		if (m_Server != null)
			m_Server.stop(0);
	}

	static void WaitFor(BooleanSupplier Done) throws InterruptedException
	{
		// Runs at most 400 rounds of 20 ms, about 8 seconds. Each round runs the main looper's
		// pending tasks, so results posted back from a download get delivered. The final assert
		// turns a timeout into a failure.
		for (int i = 0; i < 400 && !Done.getAsBoolean(); i++)
		{
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue(Done.getAsBoolean());
	}

	static void WaitForDownload() throws InterruptedException
	{
		// Counts on the download showing a dialog that is the latest one. The download is taken as
		// finished once that dialog is dismissed.
		WaitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	static MainActivity Start() throws InterruptedException
	{
		// setup() takes the activity through create, start and resume, which begins its first
		// download.
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		WaitForDownload();
		return a;
	}

	static TextView Cell(MainActivity a, int Year, int Month, int Day)
	{
		Calendar First = new GregorianCalendar(Year, Month, 1);
		// The grid starts on Sunday, so day d of a month sits at AllCell[DAY_OF_WEEK of the 1st −
		// 2 + d]. For March 2025, which starts on a Saturday (7), day 10 is AllCell[15].
		return (TextView) a.findViewById(MainActivity.AllCell[First.get(Calendar.DAY_OF_WEEK) - 2 + Day]);
	}

	static String Text(MainActivity a, int Id)
	{
		return ((TextView) a.findViewById(Id)).getText().toString();
	}

	static int Background(View v)
	{
		// Fails with a ClassCastException if the view's background is not a plain ColorDrawable.
		return ((ColorDrawable) v.getBackground()).getColor();
	}

	static void Store(MainActivity a, String Key, String Date, int Vis, int Home, int VisScore, int HomeScore)
	{
		a.GetDbHelper().open(true);
		// The game is stored with no overtime and an empty network.
		a.GetDbHelper().InsertOrUpdateGame(Key, Date, Vis, Home, VisScore, HomeScore, false, "");
		a.GetDbHelper().close();
	}

	static MainActivity.GameInfo_c Game(MainActivity a, String Key)
	{
		a.GetDbHelper().open(false);
		// Returns null when no game has this key.
		MainActivity.GameInfo_c Game = a.GetDbHelper().GetGameInfo(a, Key);
		a.GetDbHelper().close();
		return Game;
	}

	static void Swipe(View v, float FromX, float ToX)
	{
		long Now = SystemClock.uptimeMillis();
		// A down and an up 100 ms apart at y=10, with no move events between them. FromX < ToX is
		// a rightward swipe.
		v.dispatchTouchEvent(MotionEvent.obtain(Now, Now, MotionEvent.ACTION_DOWN, FromX, 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(Now, Now + 100, MotionEvent.ACTION_UP, ToX, 10, 0));
	}

	// Serves Page to the app, as the schedule site does, and records each query.
	void Serve(String Page) throws Exception
	{
		// Port 0 takes any free port. The port actually bound is then put in nfl.site, so the next
		// download reaches this server.
		m_Server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		m_Server.createContext("/nfl/teamschedule", Exchange ->
		{
			m_Queries.add(Exchange.getRequestURI().getQuery());
			// Every request gets the same page, whatever its query.
			byte[] Body = Page.getBytes("UTF-8");
			Exchange.sendResponseHeaders(200, Body.length);
			Exchange.getResponseBody().write(Body);
			Exchange.close();
		});
		m_Server.start();
		System.setProperty("nfl.site", "http://127.0.0.1:" + m_Server.getAddress().getPort());
	}

	@Test
	public void startShowsMonthTeamDaysAndAd() throws Exception
	{
		MainActivity a = Start();
		Calendar Now = new GregorianCalendar();
		// The title uses US month names, e.g. "October 2024".
		assertEquals(new SimpleDateFormat("MMMM yyyy", Locale.US).format(Now.getTime()), Text(a, R.id.month));
		assertEquals("Baltimore Ravens", Text(a, R.id.CurTeam));
		int Year = Now.get(Calendar.YEAR), Month = Now.get(Calendar.MONTH);
		int First = new GregorianCalendar(Year, Month, 1).get(Calendar.DAY_OF_WEEK) - 1;
		int Last = Now.getActualMaximum(Calendar.DAY_OF_MONTH);
		assertEquals("1", Cell(a, Year, Month, 1).getText().toString());
		assertEquals(Integer.toString(Last), Cell(a, Year, Month, Last).getText().toString());
		// The cell after the last day of the month must be blank. The cell before day 1 can be
		// checked only when the 1st is not a Sunday.
		assertEquals("", ((TextView) a.findViewById(MainActivity.AllCell[First + Last])).getText().toString());
		if (First > 0)
			assertEquals("", ((TextView) a.findViewById(MainActivity.AllCell[First - 1])).getText().toString());
		// Offline, day 1 has no game, so it shows the default no-game colour, black.
		assertEquals(Color.BLACK, Background(Cell(a, Year, Month, 1)));
		assertEquals("No game", Text(a, R.id.gameDate));
		assertTrue(a.findViewById(R.id.adView) instanceof AdView);
	}

	@Test
	public void tapOnDayCellShowsItsGame() throws Exception
	{
		MainActivity a = Start();
		int Year = a.m_SelDate.get(Calendar.YEAR), Month = a.m_SelDate.get(Calendar.MONTH);
		// Picks a day other than the selected one, so the tap really changes the selection.
		int Day = a.m_SelDate.get(Calendar.DAY_OF_MONTH) == 10 ? 11 : 10;
		// Dallas (6) visits Baltimore (33), the default team. So the cell shows the visitor's code
		// and the scores are 17–24.
		Store(a, MainActivity.GetKeyFromDate(Year, Month, Day), "Game day", 6, 33, 17, 24);

		Cell(a, Year, Month, Day).performClick();

		assertEquals(Day, a.m_SelDate.get(Calendar.DAY_OF_MONTH));
		assertEquals("DAL", Cell(a, Year, Month, Day).getText().toString());
		assertEquals("Game day", Text(a, R.id.gameDate));
		assertEquals("Dallas Cowboys", Text(a, R.id.visTeam));
		assertEquals("vs", Text(a, R.id.vs));
		assertEquals("Baltimore Ravens", Text(a, R.id.homeTeam));
		assertEquals("17", Text(a, R.id.visTeamScore));
		assertEquals("24", Text(a, R.id.homeTeamScore));
	}

	@Test
	public void swipeOnCalendarChangesMonthAndReloadsIt() throws Exception
	{
		MainActivity a = Start();
		// The 31st is chosen so the month change has to clamp the day.
		a.m_SelDate.set(2025, Calendar.MARCH, 31);
		Store(a, "2025 1 10", "February game", 6, 33, 17, 24);
		Store(a, "2025 2 10", "March game", 6, 33, 17, 24);
		Store(a, "2025 11 7", "December game", 6, 33, 17, 24);

		// Offline, the month's stored games stay.
		Swipe(a.findViewById(MainActivity.AllCell[10]), 0, 100);
		WaitForDownload();
		assertEquals("February 2025", Text(a, R.id.month));
		// February 2025 has 28 days, so the 31st becomes the 28th.
		assertEquals(28, a.m_SelDate.get(Calendar.DAY_OF_MONTH));
		assertNotNull(Game(a, "2025 1 10"));

		// The 2024 season's page replaces the month's games, and its fall games are in 2024.
		Serve("<table>" + String.format(ROW, "Sun, Nov 9", "CIN", "W 20-17") + String.format(ROW, "Sun, Mar 15", "CIN", "W 20-17"));
		// A leftward swipe moves forward one month, to March 2025.
		Swipe(a.findViewById(MainActivity.AllCell[10]), 100, 0);
		WaitForDownload();
		assertEquals("March 2025", Text(a, R.id.month));
		assertEquals(28, a.m_SelDate.get(Calendar.DAY_OF_MONTH));
		// March 2025 falls in the 2024 season.
		assertEquals("month=6&season=2024&teamId=33&wjb=", m_Queries.get(0));
		// The month's old game is removed and the page's games are stored. The November row is
		// dated in 2024, and the March row in 2025.
		assertNull(Game(a, "2025 2 10"));
		assertNotNull(Game(a, "2025 2 15"));
		assertNotNull(Game(a, "2024 10 9"));

		// Clearing February leaves December alone.
		Swipe(a.findViewById(MainActivity.AllCell[10]), 0, 100);
		WaitForDownload();
		assertNull(Game(a, "2025 1 10"));
		assertNotNull(Game(a, "2025 11 7"));
	}

	@Test
	public void swipeOnFooterMovesToNextAndPreviousGameDay() throws Exception
	{
		MainActivity a = Start();
		a.m_SelDate.set(2025, Calendar.OCTOBER, 12);
		Store(a, "2025 9 5", "October 5", 6, 33, 17, 24);
		Store(a, "2025 9 20", "October 20", 33, 6, 0, 0);

		// A leftward swipe on the footer jumps to the next stored game, and a rightward one jumps
		// back to the previous game. No download dialog is involved, so the test doesn't wait.
		Swipe(a.findViewById(R.id.gameDate), 100, 0);
		assertEquals(20, a.m_SelDate.get(Calendar.DAY_OF_MONTH));
		assertEquals("October 20", Text(a, R.id.gameDate));

		Swipe(a.findViewById(R.id.homeTeam), 0, 100);
		assertEquals(5, a.m_SelDate.get(Calendar.DAY_OF_MONTH));
		assertEquals("October 5", Text(a, R.id.gameDate));
	}

	@Test
	public void todayMenuSelectsTodayAgain() throws Exception
	{
		MainActivity a = Start();
		a.m_SelDate.set(2001, Calendar.JULY, 4);

		shadowOf(a).clickMenuItem(R.id.today_menu);

		Calendar Now = new GregorianCalendar();
		// Only the day of the year and the title are compared.
		assertEquals(Now.get(Calendar.DAY_OF_YEAR), a.m_SelDate.get(Calendar.DAY_OF_YEAR));
		assertEquals(new SimpleDateFormat("MMMM yyyy", Locale.US).format(Now.getTime()), Text(a, R.id.month));
	}

	@Test
	public void settingsMenuAndIconOpenTheSettingsScreen() throws Exception
	{
		MainActivity a = Start();
		shadowOf(a).clickMenuItem(R.id.settings_menu);
		// getNextStartedActivity consumes the intent, so the next call sees only the one started
		// by the ViewPref tap.
		Intent Started = shadowOf(a).getNextStartedActivity();
		assertEquals(NflCalendarPref.class.getName(), Started.getComponent().getClassName());
		a.findViewById(R.id.ViewPref).performClick();
		assertEquals(NflCalendarPref.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		// The settings screen is built from the intent the menu produced.
		NflCalendarPref p = Robolectric.buildActivity(NflCalendarPref.class, Started).setup().get();
		ListPreference Team = (ListPreference) p.findPreference(p.getString(R.string.pref_team_key));
		assertEquals(32, Team.getEntryValues().length);
		assertEquals("BAL", Team.getValue());
		assertTrue(((CheckBoxPreference) p.findPreference(p.getString(R.string.pref_refresh_key))).isChecked());
		for (int Key : new int[] { R.string.pref_win_color_key, R.string.pref_lost_color_key, R.string.pref_home_color_key,
			R.string.pref_away_color_key, R.string.pref_no_game_color_key })
			assertTrue(p.findPreference(p.getString(Key)) instanceof ColorPickerPreference);
	}

	@Test
	public void datePickerShowsTheChosenDate() throws Exception
	{
		MainActivity a = Start();
		// A tap on the month title opens the date picker.
		a.findViewById(R.id.month).performClick();
		DatePickerDialog Picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Picker.updateDate(2024, Calendar.OCTOBER, 6);
		Picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		WaitForDownload();

		assertEquals("October 2024", Text(a, R.id.month));
		assertEquals(6, a.m_SelDate.get(Calendar.DAY_OF_MONTH));
	}

	@Test
	public void refreshMenuStoresAndShowsTheTeamsSeason() throws Exception
	{
		MainActivity a = Start();
		Serve("<html><table>\n" + String.format(ROW, "Sun, Nov 8", "@PIT", "W 27-20") + "\n"
			+ String.format(ROW, "Sun, Nov 15", "CIN", "L 24-21 OT") + "\n"
			+ String.format(ROW, "Sun, Nov 22", "HOU", "1:00 PM - FOX") + "\n"
			+ String.format(ROW, "Sun, Nov 29", "@CLE", "8:20 PM - NBC") + "\n</table>");
		// The selection is moved into November 2026, so the served November games land on the
		// shown month.
		a.m_SelDate.set(2026, Calendar.NOVEMBER, 15);

		shadowOf(a).clickMenuItem(R.id.refresh_menu);
		WaitForDownload();

		assertEquals("month=6&season=2026&teamId=33&wjb=", m_Queries.get(0));
		TextView Win = Cell(a, 2026, Calendar.NOVEMBER, 8), Lost = Cell(a, 2026, Calendar.NOVEMBER, 15);
		TextView Home = Cell(a, 2026, Calendar.NOVEMBER, 22), Away = Cell(a, 2026, Calendar.NOVEMBER, 29);
		// Opponent codes are shown without the "@" that marks away games.
		assertEquals("PIT CIN HOU CLE", Win.getText() + " " + Lost.getText() + " " + Home.getText() + " " + Away.getText());
		// Cell colour follows the row: W gives the win colour and L the lost colour, while a row
		// with a kickoff time gets the home or away colour.
		assertEquals(a.getResources().getColor(R.color.defCellWinColor), Background(Win));
		assertEquals(a.getResources().getColor(R.color.defCellLostColor), Background(Lost));
		assertEquals(a.getResources().getColor(R.color.defCellHomeColor), Background(Home));
		assertEquals(a.getResources().getColor(R.color.defCellAwayColor), Background(Away));
		// "L 24-21 OT" at home against CIN means Cincinnati, the visitor, scored 24 and Baltimore
		// 21, with overtime.
		assertEquals("Cincinnati Bengals 24 Baltimore Ravens 21 OT", Text(a, R.id.visTeam) + " " + Text(a, R.id.visTeamScore)
			+ " " + Text(a, R.id.homeTeam) + " " + Text(a, R.id.homeTeamScore) + " " + Text(a, R.id.overtime));

		Home.performClick();
		// A game not yet played shows no score, and the overtime field shows its network instead.
		assertEquals("", Text(a, R.id.visTeamScore));
		assertEquals("FOX", Text(a, R.id.overtime).trim());
	}

	@Test
	public void teamChangeClearsEveryGameAndDownloadsTheNewTeam() throws Exception
	{
		MainActivity a = Start();
		Store(a, "2026 9 4", "Old team game", 33, 4, 20, 10);
		Serve("<table>" + String.format(ROW, "Sun, Nov 8", "@PIT", "W 27-20"));
		a.m_SelDate.set(2026, Calendar.NOVEMBER, 8);

		// The test relies on committing a new team preference being enough to make MainActivity
		// clear the database and download again.
		PreferenceManager.getDefaultSharedPreferences(a).edit().putString(a.getString(R.string.pref_team_key), "DAL").commit();
		WaitForDownload();

		// A game from another month is gone too, so the whole database was cleared, not just the
		// shown month.
		assertNull(Game(a, "2026 9 4"));
		assertEquals("month=6&season=2026&teamId=6&wjb=", m_Queries.get(0));
		// "@PIT" makes Dallas (6) the visitor.
		assertEquals(6, Game(a, "2026 10 8").m_VisIdx);
		assertEquals("Dallas Cowboys", Text(a, R.id.CurTeam));
		assertEquals("Dallas Cowboys", Text(a, R.id.visTeam));
	}

	@Test
	public void writeGamesInDbParsesEachKindOfRow() throws Exception
	{
		MainActivity a = Start();
		// The selection sets the season, 2026, which fixes the year of each row.
		a.m_SelDate.set(2026, Calendar.OCTOBER, 1);
		a.WriteGamesInDB("<html>table>" + String.format(ROW, "Sun, Sep 13", "CIN", "W 20-17")
			+ String.format(ROW, "Sun, Sep 20", "@PIT", "L 31-10")
			+ String.format(ROW, "Sun, Sep 27", "@CLE", "W 23-20 OT")
			+ String.format(ROW, "Sun, Oct 4", "HOU", "L 24-21")
			+ String.format(ROW, "Sun, Oct 11", "@DAL", "1:00 PM - FOX")
			+ String.format(ROW, "Sun, Oct 18", "@HOU", "Postponed")
			+ String.format(ROW, "Sun, Oct 25", "@", "W 1-0")
			+ String.format(ROW, "Sun, Jan 3", "@CIN", "W 20-17"), null);

		// Each entry is key, visitor, home, visitor score, home score, overtime. For "W 20-17" at
		// home against CIN, Baltimore (33) is home with 20 and CIN (4) visits with 17. "Postponed"
		// gives scores of −1, and "@" with no team stores nothing.
		String [] Expected = { "2026 8 13 4 33 17 20 false", "2026 8 20 33 23 10 31 false", "2026 8 27 33 5 23 20 true",
			"2026 9 4 34 33 24 21 false", "2026 9 11 33 6 0 0 false", "2026 9 18 33 34 -1 -1 false" };
		for (String Row : Expected)
		{
			// The search starts at index 7, past the space after a one-digit month, so "2026 8 13
			// 4 …" gives the key "2026 8 13". Every expected month here has one digit.
			String Key = Row.substring(0, Row.indexOf(' ', 7));
			MainActivity.GameInfo_c Game = Game(a, Key);
			assertEquals(Row, Key + " " + Game.m_VisIdx + " " + Game.m_HomeIdx + " " + Game.m_VisScore + " "
				+ Game.m_HomeScore + " " + Game.m_OverTime);
		}
		// "1:00 PM" becomes 13:00, formatted with a long date and short time in the default
		// locale.
		Calendar KickOff = new GregorianCalendar(2026, Calendar.OCTOBER, 11, 13, 0);
		assertEquals(DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT).format(KickOff.getTime()),
			Game(a, "2026 9 11").m_GameDateTimeStr);
		assertEquals("FOX", Game(a, "2026 9 11").m_Network.trim());
		assertEquals("Postponed", Game(a, "2026 9 18").m_Network);
		assertNull(Game(a, "2026 9 25"));
		// A January row in the 2026 season is stored under 2027.
		assertNotNull(Game(a, "2027 0 3"));

		// With no "table" anywhere in the page, even a well-formed row is not stored.
		a.WriteGamesInDB("<html>" + String.format(ROW, "Sun, Nov 1", "CIN", "W 20-17"), null);
		assertNull(Game(a, "2026 10 1"));
	}

	// Sets a colour as the user does: a tap on its preference, an entry in its dialog, then OK.
	static void SetColour(NflCalendarPref p, int KeyId, String Entry)
	{
		// Finds the preference's position in the settings list and clicks it, which opens its
		// dialog.
		ListView List = p.getListView();
		for (int i = 0; i < List.getAdapter().getCount(); i++)
			if (List.getAdapter().getItem(i) == p.findPreference(p.getString(KeyId)))
				List.performItemClick(null, i, 0);
		AlertDialog Dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) Dialog.findViewById(R.id.color_picker_view)).setText(Entry);
		Dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the preference change reach its listeners before the test goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void colourSetInSettingsIsStoredAndRedrawsTheCalendar() throws Exception
	{
		MainActivity a = Start();
		int Year = a.m_SelDate.get(Calendar.YEAR), Month = a.m_SelDate.get(Calendar.MONTH);
		// Baltimore, at home, wins 24–17, so day 10 gets the win colour. Day 11 has no game.
		Store(a, MainActivity.GetKeyFromDate(Year, Month, 10), "Won", 4, 33, 17, 24);
		NflCalendarPref p = Robolectric.buildActivity(NflCalendarPref.class).setup().get();

		SetColour(p, R.string.pref_win_color_key, "#FFFF00");
		SetColour(p, R.string.pref_no_game_color_key, "#FFFFFF");
		// An entry that is not a colour must leave yellow in place.
		SetColour(p, R.string.pref_win_color_key, "not a colour");

		SharedPreferences Prefs = PreferenceManager.getDefaultSharedPreferences(a);
		assertEquals(0xFFFFFF00, Prefs.getInt(a.getString(R.string.pref_win_color_key), 0));
		TextView Won = Cell(a, Year, Month, 10), NoGame = Cell(a, Year, Month, 11);
		// The calendar is redrawn after the preference change, so the test polls instead of
		// checking at once.
		WaitFor(() -> Background(Won) == 0xFFFFFF00 && Background(NoGame) == Color.WHITE);
		assertEquals(Color.BLACK, Won.getCurrentTextColor());
		assertEquals(Color.BLACK, NoGame.getCurrentTextColor());
	}
}
