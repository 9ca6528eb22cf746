// Stand-in for the schedule web site that MainActivity.GetGameInfoFromInternet reads, which can't be
// reached here. On 127.0.0.1 it answers GET /nfl/teamschedule?month=6&season=YEAR&teamId=ID&wjb=
// with that team's page for that season, computed from a games data file, in the form that
// MainActivity.WriteGamesInDB parses.
// Run: java stubs/schedule/ScheduleServer.java PORT stubs/schedule/games.txt

import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ScheduleServer
{
    // Team ids as in MainActivity.AllTeamById.
    static final List<String> TEAMS = List.of("", "ATL", "BUF", "CHI", "CIN", "CLE", "DAL", "DEN", "DET",
        "GB", "TEN", "IND", "KC", "OAK", "STL", "MIA", "MIN", "NE", "NO", "NYG", "NYJ", "PHI", "ARI", "PIT",
        "SD", "SF", "SEA", "TB", "WSH", "CAR", "JAX", "...", "...", "BAL", "HOU");
    static final Pattern SCORE = Pattern.compile("(\\d+)-(\\d+)( OT)?");
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("EEE, MMM d", Locale.US);

    public static void main(String[] args) throws Exception
    {
        List<String> games = Files.readAllLines(Path.of(args[1]));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/nfl/teamschedule", exchange -> {
            Map<String, String> query = new HashMap<>();
            for (String pair : String.valueOf(exchange.getRequestURI().getRawQuery()).split("&"))
                query.put(pair.split("=", 2)[0], pair.contains("=") ? pair.split("=", 2)[1] : "");
            int teamId;
            try { teamId = Integer.parseInt(query.get("teamId")); }
            catch (NumberFormatException e) { teamId = 0; }
            byte[] body = page(games, query.get("season"), teamId).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.out.println("Schedule stand-in on http://127.0.0.1:" + args[0]);
    }

    // One row per game of the team in the season, in date order. An unknown team or season gives
    // the table with no rows.
    static String page(List<String> games, String season, int teamId)
    {
        String team = teamId > 0 && teamId < TEAMS.size() ? TEAMS.get(teamId) : "";
        List<String[]> rows = new ArrayList<>();
        for (String line : games)
        {
            // season date visitor home result
            String[] game = line.trim().split("\\s+", 5);
            if (game.length == 5 && game[0].equals(season) && (game[2].equals(team) || game[3].equals(team)))
                rows.add(game);
        }
        rows.sort((a, b) -> a[1].compareTo(b[1]));
        StringBuilder out = new StringBuilder("<html><body><table>\n");
        for (String[] game : rows)
        {
            boolean away = game[2].equals(team);
            String result = game[4];
            Matcher score = SCORE.matcher(result);
            if (score.matches())
            {
                // From the team's side, the winner's score first.
                int vis = Integer.parseInt(score.group(1));
                int home = Integer.parseInt(score.group(2));
                int own = away ? vis : home;
                int opp = away ? home : vis;
                result = (own > opp ? "W " : "L ") + Math.max(own, opp) + "-" + Math.min(own, opp)
                    + (score.group(3) != null ? " OT" : "");
            }
            out.append("<tr  ><td  >").append(LocalDate.parse(game[1]).format(DAY))
               .append("</td><td  >").append(away ? "@" + game[3] : game[2])
               .append("</td><td  >").append(result).append("</td></tr>\n");
        }
        return out.append("</table></body></html>\n").toString();
    }
}
