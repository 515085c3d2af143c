/*
 * Parses date strings into Date objects and turns them into short readable labels, times, file
 * stamps and durations. Most string-taking formatters run the input through parseDate first, so
 * its fallback order decides which inputs are accepted. Each call builds a fresh SimpleDateFormat,
 * and every "today" or "this year" check reads the device clock when it is called.
 */
package com.brisavio.warehouse_inventory.helpers;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Base implements Serializable {
    public Date parseDate(String string) {
        // reduce three parse cases
        string = string.replaceAll("Z$", "+0000");
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        DateFormat vFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        DateFormat ddFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Date convertCompatibleFormat = null;
        // The offset pattern is tried first and also accepts a trailing Z, which was just
        // rewritten to +0000. The literal-Z pattern comes next, then the date-only pattern. If all
        // three fail, the method returns null.
        try {
            convertCompatibleFormat = vFormatter.parse(string);
        }
        catch (ParseException ex) {
            try {
                convertCompatibleFormat = formatter.parse(string);
            }
            catch (ParseException ex1) {
                try {
                    convertCompatibleFormat = ddFormatter.parse(string);
                }
                catch (ParseException ex2) {
                }
            }
        }
        return convertCompatibleFormat;
    }

    public String reformatDateString(String originalString) {
        if (originalString.isEmpty())
            return "";
        // Keeps only the text before the first T, so a value shaped like yyyy-MM-ddTHH:mm:ss
        // becomes yyyy-MM-dd. Input with no T is returned whole.
        return originalString.split("T")[0];
    }

    Date parseTime(String string) {
        if (string == null) {
            return null;
        }
        // Uses the default locale and time zone. Only the time of day is set; the date fields keep
        // the formatter's epoch defaults.
        DateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        Date date;
        try {
            date = formatter.parse(string);
        }
        catch (ParseException e) {
            date = null;
        }
        return date;
    }

    public String formatDateTime(Date date) {
        if (date == null)
            return "";
        DateFormat format = new SimpleDateFormat("MMMM d, hh:mm aa", Locale.US);
        DateFormat yearFormat = new SimpleDateFormat("yyyy", Locale.US);
        DateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Date today = new Date();
        // Days and years are compared as formatted strings in the default time zone. A same-day
        // value gives text like "Today, 3:05 PM", a value from another year adds the year, and any
        // other value shows month, day and a zero-padded hour.
        if (dayFormat.format(date).equals(dayFormat.format(today))) {
            format = new SimpleDateFormat("'Today', h:mm aaa", Locale.US);
        } else if (!yearFormat.format(date).equals(yearFormat.format(today))) {
            format = new SimpleDateFormat("MMMM d, yyyy h:mm aaa", Locale.US);
        }
        return format.format(date);
    }

    public String formatDateTime(String string) {
        if (string == null)
            return "";
        return this.formatDateTime(parseDate(string));
    }

    public String formatFileTimestamp(String dateString) {
        Date date = parseDate(dateString);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH:mm", Locale.US);
        return sdf.format(date);
    }

    public String formatDate(Date date) {
        if (date == null)
            return "";
        // Uses the same three-way choice as formatDateTime but drops the time, and month names
        // follow the default locale.
        DateFormat format = new SimpleDateFormat("MMMM d");
        DateFormat yearFormat = new SimpleDateFormat("yyyy");
        DateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date today = new Date();
        if (dayFormat.format(date).equals(dayFormat.format(today))) {
            format = new SimpleDateFormat("'Today'");
        } else if (!yearFormat.format(date).equals(yearFormat.format(today))) {
            format = new SimpleDateFormat("MMMM d, yyyy");
        }
        return format.format(date);
    }

    public String formatDate(String string) {
        if (string == null)
            return "";
        // The time part is cut off first, so the string reaches the date-only pattern in
        // parseDate.
        return this.formatDate(parseDate(this.reformatDateString(string)));
    }

    Boolean inPast(String string) {
        Date today = new Date();
        Date date = this.parseDate(string);
        // A string that cannot be parsed is treated as already in the past.
        if (date == null) {
            return true;
        }
        return today.after(date);
    }

    private String formatTime(String dateString) {
        Date date = parseDate(dateString);
        SimpleDateFormat sdf = new SimpleDateFormat("h:mm a");
        return sdf.format(date);
    }

    String formatTime(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("h:mm a");
        return sdf.format(date);
    }

    String formatDateRange(String string1, String string2) {
        if (string1 == null || string2 == null) {
            return "";
        }
        // Equal strings give a single stamp. Otherwise the end value shows only its time, for
        // example "Today, 9:00 AM-5:00 PM".
        if (string1.equals(string2)) {
            return formatDateTime(string1);
        }
        String string2Formatted = this.formatTime(string2);
        return String.format("%s-%s", this.formatDateTime(string1), string2Formatted);
    }

    public String formatMillSeconds(Long millSeconds) {
        if  (millSeconds == null )
            return "";
        // For example, 3,725,000 ms gives 3725 % 60 = 5 sec, 62 % 60 = 2 min and 1 hr, so the
        // result is "1 hrs 2 mins 5 sec". Hours wrap at 24, so whole days are dropped.
        int sec = (int) (millSeconds / 1000) % 60;
        int min = (int) ((millSeconds / (1000 * 60)) % 60);
        int hrs = (int) (millSeconds / (1000 * 60 * 60) % 24);
        return hrs + " hrs " + min + " mins " + sec + " sec";
    }
}
