/*
 * Holds an infinite line in point-slope form; GetY evaluates m(X-P.X)+P.Y.
 */
package com.torvevel.IranConfair2017.Utils.Geomtric;

public class Line {
    public double m;
    public Vertex P;

    public double GetY(double X) {
        double m=Getm();
        return m*X-m*P.X+P.Y;
    }

    Line(double m, Vertex P) {
        this.m=m;
        this.P=P;
    }

    public double Getm() {
        return m;
    }
}
