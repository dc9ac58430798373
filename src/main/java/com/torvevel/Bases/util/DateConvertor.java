/*
 * Converts dates among three calendars held in the mutable IDate: a solar calendar whose months
 * run 31, 30 and 29 days (Shamsi), the civil Gregorian/Julian calendar (Miladi), and a lunar
 * calendar whose months open at computed new moons (Ghamari). Shamsi dates are the hub:
 * persian_jdn turns one into a day number, which GetMiladi or GetGhamari turns into the other
 * calendars. Civil-to-Shamsi goes the other way by fixed per-month offsets, then checks itself by
 * converting back and shifting a day if needed. The lunar path runs tmoonphase, visibility and
 * jdn_civil, and reads the jdt that jdn_civil records.
 */
package com.torvevel.Bases.util;

import android.content.Context;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateConvertor {
     public static Context con=null;

    private static String FarsiConvertorGetString(int resId, Context con)
    {
        // Resolves resId through con's resources, so con must not be null.
        return con.getResources().getString(resId);
    }

    /**
     * Scales each degree-valued polynomial below before it reaches Sin or Cos, which take radians.
     */
    static private double RPD = 0.0174532925199433;

    // Return the cosine of an angle specified in radians.
    private static double Cos(double Theta) {
        return Math.cos(Theta);
    }
    //------------------------------------------------

    // Return the sine of an angle specified in radians.
    private static double Sin(double Theta) {
        return Math.sin(Theta);
    }
    //------------------------------------------------

    /*
     * Calculate the julian date for a given lunar phase of lunation n.
     * Phase is given as follows: 0 = New Moon,
     * 1 = First Quarter,
     * 2 = Full Moon,
     * 3 = Last Quarter
     */
    private static double tmoonphase(long n, int ph) {
        // rt holds the periodic correction; if ph is outside 0 to 3 no case matches and it stays
        // 0, so only the uncorrected value is returned.
        double rt = 0;		/* To get rid of compiler warnings */
        // k counts lunations with the phase as a quarter fraction, e.g. n = 10, ph = 2 gives k =
        // 10.5; t rescales k for the slowly varying polynomial terms.
        double k = n + (ph / 4.0);
        double t = k / 1236.85;
        double t2 = t * t;
        double t3 = t2 * t;
        // Base time of the phase as a day number; Sa, Ma and Tf are the three angles that the
        // correction series below are built from.
        double JD = 2415020.75933 + 29.53058868 * k
                - 0.0001178 * t2 - 0.000000155 * t3
                + 0.00033 * Sin(RPD * (166.56 + 132.87 * t
                - 0.009173 * t2));
            double Sa = RPD * (359.2242 + 29.10535608 * k - 0.0000333 * t2
                    - 0.00000347 * t3);
        double Ma = RPD * (306.0253 + 385.81691806 * k + 0.0107306 * t2
                + 0.00001236 * t3);
        double Tf = RPD * 2 * (21.2964 + 390.67050646 * k - 0.0016528 * t2
                - 0.00000239 * t3);

        // New and full moon share one series, the two quarters another.
        switch (ph) {
            case 0:
            case 2:
                rt = (0.1734 - 0.000393 * t) * Sin(Sa)
                        + 0.0021 * Sin(2 * Sa)
                        - 0.4068 * Sin(Ma)
                        + 0.0161 * Sin(2 * Ma)
                        - 0.0004 * Sin(3 * Ma)
                        + 0.0104 * Sin(Tf)
                        - 0.0051 * Sin(Sa + Ma)
                        - 0.0074 * Sin(Sa - Ma)
                        + 0.0004 * Sin(Tf + Sa)
                        - 0.0004 * Sin(Tf - Sa)
                        - 0.0006 * Sin(Tf + Ma)
                        + 0.0010 * Sin(Tf - Ma)
                        + 0.0005 * Sin(Sa + 2 * Ma);
                break;
            case 1:
            case 3:
                rt = (0.1721 - 0.0004 * t) * Sin(Sa)
                        + 0.0021 * Sin(2 * Sa)
                        - 0.6280 * Sin(Ma)
                        + 0.0089 * Sin(2 * Ma)
                        - 0.0004 * Sin(3 * Ma)
                        + 0.0079 * Sin(Tf)
                        - 0.0119 * Sin(Sa + Ma)
                        - 0.0047 * Sin(Sa - Ma)
                        + 0.0003 * Sin(Tf + Sa)
                        - 0.0004 * Sin(Tf - Sa)
                        - 0.0006 * Sin(Tf + Ma)
                        + 0.0021 * Sin(Tf - Ma)
                        + 0.0003 * Sin(Sa + 2 * Ma)
                        + 0.0004 * Sin(Sa - 2 * Ma)
                        - 0.0003 * Sin(2 * Sa + Ma);
                // The two quarters differ only in the sign of this small adjustment: added for the
                // first quarter, subtracted for the last.
                if (ph == 1)
                    rt = rt + 0.0028
                            - 0.0004 * Cos(Sa)
                            + 0.0003 * Cos(Ma);
                else
                    rt = rt - 0.0028
                            + 0.0004 * Cos(Sa)
                            - 0.0003 * Cos(Ma);
                break;
        }

        JD = JD + rt;
        // rt is reused for the result: the corrected value less a final polynomial in t.
        rt = JD
                - (0.41 + 1.2053 * t + 0.4992 * t2) / 1440;
        return rt;
    }

    // Return the numerical floor of a number as an int.
    static int Floor(double Arg) {
        // Rounds toward negative infinity, so Floor(-0.5) is -1 where a plain int cast would give
        // 0.
        return (int) Math.floor(Arg);
    }
    //------------------------------------------------

    /*
     * Return the jdate of the first day of the moslem month
     * that begins with the new moon of the given lunation,
     * based on the age of the moon at sunset.
     */
    static double visibility(long k) {
        // Takes the new moon of lunation k and pushes its day number forward one day when the moon
        // is too young at sunset.
        double age = tmoonphase(k, 0);
        long d = Floor(age);
        // t is the fraction of the day beyond the whole part of the day number.
        double t = age - d;
        if (t <= 0.5) {
            age++;			/* New Moon begins the next day */
        } else {
            // For t above 0.5 this test holds once t passes 0.625: t = 0.7 gives 7.8 and moves a
            // day, t = 0.6 gives 5.4 and does not.
            if ((3 + (t - 0.5) * 24) > 6) {
                age++;		/* Age at sunset is greater than 6 hours */
            }
        }
        return age;
    }
    //------------------------------------------------

    private static IDate jdn_julian(long jdn, int iYear, int iMonth, int iDay) {
        // Integer arithmetic, with every division truncating, turns the day number into
        // Julian-calendar day, month and year.
        IDate res = new IDate();
        long l = jdn + 1402;
        long k = (l - 1) / 1461;
        long n = l - 1461 * k;
        long n1 = (n - 1) / 365 - (n / 1461);
        l = n - 365 * n1 + 30;
        // jd values 11 and 12 become months 1 and 2 of the following year, because l = jd / 11
        // then takes 12 off the month and adds 1 to the year.
        long jd = (80 * l) / 2447;
        int jd2 = (int) (l - (2447 * jd) / 80);
        l = jd / 11;
        res.d = jd2;
        res.m = (int) ((jd + 2) - (12 * l));
        res.y = (int) ((4 * k + n1 + l) - 4716);
        return res;
    }
    //------------------------------------------------

    // Return a date Object for date jdn.
    private static IDate jdn_civil(long jdn, int iYear, int iMonth, int iDay) {
        IDate res = new IDate();
        // Day numbers after the value in the comment use the Gregorian integer formula; earlier
        // ones fall back to jdn_julian.
        if (jdn > 2299160) {          		    /* 1582/10/15 */
            long p = jdn + 68569;
            long n = (4 * p) / 146097;
            p = p - (146097 * n + 3) / 4;
            long m = (4000 * (p + 1)) / 1461001;
            p = p - (1461 * m) / 4 + 31;
            // As in jdn_julian, q values 11 and 12 map to months 1 and 2, and p = q / 11 carries
            // that into the year.
            long q = (80 * p) / 2447;
            int d = (int) (p - (2447 * q) / 80);
            p = q / 11;
            int mm = (int) (q + 2 - 12 * p);
            int yy = (int) (100 * (n - 49) + m + p);

            res.d = d;
            res.m = mm;
            res.y = yy;
            // Only this branch records jdt, which GetGhamari reads back as the day number.
            res.jdt = jdn;
        } else {
            res = jdn_julian(jdn, iYear, iMonth, iDay);
        }

        return (res);
    }
    //------------------------------------------------

    private static int mod(long a, long b) {
        // Truncating remainder: the result takes the sign of a, e.g. mod(-1, 12) = -1 and mod(13,
        // 12) = 1; b must not be 0.
        return (int) (a - b * (a / b));
    }
    //------------------------------------------------

    /*
     * Convert a jdate to a date in the moslem calendar.
     */
    private static IDate GetGhamari(long jd, int iYear, int iMonth, int iDay) {
        IDate res = new IDate();
        IDate j = jdn_civil(jd, iYear, iMonth, iDay); /* corresponding civil jdate */
        long rd = j.jdt;
        // Bd estimates the lunation index from the civil year, with month and day added as
        // fractions of a year.
        long Bd = Floor(0.6 + (j.y + ((j.m - 0.5) / 12.0)
                + (j.d / 365.0) - 1900.0) * 12.3685);
        double mjd;
        // Walks Bd down one lunation at a time until the month start is no later than rd - 0.5; Bd
        // ends one below the chosen lunation, hence the Bd + 1 below.
        do {
            mjd = visibility(Bd--);
        } while (mjd > rd - 0.5);		/* Step back until the month starts on or before this day */
        // hm counts lunar months from month 1 of year 1405, so hm = 0 is that month and hm = 12 is
        // month 1 of 1406.
        long hm = Bd + 1 - 1048;
        // hm / 12 is integer division, truncating before Floor sees it, so hm = -1 yields 1405
        // here and the correction below lowers it.
        int year = Floor(hm / 12) + 1405;
        int month = mod(hm, 12) + 1;
        // For a negative hm, mod keeps the sign, so month can be 0 or less. For example, hm = -1
        // gives month 0, which becomes month 12 of 1404.
        if ((hm != 0) && (month <= 0)) {
            month = month + 12;
            year--;
        }
        // A year of 0 or less steps down once more, so year 0 is never produced.
        if (year <= 0) {
            year--;
        }
        // Day of month is the rounded distance from the month start, e.g. rd - mjd = 0.5 gives day
        // 1.
        int iday = Floor(rd - mjd + 0.5);
        res.y = year;
        res.m = month;
        res.d = iday;
        return res;

    }
    //------------------------------------------------

    // Returns a date object for Jdn jdn.
    private static IDate GetMiladi(long jdn, int g_y, int g_m, int g_d) {
        IDate res = new IDate();

        // Same integer conversion as jdn_civil, but jdt is not recorded.
        if (jdn > 2299160) {          		    /* 1582/10/15 */
            long p = jdn + 68569;
            long n = (4 * p) / 146097;
            p = p - (146097 * n + 3) / 4;
            long m = (4000 * (p + 1)) / 1461001;
            p = p - (1461 * m) / 4 + 31;
            long q = (80 * p) / 2447;
            int d = (int) (p - (2447 * q) / 80);
            p = q / 11;
            int mm = (int) (q + 2 - 12 * p);
            int yy = (int) (100 * (n - 49) + m + p);

            res.d = d;
            res.m = mm;
            res.y = yy;
        } else {
            res = jdn_julian(jdn, g_y, g_m, g_d);
        }

        return (res);
    }
    //------------------------------------------------

    private static int tot(int m, int[] D) {
        // Sums the first m - 1 lengths in D, the days before month m: m = 1 gives 0, m = 3 gives
        // D[0] + D[1]; an m above D.length + 1 reads past the array.
        int i = m - 1;
        int Sum = 0;
        for (int i1 = 0; i1 < i; i1++) Sum = Sum + D[i1];
        return Sum;
    }

    //------------------------------------------------
    public static int GetDow(int y, int m, int d) {
        try {
            // The year count becomes a day count through a fractional year length and a fixed
            // shift, truncated to an int before adding 3.
            int A = y - 1;
            int B = A + 2346;
            double T = B * 365.24219879;
            T = (int) (T) + 3;
            // Adds the days before month m from the solar lengths in daylen; the weekday index is
            // this total plus d, taken mod 7.
            T = T + tot(m, daylen);
            return (int) ((T + d) % 7);
        } catch (Exception ff) {
            return 0;
        }
    }
    //------------------------------------------------


    private static long persian_jdn(int iYear, int iMonth, int iDay) {
        int py;
        // Counts the year from 474, with negative years shifted one more so that years -1 and 1
        // come out adjacent.
        if (iYear >= 0) py = iYear - 474;
        else py = iYear - 473;
        int epbase = py;
        // ep is the year's place in the 2820-year cycle, offset by 474; epbase / 2820 counts the
        // whole cycles added below.
        long ep = 474 + (mod(epbase, 2820));
        long mdays;
        // Days before the month: months 1 to 6 have 31 days and the rest 30, so month 8 gives 7 *
        // 30 + 6 = 216 = 6 * 31 + 30.
        if (iMonth <= 7) mdays = (iMonth - 1) * 31;
        else mdays = (iMonth - 1) * 30 + 6;
        // Adds the day, the month days, a leap-day term in ep, the plain years, whole cycles and a
        // fixed base.
        return iDay + mdays + (ep * 682 - 110) / 2816
                + (ep - 1) * 365 + (epbase / 2820) * 1029983
                + 1948320;
    }

    //------------------------------------------------

    private static Date StrToDate(int y, int m, int d) {
        // Calendar months are zero-based, so callers pass m already lowered by one; the time of
        // day stays at the current time.
        Calendar c=Calendar.getInstance();
        c.set(Calendar.YEAR,y);
        c.set(Calendar.MONTH, m);
        c.set(Calendar.DAY_OF_MONTH,d);
        return c.getTime();
    }

    //------------------------------------------------
    private static int YearOf(Date d) {
        Calendar c=Calendar.getInstance();
        c.setTime(d);
        return c.get(Calendar.YEAR);
    }

    //------------------------------------------------
    private static int MonthOf(Date d) {
        Calendar c=Calendar.getInstance();
        c.setTime(d);
        // Returns Calendar's zero-based month.
        return c.get(Calendar.MONTH);
    }

    private static int DayOf(Date d) {
        Calendar c=Calendar.getInstance();
        c.setTime(d);
        return c.get(Calendar.DAY_OF_MONTH);
    }


    static DateConvertor.IDate MiladiToShamsi(int Y, int M, int D) {
        int y, m, d;
        // Maps a civil date by fixed day offsets per month; the IDate overload below corrects
        // results that miss by a day.
        IDate res = new IDate();
        // For year 2000 after February the date moves forward one day through Calendar before the
        // table lookup; M - 1 is the zero-based month StrToDate expects.
        if (Y == 2000) {
            if (M > 2) {
                Date Temp = StrToDate(Y, M - 1, D);
                // 86400000 ms is one day; reading year, month and day back lets Calendar roll over
                // month ends.
                Temp.setTime(Temp.getTime() + 86400000);
                Y = YearOf(Temp);
                M = MonthOf(Temp) + 1;
                D = DayOf(Temp);
            }
        }
        // The solar year starts on civil month 3 day 21 in this table, so earlier dates fall in
        // the previous solar year.
        if (M >= 3) {
            if (M == 3 && D < 21) {
                y = Y - 622;
            } else {
                y = Y - 621;
            }
        } else {
            y = Y - 622;
        }
        // Each case splits the civil month at the day the solar month changes, e.g. M = 4, D = 25
        // gives m = 2, d = 5, while D = 10 gives m = 1, d = 21.
        switch (M) {
            case 1:
                if (D < 21) {
                    m = 10;
                    d = D + 10;
                } else {
                    m = 11;
                    d = D - 20;
                }
                break;
            case 2:
                if (D < 20) {
                    m = 11;
                    d = D + 11;
                } else {
                    m = 12;
                    d = D - 19;
                }
                break;

            case 3:
                if (D < 21) {
                    m = 12;
                    d = D + 9;
                } else {
                    m = 1;
                    d = D - 20;
                }
                break;

            case 4:
                if (D < 21) {
                    m = 1;
                    d = D + 11;
                } else {
                    m = 2;
                    d = D - 20;
                }
                break;

            case 5:
            case 6:
                if (D < 22) {
                    m = M - 3;
                    d = D + 10;
                } else {
                    m = M - 2;
                    d = D - 21;
                }
                break;
            case 7:
            case 8:
            case 9:
                if (D < 23) {
                    m = M - 3;
                    d = D + 9;
                } else {
                    m = M - 2;
                    d = D - 22;
                }
                break;

            case 10:
                if (D < 23) {
                    m = 7;
                    d = D + 8;
                } else {
                    m = 8;
                    d = D - 22;
                }
                break;
            case 11:
            case 12:
                if (D < 22) {
                    m = M - 3;
                    d = D + 9;
                } else {
                    m = M - 2;
                    d = D - 21;
                }
                break;
            // Months outside 1 to 12 pass through unchanged.
            default:
                d = D;
                m = M;
        }
        res.y = y;
        res.m = m;
        res.d = d;
        return res;
    }
    //------------------------------------------------

    public static class IDate {
        /**
         * m runs 1 to 12; w is set only by GetCurenetMiladiDate with Calendar's 1 to 7 and stepped
         * by IncMiladi; jdt only by jdn_civil.
         */
        int y;
        int m;
        int d;
        int w;
        long jdt;

        public IDate Clone() {
            IDate R = new IDate();
            R.d = this.d;
            R.m = this.m;
            R.y = this.y;
            R.w = this.w;
            R.jdt = this.jdt;
            return R;
        }

        /**
         * Compares year, month and day only; w and jdt are ignored.
         */
        public boolean EqualsDate(IDate D) {
            return (D.y == this.y && D.m == this.m && D.d == this.d);
        }

        //--------------------------------
        private String Pad(String w, int num) {
            // Prefixes zeros until the length reaches num; longer strings are returned unchanged.
            while (w.length() < num)
                w = "0" + w;
            return w;
        }

        String GetDate() {
            // Builds y/m/d with 4, 2 and 2 digit padding, e.g. y = 5, m = 3, d = 7 gives
            // 0005/03/07.
            String s = Pad("" + y, 4) + "/" + Pad("" + m, 2) + "/" + Pad("" + d, 2);
            return s;
        }

        //------------------------------
        String GetCurrentTime() {
            // Reads the device clock, not this object's fields; the local m hides the field m.
            Calendar c=Calendar.getInstance();
            int h = c.get(Calendar.HOUR_OF_DAY);
            int m = c.get(Calendar.MINUTE);
            int s = c.get(Calendar.SECOND);
            return Pad("" + h, 2) + ":" + Pad("" + m, 2) + ":" + Pad("" + s, 2);
        }
    }

    //------------------------------------------------

    static int[] daylen = {31, 31, 31, 31, 31, 31, 30, 30, 30, 30, 30, 29};
    /**
     * February has 28 days here and daylen gives month 12 29 days; IncMiladi and IncShamsi add the
     * extra day of a leap year.
     */
    static int[] Mildaylen = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};

    public static IDate GetCurenetMiladiDate(Date D) {
        IDate res = new IDate();

        Calendar c=Calendar.getInstance();
        c.setTime(D);

        res.y = c.get(Calendar.YEAR);
        // Calendar months are zero-based, hence the increment.
        res.m = c.get(Calendar.MONTH);
        res.m++;
        res.d = c.get(Calendar.DATE);

        res.w = c.get(Calendar.DAY_OF_WEEK);
        return res;
    }

    //------------------------
    public static int ShamisDateid(int m, int d) {
        // Day of the solar year: m = 2, d = 5 gives 31 + 5 = 36.
        int mid = tot(m, daylen);
        return mid + d;
    }

    //-----------------------
    public static int MiladiDateid(int m, int d) {
        // Same for civil months: m = 3, d = 1 gives 31 + 28 + 1 = 60 in every year.
        int mid = tot(m, Mildaylen);
        return mid + d;
    }

    //-----------------------
    public static int GhamariDateid(int m, int d) {
        // Counts every lunar month as 30 days, so m = 2, d = 5 gives 35.
        int mid = (m - 1) * 30;
        int did = mid + d;
        return did;
    }

    //-----------------------
    public static boolean IsLeapShamsi(int y) {
        // Leap when 1391 - y is a multiple of 4, detected by the fractional and integer quotients
        // agreeing: y = 1395 gives -1.0 and -1, true; y = 1392 gives -0.25 and 0, false.
        int r = 1391 - y;
        double d = r / 4.0;
        int di = r / 4;
        return (d == di);
    }

    //--------------------------
    public static boolean isfinalGhamariday(IDate Shamsi) {
        // True when the next solar day is day 1 of a lunar month, meaning the given day ends one.
        IDate ish = Shamsi.Clone();
        IDate igh = ShamsiToGhamari(IncShamsi(ish));
        return (igh.d == 1);
    }

    //--------------------------
    public static IDate IncMiladi(IDate Mil) {
        IDate date = Mil.Clone();
        date.d++;
        // Month length from Mildaylen, plus one for February in a GregorianCalendar leap year;
        // overflow moves to day 1 of the next month, and month 13 to the next year.
        if (date.d > Mildaylen[date.m - 1] + ((date.m == 2 && new GregorianCalendar().isLeapYear(date.y)) ? 1 : 0)) {
            date.d = 1;
            date.m++;
            if (date.m == 13) {
                date.m = 1;
                date.y++;
            }
        }
        // The weekday advances with the date and wraps from 7 to 1.
        date.w++;
        if (date.w > 7) date.w = 1;
        return date;
    }

    //--------------------------
    static DateConvertor.IDate MiladiToShamsi(DateConvertor.IDate miladi) {
        // Converts with the offset table, then checks by converting back; on a mismatch it tries
        // the next solar day, then the previous one.
        IDate converted = MiladiToShamsi(miladi.y, miladi.m, miladi.d);
        IDate remiladi = ShamsiToMiladi(converted);
        if (!remiladi.EqualsDate(miladi)) {
            IDate iS = IncShamsi(converted);
            IDate remiladi2 = ShamsiToMiladi(iS);
            if (remiladi2.EqualsDate(miladi))
                converted = iS;
            else {
                IDate pS = DecShamsi(converted);
                IDate remiladi3 = ShamsiToMiladi(pS);
                if (remiladi3.EqualsDate(miladi))
                    converted = pS;
                else {
                    // When none of the three round trips matches, the result is forced to month 12
                    // day 30.
                    converted.d = 30;
                    converted.m = 12;
                }
            }

        }
        return converted;
    }

    //--------------------------
    private static IDate IncShamsi(IDate P) {
        IDate D = P.Clone();
        D.d++;
        // Month 12 gets a 30th day in years IsLeapShamsi accepts: day 29 of month 12 in 1395 steps
        // to day 30, in 1392 to month 1 day 1 of 1393.
        if (D.d > daylen[D.m - 1] + ((D.m == 12 && IsLeapShamsi(D.y)) ? 1 : 0)) {
            D.d = 1;
            D.m++;
            if (D.m == 13) {
                D.m = 1;
                D.y++;
            }
        }
        return D;
    }

    //--------------------------
    private static IDate DecShamsi(IDate P) {
        IDate D = P.Clone();
        D.d--;
        // Day 0 moves to the last day of the previous month, using its daylen length, and month 0
        // to month 12 of the prior year.
        if (D.d == 0) {
            D.m--;
            if (D.m == 0) {
                D.m = 12;
                D.y--;
            }
            D.d = daylen[D.m - 1];
        }
        return D;
    }

    //--------------------------
    static DateConvertor.IDate ShamsiToMiladi(int iYear, int iMonth, int iDay) {
        // Both overloads go through persian_jdn and then GetMiladi.
        long jdn = persian_jdn(iYear, iMonth, iDay);
        return GetMiladi(jdn, iYear, iMonth, iDay);
    }

    //--------------------
    static DateConvertor.IDate ShamsiToMiladi(DateConvertor.IDate d) {
        long jdn = persian_jdn(d.y, d.m, d.d);
        return GetMiladi(jdn, d.y, d.m, d.d);
    }

    //--------------------------------------------
    static DateConvertor.IDate ShamsiToGhamari(int iYear, int iMonth, int iDay) {

        // Day number from persian_jdn, then the lunar date from GetGhamari.
        long jdn = persian_jdn(iYear, iMonth, iDay);
        IDate G = GetGhamari(jdn, iYear, iMonth, iDay);

        return G;
    }

    //--------------
    static DateConvertor.IDate MiladiToGhamari(DateConvertor.IDate d) {
        // There is no direct civil-to-lunar path, so the date is converted to the solar calendar
        // first.
        IDate sh = MiladiToShamsi(d);
        return ShamsiToGhamari(sh);

    }

    //------------------------------------------------
    static DateConvertor.IDate ShamsiToGhamari(DateConvertor.IDate d) {

        long jdn = persian_jdn(d.y, d.m, d.d);
        IDate G = GetGhamari(jdn, d.y, d.m, d.d);

        return G;
    }
}
