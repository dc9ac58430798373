/*
 * Draws one conference day as a scrollable timetable: the day's sessions are read from the
 * database, grouped into columns by parent session, and painted as boxes placed by start minute
 * and length at two units per minute. The constructor builds the groups and column widths. Draw
 * paints the hour lines, the hour label strip and the header, then each Group from right to left,
 * offset by the scroll state topy and dayright that onScroll keeps in range. Group.Draw records
 * each column's right edge, and GetSessin uses it so onDown and onUp can find the touched session
 * and open its detail screen.
 */
package com.torvevel.IranConfair2017.Elements;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.MotionEvent;

import com.torvevel.IranConfair2017.ASessionDetail;
import com.torvevel.IranConfair2017.Constants;
import com.torvevel.IranConfair2017.GPainterManager;
import com.torvevel.IranConfair2017.OlResourceManager;

import java.util.Vector;

public class Timeline extends Element {
    /**
     * Total width of all group columns, compared against the visible width to bound horizontal
     * scrolling.
     */
    float DayWidth = 0;
    float eachGroupWidth = 0;
    /**
     * Horizontal scroll offset added to every column's right edge; onScroll keeps it between 0 and
     * DayWidth minus the visible width.
     */
    float dayright = 0;
    int stripeWidth = gv(10);
    Vector<Group> groups = new Vector<>();
    boolean Fav = false;
    int timelength = 0;
    /**
     * Day start and end in minutes from the exdays row; every vertical position is measured from
     * start.
     */
    int start = 0;
    int end = 0;
    int headerHeight = gv(90);
    int labelWidth = gv(65);
    int x = 0;
    /**
     * Vertical scroll offset, never positive after onScroll; 0 shows the start of the day just
     * under the header.
     */
    int topy = 0;
    int Lineheight = gv(35);
    int HeadH = gv(40);
    int DetH = gv(47);
    /**
     * Session under the finger between onDown and onUp; it is outlined while set and cleared by
     * scrolling or lifting.
     */
    Sessions Selected = null;
    Paint paint;
    Cursor cr;

    public Timeline(BasePage basePage, int width, int height, int dayid, boolean Fav) {
        super(basePage, width, height);
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);

        Cursor dayCursor = GetDb().Query("select * from exdays where uid=" + dayid);
        // With no matching day row the view keeps no groups and zero widths, and the touch
        // handlers then consume events without acting.
        if (!dayCursor.moveToFirst()) {
            dayCursor.close();
            return;
        }

        start = GetCurValI(dayCursor, "smin");
        end = GetCurValI(dayCursor, "emin");
        dayCursor.close();

        timelength = end - start;
        topy = 0;
        this.Fav = Fav;
        // The favorites view has no header row, so each session's text carries its group title
        // instead (see Group.Draw).
        if (Fav)
            headerHeight = 0;

        int lid = -1;
        Group Lg = null;
        if (Fav)
            cr = GetDb().getQuery("select session_day.uid as session_dayuid,* from Favorite left join session_day on  Favorite.Feid=session_day.[uid] and Favorite.FType=" + Constants.AgendaType + " \n" +
                    "left join sessions on sessions.[uid]=session_day.[sd_sid] where sd_day=" + dayid + " order by sessions.sord,sd_sid,sd_beginmin");
        else
            cr = GetDb().getQuery("select session_day.uid as session_dayuid,* from session_day left join sessions on sessions.[uid]=session_day.[sd_sid] where sd_day=" + dayid + " order by sessions.sord,sd_sid,sd_beginmin");

        if (cr.moveToFirst()) {
            do {
                int id = GetCurValI(cr, "sd_sid");
                // Rows for one sd_sid share one sessions row and so one sord, which keeps them
                // adjacent; a new Group starts whenever sd_sid changes.
                if (id != lid) {
                    Lg = new Group();
                    Lg.Title = (GetCurValS(cr, "se_title"));
                    Lg.sid = id;
                    // se_color is parsed as hexadecimal into the column color that the group's
                    // paints use.
                    long l = (Long.parseLong(GetCurValPureS(cr, "se_color"), 16)&0xffffffff);
                    Lg.color = (int) l;
                    groups.add(Lg);
                    lid = id;
                }
                Lg.sessions.add(new Sessions(cr));
            }
            while (cr.moveToNext());
        }

        DayWidth = OlResourceManager.Getw(getContext()) - labelWidth;
        // With fewer than three groups each column takes half the area left of the labels;
        // otherwise each is gv(300) wide and DayWidth becomes their sum, so three groups give
        // gv(900).
        if (groups.size() < 3)
            eachGroupWidth = DayWidth / 2;
        else {
            eachGroupWidth = gv(300);
            DayWidth = eachGroupWidth * groups.size();
        }
        for (Group g : groups)
            g.width = eachGroupWidth;
    }

    @Override
    protected void Draw(Canvas canvas) {
        if (Fav)
            canvas.drawColor(Color.WHITE);
        else
            canvas.drawColor(0xff2b2d2e);

        //LINES
        int rowHeight = gv(120);
        int y = headerHeight;
        // Hour lines fall on whole hours: start is rounded up to the next hour and incy is the gap
        // to it at two units per minute. For start=570, sh=10, d=30 and incy=gv(60).
        int sh=start/60;
        if(sh*60<start)sh++;
        int d = (sh*60)-start;
        int incy=gv(d*2);

        y += topy;
        // Lines repeat every rowHeight (60 minutes) from the header bottom, shifted by the
        // vertical scroll, until past the bottom, with at most 100 rows.
        for (int i = 0; i < 100; i++) {
            canvas.drawLine(0, y+incy, getWidth(), y+incy, GetPaint(0));
            y += rowHeight;
            if (y > getHeight())
                break;
        }

        //Time Label
        canvas.drawRect(getWidth() - labelWidth, 0, getWidth(), getHeight(), GetPaint(1));
        canvas.drawLine(getWidth() - labelWidth, 0, getWidth() - labelWidth, getHeight(), GetPaint(2));
        y = headerHeight;
        y += topy;
        for (int i = 0; i < 100; i++) {
            // Labels use the same positions as the lines, so label i names the hour of line i.
            canvas.drawText(Day(i), getWidth() - labelWidth + 5, TextCenter(GetPaint(4), y+incy), GetPaint(4));
            y += rowHeight;
            if (y > getHeight())
                break;
        }

        // Draw Header Cap
        canvas.drawRect(0, 0, getWidth(), headerHeight, GetPaint(3));

        //List of sessions
        canvas.save();
        // The sessions are clipped to below the header and left of the labels. The save/restore
        // pair keeps this clip from reaching the drawing that follows.
        canvas.clipRect(0, headerHeight, getWidth() - labelWidth, getHeight(), Region.Op.INTERSECT);
        // Columns are laid out right to left starting at the label strip, each shifted right by
        // dayright.
        int r = getWidth() - labelWidth;
        for (int i = 0; i < groups.size(); i++) {
            groups.elementAt(i).Draw(canvas, r + dayright);
            r -= groups.elementAt(i).width;
        }
        canvas.restore();
    }

    private String Day(int index) {
        // Label for row index, as a whole hour counted from start rounded up to a whole hour, as
        // the hour lines are. For example, start=570 and index=2 gives 12:00.
        int m = start + 59;
        int h = (m + index * 60) / 60;
        return (OlResourceManager.Farsinum(h + ":00"));
    }

    @Override
    protected void SetupPaint(int id, Paint P) {
        // Paint ids: 0 hour lines, 1 label strip, 2 strip border, 3 header cap, 4 hour labels, 5
        // group titles, 6 session text, 7 session boxes; text sizes come from the fixed heights
        // above.
        if (id == 0) {
            P.setColor(0xff8a8b8b);
        } else if (id == 1) {
            P.setColor(0xff393b3c);
        } else if (id == 2) {
            P.setColor(0xff292a2c);
            P.setStyle(Paint.Style.STROKE);
            P.setStrokeWidth(2);
        } else if (id == 3) {
            P.setColor(0xff767673);
        } else if (id == 4) {
            P.setColor(Color.WHITE);
            P.setTextAlign(Paint.Align.LEFT);
            GPainterManager.FitTextH(Lineheight, P);
        } else if (id == 5) {
            P.setColor(Color.WHITE);
            P.setTextAlign(Paint.Align.RIGHT);
            GPainterManager.FitTextH(HeadH * 1.2f, P);
        } else if (id == 6) {
            P.setColor(Color.BLACK);
            P.setTextAlign(Paint.Align.RIGHT);
            GPainterManager.FitTextH(DetH, P);
        } else if (id == 7) {
            P.setColor(0xffffffc2);
        } else if (id == 8) {
            P.setColor(0x44FFFFFF);
            P.setStyle(Paint.Style.FILL);
        } else if (id == 9) {
            P.setColor(0xEEFDDC01);
            P.setStyle(Paint.Style.STROKE);
        }

        super.SetupPaint(id, P);
    }

    @Override
    protected boolean onDown(MotionEvent event) {
        // With no groups the touch is consumed so nothing else reacts to it.
        if (groups.size() == 0)
            return true;
        for (int i = 0; i < groups.size(); i++) {
            // The first column whose recorded position holds the point and has a session under it
            // wins; the redraw then shows that session outlined.
            Sessions s = groups.elementAt(i).GetSessin(event.getX(), event.getY());
            if (s != null) {
                Selected = s;
                postInvalidate();
                return true;
            }
        }
        return super.onDown(event);
    }

    @Override
    protected boolean onUp(MotionEvent event) {
        if (groups.size() == 0)
            return true;
        if (Selected != null) {
            for (int i = 0; i < groups.size(); i++) {
                Sessions s = groups.elementAt(i).GetSessin(event.getX(), event.getY());
                if (s != null) {
                    // The detail screen opens only when the finger lifts on the same session it
                    // went down on; the extra is the session_day uid, not the parent session id.
                    if (Selected == s) {
                        postInvalidate();
                        Intent I = new Intent(getContext(), ASessionDetail.class);
                        I.putExtra("Sid", Selected.sid);
                        getContext().startActivity(I);
                        Selected = null;
                    }
                    // Any release clears the selection, and a release over some session consumes
                    // the event.
                    Selected = null;
                    return true;
                }
            }
            Selected = null;
        }
        return super.onUp(event);
    }

    @Override
    protected boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Scrolling cancels a pending tap, so a drag cannot open a session.
        Selected = null;
        // Subtracting the distances moves the content along with the finger.
        topy -= distanceY;
        dayright -= distanceX;
        // When the columns fit in the view, this upper bound is 0 or below and the next check pins
        // dayright to 0.
        if (dayright > DayWidth - (getWidth() - labelWidth))
            dayright = DayWidth - (getWidth() - labelWidth);
        if (dayright < 0)
            dayright = 0;
        if (topy > 0)
            topy = 0;

        // Lower bound for topy: the full day height, at two units per minute, must still reach the
        // bottom above MultiPage.BarH. For minutes 480 to 1080, scrollH is gv(1200).
        int scrollH = gv((end - start)*2);
        int r=getHeight()-scrollH-MultiPage.BarH;
        if(topy<0 && topy<r)
            topy=r;

        // When the day is shorter than the view, r is positive and the step above pushes topy
        // positive; this puts it back to 0.
        if(topy>0)
            topy=0;

        return super.onScroll(e1, e2, distanceX, distanceY);
    }

    /**
     * One column: the sessions sharing a parent session, with its title and color.
     */
    class Group {
        Vector<Sessions> sessions = new Vector<>();
        /**
         * Right edge from the last Draw call; GetSessin hit-tests against it, so taps before the
         * first draw see 0.
         */
        private float lastrihgt;
        Paint strokePaint = null;
        Paint fillPaint = null;
        Paint selectPaint = null;

        String Title;

        int color;
        private float width;
        int sid;

        private void Draw(Canvas canvas, float right) {
            lastrihgt = right;
            // Columns wholly beyond either side of the view are skipped, but lastrihgt is already
            // stored so hit-testing follows the scroll.
            if (right - width > getWidth())
                return;
            if (right < 0)
                return;
            // Paints are built once from the group color: the stroke at full alpha, the fill with
            // 0x55 ORed into the alpha byte.
            if (strokePaint == null) {
                strokePaint = new Paint();
                strokePaint.setColor(0xff000000 | color);
                strokePaint.setStyle(Paint.Style.STROKE);
                strokePaint.setStrokeWidth(2);

                fillPaint = new Paint();
                fillPaint.setColor(0x55000000 | color);
                fillPaint.setStyle(Paint.Style.FILL);

                selectPaint = new Paint();
                selectPaint.setAntiAlias(true);
                selectPaint.setColor(0xfffed21a);
                selectPaint.setStyle(Paint.Style.STROKE);
                selectPaint.setStrokeWidth(gv(5));
            }

            if (!Fav) {
                //Draw Title
                // The title's cell is in the header, outside the sessions' clip that Draw set: that
                // clip is given up for the title and set again after it (a clip may only narrow).
                canvas.restore();
                canvas.save();
                // The rounded rect reaches 100 past the cell's left and far below the header, so
                // after clipping only its top-right corner shows rounded.
                canvas.clipRect(right - width, 0, right, headerHeight, Region.Op.INTERSECT);
                canvas.drawRoundRect(new RectF(right - 100 - width, gv(35),
                        right, headerHeight * 3), gv(25), gv(25), fillPaint);
                canvas.drawRoundRect(new RectF(right - 100 - width, gv(35),
                        right, headerHeight * 3), gv(25), gv(25), strokePaint);
                canvas.drawText(Title, right - 5,
                        gv(35) + TextCenter(GetPaint(5), (headerHeight - gv(35)) / 2), GetPaint(5));
                // The session clip is set again under a matching save, so the restore at the end
                // of Timeline.Draw stays balanced.
                canvas.restore();
                canvas.save();
                canvas.clipRect(0, headerHeight, getWidth() - labelWidth, getHeight(), Region.Op.INTERSECT);
            }
            for (Sessions s : sessions) {
                // Vertical mapping shared with GetSessin: two units per minute from the day start,
                // plus scroll and header. With start=480, a session at 540 lasting 45 minutes
                // begins gv(120)+topy+headerHeight down and is gv(90) tall.
                int sta = gv((s.startmin - start) * 2) + topy;
                sta += headerHeight;

                int stl = gv(s.lengthmin * 2);

                if (sta + stl < 0 || sta > getHeight())
                    continue;
                canvas.drawRect(right - width, sta, right, sta + stl, GetPaint(7));
                // The colored stripe sits on the column's right edge.
                canvas.drawRect(right - stripeWidth, sta, right, sta + stl, fillPaint);
                if (Selected == s)
                    canvas.drawRect(right - width, sta, right, sta + stl, selectPaint);
                // Wrapped lines are cached on first draw for the column width less the stripe and
                // a 10 margin; in favorites the group title is prefixed because no header shows
                // it.
                if (s.Ttl == null) {
                    if (Fav)
                        s.Ttl = GPainterManager.SplitText(width - stripeWidth - 10,
                                GetPaint(6), Title + " - " + s.title, 0);
                    else
                        s.Ttl = GPainterManager.SplitText(width - stripeWidth - 10,
                                GetPaint(6), s.title, 0);

                }
                GPainterManager.DrawTextRightJustTrimmed(canvas, right - width, sta, width - stripeWidth - 10, sta + stl, s.Ttl, GetPaint(6));
            }
        }

        /**
         * Uses the same visibility checks as Draw plus the column's x range, so a column not drawn
         * in the last pass never matches.
         */
        private Sessions GetSessin(float xx, float yy) {
            if (lastrihgt - width > getWidth())
                return null;
            if (lastrihgt < 0)
                return null;

            if (xx > lastrihgt)
                return null;
            if (xx < lastrihgt - width)
                return null;

            for (Sessions s : sessions) {
                int sta = gv((s.startmin - start) * 2) + topy;
                int stl = gv(s.lengthmin * 2);
                sta += headerHeight;
                // Bounds are strict, so a touch exactly on a box edge hits nothing; the first
                // matching session in list order is returned.
                if (yy > sta && yy < sta + stl)
                    return s;
            }

            return null;
        }
    }

    /**
     * One session_day row; sid is that row's uid (aliased session_dayuid), and Ttl caches the
     * wrapped title lines for Group.Draw.
     */
    class Sessions {

        String title;
        int startmin;
        int lengthmin;
        String[] Ttl = null;
        int sid;

        private Sessions(Cursor cr) {
            title = GetCurValS(cr, "sd_title");
            startmin = GetCurValI(cr, "sd_beginmin");
            lengthmin = GetCurValI(cr, "sd_lengthmin");
            sid = GetCurValI(cr, "session_dayuid");
        }
    }
}
