package com.torvevel.IranConfair2017.Pages;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.torvevel.Bases.util.ServerFileManager;
import com.torvevel.IranConfair2017.ABrands;
import com.torvevel.IranConfair2017.AExhibitor;
import com.torvevel.IranConfair2017.AGroups;
import com.torvevel.IranConfair2017.AInbox;
import com.torvevel.IranConfair2017.ALogin;
import com.torvevel.IranConfair2017.AMap;
import com.torvevel.IranConfair2017.AMyEvent;
import com.torvevel.IranConfair2017.AQRCode;
import com.torvevel.IranConfair2017.ASchedule;
import com.torvevel.IranConfair2017.ATotalSearch;
import com.torvevel.IranConfair2017.Amanagers;
import com.torvevel.IranConfair2017.Elements.BasePage;
import com.torvevel.IranConfair2017.Elements.CenterInfo;
import com.torvevel.IranConfair2017.Elements.HorSearch;
import com.torvevel.IranConfair2017.Elements.MainAdvs;
import com.torvevel.IranConfair2017.Elements.TButton;
import com.torvevel.IranConfair2017.GPainterManager;
import com.torvevel.IranConfair2017.Hamian;
import com.torvevel.IranConfair2017.IRANConfair2017;
import com.torvevel.IranConfair2017.OlResourceManager;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Home page. An ad bar and a search bar sit at the top, and a scrollable grid of icon buttons
 * fills the rest, with an unread-news badge laid over button 12.
 */
public class MainPage extends BasePage {
    MainAdvs Advbar;
    HorSearch HS;
    ScrollView Sv;
    int unreadinbox = 0;
    long lastcheck = 0;
    boolean MessageChecked = false;
    LinearLayout InboxCount;
    public MainPage(final IRANConfair2017 context) {
        super(context, false);
        SetTitle("هفدهمین نمایشگاه صنعت ساختمان");
        Advbar = new MainAdvs(this,1);
        HS = new HorSearch(this, "کلمه و یا موضوع مورد نظر خود را برای جستجو در اینجا  بنویسید",new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getContext(), ATotalSearch.class);
                i.putExtra("Phrase",HS.GetText());
                getContext().startActivity(i);
            }
        });
        Sv=new ScrollView(context);
        Sv.setBackgroundColor(Color.TRANSPARENT);

        // These stack from the frame top: ad bar, then search bar, then the scroll view, which
        // takes whatever height the two bars leave.
        addView(Advbar,new AbsoluteLayout.LayoutParams((int)Advbar.getAffectiveWidth(),(int)Advbar.getAffectiveHeight(),0,GetFrame().top));
        addView(HS,new AbsoluteLayout.LayoutParams((int)HS.getAffectiveWidth(),(int)HS.getAffectiveHeight(),0,GetFrame().top+(int)Advbar.getAffectiveHeight()));
        addView(Sv,new AbsoluteLayout.LayoutParams(GetFrame().width(),GetFrame().height()-(int)HS.getAffectiveHeight()-(int)Advbar.getAffectiveHeight(),0,(int)HS.getAffectiveHeight()+(int)Advbar.getAffectiveHeight()+GetFrame().top ));
        AbsoluteLayout AL=new AbsoluteLayout(context);
        AL.setBackgroundColor(Color.TRANSPARENT);
        Sv.addView(AL);

        float x=0;
        float y=0;

        InboxCount=new LinearLayout(context);
        // The badge draws nothing while unreadinbox is 0. Otherwise it draws a red fill, a white
        // outline (paint 0) and the count in Farsi digits centred in the badge (paint 1).
        InboxCount.setBackgroundDrawable(new Drawable() {

            @Override
            public int getOpacity() {
                return android.graphics.PixelFormat.OPAQUE;
            }
            @Override
            public void setColorFilter(ColorFilter arg0) {

            }
            @Override
            public void setAlpha(int arg0) {

            }
            @Override
            public void draw(Canvas c) {
                if (unreadinbox>0) {
                    c.drawColor(Color.RED);
                    c.drawRect(0,0,InboxCount.getWidth(),InboxCount.getHeight(),GetPaint(0));
                    c.drawText(OlResourceManager.Farsinum(""+unreadinbox),InboxCount.getWidth()/2,TextCenter(GetPaint(1),InboxCount.getHeight()/2),GetPaint(1));
                }
            }
        });

        // Buttons are laid out right to left. x is the margin that centres three 255-unit columns,
        // and startx is the right edge of that block. If Getw is 900 and gv(255) is 255, x is
        // (900-765)/2 = 67.5 and startx is 832.5.
        x=(OlResourceManager.Getw(context)-gv(255)*3)/2;
        float startx=OlResourceManager.Getw(context)-x;
        for (int i=1;i<=20;i++) {
            Bitmap Bf = GetFitImage("Icons/I" + (i) + ".png");
            Bitmap Bs = GetFitImage("Icons/S" + (i) + ".png");
            if (Bf!=null) {
                TButton TB = new TButton(context, Bf, Bs);
                if (i==1) {
                    // The first button moves startx left by one button width, and every later row
                    // starts at that same x.
                    x=startx-TB.getAffectiveWidth();
                    startx=x;
                }
                TB.Tag = i;
                if (i==12) {
                    // The badge uses button 12's x and y before SetPos places that button.
                    AL.addView(InboxCount,new AbsoluteLayout.LayoutParams(gv(30),gv(30),(int)x+gvI(75),(int)y+gvI(10)));
                }
                TB.SetPos(AL,x, y);
                x -= TB.getAffectiveWidth();
                // When the next slot would start left of 0, a new row begins at startx. A
                // transparent spacer 30 units tall is added under the row, so rows are one button
                // height plus 30 apart.
                if (x < 0) {
                    x = startx;
                    y += TB.getAffectiveHeight();
                    LinearLayout LL=new LinearLayout(getContext());
                    LL.setBackgroundColor(Color.TRANSPARENT);
                    LL.setLayoutParams(new LinearLayout.LayoutParams(gv(800),gv(30)));
                    AL.addView(LL,new AbsoluteLayout.LayoutParams(gvI(800),gvI(30),0,(int)y));
                    y+=gv(30);
                }
                TB.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clicks within 1000 ms of the last accepted one are ignored. actiontime
                        // is shared, so this limits all buttons together.
                        long T=GetMil();
                        if (T-actiontime>=1000) {
                            actiontime=T;
                            DoClick(((TButton)v).Tag);
                        }
                    }
                });
            }
        }

        // The badge was added before button 12, so without this the button would cover it.
        InboxCount.bringToFront();
        Checkinbox();
        final Timer TR = new Timer();
        // Scrolls the grid down by gv(120) 100 ms after construction. The scroll is posted to the
        // UI thread (a grid not yet attached runs it once attached), and the one-shot timer is
        // cancelled so that its thread ends.
        TR.schedule(new TimerTask() {
            @Override
            public void run() {
                TR.cancel();
                Sv.post(new Runnable() {
                    @Override
                    public void run() {
                        Sv.smoothScrollTo(0, gv(120));
                    }
                });
            }
        }, 100);
    }

    /**
     * Unread means a news row whose viewed column is null. The badge is hidden at zero.
     */
    private void Checkinbox() {
        unreadinbox = GetDb().ReadVaL("select count(*) from news where (viewed is null)");
        lastcheck = System.currentTimeMillis();
        if (unreadinbox == 0) {
            InboxCount.setVisibility(GONE);
        } else {
            InboxCount.setVisibility(VISIBLE);
        }
        InboxCount.invalidate();
        InboxCount.postInvalidate();
    }

    long lasttime = 0;
    @Override
    protected void Draw(final Canvas c) {
        // The first Draw only stores the time. Once a later Draw comes more than 1000 ms after
        // that, the server message is fetched once per page instance.
        if (lasttime==0) {
            lasttime=System.currentTimeMillis();
        } else
        if (System.currentTimeMillis()-lasttime>1000) {
            if (!MessageChecked) {
                MessageChecked = true;
                ServerFileManager.GetMessage(new ServerFileManager.OnCompleted() {
                    @Override
                    public void Message(final String Mess,final String Title,final boolean Strong) {
                        // An empty message shows nothing. A Strong message opens a dialog, and any
                        // other message shows as a long toast.
                        if (!Mess.equals("")) {
                            ((Activity)getContext()).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (Strong) {
                                        GPainterManager.ShowMessage(Mess,Title,getContext(),null);
                                    } else {
                                        // show toast
                                        Toast t =new Toast(getContext());
                                        t.setGravity(Gravity.BOTTOM|Gravity.CENTER,0,100);
                                        t.setDuration(Toast.LENGTH_LONG);
                                        LinearLayout L=new LinearLayout(getContext());
                                        L.setBackgroundColor(0x994C4D4D);
                                        L.setGravity(Gravity.CENTER);
                                        CenterInfo C=new CenterInfo(getContext(),"{0} "+Mess,new Bitmap[]{GetFitImage("ic_action_dark_notification.png")});
                                        C.SetTextColor(0xFFF2F2F2);
                                        L.addView(C);
                                        t.setView(L);
                                        t.show();
                                    }
                                }
                            });
                        }
                    }
                },getContext());
            }
        }
        super.Draw(c);
    }

    long actiontime=0;
    /**
     * Tags 1–10 open pages. Tag 11 runs the update and recounts unread news when it completes. Tag
     * 12 opens the inbox. Any tag resets lastcheck to 0.
     */
    private void DoClick(int Tag) {
        if (Tag==1) {
            SwitchPage(AExhibitor.class);
        } else if (Tag==2) {
            SwitchPage(AMap.class);
        } else if (Tag==3) {
            SwitchPage(AGroups.class);
        } else if (Tag==4) {
            SwitchPage(ABrands.class);
        } else if (Tag==5) {
            SwitchPage(Hamian.class);
        } else if (Tag==6) {
            SwitchPage(Amanagers.class);
        } else if (Tag==7) {
            SwitchPage(ALogin.class);
        } else if (Tag==8) {
            SwitchPage(AQRCode.class);
        } else if (Tag==9) {
            SwitchPage(ASchedule.class);
        } else if (Tag==10) {
            SwitchPage(AMyEvent.class);
        } else if (Tag==11) {
            IRANConfair2017.UpdateProgress((Activity) getContext(), new ServerFileManager.OnCompleted() {
                @Override
                public void Message(final String Mess, final String Title, boolean StrongShow) {
                    Checkinbox();
                }
            });
        }
        if (Tag==12) {
            SwitchPage(AInbox.class);
            InboxCount.invalidate();
            InboxCount.postInvalidate();
        }
        lastcheck = 0;
    }

    @Override
    public void Restart() {
        Checkinbox();
        super.Restart();
    }

    @Override
    protected void SetupPaint(int ID, Paint P) {
        if (ID==0) {
            P.setColor(0xFFffffff);
            P.setStyle(Paint.Style.STROKE);
            P.setStrokeWidth(1.7f);
        }
        if (ID==1) {
            P.setColor(0xFFffffff);
            GPainterManager.FitTextH(InboxCount.getHeight()*1.2f,P);
            P.setTextAlign(Paint.Align.CENTER);
        }
        super.SetupPaint(ID,P);
    }
    long lastBackPress=0;
    @Override
    public boolean BackPress() {
        if (!super.BackPress()) {
            long T=System.currentTimeMillis();
            if (T-lastBackPress<1000) {
                return false;
            } else {
                lastBackPress=T;
                Toast.makeText(getContext(), "جهت خروج مجددا دکمه بازگشت را لمس کنید", Toast.LENGTH_LONG).show();
                return true;
            }
        } else return true;
    }
}
