/*
 * Shows one team's football schedule as a month grid whose cells are colored by win, loss, away or
 * home, with the selected day's game shown in a detail area below. A background thread downloads
 * the season's schedule page for the team chosen in shared preferences. WriteGamesInDB parses the
 * page's table rows into NflCalendarDbAdapter records keyed by "year month day", and RefreshUI
 * reads one record per day to draw the grid. Swipes on the grid change month, swipes on the detail
 * area jump to the previous or next game day, and the date picker, cell taps and the today menu
 * item move m_SelDate. The UI thread and the updater share the m_DatabaseReady flag: whoever draws
 * or writes sets it false, and WaitForDb polls until it is true again.
 */
package galtaTia.NflCalendarFree;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.SQLException;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Registered on the default shared preferences, so a team change refetches the schedule and any
 * other change only redraws.
 */
public class MainActivity extends Activity implements SharedPreferences.OnSharedPreferenceChangeListener 
{
    static final String 	EXTRA_INFO_DBHELPER = "Extra_Info_DbHelper";
	private static final int 	DATE_DIALOG_ID = 0;
	static final int 			PRE_SEASON = 1;
	static final int 			REG_SEASON = 2;
	static final int 			PLAYOFF_SEASON = 3; 
	/**
	 * Minimum horizontal travel, in the touched view's coordinates, for a gesture to count as a
	 * swipe; shorter moves stay taps.
	 */
	static final float 			LARGE_MOVE = 60;

	/**
	 * Six rows of seven day cells in row-major order with Sunday first; RefreshUI's DayIdx walks
	 * this same order. Forty-two cells fit any month, since a 31-day month starting on Saturday
	 * needs six rows.
	 */
	static final int AllCell [] = 
	{
		R.id.tableRow1Col1,R.id.tableRow1Col2,R.id.tableRow1Col3,R.id.tableRow1Col4,R.id.tableRow1Col5,R.id.tableRow1Col6,R.id.tableRow1Col7,
		R.id.tableRow2Col1,R.id.tableRow2Col2,R.id.tableRow2Col3,R.id.tableRow2Col4,R.id.tableRow2Col5,R.id.tableRow2Col6,R.id.tableRow2Col7,
		R.id.tableRow3Col1,R.id.tableRow3Col2,R.id.tableRow3Col3,R.id.tableRow3Col4,R.id.tableRow3Col5,R.id.tableRow3Col6,R.id.tableRow3Col7,
		R.id.tableRow4Col1,R.id.tableRow4Col2,R.id.tableRow4Col3,R.id.tableRow4Col4,R.id.tableRow4Col5,R.id.tableRow4Col6,R.id.tableRow4Col7,
		R.id.tableRow5Col1,R.id.tableRow5Col2,R.id.tableRow5Col3,R.id.tableRow5Col4,R.id.tableRow5Col5,R.id.tableRow5Col6,R.id.tableRow5Col7,
		R.id.tableRow6Col1,R.id.tableRow6Col2,R.id.tableRow6Col3,R.id.tableRow6Col4,R.id.tableRow6Col5,R.id.tableRow6Col6,R.id.tableRow6Col7
	};

	/**
	 * Position is the team number: GetTeamNo returns it, the schedule request sends it as teamId,
	 * and records store it as the visitor and home index, so entries must keep their order.
	 * GetTeamNo searches from 1, so index 0 is never matched.
	 */
	static final String 			AllTeamById [] = 
	{
		"", "ATL", "BUF", "CHI", "CIN", "CLE", "DAL", "DEN", "DET", "GB", "TEN",
		"IND", "KC", "OAK", "STL", "MIA", "MIN", "NE", "NO", "NYG", "NYJ", "PHI",
		"ARI", "PIT", "SD", "SF", "SEA", "TB", "WSH", "CAR", "JAX", "...","...",
		"BAL", "HOU" 
		};
	
	NflCalendarDbAdapter 	m_DbHelper;
	Calendar 				m_SelDate;
	/**
	 * Busy flag, false while RefreshUI draws or a database write runs; WaitForDb spins on it, and
	 * RefreshUI does nothing while it is false.
	 */
	boolean 				m_DatabaseReady = true;
	/**
	 * WriteGamesInDB uses this team as the side opposite each row's opponent, and
	 * onSharedPreferenceChanged compares it with the preference to decide whether to refetch.
	 */
	String					m_CurTeam = "Dal";

	private DatePickerDialog.OnDateSetListener m_DateSetListener = 
	new DatePickerDialog.OnDateSetListener() 
	{
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) 
		{
			m_SelDate.set(year, monthOfYear, dayOfMonth);
			// Refetches the picked month in the background; the redraw below shows stored data
			// now, and the updater's handler redraws again when the download ends.
			MakeSureCalendarIsLoaded();
			RefreshUI();	
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main);
		
		SetButtonClickListener();
        SetViewTouchListener();
        
	    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
	    prefs.registerOnSharedPreferenceChangeListener(this);

	    m_DbHelper = new NflCalendarDbAdapter(this);
	    
	    m_SelDate = new GregorianCalendar();
	    m_SelDate.setFirstDayOfWeek(Calendar.SUNDAY);
	    
	    // Must be set before the first update thread starts, because WriteGamesInDB pairs each
	    // parsed opponent with m_CurTeam.
	    m_CurTeam = GetTeamFromPref();
	    
	    // Auto refresh defaults to on; when it is off, the grid is drawn from stored games in
	    // onResume.
	    if (GetAutoRefreshFromPref())
	    	UpdateDatabaseWithThread(null);

	    MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
	    AdView mAdView = (AdView) findViewById(R.id.adView);
	    AdRequest adRequest = new AdRequest.Builder().build();
	    mAdView.loadAd(adRequest);
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}

	/**
	 * PartKey is null for a plain refresh, which only inserts or updates rows, or a "year month %"
	 * pattern that makes WriteGamesInDB drop that month's rows first. A modal progress dialog
	 * stays up until the handler, built here on the UI thread, gets the thread's message. The
	 * handler then dismisses the dialog and redraws, so view work never runs on the download
	 * thread.
	 */
	private void UpdateDatabaseWithThread(final String PartKey)
	{
		Resources res = getResources();
		
		final ProgressDialog dialog = 
			ProgressDialog.show(this, res.getString(R.string.loadingProgressTitle), 
				res.getString(R.string.loadingProgressDesc), true);

		final Handler handler = new Handler()
		{
	        @Override 
	        public void handleMessage(Message msg) 
			{
	            dialog.dismiss();
	            RefreshUI();
	        }
	    };
	    
	    Thread UpdateDBThread = new Thread()
		{
	        @Override 
	        public void run() 
			{
				String Str = GetGameInfoFromInternet();
				// The download runs before waiting on the database, so a slow network doesn't hold
				// the flag. An empty result leaves the stored games untouched. The lock keeps two
				// update threads from both passing the check and writing at once.
				synchronized (MainActivity.this)
				{
					if (WaitForDb() && Str.length() != 0)
					{
						m_DatabaseReady = false;
						WriteGamesInDB(Str, PartKey); 
						m_DatabaseReady = true;
					}
				}
	            // Sent whether or not anything was written, so an empty download still closes the
	            // dialog.
	            handler.sendEmptyMessage(0); 
	        }
		};
	    UpdateDBThread.start();    
	}

	
	@Override
	protected void onResume()
	{
	    super.onResume();
		// Skipped while a write holds the flag; the updater's handler redraws once it finishes.
		if (m_DatabaseReady)
			RefreshUI();
	}

	@Override
	protected void onPause()
	{
	    super.onPause();
	}

	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
	{
		String NewTeam = GetTeamFromPref(); 
		
		// Any other preference, such as a cell color, only needs a redraw, which is posted through
		// runOnUiThread.
		if (m_CurTeam.equals(NewTeam))
		{
			Thread t = new Thread("RefreshingUI")
			{
				public void run()
				{
					MainActivity.this.runOnUiThread(new Runnable()
					{
						public void run()
						{
							RefreshUI();
						}
					});
				}
			};
			t.start();
		}
		else
		{
			// Updated before the fetch starts so the updater writes rows against the new team. The
			// clear runs on this thread under the busy flag, after WaitForDb lets any running
			// writer finish.
			m_CurTeam = NewTeam; 
			WaitForDb();
			m_DatabaseReady = false;
			m_DbHelper.open(true);
			m_DbHelper.ClearDatabase("");
			m_DbHelper.close();
			m_DatabaseReady = true;
			UpdateDatabaseWithThread(null);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) 
	{
		Dialog dialog = null;
		switch (id) 
		{
			case DATE_DIALOG_ID:
			{
				// The picker opens on m_SelDate's year, month and day; any other id yields a null
				// dialog.
				dialog = new DatePickerDialog(this, m_DateSetListener,
                                               m_SelDate.get(Calendar.YEAR),
                                               m_SelDate.get(Calendar.MONTH),
                                               m_SelDate.get(Calendar.DAY_OF_MONTH));
			}
			break;
		}
		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
	    super.onCreateOptionsMenu(menu);
	   
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.nflcalendar_menu, menu);
	   
	    return true;
	}
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item)
	{
		boolean ret = true;
		
	    // Settings opens the preference screen, refresh refetches without a month key, and today
	    // resets m_SelDate to now with Sunday again as the week start.
	    switch (item.getItemId()) 
	    {
	    	case R.id.settings_menu:
	    	{
	    		Intent i = new Intent(this, NflCalendarPref.class);
	    		startActivity(i);
	    	}
	    	break;

	    	case R.id.refresh_menu:
	    	{
	    		UpdateDatabaseWithThread(null);
	    	}
	    	break;
	    	
	    	case R.id.today_menu:
	    	{
	    		m_SelDate = new GregorianCalendar();
	    	    m_SelDate.setFirstDayOfWeek(Calendar.SUNDAY);
	    		RefreshUI();
	    	}
	    	break;
	    	
	    	default:
	    		ret = super.onMenuItemSelected(featureId, item);
	    	break;
	    }	
	    return ret;
	}
	
	/**
	 * The day number comes from the content description RefreshUI gave the cell, not from its
	 * text, which may hold an opponent name. Blank padding cells carry an empty description and
	 * are ignored.
	 */
	public void onClickCell(View v)
	{
		TextView TxtView = (TextView) v;
		String DayStr = (String) TxtView.getContentDescription();
		
		if (DayStr == null || DayStr.length() == 0)
			return;
		int DayInt = Integer.parseInt(DayStr);
		m_SelDate.set(Calendar.DAY_OF_MONTH, DayInt);
		RefreshUI();
	}

	private void SetButtonClickListener()
	{
		// Tapping the month title opens the date picker through showDialog, and the preference
		// icon opens the settings screen.
		TextView MonthView = (TextView) findViewById(R.id.month);
		MonthView.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				showDialog(DATE_DIALOG_ID);				
			}
		});
	
		ImageView ViewPref = (ImageView) findViewById(R.id.ViewPref);
		ViewPref.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
	    		Intent i = new Intent(v.getContext(), NflCalendarPref.class);
	    		startActivity(i);
			}
		});
	}

	/**
	 * Down and up x positions shared by every cell of a group; the up handler compares against the
	 * last down, and getX is relative to the touched view.
	 */
	static float s_MonthDownX = 0;
	static float s_MonthUpX = 0;
	static float s_GameDownX = 0;
	static float s_GameUpX = 0;

	private void SetViewTouchListener()
	{
		for (int i=0; i<AllCell.length; i++)
		{
			View view = findViewById(AllCell [i]);
			view.setOnTouchListener(new View.OnTouchListener() 
			{
				public boolean onTouch(View v, MotionEvent event) {
					// Returns false on down so the cell's own click handling still sees the
					// gesture. An up that travelled more than LARGE_MOVE is consumed, so it
					// becomes a month change instead of a tap.
					boolean ret = false;
					
					switch (event.getAction()) 
				    {
						case MotionEvent.ACTION_DOWN: 
						{
							s_MonthDownX = event.getX();
						}
						break;

						case MotionEvent.ACTION_UP: 
						{
							s_MonthUpX = event.getX();
							// DeltaX is down minus up: a finger moving right from 200 to 300 gives
							// -100, below -60, so the previous month shows; a move left gives a
							// positive value and the next month.
							float DeltaX = s_MonthDownX - s_MonthUpX;
							
							if (DeltaX < -LARGE_MOVE)
							{
								PrevMonth();
								ret = true;
							}
							else if (DeltaX > LARGE_MOVE)
							{
								NextMonth();
								ret = true;
							}
						}
						break;
						
						default:
						break;
					}
					
					return ret;
				}
			});
		}

		for (int i=0; i<8; i++)
		{
			// Eight detail views share one swipe handler; the chain picks view i in the order
			// gameDate, visTeam, vs, homeTeam, visTeamScore, empty, homeTeamScore, overtime.
			View view = 
				i==0 ? findViewById(R.id.gameDate) :
				i==1 ? findViewById(R.id.visTeam) :
				i==2 ? findViewById(R.id.vs) :
				i==3 ? findViewById(R.id.homeTeam) :
				i==4 ? findViewById(R.id.visTeamScore) :
				i==5 ? findViewById(R.id.empty) :
				i==6 ? findViewById(R.id.homeTeamScore) :
				findViewById(R.id.overtime);
			
			view.setOnTouchListener(new View.OnTouchListener() 
			{
				public boolean onTouch(View v, MotionEvent event) {
					// Returns true on down so these views keep receiving the gesture until the up
					// event; a move no longer than LARGE_MOVE, or any other action, returns false.
					boolean ret = true;
					
					switch (event.getAction()) 
				    {
						case MotionEvent.ACTION_DOWN: 
						{
							s_GameDownX = event.getX();
						}
						break;

						case MotionEvent.ACTION_UP: 
						{
							s_GameUpX = event.getX();
							float DeltaX = s_GameDownX - s_GameUpX;
							
							if (DeltaX < -LARGE_MOVE)
								PrevGame();
							else if (DeltaX > LARGE_MOVE)
								NextGame();
							else
								ret = false;
						}
						break;
						
						default:
						ret = false;
						break;
					}
					
					return ret;
				}
			});
		}
	}

	/**
	 * Scans backward from the day before the selected one to day 1 of the same month, waiting for
	 * the database before each lookup; it never crosses into the previous month.
	 */
	private void PrevGame()
	{
		int CurDay = m_SelDate.get(Calendar.DAY_OF_MONTH);
		GameInfo_c GameInfo = null;
		// After a hit the loop decrements once more before its test fails, hence CurDay+1 below.
		// From the 15th with a game on the 12th, days 14, 13 and 12 are read, CurDay ends at 11,
		// and the 12th is selected.
		for (CurDay--; GameInfo==null && CurDay>0; CurDay--)
			GameInfo = GetGameAtDate(CurDay, true);
		if (GameInfo != null)
		{
			int CurYear = m_SelDate.get(Calendar.YEAR);
			int CurMonth = m_SelDate.get(Calendar.MONTH);
			m_SelDate.set(CurYear, CurMonth, CurDay+1);
			RefreshUI();
		}
	}

	/**
	 * Mirror of PrevGame that scans forward up to day 31 whatever the month's length, and CurDay-1
	 * undoes the extra increment.
	 */
	private void NextGame()
	{
		int CurDay = m_SelDate.get(Calendar.DAY_OF_MONTH);
		GameInfo_c GameInfo = null;
		for (CurDay++; GameInfo==null && CurDay<=31; CurDay++)
			GameInfo = GetGameAtDate(CurDay, true);
		if (GameInfo != null)
		{
			int CurYear = m_SelDate.get(Calendar.YEAR);
			int CurMonth = m_SelDate.get(Calendar.MONTH);
			m_SelDate.set(CurYear, CurMonth, CurDay-1);
			RefreshUI();
		}
	}

	/**
	 * Day 1 is set first so the lenient calendar cannot roll over, then the old day is clamped to
	 * the new month's length. For example, the 31st of March becomes the 28th or 29th of February,
	 * and January steps back to December of the year before.
	 */
	private void PrevMonth()
	{
		int CurYear = m_SelDate.get(Calendar.YEAR);
		int CurMonth = m_SelDate.get(Calendar.MONTH);
		int CurDay = m_SelDate.get(Calendar.DAY_OF_MONTH);
		if (CurMonth==GregorianCalendar.JANUARY) {CurMonth=GregorianCalendar.DECEMBER; CurYear--;}
		else CurMonth--;

		m_SelDate.set(CurYear, CurMonth, 1);
		int Max = m_SelDate.getActualMaximum(Calendar.DAY_OF_MONTH);
		if (CurDay > Max) CurDay = Max;
		m_SelDate.set(CurYear, CurMonth, CurDay);
		
		MakeSureCalendarIsLoaded();
		RefreshUI();
	}

	/**
	 * Same clamping as PrevMonth: the 31st of January becomes the last day of February, and
	 * December moves to January of the next year.
	 */
	private void NextMonth()
	{
		int CurYear = m_SelDate.get(Calendar.YEAR);
		int CurMonth = m_SelDate.get(Calendar.MONTH);
		int CurDay = m_SelDate.get(Calendar.DAY_OF_MONTH);
		if (CurMonth==GregorianCalendar.DECEMBER) {CurMonth=GregorianCalendar.JANUARY; CurYear++;}
		else CurMonth++;

		m_SelDate.set(CurYear, CurMonth, 1);

		int Max = m_SelDate.getActualMaximum(Calendar.DAY_OF_MONTH);
		if (CurDay > Max) CurDay = Max;
		m_SelDate.set(CurYear, CurMonth, CurDay);
		
		MakeSureCalendarIsLoaded();
		RefreshUI();
	}

	/**
	 * Called after every month change or picked date, so each of them starts a network fetch and
	 * shows the progress dialog.
	 */
	private void MakeSureCalendarIsLoaded()
	{
		int CurYear = m_SelDate.get(Calendar.YEAR);
		int CurMonth = m_SelDate.get(Calendar.MONTH);
		String PartKey = GetPartKeyFromYearMonth(CurYear, CurMonth);

		// The whole season is fetched again, and only the selected month's games are dropped, by
		// WriteGamesInDB once the page has come.
		UpdateDatabaseWithThread(PartKey);
	}

	/**
	 * Draws the month title, the team name and the 42 cells from stored games, and fills the
	 * detail area for the selected day. It holds the busy flag for the whole run, which is why its
	 * lookups call GetGameAtDate without waiting. The finally block restores the flag even if
	 * something inside throws.
	 */
	private void RefreshUI()
	{
		if (!m_DatabaseReady)
			return;
		
		m_DatabaseReady = false;
		
		try
		{
			// Month.
			String Str;
			switch (m_SelDate.get(Calendar.MONTH))
			{
				case GregorianCalendar.JANUARY: Str = getString(R.string.january);break;
				case GregorianCalendar.FEBRUARY: Str = getString(R.string.february);break;
				case GregorianCalendar.MARCH: Str = getString(R.string.march);break;
				case GregorianCalendar.APRIL: Str = getString(R.string.april);break;
				case GregorianCalendar.MAY: Str = getString(R.string.may);break;
				case GregorianCalendar.JUNE: Str = getString(R.string.june);break;
				case GregorianCalendar.JULY: Str = getString(R.string.july);break;
				case GregorianCalendar.AUGUST: Str = getString(R.string.august);break;
				case GregorianCalendar.SEPTEMBER: Str = getString(R.string.september);break;
				case GregorianCalendar.OCTOBER: Str = getString(R.string.october);break;
				case GregorianCalendar.NOVEMBER: Str = getString(R.string.november);break;
				case GregorianCalendar.DECEMBER: Str = getString(R.string.december);break;
				default: Str = ""; break;
			}
			Str += " " + m_SelDate.get(Calendar.YEAR);
	
			TextView m = (TextView) findViewById(R.id.month);
			m.setText(Str);
			
			// Day.
			Calendar TmpCalendar = new GregorianCalendar();
			TmpCalendar.set(m_SelDate.get(Calendar.YEAR), m_SelDate.get(Calendar.MONTH), 1);
			// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, matching the Sunday-first
			// columns. A month starting on Wednesday gives 4, so columns 1 to 3 of row 1 stay
			// blank and day 1 lands in column 4.
			int FirstDayIdx = TmpCalendar.get(Calendar.DAY_OF_WEEK);
			int NbDaysInMonth = TmpCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
			int CurDayInMonth = m_SelDate.get(Calendar.DAY_OF_MONTH);
			
			// Read color prefs.
			Resources res = getResources();
			
			int PrefNoGameColor = GetColorFromPref(R.string.pref_no_game_color_key, Color.BLACK);
			int PrefNoGameColorOpp = GetOpposeColor(PrefNoGameColor);
			int PrefWinColor = GetColorFromPref(R.string.pref_win_color_key, res.getColor(R.color.defCellWinColor));
			int PrefWinColorOpp = GetOpposeColor(PrefWinColor);
			int PrefLostColor = GetColorFromPref(R.string.pref_lost_color_key, res.getColor(R.color.defCellLostColor));
			int PrefLostColorOpp = GetOpposeColor(PrefLostColor);
			int PrefAwayColor = GetColorFromPref(R.string.pref_away_color_key, res.getColor(R.color.defCellAwayColor));
			int PrefAwayColorOpp = GetOpposeColor(PrefAwayColor);
			int PrefHomeColor = GetColorFromPref(R.string.pref_home_color_key, res.getColor(R.color.defCellHomeColor));
			int PrefHomeColorOpp = GetOpposeColor(PrefHomeColor);
			
			String Team = GetTeamFromPref();
			// A team string not found in AllTeamById falls back to index 1.
			int TeamIdx = GetTeamNo(Team); 
			String [] TeamCityString = res.getStringArray(R.array.TeamCityString);
			String [] SmallTeamCityString = res.getStringArray(R.array.SmallTeamCityString);

			TextView TxtView = (TextView) findViewById(R.id.CurTeam);
			TxtView.setText(TeamCityString[TeamIdx]);
			
			// Fill the month table.
			int Row;
			int Col;
			int DayIdx = -1;
			int CurDay = 1;
			GameInfo_c GameInfo;
			for (Row=1; Row<=6; Row++)
			{
				for (Col=1; Col<=7; Col++)
				{
					DayIdx++;
					boolean NullDay = (Row==1 && Col<FirstDayIdx) || 
						CurDay>NbDaysInMonth;
					
					boolean FoundCurrentDay = false;
					
					String CurDateStr;

					if (NullDay)
					{
						CurDateStr = "";
						GameInfo = null;
					}
					else
					{
						GameInfo = GetGameAtDate(CurDay, false);
						CurDateStr = Integer.toString(CurDay);
						FoundCurrentDay = (CurDay==CurDayInMonth);
						CurDay++;
						
						// If information is invalid, don't print anything.
						if (GameInfo != null && 
							(GameInfo.m_HomeIdx<0 || GameInfo.m_HomeIdx>=SmallTeamCityString.length ||
							 GameInfo.m_VisIdx<0 || GameInfo.m_VisIdx>=SmallTeamCityString.length))
						{
							GameInfo = null;
						}
					}

					TextView Cell = (TextView) findViewById(AllCell [DayIdx]);
					
					// Update cell text.
					String StringToDisplay; // which String to display in cell?
					// A game cell shows the opponent's short name: the home team when the selected
					// team is the visitor, otherwise the visitor.
					if (NullDay)
						StringToDisplay = "";
					else if (GameInfo == null)
						StringToDisplay = CurDateStr;
					else if (GameInfo.m_VisIdx == TeamIdx)
						StringToDisplay = SmallTeamCityString [GameInfo.m_HomeIdx];
					else // Home game.
						StringToDisplay = SmallTeamCityString [GameInfo.m_VisIdx];
					Cell.setText(StringToDisplay);
					// The description keeps the day number for onClickCell even when the text is a
					// team name.
					Cell.setContentDescription(CurDateStr);
					
					// Update cell background and foreground colors.
					if (GameInfo == null)
					{
						// Colors are checked in the order no game, win, loss, away, home, and the
						// first match sets both colors. A tie or unplayed game falls through to
						// away or home, and the text gets whichever of black or white
						// GetOpposeColor picks for contrast.
						Cell.setBackgroundColor(PrefNoGameColor);
						Cell.setTextColor(PrefNoGameColorOpp);
					}
					else if (GameInfo.IsWin(TeamIdx))
					{
						Cell.setBackgroundColor(PrefWinColor);
						Cell.setTextColor(PrefWinColorOpp);
					}
					else if (GameInfo.IsLost(TeamIdx))
					{
						Cell.setBackgroundColor(PrefLostColor);
						Cell.setTextColor(PrefLostColorOpp);
					}
					else if (GameInfo.IsAway(TeamIdx))
					{
						Cell.setBackgroundColor(PrefAwayColor);
						Cell.setTextColor(PrefAwayColorOpp);
					}
					else if (GameInfo.IsHome(TeamIdx))
					{
						Cell.setBackgroundColor(PrefHomeColor);
						Cell.setTextColor(PrefHomeColorOpp);
					}

					// Only the selected day's pass updates the detail area, with null when that
					// day has no valid game.
					if (FoundCurrentDay)
						DisplayGameInfo(GameInfo);
				}
			}
		}
		finally				{ m_DatabaseReady = true; }
	}

	/**
	 * A null game blanks the team and score fields and shows the no-game text. A game counts as
	 * done when either stored score is positive, so unplayed rows stored with 0 and in-play rows
	 * with -1 show the network or status text in the overtime field instead of scores.
	 */
	private void DisplayGameInfo(GameInfo_c GameInfo)
	{
		Resources res = getResources();
    	String [] TeamCityString = res.getStringArray(R.array.TeamCityString);

    	TextView visTeamView = (TextView) findViewById(R.id.visTeam);
		visTeamView.setText((GameInfo == null) ? "" : TeamCityString[GameInfo.m_VisIdx]);

		TextView vsView = (TextView) findViewById(R.id.vs);
		vsView.setText((GameInfo == null) ? "" : res.getString(R.string.vs));
		
    	TextView homeTeamView = (TextView) findViewById(R.id.homeTeam);
		homeTeamView.setText((GameInfo == null) ? "" : TeamCityString[GameInfo.m_HomeIdx]);

    	TextView gameDateView = (TextView) findViewById(R.id.gameDate);
		gameDateView.setText((GameInfo == null) ? res.getString(R.string.noGame) : GameInfo.m_GameDateTimeStr);
		
		boolean GameDone = GameInfo != null && (GameInfo.m_HomeScore > 0 || GameInfo.m_VisScore > 0);
		
    	TextView visTeamScoreView = (TextView) findViewById(R.id.visTeamScore);
		visTeamScoreView.setText(GameDone ? Integer.toString(GameInfo.m_VisScore) : "");
		
    	TextView homeTeamScoreView = (TextView) findViewById(R.id.homeTeamScore);
		homeTeamScoreView.setText(GameDone ? Integer.toString(GameInfo.m_HomeScore) : "");
		
		TextView overtimeView = (TextView) findViewById(R.id.overtime);
		if (GameDone)
			overtimeView.setText((GameInfo.m_OverTime ? res.getString(R.string.overtime_id) : "")); 
		else
			overtimeView.setText((GameInfo!=null ? GameInfo.m_Network : ""));
	}

	public NflCalendarDbAdapter GetDbHelper()
	{
		return m_DbHelper;
	}
	
	/**
	 * Looks up one day of m_SelDate's month. With WaitForDataBase true it blocks until the busy
	 * flag clears, and returns null if interrupted while still busy. RefreshUI passes false
	 * because it holds the flag itself and would otherwise wait forever.
	 */
	private GameInfo_c GetGameAtDate(int DayOfMonth, boolean WaitForDataBase)
	{
		String Key = GetKeyFromDate(m_SelDate.get(Calendar.YEAR), m_SelDate.get(Calendar.MONTH), DayOfMonth);
		if (WaitForDataBase)
		{
			if (!WaitForDb()) return null;
		}
		m_DbHelper.open(false);
		GameInfo_c GameInfo = m_DbHelper.GetGameInfo(this, Key);
		m_DbHelper.close();
		return GameInfo;
	}
	
	/**
	 * Month is Calendar's 0-based month, so the 5th of March of year Y is keyed "Y 2 5".
	 * WriteGamesInDB builds keys the same way, and both must agree for lookups to hit.
	 */
	static String GetKeyFromDate(int Year, int Month, int Day)
	{
		return Integer.toString(Year) + " " + Integer.toString(Month) + " " + Integer.toString(Day);
	}

	static String GetPartKeyFromYearMonth(int Year, int Month)
	{
		// Same "year month " form as GetKeyFromDate followed by '%'. For example, year Y and month
		// 9 give "Y 9 %", so month 1 does not also match months 10 and 11.
		return Integer.toString(Year) + " " + Integer.toString(Month) + " %";
	}
	private String GetTeamFromPref()
	{
	    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
	    String TeamKey = getString(R.string.pref_team_key);
	    // Defaults to BAL when the team preference is unset.
	    return prefs.getString (TeamKey, "BAL");
	}
	
	/**
	 * A linear, case-sensitive search from index 1; a string missing from the table yields 1
	 * rather than an error.
	 */
	private int GetTeamNo(String TeamStr)
	{
		for (int i=1; i<AllTeamById.length; i++)
			if (AllTeamById [i].equals(TeamStr))
				return i;
		return 1;
	}
	/**
	 * Picks black or white text for a background by weighted brightness on a 0 to 255 scale. Pure
	 * red (255,0,0) gives 76245/1000 = 76, so white text; yellow (255,255,0) gives 225, so black.
	 */
	private static int GetOpposeColor(int ColorToInvert)
	{
	    int R = Color.red(ColorToInvert);
	    int G = Color.green(ColorToInvert);
	    int B = Color.blue(ColorToInvert);

	    // Perceived brightness, in integer arithmetic.
	    int Y = (R * 299 + G * 587 + B * 114) / 1000;

	    return (Y >= 128.0) ? Color.BLACK : Color.WHITE;
	}
	/**
	 * Maps a three-letter month from the page, ignoring case; any other text falls back to
	 * January.
	 */
	private int GetMonthInt(String MonthStr)
	{
		if (MonthStr.equalsIgnoreCase("JAN")) return GregorianCalendar.JANUARY;
		if (MonthStr.equalsIgnoreCase("FEB")) return GregorianCalendar.FEBRUARY;
		if (MonthStr.equalsIgnoreCase("MAR")) return GregorianCalendar.MARCH;
		if (MonthStr.equalsIgnoreCase("APR")) return GregorianCalendar.APRIL;
		if (MonthStr.equalsIgnoreCase("MAY")) return GregorianCalendar.MAY;
		if (MonthStr.equalsIgnoreCase("JUN")) return GregorianCalendar.JUNE;
		if (MonthStr.equalsIgnoreCase("JUL")) return GregorianCalendar.JULY;
		if (MonthStr.equalsIgnoreCase("AUG")) return GregorianCalendar.AUGUST;
		if (MonthStr.equalsIgnoreCase("SEP")) return GregorianCalendar.SEPTEMBER;
		if (MonthStr.equalsIgnoreCase("OCT")) return GregorianCalendar.OCTOBER;
		if (MonthStr.equalsIgnoreCase("NOV")) return GregorianCalendar.NOVEMBER;
		if (MonthStr.equalsIgnoreCase("DEC")) return GregorianCalendar.DECEMBER;
		return GregorianCalendar.JANUARY;
	}
	
	private int GetColorFromPref(int ColorId, int DefColor)
	{
	    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		String ColorKey = getString(ColorId);
		int PrefColor = prefs.getInt(ColorKey, DefColor);
		return PrefColor;
	}
	
	private boolean GetAutoRefreshFromPref()
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
	    return prefs.getBoolean(getString(R.string.pref_refresh_key), true);
	}

	/**
	 * One stored game: team indexes into AllTeamById, the two scores (0 before the game, -1 while
	 * in play as WriteGamesInDB writes them), an overtime flag and the network or status text.
	 */
	public class GameInfo_c
	{
		String m_GameDateTimeStr;
		int m_HomeIdx;
		int m_VisIdx;
		int m_HomeScore;
		int m_VisScore;
		boolean m_OverTime;
		String m_Network;
		
		public GameInfo_c()
		{
			m_GameDateTimeStr = "";
			m_HomeIdx = 0;
			m_VisIdx = 0;
			m_HomeScore = 0;
			m_VisScore = 0;
			m_OverTime = false;
			m_Network = "";
		}

		public GameInfo_c(String GameDateTimeStr, int VisIdx, int HomeIdx, int VisScore, int HomeScore, boolean OverTime, String Network)
		{
			m_GameDateTimeStr = GameDateTimeStr;
			m_HomeIdx = HomeIdx;
			m_VisIdx = VisIdx;
			m_HomeScore = HomeScore;
			m_VisScore = VisScore;
			m_OverTime = OverTime;
			m_Network = Network;
		}
		
		/**
		 * A win or loss needs a positive score on either side, so a 0-0 game is neither, and equal
		 * scores make both IsWin and IsLost false. The selected team's side is home when TeamIdx
		 * equals m_HomeIdx and visitor otherwise.
		 */
		public boolean IsWin(int TeamIdx)
		{
			return ((m_HomeScore > 0 || m_VisScore > 0) &&
					(TeamIdx == m_HomeIdx ? (m_HomeScore > m_VisScore) :
											(m_VisScore > m_HomeScore)));
		}

		public boolean IsLost(int TeamIdx)
		{
			return ((m_HomeScore > 0 || m_VisScore > 0) &&
					(TeamIdx == m_HomeIdx ? (m_HomeScore < m_VisScore) :
						(m_VisScore < m_HomeScore)));
		}
		
		public boolean IsAway(int TeamIdx)
		{
			return (TeamIdx == m_VisIdx);
		}
		
		public boolean IsHome(int TeamIdx)
		{
			return (TeamIdx == m_HomeIdx);
		}
	}

	/**
	 * Downloads the selected team's season schedule page on the update thread and returns its body
	 * as one line. Any request or read failure returns an empty string, which the caller treats as
	 * nothing to write.
	 */
	private String GetGameInfoFromInternet()
	{
		String Team = GetTeamFromPref();
		
		int YearInt = m_SelDate.get(Calendar.YEAR);

		// Months before July belong to the season that began the year before: a selected February
		// of year Y asks for season Y-1, and October of Y asks for season Y.
		if (m_SelDate.get(Calendar.MONTH) < GregorianCalendar.JULY)
			YearInt--;
		String Year = Integer.toString(YearInt);
		// The host comes from the nfl.site system property when it is set, and the team is sent as
		// its AllTeamById index.
		String Link = System.getProperty("nfl.site", "http://m.espn.go.com") + "/nfl/teamschedule?month=6&season=";
		Link += Year;
		Link += "&teamId=";
		Link += GetTeamNo(Team); 
		Link += "&wjb=";

		InputStream inputStream; 
		try 
		{
			HttpClient client = new DefaultHttpClient();
			HttpGet request = new HttpGet(Link);
			HttpResponse response = client.execute(request);
			HttpEntity entity = response.getEntity();
			inputStream = entity.getContent();
			if (inputStream == null)
				return "";
		}
		catch (MalformedURLException e) {e.printStackTrace();return "";} 
		catch (IOException e)			{e.printStackTrace();return "";}
		
		String DataAsString;
		try 
		{
			ByteArrayOutputStream content = new ByteArrayOutputStream();
			byte[] sBuffer = new byte[512];
			int ReadBytes;
			while ( (ReadBytes = inputStream.read(sBuffer)) != -1) 
			{
				content.write(sBuffer, 0, ReadBytes);
			}
			inputStream.close();
			// Decoded with the platform's default charset.
			DataAsString = new String(content.toByteArray());
		} 
		catch (IOException e) {e.printStackTrace();return "";}
		// Newlines are removed because the patterns in WriteGamesInDB use '.', which does not
		// match a line terminator, so a row split across lines would not match.
		DataAsString = DataAsString.replaceAll("\\n", "");
		return DataAsString;
	}
	
	/**
	 * Parses the schedule page and writes one record per game row inside a single transaction.
	 * Rows whose cells do not fit the expected shapes are skipped one at a time. The transaction
	 * is marked successful only if the loop ends without an SQLException, so such a failure rolls
	 * back every row together with the month clear.
	 */
	void WriteGamesInDB(String DataAsString, String PartKey)
	{
		if (m_DbHelper == null || DataAsString == null || DataAsString.equals(""))
			return;
		
		m_DatabaseReady = false;

		m_DbHelper.open(true);
		m_DbHelper.BeginTransaction();
		
		try
		{
			// Only the text after the first occurrence of "table" is searched for rows; without it
			// nothing is written.
			String [] TwoPartStr = DataAsString.split("table", 2);
			if (TwoPartStr.length != 2) return;
			// Dropped in the same transaction as the writes, so an SQLException keeps them.
			if (PartKey != null)
				m_DbHelper.ClearDatabase(PartKey);
			
			// Each lazy match spans one table row up to its first "</td></tr>"; the two spaces in
			// the tag must match the page exactly.
			Pattern AllPattern = Pattern.compile("<tr  >(.+?)</td></tr>");
			Matcher AllMatcher = AllPattern.matcher(TwoPartStr[1]);
			AllMatcher.reset();
			while (AllMatcher.find())
			{
				int NbGroup = AllMatcher.groupCount(); 
				if (NbGroup == 1)
				{
					String Line = AllMatcher.group(1);
					Line.substring(0, 3);
					
					String DayStr;
					String HourStr = "0";
					String MinStr = "0";
					String MonthStr;
					String Score1Str = "0";
					String Score2Str = "0";
					String Network = "";
					String OppStr;
					boolean Overtime = false;
					boolean IsWin = true;
					boolean MatchInPlay = false;
					boolean Morning = false;

					try
					{
						// Cells are consumed left to right: after the row's first '>' come the
						// date cell "Mon D", the opponent cell and the result cell. Each split
						// keeps the remainder, and a missing piece skips the row.
						TwoPartStr = Line.split(">", 2);
						if (TwoPartStr.length != 2) continue;
						Line = TwoPartStr [1];
						Pattern DatePattern = Pattern.compile("([[a-z][A-Z]]{3}) ([0-9]{1,2})</td>");
						Matcher DateMatcher = DatePattern.matcher(Line);
						if (!DateMatcher.find()) continue;
						MonthStr = DateMatcher.group(1);
						DayStr = DateMatcher.group(2);

						TwoPartStr = Line.split("</td><td  ", 2);
						if (TwoPartStr.length != 2) continue;
						Line = TwoPartStr [1];
						// Two to four characters between a tag's end and the next closing tag; a
						// leading '@' marks an away game and is removed further down.
						Pattern OppPattern = Pattern.compile(">(.{2,4})</");
						Matcher OppMatcher = OppPattern.matcher(Line);
						if (!OppMatcher.find()) continue;
						OppStr = OppMatcher.group(1);

						TwoPartStr = Line.split("</td><td  ", 2);
						if (TwoPartStr.length != 2) continue;
						Line = TwoPartStr [1];
						TwoPartStr = Line.split(">", 2);
						if (TwoPartStr.length != 2) continue;
						Line = TwoPartStr [1];

						// A colon means a scheduled game, with a time such as "1:00 PM" and, after
						// a '-', the network. Otherwise the text is a result such as "W 24-17",
						// or, when no score matches, a status kept as Network with the game marked
						// in play.
						if (Line.contains(":"))
						{
							Pattern TimePattern = Pattern.compile("([0-9]+?):([0-9]{2}) ?(AM)?");
							Matcher TimeMatcher = TimePattern.matcher(Line);
							if (!TimeMatcher.find()) continue;
							HourStr = TimeMatcher.group(1);
							MinStr = TimeMatcher.group(2);
							Morning = TimeMatcher.group(3) != null;
							
							if (Line.contains("-")) // We have network name.
							{
								String [] SplitString = Line.split("-");
								if (SplitString.length == 2)
									Network = SplitString[1];
							}									
						}
						else
						{
							Pattern ScorePattern = Pattern.compile("(.+?)([0-9]{1,3})-([0-9]{1,3})");
							Matcher ScoreMatcher = ScorePattern.matcher(Line);
							if (!ScoreMatcher.find()) 
							{
								Network = Line;
								MatchInPlay = true;
							}
							else
							{
								// Any 'W' before the score marks a win. The first number is taken
								// as the winner's score and the second as the loser's, which the
								// swap below depends on.
								IsWin = ScoreMatcher.group(1).contains("W");
								Score1Str = ScoreMatcher.group(2);
								Score2Str = ScoreMatcher.group(3);
								if (Line.contains("OT"))
									Overtime = true;
							}
						}
					}
					catch (Exception e) {continue;}
					
					// If this call crashes, it probably means that the
					// web site format has changed from the last design.

					// The page is the season of the year it starts in, as GetGameInfoFromInternet
					// asks for it: July to December are in that year, and the rest in the next.
					int YearInt = m_SelDate.get(Calendar.YEAR);
					if (m_SelDate.get(Calendar.MONTH) < GregorianCalendar.JULY) YearInt--;
					int MonthInt = GetMonthInt(MonthStr);
					// For a selected October of Y the base is Y, so a "Jan" row lands in Y+1 and a
					// "Sep" row in Y; a selected February of Y+1 gives the same base Y and the
					// same results.
					if (MonthInt < GregorianCalendar.JULY) YearInt++;
					int DayInt = Integer.parseInt(DayStr);
					// A 12-hour time: 12 is added to PM hours, and 12 AM and 12 PM become 0 and 12.
					// The default "0" used when no time was found is reset to 0, and an hour of 0
					// later selects the date-only format.
					int HourInt = Integer.parseInt(HourStr) % 12 + (Morning ? 0 : 12);
					if (HourStr.equals("0")) HourInt = 0;
					int MinInt = Integer.parseInt(MinStr);
					Calendar GameDateAndTime = new GregorianCalendar();
					GameDateAndTime.set(YearInt, MonthInt, DayInt, HourInt, MinInt, 0);
					
					int Score1 = Integer.parseInt(Score1Str);
					int Score2 = Integer.parseInt(Score2Str);
					// -1 marks an in-play game. Otherwise the selected team gets the first score
					// on a win and the second on a loss, so "L 24-17" stores 17 for it and 24 for
					// the opponent.
					int CurScore = MatchInPlay ? -1 : IsWin ? Score1 : Score2;
					int OppScore = MatchInPlay ? -1 : IsWin ? Score2 : Score1;
					
					boolean CurTeamIsVis = OppStr.contains("@");
					if (CurTeamIsVis)
						OppStr = OppStr.replaceFirst("@", "");
					
					// The selected team is the visitor when the opponent had '@'; both names go
					// through GetTeamNo, so an unknown abbreviation is stored as index 1.
					int VisIdx = GetTeamNo(CurTeamIsVis ? m_CurTeam : OppStr);
					int HomeIdx = GetTeamNo(CurTeamIsVis ? OppStr : m_CurTeam);
					String GameKey =  GetKeyFromDate(YearInt, MonthInt, DayInt);
					// The display text is formatted now in the device locale, as a long date with
					// a short time, or as a date alone when the hour is 0.
					String GameDateTimeStr = HourInt != 0 ? 
						DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT).format(GameDateAndTime.getTime()) :
						DateFormat.getDateInstance(DateFormat.LONG).format(GameDateAndTime.getTime());
					
					m_DbHelper.InsertOrUpdateGame(GameKey, GameDateTimeStr, VisIdx, HomeIdx, 
						CurTeamIsVis ? CurScore : OppScore, 
						CurTeamIsVis ? OppScore : CurScore,
						Overtime, Network);
				}
			}
			m_DbHelper.SetTransactionSuccessful();
		}
		catch (SQLException ex) 
		{
			Log.e(getClass().getName(), ex.getMessage(), ex);
		}
		finally
		{
			m_DbHelper.EndTransaction();
			m_DbHelper.close();
		}
		
		m_DatabaseReady = true;
	}
	
	/**
	 * Polls the busy flag every 100 ms and returns true once it is set; an interrupt returns the
	 * flag as it stands. wait releases this object's monitor while sleeping, so a caller already
	 * inside synchronized(MainActivity.this) does not block other synchronized sections during the
	 * wait.
	 */
	private boolean WaitForDb()
	{
		try
		{
			while (!m_DatabaseReady)
			{
				synchronized(this)
				{
					wait(100);
				}
			}
			return true;
		}
		catch(InterruptedException e) {return m_DatabaseReady;}
	}
}
