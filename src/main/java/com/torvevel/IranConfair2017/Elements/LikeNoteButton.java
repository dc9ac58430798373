/*
 * Draws a footer bar split into equal touch segments: a favourite star and an add-note icon, plus
 * a third caller-supplied image when Extra is given, which turns halves into thirds. onDown
 * records the pressed segment in Downed for onDraw to shade. onUp acts only when the release lands
 * in that same segment. It then toggles the favourite in the database, opens ANoteEditing with the
 * item's id, type and title, or calls eoc for the third segment. Favorited is read from the
 * database at construction and written back on each toggle.
 */
package com.torvevel.IranConfair2017.Elements;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.torvevel.IranConfair2017.ANoteEditing;

public class LikeNoteButton extends Element
{
    Bitmap Extra=null;
    boolean Favorited=false;
    Bitmap Star1,Star2,Notes;
    /**
     * Index of the pressed segment, or -1 when none is pressed. onDraw shades that segment and
     * onUp compares against it.
     */
    int Downed=-1;
    String NoteTitle;
    int type;
    int id;
    View.OnClickListener eoc;
    public LikeNoteButton(Context context,int Etype,int Eid,String NoteTitle) {
        super(context);
        this.NoteTitle=NoteTitle;
        type=Etype;
        id=Eid;
        Height=gv(70.0F);
        Star1=GetFitImage("ic_action_fav_off.png");
        Star2=GetFitImage("ic_action_fav_off_blue.png");
        Notes=GetFitImage("ic_action_light_note_add.png");
        Favorited=GetDb().IsFavorite(Etype,Eid);
    }
    /**
     * Same setup as the first constructor, plus the third segment's image and its listener.
     */
    public LikeNoteButton(Context context,int Etype,int Eid,String NoteTitle,Bitmap Extra, View.OnClickListener eoc) {
        super(context);
        this.Extra=Extra;
        this.eoc=eoc;
        this.NoteTitle=NoteTitle;
        type=Etype;
        id=Eid;
        Height=gv(70.0F);
        Star1=GetFitImage("ic_action_fav_off.png");
        Star2=GetFitImage("ic_action_fav_off_blue.png");
        Notes=GetFitImage("ic_action_light_note_add.png");
        Favorited=GetDb().IsFavorite(Etype,Eid);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xffCECFCE);
        if (Extra !=null)   {
            // Segment edges use integer thirds, so for a width of 601 they fall at 200 and 400 and
            // the last segment takes the leftover pixel.
            if (Downed==0)  {
                canvas.drawRect(0,0,getWidth()/3,getHeight(),GetPaint(0));
            }
            else if (Downed==1) canvas.drawRect(getWidth()/3, 0, getWidth()/3*2, getHeight(), GetPaint(0));
            else if (Downed==2) canvas.drawRect(getWidth()/3*2,0,getWidth(),getHeight(),GetPaint(0));

        }   else
        {
            if (Downed==0)  {

                canvas.drawRect(0,0,getWidth()/2,getHeight(),GetPaint(0));
            }
            else if (Downed==1) canvas.drawRect(getWidth()/2,0,getWidth(),getHeight(),GetPaint(0));
            else if (Downed==2) {

            }
        }
        canvas.drawLine(0, 0, getWidth(), 0, GetPaint(1));
        canvas.drawLine(0, 1, getWidth(), 1, GetPaint(2));
        // Each icon is centred within its own segment. With Extra null, the star sits in the left
        // half and the note icon in the right half.
        if (Favorited) {
            if (Extra ==null)  canvas.drawBitmap(Star2, (getWidth() / 2 - Star2.getWidth()) / 2, (getHeight() - Star1.getHeight()) / 2, null);
            else  canvas.drawBitmap(Star2, (getWidth() / 3 - Star2.getWidth()) / 2, (getHeight() - Star1.getHeight()) / 2, null);
        }
        else
        {
            if (Extra ==null)
                canvas.drawBitmap(Star1,(getWidth()/2-Star2.getWidth())/2,(getHeight()-Star1.getHeight())/2,null);
                else
                canvas.drawBitmap(Star1,(getWidth()/3-Star2.getWidth())/2,(getHeight()-Star1.getHeight())/2,null);
        }
        if (Extra ==null)
            canvas.drawBitmap(Notes,getWidth()/2+(getWidth()/2-Notes.getWidth())/2,(getHeight()-Notes.getHeight())/2,null);
        else  {
            canvas.drawBitmap(Notes,getWidth()/3+(getWidth()/3-Notes.getWidth())/2,(getHeight()-Notes.getHeight())/2,null);
            canvas.drawBitmap(Extra, getWidth()/3*2+(getWidth()/3- Extra.getWidth())/2,(getHeight()- Extra.getHeight())/2,null);
        }

    }

    @Override
    protected boolean onDown(MotionEvent event) {
        // These x splits must match onUp and onDraw. A press at x=100 on a 600-wide bar sets
        // Downed to 0 in either layout.
        if (Extra ==null)   {
            if (event.getX()<getWidth()/2)  Downed=0;
            else Downed=1;
        }
        else
        {
            if (event.getX()<getWidth()/3)  Downed=0;
            else
            if (event.getX()<getWidth()/3*2)  Downed=1;
            else
                Downed=2;

        }

        RefreshGraphic();
        return super.onDown(event);
    }

    @Override
    protected boolean onUp(MotionEvent event) {

        if (Extra==null)    {
            // Acting only when the release segment equals Downed means a press that slides
            // elsewhere does nothing. For example, down at x=100 and up at x=400 on a 600-wide bar
            // without Extra skips both actions.
            if (event.getX()<getWidth()/2)
            {
                if (Downed==0)
                {
                    Favorited=!Favorited;
                    GetDb().SetFavorite(type,id,Favorited);
                }
            }
            else    {
                if (Downed==1) {
                    Intent in=new Intent(getContext(),ANoteEditing.class);
                    in.putExtra("id",id);
                    in.putExtra("type",type);
                    in.putExtra("Tit",NoteTitle);
                    // Starts the note editor through getAct(), passing id, type and NoteTitle as
                    // extras.
                    getAct().startActivity(in);
                }
            }
        }
        else{
            if (event.getX()<getWidth()/3)
            {
                if (Downed==0)
                {
                    Favorited=!Favorited;
                    GetDb().SetFavorite(type,id,Favorited);

                }

            }
            else
            if (event.getX()<getWidth()/3*2)    {
            if (Downed==1) {
                Intent in=new Intent(getContext(),ANoteEditing.class);
                in.putExtra("id",id);
                in.putExtra("type",type);
                in.putExtra("Tit",NoteTitle);
                getAct().startActivity(in);
            }
        }
            else
            {
                if (eoc!=null)
                    eoc.onClick(this);
            }

        }
        // Reset after every release so the shading clears.
        Downed=-1;
        RefreshGraphic();

        return super.onUp(event);
    }

    @Override
    protected void SetupPaint(int id, Paint paint) {
        if(id==0) paint.setColor(0xffD6D6D6);
        else if (id==1) paint.setColor(0xffB9B9B9);
        else if (id==2) paint.setColor(0xffC7C7C7);
        super.SetupPaint(id, paint);
    }
    /**
     * Both overloads ignore the coordinates and add the bar as a footer. Container must be a
     * BasePage, or the cast throws ClassCastException.
     */
    @Override
    public void SetPos (AbsoluteLayout Container,float x,float y)
    {
        ((BasePage)Container).AddFooter(this);
    }
    @Override
    public void SetPos (AbsoluteLayout Container,float x,float y,float w,float h)
    {
        ((BasePage)Container).AddFooter(this);
    }
}
