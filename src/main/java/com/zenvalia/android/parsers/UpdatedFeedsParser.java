/*
 * Reads the update plist from a stream and copies its sections into static state on ESPNStar
 * through its setters. parse builds the plist tree and hands the Sports, AdMobIDs, ScreensURL and
 * OmnitureURL dictionaries to one helper each, in that order. The sports helper pulls out the
 * shared All entry, builds a Sport (or Tennis or F1) per remaining key, fills its feed URLs and
 * leagues, sorts the list and stores it. The ad ID helper calls itself one level deeper for
 * sections that have Leagues, producing nested maps. Optional keys that are absent are skipped, so
 * their setters are not called.
 */
package com.zenvalia.android.parsers;

import android.util.Log;

import com.zenvalia.android.models.ESPNStar;
import com.zenvalia.android.models.sports.F1;
import com.zenvalia.android.models.sports.League;
import com.zenvalia.android.models.sports.Sport;
import com.zenvalia.android.models.sports.Tennis;
import com.zenvalia.android.util.ItemComparator;
import com.longevitysoft.android.xml.plist.PListXMLHandler;
import com.longevitysoft.android.xml.plist.PListXMLParser;
import com.longevitysoft.android.xml.plist.domain.Dict;
import com.longevitysoft.android.xml.plist.domain.False;
import com.longevitysoft.android.xml.plist.domain.PList;
import com.longevitysoft.android.xml.plist.domain.PListObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Parser to handle the update "plist" file.
 *
 */
public class UpdatedFeedsParser {

	private static final String TAG = "UpdatedFeedsParser";
	
	/**
	 * Returns false, after logging, only when the plist parser throws an IOException; it returns
	 * true once all four section helpers have run. Other exceptions raised by the casts or helpers
	 * are not caught here and reach the caller.
	 */
	public static boolean parse(InputStream stream) {
		Log.d(TAG,"Parsing...");
	try {
		PListXMLHandler handler = new PListXMLHandler();
		PListXMLParser parser = new PListXMLParser();
		parser.setHandler(handler);
		parser.parse(stream);

		// The handler set above is read back from the parser to get the finished PList; its root
		// is cast to a Dict whose keys name the sections looked up below.
		PList actualPList = ((PListXMLHandler)parser.getHandler()).getPlist();
		Dict rootDict = (Dict) actualPList.getRootElement();
		Map<String, PListObject> configMap = rootDict.getConfigMap();

		// parse sports.
		parseSports(configMap.get("Sports"));

		// parse admobids
		parseAdMobIds(configMap.get("AdMobIDs"), null, null);

		// parse the screen urls.
		parseScreenUrl(configMap.get("ScreensURL"));

		// parse omniture base URL.
		parseOmnitureUrl(configMap.get("OmnitureURL"));
		
	} catch (IOException ioe) {
		Log.e(TAG, "Parsing failed", ioe);
		return false;
	}
	Log.d(TAG,"Parsing done...");
	return true;
    }
    
	private static void parseSports(PListObject obj) {
		Map<String, PListObject> configMap = ((Dict) obj).getConfigMap();

		// remove the configuration for "All"
		PListObject allSports = configMap.remove("All");
		// Taking All out of the map before the loop keeps it from being built as a Sport; its
		// Feeds become the all-sports URLs instead. The remove changes the parsed map itself.
		parseAllSportsConfig(allSports);
		
		ArrayList<Sport> sports = new ArrayList<Sport>();
		
		for (Map.Entry<String, PListObject> sportEntry : configMap.entrySet()) {
			Map<String, PListObject> sportConfigMap = ((Dict) sportEntry.getValue()).getConfigMap();
			Sport sport;
			// Only the keys Tennis and Motorsports get their own subclasses; any other key becomes
			// a plain Sport named by that key.
			if(sportEntry.getKey().equals("Tennis")){
				sport = new Tennis();
			}else if(sportEntry.getKey().equals("Motorsports")){
				sport = new F1();
			}else{
				sport = new Sport(sportEntry.getKey());
			}
			PListObject canAdd = sportConfigMap.get("canAddToFavorites");
			// Any value other than a plist False turns favorites on; when the key is missing the
			// setter is not called and the Sport keeps its own default.
			if (canAdd != null) {
				if (canAdd instanceof False)
					sport.setmCanAddToFavorites(false);
				else
					sport.setmCanAddToFavorites(true);
			}
			PListObject order = sportConfigMap.get("displayOrder");
			if (order != null) {
				sport.setmDisplayOrder(((com.longevitysoft.android.xml.plist.domain.Integer)order).getValue());
			}
			PListObject feedsTemplateObject = sportConfigMap.get("Feedstemplate");
			if(feedsTemplateObject != null){
				sport.setmFeedsTemplate(((com.longevitysoft.android.xml.plist.domain.String)feedsTemplateObject).getValue());
			}
			PListObject sportFeedsObject = sportConfigMap.get("Feeds");
			PListObject sportLeaguesObject = sportConfigMap.get("Leagues");
			// Feeds must be parsed before Leagues, because parseLeagues copies the sport's gallery
			// URL into leagues that have none.
			if(sportFeedsObject != null){
				parseFeeds(sportFeedsObject, sport);
			}
			
			if(sportLeaguesObject != null){
				parseLeagues(sportLeaguesObject,sport);
			}
			sports.add(sport);
		}
		
		// With no sports, the list already held by ESPNStar is left in place rather than replaced
		// by an empty one.
		if(sports.size()>0){
			Collections.sort(sports, new ItemComparator());
			ESPNStar.setsSports(sports);			
		}
	}

	/**
	 * Parsing the contents of the <strong>"All"</strong> configuration of the plist file.
	 */
	private static void parseAllSportsConfig(PListObject obj){
		// Reads the Videos, Photos and News URLs from the All entry's Feeds dictionary; each one
		// missing leaves its setter uncalled.
		PListObject allFeedsObject = ((Dict)obj).getConfigMap().get("Feeds");
		
		Map<String, PListObject> configMap = ((Dict)allFeedsObject).getConfigMap();
		PListObject allVideos = configMap.get("Videos");
		PListObject allGalleries = configMap.get("Photos");
		PListObject allNews = configMap.get("News");
		if(allVideos != null){
			ESPNStar.setAllVideosUrl(((com.longevitysoft.android.xml.plist.domain.String)allVideos).getValue());
		}
		if(allGalleries != null){
			ESPNStar.setAllGalleriesUrl(((com.longevitysoft.android.xml.plist.domain.String)allGalleries).getValue());
		}
		if(allNews != null){
			ESPNStar.setAllNewsUrl(((com.longevitysoft.android.xml.plist.domain.String)allNews).getValue());
		}
	}	
	
	/**
	 * Maps each feed key to its URL setter on the given Sport, which may also be a League; keys
	 * that match none of the branches are ignored.
	 */
	private static void parseFeeds(PListObject feedsObject, Sport sport){
		Map<String, PListObject> configMap = ((Dict) feedsObject).getConfigMap();
		for (Map.Entry<String, PListObject> feedEntry : configMap.entrySet()) {
			
			String tag = feedEntry.getKey();
			if(tag.equals("Photos")){
				sport.setmGalleryUrl(((com.longevitysoft.android.xml.plist.domain.String)feedEntry.getValue()).getValue());
			}else if(tag.equals("News")){
				sport.setmNewsUrl(((com.longevitysoft.android.xml.plist.domain.String)feedEntry.getValue()).getValue());
			}else if(tag.equals("Results")){
				sport.setmResultsUrl(((com.longevitysoft.android.xml.plist.domain.String)feedEntry.getValue()).getValue());
			}else if(tag.equals("Schedule")){
				sport.setmScheduleUrl(((com.longevitysoft.android.xml.plist.domain.String)feedEntry.getValue()).getValue());
			}else if(tag.equals("Standings")){
				sport.setmStandingsUrl(((com.longevitysoft.android.xml.plist.domain.String)feedEntry.getValue()).getValue());
			}else if(sport instanceof F1){
				if(tag.equals("TeamStandings")){
					((F1)sport).setmTeamStandingsUrl(((com.longevitysoft.android.xml.plist.domain.String)feedEntry.getValue()).getValue());
				}else if(tag.equals("DriverStandings")){
					((F1)sport).setmDriverStandingsUrl(((com.longevitysoft.android.xml.plist.domain.String)feedEntry.getValue()).getValue());
				}
			}
			
		}
		
	}
	/**
	 * Builds one League per key, named with the parent sport's name and the league key, fills it
	 * like a sport, and sets the sorted list on the sport only when at least one league exists.
	 */
	private static void parseLeagues(PListObject leaguesObject, Sport sport){
		Map<String, PListObject> configMap = ((Dict)leaguesObject).getConfigMap();
		
		List<League> leagues = new ArrayList<League>(); 
		for (Map.Entry<String, PListObject> league : configMap.entrySet()) {
			League sportLeague = new League(sport.getmName(), league.getKey());
			Map<String, PListObject> sportLeagueConfigMap = ((Dict) league.getValue()).getConfigMap();
			PListObject canAddToFavorites = sportLeagueConfigMap.get("canAddToFavorites");
			if(canAddToFavorites != null){
				if(canAddToFavorites instanceof False){
					sportLeague.setmCanAddToFavorites(false);
				}else{
					sportLeague.setmCanAddToFavorites(true);
				}
			}

			PListObject displayOrder = sportLeagueConfigMap.get("displayOrder");
			if(displayOrder != null){
				sportLeague.setmDisplayOrder(((com.longevitysoft.android.xml.plist.domain.Integer)displayOrder).getValue());
			}
			
			PListObject feeds = sportLeagueConfigMap.get("Feeds");
			if(feeds != null){
				parseFeeds(feeds, sportLeague);
			}
			// A league with no Photos feed inherits the sport's gallery URL, which is still null
			// if the sport had none either.
			if(sportLeague.getGalleryUrl()==null){
				sportLeague.setmGalleryUrl(sport.getGalleryUrl());
			}
			leagues.add(sportLeague);
		}
		if(leagues.size()>0){
		    Collections.sort(leagues, new ItemComparator());
			sport.setmLeagues(leagues);
		}
	}
	
	/**
	 * Called with a null map for the top level, and with the parent map and section key when
	 * recursing. For example, a section Football holding Leagues with Premier whose Android ID is
	 * x adds the map with Premier mapped to x under Football in the top-level map. An entry with
	 * neither Leagues nor Android ID adds nothing.
	 */
	private static void parseAdMobIds(PListObject adMobObject, HashMap<String, Object> adMobMap, String sectionName){
		Map<String, PListObject> configMap = ((Dict) adMobObject).getConfigMap();
		HashMap<String, Object> mAdmobIds = new HashMap<String, Object>();
		for (Map.Entry<String, PListObject> admobs : configMap.entrySet()) {
			PListObject leagueObject = ((Dict)admobs.getValue()).getConfigMap().get("Leagues");
			if(leagueObject != null){
				parseAdMobIds(leagueObject, mAdmobIds,admobs.getKey());
			}else{
				PListObject androidIdObject = ((Dict)admobs.getValue()).getConfigMap().get("Android ID");
				if(androidIdObject != null){
					mAdmobIds.put(admobs.getKey(), ((com.longevitysoft.android.xml.plist.domain.String)androidIdObject).getValue());
				}
			}
			
		}
		
		// The top-level map is stored only if it is non-empty, but a nested map is always put
		// under its section name, even when empty.
		if(mAdmobIds.size()>0&&adMobMap==null){
			ESPNStar.setmAdmobIds(mAdmobIds);
		}else if(adMobMap!=null){
			adMobMap.put(sectionName, mAdmobIds);
		}
	}
	
	/**
	 * Reads the Splash Screen and Reload Screen dictionaries (URL and Pausable each) and the ESPN
	 * TV URL; any of them missing is skipped.
	 */
	private static void parseScreenUrl(PListObject screenUrlObject){
		Map<String, PListObject> configMap = ((Dict) screenUrlObject).getConfigMap();
		PListObject splashScreenObject = configMap.get("Splash Screen");
		PListObject reloadScreenObject = configMap.get("Reload Screen");
		PListObject espnTvObject = configMap.get("ESPN TV");

		if(splashScreenObject!=null){
			Map<String, PListObject> splashScreenConfig = ((Dict) splashScreenObject).getConfigMap();
			PListObject splashUrl = splashScreenConfig.get("URL");
			PListObject splashPausable = splashScreenConfig.get("Pausable");
			if(splashUrl!=null){
				ESPNStar.setSplashScreenUrl(((com.longevitysoft.android.xml.plist.domain.String)splashUrl).getValue());
			}
			if(splashPausable!=null){
				// As with favorites, any Pausable value other than a plist False counts as true.
				if(splashPausable instanceof False){
					ESPNStar.setSpashPausable(false);
				}else{
					ESPNStar.setSpashPausable(true);
				}
			}
		}
	
		if(reloadScreenObject!=null){
			Map<String, PListObject> reloadScreenConfig = ((Dict) reloadScreenObject).getConfigMap();
			PListObject reloadUrl = reloadScreenConfig.get("URL");
			PListObject reloadPausable = reloadScreenConfig.get("Pausable");

			if(reloadUrl!=null){
				ESPNStar.setReloadScreenUrl(((com.longevitysoft.android.xml.plist.domain.String)reloadUrl).getValue());
			}
			if(reloadPausable!=null){
				if(reloadPausable instanceof False){
					ESPNStar.setReloadPausable(false);
				}else{
					ESPNStar.setReloadPausable(true);
				}
			}
		}
		
		if(espnTvObject!=null){
			ESPNStar.setEspnTvUrl(((com.longevitysoft.android.xml.plist.domain.String)espnTvObject).getValue());
		}
		
	}
	
	/**
	 * Only the AndroidURL key of this dictionary is read.
	 */
	private static void parseOmnitureUrl(PListObject omnitureUrlObject){
		Map<String, PListObject> configMap = ((Dict) omnitureUrlObject).getConfigMap();
		PListObject omnitureBaseObject = configMap.get("AndroidURL");
		if(omnitureBaseObject!=null){
			ESPNStar.setOmnitureBaseUrl(((com.longevitysoft.android.xml.plist.domain.String)omnitureBaseObject).getValue());
		}
	}
}
