/*
 * Page that only sets its title to the participants heading and adds no content.
 */
package com.torvevel.IranConfair2017.Pages;

import android.content.Context;

import com.torvevel.IranConfair2017.Elements.BasePage;

public class ProductCategoryExhibitor extends BasePage
{
    public ProductCategoryExhibitor(Context context,int Parentid)
    {
        super(context,true);
        SetTitle("شرکت کنندگان");
    }
}
