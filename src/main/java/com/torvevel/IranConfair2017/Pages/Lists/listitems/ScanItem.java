/*
 * Draws one saved scan record as a list row. The constructor wraps the title, details and time
 * text and keeps the record's uid, id, hash and type. DrawContent loads a logo once, choosing its
 * source by type, and stacks the text beside a discard icon at the left edge. Tapping the icon
 * asks for confirmation, then deletes the record from the scan table and from the owning ScanList;
 * selecting the row opens a server page built from its hash.
 */
package com.torvevel.IranConfair2017.Pages.Lists.listitems;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.torvevel.Bases.util.DbManager;
import com.torvevel.Bases.util.ResourceManager;
import com.torvevel.Bases.util.ServerFileManager;
import com.torvevel.IranConfair2017.Constants;
import com.torvevel.IranConfair2017.Elements.GPList;
import com.torvevel.IranConfair2017.GPainterManager;
import com.torvevel.IranConfair2017.OlResourceManager;
import com.torvevel.IranConfair2017.Pages.Lists.ScanList;

public class ScanItem extends Item {
  private final String[] Titl;
  private final String[] Details;
  private final String[] DateTime;
  Bitmap Logo;
  public int uid;
  int minHeight;
  boolean farsi;
  /**
   * Loaded by the first constructor that finds it null, then shared by every ScanItem.
   */
  public static Bitmap Discard;
  public ScanItem(Cursor cr, GPList L) {
    super(L);
    farsi=GetCurValI(cr,"lng")==0;
    if(Discard==null)Discard= ResourceManager.GetResource("ic_action_light_discard.png",getContext());
    // Leaves room for three box spacings, the gv(170) logo column and the discard icon.
    Text_Area_Width=(int)Lst.getAffectiveWidth()-Lst.BoxSpacing*3-gv(170)-Discard.getWidth();
    Text_Line_Height1=S(45);
    Text_Line_Height2=S(40);
    Text_Line_Height3=S(40);

    Titl=GPainterManager.SplitTextAndTrimLines(Text_Area_Width,GetPaint(0), GetCurValS(cr,"title"),0);
    Details=GPainterManager.SplitTextAndTrimLines(Text_Area_Width, GetPaint(1),GetCurValS(cr,"details"),3);
    DateTime=GPainterManager.SplitTextAndTrimLines(Text_Area_Width,GetPaint(2),GetCurValS(cr,"timedate"),0);
    minHeight=gv(170);
    uid=GetCurValI(cr,"uid");
    Hashcode =GetCurValPureS(cr,"hash");
    id=GetCurValI(cr,"id");
    type=GetCurValPureS(cr,"tp");
    // Each block counts at least one line; e.g. with heights 45, 40 and 40, one title line, no
    // details and one time line give 45 + 40 + 40 = 125, which replaces the gv(170) floor only if
    // larger.
    int Th= Lst.GetMax(Titl.length,1)* Text_Line_Height1+Lst.GetMax(Details.length,1)* Text_Line_Height2+GetMax(DateTime.length,1)* Text_Line_Height3;
    if(Th>minHeight) minHeight=Th;
    PureHeight=minHeight+Lst.BoxSpacing*2;	}

    int id;
    String Hashcode,type;
    @Override
	protected void DrawContent(Canvas c, float y, Item Selected) {
        if(Logo==null) {
            // For type "1" the image id is looked up in srv_mainofice by company id; any other
            // type uses the record's own id. The logo key joins QRC and the type.
            int imgid=id;
            if(type.equals("1"))
                imgid=DbManager.GetData(getContext()).ReadVaL("select imgid from srv_mainofice where company_id="+id);
            Logo= ServerFileManager.GetLogo(Lst.getContext(), Constants.QRC+"_"+type,imgid,"Emp.png"
                    ,new ServerFileManager.OnRefreshImage() {

                        @Override
                        public void onRefresh(Bitmap img) {

                            Logo=img;
                            Cacheimage=null;
                            RefreshGraphic();
                            RefreshGraphicinThread();

                        }
                    });
        }


        // Text starts past the discard icon so it does not overlap the icon drawn at x 0.
        int dl=Lst.BoxSpacing+Discard.getWidth();
        if(Selected==this)
            c.drawRect(0,y,Width,y+PureHeight,GetPaint(3));
        else
            c.drawRect(0,y,Width,y+PureHeight,GetPaint(4));
        float spc=GPainterManager.DrawTextRightJust(c,dl, y+Lst.BoxSpacing, Text_Area_Width, Titl, GetPaint(0),farsi);
        spc=GPainterManager.DrawTextRightJust(c,dl, spc, Text_Area_Width,Details, GetPaint(2),farsi);
        spc=GPainterManager.DrawTextRightJust(c,dl, spc, Text_Area_Width,DateTime, GetPaint(1),farsi);
        spc=spc+Lst.BoxSpacing;

		c.drawBitmap(Logo,Width-Lst.BoxSpacing-Logo.getWidth(),Lst.BoxSpacing+y,null);
		c.drawBitmap(Discard,0,Lst.BoxSpacing+y,null);
	}

	@Override
	protected void SetupPaint(int id, Paint P) {
		P.setTextAlign(Paint.Align.LEFT);
		switch(id){
			case 0:
				GPainterManager.FitTextH(Text_Line_Height1,P);
				P.setColor(Color.BLACK);
				break;
			case 1:
				GPainterManager.FitTextH(Text_Line_Height2,P);
				P.setColor(0xff0f0f3b);
				break;
			case 2:
				GPainterManager.FitTextH(Text_Line_Height3,P);
				P.setColor(0xff949292);
				break;
			case 3:
				P.setColor(0x550546ff);
				break;
			case 4:
				P.setColor(0xffffffff);
				break;

		}
		super.SetupPaint(id, P);
	}

	@Override
	public void SelectItem() {
        // The hash goes into the path as stored, e.g. hash abc gives SiteURLPath +
        // "HandleQrc/abc/".
        OlResourceManager.OpenUrl(ServerFileManager.SiteURLPath+"HandleQrc/"+ this.Hashcode +"/",getContext());
	}

    public String gettext(){
        String R="";
        for(String s:Titl){
            R+=s+" ";
        }
        return R.trim();
    }

	@Override
	public String GetVal() {
		// Needs at least one title line with at least one character; otherwise this line throws.
		char C= Titl[0].charAt(0);
        // all alef variants are grouped under one index letter
        if(C=='\u0627') return "\u0627\u0644\u0641";
        else if (C=='\u0621') return "\u0627\u0644\u0641";
        else if (C=='\u0623') return "\u0627\u0644\u0641";
        else if (C=='\u0625') return "\u0627\u0644\u0641";
        else if (C=='\u0622') return "\u0627\u0644\u0641";
        else return ""+C;
	}
    @Override
    public boolean In_Clicked(float x, float y) {
        // The hit area matches where the icon is drawn: x below its width, y above BoxSpacing plus
        // its height, top margin included.
        if(x< Discard.getWidth() && y<Lst.BoxSpacing+ Discard.getHeight()) {
            GPainterManager.ShowDialog("\u062c\u0647\u062a \u062d\u0630\u0641 \u0627\u06cc\u0646 \u0631\u062f\u06cc\u0641 \u0627\u0637\u0645\u06cc\u0646\u0627\u0646 \u062f\u0627\u0631\u06cc\u062f\u061f",
                    "\u062d\u0630\u0641", getContext(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Runs only when the dialog is confirmed; the cast requires the owning
                            // list to be a ScanList.
                            GetDb().exec("delete from scan where uid=" + uid);
                            ((ScanList) Lst).Remove(ScanItem.this);

                        }
                    });
            // Returns at once; the row stays until the dialog is confirmed.
            return true;
        }else    return super.In_Clicked(x, y);
    }
}
