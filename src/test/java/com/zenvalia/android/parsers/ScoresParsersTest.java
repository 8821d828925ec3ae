/*
 * Runs the football, tennis and Formula 1 results, schedule and standings parsers over served feed
 * documents and checks counts and the fields of chosen items. Result sides are compared through
 * one "name/details/score" string built by side. Dates are compared either as UTC instants or, for
 * display dates, as text formatted in the device's time zone, so the test holds in any zone. The
 * tennis case adds an inline document whose sets are out of order, to show that each side's scores
 * are joined by set number and not by document order.
 */
package com.zenvalia.android.parsers;

import static org.junit.Assert.assertEquals;

import com.zenvalia.android.Feeds;
import com.zenvalia.android.models.FootballScheduleItem;
import com.zenvalia.android.models.FootballStandingItem;
import com.zenvalia.android.models.ResultItem;
import com.zenvalia.android.models.ResultParticipantItem;
import com.zenvalia.android.models.ScheduleItem;
import com.zenvalia.android.models.StandingItem;
import com.zenvalia.android.models.TennisScheduleItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.Date;

/** The results, schedule and standings parsers map the feeds' elements and attributes. */
@RunWith(RobolectricTestRunner.class)
public class ScoresParsersTest {


	/**
	 * Turns an ISO-8601 instant such as "2024-06-01T15:00:00Z" into a Date to compare with parsed
	 * times.
	 */
	private static Date utc(String instant) {
		return Date.from(Instant.parse(instant));
	}

	/** The instant as the items show it (device time zone). */
	private static String shown(String instant) {
		// Uses the default time zone and locale, as the display dates do. For example,
		// "2024-06-01T15:00:00Z" reads "Saturday, June 01, 2024" in UTC but falls on Sunday in a
		// zone twelve hours ahead.
		return new SimpleDateFormat("EEEE, MMMM dd, y").format(utc(instant));
	}

	/**
	 * Joins a side's name, details and score with slashes. An empty part leaves two slashes side
	 * by side, as in the tennis checks.
	 */
	private static String side(ResultParticipantItem p) {
		return p.getName() + "/" + p.getDetails() + "/" + p.getScore();
	}

	@Test
	public void footballParsersReadEveryItem() throws Exception {
		ResultItem[] results = new FootballResultsParser(Feeds.document("feeds/rssresults~sportId=1_competitionId=8")).getItems();
		assertEquals(4, results.length);
		ResultParticipantItem[] last = results[3].getParticipants();
		// The home side of the last result lists its scorers with minutes as details and its goal
		// count as score.
		assertEquals("Lakeside FC/Ferre 33', Amadi 61'/2", side(last[0]));
		assertEquals("Westmoor Athletic/Doyle 49'/1", side(last[1]));
		assertEquals(shown("2024-06-01T15:00:00Z"), results[3].getDisplayDate());

		ScheduleItem[] fixtures = new FootballScheduleParser(Feeds.document("feeds/rssfixtures~sportId=1_competitionId=8")).getItems();
		assertEquals(4, fixtures.length);
		FootballScheduleItem fixture = (FootballScheduleItem) fixtures[3];
		// Fixture id, home team id and away team id of the fourth fixture.
		assertEquals("8204 15 11", fixture.getId() + " " + fixture.getHomeTeamId() + " " + fixture.getAwayteamId());
		assertEquals(utc("2024-08-24T15:00:00Z"), fixture.getKickoff());

		StandingItem[] table = new FootballStandingsParser(Feeds.document("feeds/rssstandings~sportId=1_competitionId=8")).getItems();
		assertEquals(6, table.length);
		FootballStandingItem place = (FootballStandingItem) table[5];
		// Order, team name, team id, points, won, drawn, lost and goal difference of the sixth
		// row. Its 9 wins and 8 draws match the 35 points (9*3 + 8).
		assertEquals("6 Kingsbridge Town 15 35 9 8 21 -30", place.getOrder() + " " + place.getTitle() + " "
				+ place.getTeamId() + " " + place.getPoints() + " " + place.getWon() + " " + place.getDrawn() + " "
				+ place.getLost() + " " + place.getGoalDifference());
		assertEquals(utc("2024-06-10T20:00:00Z"), place.getDateTime());
	}

	@Test
	public void tennisParsersJoinDoublesAndOrderSetsByNumber() throws Exception {
		ResultItem[] results = new TennisResultsParser(Feeds.document("feeds/tennis/results.xml")).getItems();
		assertEquals(3, results.length);
		// Both doubles players are joined with a comma into one name, and the set scores are
		// joined with " | ".
		assertEquals("Paul Okoye, Jon Marek//6 | 6 | 8", side(results[2].getParticipants()[1]));
		assertEquals("Men's Doubles, Final", results[2].getEventDetails());
		// Sets listed out of order are shown by set number.
		String item = "<resulttennis><details><item><tournament name='Open'/><game-date>2024-06-08 14:30:00</game-date>"
				+ "<side-one><player-one firstName='A' lastName='B'/><set setNumber='2' games='3'/><set setNumber='1' games='6'/></side-one>"
				+ "<side-two><player-one firstName='C' lastName='D'/><set setNumber='2' games='6'/><set setNumber='1' games='4'/></side-two>"
				+ "</item></details></resulttennis>";
		// The inline document lists set 2 before set 1 on each side. Put in setNumber order, side
		// one reads 6 then 3 and side two reads 4 then 6.
		ResultItem match = new TennisResultsParser(new ByteArrayInputStream(item.getBytes("UTF-8"))).getItems()[0];
		assertEquals("A B//6 | 3", side(match.getParticipants()[0]));
		assertEquals("C D//4 | 6", side(match.getParticipants()[1]));

		ScheduleItem[] schedule = new TennisScheduleParser(Feeds.document("feeds/tennis/schedule.xml")).getItems();
		assertEquals(3, schedule.length);
		TennisScheduleItem first = (TennisScheduleItem) schedule[0];
		// Tournament id, type and title joined by spaces; the title itself contains spaces.
		assertEquals("302 ATP Lakeside Grass Championships", first.getTournamentId() + " "
				+ first.getTournamentType() + " " + first.getTitle());
		assertEquals(utc("2024-06-17T10:00:00Z"), first.getStartDate());
		assertEquals(utc("2024-06-23T18:00:00Z"), first.getEndDate());
	}

	@Test
	public void f1ParsersReadTheRoundCalendarAndBothTables() throws Exception {
		ResultItem[] race = new F1ResultsParser(Feeds.document("feeds/f1/results.xml")).getItems();
		assertEquals(1, race.length);
		ResultParticipantItem[] drivers = race[0].getParticipants();
		assertEquals(6, drivers.length);
		// The last driver's name has the finishing position in front, the team as details and the
		// gap "1 Lap" as score.
		assertEquals("6 Kenji Sato/Meridian Motors/1 Lap", side(drivers[5]));

		ScheduleItem[] rounds = new F1ScheduleParser(Feeds.document("feeds/f1/schedule.xml")).getItems();
		assertEquals(3, rounds.length);
		// A round's title is the race, and its subtitle is the circuit in brackets.
		assertEquals("Sierra Grand Prix (Circuito Sierra)", rounds[2].getTitle() + " " + rounds[2].getSubtitle());

		StandingItem[] teams = new F1TeamStandingsParser(Feeds.document("feeds/f1/teamstandings.xml")).getItems();
		StandingItem[] table = new F1DriverStandingsParser(Feeds.document("feeds/f1/driverstandings.xml")).getItems();
		assertEquals(3, teams.length);
		assertEquals(6, table.length);
		// The double space shows that a team row's subtitle is empty, while a driver row's
		// subtitle is the team in brackets.
		assertEquals("3 Meridian Motors  121", teams[2].getOrder() + " " + teams[2].getTitle() + " "
				+ teams[2].getSubtitle() + " " + teams[2].getPoints());
		assertEquals("4 Sam Okafor (Arrowhead GP) 80", table[3].getOrder() + " " + table[3].getTitle() + " "
				+ table[3].getSubtitle() + " " + table[3].getPoints());
	}
}
