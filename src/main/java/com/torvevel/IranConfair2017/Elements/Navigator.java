/*
 * Draws a breadcrumb bar of rounded chips from right to left, a home icon first and then one chip
 * per entry of Pth, and reports which chip was tapped. onDraw and GetItem repeat the same width
 * arithmetic, so hit testing matches what is drawn, and onDown and onUp together fire Evnt.Clicked
 * with 0 for home or i for Pth[i - 1].
 */
package com.torvevel.IranConfair2017.Elements;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.torvevel.IranConfair2017.GPainterManager;

public class Navigator extends Element
{
    int TextH = gv(40);
    int verticalSpace = gv(10);
    int round = gv(10);
    /**
     * Raw pixels, unlike the gv-scaled spacings above.
     */
    int separatorWidth = 5;
    Evnt listener;
    int space;
    Bitmap Home;
    public String Pth[];


    public Navigator(Context context, int W, int H, String[] Path, Evnt listener) {
        super(context, W, H);
        this.listener = listener;
        space = gv(20);
        Home = GetFitImage("ic_action_blue_home.png");
        Pth = Path;
        Width = W;
        Height = H;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.WHITE);
        int x = getWidth() - space;

        // A null path draws only the home chip.
        int Pl = Pth == null ? 0 : Pth.length;

        for(int i = 0 ; i <= Pl ; i++)
        {
            if(i == 0)
            {
                int ww = Home.getWidth();
                ww += space * 2;
                // Each chip is its content width plus space on both sides; with width 1000, space
                // 20 and a 48-wide icon, the home chip spans 892–980 and the next chip's right
                // edge is 980 - 5 - 88 = 887.
                canvas.drawRoundRect(new RectF(x - ww,verticalSpace, x, getHeight() - verticalSpace), round, round, GetPaint(2));
                canvas.drawBitmap(Home, x - ww + space, (getHeight() - Home.getHeight()) / 2, null);
                x -= separatorWidth + ww;
            }
            else
            {
                String title = Pth[i - 1];
                // Width is measured with paint 0 even when the text is drawn with paint 1; both
                // are fitted to the same TextH.
                int ww = (int) GPainterManager.TextWidth(GetPaint(0), title);
                ww += space * 2;
                canvas.drawRoundRect(new RectF(x - ww,verticalSpace, x, getHeight() - verticalSpace), round, round, GetPaint(2));

                // The last path entry is drawn in the grey paint 0, every earlier entry in the
                // black paint 1.
                if(i == Pth.length)
                    canvas.drawText(title, x - space, TextCenter(GetPaint(0), getHeight() / 2), GetPaint(0));
                else
                    canvas.drawText(title, x - space, TextCenter(GetPaint(0), getHeight() / 2), GetPaint(1));

                x -= separatorWidth + ww;
            }
        }
    }

    @Override
    protected void Setup(Paint P, int i) {
        if(i == 0)
        {
            GPainterManager.FitTextH(TextH, P);
            P.setColor(0xffa6a6a6);
            P.setTextAlign(Paint.Align.RIGHT);
        }
        else if(i == 1)
        {
            GPainterManager.FitTextH(TextH, P);
            P.setColor(0xff000000);
            P.setTextAlign(Paint.Align.RIGHT);
        }
        else if(i == 2)
        {
            P.setColor(0xffe0e1e9);
        }
        super.Setup(P, i);
    }

    /**
     * Walks the chips in the same order and widths as onDraw and returns the chip index under xc,
     * or -1; yc is not checked.
     */
    private int GetItem(float xc, float yc)
    {
        int x = getWidth() - space;
        int Pl = Pth == null ? 0 : Pth.length;

        for(int i = 0 ; i <= Pl ; i++)
        {
            int ww;
            if(i == 0)
            {
                ww = Home.getWidth();
                ww += space * 2;
            }
            else
            {
                String title = Pth[i - 1];
                ww = (int) GPainterManager.TextWidth(GetPaint(0), title);
                ww += space * 2;
            }
            // Strict bounds, so the 5-pixel separators and the exact chip edges return -1.
            if(xc < x && xc > x - ww)
                return i;
            x -= separatorWidth + ww;
        }
        return -1;
    }

    int downed = -1;
    @Override
    protected boolean onDown(MotionEvent a)
    {
        downed = GetItem(a.getX(), a.getY());
        return super.onDown(a);
    }

    @Override
    protected boolean onUp(MotionEvent a)
    {
        if(downed == GetItem(a.getX(), a.getY()) && downed >= 0)
            if(listener != null)
                listener.Clicked(downed);
        // Reset so that a release without a matching press cannot fire a click.
        downed = -1;
        return super.onUp(a);
    }

    public interface Evnt
    {
        void Clicked(int position);
    }
}
