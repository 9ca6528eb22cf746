/*
 * Stores NFL game records in one local SQLite table, keyed by a text game key, and reads them
 * back. A caller builds the adapter with a Context and calls open to get a readable or writable
 * handle through the nested SQLiteOpenHelper subclass. It then uses the upsert, lookup,
 * prefix-delete and existence methods, optionally wrapped in BeginTransaction,
 * SetTransactionSuccessful and EndTransaction, and finally calls close. Every data method uses the
 * handle that open stores, so open must come first.
 */
package galtaTia.NflCalendarFree;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/*==================================================
  *  Nfl Calendar database access class.
  *  Provides access methods to internal DB.
 ======================================================
*/
public class NflCalendarDbAdapter
{
    // Game info keys
    public static final String GAME_KEY_COLID   = "game_key";
    /**
     * The schema below and every query share these column names, so renaming one changes the table
     * definition and the lookups together.
     */
    public static final String GAME_DATE_COLID  = "game_date";
    public static final String HOME_IDX_COLID   = "home_idx";
    public static final String VIS_IDX_COLID    = "vis_idx";
    public static final String HOME_SCORE_COLID = "home_score";
    public static final String VIS_SCORE_COLID  = "vis_score";
    public static final String OVERTIME_COLID   = "overtime";
    public static final String NETWORK_COLID    = "network";

   // Private data
    private static final int    DATABASE_VERSION = 1;
    private static final String DATABASE_NAME    = "GamesDb;";
    private static final String GAMES_TBL_NAME   = "Games";
    /**
     * The game key is the primary key, so at most one row exists per key, and the overtime flag is
     * stored as integer 0 or 1.
     */
    private static final String DATABASE_CREATE  =
       "create table " + GAMES_TBL_NAME + " (" +
       GAME_KEY_COLID + " text primary key, " +
       GAME_DATE_COLID + " text not null, " +
       HOME_IDX_COLID + " integer not null, " +
       VIS_IDX_COLID + " integer not null, " +
       HOME_SCORE_COLID + " integer not null, " +
       VIS_SCORE_COLID + " integer not null, " +
       OVERTIME_COLID + " integer not null, " +
       NETWORK_COLID + " text not null); ";

    private final Context m_Ctx;
    private DatabaseHelper m_DbHelper;
    /**
     * Set by open and used by every data method; it stays null until open runs.
     */
    private SQLiteDatabase m_Db;

    /*==========================================================
     *  Constructor
    =============================================================
    */
    public NflCalendarDbAdapter( Context Ctx )
    {
       m_Ctx = Ctx;
    }

    /*==========================================================
     *  open()
     *  Open or create the DB if necessary.
    =============================================================
    */
    public NflCalendarDbAdapter open( boolean ToWrite ) throws SQLException
    {
        m_DbHelper = new DatabaseHelper( m_Ctx );
        // Both branches go through SQLiteOpenHelper, which creates the table on first use, and a
        // read request may still return a writable handle when one is available.
        if( ToWrite )
            m_Db = m_DbHelper.getWritableDatabase();
        else
            m_Db = m_DbHelper.getReadableDatabase();
        // Returning this lets construction and opening be chained in one expression.
        return( this );
    }

    /*============================================
     *  close()
     *  Close the DB.
    ================================================
    */
    public void close()
    {
        // Closing the helper also closes the database handle it gave out, so open must run again
        // before any further use.
        m_DbHelper.close();
    }
    
    /**
     * Call these in order: begin, mark successful after all writes, then end. EndTransaction
     * commits only if SetTransactionSuccessful was called since the begin, and otherwise rolls the
     * writes back.
     */
    public void BeginTransaction()
    {
       m_Db.beginTransaction();
    }
    public void SetTransactionSuccessful()
    {
       m_Db.setTransactionSuccessful();
    }
    
    public void EndTransaction()
    {
       m_Db.endTransaction();
    }
    

    /*============================================
     *  ClearDatabase()
     *  Delete all rows in the DB, or only the rows
     *  whose game key starts with the given prefix.
    ================================================
    */
    public int ClearDatabase( String PartKey )
    {
       int rval;

       // An empty prefix deletes every row in the table.
       if( PartKey.length() == 0 )
          rval = m_Db.delete( GAMES_TBL_NAME, null, null );
       else
       {
          String whereClause = GAME_KEY_COLID + " like ?";
          // LIKE also treats % and _ inside PartKey as wildcards and ignores ASCII case, so prefix
          // "ab" removes both "ab1" and "AB2".
          rval = m_Db.delete( GAMES_TBL_NAME, whereClause, new String[] { PartKey + "%" } );
       }

       // Number of rows removed, zero when nothing matched.
       return( rval );
    }

    /*============================================
     *  InsertOrUpdateGame()
     *  Add a game into the DB.
    ================================================
    */
    public boolean InsertOrUpdateGame( String GameKey, String GameDateTimeStr,
                             int VisIdx, int HomeIdx,
                             int VisScore, int HomeScore,
                             boolean OverTime, String NetworkId )
    {
        ContentValues Values;
        int rval;
        long ival;

        // The update and the insert use the same values, key column included, so an update
        // rewrites the key with the same value.
        Values = new ContentValues( );
        Values.put( GAME_KEY_COLID, GameKey );
        Values.put( GAME_DATE_COLID, GameDateTimeStr );
        Values.put( HOME_IDX_COLID, HomeIdx );
        Values.put( VIS_IDX_COLID, VisIdx );
        Values.put( HOME_SCORE_COLID, HomeScore );
        Values.put( VIS_SCORE_COLID, VisScore );
        Values.put( OVERTIME_COLID, OverTime ? 1 : 0 );
        Values.put( NETWORK_COLID, NetworkId );
        
        String whereClause = GAME_KEY_COLID + " = ?";
        // The update is tried first; because game_key is the primary key, it changes at most one
        // row. Example: if key "k1" is already stored, rval is 1 and the method returns true
        // without inserting; a new key gives 0 and falls through to the insert.
        rval = m_Db.update( GAMES_TBL_NAME, Values, whereClause,
                            new String[] { GameKey } );
        if( rval >= 1 )
           return( true );
        // insert returns the new row id, or -1 on error, such as a null string for a not-null
        // column.
        ival = m_Db.insert( GAMES_TBL_NAME, null, Values );
        return( ival != -1 );
    }

    /*============================================
     *  GetGameInfo()
     *  Get the info of one game from the DB.
    ================================================
    */
    public MainActivity.GameInfo_c GetGameInfo( MainActivity mainActivity,
                                                String GameKey )
    {
        // The order of this array fixes the cursor indexes read below, from date at 0 to network
        // at 6.
        String[] colArr = { GAME_DATE_COLID, HOME_IDX_COLID, VIS_IDX_COLID,
                            HOME_SCORE_COLID, VIS_SCORE_COLID, OVERTIME_COLID,
                            NETWORK_COLID };
        String where = GAME_KEY_COLID + "= ?";
        MainActivity.GameInfo_c rval = null;

        // A distinct query filtered by the exact key; the primary key means it yields zero or one
        // row.
        Cursor Cur = m_Db.query( true, GAMES_TBL_NAME, colArr, where,
                                 new String[] { GameKey },
                                 null, null, null, null );
        if( Cur.moveToFirst() )
        { // Found it
            String GameDateTimeStr = Cur.getString( 0 );
            int HomeIdx            = Cur.getInt( 1 );
            int VisIdx             = Cur.getInt( 2 );
            int HomeScore          = Cur.getInt( 3 );
            int VisScore           = Cur.getInt( 4 );
            // Any non-zero stored value is read as overtime.
            boolean OverTime       = Cur.getInt( 5 ) != 0;
            String NetworkId       = Cur.getString( 6 );
            // The cursor is closed on both branches before the method returns.
            Cur.close();
            // GameInfo_c is an inner class of MainActivity, so it is built through the given
            // activity instance; its constructor takes visitor values before home values.
            rval = mainActivity.new GameInfo_c( GameDateTimeStr, VisIdx, HomeIdx,
                    VisScore, HomeScore, OverTime, NetworkId );
        }
        else
        {
            Cur.close();
        }
        
        // Null when no row has this key.
        return( rval );
    }
    
    /*============================================
     *  PartKeyExists()
     *  Check if game key exists
    ================================================
    */
    public boolean PartKeyExists( String PartKey )
    {
      // Unlike ClearDatabase, no % is appended, so without wildcards in PartKey this matches only
      // a whole key, ignoring ASCII case; a prefix test needs the caller to pass its own %.
      String Query = "SELECT " + GAME_KEY_COLID + " FROM " + GAMES_TBL_NAME +
                     " WHERE " + GAME_KEY_COLID + " LIKE ?";
      Cursor Cur = m_Db.rawQuery( Query, new String[] {PartKey} );

      // moveToFirst is true as soon as one row matches, so the number of matches never has to be
      // counted.
      boolean found = Cur.moveToFirst();
      Cur.close();
      return found;
    }


    /*===========================================================
     *  INTERNAL CLASS DatabaseHelper
     *  Internal DB helper object.
    ==============================================================
    */
    private static class DatabaseHelper extends SQLiteOpenHelper
    {
        /*===============================
         *  Constructor.
        ==================================
        */
        DatabaseHelper( Context ctx )
        {
            // SQLiteOpenHelper uses the name to pick the file and the version to decide whether
            // onCreate or onUpgrade must run.
            super( ctx, DATABASE_NAME, null, DATABASE_VERSION );
        }

        /*========================================
         *  onCreate()
         *  Create the Database.
        ===========================================
        */
        @Override
        public void onCreate( SQLiteDatabase Db )
        {
            // Runs only when the database file does not exist yet, and creates the single Games
            // table.
            Db.execSQL( DATABASE_CREATE );
        }
        
        /*========================================
         *  onUpgrade()
         *  Update the DB.
        ===========================================
        */
        @Override
        public void onUpgrade( SQLiteDatabase Db, int OldVersion, int NewVersion )
        {
            // No upgrade necessary for first version
        }
    }
}
