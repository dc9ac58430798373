/*
 * Holds a 2D point with public coordinates and a proximity test.
 */
package com.torvevel.IranConfair2017.Utils.Geomtric;

public class Vertex {
    public double X;
    public double Y;

    public Vertex(double X,double Y) {
        this.X=X;
        this.Y=Y;
    }

    public boolean isNear(Vertex V) {
        return isNear(V.X,X)&&isNear(V.Y,Y);
    }

    /**
     * Each coordinate must differ by under 0.01, so the near region is a square, not a circle.
     */
    public boolean isNear(double a, double b) {
        if(Math.abs(a-b)<0.01) return true;
        return false;
    }
}
