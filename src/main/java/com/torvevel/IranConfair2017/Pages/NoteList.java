/*
 * Lists every saved note as a row describing the item it belongs to. For each note, its type picks
 * which table to read: companies for exhibitors, session_day for agenda entries, or products
 * joined with kala, brand and company names for products. Each record found becomes an item built
 * against the GPList. Tapping an exhibitor or agenda row opens the note editor for that item,
 * passing its id, type and title. With no notes at all, a centred hint with the add-note icon is
 * shown instead.
 */
package com.torvevel.IranConfair2017.Pages;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;

import com.torvevel.Bases.util.DbManager;
import com.torvevel.IranConfair2017.ANoteEditing;
import com.torvevel.IranConfair2017.Constants;
import com.torvevel.IranConfair2017.Elements.BasePage;
import com.torvevel.IranConfair2017.Elements.CenterInfo;
import com.torvevel.IranConfair2017.Elements.GPList;
import com.torvevel.IranConfair2017.Pages.Lists.listitems.CompItem;
import com.torvevel.IranConfair2017.Pages.Lists.listitems.Item;
import com.torvevel.IranConfair2017.Pages.Lists.listitems.ProdItem;
import com.torvevel.IranConfair2017.Pages.Lists.listitems.SimpleItem;

public class NoteList extends BasePage {


    Cursor cr;

    public NoteList(Context C) {
        super(C, true);



        SetTitle("یادداشتها");


        cr = DbManager.GetData(C).GetNotes();
        if (cr.moveToFirst()) {

            GPList TL = new GPList(this, GetFrame().width(), GetFrame().height());


            // Any other item type leaves id 0, type 0 and an empty title, and those values are
            // sent to the editor.
            TL.Rc = new GPList.Rowclick() {
                @Override
                public void Rowclicked(Item F) {

                    // CompItem rows are exhibitors and SimpleItem rows events; ProdItem rows open
                    // the product themselves and never come here.
                    int type = 0;
                    int id = 0;
                    String tit = "";
                    //get{id,type}
                    if (F instanceof CompItem) {
                        id = ((CompItem) F).companyid;
                        type = Constants.ExhibitorType;

                        tit = ((CompItem) F).gettext();
                    }
                    else if (F instanceof SimpleItem) {
                        id = ((SimpleItem) F).itemid;
                        type = Constants.AgendaType;

                        tit = ((SimpleItem) F).gettext();
                    }

                    Intent ii = new Intent(NoteList.this.getContext(), ANoteEditing.class);
                    ii.putExtra("id", id);
                    ii.putExtra("type", type);
                    ii.putExtra("Tit", tit);
                    NoteList.this.getAct().startActivity(ii);

                }
            };


            // A do-while loop is used because moveToFirst has already placed the cursor on the
            // first note. Each pass reads that note's type and entity id.
            do {
                int T = GetCurValI(cr, "NType");
                int ID = GetCurValI(cr, "Neid");


                // A note adds no row when its type matches none of the three branches, or when its
                // item is no longer in its table. Each inner cursor is closed right after use.
                if (T==Constants.ExhibitorType)
                {
                    Cursor CC=GetDb().Query("select * from companies where uid="+ID);

                    if (CC.moveToFirst()) {
                        // The new item is not kept in a variable. It is handed TL, and that is how
                        // it reaches the list.
                        new CompItem(
                                GetCurValPureS(CC, "name")
                                ,GetCurValPureS(CC,"detail")
                                ,GetCurValI(CC, "uid")
                                ,GetCurValI(CC,"lng")==0
                                ,TL);

                    }
                    CC.close();
                }
                else
                if (T==Constants.AgendaType)
                {
                    Cursor CC=GetDb().getQuery("select * from session_day where uid="+ID);
                    if (CC.moveToFirst()) {

                        new SimpleItem(
                                GetCurValS(CC, "sd_title")
                                , GetCurValS(CC, "sd_date")
                                , GetFitImage("ic_gm_list_myagenda.png")

                                , GetCurValI(CC, "uid")
                                , TL);

                    }
                    CC.close();
                }
                else
                    if (T==Constants.ProductType)
                    {
                        Cursor CC=GetDb().Query("select products.*,companies.name as cmpname,kala.kala,company_brand.brandname from products left join kala on kala.uid=products.prod" +
                                " left join company_brand on company_brand.uid=products.brand left join companies on companies.uid=products.cmpid where products.uid="+ID +
                        " order by "+ DbManager.SortCorrector("kala"));
                        if (CC.moveToFirst())
                        {
                            new ProdItem(CC,TL);
                        }
                        CC.close();
                    }

            }
            while (cr.moveToNext());


            // The list is positioned only after all rows have been added.
            TL.SetPos(this, GetFrame().left, GetFrame().top,GetFrame().width(),GetFrame().height());


        }
        else
        {
            // The hint text holds a {0} marker, and exactly one icon is passed alongside it.
            CenterInfo NO = new CenterInfo(this, GetFrame().width(), GetFrame().height()
                    , "هنوز هیچ یادداشتی اضافه نکرده اید\nجهت افزودن یادداشت کافیست دکمه {0} در بخشهای دیگر نرم افزار را فشار دهید", new Bitmap[]{
                    GetFitImage("ic_action_light_note_add.png")
            });

            NO.SetPos(this, GetFrame().left, GetFrame().top);


        }
        // Closed on both paths, after the loop has finished reading it.
        cr.close();
    }


}
