package com.torvevel.IranConfair2017.Pages;

import android.content.Context;
import android.database.Cursor;

import com.torvevel.Bases.util.DbManager;
import com.torvevel.IranConfair2017.Elements.BasePage;
import com.torvevel.IranConfair2017.Elements.SaloonMap;
import com.torvevel.IranConfair2017.Elements.TextInput;
import com.torvevel.IranConfair2017.OlResourceManager;
import com.torvevel.IranConfair2017.Pages.Lists.SimpleExhibitorsList;

public class SaloonMapPage extends BasePage {
    SimpleExhibitorsList EL;
    Cursor Excr;
    public SaloonMapPage(Context context, int uid,int stID) {
        super(context, true);
        String Tit=GetDb().ReadVaLS("select stitle from saloons where uid="+uid);
        SetTitle("شرکت کنندگان دارای غرفه در "+Tit);
        TextInput TI=new TextInput(context, OlResourceManager.Getw(context), "تمام یا بخشی از نام شرکت کننده مورد نظر را تایپ کنید", new TextInput.Evt() {
            @Override
            public void OnDone(TextInput Sender) {
            }

            @Override
            public void Changes(String Src) {
                // Each keystroke runs a new query, so the previous cursor is closed first to avoid
                // leaving it open.
                if(Excr!=null) {
                    if (!Excr.isClosed()) {
                        Excr.close();
                    }
                }
                // The column and the typed text both pass through the standardising helpers so
                // they are compared in the same form. Empty input matches every named company in
                // this saloon. Single quotes are doubled to keep the SQL literal intact.
                Excr=GetDb().getQuery("select * from companies where  uid in (select companyid from company_saloon where saloonid="+uid+") and("+ DbManager.StandardizeQuery("name")+" like('%"+ DbManager.Srtandardize(Src).replace("'", "''")+"%')) order by "+ DbManager.SortCorrector("name"));
                EL.SetCursor(Excr);
            }
        });
        float Hh=TI.getAffectiveHeight();
        TI.SetPos(this,GetFrame().left,GetFrame().top,GetFrame().width(),TI.getAffectiveHeight());
        Excr=GetDb().getQuery("select * from companies where uid in (select companyid from company_saloon where saloonid="+uid+") order by "+ DbManager.SortCorrector("name"));
        // The map takes the bottom half; the list gets what remains under the input. For example,
        // height 1000 and input 100 give a 400 list and a 500 map.
        int H=GetFrame().height()/2;
        EL=new SimpleExhibitorsList(this,GetFrame().width(),GetFrame().height()-(int)Hh-H,Excr);
        EL.SetPos(this,GetFrame().left,GetFrame().top+TI.getAffectiveHeight());
        // Only booths with a positive x are placed on the map; null x is excluded.
        Cursor scr=GetDb().getQuery("select x,y,companyid,link from company_saloon where saloonid="+uid+" and (x>0) and not (x is null)");
        SaloonMap TM=new SaloonMap(this,uid,GetFrame().width(),H,scr,true,stID);
        TM.SetPos(this,GetFrame().left,GetFrame().top+GetFrame().height()-H,GetFrame().width(),H);
    }
}
