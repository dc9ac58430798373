/*
 * Represents a finite segment between two vertices and tests whether a point lies on it within
 * tolerances. isInside first checks collinearity through onSameLine, then requires the point's
 * distance to each endpoint to be at most the segment length. GetLine turns the segment into an
 * infinite Line through P1 for use by Geometry.
 */
package com.torvevel.IranConfair2017.Utils.Geomtric;

public class PLine{
    public Vertex P1,P2;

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

    protected boolean onSameLine(Vertex P1,Vertex P2, Vertex V) {
        if(P1.X==P2.X)
        {
            if(V.X==P1.X) return true;
            return false;
        }
        // A point within 0.01 of either endpoint counts as collinear before any slope is taken.
        if(P1.isNear(V))
        {
            return true;
        }
        if(P2.isNear(V))
        {
            return true;
        }
        double m1=(P1.Y-P2.Y)/(Round(P1.X)-Round(P2.X));
        double m2=(P1.Y-V.Y)/(Round(P1.X)-Round(V.X));
        if(isinf(m1)&&isinf(m2)) return true;
        // Slopes within 0.1 of each other count as the same line, an absolute tolerance regardless
        // of steepness.
        if (Math.abs(m1-m2)<0.1)
            return true;
        return false;
    }

    public double Distance2(Vertex V1, Vertex V2) { return Pow(V1.X-V2.X)+Pow(V1.Y-V2.Y); }

    public double Distance(Vertex V1,Vertex V2) { return Sqr(Pow(V1.X-V2.X)+Pow(V1.Y-V2.Y)); }

    public PLine(Vertex P1,Vertex P2) {
        this.P1=P1;
        this.P2=P2;
    }

    public PLine(double X1,double Y1,double X2,double Y2) {
        P1=new Vertex(X1,Y1);
        P2=new Vertex(X2,Y2);
    }

    public double Length(){
        return Distance(P1,P2);
    }
    public boolean isInside(Vertex P) {
        if(P==null) return false;
        if(onSameLine(P1,P2,P))
        {
            double AV=Distance(P1,P);
            double BV=Distance(P2,P);
            double len=Length();
            if(len==Double.POSITIVE_INFINITY&&(AV==Double.POSITIVE_INFINITY||BV==Double.POSITIVE_INFINITY)) return false;
            // Both distances at most the length puts P between the endpoints; e.g. P1(0,0),
            // P2(4,0), P(5,0) gives AV=5>4, so false.
            if(AV>len) return false;
            if(BV>len) return false;
            return true;
        }
        return false;
    }

    public Line GetLine(){
        double m=Getm();
        return new Line(m,P1);
    }
    public double Getm() {
        return (P1.Y-P2.Y)/(P1.X-P2.X);
    }
}
