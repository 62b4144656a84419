/*
 * Gathers string constants for a news feature. They cover keys for stored user preferences, names
 * of incoming action commands, response action and data types, field and node names, and templates
 * for opening a category or keyword search as a web page or in a client app. Two static maps,
 * named for the client and web page forms, take the same 22 category codes to different value
 * strings; both are filled in static blocks when the class is first loaded. Nothing here computes
 * a result; every value is a literal that must match exactly wherever it is compared.
 */
package com.samsung.vsf.sharedlib.database;

import java.util.HashMap;

/**
 * News specific constants.
 *
 */

public class SamsungNewsConstants {
    // ----- User preferences constants
    public static final String USER_PREFERENCES_USE_WEB_NEWS = "useWebNews";
    /**
     * Each constant is the key of one stored preference, and the four provider keys name separate
     * client, category, keyword and local news source slots.
     */
    public static final String USER_PREFERENCES_CLIENT_NEWS_PROVIDER = "clientNewsProvider";
    public static final String USER_PREFERENCES_CATEGORY_NEWS_PROVIDER = "categoryNewsProvider";
    public static final String USER_PREFERENCES_KEYWORD_NEWS_PROVIDER = "keywordNewsProvider";
    public static final String USER_PREFERENCES_LOCAl_NEWS_PROVIDER = "localNewsProvider";
    public static final String USER_PREFERENCES_IS_FLIPBOARD_INSTALLED = "isFlipboardInstalled";
    public static final String USER_PREFERENCES_NEWS_ENABLED = "newsEnabled";

    // ----------------------------------
    //  Action Commands.
    // ----------------------------------
    public static final String ACTION_CLIENT_NEWS_STOP 				       = "Client News - Stop";
    /**
     * Values share the "Client News - " prefix, and READ_AGAIN's value is just "Client News -
     * Read", so compare against the constants rather than building strings from the constant
     * names.
     */
    public static final String ACTION_CLIENT_NEWS_NEXT 				       = "Client News - Next";
    public static final String ACTION_CLIENT_NEWS_PREVIOUS 		           = "Client News - Previous";
    public static final String ACTION_CLIENT_NEWS_READ_AGAIN 			   = "Client News - Read";
    public static final String ACTION_CLIENT_GET_NEWS 					   = "Client News - Get News";
    /**
     * The only action command without the "Client News - " prefix.
     */
    public static final String ACTION_UNKNOWN_LIST_SELECTION = "Unknown List Selection";

    // ----------------------------------
    // 	Action Response Types.
    //----------------------------------------
    public static final String RESPONSE_ACTION_TYPE_SHOW_STORY 					    = "Show Story";
    /**
     * Story navigation comes in show and read forms (next, previous, full story, pages), each as
     * its own readable phrase.
     */
    public static final String RESPONSE_ACTION_TYPE_SHOW_NEXT_STORY 					= "Show Next Story";
    public static final String RESPONSE_ACTION_TYPE_SHOW_PREVIOUS_STORY 				= "Show Previous Story";
    public static final String RESPONSE_ACTION_TYPE_READ_STORY 						    = "Read Story";
    public static final String RESPONSE_ACTION_TYPE_READ_PREVIOUS_STORY 				= "Read Previous Story";
    public static final String RESPONSE_ACTION_TYPE_READ_NEXT_STORY 					= "Read Next Story";
    public static final String RESPONSE_ACTION_TYPE_SELECT_STORY 					    = "Select Story";
    public static final String RESPONSE_ACTION_TYPE_READ_SUMMARY 					    = "Read Summary";
    public static final String RESPONSE_ACTION_TYPE_SHOW_HEADLINES 					= "Show Headlines";
    public static final String RESPONSE_ACTION_TYPE_SHOW_LOCAL_NEWS					= "Show Local News";
    public static final String RESPONSE_ACTION_TYPE_SHOW_CATEGORIES 					= "Show Categories";
    public static final String RESPONSE_ACTION_TYPE_SHOW_FULL_STORY 					= "Show Full Story";
    public static final String RESPONSE_ACTION_TYPE_VIEW_STORY_IN_BROWSER 				= "View Story in Browser";
    public static final String RESPONSE_ACTION_TYPE_FULL_STORY_UNAVAILABLE 			= "Full Story - Unavailable";
    public static final String RESPONSE_ACTION_TYPE_READ_FULL_STORY 					= "Read Full Story";
    public static final String RESPONSE_ACTION_TYPE_STORY_NEXT_PAGE 					= "Story Next Page";
    public static final String RESPONSE_ACTION_TYPE_STORY_PREVIOUS_PAGE 				= "Story Previous Page";
    /**
     * These two types stand apart from story navigation and name a source for news rather than a
     * step within a story.
     */
    public static final String RESPONSE_ACTION_TYPE_WEB_NEWS		 					="Web News";
    public static final String RESPONSE_ACTION_TYPE_NAVER		 						="Naver";

    // ----------------------------------
    // 	Voice Based Testing Send Command Response Types
    //----------------------------------------
    public static final String VBT_SEND_COMMAND_NO_OP_NO_NEXT_NEWS                     = "No-Op No Next News";
    /**
     * Responses for a test command when there is no next or previous story to move to.
     */
    public static final String VBT_SEND_COMMAND_NO_OP_NO_PREVIOUS_NEWS                     = "No-Op No Previous News";

    // ----------------------------------
    // Response Data Types.
    // ----------------------------------
    public static final String RESPONSE_DATA_TYPE_NEWS_ARTICLE		        = "News Article";
    /**
     * The last data type is lowercase and hyphenated, unlike the spaced phrases before it, and
     * must be matched as written.
     */
    public static final String RESPONSE_DATA_TYPE_NEWS_CATEGORIES		    = "News Categories";
    public static final String RESPONSE_DATA_TYPE_NEWS_SEARCH		        = "News Search";
    public static final String RESPONSE_DATA_TYPE_NEWS_HEADLINES 	        = "News Headlines";
    public static final String RESPONSE_DATA_TYPE_NEWS_NAVER_URL 	    	= "naver-url";

    // Data node names
    public static final String RESPONSE_HEADLINES   = "Headlines";
    /**
     * Node names differ from the data type strings above, e.g. "Headlines" versus "News
     * Headlines", so the two groups are not interchangeable.
     */
    public static final String RESPONSE_CATEGORIES  = "Categories";

    // ----------------------------------
    // 	News Command Names.
    // ----------------------------------
    public static final String RESPONSE_COMMAND_NAME_KEYWORD = "News by Keyword"; // Search
    /**
     * The trailing notes mark the keyword command as search and the other as category.
     */
    public static final String RESPONSE_COMMAND_NAME_CATEGORY  = "News by Category"; // Category

    // ----------------------------------
    // 	News Search Types.
    // ----------------------------------
    public static final String RESPONSE_SEARCH_TYPE = "searchType";
    /**
     * Names for the search type, the terms and the start and end index of a result page.
     */
    public static final String RESPONSE_SEARCH_TERMS = "searchTerms";
    public static final String RESPONSE_PAGE_START_INDEX = "pageStartIndex";
    public static final String RESPONSE_PAGE_END_INDEX = "pageEndIndex";

    // ----------------------------------
    // 	Article constants.
    // ----------------------------------
    public static final String RESPONSE_FULL_STORY = "fullstory";
    /**
     * Article field names are lowercase single words, including listcount for the item count.
     */
    public static final String RESPONSE_DESCRIPTION = "description";

    public static final String RESPONSE_TITLE = "title";
    public static final String RESPONSE_URL = "url";
    public static final String RESPONSE_CATEGORY = "category";
    public static final String RESPONSE_LIST_COUNT = "listcount";
    public static final String RESPONSE_IMAGE = "image";

    // news client api
	public static final String NEWS_WEBPAGE_URL_CATEGORY = "http://op.inews.qq.com/mcms/h5?chan=@chan@&refer=openapi_for_samsungsvoice";
	/**
	 * The web page template holds a placeholder token between @ signs that must be replaced before
	 * use, while the client form ends with an empty channel= parameter to which a value is
	 * appended.
	 */
	public static final String NEWS_CLIENT_URI_CATEGORY = "qqnews://article_9500?tab=news_news&channel=";

    public static final String NEWS_WEBPAGE_URL_KEYWORD = "http://op.inews.qq.com/opsearch/r?wd=@wd@&refer=openapi_for_samsungsvoice";
    /**
     * Same pattern as the category pair: a placeholder token between @ signs in the web form and a
     * trailing empty search_keyword= parameter in the client form.
     */
    public static final String NEWS_CLIENT_URI_KEYWORD = "qqnews://article_9527?chlid=news_search&search_keyword=";

    /**
     * Client-form values for 22 category codes. Lookups are exact: the key "finace" gives
     * "news_news_finance", while "finance" is not a key and get returns null.
     */
    public static final HashMap<String, String> API_VALUE_IN_CLIENT  = new HashMap<String, String>();
    static {
        API_VALUE_IN_CLIENT.put("top", "news_news_top");
        API_VALUE_IN_CLIENT.put("ssh", "news_news_ssh");
        API_VALUE_IN_CLIENT.put("ent", "news_news_ent");
        API_VALUE_IN_CLIENT.put("finace", "news_news_finance");
        API_VALUE_IN_CLIENT.put("sport", "news_news_sports");
        API_VALUE_IN_CLIENT.put("tech", "news_news_tech");
        API_VALUE_IN_CLIENT.put("auto", "news_news_auto");
        API_VALUE_IN_CLIENT.put("games", "news_news_game");
        API_VALUE_IN_CLIENT.put("lad", "news_news_lad");
        API_VALUE_IN_CLIENT.put("video_main", "news_video_main");
        API_VALUE_IN_CLIENT.put("mil", "news_news_mil");
        API_VALUE_IN_CLIENT.put("house", "news_news_house");
        API_VALUE_IN_CLIENT.put("astro", "news_news_astro");
        API_VALUE_IN_CLIENT.put("world", "news_news_world");
        API_VALUE_IN_CLIENT.put("game31", "news_news_game31");
        API_VALUE_IN_CLIENT.put("edu", "news_news_edu");
        API_VALUE_IN_CLIENT.put("ac", "news_news_ac");
        API_VALUE_IN_CLIENT.put("cul", "news_news_cul");
        API_VALUE_IN_CLIENT.put("nba", "news_news_nba");

        // These three codes reuse the value of "game31", so all four resolve to the same client
        // value.
        API_VALUE_IN_CLIENT.put("agenda", "news_news_game31");
        API_VALUE_IN_CLIENT.put("medalRank", "news_news_game31");
        API_VALUE_IN_CLIENT.put("goldRank", "news_news_game31");
    }

    /**
     * Same 22 keys as the client map, but each value is a short form, e.g. "top" gives "news" and
     * "lad" gives "lady".
     */
    public static final HashMap<String, String> API_VALUE_IN_WEBPAGE  = new HashMap<String, String>();
    static {
        API_VALUE_IN_WEBPAGE.put("top", "news");
        API_VALUE_IN_WEBPAGE.put("ssh", "ssh");
        API_VALUE_IN_WEBPAGE.put("ent", "ent");
        API_VALUE_IN_WEBPAGE.put("finace", "finance");
        API_VALUE_IN_WEBPAGE.put("sport", "sports");
        API_VALUE_IN_WEBPAGE.put("tech", "tech");
        API_VALUE_IN_WEBPAGE.put("auto", "auto");
        API_VALUE_IN_WEBPAGE.put("games", "game");
        API_VALUE_IN_WEBPAGE.put("lad", "lady");
        API_VALUE_IN_WEBPAGE.put("video_main", "newpic");
        API_VALUE_IN_WEBPAGE.put("mil", "mil");
        API_VALUE_IN_WEBPAGE.put("house", "house");
        API_VALUE_IN_WEBPAGE.put("astro", "astro");
        API_VALUE_IN_WEBPAGE.put("world", "world");
        API_VALUE_IN_WEBPAGE.put("game31", "2016");
        API_VALUE_IN_WEBPAGE.put("edu", "edu");
        API_VALUE_IN_WEBPAGE.put("ac", "comic");
        API_VALUE_IN_WEBPAGE.put("cul", "cul");
        API_VALUE_IN_WEBPAGE.put("nba", "nba");

        // As in the client map, these three codes share the value of "game31".
        API_VALUE_IN_WEBPAGE.put("agenda", "2016");
        API_VALUE_IN_WEBPAGE.put("medalRank", "2016");
        API_VALUE_IN_WEBPAGE.put("goldRank", "2016");
    }
}
