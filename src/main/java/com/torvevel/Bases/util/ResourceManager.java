/*
 * Caches bitmaps by name in one static table for the life of the process, loading each name once
 * through CustomResourceManager on its first request.
 */
package com.torvevel.Bases.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.Hashtable;

public class ResourceManager {
 private  static Hashtable<String , ResHolder> HT = new   Hashtable<>();
    public static Bitmap GetResource(String name,Context context){
        // Both getters share HT, so whichever loads a name first decides the bitmap the other
        // returns; a null load is cached too.
        ResHolder R=HT.get(name);
        if (R==null) {
            ResHolder IH=new ResHolder();
            IH.ResData= CustomResourceManager.GetFitImage(context,name);
            HT.put(name,IH);
            return IH.ResData;
        }
        else return R.ResData;
    }
    public static Bitmap GetResourcenoFit(String name,Context context){
        ResHolder R=HT.get(name);
        if (R==null) {
            ResHolder IH=new ResHolder();
            IH.ResData= CustomResourceManager.GetImage(context,name);
            HT.put(name,IH);
            return IH.ResData;
        }
        else return R.ResData;
    }
    static class ResHolder{
        public Bitmap ResData;
    }
}
