/*
 * Computes line intersections, perpendicular feet and the nearest point on a segment to a given
 * point. Lines are stored as a slope plus one point, so vertical lines carry an infinite slope and
 * get their own branches. GetNearsetPLine projects onto the segment's carrier line and falls back
 * to the closer endpoint when the projection lies outside the segment.
 */
package com.torvevel.IranConfair2017.Utils.Geomtric;

import android.graphics.Point;

public class Geometry {

    /**
     * Truncates toward zero at six decimals through a long cast, e.g. 0.1234567 becomes 0.123456.
     */
    protected double Round(double in) {
        final int FACTOR=1000000;
        long tmp=(long)(FACTOR*in);
        return (double)tmp/FACTOR;
    }

    protected boolean isinf(double m) {
        return (Double.POSITIVE_INFINITY==m)||(Double.NEGATIVE_INFINITY==m);
    }

    double Pow(double v) { return v*v; }

    double Sqr(double v){ return Math.sqrt(v);}

    public double Distance2(Vertex V1, Vertex V2) { return Pow(V1.X-V2.X)+Pow(V1.Y-V2.Y); }

    public double Distance(Vertex V1,Vertex V2) { return Sqr(Pow(V1.X-V2.X)+Pow(V1.Y-V2.Y)); }

    protected Vertex GetPredicularLine(Line l,Vertex C) {
        double m=l.Getm();
        // Perpendicular slope; the line through C with this slope meets l at the foot of the
        // perpendicular from C.
        m=-1/m;
        return InterSection(l,new Line(m,C));
    }

    public Vertex InterSection(Line l1,Line l2) {
        double m1= l1.Getm();
        double m2= l2.Getm();
        Vertex I;
        // Both lines vertical: the same X means coincident lines, marked by an infinite Y;
        // otherwise they are parallel, so null.
        if(isinf(m1)&&isinf(m2))
        {
            if(l1.P.X!=l2.P.X) return null;
            return new Vertex(l1.P.X,Double.POSITIVE_INFINITY);
        }
        // Slopes equal after rounding: matching Y at X=0 means coincident lines, marked by an
        // infinite X; otherwise parallel, so null.
        if(Round(m1)==Round(m2))
        {
            if(l1.GetY(0)!=l2.GetY(0)) return null;
            return new Vertex(Double.POSITIVE_INFINITY,l1.P.Y);
        }
        if(isinf(m2))
        {

            double Y=l1.GetY(l2.P.X);
            I=new Vertex(l2.P.X,Y);
            return I;
        }
        if(isinf(m1))
        {
            double Y=l2.GetY(l1.P.X);
            I=new Vertex(l1.P.X,Y);
            return I;
        }

        // Solves m1(X-x1)+y1 = m2(X-x2)+y2; e.g. slope 1 through (0,0) and slope -1 through (2,0)
        // give X=2/2=1, Y=1.
        double X=(l1.P.X*m1-l2.Getm()*l2.P.X-l1.P.Y+l2.P.Y)/(m1-m2);
        double Y=m1*X-l1.P.X*m1+l1.P.Y;
        I=new Vertex(X,Y);
        return I;
    }

    protected Vertex GetPredicularPLine(PLine l,Vertex C){
        Vertex V=GetPredicularLine(l.GetLine(),C);
        if(!l.isInside(V)) return null;
        return V;
    }
    public Vertex GetNearsetPLine(PLine l,Vertex C){
        Vertex V=GetPredicularLine(l.GetLine(),C);
        if(!l.isInside(V))
        {
            // Ties go to P2.
            if(Distance(l.P1,C)<Distance(l.P2,C)) V=l.P1;
            else V=l.P2;
        }
        return V;
    }
    public Point GetNearsetPLine(Point P1,Point P2,Point C){
        PLine L=new PLine(new Vertex(P1.x,P1.y),new Vertex(P2.x,P2.y));
        Vertex Cn=new Vertex(C.x,C.y);
        Vertex F=GetNearsetPLine(L,Cn);
        return new Point((int)F.X,(int)F.Y);
    }
}
