/*
 * Holds the app's display strings as static final constants, each read once from the application
 * context through getString. Every constant is read eagerly when the nested class is first used,
 * so Util.getAppContext() must return a usable Context before then. The values stay fixed for the
 * life of the process.
 */
package com.galrolix.myrse.utils;

import com.galrolix.framework.utils.Util;
import com.galrolix.myrse.R;

/**
 * Only a container for the nested class; it has no members of its own.
 */
public class MyResources {
	
	/**
	 * All the constants below are filled at once in this class's static initializer, the first
	 * time any one of them is touched. If any getString call throws, Java fails the class
	 * initialization with ExceptionInInitializerError, and later accesses fail with
	 * NoClassDefFoundError. Because the values are read only once, a locale change made after that
	 * point is not reflected in them.
	 */
	public static class StringResources {

		/**
		 * The field names do not always match their resource ids. For example, PRO_ACCESS reads
		 * R.string.access_pro, SEARCH_HINT reads R.string.search_view_query_hint_with_zone, and
		 * GOOD_PRACTICES reads R.string.goods_practices. So when you change a string, find it by
		 * the id passed to getString, not by the field name. The blank line only splits the list
		 * into two groups; every constant is read in the same way.
		 */
		public static final String
			ARTISTS						= Util.getAppContext().getString(R.string.artists),
			CHANTIER					= Util.getAppContext().getString(R.string.chantier),
			MEDIA						= Util.getAppContext().getString(R.string.media),
			PLAN						= Util.getAppContext().getString(R.string.plan),
			MY_AGENDA					= Util.getAppContext().getString(R.string.my_agenda),
			PARTNERS                    = Util.getAppContext().getString(R.string.partners),
			PRACTICAL_INFORMATION		= Util.getAppContext().getString(R.string.practical_information),
			PLAGES_MIXES				= Util.getAppContext().getString(R.string.plages_mixes),
			CAT_EVENT_HIGHLIGHTED_EVENTS= Util.getAppContext().getString(R.string.cat_event_highlighted_events),
			MY_FESTIVAL					= Util.getAppContext().getString(R.string.my_festival),
			MY_FESTIVAL_EMPTY			= Util.getAppContext().getString(R.string.my_festival_empty),
			MY_CASHLESS					= Util.getAppContext().getString(R.string.my_cashless),
			CASHLESS					= Util.getAppContext().getString(R.string.cashless),
			FAQ							= Util.getAppContext().getString(R.string.faq),
			NO_CASHLESS_SYSTEM 			= Util.getAppContext().getString(R.string.no_cashless_system),
			CREATE_MY_PROGRAM			= Util.getAppContext().getString(R.string.create_my_program),
			BUY_YOUR_TICKET				= Util.getAppContext().getString(R.string.buy_your_ticket),
			SCAN_TICKET					= Util.getAppContext().getString(R.string.scan_ticket),
			PRO_AUTH_NEED				= Util.getAppContext().getString(R.string.pro_auth_need),
			PRO_AUTH_NEED_DIALOG		= Util.getAppContext().getString(R.string.pro_auth_need_dialog),
			PRO_ACCESS					= Util.getAppContext().getString(R.string.access_pro),
			SELECT_A_GROUP				= Util.getAppContext().getString(R.string.select_a_group),
			MY_CONTACTS					= Util.getAppContext().getString(R.string.my_contacts),
			MY_PLANS					= Util.getAppContext().getString(R.string.my_plans),
			SELECT_ZONE					= Util.getAppContext().getString(R.string.select_zone),
			SEARCH_HINT 		  		= Util.getAppContext().getString(R.string.search_view_query_hint_with_zone),
			ACTION_PERFORMANCE_TEXTHINT = Util.getAppContext().getString(R.string.action_performance_texthint),
			ACTION_PERFORMANCE_TITLE	= Util.getAppContext().getString(R.string.action_performance_title),

			ACTORS						= Util.getAppContext().getString(R.string.actors),
			ALL_THE_DISCUSSIONS			= Util.getAppContext().getString(R.string.all_the_discussions),
			AROUND_ME					= Util.getAppContext().getString(R.string.around_me),
			COMPANY_AROUND_ME			= Util.getAppContext().getString(R.string.company_around_me),
			GROUP_NOT_SUBSCRIBED		= Util.getAppContext().getString(R.string.group_not_subscribed),
			DIRECTORY					= Util.getAppContext().getString(R.string.directory),
			EMPTY_FEED					= Util.getAppContext().getString(R.string.empty_feed),
			MAKE_A_NOTICE				= Util.getAppContext().getString(R.string.make_a_notice),
			MAKE_A_NOTICE_HINT			= Util.getAppContext().getString(R.string.make_a_notice_hint),
			NEWS_FEED					= Util.getAppContext().getString(R.string.news_feed),
			PERF1						= Util.getAppContext().getString(R.string.perf1),
			PERF2						= Util.getAppContext().getString(R.string.perf2),
			PERF3						= Util.getAppContext().getString(R.string.perf3),
			PERF4						= Util.getAppContext().getString(R.string.perf4),
			PHONE_FIX					= Util.getAppContext().getString(R.string.phone_fix),
			PHONE_MOBILE				= Util.getAppContext().getString(R.string.phone_mobile),
			PUBLISH_A_PERFORM			= Util.getAppContext().getString(R.string.publish_a_perform),
			PERFORMANCES				= Util.getAppContext().getString(R.string.performances),
			WORKING_GROUPS				= Util.getAppContext().getString(R.string.working_groups),
			GOOD_PRACTICES				= Util.getAppContext().getString(R.string.goods_practices),
			MY_GOOD_PRACTICES			= Util.getAppContext().getString(R.string.my_goods_practices),
			GOOD_PRACTICES_FEED			= Util.getAppContext().getString(R.string.good_practice_feeds),
			GOOD_PTRACTICES_AROUND_ME	= Util.getAppContext().getString(R.string.good_practice_around_me),
			MY_GROUPS					= Util.getAppContext().getString(R.string.my_groups),
			SUGGEST_GOOD_PRACTICE		= Util.getAppContext().getString(R.string.suggest_good_practice),
			SUGGEST_EVENT				= Util.getAppContext().getString(R.string.suggest_event),
			SUGGEST_COMPANY				= Util.getAppContext().getString(R.string.suggest_company),
			GROUP_FEEDS					= Util.getAppContext().getString(R.string.group_feeds),
			GROUPS_RSE					= Util.getAppContext().getString(R.string.groups_rse),
			ACTORS_RSE					= Util.getAppContext().getString(R.string.actors_rse),
			MY_ACTORS					= Util.getAppContext().getString(R.string.my_actors),
			ALL_GOOD_PRACTICES			= Util.getAppContext().getString(R.string.all_good_practices),
			EMPTY_GOOD_PRACTICE			= Util.getAppContext().getString(R.string.empty_good_practice),
			SELECT_SECTOR				= Util.getAppContext().getString(R.string.select_sector),
			ALL_COMPANIES				= Util.getAppContext().getString(R.string.all_companies),
			ALL_GROUPS					= Util.getAppContext().getString(R.string.all_groups),
			SHARE						= Util.getAppContext().getString(R.string.share),
			PROCEDURE					= Util.getAppContext().getString(R.string.procedure),
			ACTIVITY					= Util.getAppContext().getString(R.string.activity);
	}

}
