/*
 * Prints a text picture of the main screen. First come the month and team, then the 42 day cells
 * in six rows of seven, each padded to six characters, then the footer's date, teams, scores and
 * overtime or network.
 */
package galtaTia.NflCalendarFree;

import static galtaTia.NflCalendarFree.MainActivityTest.Text;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start, not a test: MainActivity is created under Robolectric as its host creates it, the
 * start's download is let finish, and what the main screen shows is printed. It asserts nothing,
 * and the test command leaves it out (README: the start command).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp
{
	@Test
	public void start() throws InterruptedException
	{
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Waits up to 600 rounds of 50 ms, about 30 seconds, for the download dialog to close.
		// Unlike WaitFor, it prints anyway if time runs out.
		for (int i = 0; i < 600 && ShadowDialog.getLatestDialog().isShowing(); i++)
		{
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		StringBuilder Out = new StringBuilder("\n" + Text(a, R.id.month) + "\n" + Text(a, R.id.CurTeam) + "\n");
		for (int i = 0; i < 42; i++)
			Out.append(String.format("%-6s", Text(a, MainActivity.AllCell[i]))).append(i % 7 == 6 ? "\n" : "");
		Out.append(Text(a, R.id.gameDate) + "\n" + Text(a, R.id.visTeam) + " " + Text(a, R.id.vs) + " " + Text(a, R.id.homeTeam) + "\n");
		Out.append(Text(a, R.id.visTeamScore) + " " + Text(a, R.id.homeTeamScore) + " " + Text(a, R.id.overtime) + "\n");
		System.out.println(Out);
	}
}
