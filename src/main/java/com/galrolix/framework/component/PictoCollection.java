/*
 * Loads a fixed set of string resources from the application context into public static fields, so
 * other code can use a named constant instead of calling Resources with an R.string id each time.
 * Every value is read once, when the class is first initialized, in the order the fields appear,
 * and is then held for the life of the class loader. Because the initializers call
 * getAppContext(), that context must already be set up before any code first touches a field here.
 * The fields are not final, so any code may reassign one, and every later reader then sees the new
 * text rather than the resource.
 */
package com.galrolix.framework.component;

import com.galrolix.framework.R;

import static com.galrolix.framework.utils.Util.getAppContext;

/**
 * Holds only static fields and declares no constructor, so the compiler supplies a public
 * no-argument one; creating an instance adds nothing, since every value lives on the class itself.
 */
public class PictoCollection {

    /**
     * As the first static initializer, this line is where class initialization fails first if the
     * context is missing. Should getAppContext() return null, this line throws a
     * NullPointerException and the JVM wraps it in ExceptionInInitializerError. Every later use of
     * the class then throws NoClassDefFoundError rather than retrying.
     */
    public static String CATEGORY = getAppContext().getResources().getString(R.string.picto_category);

    /**
     * Each getString call resolves the text against the resource configuration in effect at class
     * initialization, including locale. A later change of language or configuration does not
     * refresh these three values or any other field here, because static initializers run only
     * once per class loader.
     */
    public static String SIMPLE_BUBBLE_MESSAGE_LEFT = getAppContext().getResources().getString(R.string.picto_simple_bubble_message_left);
    public static String SIMPLE_BUBBLE_MESSAGE_MIDDLE = getAppContext().getResources().getString(R.string.picto_simple_bubble_message_middle);
    public static String SIMPLE_BUBBLE_MESSAGE_RIGHT = getAppContext().getResources().getString(R.string.picto_simple_bubble_message_right);

    /**
     * The LEFT and RIGHT pair here reads its own keys, separate from the three
     * SIMPLE_BUBBLE_MESSAGE keys above, so changing one resource never changes the matching field
     * of the other group.
     */
    public static String DOUBLE_BUBBLE_MESSAGE_LEFT = getAppContext().getResources().getString(R.string.picto_double_bubble_message_left);
    public static String DOUBLE_BUBBLE_MESSAGE_RIGHT = getAppContext().getResources().getString(R.string.picto_double_bubble_message_right);

    /**
     * Like every field here, this is a plain mutable reference. Assigning a new String to it
     * replaces the value for all callers until the process ends, and nothing reloads the resource
     * afterwards.
     */
    public static String MY_APPS = getAppContext().getResources().getString(R.string.picto_my_apps);

    public static String LIST_IN_SQUARE = getAppContext().getResources().getString(R.string.picto_list_in_square);

    /**
     * Class initialization runs under the JVM's initialization lock, so a thread that first
     * touches any field sees all of these values set. Assignments made later carry no such
     * ordering guarantee, because the fields are not volatile.
     */
    public static String EVENT_PARTICIPATE = getAppContext().getResources().getString(R.string.picto_event_participate);
    public static String SEND_POST = getAppContext().getResources().getString(R.string.picto_send_post);

    /**
     * The three keys are read independently. If two of the string resources hold the same text,
     * the fields compare equal with equals, and code that tells them apart by value cannot
     * distinguish them.
     */
    public static String HORIZONTAL_BARS = getAppContext().getResources().getString(R.string.picto_horizontal_bars);
    public static String HORIZONTAL_BARS_ALIGN_LEFT = getAppContext().getResources().getString(R.string.picto_horizontal_bars_align_left);
    public static String HORIZONTAL_BARS_IN_SQUARE = getAppContext().getResources().getString(R.string.picto_horizontal_bars_in_square);

    public static String GALLERY = getAppContext().getResources().getString(R.string.picto_gallery);

    /**
     * USER_DEFAULT, USER and MY_FRIENDS each read a separate key. Their texts come only from the
     * resource files, so the field names say nothing certain about how the values differ.
     */
    public static String USER_DEFAULT = getAppContext().getResources().getString(R.string.picto_user_default);
    public static String USER = getAppContext().getResources().getString(R.string.picto_user);
    public static String MY_FRIENDS = getAppContext().getResources().getString(R.string.picto_my_friends);

    public static String USER_SURROUNDED = getAppContext().getResources().getString(R.string.picto_user_surrounded);

    /**
     * The four heart entries map one to one onto four keys. Adding a further variant needs a new
     * string resource first, because R.string only gets an id once the resource exists, and
     * without it this class stops compiling.
     */
    public static String HEART_EMPTY_THIN = getAppContext().getResources().getString(R.string.picto_heart_empty_thin);
    public static String HEART = getAppContext().getResources().getString(R.string.picto_heart);
    public static String HEART_SEMI_FILL = getAppContext().getResources().getString(R.string.picto_heart_semi_fill);
    public static String HEART_FILL = getAppContext().getResources().getString(R.string.picto_heart_fill);

    public static String SETTINGS_LIGHT = getAppContext().getResources().getString(R.string.picto_settings_light);
    public static String SETTINGS = getAppContext().getResources().getString(R.string.picto_settings);
    public static String SETTINGS_MULTI = getAppContext().getResources().getString(R.string.picto_settings_multi);

    public static String TRASH = getAppContext().getResources().getString(R.string.picto_trash);
    public static String FLOPPY = getAppContext().getResources().getString(R.string.picto_floppy);

    public static String EVENT = getAppContext().getResources().getString(R.string.picto_event);
    public static String EVENT_PAST = getAppContext().getResources().getString(R.string.picto_event_past);

    public static String COMPACT_DISC = getAppContext().getResources().getString(R.string.picto_compact_disc);
    public static String HASH = getAppContext().getResources().getString(R.string.picto_hash);
    public static String MICROPHONE_SIRI = getAppContext().getResources().getString(R.string.picto_microphone_siri);
    public static String MICROPHONE_BIG = getAppContext().getResources().getString(R.string.picto_microphone_big);
    public static String MICROPHONE_SING = getAppContext().getResources().getString(R.string.picto_microphone_sing);
    /**
     * CAMERA and CAMERA_INVERTED each read their own key. Nothing here derives one from the other,
     * so both resources must exist.
     */
    public static String CAMERA = getAppContext().getResources().getString(R.string.picto_camera);
    public static String CAMERA_INVERTED = getAppContext().getResources().getString(R.string.picto_camera_inverted);

    public static String PLACE_EMPTY = getAppContext().getResources().getString(R.string.picto_place_empty);
    public static String PLACE = getAppContext().getResources().getString(R.string.picto_place);
    public static String LOCATION = getAppContext().getResources().getString(R.string.picto_location);
    public static String TREASURE_HUNT = getAppContext().getResources().getString(R.string.picto_treasure_hunt);

    public static String MY_INFORMATION = getAppContext().getResources().getString(R.string.picto_my_information);
    public static String CLOCK = getAppContext().getResources().getString(R.string.picto_clock);

    public static String MAGNIFYING_GLASS_THIN = getAppContext().getResources().getString(R.string.picto_magnifying_glass_thin);
    public static String MAGNIFYING_GLASS_FAT = getAppContext().getResources().getString(R.string.picto_magnifying_glass_fat);

    public static String SLIDE_MENU = getAppContext().getResources().getString(R.string.picto_slide_menu);
    /**
     * NEW_HOME and NEW_CHAT read keys without the picto_ prefix used by most neighbours. Anyone
     * renaming or searching resources by that prefix must include new_home and new_chat as well.
     */
    public static String NEW_HOME = getAppContext().getResources().getString(R.string.new_home);
    public static String NEW_CHAT = getAppContext().getResources().getString(R.string.new_chat);
    public static String ETIQUETTE = getAppContext().getResources().getString(R.string.picto_etiquette);
    public static String REFRESH = getAppContext().getResources().getString(R.string.picto_refresh);

    public static String FOLLOW = getAppContext().getResources().getString(R.string.picto_follow);
    public static String LOCK = getAppContext().getResources().getString(R.string.picto_lock);
    public static String PLUME = getAppContext().getResources().getString(R.string.picto_plume);
    public static String USER_FULL = getAppContext().getResources().getString(R.string.picto_user_full);
    public static String EYE = getAppContext().getResources().getString(R.string.picto_eye);
    public static String PAINTING = getAppContext().getResources().getString(R.string.picto_painting);

    public static String NAVIGATION = getAppContext().getResources().getString(R.string.picto_navigation);
    public static String BOOK = getAppContext().getResources().getString(R.string.picto_book);
    public static String NEWS = getAppContext().getResources().getString(R.string.picto_news);
    public static String PRESENTATION = getAppContext().getResources().getString(R.string.picto_presentation);
    public static String RUBBER_RING = getAppContext().getResources().getString(R.string.picto_rubber_ring);
    public static String HOTSPOT = getAppContext().getResources().getString(R.string.picto_hotspot);
    public static String RESOURCE = getAppContext().getResources().getString(R.string.picto_resource);
    public static String STORE = getAppContext().getResources().getString(R.string.picto_store);
    /**
     * STORE2 reads picto_store_second rather than a key ending in 2, so the field name cannot be
     * used to derive its resource key.
     */
    public static String STORE2 = getAppContext().getResources().getString(R.string.picto_store_second);
    public static String NEWSPAPER = getAppContext().getResources().getString(R.string.picto_newspaper);

    public static String CONTACT = getAppContext().getResources().getString(R.string.picto_contact);
    public static String SWAP = getAppContext().getResources().getString(R.string.picto_swap);
    public static String NEW_FILE = getAppContext().getResources().getString(R.string.picto_new_file);
    public static String LIGHT_BULB = getAppContext().getResources().getString(R.string.picto_light_bulb);
    public static String FAX = getAppContext().getResources().getString(R.string.picto_fax);
    public static String BELL = getAppContext().getResources().getString(R.string.picto_bell);
    public static String PENCIL = getAppContext().getResources().getString(R.string.picto_pencil);

    public static String PUBLISH = getAppContext().getResources().getString(R.string.picto_publish);
    public static String MORE = getAppContext().getResources().getString(R.string.picto_more);
    public static String LINK = getAppContext().getResources().getString(R.string.picto_link);
    public static String ANCHOR = getAppContext().getResources().getString(R.string.picto_anchor);
    public static String COMPASS = getAppContext().getResources().getString(R.string.picto_compass);

    /**
     * All initializers are independent expressions, so their order has no effect on the values.
     * What matters is that any one of them throwing aborts initialization of the whole class,
     * leaving every field unusable.
     */
    public static String BOTTOM = getAppContext().getResources().getString(R.string.picto_bottom);
    public static String BACK = getAppContext().getResources().getString(R.string.picto_back);
    public static String NEXT = getAppContext().getResources().getString(R.string.picto_next);
    public static String ADD = getAppContext().getResources().getString(R.string.picto_add);
    public static String REMOVE = getAppContext().getResources().getString(R.string.picto_remove);
    public static String CANCEL = getAppContext().getResources().getString(R.string.picto_cancel);
    public static String HOME = getAppContext().getResources().getString(R.string.picto_home);
    /**
     * HOME3 reads picto_home3, which is a different key from picto_home_three read by
     * PICTO_HOME_THREE further down, and from picto_home and picto_home2. Any of these may hold
     * different text.
     */
    public static String HOME3 = getAppContext().getResources().getString(R.string.picto_home3);
    public static String STOP = getAppContext().getResources().getString(R.string.picto_stop);
    public static String PLAY = getAppContext().getResources().getString(R.string.picto_play);
    public static String PAUSE = getAppContext().getResources().getString(R.string.picto_pause);
    public static String PLAY_VIDEO = getAppContext().getResources().getString(R.string.picto_play_video);

    public static String USER_ADD_FILL = getAppContext().getResources().getString(R.string.picto_user_add_fill);
    public static String USER_REMOVE_FILL = getAppContext().getResources().getString(R.string.picto_user_remove_fill);
    public static String USER_ADD = getAppContext().getResources().getString(R.string.picto_user_add);
    public static String USER_REMOVE = getAppContext().getResources().getString(R.string.picto_user_remove);

    /**
     * PLANET reads the key planet, again outside the picto_ naming used by SHARE and AROBAS beside
     * it.
     */
    public static String PLANET = getAppContext().getResources().getString(R.string.planet);
    public static String SHARE = getAppContext().getResources().getString(R.string.picto_share);
    public static String AROBAS = getAppContext().getResources().getString(R.string.picto_arobas);

    public static String ENVELOPE = getAppContext().getResources().getString(R.string.picto_envelope);
    public static String OPEN_IN_BROWSER = getAppContext().getResources().getString(R.string.picto_open_in_browser);

    public static String EXCLAMATION_CIRCLE = getAppContext().getResources().getString(R.string.picto_exclamation_circle);
    public static String EXCLAMATION = getAppContext().getResources().getString(R.string.picto_exclamation);

    public static String STAR_FILLED = getAppContext().getResources().getString(R.string.picto_star_filled);
    public static String FLAG_WHITE = getAppContext().getResources().getString(R.string.picto_flag_white);
    public static String PHONE = getAppContext().getResources().getString(R.string.picto_phone);
    public static String CHECK = getAppContext().getResources().getString(R.string.picto_check);
    public static String CIRCLE_CHECK = getAppContext().getResources().getString(R.string.picto_circle_check);
    public static String CIRCLE_CANCEL = getAppContext().getResources().getString(R.string.picto_circle_cancel);
    public static String CIRCLE_QUESTION_MARK = getAppContext().getResources().getString(R.string.picto_circle_question_mark);

    public static String GRADUATION_CAP = getAppContext().getResources().getString(R.string.picto_graduation_cap);

    public static String FACEBOOK = getAppContext().getResources().getString(R.string.picto_facebook);
    public static String TWITTER = getAppContext().getResources().getString(R.string.picto_twitter);
    public static String GPLUS = getAppContext().getResources().getString(R.string.picto_google_plus);
    public static String LINKEDIN = getAppContext().getResources().getString(R.string.picto_linkedin);
    public static String INSTAGRAM = getAppContext().getResources().getString(R.string.picto_instagram);

    public static String BUS = getAppContext().getResources().getString(R.string.picto_bus);
    public static String TRAFFIC_LIGHT = getAppContext().getResources().getString(R.string.picto_traffic_light);
    public static String CAR = getAppContext().getResources().getString(R.string.picto_car);
    public static String BUILDING = getAppContext().getResources().getString(R.string.picto_building);
    public static String DOUBLE_RING = getAppContext().getResources().getString(R.string.picto_double_ring);
    public static String PAINTBRUSH = getAppContext().getResources().getString(R.string.picto_paintbrush);
    public static String BUS_SIDE_VIEW = getAppContext().getResources().getString(R.string.picto_bus_side_view);
    public static String CROSS = getAppContext().getResources().getString(R.string.picto_cross);
    public static String FILTER = getAppContext().getResources().getString(R.string.picto_filter);
    public static String EURO = getAppContext().getResources().getString(R.string.picto_euro);
    public static String SMILEY_HAPPY = getAppContext().getResources().getString(R.string.picto_smiley_happy);
    public static String CREDIT_CARD = getAppContext().getResources().getString(R.string.picto_credit_card);
    public static String HEADPHONES = getAppContext().getResources().getString(R.string.picto_headphones);
    public static String TELEVISION = getAppContext().getResources().getString(R.string.picto_television);
    public static String SMARTPHONE = getAppContext().getResources().getString(R.string.picto_smartphone);
    public static String RSS = getAppContext().getResources().getString(R.string.picto_rss);
    public static String BARCODE = getAppContext().getResources().getString(R.string.picto_barcode);
    public static String QRCODE = getAppContext().getResources().getString(R.string.picto_qrcode);
    public static String DICE = getAppContext().getResources().getString(R.string.picto_dice);
    public static String TICKET = getAppContext().getResources().getString(R.string.picto_ticket);
    /**
     * MONUMENT, TARGET and HAPPY_MAN read keys without the picto_ prefix, as do CUP_COFFEE,
     * STAR_IN_CERCLE and PROFILE_CARD below. Keys are taken as written, so renaming a field leaves
     * its key unchanged, and renaming a key means editing the R.string reference here too.
     */
    public static String MONUMENT = getAppContext().getResources().getString(R.string.monument);
    public static String TARGET = getAppContext().getResources().getString(R.string.target);
    public static String HAPPY_MAN = getAppContext().getResources().getString(R.string.happy_man);
    public static String MY_PROFILE = getAppContext().getResources().getString(R.string.picto_my_profile);
    public static String CUP_COFFEE= getAppContext().getResources().getString(R.string.cup_coffee);
    public static String STAR_IN_CERCLE= getAppContext().getResources().getString(R.string.star_in_cercle);
    public static String PROFILE_CARD= getAppContext().getResources().getString(R.string.profile_card);
    /**
     * From here on the value is read with getAppContext().getString instead of going through
     * getResources(). Context.getString(int) returns the same text as Resources.getString(int) for
     * the same id, so the two styles are interchangeable.
     */
    public static String PICTO_DISCLOSURE= getAppContext().getString(R.string.picto_disclosure);
    public static String PICTO_HOME2= getAppContext().getString(R.string.picto_home2);
    public static String PICTO_HOME_THREE= getAppContext().getString(R.string.picto_home_three);
    public static String PICTO_MESSAGE= getAppContext().getString(R.string.picto_message);
    public static String PICTO_SHARE_FB= getAppContext().getString(R.string.picto_share_fb);
    public static String PICTO_COMMENT2= getAppContext().getString(R.string.picto_comment2);
    public static String PICTO_AGENDA= getAppContext().getString(R.string.picto_agenda);
    public static String PICTO_AGENDA_MORE= getAppContext().getString(R.string.picto_agenda_more);
    /**
     * PICTO_MORE2 reads picto_more2, a separate key from picto_more behind MORE, so the two fields
     * can differ.
     */
    public static String PICTO_MORE2= getAppContext().getString(R.string.picto_more2);
    /**
     * PICTO_NEXT_ARROW and PICTO_PREV_ARROW read their own keys, independent of picto_next and
     * picto_back used by NEXT and BACK above.
     */
    public static String PICTO_NEXT_ARROW= getAppContext().getString(R.string.picto_next_arrow);
    public static String PICTO_PREV_ARROW= getAppContext().getString(R.string.picto_prev_arrow);
    public static String PICTO_TIMELINE= getAppContext().getString(R.string.picto_timeline);
    public static String PICTO_INFOS= getAppContext().getString(R.string.picto_infos);
    /**
     * UP and DOWN drop the PICTO_ field prefix used by the lines just above, yet still read
     * picto_up and picto_down. Field prefix and key prefix are not kept in step in this class.
     */
    public static String UP= getAppContext().getString(R.string.picto_up);
    public static String DOWN= getAppContext().getString(R.string.picto_down);
    public static String UPLOAD = getAppContext().getString(R.string.picto_upload);
    /**
     * FILE, the last field, reads the key file without the picto_ prefix. A field added after it
     * is also initialized after it, though, as noted above, order only decides which initializer
     * fails first.
     */
    public static String FILE = getAppContext().getString(R.string.file);



}
