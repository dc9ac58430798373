package com.torvevel.IranConfair2017.Pages;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Looper;
import android.view.View;

import com.torvevel.Bases.util.DbManager;
import com.torvevel.Bases.util.GPainterManager;
import com.torvevel.IranConfair2017.ASaloons;
import com.torvevel.IranConfair2017.ASelRoute;
import com.torvevel.IranConfair2017.Elements.BasePage;
import com.torvevel.IranConfair2017.Elements.LineButton;
import com.torvevel.IranConfair2017.Elements.TrackerMap;

/**
 * Map page: two link buttons above a TrackerMap. Mp holds the live instance and is cleared on
 * Back.
 */
public class MapPage extends BasePage {
    TrackerMap tm;
    public static MapPage Mp=null;
    public void onDestroy() {
        if (tm!=null) tm .stopListener();
    }
    public MapPage(Context context) {
        super(context, false);
        Mp=this;
        SetTitle("نقشه نمایشگاه");
        LineButton LB1=new LineButton(context,"فهرست و نقشه سالن و جانمایی غرفه های نمایشگاه صنعت ساختمان ایران",null,GetFrame().width(),false, false,true, new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getContext(), ASaloons.class);
                getAct().startActivity(i);
            }
        });
        LB1.SetPos(this,GetFrame().left,GetFrame().top);
        LineButton LB2=new LineButton(context,"مسیریاب در نمایشگاه صنعت ساختمان ایران",null,GetFrame().width(),false,false, true,new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getContext(), ASelRoute.class);
                getAct().startActivity(i);
            }
        });
        LB2.SetPos(this,GetFrame().left,GetFrame().top+LB1.getAffectiveHeight());

        // The map gets the frame height minus both buttons. It receives every route line, and only
        // the saloons that shape rows with tabid=2 refer to.
        tm = new TrackerMap(this, GetFrame().width(), GetFrame().height() - (int) (LB1.getAffectiveHeight() + LB2.getAffectiveHeight()), "Res/Plan19/", 15, 11, GetDb().getQuery("select sx,sy,ex,ey,lid from lines"), GetDb().getQuery("select uid from Saloons where uid in (SELECT DISTINCT(val) FROM shape WHERE tabid=2)"), false, -1);
        tm.SetPos(this, GetFrame().left, GetFrame().top + LB1.getAffectiveHeight() + LB2.getAffectiveHeight(),GetFrame().width(), GetFrame().height() - (LB1.getAffectiveHeight() + LB2.getAffectiveHeight()));
    }

    int uid1=0;
    int uid2=0;
    Point P1=null;Point P2=null;
    /**
     * For each end: T == 0 with S == 0 means the current GPS position, T == 0 with S != 0 means S
     * is a saloon id, and T != 0 means S is a company id whose saloon is read from company_saloon.
     */
    public boolean Tracking(final int T1, final int T2, final int S1, final int S2, final Context context, boolean Evented) {
        final int loc1;
        final PointF p1[]={null};
        if (T1==0) {
            if (S1==0) {
                // loc 0 marks a GPS end, and its point goes in p1[0]. For the other kinds the
                // point stays null.
                loc1=0;
                // When Evented, a later fix re-runs Tracking with Evented false, so that retry
                // never registers another listener.
                p1[0]=tm.GetGpsLocation(Evented?new TrackerMap.LocFound() {
                    @Override
                    public void Found(PointF P) {
                        Tracking(T1,T2,S1,S2, context,false);
                    }
                    @Override
                    public void NoFound(final String mess) {
                        // NoFound may arrive off the main thread, so the message is posted to the
                        // UI thread in that case.
                        if (Looper.myLooper() == Looper.getMainLooper()) {
                            GPainterManager.ShowMessage(mess,"موقعیت جاری",context,null);
                        } else {
                            ((Activity)context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    GPainterManager.ShowMessage(mess,"موقعیت جاری",context,null);
                                }
                            });
                        }
                    }
                }:null,context);
                // Returns false when no GPS fix is available yet. With Evented, the listener may
                // still complete the route later.
                if (p1[0]==null) return false;
            } else {
                loc1=S1;
            }
        } else {loc1=DbManager.GetData(getContext()).ReadVaL("select saloonid from company_saloon where companyid="+S1);}
        final int loc2;
        final PointF p2[]={null};
        if (T2==0) {
            if (S2==0) {
                loc2=0;
                p2[0]=tm.GetGpsLocation(Evented?new TrackerMap.LocFound() {
                    @Override
                    public void Found(PointF P) {
                        Tracking(T1,T2,S1,S2, context,false);
                    }
                    @Override
                    public void NoFound(final String mess) {
                        if (Looper.myLooper() == Looper.getMainLooper()) {
                            GPainterManager.ShowMessage(mess,"موقعیت جاری",context,null);
                        } else {
                            ((Activity)context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    GPainterManager.ShowMessage(mess,"موقعیت جاری",context,null);
                                }
                            });
                        }
                    }
                }:null,context);
                if (p2[0]==null ) return false;
            } else {loc2=S2;}
        } else {loc2=DbManager.GetData(getContext()).ReadVaL("select saloonid from company_saloon where companyid="+S2);}
        return tm.Tracking(loc1,loc2,p1[0],p2[0]);
    }

    @Override
    public boolean BackPress() {
        Mp=null;
        if (tm!=null) tm.Destroy();
        tm=null;P1=null;P2=null;
        return super.BackPress();
    }


    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        tm.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
