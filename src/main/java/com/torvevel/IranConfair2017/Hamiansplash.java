/*
 * Shows a full-screen page: a background, a grid of up to nine tappable logo tiles read from the
 * hamian table in ord order, a title image and a blinking footer. onCreate loads the four bitmaps
 * before it builds HamianPage, because onDraw draws them. A 35 ms timer keeps redrawing the page
 * so the footer can blink. Tapping the footer or pressing back calls Next, which cancels the
 * timer, drops the bitmaps, finishes the activity and calls NextStart, which subclasses can
 * override. Footer becoming null marks that Next has already run.
 */
package com.torvevel.IranConfair2017;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.AbsoluteLayout;

import com.torvevel.Bases.util.CustomResourceManager;
import com.torvevel.Bases.util.DbManager;
import com.torvevel.Bases.util.ResourceManager;
import com.torvevel.Bases.util.ServerFileManager;

import java.util.Timer;
import java.util.TimerTask;

public class Hamiansplash extends Activity {

	 
	/**
	 * One logo tile. It shows the exhibitor logo, fetched by id, with hamibox.png on top, and
	 * opens either its url or the exhibitor details when tapped.
	 */
	private class Hami extends AbsoluteLayout {
		 
		Bitmap Bg;
		Bitmap logo;
		 
		 String url="";
		 Boolean downed=false;
		 float px=0,py=0;
		 public Hami(Context c,int id,int x,int y,String url) {
			 super(c);
			 this.url=url;
			 eid=id;
			 Bg=ResourceManager.GetResource("hamibox.png", c);
			 this.setWillNotDraw(false);
             
            	 setLayoutParams(new LayoutParams(CustomResourceManager.GetFiti(c, 226),CustomResourceManager.GetFiti(c, 226), x, y));
             
             this.setBackgroundColor(0);
            
             // Tiles with id 0 fetch no logo. Otherwise a placeholder may come back first, and the
             // callback swaps in the loaded image and redraws.
             if(id>0)
            	 logo=ServerFileManager.GetLogo(getContext(), Constants.Exhibitor_Logo, DbManager.GetData(getContext()).ReadVaL("select imgid from srv_mainofice where company_id="+id), "Emp.png", new ServerFileManager.OnRefreshImage() {
					
					@Override
					public void onRefresh(Bitmap img) {
						logo=img;
						invalidate();
						postInvalidate();
						
					}
				});
		}

		@Override
		protected void onDraw(Canvas canvas) {
			 
			if(logo!=null)
				canvas.drawBitmap(logo,new Rect(0, 0, logo.getWidth(), logo.getHeight()),new Rect(0, 0,getWidth(), getHeight()),null);  
			canvas.drawBitmap(Bg,(getWidth()-Bg.getWidth())/2,(getWidth()-Bg.getHeight())/2,null);
		}
		int eid;
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			 if(event.getAction()== MotionEvent.ACTION_DOWN)
			 {
				 downed=true;
				 px=event.getX();
				 py=event.getY();
			 }
			 else
				 if(event.getAction()== MotionEvent.ACTION_CANCEL)
				 {
					 downed=false;
					
				 }
				 else
					 if(event.getAction()== MotionEvent.ACTION_MOVE)
					 {
						 if(Math.abs(px-event.getX())>10 || Math.abs(py-event.getY())>10)
						 {
							 downed=false;
						 }
						 px=event.getX();
						 py=event.getY();
					 }
					 else
						 if(event.getAction()== MotionEvent.ACTION_UP)
						 {
							 if(downed)
							 {
								 if(url==null || url.equals(""))
								 {
									 // Empty tiles have eid 0, so they ignore taps.
									 if(eid>0)
									 {
										 Intent I=new Intent(getContext(), AExhibDetails.class);
										 I.putExtra("ExID", eid);
										 getContext().startActivity(I);
									 }
								 }
								 else
							 CustomResourceManager.OpenUrl( url, getContext());
							 }
							 
							 downed=false;
						 }
			 
			return true;
		}
	
	 }
	/**
	 * Lays out the tiles right to left from r. When x drops below l, it wraps to the next row. In
	 * unscaled units x runs 513, 287, 61, then -165 wraps back to 513, which gives three rows of
	 * three.
	 */
	private class HamianPage extends AbsoluteLayout {
		 
		
		public HamianPage(Hamiansplash activity) {
			super(activity);
			this.setWillNotDraw(false);
		  AbsoluteLayout L=new AbsoluteLayout(getContext());
		   this.addView(L);
		   L.setBackgroundColor(0);
		   Cursor cr=DbManager.GetData(activity).Query("select compid,url from hamian order by ord limit 9");
		   float l=CustomResourceManager.GetFit(getContext(), 61);
		   float t=CustomResourceManager.GetFit(getContext(), 160);
		   float r=CustomResourceManager.GetFit(getContext(), 739);
		   float x=r;float y=t;
		   // An empty table adds no tiles. If fewer than nine rows exist, the cursor is closed and
		   // nulled, and the remaining tiles get id 0 and a null url.
		   if(cr.moveToFirst())
		   for(int i=0;i<9;i++)
		   {  
			   int id=0;
			   if(cr!=null)
			   id=cr.getInt(0); 
			   x-=CustomResourceManager.GetFiti(getContext(), 226);
			   if(x<l)
			   {
				   x=r-CustomResourceManager.GetFiti(getContext(), 226);
				   y=y+CustomResourceManager.GetFiti(getContext(), 226);
			   }
			   String url=null;
			   if(cr!=null)
			  url=cr.getString(1);
		  L.addView(new Hami(activity, id, (int)x, (int)y,url));
		  if(cr!=null)
		   if(!cr.moveToNext())
		   {
			   cr.close();cr=null;
		   }
		   }//end cr
		   if(cr!=null)
			   cr.close();
		   // The title goes 300 fitted units below the top of the last tile row.
		   ly=CustomResourceManager.GetFiti(getContext(), 300)+y;
		   
		   
			T=new Timer();
			T.schedule(new TimerTask() {
				
				@Override
				public void run() {
					postInvalidate();
					
				}
			},35, 35);
		}
		
		float ly=0;
		@Override
		protected void onDraw(Canvas c) {
			
			// Does nothing once Next has cleared the bitmaps.
			if(Footer!=null)
			{
		    c.drawBitmap(B,(getWidth()-B.getWidth())/2,0,null);
		   	c.drawBitmap(Footer, (getWidth()-Footer.getWidth())/2,getHeight()-Footer.getHeight(),null);
		   	if(tk)
		    c.drawBitmap(Footer2, (getWidth()-Footer.getWidth())/2,getHeight()-Footer.getHeight(),null);
		   	// blink the footer every 300 ms
		   	if(System.currentTimeMillis()-tick>300)
		   	{
		   		tick=System.currentTimeMillis();
		   		tk=!tk;
		   	}
		   	// The title is drawn only if it ends at least 20 px above the footer.
		   	if(ly+Title.getHeight()<getHeight()-Footer.getHeight()-20)
		   	   c.drawBitmap(Title, (getWidth()-Title.getWidth())/2,ly,null);
			}
		}

		 long tick=0;boolean tk=true;
		Paint Grp;

		@Override
		public boolean onTouchEvent(MotionEvent event) { 
			if(Footer==null)
				return true;
			 // Any touch inside the footer strip leaves the page.
			 if(event.getY()>getHeight()-Footer.getHeight())
				{
					Next();
				 
				}
			return super.onTouchEvent(event);
		}
		
		
	 }
	 
	Bitmap B;
	Bitmap Title;
	Bitmap Footer;
	Bitmap Footer2;
	Timer T;
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		Title=CustomResourceManager.GetFitImage(Hamiansplash.this, "hamitouch");
		Footer=CustomResourceManager.GetFitImage(Hamiansplash.this, "footerhamian");
		Footer2=CustomResourceManager.GetFitImage(Hamiansplash.this, "footerhamian2");
		B=CustomResourceManager.GetFitImage(Hamiansplash.this,"hamibg.jpg");
		setContentView(new HamianPage(Hamiansplash.this));
		}

		

	/**
	 * The Footer guard lets only the first call act, since the back key and footer touches can
	 * both arrive. finish comes before NextStart, so the next screen replaces this one.
	 */
	protected void Next() {
		if(Footer!=null)
		{
			if(T!=null)
				T.cancel();
			T=null;
			Footer=null;
			Footer2=null;
			B=null;
			Title=null;
			this.finish();
			NextStart(); 
		}
		
	}
	protected void NextStart() { 
		
		Intent I=new Intent(this, IRANConfair2017.class);
		startActivity(I);
	}
	@Override
	protected void onDestroy() {
		// closed without Next (turned, or ended by the system): its redraws stop with it
		if(T!=null)
			T.cancel();
		super.onDestroy();
	}
	@Override
	public void onBackPressed() {
		
		// Next already finishes the activity; the super call then runs on one that is finishing.
		Next();
		super.onBackPressed();
	
}
}
