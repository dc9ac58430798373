/*
 * Main activity: it builds the main page, makes it scrollable, and shows any pending server
 * message once. Back presses are passed to the page first. UpdateProgress asks the user to confirm
 * and then starts the background update. When the update reports its status, the work moves back
 * to the UI thread, turns the status into a toast, and passes the same text to an optional
 * callback.
 */
package com.torvevel.IranConfair2017;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.torvevel.Bases.util.ServerFileManager;
import com.torvevel.IranConfair2017.Elements.Funds.BaseAct;
import com.torvevel.IranConfair2017.Pages.MainPage;

public class IRANConfair2017 extends BaseAct {
    MainPage M;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        M=new MainPage(this);
        SetPageScrollable(M);
        if (ServerFileManager.FlushMessage!=null)
        {
            com.torvevel.Bases.util.GPainterManager.ShowMessage(ServerFileManager.FlushMessage,ServerFileManager.FlushMessageTitle,this,null);
            // Clearing the static message means it is shown only once, not again when the activity
            // is recreated.
            ServerFileManager.FlushMessage=null;
        }

    }

    @Override
    public void onBackPressed() {
        // The process exits only when the page returns true; otherwise the page has handled the
        // back press itself.
        if (M.BackPress())
            System.exit(0);
    }


    //لود محتوا
    public static void  UpdateProgress(final Activity context)
    {
        // Without a callback, the result is reported only as a toast.
        UpdateProgress(context,null);
    }


    public static void  UpdateProgress(final Activity context,final ServerFileManager.OnCompleted oc)
    {
        // Nothing runs unless the user confirms: the update starts from this click listener.
        GPainterManager.ShowDialog("جهت بروز رسانی اطلاعات تمایل دارید؟", "بروز رسانی", context, new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ServerFileManager.UpdateAllinThead(context, new ServerFileManager.Result() {
                    @Override
                    public void onfinished(final int ststus) {
                        // Toast must run on the UI thread, so the status handling is posted there
                        // instead of running in the update callback.
                        context.runOnUiThread(new Runnable()
                        {
                            public void run()
                            {
                                String Mess="";
                                // Failed is tested before the sign checks, so a negative Failed
                                // value gets its own message rather than the generic negative one.
                                if (ststus==Constants.Connection.Failed)
                                    Mess="ارتباط اینترنت خود را بررسی کنید";
                                else if (ststus==0)
                                    Mess="تمامی اطلاعات بروز میباشد";
                                else if (ststus>0)
                                    Mess="اطلاعات نرم افزار با موفقیت بروز شد";
                                else if (ststus<0)
                                    Mess="خطایی در حین بروز رسانی رخ داد";
                                Toast.makeText(context, Mess, Toast.LENGTH_LONG).show();
                                // The callback gets the exact toast text, the dialog title, and
                                // true.
                                if (oc!=null)
                                    oc.Message(Mess,"بروز رسانی",true);
                            }

                        });
                    }
                });
            }

        });
    }

}
