/*
 * Converts dates between the Gregorian (Miladi), Persian solar (Shamsi) and Hijri lunar (Ghamari)
 * calendars, with each date held in the mutable IDate record. persian_jdn turns a Shamsi date into
 * a Julian day number. GetMiladi turns that number into a Gregorian date, and GetGhamari into a
 * lunar one by stepping back over computed new moons to the month start. Gregorian to Shamsi
 * starts from a fixed table of month boundaries, then converts the answer back and tries one day
 * later or earlier if it does not match.
 */
package com.torvevel.IranConfair2017;

import android.content.Context;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateConvertor {
	
    /**
     * Degrees-to-radians factor (pi/180). Sin and Cos expect radians, so callers multiply by RPD
     * first.
     */
    private static double RPD = 0.0174532925199433;
    private static double Sin(double x){return Math.sin(x); }
    private static double Cos(double x){return Math.cos(x); }
    public static Context con;

    private static String FarsiConvertorGetString(int id, Context con) {
    	{
    		return con.getResources().getString(id);
    	}
    }
    /**
     * Julian day of the given lunar phase (nph: 0 new moon .. 3 last quarter)
     */
    private static double tmoonphase(long n, int nph) {
        // k is the lunation count plus a quarter for each phase step, so n=10 with nph=2 gives
        // k=10.5. t grows by 1 every 1236.85 lunations and scales the polynomial terms.
        double k = n + nph/4.0;
        double t = k/1236.85;
        double t2 = t * t;
        double t3 = t2 * t;
        double jd = 2415020.75933 + 29.53058868*k-0.0001178*t2-0.000000155*t3 +0.00033*Sin(RPD*(166.56+132.87*t-0.009173*t2));
        double sa = RPD*(359.2242+29.10535608*k-0.0000333*t2-0.00000347*t3);
        double ma = RPD*(306.0253+385.81691806*k+0.0107306*t2+0.00001236*t3);
        double tf =  2 * RPD*(21.2964+390.67050646*k-0.0016528*t2-0.00000239*t3);
        // New and full moon (0, 2) share one set of periodic terms and the quarters (1, 3) use
        // another. Any other nph gets no periodic correction.
        switch(nph) {
        case 0:
        case 2:
            jd = jd + (0.1734-0.000393*t)*Sin(sa) + 0.0021*Sin(2*sa)
                    - .4068*Sin(ma) + 0.0161*Sin(2*ma) - 0.0004*Sin(3*ma)
                    + 0.0104*Sin(tf) - 0.0051*Sin(sa+ma) - 0.0074*Sin(sa-ma)
                    + 0.0004*Sin(tf+sa) - 0.0004*Sin(tf-sa)
                    - 0.0006*Sin(tf+ma) + 0.001*Sin(tf-ma)
                    + 0.0005*Sin(2*ma+sa);
        break;
        case 1:
        case 3:
            jd = jd + (0.1721-0.0004*t)*Sin(sa) + 0.0021*Sin(2*sa)
            - .6280*Sin(ma) + 0.0089*Sin(2*ma) - 0.0004*Sin(3*ma)
            + 0.0079*Sin(tf) - 0.0119*Sin(sa+ma) - 0.0047*Sin(sa-ma)
            + 0.0003*Sin(tf+sa) - 0.0004*Sin(tf-sa)
            - 0.0006*Sin(tf+ma) + 0.0021*Sin(tf-ma)
            + 0.0003*Sin(2*ma+sa) + 0.0004*Sin(sa-2*ma)
            - 0.0003*Sin(2*sa+ma);
            // First quarter: correct+0.0028-0.0004*cos(sa)+0.0003*cos(m)
            // Last quarter:  correct-0.0028+0.0004*cos(sa)-0.0003*cos(m)
            jd += (nph == 1) ? (0.0028-0.0004*Cos(sa)+0.0003*Cos(ma))
                    : (-0.0028+0.0004*Cos(sa)-0.0003*Cos(ma));
        }
        return jd - (0.41+1.2053*t+0.4992*t2)/1440 ;
    }
    
    static int Floor(double x){return (int)Math.floor(x);}
    /**
     * Returns the start of lunar month k as a Julian day: the new moon of lunation k, moved one
     * day later unless its fraction falls in a narrow window.
     */
    static double visibility(long k) {
        double jdv = tmoonphase(k, 0), CVS = 0;    // New moon
        long kd = Floor(jdv);                // jdv integer part
        double ad = jdv - kd;
        // Julian day fractions count from noon. A fraction up to 0.5 always adds a day. Above 0.5,
        // a day is added only once ad passes 0.625: ad=0.6 gives 5.4 and keeps jdv, while ad=0.7
        // gives 7.8 and adds one.
        if (ad <= 0.5)
            CVS = jdv + 1;          // evening visibility
        else {
        	if( (ad - 0.5) * 24 + 3 > 6 )
        		CVS = jdv+1;
        	else
        		CVS = jdv;
        }
        return CVS;
    }
 /**
  	* Convert a Julian Day Number to the matching Julian calendar date.
  */
 static private IDate jdn_julian (long JD, int y, int m, int d)
 {
     // y, m and d are copies used only as locals, and callers read the returned IDate.
     long j = JD + 1402;
     long k = (j-1)/1461;
     long l = j - 1461*k;
     long n = (l-1)/365 - l/1461;
     long i = l - 365*n + 30;
     j = (80*i)/2447;
     d = (int)(i - (2447*j)/80);
     i = j/11;
     m = (int)(j + 2 - 12*i);
     y = (int)(4*k + n + i - 4716);
     IDate idx=new IDate();
     idx.d=d;
     idx.m=m;
     idx.y=y;
     return idx;
 }
 /**
  	* Convert a JDN to the matching calendar date in the gregorian calendar
  * already in use at the time. Before the gregorian calendar
  * the Julian calendar was in use.
  */
 static private IDate jdn_civil (long JD, int y, int m, int d)
 {
     if (JD > 2299160) {       // Gregorian calendar date
         long l = JD + 68569;
         long n = (4*l)/146097;
         l = l - (146097*n+3)/4;
         long i = (4000*(l+1))/1461001;
         l = l - (1461*i)/4 + 31;
         long j = (80*l)/2447;
         d = (int)(l - (2447*j)/80);
         l = j/11;
         m = (int)(j + 2 - 12*l);
         y = (int)(100*(n - 49) + i + l);
         IDate idx=new IDate();
         idx.d=d;
         idx.m=m;
         idx.y=y;
         // Only this branch fills jdt, which GetGhamari uses as the day being converted.
         idx.jdt=JD;
         return idx;
     }
     return jdn_julian(JD, y, m, d);
 }
	/**
	 * Remainder after truncating division, so its sign follows a: mod(-5,12) is -5, not 7.
	 * GetGhamari corrects the negative month this can produce.
	 */
	private static int mod(long a,long b)
	{
		long result=a/b;
		result=a-result*b;
		return (int)result;
	}
	/**
	 * Returns the lunar (Hijri) date for the Julian day number JDN.
	 */
	private static IDate GetGhamari(long jdn,int y,int m,int d)
	{
		 IDate res=new IDate();
		 IDate r = jdn_civil(jdn,y,m,d);
		 long jdt=r.jdt;

		 //estimate the lunation number counted from 1900
		 long k =Floor(0.6+(r.y+(r.m-0.5)/12+r.d/365.0-1900)*12.3685);
		double mjd;
		// The loop only steps backward, so the estimate must be at or after the right lunation. It
		// stops at the first month start no later than jdt-0.5.
		do
		{
			//step back lunation by lunation until the month start is not after the date
			mjd = visibility(k--);
		}while (mjd>jdt-0.5);
		 	// k+1 undoes the last post-decrement and names the lunation just found. Subtracting
		 	// 1048 makes hm=0 month 1 of year 1405.
		 	long hm=k+1-1048;
		 	int year=Floor(hm/12)+1405;
		 	int month = mod(hm,12)+1;
		 	int day;
		 	// hm/12 truncates toward zero, so a negative hm needs a borrow: hm=-5 gives year 1405
		 	// and month -4, which is corrected here to month 8 of 1404.
		 	if(hm!=0 && month<=0)
		 	{
		 		month+=12;
		 		year--;
		 	}
		 	year=year<=0?year-1:year;
		 	// Counts days since the month start. The loop exit guarantees jdt-mjd is at least 0.5,
		 	// so day is at least 1.
		 	day = Floor(jdt-mjd+0.5);
		 	res.y=year;
		 	res.m=month;
		 	res.d=day;
		 	return res;
	}
	

	/**
	 * Returns the Gregorian date equivalent to the Julian day number JDN.
	 * Dates before the Gregorian reform are returned in the Julian calendar.
	 *
	 * @param jdn
	 *            Julian day number
	 * @param y
	 *            will receive the year
	 * @param m
	 *            will receive the month (01-12)
	 * @param d
	 *            will receive the day (01-31)
	 */
	private static IDate GetMiladi ( long jdn, int y, int m, int d ) {
		// Uses the same Gregorian branch as jdn_civil but leaves jdt unset.
		IDate res=new IDate();
		if (jdn > 2299160) {       // Gregorian calendar date
			long l = jdn + 68569;
			long n = (4 * l) / 146097;
			l = l - (146097 * n + 3) / 4;
			long i = (4000 * (l + 1)) / 1461001;
			l = l - (1461 * i) / 4 + 31;
			long j = (80 * l) / 2447;
			d = (int) (l - (2447 * j) / 80);
			l = j / 11;
			m = (int) (j + 2 - 12 * l);
			y = (int) (100 * (n - 49) + i + l);
			res.d = d;
			res.m = m;
			res.y = y;
			return res;
		}
		return jdn_julian(jdn, y, m, d);
	}



	/**
	 * Get total of the days passed before the begin of the m-th month
	 */
	private static int tot(int m, int[] D) {
		// Sums the lengths of months 1 to m-1 from D, so tot(8, daylen) = 6*31 + 30 = 216. An m of
		// 1 or less gives 0.
		int i=m-1;
		int Sum=0;
		for(int i1=0; i1<i; i1++){
			Sum= Sum + D[i1];
		}
		return Sum;
	}

	/**
	 * Returns the day of the week (0-6) of the given date.
	 */
	public static int GetDow(int y, int m, int d) {
		// Treats y/m/d as a Shamsi date, because month offsets come from daylen. Any exception,
		// such as tot reading past daylen for a month of 14 or more, gives 0.
		double T;
		int A, B, i;
		try {
			A = y-1;
			B = A+2346;
			T = B*365.24219879;
			T = ((int)T)+3;
			i = (int)((T+ tot(m,DateConvertor.daylen)+d) % 7);
		} catch (Exception x) {
			i = 0;
		}
		return i;
	}

	private static long persian_jdn(int year,int month,int day)
	{

		long epbase;
		long epyear;
		long mdays;

		// Years are grouped into 2820-year cycles. epbase counts from 474 (from 473 for negative
		// years, which skips year 0). epyear is the position in the cycle, from 474 to 3293 for
		// years from 474 on.
		epbase =year - (year >= 0 ? 474 : 473);
		epyear = 474 + mod(epbase, 2820);
		// Months 1 to 6 have 31 days and the rest 30, so month 7 starts after 186 days and month 8
		// after 7*30+6 = 216.
		mdays = (month <= 7 ?
					(month - 1) * 31 :
					(month - 1) * 30 + 6);
					// Adds the days of earlier years in the cycle, a leap-day term, 1029983 days
					// for each full cycle and a fixed epoch offset.
					return day + mdays + (682 * epyear - 110) / 2816 +
					(epyear - 1) * 365 + (epbase) / 2820 * 1029983 +
					1948320;

	}
	
	private static Date StrToDate(int y,int m,int d) {
        // m is Calendar's zero-based month. The hour, minute and second keep the current time from
        // getInstance.
        Calendar c=Calendar.getInstance();
        c.set(Calendar.YEAR, y);
        c.set(Calendar.MONTH, m);
        c.set(Calendar.DAY_OF_MONTH, d);
        return c.getTime();
	}
	
	private static int YearOf(Date d) {
        Calendar c=Calendar.getInstance();
        c.setTime(d);
        return c.get(Calendar.YEAR);
	}
	
	private static int MonthOf(Date d) {
        Calendar c=Calendar.getInstance();
        c.setTime(d);
        return c.get(Calendar.MONTH);
	}

	private static int DayOf(Date d) {
        Calendar c=Calendar.getInstance();
        c.setTime(d);
        return c.get(Calendar.DAY_OF_MONTH);
	}

	static IDate MiladiToShamsi(int Y,int M,int D) {
		IDate res=new IDate();
		long y,m,d;
		// In year 2000 after February, the input is moved one day ahead before the table lookup.
		// Day 20 of month 3 is looked up as day 21 and gives year 1379, month 1, day 1.
		if ((Y==2000)&&(M>2)){
			Date Temp=StrToDate(Y,M-1,D);
			Temp.setTime(Temp.getTime()+24*60*60*1000);
			Y=YearOf(Temp);
			M=MonthOf(Temp)+1;
			D=DayOf(Temp);
		}
		// In this table the Shamsi year turns on day 21 of Gregorian month 3: before it the year
		// is Y-622, and from it Y-621.
		if ((M<3)||((M==3)&&(D<21))) 
			 y=Y-622;
		else y=Y-621;
		 // Each Gregorian month splits at a fixed day between the end of one Shamsi month and the
		 // start of the next. For month 1, day 15 gives month 10 day 25, and day 25 gives month 11
		 // day 5. The table ignores leap years, and a month outside 1 to 12 passes through
		 // unchanged.
		 switch(M) {
		 case 1:
			 if(D<21)
			 {
				 m=10;
				 d=D+10;
			 }
			 else
			 {
				 m=11;
				 d=D-20;
			 }
			 break;
		 case 2:
			 if(D<20)
			 {
				 m=11;
				 d=D+11;
			 }
			 else
			 {
				 m=12;
				 d=D-19;
			 }
			 break;
		 case 3:
			 if(D<21)
			 {
				 m=12;
				 d=D+9;
			 }
			 else
			 {
				 m=1;
				 d=D-20;
			 }
			 break;
		 case 4:
			 if(D<21)
			 {
				 m=1;
				 d=D+11;
			 }
			 else
			 {
				 m=2;
				 d=D-20;
			 }
			 break;
		 case 5:
		 case 6:
			 if(D<22)
			 {
				 m=M-3;
				 d=D+10;
			 }
			 else
			 {
				 m=M-2;
				 d=D-21;
			 }
			 break;
		 case 7:
		 case 8:
		 case 9:
			 if(D<23)
			 {
				 m=M-3;
				 d=D+9;
			 }
			 else
			 {
				 m=M-2;
				 d=D-22;
			 }
			 break;
		 case 10:
			 if(D<23)
			 {
				 m=7;
				 d=D+8;
			 }
			 else
			 {
				 m=8;
				 d=D-22;
			 }
			 break;
		 case 11:
		 case 12:
			 if(D<22)
			 {
				 m=M-3;
				 d=D+9;
			 }
			 else
			 {
				 m=M-2;
				 d=D-21;
			 }
			 break;
		 default:
			 m=M;
			 d=D;
			 break;
		  }
		 res.y = (int)y;
		 res.m = (int)m;
		 res.d = (int)d;
		 return res;
	}


	static IDate ShamsiToGhamari(int Y,int M,int D) {
		IDate G=GetGhamari(persian_jdn(Y, M, D), Y, M, D);
		return G;
	}

	static IDate ShamsiToMiladi(int Y,int M,int D) {
		return GetMiladi(persian_jdn(Y, M, D), Y, M, D);
	}

	static IDate ShamsiToGhamari(IDate d) {
		IDate G=GetGhamari(persian_jdn(d.y, d.m, d.d), d.y, d.m, d.d);
		return G;
	}

	static IDate MiladiToGhamari(IDate d) {
		IDate sh=MiladiToShamsi(d);
		return ShamsiToGhamari(sh);
	}

	/**
	 * The table result is checked by converting it back to Gregorian. On a mismatch the next
	 * Shamsi day is tried, then the previous one.
	 */
	static IDate MiladiToShamsi(IDate miladi) {
		IDate converted = MiladiToShamsi(miladi.y, miladi.m, miladi.d);
		IDate remiladi = ShamsiToMiladi(converted);
		if (!remiladi.EqualsDate(miladi))
		{
			IDate iS=IncShamsi(converted);
			IDate remiladi2 = ShamsiToMiladi(iS);
			if (remiladi2.EqualsDate(miladi))
				converted = iS;
			else
			{
				IDate pS=DecShamsi(converted);
				IDate remiladi3 = ShamsiToMiladi(pS);
				if (remiladi3.EqualsDate(miladi))
					converted = pS;
				else
				{
					// If none of the three matches, the result becomes day 30 of month 12 in the
					// table's year.
					converted.d = 30;
					converted.m = 12;
				}
			}
		}
		return converted;
	}
	
	/**
	 * Month 12 has 29 days, and a 30th in a leap year (IsLeapShamsi).
	 */
	private static IDate IncShamsi(IDate P)
	{
		// Works on a clone, so P is unchanged. Day 31 of month 6 steps to month 7 day 1, and month
		// 12 allows day 30 only when IsLeapShamsi holds.
		IDate D = P.Clone();
		D.d++;
		if (D.d > daylen[D.m - 1] + ((D.m == 12 && IsLeapShamsi(D.y)) ? 1 : 0))
		{
			D.d = 1;
			D.m++;
			if (D.m == 13)
			{
				D.m = 1;
				D.y++;
			}
		}
		return D;
	}
	
	private static IDate DecShamsi(IDate P)
	{
		IDate D = P.Clone();
		// Day 1 moves back to the last day of the previous month as given by daylen, so 1400/01/01
		// becomes 1399/12/29.
		D.d--;
		if (D.d == 0)
		{
			D.m--;
			if (D.m == 0)
			{
				D.m = 12;
				D.y--;
			}
			D.d = daylen[D.m - 1];
		}
		return D;
	}

	static IDate ShamsiToMiladi(IDate d) {
		return GetMiladi(persian_jdn(d.y, d.m, d.d), d.y, d.m, d.d);
	}

	public static IDate GetCurenetMiladiDate(Date D) {
		IDate res=new IDate();
        Calendar c=Calendar.getInstance();
        c.setTime(D);
		res.y=c.get(Calendar.YEAR);
		// Calendar months are zero-based, which is why 1 is added. w keeps Calendar's DAY_OF_WEEK,
		// 1 for Sunday to 7 for Saturday, and jdt stays 0.
		res.m=c.get(Calendar.MONTH);
		res.m++;
		res.d=c.get(Calendar.DAY_OF_MONTH);
		res.w=c.get(Calendar.DAY_OF_WEEK);
		return res;
	}

    /**
     * Mutable date record with 1-based months. jdt is computed only in jdn_civil's Gregorian
     * branch. w is filled by GetCurenetMiladiDate and advanced by IncMiladi. EqualsDate compares
     * only y, m and d.
     */
    public static class IDate {
        int y;
        int m;
        int d;
        long jdt;
        int w;

        public DateConvertor.IDate Clone()
        {
            DateConvertor.IDate R = new DateConvertor.IDate();
            R.d = d;
            R.m = m;
            R.y = y;
            R.w = w;
            R.jdt = jdt;
            return R;
        }
        
        public boolean EqualsDate(DateConvertor.IDate D) {
        	return ((D.y==y)&&(D.m==m)&&(D.d==d));
        }
        /**
         * Left-pads with zeros to the given width, so 7 at width 2 gives 07. Longer strings come
         * back unchanged.
         */
        private String Pad(String v, int to)
        {
            while (v.length() < to)
                v = "0" + v;
            return v;
        }
        String GetDate()
        {
            return Pad("" + y, 4) + "/" + Pad("" + m, 2) + "/" + Pad("" + d, 2);
        }
        /**
         * Ignores the date fields and returns the current wall-clock time as 24-hour HH:mm:ss. The
         * local m hides the month field.
         */
        String GetCurrentTime()
        {
        	Calendar c=Calendar.getInstance();
        	int h=c.get(Calendar.HOUR_OF_DAY);
        	int m=c.get(Calendar.MINUTE);
        	int s=c.get(Calendar.SECOND);
        	return Pad("" + h, 2) + ":" + Pad("" + m, 2) + ":" + Pad("" + s, 2);
        }
    }

    static int daylen[] =
    {
            31, 31, 31, 31, 31, 31,
            30, 30, 30, 30, 30, 29
    };
    /**
     * February has 28 days here; IncMiladi adds the 29th of a leap year.
     */
    static int Mildaylen[]=new int[]{31,28,31,30,31,30,31,31,30,31,30,31};

    /**
     * Gives the day of the Shamsi year, so month 2 day 3 gives 31 + 3 = 34.
     */
    public static int ShamisDateid(int m, int d) {
        return tot(m,daylen)+d;
    }

    /**
     * Gives the day of the Gregorian year with no leap day, so month 3 day 1 is always 60.
     */
    public static int MiladiDateid(int m, int d) {
        return tot(m, Mildaylen)+d;
    }

    /**
     * Counts every lunar month as 30 days, so month 2 day 1 gives 31.
     */
    public static int GhamariDateid(int m, int d) {
        int did=d+((m-1)*30);
        return did;
    }

    /**
     * A year is leap when 1391 - y is an exact multiple of 4. 1395 and 1387 are leap years, and
     * 1392 gives -0.25 against 0 and is not.
     */
    public static boolean IsLeapShamsi(int y) {
        double D=(1391-y)/4.0;
        int di = (1391-y)/4;
        return (D==di);
    }

    /**
     * True when the next Shamsi day is lunar day 1, meaning the given day is the last of its lunar
     * month.
     */
    public static boolean isfinalGhamariday(IDate Shamsi) {
    	IDate ish=Shamsi.Clone();
    	ish=IncShamsi(ish);
    	IDate igh=ShamsiToGhamari(ish);
    	return igh.d==1;
    }

    /**
     * February has a 29th day in a leap year. w wraps from 7 back to 1, matching DAY_OF_WEEK.
     */
    public static IDate IncMiladi(IDate Mil) {
        IDate date=Mil.Clone();
        date.d++;
        // GregorianCalendar.isLeapYear supplies February's 29th. In a leap year day 28 of month 2
        // steps to day 29 and then to month 3 day 1.
        if (date.d > Mildaylen[date.m - 1] + ((date.m == 2 && new GregorianCalendar().isLeapYear(date.y)) ? 1 : 0))
        {
            date.d = 1;
            date.m++;
            if (date.m == 13)
            {
                date.m = 1;
                date.y++;
            }
        }
        date.w++;
        if(date.w>7)date.w=1;
        return date;
    }

}
