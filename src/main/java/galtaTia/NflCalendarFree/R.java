package galtaTia.NflCalendarFree;

public final class R {
    public static final class attr {
        public static final int adSize=0x7f010000;
        public static final int adSizes=0x7f010001;
        public static final int adUnitId=0x7f010002;
    }
    public static final class array {
        public static final int SmallTeamCityString=0x7f060000;
        public static final int TeamCityString=0x7f060001;
        public static final int teamsString=0x7f060002;
        public static final int teamsValue=0x7f060003;
    }
    public static final class bool {
        public static final int ga_autoActivityTracking=0x7f080000;
        public static final int ga_reportUncaughtExceptions=0x7f080001;
    }
    public static final class color {
        public static final int background=0x7f070000;
        public static final int defCellAwayColor=0x7f070001;
        public static final int defCellGameColor=0x7f070002;
        public static final int defCellHomeColor=0x7f070003;
        public static final int defCellLostColor=0x7f070004;
        public static final int defCellPostponedColor=0x7f070005;
        public static final int defCellWinColor=0x7f070006;
        public static final int header=0x7f070007;
    }
    public static final class drawable {
        public static final int arrow_right=0x7f020000;
        public static final int ic_launcher=0x7f020001;
        public static final int ic_menu_pref=0x7f020002;
        public static final int ic_menu_refresh=0x7f020003;
    }
    public static final class id {
        public static final int CurTeam=0x7f0c0008;
        public static final int ViewPref=0x7f0c0007;
        public static final int adView=0x7f0c0050;
        public static final int calendarTable=0x7f0c000a;
        public static final int color_picker_view=0x7f0c0000;
        public static final int empty=0x7f0c004c;
        public static final int gameDate=0x7f0c0045;
        public static final int homeTeam=0x7f0c0049;
        public static final int homeTeamScore=0x7f0c004d;
        public static final int imageView1=0x7f0c0002;
        public static final int linearLayout=0x7f0c0004;
        public static final int month=0x7f0c0009;
        public static final int new_color_panel=0x7f0c0003;
        public static final int old_color_panel=0x7f0c0001;
        public static final int overtime=0x7f0c004f;
        public static final int refresh_menu=0x7f0c0052;
        public static final int settings_menu=0x7f0c0051;
        public static final int tableFooterGameDate=0x7f0c0044;
        public static final int tableFooterOvertime=0x7f0c004e;
        public static final int tableFooterScore=0x7f0c004a;
        public static final int tableFooterTeams=0x7f0c0046;
        public static final int tableFri=0x7f0c0011;
        public static final int tableHeader=0x7f0c0006;
        public static final int tableLayout1=0x7f0c0005;
        public static final int tableLayout3=0x7f0c0043;
        public static final int tableMon=0x7f0c000d;
        public static final int tableRow1=0x7f0c0013;
        public static final int tableRow1Col1=0x7f0c0014;
        public static final int tableRow1Col2=0x7f0c0015;
        public static final int tableRow1Col3=0x7f0c0016;
        public static final int tableRow1Col4=0x7f0c0017;
        public static final int tableRow1Col5=0x7f0c0018;
        public static final int tableRow1Col6=0x7f0c0019;
        public static final int tableRow1Col7=0x7f0c001a;
        public static final int tableRow2=0x7f0c001b;
        public static final int tableRow2Col1=0x7f0c001c;
        public static final int tableRow2Col2=0x7f0c001d;
        public static final int tableRow2Col3=0x7f0c001e;
        public static final int tableRow2Col4=0x7f0c001f;
        public static final int tableRow2Col5=0x7f0c0020;
        public static final int tableRow2Col6=0x7f0c0021;
        public static final int tableRow2Col7=0x7f0c0022;
        public static final int tableRow3=0x7f0c0023;
        public static final int tableRow3Col1=0x7f0c0024;
        public static final int tableRow3Col2=0x7f0c0025;
        public static final int tableRow3Col3=0x7f0c0026;
        public static final int tableRow3Col4=0x7f0c0027;
        public static final int tableRow3Col5=0x7f0c0028;
        public static final int tableRow3Col6=0x7f0c0029;
        public static final int tableRow3Col7=0x7f0c002a;
        public static final int tableRow4=0x7f0c002b;
        public static final int tableRow4Col1=0x7f0c002c;
        public static final int tableRow4Col2=0x7f0c002d;
        public static final int tableRow4Col3=0x7f0c002e;
        public static final int tableRow4Col4=0x7f0c002f;
        public static final int tableRow4Col5=0x7f0c0030;
        public static final int tableRow4Col6=0x7f0c0031;
        public static final int tableRow4Col7=0x7f0c0032;
        public static final int tableRow5=0x7f0c0033;
        public static final int tableRow5Col1=0x7f0c0034;
        public static final int tableRow5Col2=0x7f0c0035;
        public static final int tableRow5Col3=0x7f0c0036;
        public static final int tableRow5Col4=0x7f0c0037;
        public static final int tableRow5Col5=0x7f0c0038;
        public static final int tableRow5Col6=0x7f0c0039;
        public static final int tableRow5Col7=0x7f0c003a;
        public static final int tableRow6=0x7f0c003b;
        public static final int tableRow6Col1=0x7f0c003c;
        public static final int tableRow6Col2=0x7f0c003d;
        public static final int tableRow6Col3=0x7f0c003e;
        public static final int tableRow6Col4=0x7f0c003f;
        public static final int tableRow6Col5=0x7f0c0040;
        public static final int tableRow6Col6=0x7f0c0041;
        public static final int tableRow6Col7=0x7f0c0042;
        public static final int tableRowDays=0x7f0c000b;
        public static final int tableSat=0x7f0c0012;
        public static final int tableSun=0x7f0c000c;
        public static final int tableThu=0x7f0c0010;
        public static final int tableTue=0x7f0c000e;
        public static final int tableWed=0x7f0c000f;
        public static final int today_menu=0x7f0c0053;
        public static final int visTeam=0x7f0c0047;
        public static final int vs=0x7f0c0048;
        public static final int visTeamScore=0x7f0c004b;
    }
    public static final class integer {
        public static final int google_play_services_version=0x7f090000;
    }
    public static final class layout {
        public static final int dialog_color_picker=0x7f030000;
        public static final int main=0x7f030001;
    }
    public static final class menu {
        public static final int nflcalendar_menu=0x7f0b0000;
    }
    public static final class string {
        public static final int app_name=0x7f050007;
        public static final int april=0x7f050008;
        public static final int august=0x7f050009;
        public static final int curTeam=0x7f05000a;
        public static final int december=0x7f05000b;
        public static final int february=0x7f05000c;
        public static final int fri=0x7f05000d;
        public static final int game_postponed=0x7f05000e;
        public static final int homeTeam=0x7f05000f;
        public static final int january=0x7f050010;
        public static final int july=0x7f050011;
        public static final int june=0x7f050012;
        public static final int loadingProgressDesc=0x7f050013;
        public static final int loadingProgressTitle=0x7f050014;
        public static final int march=0x7f050015;
        public static final int may=0x7f050016;
        public static final int menu_refresh=0x7f050017;
        public static final int menu_settings=0x7f050018;
        public static final int menu_today=0x7f050019;
        public static final int mon=0x7f05001a;
        public static final int month=0x7f05001b;
        public static final int nextMonth=0x7f05001c;
        public static final int noGame=0x7f05001d;
        public static final int november=0x7f05001e;
        public static final int october=0x7f05001f;
        public static final int overtime_id=0x7f050020;
        public static final int pref_away_color_key=0x7f050021;
        public static final int pref_away_color_title=0x7f050022;
        public static final int pref_category_color_key=0x7f050023;
        public static final int pref_category_color_title=0x7f050024;
        public static final int pref_color_panel_title=0x7f050025;
        public static final int pref_color_summary=0x7f050026;
        public static final int pref_home_color_key=0x7f050027;
        public static final int pref_home_color_title=0x7f050028;
        public static final int pref_lost_color_key=0x7f050029;
        public static final int pref_lost_color_title=0x7f05002a;
        public static final int pref_no_game_color_key=0x7f05002b;
        public static final int pref_no_game_color_title=0x7f05002c;
        public static final int pref_postponed_color_key=0x7f05002d;
        public static final int pref_postponed_color_title=0x7f05002e;
        public static final int pref_refresh_key=0x7f05002f;
        public static final int pref_refresh_summary=0x7f050030;
        public static final int pref_refresh_title=0x7f050031;
        public static final int pref_team_dialog_title=0x7f050032;
        public static final int pref_team_key=0x7f050033;
        public static final int pref_team_msg=0x7f050034;
        public static final int pref_team_summary=0x7f050035;
        public static final int pref_team_title=0x7f050036;
        public static final int pref_win_color_key=0x7f050037;
        public static final int pref_win_color_title=0x7f050038;
        public static final int press_color_to_apply=0x7f050039;
        public static final int prevMonth=0x7f05003a;
        public static final int right=0x7f05003b;
        public static final int sat=0x7f05003c;
        public static final int september=0x7f05003d;
        public static final int sun=0x7f05003e;
        public static final int thu=0x7f05003f;
        public static final int tue=0x7f050040;
        public static final int visTeam=0x7f050041;
        public static final int vs=0x7f050042;
        public static final int wed=0x7f050043;
        public static final int ga_trackingId=0x7f050044;
        public static final int common_google_play_services_unknown_issue=0x7f050000;
        public static final int s1=0x7f050001;
        public static final int s2=0x7f050002;
        public static final int s3=0x7f050003;
        public static final int s4=0x7f050004;
        public static final int s5=0x7f050005;
        public static final int s6=0x7f050006;
    }
    public static final class style {
        public static final int Theme_IAPTheme=0x7f0a0000;
    }
    public static final class styleable {
        public static final int[] AdsAttrs={
            0x7f010000, 0x7f010001, 0x7f010002
        };
        public static final int AdsAttrs_adSize=0;
        public static final int AdsAttrs_adSizes=1;
        public static final int AdsAttrs_adUnitId=2;
    };
    public static final class xml {
        public static final int nflcalendar_pref=0x7f040000;
    }
}
