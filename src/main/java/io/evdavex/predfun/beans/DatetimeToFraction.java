/*
 * Replaces a date string field with a fractional year, parsing it with a Joda-Time formatter built
 * from a percent-directive pattern. A pattern of exactly %Y%m takes a numeric path instead. Any
 * other pattern is parsed to a LocalDate and turned into the year plus the elapsed fraction of
 * months or days, chosen by mode. Null or empty input, unknown modes and parse errors raising
 * IllegalArgumentException all write NaN.
 */
package io.evdavex.predfun.beans;

import com.google.flatbuffers.FlatBufferBuilder;

import io.evdavex.predfun.fb.FBDatetimeToFraction;
import io.evdavex.predfun.fb.FBTransform;
import io.evdavex.predfun.fb.FBTransformUnion;

import java.util.Locale;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.DateTimeFormatterBuilder;

public class DatetimeToFraction extends Transform {
    public String field;
    public String format;
    public String mode;

    /**
     * Maps one directive letter to a Joda field. H, M, S, d and m are two digits, Y is exactly
     * four digits and f exactly six fractional digits. b is the short month name, and y is a
     * two-digit year with the current year as pivot. Any other letter, including a second '%',
     * throws IllegalArgumentException, which apply turns into NaN.
     */
    private DateTimeFormatterBuilder appendStrpFormat(Character part, DateTimeFormatterBuilder builder) {
        if (part == 'H')
            return builder.appendHourOfDay(2);
        if (part == 'M')
            return builder.appendMinuteOfHour(2);
        if (part == 'S')
            return builder.appendSecondOfMinute(2);
        if (part == 'Y')
            return builder.appendYear(4, 4);
        if (part == 'b')
            return builder.appendMonthOfYearShortText();
        if (part == 'd')
            return builder.appendDayOfMonth(2);
        if (part == 'f')
            return builder.appendFractionOfSecond(6, 6);
        if (part == 'm')
            return builder.appendMonthOfYear(2);
        if (part == 'y')
            return builder.appendTwoDigitYear(new DateTime().getYear());
        throw new IllegalArgumentException("Unsupported date format: " + part);
    }

    /**
     * A '%' followed by another character consumes both as one directive; a trailing lone '%' and
     * every other character become literals. For example, "%d/%m/%Y" becomes day, '/', month, '/',
     * year. The US locale makes %b match English month abbreviations.
     */
    private DateTimeFormatter buildFormatter(String strpFormat) {
        DateTimeFormatterBuilder builder = new DateTimeFormatterBuilder();
        for (int i = 0 ; i < strpFormat.length(); i++) {
            if (strpFormat.charAt(i) == '%' && i < strpFormat.length() - 1) {
                builder = appendStrpFormat(strpFormat.charAt(i + 1), builder);
                i++;
            }
            else {
                builder = builder.appendLiteral(strpFormat.charAt(i));
            }
        }
        return builder.toFormatter().withLocale(Locale.US);
    }

    public Map apply(Map inputs) {
        String inputStr = (String) inputs.get(field);
        // The string is read as a number: 201703 gives yyyy 2017 and mm 3, so the result is 2017 +
        // 2/12 ≈ 2017.1667. Mode is ignored on this path and the month is not range-checked, so
        // 201713 gives 2018.0. A null string falls through to the NaN branch below.
        if (format.equals("%Y%m") && inputStr != null) {
            try {
                int input = (int) Utils.floatify(inputStr);
                int yyyy = input / 100;
                int mm = input - yyyy * 100;
                inputs.put(field,  yyyy + (mm - 1.0) / 12);
            } catch (IllegalArgumentException ex) {
                inputs.put(field, Double.NaN);
            }
        } else if (inputStr == null || inputStr.length() == 0) {
            inputs.put(field, Double.NaN);
        } else {
            try {
                DateTimeFormatter f = buildFormatter(format);
                LocalDate localDate = f.parseLocalDate(inputStr);
                if (mode.equals("months")) {
                    // Months mode keeps only the year and month, so any day in March 2017 gives
                    // 2017 + 2/12.
                    inputs.put(field, localDate.getYear() + (localDate.getMonthOfYear() - 1.0) / 12);
                } else if (mode.equals("days")) {
                    // Days mode divides the elapsed days by the year's length. 1 March 2020 is day
                    // 61 of a leap year, which gives 2020 + 60/366 ≈ 2020.1639.
                    int days_in_year = localDate.year().isLeap() ? 366 : 365;
                    inputs.put(field, localDate.getYear() + (localDate.getDayOfYear() - 1.0) / days_in_year);
                } else {
                    inputs.put(field, Double.NaN);
                }
            } catch (IllegalArgumentException ex) {
                inputs.put(field, Double.NaN);
            }
        }
        return inputs;
    }

    DatetimeToFraction() { };

    DatetimeToFraction(FBDatetimeToFraction fbDatetimeToFraction) {
        field = fbDatetimeToFraction.field();
        format = fbDatetimeToFraction.format();
        mode = fbDatetimeToFraction.mode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == null || !this.getClass().equals(other.getClass()))
            return false;
        DatetimeToFraction o = (DatetimeToFraction)other;
        return field.equals(o.field)
            && format.equals(o.format)
            && mode.equals(o.mode);
    }

    public int toFlatbuf(FlatBufferBuilder builder) {
        // All three strings are created before the table that refers to them, as FlatBuffers
        // requires.
        int fieldOffset = builder.createString(field);
        int formatOffset = builder.createString(format);
        int modeOffset = builder.createString(mode);
        int datetimeToFractionOffset = FBDatetimeToFraction
            .createFBDatetimeToFraction(builder
                                        , fieldOffset
                                        , formatOffset
                                        , modeOffset);
        int transOffset = FBTransform.createFBTransform(builder
                                                        , FBTransformUnion.FBDatetimeToFraction
                                                        , datetimeToFractionOffset);
        return transOffset;
    }
}
