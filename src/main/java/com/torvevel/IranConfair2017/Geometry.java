/*
 * Converts between latitude/longitude, planar UTM-style coordinates and the app's integer map
 * pixels, and offers the 2D helpers used with them. LatlonToMap and IsValidPoint both start from
 * LatlontoUTM. SetupPosition instead places a point by its great-circle distance and bearing from
 * the fixed reference in GonbadLat/GonbadLong, scaled by Zrb. FindNearestPoint projects a point
 * onto a segment through Intersection and leaves a side result in the static CornerDistnace, which
 * callers read right after the call.
 */
package com.torvevel.IranConfair2017;

import android.graphics.Point;
import android.graphics.PointF;
import android.location.Location;

public class Geometry {
	private static double tan(double x) {
		return Math.tan (x) ;
	}

	/**
	 * Rising product x(x+1)...(x+N-1), so N=0 gives 1; prod(0.5,2) is 0.5*1.5 = 0.75.
	 */
	private static double prod(double x,int N)
		{
			double res=1;
			for(double k=0; k<N; k++)
				res*=k+x;
			return res;
		}

	private static double fact(int N)
		{
			double res=1 ;
			for(int k=2; k<=N; k++)
				res*=k ;
			return res ;
		}

	/**
	 * Thirty-term series for arcsine. For |z|<=0.5 it sums prod(0.5,k)*z^(2k+1)/((2k+1)k!), e.g.
	 * 0.5 + 0.0208 + ... approaching 0.5236 for z=0.5. Nearer ±1 that series converges slowly, so
	 * it uses asin z = π/2 - sqrt(2(1-z)) times a series in ((1-z)/2)^k, mirrored for z<-0.5.
	 */
	private static double arcsin(double z)
		{
		double res,tmp1,tmp2 ;
        int N=30; // number of series terms
		res=0;

		if( Math.abs (z)<=0.5)
			{
			for(int k=0; k<N; k++)
				{
				tmp1=prod(0.5,k);
				tmp2=1 ;
				for(int i=0; i<2*k +1; i++)
					tmp2*=z ;
				tmp1*=tmp2 ;
				tmp1/=(2*k +1);
				tmp1/=fact(k);
				res+=tmp1 ;
				}
			}
		else if(z>0.5)
			{
			for(int k=0; k<N; k++)
				{
				tmp1=prod(0.5,k);
				tmp2=1 ;
				for(int i=0; i<k; i++)
					tmp2*=((1-z)/2) ;
				tmp1*=tmp2 ;
				tmp1/=(2*k +1);
				tmp1/=fact(k);
				res+=tmp1 ;
				}
			res*=Math.sqrt(2)*Math.sqrt(1-z);
			res=M_PI/2-res;
			}
		else
			{
				for(int k=0; k<N; k++)
				{
				tmp1=prod(0.5,k);
				tmp2=1 ;
				for(int i=0; i<k; i++)
					tmp2*=((1+z)/2);
				tmp1*=tmp2 ;
				tmp1/=(2*k +1);
				tmp1/=fact(k);
				res+=tmp1 ;
				}
			res*=Math.sqrt(2)*Math.sqrt(1+z);
			res-=M_PI/2;
			}

		return res ;
		}
	
	private static double sin(double x)
	{
		return Math.sin(x);
	}

	private static double cos(double x)
	{
		return Math.cos(x);
	}
	private static double toRad(double deg) {  
    return deg / 180 * Math.PI;  
}  

/**
 * Haversine great-circle distance in kilometres. A 1° latitude step gives dLat = 0.01745 rad, a ≈
 * 7.6e-5, c ≈ 0.01745 and d ≈ 111.2 km.
 */
public static double distance(double lat1, double lon1, double lat2, double lon2) {  
    double R = 6371; // kilometres  
    double dLat = toRad(lat2-lat1);  
    double dLon = toRad(lon2-lon1);  
    double lat1rad = toRad(lat1);  
    double lat2rad = toRad(lat2);  
 
    double a = Math.sin(dLat/2) * Math.sin(dLat/2) +  
            Math.sin(dLon/2) * Math.sin(dLon/2) * Math.cos(lat1rad) * Math.cos(lat2rad);  
    double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1-a));  
    double d = R * c;  
  
    return d;  
}  
	public static double Distance(PointF p1, PointF p2)
	{
		return Math.sqrt(Math.pow(p1.x-p2.x, 2)+Math.pow(p1.y-p2.y, 2));
	}
	
	/**
	 * Squared distance with no square root, usable only for comparing distances.
	 */
	public static double Distance2(float p1x,float p1y, float p2x,float p2y)
	{
		return Math.pow(p1x-p2x, 2)+Math.pow(p1y-p2y, 2);
	}
	public static double GonbadLat=29.624189	,  GonbadLong=52.531852	; 
	protected static PointF SetupPosition(Location L)
	{
		 
		return Geometry.SetupPosition(L.getLatitude(), L.getLongitude());
	}
	 /**
	  * Transverse Mercator projection with scale 0.9996 and false easting 500000, using the first
	  * entry of each ellipsoid table. The zone comes from the longitude: 52.53 gives
	  * floor(232.53/6)+1 = 39, with central meridian 3+6*38-180 = 51. Negative northings get
	  * 10000000 added. The float result holds only about 7 significant digits, so a northing near
	  * 3 million is kept to about a quarter of a metre.
	  */
	 public static PointF LatlontoUTM(double latd,double lngd)
		{
		PointF P=new PointF();
			int Item=0;
			double[] ellip_R,ellip_F ;
			ellip_R=new double[]{6378137.0,6378137.0,6378137.0,6378135.0,6378160.0,6378245.0,6378206.4,6378388.0,6378388.0,6378249.1,6378206.4,6377563.4,6377397.2,6377276.3};
			ellip_F=new double[]{298.2572236,298.2572236,298.2572215,298.2597208,298.2497323,298.2997381,294.9786982,296.9993621,296.9993621,293.4660167,294.9786982,299.3247788,299.1527052,300.8021499};
			double zone,z=0;double zcm ;

			double a = ellip_R[Item];
			double f = 1/ellip_F[Item] ;

			double b = a*(1-f);
			double e = Math.sqrt(1-(b/a*b/a));
			double drad=Math.PI/180.0;

			double lat=0;
			double e3= e/(Math.sqrt(1-(e*e)));
			double N = a/Math.sqrt(1-Math.pow((e*Math.sin(lat)),2));
			double T = Math.pow(Math.tan(lat),2);
			double C = Math.pow(e*Math.cos(lat),2);
			double k0 = 0.9996;

			b = a*(1-f);
			e = Math.sqrt(1-(b/a*(b/a)));
			double x;
			double y;
			lat = latd*drad;
			double lng = lngd*drad;
			zone = 1 + Math.floor((lngd+180) /6) ;

			if (latd > -80 && latd < 72)
			z = Math.floor((latd+80)/8)+2;

			// central meridian of the zone
			zcm = 3 + 6*(zone-1)-180;
			e3 = e/(Math.sqrt(1-(e*e)));
			double esq = (1-(b/a*(b/a)));
			double e0sq = (e*e)/(1-(e*e));
			N = a/Math.sqrt(1-Math.pow((e*Math.sin(lat)),2));
			T = Math.pow(Math.tan(lat),2);
			C = e0sq*Math.pow(Math.cos(lat),2);
			double A = drad*(lngd-zcm)*Math.cos(lat);
			double M = 0.0 ;

			M = a*(lat*(1-esq*(0.25+esq*(0.046875+5*esq/256)))
			-Math.sin(2*lat)*(esq*(0.375+esq*(0.09375+45*esq/1024)))
			+Math.sin(4*lat)*(esq*esq*(0.05859375+45*esq/1024))
			-Math.sin(6*lat)*(esq*esq*esq*0.011393229166666666));
			int Mzero=0;
			 x = k0*N*A*(1+A*A*((1-T+C)/6+A*A*(5-18*T+T*T+72*C-58*e0sq)/120))+500000;
			 y = k0*(M-Mzero+Math.tan(lat)*N*(A*A*(0.5+A*A*((5-T+9*C+4*C*C)/24+A*A*(61-58*T+T*T+600*C-330*e0sq)/720))));

			if (y < 0 ) 
			 {
			y += 10000000 ;
			 }
			P.x=(float) x;
			P.y=(float) y;
			return 	P;
			
			}
	 /**
	  * Places a point by its distance in km from the reference and the initial bearing b from the
	  * point to the reference, rotated by 270°. For a point due south of the reference, b = 0, so
	  * the angle is 3π/2, giving x ≈ 0 and y = -dis*Zrb.
	  */
	 public static PointF SetupPosition(double lt,double lng)
	 {
		double dis=distance(lt,lng,GonbadLat,GonbadLong);
		double lat2=toRad(GonbadLat);
		double lat1=toRad(lt);

		double dlong=toRad(GonbadLong)-toRad(lng);
		double b = Math.atan2(sin(dlong)*cos(lat2),cos(lat1)*sin(lat2)-sin(lat1)*cos(lat2)*cos(dlong));

		double Ang=270;

		double a=(b/M_PI)*180;

		 a=Ang/180*M_PI;
		a=a-b;

		double yp=Math.sin(a)*dis*Zrb;
		double xp=Math.cos(a)*dis*Zrb;

		 return new PointF((float)xp, (float)yp);
	 }
	 
		/**
		 * Set by FindNearestPoint: the distance to the chosen endpoint when the foot of the
		 * perpendicular falls outside the segment, otherwise -1.
		 */
		public static  double CornerDistnace=-1;

		/**
		 * Accepts a point only when both projected coordinates lie in [0, 66560].
		 */
		public static boolean IsValidPoint(double lat,double lon)
		{
			PointF P=LatlontoUTM(lat, lon);
		if(P.x<0) return false;
		if(P.y<0) return false;
		if(P.x>(67584f-1024f)) return false;
		if(P.y>(67584f-1024f)) return false;
		return true;
		}
		/**
		 * Scale that SetupPosition applies to its kilometre distances.
		 */
		public static double Zrb=1 ;

		/**
		 * Each line is a point plus a slope, with POSITIVE_INFINITY marking a vertical line. It
		 * returns null for parallel lines. For (0,0) with slope 1 and (4,0) with slope -1, X = 4/2
		 * = 2 and Y = 2. Coordinates are truncated to int.
		 */
		public static Point Intersection(Point L1,double m1, Point L2,double m2)
		{
			if(m1==Double.POSITIVE_INFINITY && m2==Double.POSITIVE_INFINITY)
				return null;
			if(m1==m2)
				return null;
		double Y=0 ;
		double X=0 ;
		Point result=new Point() ;
		//Line or vertical line

		if(m2==Double.POSITIVE_INFINITY)
		{
			Y=(L2.x-L1.x)*m1+L1.y;
			result=new Point(L2.x, (int)Y);
		}
		else if(m1==Double.POSITIVE_INFINITY)
		{
			Y=(L1.x-L2.x)*m2+L2.y;
			result=new Point(L1.x, (int)Y);
		}
		else
		{
			X=(L1.x*m1-L2.x*m2-L1.y+L2.y)/(m1-m2);
			Y=m1*X-L1.x*m1+L1.y;
			result=new Point((int)X, (int)Y);
		}
		return result;
		}


		public static double Distnace2d(Point A1,Point A2)
		{
			double v= A1.x-A2.x;
			v*=v;
			double v2=A1.y-A2.y;
			v2*=v2;
			return Math.sqrt(v+v2);
		}

		/**
		 * Foot of the perpendicular from P to segment L1-L2. A horizontal segment gives -1/0 =
		 * -Infinity, which is turned into the vertical marker. If the foot lies farther from
		 * either end than the segment is long, the nearer endpoint is returned instead. For
		 * L1=(0,0), L2=(10,0), P=(15,5), the foot (15,0) is 15 from L1, so L2 is returned and
		 * CornerDistnace becomes 7.07.
		 */
		public static Point FindNearestPoint(Point L1, Point L2,Point P)
		{
		double m1=((double)(L1.y-L2.y))/(L1.x-L2.x);
		if(Double.isInfinite(m1)) m1=Double.POSITIVE_INFINITY;
		double m2=-1/m1;
		if(Double.isInfinite(m2)) m2=Double.POSITIVE_INFINITY;
		Point M=Intersection(L1, m1, P, m2);
		double d1=Distnace2d(M, L1);
		double d2=Distnace2d(M, L2);
		double dL=Distnace2d(L2, L1);
		
		if(d1>dL || d2>dL) 
		{
			double dm1=Distnace2d(P, L1);
			double dm2=Distnace2d(P, L2);
			if(dm1<=dm2)
			{
				CornerDistnace=dm1;
				M=L1; 
			}
			else
			{
				CornerDistnace=dm2;
				M=L2;
			}
		}
			else
				CornerDistnace=-1;
			return M;
		}  	
		
		/**
		 * Projects to UTM, shifts by fixed offsets, flips y so that north points up the screen,
		 * scales each axis separately, adds a pixel offset and truncates.
		 */
		public static Point LatlonToMap(double Lat,double Lon)
		{
			PointF PF=Geometry.LatlontoUTM(Lat, Lon);
			PF.x=(float) (PF.x-536424.8);
			PF.y=(float) (3960842.5-PF.y);
		    float Zx=2.249f;
			float Zy=2.1989f;
			
			PF.x*=Zx;
			PF.y*=Zy;
			
			PF.x+=2848f;
			PF.y+=1230f;
			return new Point((int)PF.x, (int)PF.y);
		}

	private static double M_PI = 3.141592653589793;
}
