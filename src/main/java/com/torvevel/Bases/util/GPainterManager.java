/*
 * Draws bitmap frames and wrapped text onto Android canvases, caches loaded images, and shows
 * simple alert dialogs. A frame bitmap is cut into a three-by-three grid, and its pieces are
 * stretched or tiled to fill any rectangle. Text first goes through Split and one of the SplitText
 * variants, which turn it into width-limited lines. Those lines then go to a DrawText method,
 * which places them with a shared line height from FontHeight. All text measuring reuses the
 * static scratch Rect, loaded bitmaps accumulate in the static Elements list, and SplitTextIconed
 * leaves its widest line in the static Maxw.
 */
package com.torvevel.Bases.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.Region.Op;
import android.view.View;

import java.util.Vector;

public class GPainterManager {
	
/**
 * Cuts Bg into a grid using the four corner sizes: corners are copied at native size, while edges
 * and center are stretched to fill the target box. Example: a 30x30 Bg with all corners 10, drawn
 * at 0,0 with w=100, h=50: the top-left corner lands on 0..10, the top-right on 90..100, and the
 * 10x10 source center is scaled onto 10..90 by 10..40. Expects w and h at least the summed corner
 * sizes, and Bg at least that large.
 */
public static void DrawRect(Canvas c,Bitmap Bg, int leftcornerwidth, int rightcornerwidth,int topcornerheight,int botomcornerheight,int x,int y,int w,int h) {
	
	// A missing bitmap simply draws nothing.
	if (Bg==null) return ;
	////corners
	c.drawBitmap(Bg, new Rect(0,0,leftcornerwidth,topcornerheight), new Rect(x,y,x+leftcornerwidth,y+topcornerheight), null);
	c.drawBitmap(Bg,new Rect(Bg.getWidth()-rightcornerwidth,0,Bg.getWidth(),topcornerheight), new Rect(x+w-rightcornerwidth,y,x+w,y+topcornerheight), null);
	c.drawBitmap(Bg,new Rect(0,Bg.getHeight()-botomcornerheight,leftcornerwidth,Bg.getHeight()), new Rect(x,y+h-botomcornerheight,x+leftcornerwidth,y+h), null) ;
	c.drawBitmap(Bg,new Rect(Bg.getWidth()-rightcornerwidth,Bg.getHeight()-botomcornerheight,Bg.getWidth(),Bg.getHeight()), new Rect(x+w-rightcornerwidth,y+h-botomcornerheight,x+w,y+h), null) ;
	
	//center
	c.drawBitmap(Bg,new Rect(leftcornerwidth,topcornerheight,Bg.getWidth()-rightcornerwidth,Bg.getHeight()-botomcornerheight), new Rect(x+leftcornerwidth,y+topcornerheight,x+w-rightcornerwidth,y+h-botomcornerheight), null);
	
	
	//edges
	c.drawBitmap(Bg,new Rect(leftcornerwidth,0,Bg.getWidth()-rightcornerwidth,topcornerheight), new Rect(x+leftcornerwidth,y,x+w-rightcornerwidth,y+topcornerheight), null);
	c.drawBitmap(Bg,new Rect(leftcornerwidth,Bg.getHeight()-botomcornerheight,Bg.getWidth()-rightcornerwidth,Bg.getHeight()), new Rect(x+leftcornerwidth,y+h-botomcornerheight,x+w-rightcornerwidth,y+h), null) ;
	c.drawBitmap(Bg,new Rect(0,topcornerheight,leftcornerwidth,Bg.getHeight()-botomcornerheight), new Rect(x,y+topcornerheight,x+leftcornerwidth,y+h-botomcornerheight), null) ;
	c.drawBitmap(Bg,new Rect(Bg.getWidth()-rightcornerwidth,topcornerheight,Bg.getWidth(),Bg.getHeight()-botomcornerheight), new Rect(x+w-rightcornerwidth,y+topcornerheight,x+w,y+h-botomcornerheight), null) ;
	
	return;
}

/**
 * Same grid as the overload above, but every piece is drawn with P, so the paint's alpha, filter
 * or mode applies to the whole frame.
 */
public static void DrawRect(Canvas c,Bitmap Bg, int leftcornerwidth, int rightcornerwidth,int topcornerheight,int botomcornerheight,int x,int y,int w,int h, Paint P) {
	
	if (Bg==null) return ;
	
	
	//corners
	c.drawBitmap(Bg, new Rect(0,0,leftcornerwidth,topcornerheight), new Rect(x,y,x+leftcornerwidth,y+topcornerheight), P);
	c.drawBitmap(Bg,new Rect(Bg.getWidth()-rightcornerwidth,0,Bg.getWidth(),topcornerheight), new Rect(x+w-rightcornerwidth,y,x+w,y+topcornerheight), P);
	c.drawBitmap(Bg,new Rect(0,Bg.getHeight()-botomcornerheight,leftcornerwidth,Bg.getHeight()), new Rect(x,y+h-botomcornerheight,x+leftcornerwidth,y+h), P) ;
	c.drawBitmap(Bg,new Rect(Bg.getWidth()-rightcornerwidth,Bg.getHeight()-botomcornerheight,Bg.getWidth(),Bg.getHeight()), new Rect(x+w-rightcornerwidth,y+h-botomcornerheight,x+w,y+h), P) ;
	//center
	c.drawBitmap(Bg,new Rect(leftcornerwidth,topcornerheight,Bg.getWidth()-rightcornerwidth,Bg.getHeight()-botomcornerheight), new Rect(x+leftcornerwidth,y+topcornerheight,x+w-rightcornerwidth,y+h-botomcornerheight), P);
	
	//edges
	c.drawBitmap(Bg,new Rect(leftcornerwidth,0,Bg.getWidth()-rightcornerwidth,topcornerheight), new Rect(x+leftcornerwidth,y,x+w-rightcornerwidth,y+topcornerheight), P);
	c.drawBitmap(Bg,new Rect(leftcornerwidth,Bg.getHeight()-botomcornerheight,Bg.getWidth()-rightcornerwidth,Bg.getHeight()), new Rect(x+leftcornerwidth,y+h-botomcornerheight,x+w-rightcornerwidth,y+h), P) ;
	c.drawBitmap(Bg,new Rect(0,topcornerheight,leftcornerwidth,Bg.getHeight()-botomcornerheight), new Rect(x,y+topcornerheight,x+leftcornerwidth,y+h-botomcornerheight), P) ;
	c.drawBitmap(Bg,new Rect(Bg.getWidth()-rightcornerwidth,topcornerheight,Bg.getWidth(),Bg.getHeight()-botomcornerheight), new Rect(x+w-rightcornerwidth,y+topcornerheight,x+w,y+h-botomcornerheight), P) ;
	return;
}

/**
 * Corners and center match DrawRect, but the four edges repeat their source strip at native
 * length, so edge patterns keep their proportions.
 */
public static void DrawRectSequencial(Canvas c,Bitmap Bg, int leftcornerwidth, int rightcornerwidth,int topcornerheight,int botomcornerheight,int x,int y,int w,int h) {
	
	if (Bg==null) return ;
	 
	
	//corners
	c.drawBitmap(Bg, new Rect(0,0,leftcornerwidth,topcornerheight), new Rect(x,y,x+leftcornerwidth,y+topcornerheight), null);
	c.drawBitmap(Bg,new Rect(Bg.getWidth()-rightcornerwidth,0,Bg.getWidth(),topcornerheight), new Rect(x+w-rightcornerwidth,y,x+w,y+topcornerheight), null);
	c.drawBitmap(Bg,new Rect(0,Bg.getHeight()-botomcornerheight,leftcornerwidth,Bg.getHeight()), new Rect(x,y+h-botomcornerheight,x+leftcornerwidth,y+h), null) ;
	c.drawBitmap(Bg,new Rect(Bg.getWidth()-rightcornerwidth,Bg.getHeight()-botomcornerheight,Bg.getWidth(),Bg.getHeight()), new Rect(x+w-rightcornerwidth,y+h-botomcornerheight,x+w,y+h), null) ;
	//center
	c.drawBitmap(Bg,new Rect(leftcornerwidth,topcornerheight,Bg.getWidth()-rightcornerwidth,Bg.getHeight()-botomcornerheight), new Rect(x+leftcornerwidth,y+topcornerheight,x+w-rightcornerwidth,y+h-botomcornerheight), null);
	
	//edges, tiled instead of stretched
	c.save();
	// Each edge is clipped to its own box (the clip saved above is restored before the next one,
	// as a clip may only narrow), so the last partial tile is cut at the end of its edge. The
	// restore at the end brings back the clip saved above.
	c.clipRect(x+leftcornerwidth, y, x+w-rightcornerwidth,y+topcornerheight,Region.Op.INTERSECT);
	// Wm is the width of the source's middle strip, and each top tile advances by it. Example: Bg
	// 30 wide with corners 10 gives Wm=10; on a span from x+10 to x+85 the tiles start at x+10,
	// x+20 … x+80, and the last one is cut at x+85 by the clip.
	int Wm=Bg.getWidth()-leftcornerwidth-rightcornerwidth;
	int p=x+leftcornerwidth;
	while (p<x+w-rightcornerwidth) {
		c.drawBitmap(Bg,new Rect(leftcornerwidth,0,Bg.getWidth()-rightcornerwidth,topcornerheight), new Rect(p,y,p+Wm,y+topcornerheight), null);
		p+=Wm;
	}
	
	c.restore();
	c.save();
	c.clipRect(x+leftcornerwidth, y+h-botomcornerheight,x+w-rightcornerwidth,y+h,Region.Op.INTERSECT);	
	
	// The bottom edge reuses Wm from the top edge, since both copy the same horizontal middle
	// range of the source.
	p=x+leftcornerwidth;
	while (p<x+w-rightcornerwidth) {
		c.drawBitmap(Bg,new Rect(leftcornerwidth,Bg.getHeight()-botomcornerheight,Bg.getWidth()-rightcornerwidth,Bg.getHeight()), new Rect(p,y+h-botomcornerheight,p+Wm,y+h), null) ;
		p+=Wm;
	}
	
	
	c.restore();
	c.save();
	c.clipRect(x,y+topcornerheight, x+leftcornerwidth,y+h-botomcornerheight,Region.Op.INTERSECT);
	
	// Wm is reassigned to the source's middle height for the vertical edges; the right edge
	// further down reuses this value.
	Wm=Bg.getHeight()-topcornerheight-botomcornerheight;
	p=y+topcornerheight;
	while (p<y+h-botomcornerheight) {
		c.drawBitmap(Bg,new Rect(0,topcornerheight,leftcornerwidth,Bg.getHeight()-botomcornerheight), new Rect(x,p,x+leftcornerwidth,p+Wm), null) ;
		p+=Wm;
	}
	
	
	c.restore();
	c.save();
	c.clipRect(x+w-rightcornerwidth,y+topcornerheight,x+w,y+h-botomcornerheight,Region.Op.INTERSECT);
	
	
	p=y+topcornerheight;
	while (p<y+h-botomcornerheight) {
		c.drawBitmap(Bg,new Rect(Bg.getWidth()-rightcornerwidth,topcornerheight,Bg.getWidth(),Bg.getHeight()-botomcornerheight), new Rect(x+w-rightcornerwidth,p,x+w,p+Wm), null) ;
		p+=Wm;
	}
	
	c.restore();
	
	 return;
}
	


	// Splits text into words; newlines and periods stay attached to the word before them
	private static String[] Split(String S) {
		// Spaces end a word and are dropped. A period is kept and ends the word only if the word
		// is not blank. A newline is kept and always ends the word, so a blank line yields an
		// entry of just a newline. Example: "Hi. A\nB" gives "Hi.", "A\n", "B".
		Vector<String> R=new Vector<String>();
		char c;
		String CW="";
		for (int i=0;i<S.length();i++) {
			c=S.charAt(i);
			if ((c==' ') | (c=='\n') | (c=='.')) {
				if (c!=' ')  CW+=c;
				if (c=='\n') {
					R.add(CW);
					CW="";
				} else {
					if (!CW.trim().equals("")) {
						R.add(CW);
						CW="";
					}
				}
				
			} else CW+=c;
		}
		// The trailing word is kept unless it is blank; runs of spaces never produce entries.
		if (!CW.trim().equals("")) R.add(CW);
		String [] Res=new String[R.size()];
		for (int i=0;i<R.size();i++) Res[i]=R.elementAt(i);
		return Res;
	}

	/**
	 * Shrinks the paint's size one unit at a time until inTitle's measured width fits; the passed
	 * Paint itself is changed. If the size would fall below 1, it is set to 0.5 and the loop
	 * stops, even if the text still does not fit.
	 */
	static void ShrinkToFitFont(Paint TitTextName,int width,String inTitle) {
		float w=TextWidth(TitTextName,inTitle);
		float sz=TitTextName.getTextSize();
		while (w>width) {
			sz-=1;
			if (sz<1) {
				TitTextName.setTextSize(0.5f);
				break;
			}
			TitTextName.setTextSize(sz);
			w=TextWidth(TitTextName,inTitle);
		}
	}

	/**
	 * Builds one line by adding words while the word, one space and a trailing "..." still fit in
	 * w. At the first word that does not, "..." is appended and the line returns. Each word is
	 * prefixed with a space, so a non-empty result starts with one.
	 */
	public static String SplitTextTrimmed(float w,Paint P,String S) {
		String Cl="";
		String [] Ws=Split(S);
		float tw=0;
		float ww;
		// The space width is derived as width("A A") minus two widths of "A", because TextWidth
		// measures ink bounds, and a lone space has none.
		float Spc=TextWidth(P,"A A")-TextWidth(P,"A")*2;
		float tp=TextWidth(P,"...");
		for (String W:Ws) {
			if (W.equals("")) continue;
			ww=TextWidth(P,W.trim());
			W=W.trim();
			if (tw+ww+tp>w) {
				Cl+="...";
				return Cl;
			}
			if (tw+ww+Spc+tp>w) {
				Cl+="...";
				return Cl;
			}
			Cl+=" "+W;
			tw+=ww+Spc;
		}
		return Cl;
	}


	/**
	 * Cache of loaded bitmaps, looked up by title plus the fitted flag through a linear search;
	 * this class only adds to it.
	 */
	public static Vector<Gel> Elements=new Vector<Gel>();
	/**
	 * One scratch Rect is shared by TextWidth and TextHeight and created on first use, so
	 * measuring does not allocate.
	 */
	static Rect Rct=null;

	static class Gel {
		public String title;
		boolean fitted=false;
		public Bitmap Pix;
		
		/**
		 * True fitted means the image came from CustomResourceManager.GetFitImage.
		 */
		public Gel(Context c, String title,boolean fitted) {
			this.title=title;
			this.fitted=fitted;
			// The fitted flag picks which CustomResourceManager loader fills Pix; whatever it
			// returns, including null, is kept in the entry.
			if (!fitted) {
				Pix=CustomResourceManager.GetImage(c, title);
			} else Pix=CustomResourceManager.GetFitImage(c, title);
		}
	}

	/**
	 * Returns the ink-bound height of T, so it depends on the glyphs: "a" measures shorter than
	 * "Ag". FontHeight is the per-size line height.
	 */
	public static float TextHeight(Paint P ,String T) {
		if (Rct==null) Rct=new Rect();
		P.getTextBounds(T, 0, T.length(), Rct);
		return Rct.height();
	}
	/**
	 * Ink-bound width from getTextBounds: leading and trailing spaces add nothing, which is why
	 * space widths elsewhere are measured through "A A".
	 */
	public static float TextWidth(Paint P,String T) {
		if (Rct==null) Rct=new Rect();
		P.getTextBounds(T, 0, T.length(), Rct);
		return Rct.width();
	}
	
	/**
	 * Only ever shrinks, in steps of 1: first until T's width fits w, then until its ink height
	 * fits h. Blank text leaves the paint untouched.
	 */
	public static void FitTextMax(float w,float h,Paint P,String T) {
		if (T.trim().equals("")) return;
		while (TextWidth(P,T)>w) P.setTextSize(P.getTextSize()-1);
		while (TextHeight(P,T)>h) P.setTextSize(P.getTextSize()-1);
	}
	/**
	 * The sign of w is ignored. The size restarts at 2 and grows by 2 until T is at least w wide.
	 * It then drops by 1 until T fits w, and keeps dropping until the line height fits h. Example:
	 * if size 28 measures 97 and 30 measures 104 for w=100, growth stops at 30 and shrinking goes
	 * back to at most 29.
	 */
	public static void FitText(float w,float h,Paint P,String T) {
		w=Math.abs(w);
		if (T.trim().equals("")) return;
		P.setTextSize(2);
		while (TextWidth(P,T)<w) P.setTextSize(P.getTextSize()+2);
		while (TextWidth(P,T)>w) P.setTextSize(P.getTextSize()-1);
		while (FontHeight(P)>h) P.setTextSize(P.getTextSize()-1);
	}
	
	/**
	 * Font-metrics ascent is negative (above the baseline), so its absolute value plus descent
	 * gives the full line height, the same for any string at this size.
	 */
	public static float FontHeight(Paint P) {
		return Math.abs(P.getFontMetrics().ascent)+P.getFontMetrics().descent ;
	}
	
	/**
	 * A negative h is replaced by 10. The size grows from 2 in steps of 2.5 until the line height
	 * reaches h, then drops by 0.5 until it is no more than h.
	 */
	public static void FitTextH(float h,Paint P) {
		if (h<0) h=10;
		P.setTextSize(2);	
		while (FontHeight(P)<h) P.setTextSize(P.getTextSize()+2.5f);
		while (FontHeight(P)>h) P.setTextSize(P.getTextSize()-.5f);
	}
	/**
	 * Returns the cached fitted bitmap for S, or loads it, appends it to Elements and returns it.
	 * The same title can be cached twice, once fitted and once not.
	 */
	public static Bitmap GetFitImage(String S,Context c) {
		Gel G = null;
		 for (int i=0;i<Elements.size();i++) {
			 if ((Elements.elementAt(i).title.equals(S)) & Elements.elementAt(i).fitted) return Elements.elementAt(i).Pix;
		 }
		 G=new Gel(c, S,true);
		 Elements.add(G);
		 return G.Pix;
	}
	
	
	/**
	 * Shows a one-button dialog and returns at once, because show does not block. The button
	 * dismisses the dialog and, if cl is set, calls it with a null View.
	 */
	public static void ShowMessage(String Mess , String Title,Context con,final View.OnClickListener  cl) {
		AlertDialog alertDialog = new AlertDialog.Builder(con).create();
		alertDialog.setTitle(Title);
		alertDialog.setMessage(Mess);
		alertDialog.setButton("تایید",  new DialogInterface.OnClickListener() {
		      public void onClick(DialogInterface dialog, int which) {
		    	  if (cl!=null) cl.onClick(null);
		        return;
		    } }); 
		alertDialog.show();
		
	}
	
	
	/**
	 * The positive button calls yes with a null View. The negative button and cancelling just
	 * close the dialog.
	 */
	public static void ShowDialog(String Mess , String Title, Context con,final View.OnClickListener yes) {
		AlertDialog alertDialog = new AlertDialog.Builder(con).create();
		alertDialog.setTitle(Title);
		alertDialog.setMessage(Mess);
		alertDialog.setButton("بلی",  new DialogInterface.OnClickListener() {
		      public void onClick(DialogInterface dialog, int which) {
		    	  yes.onClick(null);
		        return;
		    } }); 
		alertDialog.setButton2("خیر",  new DialogInterface.OnClickListener() {
		      public void onClick(DialogInterface dialog, int which) {
		     return;
		    } }); 
		alertDialog.show();
	}
	
	
	/**
	 * Unlike the overload above, cancelling by back key or outside touch also calls no, so no runs
	 * for every way of closing except the positive button. Both listeners are called without a
	 * null check.
	 */
	public static void ShowDialog(String Mess , String Title, Context con,final View.OnClickListener yes,final View.OnClickListener no) {
		AlertDialog alertDialog = new AlertDialog.Builder(con).create();
		alertDialog.setTitle(Title);
		alertDialog.setMessage(Mess);
		alertDialog.setButton("بلی",  new DialogInterface.OnClickListener() {
		      public void onClick(DialogInterface dialog, int which) {
		    	  yes.onClick(null);
		        return;
		    } }); 
		alertDialog.setButton2("خیر",  new DialogInterface.OnClickListener() {
		      public void onClick(DialogInterface dialog, int which) {
		    	  no.onClick(null);
		     return;
		    } });
		alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				no.onClick(null);
				
			}
		});
		
		alertDialog.show();
		
		
	}
	/**
	 * Same cache lookup as GetFitImage, but for entries loaded without fitting.
	 */
	public static Bitmap GetImage(String S,  Context c) {
		Gel G = null;
		 for (int i=0;i<Elements.size();i++) {
			 if (Elements.elementAt(i).title.equals(S) & !Elements.elementAt(i).fitted) return Elements.elementAt(i).Pix;
		 }
		 G=new Gel(c, S,false);
		 Elements.add(G);
		 return G.Pix;
	}
	
	/**
	 * Wraps words greedily into lines no wider than w, keeping at most maxlinecount lines (0 means
	 * no limit). A null S gives an empty array. On the last allowed line, a word that would not
	 * fit with room for "..." ends the text with "..." instead.
	 */
	public static String[] SplitTextAndTrimLines(float w,Paint P,String S,int maxlinecount) {
		String[] Ra;
		if (S==null) {
			Ra=new String[0];
			return Ra;
		}
		
		Vector<String> R=new Vector<String>();
		String Cl="";
		String [] Ws=Split(S);
		float tw=0;
		float ww;
		float Spc=TextWidth(P,"A A")-TextWidth(P,"A")*2;
		String W;
		boolean hasenter=false;
		int lnc=1;
		float tp=TextWidth(P,"...");
		
		for (int i=0;i<Ws.length;i++) {
			if (maxlinecount!=0 && lnc>maxlinecount) break;
			W=Ws[i];
			if (W.equals("")) continue;
			ww=TextWidth(P,W.trim());
			
			// This check only runs on the last allowed line; there, lnc equals the limit while R
			// holds one line fewer.
			if (maxlinecount!=0 && lnc==maxlinecount && tw+ww+tp>w) {
				Cl+= "...";
				break;
			}
			
			
			// A word ending in a newline sets hasenter, which forces the next word onto a new line
			// even if it would fit. The new line starts untrimmed and is trimmed when it is added.
			if (hasenter || (tw+ww>w)) {
				hasenter=false;
				R.add(Cl.trim());
				tw=ww;
				lnc++;
				// Breaking here leaves the started line in Cl; the size check below then drops it,
				// because R already holds maxlinecount lines.
				if (maxlinecount!=0 && lnc>maxlinecount) break;
				Cl=W;
				if (W.contains("\n")) hasenter=true;
			} else {
				if (W.contains("\n")) hasenter=true;
				W=W.trim();
				Cl+=" "+W;
				tw+=ww+Spc;
			}
		}
		
		// After the ellipsis break, R holds maxlinecount-1 lines, so the line ending in "..." is
		// still added here.
		if (maxlinecount==0 || R.size()<maxlinecount) {
			if (!Cl.trim().equals("")) {
				R.add(Cl.trim());
			}
		}
		Ra=new String[R.size()];
		R.copyInto(Ra);
		return Ra;
	}
	public static String[] SplitText(float w,Paint P,String S,float fls) {
		Vector<String> R=new Vector<String>();
		String Cl="";
		String [] Ws=Split(S);
		float tw=0;
		float ww;
		float Spc=TextWidth(P,"A A")-TextWidth(P,"A")*2;
		String W;
		boolean hasenter=false;
		
		
		for (int i=0;i<Ws.length;i++) {
			W=Ws[i];
			if (W.equals("")) continue;
			ww=TextWidth(P,W.trim());
			
			
			if (hasenter || (tw+ww>w-fls)) {
				fls=0;
				hasenter=false;
				R.add(Cl.trim());
				tw=ww;
				Cl=W;
				if (W.contains("\n")) hasenter=true;
			} else {
				if (W.contains("\n")) hasenter=true;
				W=W.trim();
				Cl+=" "+W;
				tw+=ww+Spc;
			}
		}
		if (!Cl.equals("")) R.add(Cl.trim());
		String[] Ra=new String[R.size()];
		R.copyInto(Ra);
		return Ra;
	}
	
	// Words written as {n} are drawn as Icons[n]
	public static float DrawTextIconedCenter(Canvas c,float l,float w,float y,Paint P,String[] S,float fls,Bitmap Icons[]) {
		float lh=FontHeight(P);
		String Sl;
		String[] Ws;
		int ii;
		float ww;
		float tw;
		String W,A;
		float r;
		float t=0;
		// Lines are drawn right-to-left: each line is measured fully first so it can be centered,
		// then drawn from its right end leftward.
		float Spc=TextWidth(P,"A A")-TextWidth(P,"A")*2;
		for (int i=0;i<S.length;i++) {
			Sl=S[i];
			P.setTextAlign(Align.RIGHT);
			Ws=Split(Sl);
			tw=0;
			
			for (int k=0;k<Ws.length;k++) {
				W=Ws[k];
				if (W.contains("{") && W.contains("}")) {
					A=W.replace("{", "");
					// All "{" are removed and the digits up to "}" are taken, so "{3}" and "{3}."
					// both pick Icons[3].
					ii=Integer.parseInt(A.substring(0, A.indexOf("}")));
					ww=Icons[ii].getWidth();
				} else ww=TextWidth(P,W.trim());
				
				W=W.trim();
				tw+=ww+Spc;
			}
			
			// Equals l+(w+tw)/2, the right end of a line of width tw centered in l..l+w. Example:
			// l=0, w=300, tw=200 gives r=250, so the line spans 50..250; tw includes one space
			// after each word.
			r=(w-tw)/2+(l+tw);
			for (int k=0;k<Ws.length;k++) {
				W=Ws[k];
				
				if (W.contains("{") && W.contains("}")) {
					A=W.replace("{", "");
					ii=Integer.parseInt(A.substring(0, A.indexOf("}")));
					ww=Icons[ii].getWidth();
					// The icon's right edge sits at r, and the icon is centered vertically within
					// the line height.
					c.drawBitmap(Icons[ii], r-Icons[ii].getWidth(), y+(lh-Icons[ii].getHeight())/2, null);
				} else {
					W=W.trim();
					ww=TextWidth(P,W);
					c.drawText(W,r,y+CustomResourceManager.Cen(P, lh),P);
				}
				r-=ww+Spc;
					
			}
			y+=lh;
		}
		return t;
	}
	
	/**
	 * Widest line width found by the most recent SplitTextIconed call; it is reset at each call,
	 * so read it right after.
	 */
	public static float Maxw=0;
	/**
	 * Same wrapping as SplitText, except that a word written as {n} counts as the width of
	 * Icons[n], with n taken between the first "{" and "}". It also records the widest line in
	 * Maxw.
	 */
	public static String[] SplitTextIconed(float w,Paint P,String S,float fls,Bitmap[] Icons) {
		Maxw=0;

		Vector<String> R=new Vector<String>();
		String Cl="";
		String [] Ws=Split(S);
		float tw=0;
		float ww;
		float Spc=TextWidth(P,"A A")-TextWidth(P,"A")*2;
		String W;
		boolean hasenter=false;


		for (int i=0;i<Ws.length;i++) {
			W=Ws[i];
			if (W.equals("")) continue;
			if (W.contains("{") && W.contains("}")) {
				int ii=Integer.parseInt(W.substring(W.indexOf("{")+1, W.indexOf("}")));
				ww=Icons[ii].getWidth();

			} else 	ww=TextWidth(P,W.trim());



			if (hasenter || (tw+ww>w-fls)) {
				fls=0;
				hasenter=false;
				R.add(Cl.trim());
				// The finished line's width is recorded before tw restarts with the new word; the
				// last line is checked after the loop.
				if (tw>Maxw) Maxw=tw;
				tw=ww;
				Cl=W;
				if (W.contains("\n")) hasenter=true;
			} else {
				if (W.contains("\n")) hasenter=true;
				W=W.trim();
				Cl+=" "+W;
				tw+=ww+Spc;
			}
		}
		if (tw>Maxw) Maxw=tw;
		if (!Cl.equals("")) R.add(Cl.trim());
		String[] Ra=new String[R.size()];
		R.copyInto(Ra);
		return Ra;
	}
	
	public static void DrawTextCenter(Canvas c,float x,float y,float w,float h,String[] S,Paint P) {
		Align ca=P.getTextAlign();
		float lh=FontHeight(P);
		float th=lh*S.length;
		float t=(h-th)/2;
		P.setTextAlign(Align.CENTER);
		float l = x+w/2;
		for (String S1:S) {
			c.drawText(S1,l,y+t+CustomResourceManager.Cen(P, lh),P);
			t+=lh;
		}
		P.setTextAlign(ca);
	}
	
	/**
	 * Returns the y just below the last line, so blocks can be stacked. When farsi is false,
	 * passing the block's own height as h gives a zero centering offset, so the left-aligned text
	 * also starts exactly at y.
	 */
	public static float DrawTextRightJust(Canvas c,float x,float y,float w,String[] S,Paint P,boolean farsi) {
		Align ca=P.getTextAlign();
		float lh=FontHeight(P);
		float th=lh*S.length;
		float t=y	;
		if (!farsi) {
			DrawTextLeftJust(c,x,y,w,th,S,P);
			t+=th;
		} else {
			P.setTextAlign(Align.RIGHT);
			float l = x+w;
			for (String S1:S) {
				
				c.drawText(S1,l,t+CustomResourceManager.Cen(P, lh),P);
				t+=lh;
			}
			P.setTextAlign(ca);
		}
		
		return t;
	}
	
	/**
	 * Draws right-aligned lines downward from y and stops once a line's bottom passes bottom; that
	 * line is still drawn. Example: y=0, lh=20, bottom=50 draws lines at 0, 20 and 40, then stops
	 * at t=60.
	 */
	public static float DrawTextRightJustTrimmed(Canvas c,float x,float y,float w,float bottom,String[] S,Paint P) {
		Align ca=P.getTextAlign();
		float lh=FontHeight(P);
		float th=lh*S.length;
		float t=y;
				
			P.setTextAlign(Align.RIGHT);
			float l = x+w;
			for (String S1:S) {
				c.drawText(S1,l,t+CustomResourceManager.Cen(P, lh),P);
				t+=lh;
				if (t>bottom) break;
			}
			P.setTextAlign(ca);
		
		return t;
	}
	
	/**
	 * Right-aligns at x+w, centers the block vertically in h, and returns y+t, the y just below
	 * the last line.
	 */
	public static float DrawTextRightJust(Canvas c,float x,float y,float w,float h,String[] S,Paint P) {
		Align ca=P.getTextAlign();
		float lh=FontHeight(P);
		float th=lh*S.length;
		float t=(h-th)/2;
		P.setTextAlign(Align.RIGHT);
		float l = x+w;
		for (String S1:S) {
			c.drawText(S1,l,y+t+CustomResourceManager.Cen(P, lh),P);
			t+=lh;
		}
		P.setTextAlign(ca);
		return y+t;
	}
	/**
	 * The first line's right end is pulled in by fls to match SplitText's first-line width. Every
	 * later line starts at x+w, and each step down adds extradistnace.
	 */
	public static void DrawTextRightJust(Canvas c,float x,float y,float w,float h,String[] S,Paint P,float fls,float extradistnace) {
		Align ca=P.getTextAlign();
		float lh=FontHeight(P);
		float th=lh*S.length;
		float t=(h-th)/2;
		P.setTextAlign(Align.RIGHT);
		float l = x+w-fls;
		for (String S1:S) {
			c.drawText(S1,l,y+t+CustomResourceManager.Cen(P, lh),P);
			l=x+w;
			t+=lh+extradistnace;
		}	
		P.setTextAlign(ca);
	}
	
	/**
	 * Left-aligned counterpart: the first line starts fls to the right of x, and later lines start
	 * at x.
	 */
	public static void DrawTextLeftJust(Canvas c,float x,float y,float w,float h,String[] S,Paint P,float fls,float extradistnace) {
		Align ca=P.getTextAlign();
		float lh=FontHeight(P);
		float th=lh*S.length;
		float t=(h-th)/2;
		P.setTextAlign(Align.LEFT);
		float l = x+fls;
		for (String S1:S) {
			c.drawText(S1,l,y+t+CustomResourceManager.Cen(P, lh),P);
			l=x;
			t+=lh+extradistnace;
		}	
		P.setTextAlign(ca);
	}
	
	/**
	 * Draws each line justified right-to-left through DrawLineJustify. The first line has width
	 * w-fls, and the flag lid==S.length keeps the last line unstretched.
	 */
	public static void DrawTextRightJust(Canvas c,float x,float y,float w,float h,String[] S,Paint P,float fls,String WordToHighlight,Paint Highlight) {
		Align ca=P.getTextAlign();
		float lh=FontHeight(P);
		float th=lh*S.length;
		float t=(h-th)/2;
		P.setTextAlign(Align.RIGHT);
		float l = x+w-fls;
		float tw=w-fls;
		int lid=0;
		for (String S1:S) {
			lid++;
			DrawLineJustify(c, S1, P, tw, y+t, lh, l,WordToHighlight,Highlight,lid==S.length);
			l=x+w;
			tw=w;
			t+=lh;
		}	
		P.setTextAlign(ca);
	}
	

	// Draws a right-to-left line, spreading the words over the width unless it is the last line; parentheses are mirrored
	private static void DrawLineJustify(Canvas c,String S1,Paint P,float tw,float y,float lh,float r,String WordToHighlight,Paint Highlight,boolean Entered) {
		String S;
		// Words are split on single spaces only, so the spacing between them is recomputed here
		// rather than taken from the string.
		String[] Words=S1.trim().split(" ");
		int wc=Words.length;
		float spc=TextWidth(P, "A A")-TextWidth(P, "A")*2;

		// A single word or the last line is set with normal spacing from r leftward; spreading it
		// would leave wide gaps.
		if (wc==1 || Entered) {
			for (String WEl:Words) {
				S=WEl;
				// Parentheses are swapped, since a right-to-left line drawn word by word would
				// otherwise show them facing the wrong way.
				if (S.equals(")")) S="(";
				else if (S.equals("(")) S=")";
				// The highlight box is drawn before the word's text so the text stays on top; an
				// empty WordToHighlight turns highlighting off.
				if (!WordToHighlight.equals("") && S.contains(WordToHighlight))	{			
					c.drawRect(r-TextWidth(P, S), y, r, y+lh, Highlight);
				}
				c.drawText(S,r,y+CustomResourceManager.Cen(P, lh),P);
				r-=TextWidth(P, S)+spc;
			}

		} else {
			float aw=0;
			for (String WEl:Words) {
				S=WEl;
				aw+=TextWidth(P, S);
			}
			// The gap that makes the words fill tw exactly. Example: tw=300 with 4 words totaling
			// 240 gives us=20.
			float us=(tw-aw)/(wc-1);

			for (String WEl:Words) {
				S=WEl;
				if (S.equals(")")) S="(";
				else if (S.equals("(")) S=")";
				if (!WordToHighlight.equals("") && S.contains(WordToHighlight))	{			
					c.drawRect(r-TextWidth(P, S), y, r, y+lh, Highlight);
				}

				c.drawText(S,r,y+CustomResourceManager.Cen(P, lh),P);
				r-=TextWidth(P, S)+us;
			}
		}
	}
	
	/**
	 * Clips to the box so long lines cannot spill out, centers the block vertically and
	 * left-aligns at x. Both the clip and the alignment are restored afterwards.
	 */
	public static void DrawTextLeftJust(Canvas c,float x,float y,float w,float h,String[] S,Paint P) {
		
		Align ca=P.getTextAlign();
		c.save();
		c.clipRect(x,y,x+w,y+h, Op.INTERSECT);
		float lh=FontHeight(P);
		float th=lh*S.length;
		float t=(h-th)/2;
		P.setTextAlign(Align.LEFT);
		float l=x;
		for (String S1:S) {
			c.drawText(S1,l,y+t+CustomResourceManager.Cen(P, lh),P);
			
			t+=lh;
		}	
		c.restore();
		P.setTextAlign(ca);
	}
	
	
	public static void DrawTextCenter_Double(Canvas c,float x,float y,float w,float h,String[] S,Paint P,Context cn,int Maxlinecount) {
		c.save();
		c.clipRect(x, y, x+w,y+h,Op.INTERSECT);
		Align ca=P.getTextAlign();
		float lh=FontHeight(P);
		float th,t;
		int sl=S.length;
		
		if (sl>Maxlinecount) sl=Maxlinecount;
		
		String S1;
		th=lh*sl;
		t=(h-th)/2;
		P.setTextAlign(Align.CENTER);
		for (int i=0;i<sl;i++) {
			S1=S[i];
			if (i==sl-1 && sl!=S.length) S1+="...";
			float l = x+w/2;	
			c.drawText(S1,l,y+t+CustomResourceManager.Cen(P, lh),P);
			t+=lh;
		}
		c.restore(); 
		P.setTextAlign(ca);
	}


	/**
	 * Wraps with the full width on every line, including the first.
	 */
	public static String[] SplitText(float w, Paint MessagePaint, String M) {
		return SplitText(w, MessagePaint, M,0);
	}

	/**
	 * Returns the widest ink width among the lines, or 0 for an empty array.
	 */
	public static float MaxLineWidth(Paint P,String[] S) {
		float ml=0;
		float cl;
		for (String line:S) {
			cl=TextWidth(P, line);
			if (cl>ml) ml=cl;
		}
		
		return ml;
	}

	/**
	 * Keeps the longest run of words that still leaves room for "..." and appends "..." at the
	 * first word that does not. Fit is measured on the joined string. In both cases x is the right
	 * end of the w-wide box: farsi text is right-aligned there, while other text is left-aligned
	 * from x-w.
	 */
	public static void DrawinWidth(String s,float x,float y,Paint P,int w,Canvas c,boolean farsi) {
		String[] wrd=s.split(" ");
		float ww;
		float totw=0;

		String elipsis="...";
		float elw=TextWidth(P, elipsis);

		float f=TextWidth(P, "A A")-TextWidth(P, "A")*2;
		String R="";
		for (int i=0;i<wrd.length;i++) {
			ww=TextWidth(P,wrd[i]);
			
			if (totw+ww+elw>w) {
				R+=elipsis;
				break;
			}
			
			if (!R.equals("")) R+=" ";
			R+=wrd[i];
			totw=TextWidth(P,R);
		}
		
		if (farsi) P.setTextAlign(Align.RIGHT);
		else {
			P.setTextAlign(Align.LEFT);
			x-=w;
		}
		c.drawText(R,x,y,P);
	}
	
}
