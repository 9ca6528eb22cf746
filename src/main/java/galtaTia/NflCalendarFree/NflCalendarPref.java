package galtaTia.NflCalendarFree;

import android.os.Bundle;
import android.preference.PreferenceActivity;

//======================================================================
//=== NflCalendarPref
//===      Show the NFL Calendar preferences.
//======================================================================
public class NflCalendarPref extends PreferenceActivity
{
   //== onCreate() - Called when the activity is first created
   @Override
   protected void onCreate( Bundle savedInstanceState )
   {
      super.onCreate(savedInstanceState);
      // Builds the screen from the XML, and edited values are saved to the default shared
      // preferences automatically.
      addPreferencesFromResource( R.xml.nflcalendar_pref );
   }
}
