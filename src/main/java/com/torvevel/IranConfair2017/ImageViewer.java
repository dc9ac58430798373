/*
 * Full-screen activity that shows one image file in a PicViewer over a translucent black layout.
 * The file path and window title come from intent extras.
 */
package com.torvevel.IranConfair2017;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.AbsoluteLayout;

import com.torvevel.Bases.util.CustomResourceManager;
import com.torvevel.IranConfair2017.Elements.PicViewer;

import java.io.File;

public class ImageViewer extends Activity {
    PicViewer Pv;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AbsoluteLayout LL = new AbsoluteLayout(this);
        LL.setBackgroundColor(0x55000000);
        // The extras bundle must carry "file" and "title"; a missing bundle throws here.
        String fl=getIntent().getExtras().getString("file");
        String tit=getIntent().getExtras().getString("title");

        setTitle(tit);
        Pv=new PicViewer(this);
        // Using the same translucent colour as the layout keeps the viewer area visually seamless.
        Pv.Bgcolor=0x55000000;
        File F=new File(fl);
        Pv.LoadImage(F);
        // The viewer sits at 0,0 and is 20 scaled units wider than the screen.
        LL.addView(Pv, new AbsoluteLayout.LayoutParams(com.torvevel.Bases.util.CustomResourceManager.Getw(this)+CustomResourceManager.GetFiti(this,20), CustomResourceManager.Geth(this), 0, 0));

        setContentView(LL);
        LL.postInvalidate();
    }

    @Override
    protected void onDestroy() {
        // The viewer redraws on its timer until destroy(): closing the picture stops it.
        Pv.destroy();
        super.onDestroy();
    }
}
