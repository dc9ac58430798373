/*
 * Scans QR codes with the back camera and registers accepted ones through ServerFileManager. A
 * QRCodeReaderView fills the screen, a thin white line sits at its center, and a Fore overlay
 * draws the background image and hint text. onQRCodeRead accepts only text containing
 * ServerFileManager.QrPage and ending in "/", whose remainder is Base64 of UTF-8 JSON holding tp
 * and id; a pair already in the scan table is rejected. Accepted pairs go to AddToQrs behind a
 * progress dialog, and the result is reported and may finish the Activity. StopOthers lets only
 * one code be handled at a time and is cleared after every rejection or reported result.
 */
package com.torvevel.IranConfair2017.Pages;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dlazaro66.qrcodereaderview.QRCodeReaderView;
import com.torvevel.Bases.util.CustomResourceManager;
import com.torvevel.Bases.util.DbManager;
import com.torvevel.Bases.util.ServerFileManager;
import com.torvevel.IranConfair2017.GPainterManager;
import com.torvevel.IranConfair2017.OlResourceManager;

import java.io.UnsupportedEncodingException;
import java.util.Timer;

import org.json.JSONObject;

public class QrScanPage extends AbsoluteLayout implements QRCodeReaderView.OnQRCodeReadListener {
    QrCodeData QR;
    public QRCodeReaderView qrCodeReaderView;
    /**
     * Background image drawn centered by Fore.onDraw.
     */
    Bitmap B;
    public QrScanPage(Context context) {
        super(context);
        setWillNotDraw(false);
        setBackgroundColor(Color.TRANSPARENT);
        setLayoutParams(new LinearLayout.LayoutParams(OlResourceManager.Getw(getContext()),OlResourceManager.Geth(getContext())));
        B= OlResourceManager.GetFitImage(getContext(),"Qrbg.png");
        qrCodeReaderView=new QRCodeReaderView(getContext());
        qrCodeReaderView.setLayoutParams(new LinearLayout.LayoutParams(CustomResourceManager.Getw(getContext()),CustomResourceManager.Geth(getContext())));
        addView(qrCodeReaderView);
        qrCodeReaderView.setOnQRCodeReadListener(this);
        qrCodeReaderView.setQRDecodingEnabled(true);
        // Autofocus is retriggered every 2000 ms; the torch is switched on for scanning.
        qrCodeReaderView.setAutofocusInterval(2000L);
        qrCodeReaderView.setTorchEnabled(true);
        qrCodeReaderView.setBackCamera();
        L=new LinearLayout(getContext());
        L.setBackgroundColor(Color.WHITE);
        // The white line is W wide and 3 px high, centered: on a 1080x1920 screen with W=530,
        // l=(1080-530)/2=275 and t=(1920-3)/2=958 by integer division.
        int W=OlResourceManager.GetFiti(getContext(),530.0);
        int l=(OlResourceManager.Getw(getContext())-W)/2;
        int H=3;
        int t=(OlResourceManager.Geth(getContext())-H)/2;
        addView(L,new AbsoluteLayout.LayoutParams(W,H,l,t));
        // Fore is added after L and would cover it, so L.bringToFront puts the line back on top.
        Fore F=new Fore(context);
        addView(F,new LinearLayout.LayoutParams(OlResourceManager.Getw(context),OlResourceManager.Geth(context)));
        L.bringToFront();
    }
    DbManager GetDb(){
        return DbManager.GetData(getContext());
    }
    boolean Found=false;
    long FoundTO=0;
    /**
     * True while a code is being handled; reads arriving meanwhile are ignored entirely.
     */
    boolean StopOthers=false;
    Timer T;
    /**
     * Holds the scanned text as it is stripped down to the Base64 payload.
     */
    String Qtext="";
    LinearLayout L;
    @Override
    public void onQRCodeRead(String text, PointF[] points) {
        if(!StopOthers){
            Found=false;
            StopOthers=true;
            Qtext=text;
            boolean Acceptable=true;
            // Removing the prefix leaves only the payload for text shaped as prefix + payload +
            // "/"; replace removes every occurrence of the prefix, not just the first.
            if(!Qtext.contains(ServerFileManager.QrPage))
                Acceptable=false;
            Qtext=Qtext.replace(ServerFileManager.QrPage,"");
            // The trailing slash is required and stripped; text without it is rejected even if the
            // prefix matched.
            if (Qtext.endsWith("/")){
                Qtext=Qtext.substring(0,Qtext.length()-1);
            }else Acceptable=false;
            if(!Acceptable){
                Toast.makeText(getContext(), "کد مورد نظر صحیح نمیباشد", Toast.LENGTH_LONG).show();
                StopOthers=false;
            }else{
                String payload = null;
                try {
                    // Base64.decode throws IllegalArgumentException on malformed input, handled by
                    // the outer catch with the invalid-code toast.
                    byte[] payloadBytes = Base64.decode(Qtext, Base64.DEFAULT);
                    payload = new String(payloadBytes, "UTF-8").trim();
                    // Cheap substring checks before parsing; ",\"id\":" requires id to follow
                    // another key with no space after the comma, so a payload starting with id is
                    // rejected here.
                    if(Acceptable&&!payload.contains("}"))
                        Acceptable=false;
                    if(Acceptable&&!payload.contains("{"))
                        Acceptable=false;
                    if(Acceptable&&!payload.contains("\"tp\":"))
                        Acceptable=false;
                    if(Acceptable&&!payload.contains(",\"id\":"))
                        Acceptable=false;
                    if(!Acceptable){
                        Toast.makeText(getContext(), "کد مورد نظر صحیح نمیباشد", Toast.LENGTH_LONG).show();
                        StopOthers=false;
                    }else {
                        try{
                            JSONObject JO=new JSONObject(payload);
                            String id="";
                            // Both id and tp must be present; if either is missing, control falls
                            // through to the invalid-code toast after the try.
                            if(JO.has("id")){
                                id=JO.getString("id");
                                String tp="";
                                if(JO.has("tp")){
                                    tp=JO.getString("tp");
                                    // quotes are doubled so scanned text cannot break out of the SQL literals
                                    int c=GetDb().ReadVaL("select count(*) from scan where id='"+id.replace("'","''")+"' and tp='"+tp.replace("'","''")+"'");
                                    // A nonzero count means this id and tp pair was stored before,
                                    // so nothing is sent.
                                    if(c>0){
                                        Toast.makeText(getContext(), "این کد قبلا اسکن شده است", Toast.LENGTH_LONG).show();
                                        StopOthers=false;
                                    }else{
                                        // The dialog cannot be cancelled and stays until the
                                        // callback dismisses it, blocking input during the
                                        // request.
                                        pd=new ProgressDialog(getContext());
                                        pd.setCancelable(false);
                                        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                        pd.setTitle("لطفا صبر کنید...");
                                        pd.show();
                                        ServerFileManager.AddToQrs(id, tp, getContext(), new ServerFileManager.OnQrs() {
                                            @Override
                                            public void onresult(boolean result, String Message, boolean strong,final  boolean stay) {
                                                ((Activity)getContext()).runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        pd.dismiss();
                                                        // A strong result shows a modal message and scanning
                                                        // resumes only when the user taps it; otherwise a
                                                        // toast shows and scanning resumes at once. Either
                                                        // way stay false closes the Activity.
                                                        if(strong)
                                                            GPainterManager.ShowMessage(Message, "رمزینه پاسخ سریع", getContext(), new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View v) {
                                                                    StopOthers=false;
                                                                    if(!stay)
                                                                        ((Activity)getContext()).finish();
                                                                }
                                                            });
                                                        else{
                                                            Toast.makeText(getContext(),Message,Toast.LENGTH_LONG).show();
                                                            StopOthers=false;
                                                            if(!stay)
                                                                ((Activity)getContext()).finish();
                                                        }
                                                    }
                                                });
                                            }
                                        });
                                    }
                                    // Returning here skips the generic invalid-code toast for both
                                    // the duplicate and the sent paths.
                                    return;
                                }
                            }
                        }catch (Exception e){
                        }
                        // Reached when id or tp is missing or the JSON fails to parse, since that
                        // exception is swallowed above.
                        Toast.makeText(getContext(), "کد مورد نظر صحیح نمیباشد", Toast.LENGTH_LONG).show();
                        StopOthers=false;
                    }

                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                    Toast.makeText(getContext(), "کد مورد نظر صحیح نمیباشد", Toast.LENGTH_LONG).show();
                    StopOthers=false;
                    e.printStackTrace();
                }

            }
        }
    }
    ProgressDialog pd;
    /**
     * Full-screen transparent overlay that draws the background image and a bottom-aligned hint
     * sized through FitTextH.
     */
    class Fore extends LinearLayout{
        public Fore(Context c) {
            super(c);
            setBackgroundColor(Color.TRANSPARENT);
            setWillNotDraw(false);
            TextView Tv=new TextView(c);
            setGravity(Gravity.BOTTOM);
            setOrientation(VERTICAL);
            Tv.setText("جهت اسکن بارکد مورد نظر آنرا در قاب وسط صفحه قرار دهید");
            Tv.setTextColor(Color.WHITE);
            TextPaint P=new TextPaint();
            P.setTypeface(OlResourceManager.GetUIFont(c,Typeface.BOLD));
            GPainterManager.FitTextH(OlResourceManager.GetFit(c,30.0F),P);
            Tv.setTypeface(OlResourceManager.GetUIFont(c,Typeface.BOLD));
            // The TextView takes the pixel size FitTextH computed on the paint, not a scaled sp
            // size.
            Tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,P.getTextSize());
            Tv.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
            addView(Tv,new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
        }

        @Override
        protected void onDraw(Canvas c) {
            // Centers B using integer division; no scaling is applied, so a bitmap larger than the
            // view is cropped evenly on each side.
            c.drawBitmap(B,(getWidth()-B.getWidth())/2,(getHeight()-B.getHeight())/2,null);
        }
    }
    class QrCodeData{
        String id;
        String tp;
    }
}
