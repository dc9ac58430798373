/*
 * Lays out a block of text into justified lines and draws a scrollable window onto them. Calc
 * wraps the words into Lines objects held in order in Lns. Each line justifies itself the first
 * time it is drawn, first by stretching joinable letters with tatweel and then by spreading the
 * leftover width between words, and caches its rendering in a bitmap. The scroll position is an
 * anchor line (Curline) plus the offset of its top (curlinetop). Draw walks forward from that
 * anchor, frees cached bitmaps just outside the visible range and overlays a proportional scroll
 * knob while scrolltimeout is positive. Layout needs a known width, so it runs in the constructor
 * when one is given and otherwise on the first Draw.
 */
package com.torvevel.IranConfair2017.Elements;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.text.TextPaint;
import android.widget.LinearLayout;

import com.torvevel.Bases.util.DbManager;
import com.torvevel.IranConfair2017.GPainterManager;

import java.util.Vector;

public class ConstantTextDisplayer extends Element {
    int scrolltimeout = 0;
    float picmarging = 8;
    boolean Extnd = false;
    int Bgcolor = 0;
    /**
     * Arabic tatweel character, inserted into words to lengthen their joins when a line is
     * justified.
     */
    char Tatweel = 'ـ';
    Paint delimline = new Paint();
    Paint PicSel = new Paint();
    Paint PicBg = new Paint();
    Paint PicStr = new Paint();
    Paint dimPaint;
    TextPaint P;
    /**
     * Width that one space adds between glyphs in P; used as the natural gap between words.
     */
    float space;
    String Txt;
    Vector<Lines> Lns;
    float deflineheight = 0;
    /**
     * Word index where display starts: the first line whose starting word index reaches this value
     * becomes the initial anchor.
     */
    int curwid;
    /**
     * Offset of Curline's top from the top of the text area; addDelta keeps it between minus that
     * line's height and zero.
     */
    float curlinetop = 0;
    Lines Curline;
    int paddings = 5;
    /**
     * Set once the line layout exists, so Draw does not lay the text out again.
     */
    boolean Calced = false;
    Lines SelectedLine;
    /**
     * Scroll knob; its horizontal extent is fixed here, and its top and bottom are set on every
     * frame in Draw.
     */
    RectF KNUB = new RectF(GetSize(7), 0, GetSize(48), 10);
    /**
     * Sum of all line heights; compared with the view height to decide whether the scroll bar
     * shows and how to scale it.
     */
    float totalheight = 0;
    Paint SP = new Paint();
    /**
     * Scroll momentum in pixels per frame, applied and decayed in Draw.
     */
    float speed = 0;

    /**
     * Wraps Txt into lines no wider than Wd minus both paddings and appends them to Lns with ids
     * 1, 2, 3 and so on, so each id is one more than its index, which next and Prior rely on. A
     * word that would overflow the current line opens a new line, which records the 1-based count
     * of words read so far as startword. A token carrying a newline closes its line with hasret
     * set, and that later keeps the line from being justified.
     */
    private void Calc(TextPaint P, int Wd) {

        int wid = Wd - paddings * 2;
        // A space after each newline makes the newline end its own token when split on spaces, so
        // that word closes its line below. Runs of spaces are then collapsed to one.
        Txt = Txt.replace("\n", "\n ");

        Txt = Txt.replaceAll(" +", " ");
        String[] Words = Txt.split(" ");
        float totw = 0;
        float purew = 0;

        int i = 0;
        int lid = 1;

        Lines Cl = new Lines(lid++, 0);
        Lns.add(Cl);
        Curline = null;
        boolean email = false;
        boolean inv = false;
        boolean about = false;
        for (String Word : Words) {
            i++;
            String Wrd = Word.trim();
            // Trimming drops the trailing newline, so it is neither measured nor drawn.
            float W = GPainterManager.TextWidth(P, Wrd);
            // Example: with wid 300, totw 260 and a word 50 wide, 310 exceeds 300, so the word
            // opens a new line.
            if (totw + W > wid) {
                //New Line...
                Cl = new Lines(lid++, i);
                Lns.add(Cl);
                Cl.setinvline(inv);
                Cl.setAbout(about);
                totw = 0;
                purew = 0;
            }

            // totw adds one space per word, including the first word on a line.
            totw += space + W;
            purew += W;

            Cl.Words.add(new Word(Wrd, W));

            // The newline test uses the untrimmed token, so this word stays on the current line
            // and the next word starts a fresh one.
            if (Word.indexOf("\n") > -1) {
                inv = false;
                about = false;
                email = false;
                Cl.hasret = true;
                //New Line...
                Cl = new Lines(lid++, i);
                Lns.add(Cl);
                Cl.setinvline(inv);
                Cl.setAbout(about);
                totw = 0;
                purew = 0;
            }

            if (email) {
                Cl.Setemail();
            }

            // The first line whose starting word index is at least curwid becomes the anchor for
            // the initial scroll position.
            if (Curline == null) {
                if (Cl.startword >= curwid)
                    Curline = Cl;
            }
        }
        // The last line is marked like a paragraph end, so it is left unjustified.
        Cl.hasret = true;

        totalheight = 0;
        curlinetop = 0;


        // Every line still has deflineheight here, so totalheight is the line count times that
        // height.
        for (int ii = 0; ii < Lns.size(); ii++) {
            totalheight += Lns.elementAt(ii).lineheight;
        }

    }

    /**
     * Scrolls by delta pixels; a negative delta moves the text up. Passing below minus the
     * anchor's height advances to the next line and adds that height back, and a positive offset
     * steps back through prior lines, subtracting their heights. Example with 40-pixel lines: an
     * offset of -10 plus a delta of -50 gives -60, which becomes -20 on the next line. Running off
     * either end pins the last or first line with offset zero.
     */
    private void addDelta(float delta) {
        curlinetop += delta;
        while (curlinetop < -Curline.lineheight) {
            curlinetop += Curline.lineheight;
            Curline = Curline.next();

            if (Curline == null) {
                Curline = Lns.lastElement();
                curlinetop = 0;
                break;
            }
        }

        while (curlinetop > 0) {
            Curline = Curline.Prior();

            if (Curline == null) {
                Curline = Lns.firstElement();
                curlinetop = 0;
                break;
            }

            curlinetop -= Curline.lineheight;
        }
        RefreshGraphic();
    }

    /**
     * A Wid above zero lays the text out at once at that width; otherwise layout waits for the
     * first Draw.
     */
    public ConstantTextDisplayer(Context c, String T, TextPaint TextPainter, int Wid) {
        super(c, -1, 500);
        T = DbManager.PrePareForDisplay(T, c);

        // ASCII digits become Arabic-Indic digits before anything is measured, so line widths
        // match what is drawn.
        T = T.replace("0", "\u0660");
        T = T.replace("1", "\u0661");
        T = T.replace("2", "\u0662");
        T = T.replace("3", "\u0663");
        T = T.replace("4", "\u0664");
        T = T.replace("5", "\u0665");
        T = T.replace("6", "\u0666");
        T = T.replace("7", "\u0667");
        T = T.replace("8", "\u0668");
        T = T.replace("9", "\u0669");

        paddings = GetSize(30);

        Lns = new Vector<Lines>();
        Txt = T;
        dimPaint = new Paint();
        dimPaint.setColor(0x55ff0000);
        dimPaint.setStyle(Paint.Style.FILL);

        PicSel.setAntiAlias(true);
        PicSel.setColor(0x99c90000);
        PicSel.setStyle(Paint.Style.STROKE);
        PicSel.setStrokeWidth(3);

        PicBg.setStyle(Paint.Style.FILL);
        PicBg.setColor(0xffffffff);
        PicBg.setShadowLayer(2, 0, 0, 0xAA222222);

        PicStr.setStyle(Paint.Style.STROKE);
        PicStr.setColor(0xffa0a0a0);

        PicBg.setAntiAlias(true);
        PicStr.setAntiAlias(true);

        P = TextPainter;
        P.setAntiAlias(true);
        P.setStyle(Paint.Style.FILL);
        // Right alignment makes drawText's x the right edge of a word, which matches the
        // right-to-left placement in Lines.Draw.
        P.setTextAlign(Paint.Align.RIGHT);
        // Measured as a difference, so the result is the gap that one space adds between glyphs.
        space = GPainterManager.TextWidth(P, "A A") - GPainterManager.TextWidth(P, "A") * 2;

        if (Wid > 0) {
            // Every line starts at this height, the span from the font's top to its bottom.
            deflineheight = P.getFontMetrics().bottom - P.getFontMetrics().top;
            Calced = true;
            Calc(P, Wid);
            ExtendHeight();
            // Extnd is cleared because the height has just been extended here.
            Extnd = false;

            if (Curline == null)
                Curline = Lns.firstElement();
        }


        // These params replace the ones ExtendHeight set just above, adding gv(25) and one line
        // height to the affective size.
        this.setLayoutParams(new LinearLayout.LayoutParams((int) getAffectiveWidth(), (int) getAffectiveHeight() + gv(25) + (int) deflineheight));
    }

    /**
     * Resizes the view to fit every line plus box spacing above and below, at full parent width.
     * It returns the bare sum of line heights, without that spacing.
     */
    public float ExtendHeight() {
        float H = 0;
        for (Lines L : Lns) {
            H += L.lineheight;
        }

        Height = (int) H + BoxSpacing * 2;
        this.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Height));
        RefreshGraphic();
        return H;
    }

    private String GetText() {
        return Txt;
    }

    /**
     * Asks the deferred layout in Draw to resize the view as well; once layout has run, the flag
     * is no longer read.
     */
    public void DoExtend() {
        Extnd = true;
    }

    /**
     * One wrapped line: its words, its 1-based position lineid in Lns, its height, the word gap
     * spc from justification and a cached bitmap of its rendering.
     */
    class Lines {
        RectF FinalBorder;
        public int startword;
        Vector<Word> Words;
        boolean hasret = false;
        boolean email = false;
        int lineid;
        float lineheight;
        boolean calced = false;
        float spc = 0;
        /**
         * Cached rendering of the line; Clear drops it, and Draw builds it again when the line is
         * next visible.
         */
        Bitmap Canv = null;
        /**
         * When set, the bitmap is drawn flush left and a selection frame may be drawn over it;
         * Clear never releases such a line.
         */
        boolean Pix = false;
        boolean inv = false;
        boolean About = false;
        int px;

        public Lines(int lid, int sw) {
            startword = sw;
            Words = new Vector<Word>();
            lineid = lid;
            lineheight = deflineheight;
        }

        public void Setemail() {
            email = true;
        }

        /**
         * Draws the line with its top at ry. Justification runs only on the first draw, because it
         * rewrites the words by inserting tatweel.
         */
        private void Draw(Canvas c, float ry, TextPaint P) {
            if (!calced) {
                linecalc(P);
                calced = true;
            }
            // Email lines are drawn word by word from the left, in blue or in red while selected.
            // The paint's colour and alignment are restored afterwards because every line shares
            // P.
            if (email) {
                float spw = 0;
                for (int i = 0; i < Words.size(); i++) {
                    spw = Words.elementAt(i).width + spc;
                }
                int col = P.getColor();
                Paint.Align PTA = P.getTextAlign();
                P.setColor(0xff0006ff);

                if (SelectedLine == this)
                    P.setColor(0xffff1f00);
                P.setTextAlign(Paint.Align.LEFT);

                float x = (getWidth() - paddings * 2 - spw) / 2;

                for (int i = 0; i < Words.size(); i++) {
                    c.drawText(Words.elementAt(i).text, x, Cen(lineheight / 2 + ry, P), P);
                    x += Words.elementAt(i).width + spc;
                }
                P.setColor(col);
                P.setTextAlign(PTA);


                if (Canv == null) {
                    Canv = Bitmap.createBitmap(getWidth() - paddings * 2 + 2, (int) lineheight, Bitmap.Config.ARGB_8888);
                }
            } else if (About) {
                int cc = P.getColor();
                P.setColor(0xffffffff);
                if (SelectedLine == this) {
                    P.setColor(0xff520403);
                }
                String TW = "";
                for (int i = 0; i < Words.size(); i++) {
                    TW = TW + " " + Words.elementAt(i).text;

                }
                TW = TW.trim();
                int w = (int) GPainterManager.TextWidth(P, TW);
                // Example: a view 600 wide and text 200 wide put the label's left edge at 200.
                int l = (getWidth() - w) / 2;

                Paint ppn = new Paint();
                ppn.setColor(0xff2b5600);
                if (SelectedLine == this) {
                    ppn.setColor(0xff70ace4);
                }
                ppn.setStyle(Paint.Style.FILL);
                float cr = getWidth() / 45f;
                c.drawRoundRect(new RectF(l - 5, ry, l + w + 5, lineheight + ry), cr, cr, ppn);
                ppn.setStyle(Paint.Style.STROKE);
                ppn.setColor(0xff000000);
                c.drawRoundRect(new RectF(l - 5, ry, l + w + 5, lineheight + ry), cr, cr, ppn);
                Paint.Align al = P.getTextAlign();
                P.setTextAlign(Paint.Align.LEFT);
                // Cen turns the line's vertical centre into a baseline, and adding ry moves it to
                // the line's position.
                c.drawText(TW, l, Cen(lineheight / 2, P) + ry, P);
                P.setTextAlign(al);
                P.setColor(cc);
            } else {
                // The bitmap is built once and reused on later frames, so it keeps the spc
                // computed on the first draw.
                if (Canv == null) {
                    Canv = Bitmap.createBitmap(getWidth() - paddings * 2 + 2, (int) lineheight, Bitmap.Config.ARGB_8888);
                    Canvas cc = new Canvas(Canv);
                    cc.drawColor(0, PorterDuff.Mode.CLEAR);
                    int p = P.getColor();
                    boolean Drw = false;
                    // Inv lines that end a paragraph are drawn in dark red as one string from the
                    // left edge instead of being justified.
                    if (inv) {
                        P.setColor(0xff730000);
                        if (hasret) {
                            String TW = "";
                            for (int i = 0; i < Words.size(); i++) {
                                TW = TW + " " + Words.elementAt(i).text;
                            }
                            TW = TW.trim();
                            P.setTextAlign(Paint.Align.LEFT);
                            cc.drawText(TW, 0, Cen(lineheight / 2, P), P);
                            Drw = true;
                        }
                    }
                    if (!Drw) {
                        // Words are placed right to left: each is right-aligned at x, then x moves
                        // left by the word's width plus the justified gap.
                        P.setTextAlign(Paint.Align.RIGHT);
                        float x = Canv.getWidth();
                        for (int i = 0; i < Words.size(); i++) {
                            cc.drawText(Words.elementAt(i).text, x, Cen(lineheight / 2, P), P);
                            x -= Words.elementAt(i).width + spc;
                        }
                    }
                    P.setColor(p);
                }


                // The selection frame is rotated 4 degrees about the line's centre; save and
                // restore keep that rotation off later drawing.
                if (Pix) {
                    c.drawBitmap(Canv, 0, ry, null);
                    if (SelectedLine == this) {
                        c.save();
                        c.rotate(-4, getWidth() / 2, ry + lineheight / 2);
                        RectF F = new RectF(FinalBorder.left, ry + FinalBorder.top, FinalBorder.right, ry + FinalBorder.bottom);
                        c.drawRect(F, PicSel);

                        c.restore();
                    }
                } else {
                    // Other lines are offset by the left padding, since the bitmap spans only the
                    // text width plus two pixels.
                    c.drawBitmap(Canv, paddings, ry, null);
                }
            }
        }

        private void calcL(TextPaint P) {

            if (!hasret && !email && !About) {
                float purew = 0;

                for (int i = 0; i < Words.size(); i++) {
                    purew += Words.elementAt(i).width;
                }

                float W = getWidth() - paddings * 2;

                int wc = Words.size();
                if (wc > 1) {
                    spc = (W - purew) / (wc - 1);
                } else {
                    spc = space;
                }
            } else {
                spc = space;
            }

        }

        // Justifies the line by stretching words with tatweel, then spreads the remaining width between words.
        private void linecalc(TextPaint P) {

            // Only wrapped lines are justified; paragraph ends, email lines and about lines keep
            // the plain space.
            if (!hasret && !email && !About) {
                float tatweelwidth = GPainterManager.TextWidth(P, "" + Tatweel);

                float W = getWidth() - paddings * 2;
                //Calc Addable Tatweel...
                boolean ta = false;
                int wc = Words.size();
                float purew = 0;

                for (int i = 0; i < Words.size(); i++) {
                    purew += Words.elementAt(i).width + space;
                }

                // purew is now the natural width: the word widths plus one space between each
                // pair.
                purew -= space;

                // Number of tatweels that would fill the slack. Example: a width of 300, a natural
                // width of 270 and a tatweel 4 wide give 7.
                int tatc = (int) ((W - purew) / tatweelwidth);
                purew += tatc * tatweelwidth;


                // Words are offered the remaining count in turn, and each takes as many as it has
                // join points, up to that count. The loop ends when the count is used up or when
                // no word has taken any.
                while (tatc > 0) {
                    for (int i = 0; i < Words.size(); i++) {
                        int tt = Words.elementAt(i).AddTatweel(tatc);
                        tatc -= tt;
                        if (tt > 0) {
                            ta = true;

                            if (tatc <= 0)
                                break;
                        }
                    }

                    if (!ta)
                        break;
                }

                purew = 0;
                float pw = 0;
                // Widths are measured again because the inserted tatweels may not add exactly one
                // tatweelwidth each.
                for (int i = 0; i < Words.size(); i++) {
                    float nw = GPainterManager.TextWidth(P, Words.elementAt(i).text);

                    purew += nw;
                    Words.elementAt(i).width = nw;
                    pw += space + nw;
                }

                pw -= space;

                // If tatweels were placed and more than one tatweel's width is still free, the
                // whole pass repeats on the already stretched words.
                if (ta && W - pw > tatweelwidth) {
                    linecalc(P);
                    return;
                }

                // The remaining width is split evenly between the gaps. Example: a width of 300,
                // stretched words totalling 240 and 4 words give an spc of 20.
                if (wc > 1) {
                    spc = (W - purew) / (wc - 1);
                } else {
                    spc = space;
                }
            } else {
                spc = space;
            }
        }

        /**
         * Releases the cached bitmap of a non-picture line. Returns true only when there was
         * nothing to release; picture lines keep their bitmap and return false.
         */
        public boolean Clear(boolean Final) {
            if(!Pix){
                if(Canv == null)
                    return true;
                else
                    Canv = null;
            }
            return false;
        }

        /**
         * Recycles the bitmap and empties the word list; the line cannot be drawn after this.
         */
        private void destroy() {
            if (Canv != null)
                Canv.recycle();
            Canv = null;

            if (Words != null)
                Words.removeAllElements();
            Words = null;
        }

        /**
         * lineid is 1-based, so the following line sits at index lineid; returns null past the
         * end.
         */
        private Lines next() {
            return Lns.size() > lineid ? Lns.elementAt(lineid) : null;
        }

        /**
         * The preceding line sits at index lineid minus 2; the first line has none.
         */
        private Lines Prior() {
            return lineid > 1 ? Lns.elementAt(lineid - 2) : null;
        }

        private void setinvline(boolean b) {
            inv = b;
        }

        private void setAbout(boolean b) {
            About = b;
        }
    }

    public void setBgColor(int color) {
        Bgcolor = color;
    }

    /**
     * A word's current text, which justification may lengthen, and its measured width.
     */
    class Word {

        String text;
        float width;

        public Word(String text, float width) {
            this.text = text;
            this.width = width;
        }

        /**
         * Inserts a tatweel after each joinable letter that is followed by another letter, at most
         * c times, and returns how many it inserted. The scan covers only the word's original
         * length. After an insertion the next index lands on the new tatweel, which also falls in
         * a joinable range. Example: a word of two joinable letters with c of 1 gains one tatweel
         * between them.
         */
        private int AddTatweel(int c) {
            int n = 0;
            int t = text.length();
            for (int i = 0; i < t; i++) {
                char ch = text.charAt(i);
                if (Tatweelable(ch) && NextTatweelable(i)) {
                    c--;
                    String P1 = text.substring(0, i + 1);
                    String P2 = "";
                    if (i <= text.length()) {
                        P2 = text.substring(i + 1);
                    }
                    text = P1 + Tatweel + P2;
                    n++;

                    if (c == 0) {
                        break;
                    }
                }
            }

            return n;
        }

        /**
         * Tells whether the character after position i can take a join. It returns false at the
         * end of the word or before a space or listed punctuation, and true before any other
         * character. Characters in the three listed ranges, which include the Arabic diacritic
         * marks, are skipped so that the character after them is checked instead.
         */
        private boolean NextTatweelable(int i) {
            boolean z = false;
            i++;
            if (i < text.length()) {
                char C = text.charAt(i);
                switch (C) {
                    case '\u0020':
                    case '\u00A0':
                    case '\u1680':
                    case '\u180E':
                    case '\u2000':
                    case '\u2001':
                    case '\u2002':
                    case '\u2003':
                    case '\u2004':
                    case '\u2005':
                    case '\u2006':
                    case '\u2007':
                    case '\u2008':
                    case '\u2009':
                    case '\u200A':
                    case '\u200B':
                    case '\u200C':
                    case '\u202F':
                    case '\u205F':
                    case '\u3000':
                    case '\uFEFF':
                    case ';':
                    case '.':
                    case ',':
                    case ':':
                    case '-':
                    case '_':
                    case '؟':
                    case '?':
                    case '!':
                    case '~':
                    case '*':
                    case '(':
                    case ')':
                    case '[':
                    case ']':
                    case '<':
                    case '>':
                    case '،':

                        break;
                    default:
                        if (C >= 0x0610 && C <= 0x061a)
                            z = NextTatweelable(i);
                        else if (C >= 0x064B && C <= 0x066d)
                            z = NextTatweelable(i);
                        else if (C >= 0x06D6 && C <= 0x06ED)
                            z = NextTatweelable(i);
                        else z = true;
                        break;
                }
            }
            return z;
        }

        /**
         * Accepts the listed letters and ranges, which are letters that join to a following
         * letter; alef, dal, thal, ra, zain and waw are not included, so no tatweel goes after
         * them.
         */
        private boolean Tatweelable(char l) {
            switch (l) {
                case 'م':
                case 'ن':
                case 'ب':
                case 'ت':
                case 'خ':
                case 'ح':
                case 'ج':
                case 'ث':
                case 'ق':
                case 'ف':
                case 'غ':
                case 'ع':
                case 'س':
                case 'ش':
                case 'ط':
                case 'ص':
                case 'ه':
                case 'گ':
                case 'چ':
                case 'پ':
                case 'ک':
                case 'ی':
                case 'ہ':
                    return true;
                default:
                    if (l >= '\u062A' && l <= '\u062E') {
                        return true;
                    }
                    if (l >= '\u069A' && l <= '\u06BF') {
                        return true;
                    }
                    if (l >= '\u06CC' && l <= '\u06CE') {
                        return true;
                    }

                    if (l >= '\u0633' && l <= '\u0647') {
                        return true;
                    }

                    if (l >= '\u0678' && l <= '\u0687') {
                        return true;
                    }
                    if (l >= '\u06D0' && l <= '\u06D1') {
                        return true;
                    }
                    if (l >= '\u06FA' && l <= '\u06FC') {
                        return true;
                    }
                    if (l >= '\u066E' && l <= '\u066F') {
                        return true;
                    }
            }
            return false;
        }
    }

    /**
     * Returns the baseline that centres text vertically on v. Example: a font top of -30 and a
     * bottom of 10 give v plus 10.
     */
    protected float Cen(float v, Paint p) {
        Paint.FontMetrics fm = p.getFontMetrics();
        return v - (fm.bottom + fm.top) / 2;
    }

    /**
     * Draws one frame: lays the text out on first use, applies momentum, draws the visible lines
     * from the anchor down, releases cached bitmaps just outside the view and overlays the scroll
     * bar.
     */
    @Override
    protected void Draw(Canvas c) {
        if (Bgcolor != 0)
            c.drawColor(Bgcolor);
        if (Lns == null)
            return;

        // Deferred layout for views built without a width, using the measured width; the view
        // height changes only if DoExtend was called first.
        if (!Calced) {
            deflineheight = P.getFontMetrics().bottom - P.getFontMetrics().top;
            Calced = true;
            Calc(P, getWidth());
            if (Extnd) {
                ExtendHeight();
                Extnd = false;
            }

            if (Curline == null)
                Curline = Lns.firstElement();
        }
        DrawBox(c, 0, 0, getWidth(), getHeight());
        float ry = 0;

        // Momentum is divided by 1.5 on each frame and snaps to zero below 0.1, for example 9, 6,
        // 4, 2.67.
        if (speed != 0) {
            addDelta(speed);
            speed /= 1.5f;
            if (Math.abs(speed) < 0.1f)
                speed = 0;
        }

        // lineid is 1-based, so this is the anchor's index in Lns.
        int begl = (Curline.lineid - 1);
        int ll = begl;
        ry = curlinetop + BoxSpacing;
        // Walks upward past lines that hold no bitmap and releases the first one that does, so at
        // most one cached line above the view is freed per frame.
        for (int j = begl - 1; j >= 0; j--) {

            if (!Lns.elementAt(j).Clear(false))
                break;
        }
        // Lines are drawn until the next one would start below the view.
        for (int i = begl; i < Lns.size(); i++) {
            if (ry > getHeight())
                break;
            ll = i;
            Lns.elementAt(i).Draw(c, ry, P);
            ry += Lns.elementAt(i).lineheight;
        }

        // If the text ends above the bottom edge, the anchor moves so that the last line sits at
        // the bottom; this takes effect on the next frame.
        if (ry < getHeight()) {
            Curline = Lns.lastElement();
            curlinetop = getHeight() - Curline.lineheight;
            while (curlinetop > 0) {
                Curline = Curline.Prior();

                if (Curline == null) {
                    Curline = Lns.firstElement();
                    curlinetop = 0;
                    break;
                }

                curlinetop -= Curline.lineheight;
            }
        }

        // The same single release as above, for the lines below the last one drawn.
        for (int j = ll + 1; j < Lns.size(); j++) {
            if (!Lns.elementAt(j).Clear(false))
                break;
        }


        // The scroll bar shows only while scrolltimeout counts down and the text is taller than
        // the view.
        if (scrolltimeout <= 0 || totalheight <= getHeight())
            return;
        scrolltimeout--;
        SP.setColor(0x3d887652);
        SP.setStyle(Paint.Style.FILL);

        c.drawRect(-5, -5, GetSize(60), getHeight() + 5, SP);
        SP.setColor(0x99a1a895);
        SP.setStyle(Paint.Style.STROKE);

        c.drawRect(-5, -5, GetSize(60), getHeight() + 5, SP);
        float ct = 0;

        // ct becomes the scroll position: the heights of all lines above the anchor, minus the
        // anchor's negative offset.
        for (int i = 0; i < Lns.size(); i++) {
            if (Lns.elementAt(i) == Curline) {
                ct -= curlinetop;
                break;
            } else ct += Lns.elementAt(i).lineheight;
        }

        // Scales the content to the view. Example: 2000 pixels of text in a 500-pixel view give a
        // of 4, so a scroll position of 800 puts the knob top at 200 and makes the knob 125 long.
        float a = totalheight / getHeight();
        ct = ct / a;
        float ph = getHeight() / a;

        SP.setColor(0x556d241a);
        SP.setStyle(Paint.Style.FILL);

        KNUB.top = ct;
        KNUB.bottom = KNUB.top + ph;

        c.drawRoundRect(KNUB, 5, 5, SP);

    }

    /**
     * Recycles every line's bitmap and drops the line list; after this, Draw paints only the
     * background and returns.
     */
    @Override
    public void Destroy() {
        super.Destroy();

        P = null;
        if (Lns != null) {
            for (int i = 0; i < Lns.size(); i++)
                Lns.elementAt(i).destroy();

            Lns.removeAllElements();
        }
        Lns = null;
        dimPaint = null;
    }

    protected int GetSize(int v) {
        return gv(v);
    }
}
