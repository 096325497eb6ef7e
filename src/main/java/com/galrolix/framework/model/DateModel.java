/*
 * Keeps the offset between the server clock and the device clock, and converts dates between the
 * two. The offset is stored in shared preferences and cached in a singleton. The other members are
 * static helpers that turn dates into localized display text. Relative texts pick a string
 * resource either by elapsed seconds or by local calendar days counted with getDaysBetweenDates,
 * and fall back to getFeedString for older dates. Event texts combine today, tomorrow and
 * yesterday labels, day and month names from getDayName and getMonthName, and times that depend on
 * the locale, with French always using 24-hour HH:mm. Several static helpers share one Calendar
 * field and set its time before each read.
 */
package com.galrolix.framework.model;

import android.content.SharedPreferences;

import com.galrolix.framework.R;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.utils.Resources;
import com.galrolix.framework.utils.Util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class DateModel {
	private static DateModel _instance;
	/**
	 * Cached offset of server time minus phone time, in milliseconds. It stays null until it is
	 * first read from preferences or set by synchronizeWithServer.
	 */
	private Long dateDiff;
	/**
	 * Shared by getHourMinFromDate, getFeedString, getMonthString, getDayString and getYearString.
	 * Each of them sets the time from its own argument before reading fields, so no date carries
	 * over from an earlier call.
	 */
	private static Calendar calendar = GregorianCalendar.getInstance();

	private DateModel() {

	}

	/**
	 * Creates the instance on first use; synchronized so that concurrent first calls still create
	 * only one instance.
	 */
	public synchronized static DateModel getInstance() {
		if (_instance == null) {
			_instance = new DateModel();
		}
		return _instance;
	}

	public long getDateDiff() {
		// The preference is read only once and then kept. The default of 0 applies when nothing
		// was ever stored, and conversions then return the input instant unchanged.
		if (dateDiff == null) {
			dateDiff = GalrolixApp.getInstance().getSharedPreferences()
					.getLong("DateDiff", 0);
		}
		return dateDiff;
	}

	private void setDateDiff(long dateDiff) {
		SharedPreferences settings = GalrolixApp.getInstance()
				.getSharedPreferences();
		SharedPreferences.Editor editor = settings.edit();		
		editor.putLong("DateDiff", dateDiff);
		// commit writes synchronously before the cache is updated, so a restarted process reads
		// back the same offset.
		editor.commit();
		this.dateDiff = dateDiff;
	}

	/**
	 * Records server time minus device time at the moment of the call. A server date of 12:00:30
	 * received while the phone reads 12:00:00 stores 30000. A null date resets the offset to 0.
	 */
	public void synchronizeWithServer(Date serverDate) {
		if (serverDate == null) {
			setDateDiff(0);
		} else {
			setDateDiff(serverDate.getTime() - new Date().getTime());
		}
	}

	public Date getPhoneDate(Date serverDate ) {
		if (serverDate == null) {
			return null;
		} else {
			// Subtracting the offset maps a server instant onto the phone clock. With an offset of
			// 30000, server 12:00:30 becomes phone 12:00:00.
			return new Date(serverDate.getTime() - getDateDiff());
		}
	}

	public Date getServerDate(Date phoneDate) {
		if (phoneDate == null) {
			return null;
		} else {
			// Inverse of getPhoneDate: the offset is added, so phone 12:00:00 becomes server
			// 12:00:30.
			return new Date(phoneDate.getTime() + getDateDiff());
		}
	}

	/**
	 * Picks a phrase from the seconds elapsed between date and now, using truncated division. Ten
	 * seconds or less is the moment text; this includes any future date, whose difference is
	 * negative. 59 s uses the seconds text, 90 s the minute text with 1, 150 s the minutes text
	 * with 2, 5400 s the hour text with 1, and 7200 to 86399 s the hours text. At 86400 s or more
	 * no branch matches and null is returned. A null date throws on getTime.
	 */
	public String getStringFromDate(final Date date) {
		String dateString = null;

		final Date dateNow = new Date();
		final long diffSecond = (dateNow.getTime() - date.getTime()) / 1000;
		final long diffMin = diffSecond / 60;
		final long diffHour = diffMin / 60;
		if (diffSecond <= 10) {
			dateString = Util.getAppContext().getString(
					R.string.date_diff_string_moment);
		} else if (diffSecond < 60) {
			dateString = Util.getAppContext().getString(
					R.string.date_diff_string_secondes, diffSecond);
		} else if (diffSecond >= 60 && diffSecond < 120) {
			dateString = Util.getAppContext().getString(
					R.string.date_diff_string_minute, diffMin);
		} else if (diffSecond >= 120 && diffSecond < 3600) {
			dateString = Util.getAppContext().getString(
					R.string.date_diff_string_minutes, diffMin);
		} else if (diffSecond >= 3600 && diffSecond < 7200) {
			dateString = Util.getAppContext().getString(
					R.string.date_diff_string_hour, diffHour);
		} else if (diffSecond >= 7200 && diffSecond < 86400) {
			dateString = Util.getAppContext().getString(
					R.string.date_diff_string_hours, diffHour);
		}

		return dateString;
	}

	/**
	 * A date on the same local day delegates to getStringFromDate. Otherwise the method counts the
	 * local midnights crossed up to now. One day gives the day text with HH:mm; 2 or 3 days also
	 * pass the count. More than 3 days uses getFeedString with the year but no hour, followed by
	 * HH:mm. A date on a later day than now gives a negative count and returns null.
	 */
	public String getFullStringFromDate(final Date date) {
		String dateString = null;
		final Date dateNow = new Date();
		if (Util.isSameDay(date, dateNow)) {
			dateString = getStringFromDate(date);
		} else {
			final long numberDays = getDaysBetweenDates(date, dateNow);
			if (numberDays == 1) {
				dateString = Util.getAppContext().getString(
						R.string.date_diff_string_day_to,
						getHourMinFromDate(date));
			} else if ((numberDays > 1) && (numberDays <= 3)) {
				dateString = Util.getAppContext().getString(
						R.string.date_diff_string_days_to, numberDays,
						getHourMinFromDate(date));
			} else if (numberDays > 3) {
				dateString = Util.getAppContext().getString(
						R.string.date_diff_string, getFeedString(date,false, true),
						getHourMinFromDate(date));
			}
		}
		return dateString;
	}

	/**
	 * Zero-pads the hour of day (0–23) and the minute by hand, so 9:05 becomes "09:05", read in
	 * the default time zone through the shared calendar.
	 */
	public static String getHourMinFromDate(final Date date) {
		String prefixHour = "", prefixMin = "";
		calendar.setTime(date);
		if (calendar.get(Calendar.HOUR_OF_DAY) < 10) {
			prefixHour = "0";
		}
		if (calendar.get(Calendar.MINUTE) < 10) {
			prefixMin = "0";
		}
		return prefixHour + String.valueOf(calendar.get(Calendar.HOUR_OF_DAY))
				+ ":" + prefixMin
				+ String.valueOf(calendar.get(Calendar.MINUTE));
	}

	public static long getDaysBetweenDates(final Date earlierDate,
			final Date laterDate) {
		// -1 stands for a null argument. Callers that compare the result with 1 or test for more
		// than 1 treat it as no match.
		long numberDays = -1;
		if ((earlierDate != null) && (laterDate != null)) {
			// Both instants are shifted into the default time zone and truncated to whole local
			// days, so the count is of local midnights crossed; 23:59 to 00:01 next day gives 1.
			final TimeZone tz = TimeZone.getDefault();
			final long earlierLong = (earlierDate.getTime() + tz.getOffset(earlierDate.getTime()))
					/ (1000 * 60 * 60 * 24);
			final long laterLong = (laterDate.getTime() + tz.getOffset(laterDate.getTime()))
					/ (1000 * 60 * 60 * 24);

			numberDays = laterLong - earlierLong;
		}
		return numberDays;
	}

	/**
	 * Expects the Calendar day constants, SUNDAY as 1 through SATURDAY as 7. Any other value
	 * throws.
	 */
	public static String getDayName(final int index) {
		String day;
		switch (index) {
		case Calendar.SUNDAY:
			day = Resources.StringResources.SUNDAY;
			break;
		case Calendar.MONDAY:
			day = Resources.StringResources.MONDAY;
			break;
		case Calendar.TUESDAY:
			day = Resources.StringResources.TUESDAY;
			break;
		case Calendar.WEDNESDAY:
			day = Resources.StringResources.WEDNESDAY;
			break;
		case Calendar.THURSDAY:
			day = Resources.StringResources.THURSDAY;
			break;
		case Calendar.FRIDAY:
			day = Resources.StringResources.FRIDAY;
			break;
		case Calendar.SATURDAY:
			day = Resources.StringResources.SATURDAY;
			break;
		default:
			throw new IndexOutOfBoundsException("Day index is " + index
					+ ", size is 7");
		}
		return day;
	}
	

	/**
	 * @param startZero
	 *            : is true if January is index 0, false if January is index 1
	 * 
	 *            return the substring of the month if exist, else return empty
	 *            string
	 */
	public static String getMonthName(int index, boolean startZero)
			throws IndexOutOfBoundsException {
		String month;
		// With startZero, a Calendar.MONTH value of 0 becomes 1 for January. Index 0 after this
		// step, whether from -1 with startZero or 0 without it, returns an empty string.
		if (startZero) {
			index++;
		}
		switch (index) {
		case 0:
			month = "";
			break;
		case 1:
			month = Resources.StringResources.JANUARY;
			break;
		case 2:
			month = Resources.StringResources.FEBRUARY;
			break;
		case 3:
			month = Resources.StringResources.MARCH;
			break;
		case 4:
			month = Resources.StringResources.APRIL;
			break;
		case 5:
			month = Resources.StringResources.MAY;
			break;
		case 6:
			month = Resources.StringResources.JUNE;
			break;
		case 7:
			month = Resources.StringResources.JULY;
			break;
		case 8:
			month = Resources.StringResources.AUGUST;
			break;
		case 9:
			month = Resources.StringResources.SEPTEMBER;
			break;
		case 10:
			month = Resources.StringResources.OCTOBER;
			break;
		case 11:
			month = Resources.StringResources.NOVEMBER;
			break;
		case 12:
			month = Resources.StringResources.DECEMBER;
			break;
		default:
			throw new IndexOutOfBoundsException("Month index is " + index
					+ ", size is 12");
		}
		return month;
	}
	
	
	/**
	 * Return a string like this :
	 * [Day in 2 string char] [short month name] [year in 4 string char] [hour]:[minute]
	 * 
	 * The year is added only if withYear is true and the date is not in the current year,
	 * the hour only if withHour is true.
	 * 
	 */
	public static String getFeedString(final Date date,final boolean withHour,final boolean withYear) {
		// The shared calendar supplies the day of month. The month and the year come from new
		// formatters that use the default locale and time zone.
		calendar.setTime(date);
		String prefixDay = "";
		final String day,month;
		String dateString;
			if (calendar.get(Calendar.DAY_OF_MONTH) < 10) {
				prefixDay = "0";
			}
			day = prefixDay + String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
			
			// "MMM" yields the locale's short month name, such as "Mar" in English.
			final SimpleDateFormat month_date = new SimpleDateFormat("MMM");
			month = month_date.format(calendar.getTime());
			
			final SimpleDateFormat year_date = new SimpleDateFormat("yyyy");
			final String year = year_date.format(calendar.getTime());
			final Integer valueOfYear =Integer.valueOf(year);
			final Date dateNow = new Date();

			dateString = day +" "+ month;
			// The year is added only for dates outside the current year, as judged by
			// Util.isSameYear. A 5 March date from last year with both flags set gives "05 Mar",
			// then the four-digit year, then HH:mm.
			if(withYear){
				if (valueOfYear != null && !Util.isSameYear(date,dateNow)) {
					dateString = dateString +" "+ year;
				}
			}	
			if(withHour){
				dateString = dateString +" "+getHourMinFromDate(date);
			}
			return dateString;
	}

	/**
	 * Builds the day name, day of month and month name in an order that depends on the language.
	 * French and Italian give "<day> 5 <month>", German gives "<day>, 5. <month>", and all others
	 * give "<day>, <month> 5". The month goes through getMonthName with startZero because Calendar
	 * months start at 0. The day of month is not zero-padded here.
	 */
	public static String getEventFormattedString(Date date) {
		String retString = "";
		Date currentDate = new Date(System.currentTimeMillis());
		Calendar calCurrent = Calendar.getInstance();
		calCurrent.setTime(currentDate);
		calCurrent.setFirstDayOfWeek(Calendar.MONDAY);
		Calendar calDate = Calendar.getInstance();
		calDate.setTime(date);
		calDate.setFirstDayOfWeek(Calendar.MONDAY);

		Locale locale = Locale.getDefault();
		int dayOfMonth = calDate.get(Calendar.DAY_OF_MONTH);
		// Only the language part of the default locale is compared, so every French or Italian
		// region takes this order.
		if (locale.getLanguage().equals(Locale.FRENCH.getLanguage())
				|| locale.getLanguage().equals(Locale.ITALIAN.getLanguage())) {
			retString += getDayName(calDate.get(Calendar.DAY_OF_WEEK)) + " "
					+ dayOfMonth + " "
					+ getMonthName(calDate.get(Calendar.MONTH), true);
		} else if (locale.getLanguage().equals(Locale.GERMAN.getLanguage())) {
			retString += getDayName(calDate.get(Calendar.DAY_OF_WEEK)) + ", "
					+ dayOfMonth + ". "
					+ getMonthName(calDate.get(Calendar.MONTH), true);
		} else {
			retString += getDayName(calDate.get(Calendar.DAY_OF_WEEK)) + ", "
					+ getMonthName(calDate.get(Calendar.MONTH), true) + " "
					+ dayOfMonth;
		}
		return retString;
	}

	/**
	 * Starts with a day label: today, tomorrow, yesterday, or the text from
	 * getEventFormattedString. The year follows when it differs from the current year, after a
	 * space in French and a comma elsewhere. Unless fullDay is set, a time comes last.
	 */
	public static String getEventComparedDate(Date date, boolean fullDay) {
		String retString = "";
		Date currentDate = new Date(System.currentTimeMillis());
		Calendar calCurrent = Calendar.getInstance();
		calCurrent.setTime(currentDate);
		calCurrent.setFirstDayOfWeek(Calendar.MONDAY);
		Calendar calDate = Calendar.getInstance();
		calDate.setTime(date);
		calDate.setFirstDayOfWeek(Calendar.MONDAY);

		Locale locale = Locale.getDefault();
		DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT,
				locale);
		// Get day string
		if (Util.isSameDay(date, currentDate)) {
			retString += Resources.StringResources.TODAY;
		} else if (getDaysBetweenDates(currentDate, date) == 1) {
			retString += Resources.StringResources.TOMORROW;
		} else if (getDaysBetweenDates(date, currentDate) == 1) {
			retString += Resources.StringResources.YESTERDAY;
		} else {
			retString += getEventFormattedString(date);
		}

		// Get year if not same year
		if (calDate.get(Calendar.YEAR) != calCurrent.get(Calendar.YEAR)) {
			if (locale.getLanguage().equals(Locale.FRENCH.getLanguage())) {
				retString += " " + String.valueOf(calDate.get(Calendar.YEAR));
			} else {
				retString += ", " + String.valueOf(calDate.get(Calendar.YEAR));
			}
		}

		// Create hour String
		if (!fullDay) {
			// French uses Android's formatter with HH and mm, giving 24-hour time whatever the
			// device setting. Other languages use the locale's short time style.
			if (locale.getLanguage().equals(Locale.FRENCH.getLanguage())) {
				String hour = (String) android.text.format.DateFormat.format(
						"HH", date);
				String min = (String) android.text.format.DateFormat.format(
						"mm", date);
				retString += " " + hour + ":" + min;
			} else {
				retString += " " + timeFormat.format(date);
			}
		}

		return retString;
	}

	/**
	 * @param startDate
	 * @param endDate
	 * @param fullDay
	 * @return String of the event date : start day (today, tomorrow, yesterday
	 *         or full date) with its time, followed by the end time or the
	 *         end day and time
	 */
	public static String getEventString(Date startDate, Date endDate,
			Boolean fullDay) {
		String retString = "";

		// A null fullDay is treated as false, so a time is shown for the start.
		if (fullDay == null) {
			fullDay = false;
		}

		retString += getEventComparedDate(startDate, fullDay);

		// With no end date only the start text is returned. An end on the same local day adds " -
		// " and just its time. An end on another day repeats the full day text for the end date.
		if (endDate != null) {
			if (Util.isSameDay(startDate, endDate)) {
				Calendar calEnd = Calendar.getInstance();
				calEnd.setTime(endDate);
				calEnd.setFirstDayOfWeek(Calendar.MONDAY);

				Locale locale = Locale.getDefault();
				DateFormat timeFormat = DateFormat.getTimeInstance(
						DateFormat.SHORT, locale);
				if (locale.getLanguage().equals(Locale.FRENCH.getLanguage())) {
					String hour = (String) android.text.format.DateFormat
							.format("HH", endDate);
					String min = (String) android.text.format.DateFormat
							.format("mm", endDate);
					retString += " - " + hour + ":" + min;
				} else {
					retString += " - " + timeFormat.format(endDate);
				}
			} else {
				retString += " - " + getEventComparedDate(endDate, fullDay);
			}
		}

		return retString;
	}

	/**
	 * 
	 * @param startDate
	 * @param endDate
	 * @param fullDay
	 * @return String of the event date without "today" / "tomorrow", formatted
	 *         as "EEE dd MMM" followed by the time
	 */
	public static String getEventStringProgrammation(Date startDate,
			Date endDate, Boolean fullDay) {
		// Always shows the start as "EEE dd MMM" in the default locale, without relative labels or
		// a year. The start time follows the same French and other rules as getEventComparedDate.
		// The end time is added whether or not fullDay is set; an end on another day also repeats
		// the date pattern.
		String retString = "";

		if (fullDay == null) {
			fullDay = false;
		}
		Locale locale = Locale.getDefault();
		DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT,
				locale);

		
		SimpleDateFormat sfProg = new SimpleDateFormat("EEE dd MMM", locale);
		retString += sfProg.format(startDate);
		if (!fullDay) {
			if (locale.getLanguage().equals(Locale.FRENCH.getLanguage())) {
				String hour = (String) android.text.format.DateFormat.format(
						"HH", startDate);
				String min = (String) android.text.format.DateFormat.format(
						"mm", startDate);
				retString += " " + hour + ":" + min;
			} else {
				retString += " " + timeFormat.format(startDate);
			}
		}

		
		
		if (endDate != null) {
			if (Util.isSameDay(startDate, endDate)) {
				Calendar calEnd = Calendar.getInstance();
				calEnd.setTime(endDate);
				calEnd.setFirstDayOfWeek(Calendar.MONDAY);

				if (locale.getLanguage().equals(Locale.FRENCH.getLanguage())) {
					String hour = (String) android.text.format.DateFormat
							.format("HH", endDate);
					String min = (String) android.text.format.DateFormat
							.format("mm", endDate);
					retString += " - " + hour + ":" + min;
				} else {
					retString += " - " + timeFormat.format(endDate);
				}
			} else {
				

				retString += " - " + sfProg.format(endDate);
				
				if (locale.getLanguage().equals(Locale.FRENCH.getLanguage())) {
					String hour = (String) android.text.format.DateFormat
							.format("HH", endDate);
					String min = (String) android.text.format.DateFormat
							.format("mm", endDate);
					retString += " " + hour + ":" + min;
				} else {
					retString += " " + timeFormat.format(endDate);
				}
				
			}
		}

		return retString;
	}

	public static String getMonthString(Date date) {
		calendar.setTime(date);
		Locale locale = Locale.getDefault();
		// "MMMM" yields the full month name in the default locale.
		final SimpleDateFormat month_date = new SimpleDateFormat("MMMM",locale);
		return month_date.format(calendar.getTime());
	}
	
	/**
	 * Gives a two-digit day of month, so 7 becomes "07".
	 */
	public static String getDayString(Date date) {
		calendar.setTime(date);
		String prefixDay = "";		
		if (calendar.get(Calendar.DAY_OF_MONTH) < 10) {
			prefixDay = "0";
		}
		return prefixDay + String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
	}

	public static String getYearString(Date date) {
		calendar.setTime(date);
		return String.valueOf(calendar.get(Calendar.YEAR));
	}
	
	/**
	 * Parses with Locale.US, so month and day names in the pattern must be in English. On a parse
	 * failure the stack trace is printed and null is returned.
	 */
	public static Date getDate(String sdate,String sformat){		
		SimpleDateFormat format = new SimpleDateFormat(sformat, Locale.US);
		Date date = null;
		try {
			date = format.parse(sdate);

		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}
	
	/**
	 * Treats the wall-clock value as local time and shifts it to UTC by subtracting the raw
	 * offset. The DST savings are also subtracted when both the shifted instant and the
	 * further-shifted one fall in daylight time. In a zone at +1 h with 1 h of summer DST, 14:00
	 * local becomes 13:00 and then 12:00. The second check keeps the standard-time result near a
	 * transition.
	 */
	public static Date convertToGmt(Date localeDate){
		if (localeDate == null) {
			return null;
		}
	    TimeZone tz = TimeZone.getDefault();	    
	    Date returnDate = new Date(localeDate.getTime() - tz.getRawOffset());
	    // if we are now in DST, back off by the delta. Note that we are 
	    // checking the GMT date, this is the KEY.
	    if ( tz.inDaylightTime(returnDate))
	    {
	        Date dstDate = new Date( returnDate.getTime() - tz.getDSTSavings() );

	        // check to make sure we have not crossed back into standard time
	        if ( tz.inDaylightTime( dstDate ))
	        {
	            returnDate = dstDate;
	        }
	    }
	    return returnDate;
	}
	
	/**
	 * Inverse of convertToGmt: adds the raw offset and, under the same double daylight check, the
	 * DST savings. In that summer zone, 12:00 UTC becomes 14:00.
	 */
	public static Date removeGmt(Date gmtDate){
		if (gmtDate == null) {
			return null;
		}
		TimeZone tz = TimeZone.getDefault();		
	    Date returnDate = new Date(gmtDate.getTime() + tz.getRawOffset());
	    // if we are now in DST, add the delta
	    if ( tz.inDaylightTime(returnDate))
	    {
	        Date dstDate = new Date( returnDate.getTime() + tz.getDSTSavings() );

	        // check to make sure we have not crossed back into standard time
	        if ( tz.inDaylightTime( dstDate ))
	        {
	            returnDate = dstDate;
	        }
	    }
	    return returnDate;
	}
}
