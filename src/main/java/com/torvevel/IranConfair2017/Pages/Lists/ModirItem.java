/*
 * Draws one list row for a manager record and opens that company's detail screen when the row is
 * picked. The constructor copies names, type, ids and two language flags from the current cursor
 * row. On first draw, DrawContent fetches the picture and the logo, stacks them at the top right
 * and writes three text rows in a bordered box below them. The image callbacks drop Cacheimage and
 * redraw, so the row repaints once a downloaded image arrives.
 */
package com.torvevel.IranConfair2017.Pages.Lists;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.torvevel.Bases.util.DbManager;
import com.torvevel.Bases.util.ServerFileManager;
import com.torvevel.IranConfair2017.AExhibDetails;
import com.torvevel.IranConfair2017.Constants;
import com.torvevel.IranConfair2017.Elements.GPList;
import com.torvevel.IranConfair2017.GPainterManager;
import com.torvevel.IranConfair2017.OlResourceManager;
import com.torvevel.IranConfair2017.Pages.Lists.listitems.Item;
import com.torvevel.IranConfair2017.Pages.Lists.listitems.PairItem;

public class ModirItem extends PairItem
{
    String company;
    String name;
    String Managertype;
    int companycode;
    int uid;
    boolean farsi1,farsi2;
     /**
      * Height of one text row; the box under the images holds three of them.
      */
     int lh=gv(40.0F);
    Bitmap Logo,pic;
    public ModirItem(GPList List, Cursor cr){
        super(List);

        // Total row height is gv(220) for the images and margins plus three text rows of lh.
        PureHeight=gv(220.0F)+lh*3;
        companycode=GetCurValI(cr,"companyid");
        uid=GetCurValI(cr,"uid");
        company=GetCurValS(cr,"companyname");
        name=GetCurValS(cr,"managername") +" "+GetCurValS(cr,"managerfamil");
        Managertype = GetCurValS(cr,"managertype");
        // Both flags go to DrawinWidth for the company and name rows; each is true when its column
        // reads 0.
        farsi1= GetCurValI(cr, "clng") == 0;
        farsi2= GetCurValI(cr, "lng") == 0;
    }

    @Override
    protected void DrawContent(Canvas c, float x, float w, float y, Item Selected) {
        if (Selected == Container&& Container.Selected == this)
            c.drawRect(x, y, x + w, y + PureHeight, GetPaint(5));
        else
            c.drawRect(x, y, x + w, y + PureHeight, GetPaint(4));

        if (Logo==null) {
            // Fetched only once, with the image id taken from a database lookup by company id and
            // Emp.png as the fallback name; the callback discards the cached rendering so the next
            // redraw shows the new image.
            Logo = ServerFileManager.GetLogo(Lst.getContext(), Constants.Exhibitor_Logo,   DbManager.GetData(getContext()).ReadVaL("select imgid from srv_mainofice where company_id=" + companycode) , "Emp.png", new ServerFileManager.OnRefreshImage() {
                @Override
                public void onRefresh(Bitmap img) {
                    Cacheimage=null;
                    Logo = img;
                    RefreshGraphic();
                    RefreshGraphicinThread();
                }
            });
        }
        if (pic==null) {
            pic = ServerFileManager.GetLogo(Lst.getContext(), Constants.Manager_Logo, DbManager.GetData(getContext()).ReadVaL("select imgid from managers where uid=" + uid), "icon-Enginees-5.png", new ServerFileManager.OnRefreshImage() {
                @Override
                public void onRefresh(Bitmap img) {
                    Cacheimage=null;
                    pic = img;
                    RefreshGraphic();
                    RefreshGraphicinThread();
                }
            });
        }

        // Layout starts gv(25) in from the right edge and gv(30) below the row top, then works
        // leftward and downward.
        float xx=x+w-gv(25.0F);
        float ll=xx;
        float yy=gv(30.0F);

        c.drawBitmap(pic,xx-pic.getWidth(),y+yy,null);
        xx-=pic.getWidth();
        yy+=pic.getHeight();

        xx-=gv(10.0F);
        // The logo sits gv(10) left of the picture, with its bottom aligned to the picture's
        // bottom, because yy already points below the picture.
        c.drawBitmap(Logo,xx-Logo.getWidth(),y+yy-Logo.getHeight(),null);
        yy+=gv(10.0F);

        ll-=gv(350.0F);
        c.drawRect(ll,y+yy,ll+ gv(350.0F),y+yy+lh*3,GetPaint(0));
        c.drawRect(ll,y+yy,ll+ gv(350.0F),y+yy+lh*3,GetPaint(3));

        // The text anchor moves gv(350) left and then gv(330) right, which leaves it just inside
        // the box's right border; paints 1 and 2 align text to the right of this point.
        ll+=gv(330.0F);

        Paint P = GetPaint(1);

        if (Selected == Container && Container.Selected == this) {
            P = GetPaint(2);
        }

        // Vertical centering always measures with paint 1, even when drawing with paint 2; both
        // get the same FitTextH height.
        GPainterManager.DrawinWidth(company, ll, y + yy + OlResourceManager.Cen(GetPaint(1), lh), P, gv(310.0F), c, farsi1);
        yy += lh;
        GPainterManager.DrawinWidth(name, ll, y + yy + OlResourceManager.Cen(GetPaint(1), lh), P, gv(310.0F), c, farsi2);
        yy += lh;
        GPainterManager.DrawinWidth(Managertype, ll, y + yy + OlResourceManager.Cen(GetPaint(1), lh), P, gv(310.0F), c, true);
        yy += lh;
    }

    @Override
    protected void SetupPaint(int id, Paint P) {
        if (id==0)
            P.setColor(Color.WHITE);
        if (id==1)
        {
            GPainterManager.FitTextH(lh*.8f,P);
            P.setColor(Color.BLACK);
            P.setTextAlign(Paint.Align.RIGHT);

        }
        if (id==2)
        {
            GPainterManager.FitTextH(lh*.8f,P);
            P.setColor(SelectTextColor);
            P.setTextAlign(Paint.Align.RIGHT);
        }
        if (id==3)
        {
            P.setColor(Color.LTGRAY);
            P.setStyle(Paint.Style.STROKE);
        }
        if (id==4)
        {
            P.setColor(0xffeeeff0);
        }
        if (id==5)
            P.setColor(0xff005279);
    }

    /**
     * Launches AExhibDetails with the company id under ExID before the base selection handling
     * runs.
     */
    @Override
    public void SelectItem() {
        Intent I=new Intent(getContext(),AExhibDetails.class);
        I.putExtra("ExID",companycode);
        getContext().startActivity(I);
        super.SelectItem();
    }
}
