/*
 * One current or past username with a display date, a source and an optional parsed date.
 * dedupeKey lowercases the name, for example "steve|2020-01-05".
 */
package net.jalviren.api;

import java.time.LocalDate;
import java.util.Locale;

public record UsernameEntry(String username, String date, String source, LocalDate sortDate) {
    public UsernameEntry(String username, String date, String source) {
        this(username, date, source, null);
    }

    public String dedupeKey() {
        String dateKey = sortDate == null ? date.toLowerCase(Locale.ROOT) : sortDate.toString();
        return username.toLowerCase(Locale.ROOT) + "|" + dateKey;
    }
}
