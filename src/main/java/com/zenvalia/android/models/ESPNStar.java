/*
 * Holds app-wide feed settings and the sport list in static fields that are filled lazily from an
 * updated-feeds document. The news, gallery, video, splash and reload URL getters call
 * loadAndParseFeedsXml when their field is null, then read the field again and return it, so they
 * can still return null. The sport getters call generateSportData instead, which parses a cached
 * copy when one exists and downloads the document otherwise. setsSports installs the first list
 * and merges later ones into it, keeping the existing Sport and League objects. Loading errors are
 * printed and swallowed, so callers get null or empty values rather than exceptions.
 */
package com.zenvalia.android.models;

import android.util.Log;

import com.zenvalia.android.ESPNStarApplication;
import com.zenvalia.android.models.sports.League;
import com.zenvalia.android.models.sports.Sport;
import com.zenvalia.android.parsers.NewsParser;
import com.zenvalia.android.parsers.PhotoGalleryParser;
import com.zenvalia.android.parsers.UpdatedFeedsParser;
import com.zenvalia.android.parsers.VideoGalleryParser;
import com.zenvalia.android.util.FeedDownloader;
import com.zenvalia.android.util.GuiUtil;
import com.zenvalia.android.util.ItemComparator;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.io.IOUtils;

public class ESPNStar {
    public final static String UPDATED_FEEDS_URL = "http://feeds.example/mobile/updatedFeeds.xml";

    private static String allNewsUrl;
    private static String allGalleriesUrl;
    private static String allVideosUrl;
    private static String espnTvUrl;
    private static String splashScreenUrl;
    private static String reloadScreenUrl;
    /**
     * Maps a section name either to an id String or to a nested map of subsection name to id;
     * findAdmobID picks the cast by which arguments are given.
     */
    private static HashMap<String,Object> mAdmobIds;
    /**
     * Null until generated or set; after the first setsSports call later lists are merged into
     * this same list object.
     */
    private static List<Sport> sSports;
    private static boolean isSpashPausable;
	private static boolean isReloadPausable;

	private static String omnitureBaseUrl;
	public static final String omnitureTrackingServer = "espn.112.2o7.net";

    public static Sport[] getSports() {
        if (sSports == null) {
            generateSportData();
        }
        // Returns a new array each call, or an empty array if generation left the list null, so
        // findSport can always iterate the result.
        return (sSports == null) ? new Sport[0] : sSports.toArray(new Sport[sSports.size()]);
    }
    
    public static List<Sport> getSportsList() {
        if (sSports == null) {
        	Log.d("","tmp generating sports data");
            generateSportData();
        }
        // Unlike getSports, this can return null and hands out the live shared list, so changes to
        // it affect every reader.
        return sSports;
    }
    

    /**
     * Like getSports, this gives an empty list when generating the sport data still leaves
     * sSports null.
     */
    public static List<Sport> getFavoritableSports() {
        if (sSports == null) {
            generateSportData();
        }

        List<Sport> favoritableSports = new ArrayList<Sport>();
        // The null test sits in the loop condition, so a failed generation yields an empty list
        // rather than an exception.
        for (int i = 0; sSports != null && i < sSports.size(); i++) {
            Sport sport = sSports.get(i);
            if (sport.ismCanAddToFavorites()) {
                favoritableSports.add(sport);
            }
        }

        return favoritableSports;
    }

    public static Sport findSport(String sportName, Sport[] sports) {
        return findSport(sportName, null, sports);
    }

    public static Sport findSport(String sportName) {
    	return findSport(sportName, null, getSports());
    }

    /**
     * Matches on getName() with equals and the first match wins. With a leagueName, the sport's
     * findLeague result is returned instead, which may be null. No match returns null.
     */
    public static Sport findSport(String sportName, String leagueName,
            Sport[] sports) {
        for (Sport sport : sports) {
            if (sport.getName().equals(sportName)) {
                if (leagueName != null) {
                    sport = sport.findLeague(leagueName);
                }

                return sport;
            }
        }

        return null;
    }

    public static Sport findSport(String sportName, String leagueName) {
        return findSport(sportName, leagueName, getSports());
    }

    /**
     * getAllNewsUrl may download the feeds document first; unlike feed loading, download and parse
     * exceptions here reach the caller.
     */
    public static NewsItem[] getLatestNews(boolean refresh) throws Exception {
        InputStream stream = FeedDownloader.get(getAllNewsUrl(), refresh);
        NewsParser parser = new NewsParser(stream);
        return parser.getItems();
    }

    public static PhotoGalleryItem[] getLatestPhotos(boolean refresh)
            throws Exception {
        InputStream stream = FeedDownloader.get(getAllGalleriesUrl(), refresh);
        PhotoGalleryParser parser = new PhotoGalleryParser(stream);
        return parser.getGalleries();
    }

    public static VideoItem[] getLatestVideos(boolean refresh) throws Exception {
        InputStream stream = FeedDownloader.get(getAllVideosUrl(), refresh);
        VideoGalleryParser parser = new VideoGalleryParser(stream);
        return parser.getVideos();
    }

    public static void setAllNewsUrl(String aAllNewsUrl) {
        allNewsUrl = aAllNewsUrl;
    }

    public static void setAllGalleriesUrl(String aAllGalleriesUrl) {
        allGalleriesUrl = aAllGalleriesUrl;
    }

    public static void setAllVideosUrl(String aAllVideosUrl) {
        allVideosUrl = aAllVideosUrl;
    }

    public static void setEspnTvUrl(String aEspnTvUrl) {
        espnTvUrl = aEspnTvUrl;
    }

    public static void setSplashScreenUrl(String aSplashScreenUrl) {
        splashScreenUrl = aSplashScreenUrl;
    }

    public static void setReloadScreenUrl(String aReloadScreenUrl) {
        reloadScreenUrl = aReloadScreenUrl;
    }

    /**
     * The first call stores the given list itself. Later calls append new sports, refill the
     * leagues of existing ones, drop sports missing from the new list and then sort. For example,
     * held [A with leagues x,y; B] and new [A with y,z; C] gives A with [held y, new z], adds C,
     * removes B, then sorts.
     */
    public static void setsSports(List<Sport> sports) {
        if (sSports == null) {
            sSports = sports;
        }
        else {
        	Log.d("","Find sport not null");
        	//merge new sports into the current list
        	for (int i = 0; i < sports.size(); i++) {
        		Sport sport = sports.get(i);
        		Log.d("","Check sport name="+sport.getmName());
        		if (findSport(sport.getmName()) == null) {
        			sSports.add(sport);
        		}
        		else {
        			Sport currentSport = findSport(sport.getmName());
        			// Replaces the leagues in place rather than swapping the Sport object; a league
        			// already held stays the same object too (favourites hold it).
        			List<League> leagues = sport.getmLeagues();
        			for (int j = 0; j < leagues.size(); j++) {
        				League heldLeague = currentSport.findLeague(leagues.get(j).getLeagueName());
        				if (heldLeague != null) {
        					// Writes the held League into the incoming list, so the new sport's
        					// own league list is changed as well.
        					leagues.set(j, heldLeague);
        				}
        			}
        			currentSport.getmLeagues().clear();
        			currentSport.getmLeagues().addAll(leagues);
        		}
        	}
        	
        	//removed
        	Sport[] updatedSports = sports.toArray(new Sport[sports.size()]);
        	// Removes through the iterator so the list can shrink while it is being walked.
        	for (Iterator<Sport> it = sSports.iterator(); it.hasNext();) {
        		Sport sport = it.next();
        		if (findSport(sport.getmName(),updatedSports) == null) {
        			it.remove();
        		}
        	}
        	
        	Collections.sort(sSports, new ItemComparator());
        }
    }
    
    public static String getOmnitureBaseUrl() {
		return omnitureBaseUrl;
	}

	public static void setOmnitureBaseUrl(String baseUrl) {
		omnitureBaseUrl = baseUrl;
	}

    public static String getAllNewsUrl() {
    	Log.d("","getAllNews ="+allNewsUrl);
        if (allNewsUrl == null) {
            loadAndParseFeedsXml();
        }
        return allNewsUrl;
    }

    public static String getAllGalleriesUrl() {
        if (allGalleriesUrl == null) {
            loadAndParseFeedsXml();
        }
        return allGalleriesUrl;
    }

    public static String getAllVideosUrl() {
        if (allVideosUrl == null) {
            loadAndParseFeedsXml();
        }
        return allVideosUrl;
    }

    /**
     * No lazy load here; the value stays null until setEspnTvUrl is called.
     */
    public static String getEspnTvUrl() {
        return espnTvUrl;
    }

    public static String getSplashScreenUrl() {
        if (splashScreenUrl == null) {
            loadAndParseFeedsXml();
        }
        return splashScreenUrl;
    }

    public static String getReloadScreenUrl() {
        if (reloadScreenUrl == null) {
            loadAndParseFeedsXml();
        }
        return reloadScreenUrl;
    }

    public static List<Sport> getsSports() {
        return sSports;
    }

    /**
     * The cache file lives in the app cache directory under GuiUtil.md5 of the feeds URL, the same
     * name parseFeedsXml opens. If parsing the cached copy fails, the document is not downloaded
     * as a fallback.
     */
    public static void generateSportData() {
    	try {
    		File cachedFile = new File(ESPNStarApplication.getAppInstance()
                    .getCacheDir(), GuiUtil.md5(UPDATED_FEEDS_URL));
    		
    		if (!cachedFile.exists()) {
    			loadAndParseFeedsXml();
    		}
    		else {
    			parseFeedsXml();
    		}
    	}
    	catch (Exception e) {
    		e.printStackTrace();
    	}
    }

    public static boolean isSpashPausable() {
        return isSpashPausable;
    }
    
    public static void setSpashPausable(boolean isPausable) {
        isSpashPausable = isPausable;
    }
    
	public static boolean isReloadPausable() {
		return isReloadPausable;
	}
	public static void setReloadPausable(boolean isReloadPausable) {
		ESPNStar.isReloadPausable = isReloadPausable;
	}
	
	public static void parseFeedsXml() {
		FileInputStream in = null;
		try {
			File file = new File(ESPNStarApplication.getAppInstance().getCacheDir(),
					GuiUtil.md5(UPDATED_FEEDS_URL));
			in = new FileInputStream(file);
			UpdatedFeedsParser.parse(in);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// closeQuietly also covers the case where opening the file failed and in is still
			// null.
			IOUtils.closeQuietly(in);
		}
	}
	
	public static void loadAndParseFeedsXml() {
		InputStream in = null;
		try {
			in = FeedDownloader.get( UPDATED_FEEDS_URL, true);
			UpdatedFeedsParser.parse(in);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			IOUtils.closeQuietly(in);
		}
	}

	public static HashMap<String, Object> getmAdmobIds() {
		return mAdmobIds;
	}

	public static void setmAdmobIds(HashMap<String,Object> admobIds) {
		mAdmobIds = admobIds;
	}
	/**
	 * The subsection takes precedence, then the section, then the "All" entry. For example,
	 * ("news", "football") reads the nested map under "news" and then its "football" key. If the
	 * map is unset the result is null.
	 */
	public static String findAdmobID(String sectionName, String subSectionName) {
		String result  = null;
		if (mAdmobIds != null) {
			if (subSectionName != null) {
				result = ((HashMap<String,String>)mAdmobIds.get(sectionName)).get(subSectionName);
			}
			else if (sectionName != null) {
				result = (String)(mAdmobIds.get(sectionName));
			}
			else {
				result = (String)(mAdmobIds.get("All"));
			}
		}
		return result;
	}
}
