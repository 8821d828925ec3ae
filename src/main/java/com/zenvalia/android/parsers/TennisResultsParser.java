/*
 * Turns a UTF-8 tennis results XML feed into TennisResultItem objects, one per details/item
 * element, each with tournament data, match fields and two sides holding players and per-set
 * games. The constructor wires android.sax listeners and parses right away, and getItems then
 * exposes the collected list. Three cursor fields track the match, side and player being filled,
 * and nested listeners depend on an enclosing element's start callback having already set the
 * cursor they write into.
 */
package com.zenvalia.android.parsers;

import android.sax.Element;
import android.sax.ElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Xml;

import com.zenvalia.android.models.ResultItem;
import com.zenvalia.android.models.TennisResultItem;
import com.zenvalia.android.util.UTCSimpleDateFormat;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.xml.sax.Attributes;

/**
 * Parses XML output from tennis results feed
 */
public class TennisResultsParser implements ResultsParser {

	/**
	 * Match being built; set at item start and cleared at item end.
	 */
	private TennisResultItem mCurrentItem;
	/**
	 * Player most recently created by a player-one or player-two start, and the target of
	 * sidePlayerListener.
	 */
	private TennisResultItem.Side.Player mCurrentPlayer;
	/**
	 * Side most recently opened by side-one or side-two; player and set listeners write into it,
	 * which works because those elements are registered only as children of a side.
	 */
	private TennisResultItem.Side mCurrentSide;

	private List<TennisResultItem> mItems = new ArrayList<TennisResultItem>();

	/**
	 * A date that fails to parse is rethrown as a RuntimeException from inside the parse, aborting
	 * construction just like a SAX or I/O error.
	 */
	public TennisResultsParser(InputStream is)throws Exception {
		RootElement root = new RootElement("resulttennis");

		// start building tree with details element
		Element details = root.getChild("details");

		// details.item element
		Element item = details.getChild("item");
		item.setElementListener(new ElementListener() {

			public void start(Attributes atts) {
				mCurrentItem = new TennisResultItem();
			}

			public void end() {
				mItems.add(mCurrentItem);
				mCurrentItem = null;
			}
		});

		// tournament element
		Element tournament = item.getChild("tournament");
		// Tournament data comes from attributes rather than body text, so only a start listener is
		// registered.
		tournament.setStartElementListener(new StartElementListener() {

			public void start(Attributes atts) {
				mCurrentItem.setTournamentId(atts.getValue("id"));
				mCurrentItem.setTournamentType(atts.getValue("type"));
				mCurrentItem.setTournamentName(atts.getValue("name"));
			}
		});

		// game-date element
		Element gameDate = item.getChild("game-date");
		// Parsed in UTC with Locale.US; an empty or malformed body throws and stops the whole
		// parse through the wrapped exception.
		gameDate.setEndTextElementListener(new EndTextElementListener() {

			public void end(String body) {
				try {
					mCurrentItem.setGameDate(new UTCSimpleDateFormat(
						"yyyy-MM-dd HH:mm:sss", Locale.US).parse(body));
				} catch (Exception ex) {
					throw new RuntimeException(ex);
				}
			}
		});

		// game-id element
		Element gameId = item.getChild("game-id");
		gameId.setEndTextElementListener(new EndTextElementListener() {

			public void end(String body) {
				mCurrentItem.setGameId(body);
			}
		});

		// compt-type element
		Element compType = item.getChild("compt-type");
		compType.setEndTextElementListener(new EndTextElementListener() {

			public void end(String body) {
				mCurrentItem.setCompetitionType(body);
			}
		});

		// round-name element
		Element roundName = item.getChild("round-name");
		roundName.setEndTextElementListener(new EndTextElementListener() {

			public void end(String body) {
				mCurrentItem.setRoundName(body);
			}
		});

		// court
		Element court = item.getChild("court");
		court.setEndTextElementListener(new EndTextElementListener() {

			public void end(String body) {
				mCurrentItem.setCourt(body);
			}
		});

		// fills the current player from the player element's attributes
		final StartElementListener sidePlayerListener = new StartElementListener() {

			// Helper called only by the two player listeners after they create mCurrentPlayer; it
			// is never registered on an element itself.
			public void start(Attributes atts) {
				mCurrentPlayer.setFirstName(atts.getValue("firstName"));
				mCurrentPlayer.setLastName(atts.getValue("lastName"));
				mCurrentPlayer.setCountry(atts.getValue("country"));
			}
		};

		// player-one element, shared by both sides
		StartElementListener sidePlayerOneListener = new StartElementListener() {

			// Creates a fresh player, stores it as the current side's first player, then lets
			// sidePlayerListener copy name and country attributes into it.
			public void start(Attributes atts) {
				mCurrentPlayer = new TennisResultItem.Side.Player();
				mCurrentSide.setPlayerOne(mCurrentPlayer);
				sidePlayerListener.start(atts);
			}
		};

		// player-two element, shared by both sides
		StartElementListener sidePlayerTwoListener = new StartElementListener() {

			// Same steps as player-one, but the player is stored as the side's second player.
			public void start(Attributes atts) {
				mCurrentPlayer = new TennisResultItem.Side.Player();
				mCurrentSide.setPlayerTwo(mCurrentPlayer);
				sidePlayerListener.start(atts);
			}
		};

		// set element, shared by both sides
		StartElementListener sideSetListener = new StartElementListener() {

			// Each set element adds a new Set carrying its setNumber and games attribute strings
			// unchanged, so a side with three set elements gets three addSet calls.
			public void start(Attributes atts) {
				TennisResultItem.Side.Set set = new TennisResultItem.Side.Set();
				set.setNumber(atts.getValue("setNumber"));
				set.setGames(atts.getValue("games"));
				mCurrentSide.addSet(set);
			}
		};

		// side-one element
		Element sideOne = item.getChild("side-one");
		// Opening a side replaces mCurrentSide, so children under side-one write into side one and
		// those under side-two into side two.
		sideOne.setStartElementListener(new StartElementListener() {

			public void start(Attributes atts) {
				mCurrentSide = new TennisResultItem.Side();
				mCurrentItem.setSideOne(mCurrentSide);
			}
		});
		// The same listener instances are registered under both sides; they stay correct because
		// they read mCurrentSide at call time rather than holding a side.
		sideOne.getChild("player-one").setStartElementListener(sidePlayerOneListener);
		sideOne.getChild("player-two").setStartElementListener(sidePlayerTwoListener);
		sideOne.getChild("set").setStartElementListener(sideSetListener);

		// side-two element
		Element sideTwo = item.getChild("side-two");
		sideTwo.setStartElementListener(new StartElementListener() {

			public void start(Attributes atts) {
				mCurrentSide = new TennisResultItem.Side();
				mCurrentItem.setSideTwo(mCurrentSide);
			}
		});
		sideTwo.getChild("player-one").setStartElementListener(sidePlayerOneListener);
		sideTwo.getChild("player-two").setStartElementListener(sidePlayerTwoListener);
		sideTwo.getChild("set").setStartElementListener(sideSetListener);

		// Callbacks run synchronously here, so mItems is complete once the constructor returns.
		Xml.parse(is, Xml.Encoding.UTF_8, root.getContentHandler());
	}

	/**
	 * Copies the list into an array typed to the interface; an empty feed yields zero length.
	 */
	public ResultItem[] getItems() {
		return mItems.toArray(new ResultItem[mItems.size()]);
	}

}
