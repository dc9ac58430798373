/*
 * Builds a login screen as a stack of views in the page's scrolling vertical layout, with wording
 * and sections chosen by whether a login token is already stored. The login button checks both
 * fields, then runs ServerFileManager.Login on a new thread behind a non-cancelable spinner and
 * posts the outcome back to the UI thread. There the static LoginMessage and LoginStrong values,
 * read after the call, pick the text and whether it appears as a dialog or a toast. A successful
 * login runs checkpre and then finishes the hosting activity. The guest and registration sections
 * appear only when no token is stored.
 */
package com.torvevel.IranConfair2017.Pages;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvevel.Bases.util.DbManager;
import com.torvevel.Bases.util.ServerFileManager;
import com.torvevel.IranConfair2017.AQRCode;
import com.torvevel.IranConfair2017.Elements.BasePage;
import com.torvevel.IranConfair2017.Elements.CenterInfo;
import com.torvevel.IranConfair2017.Elements.Check;
import com.torvevel.IranConfair2017.Elements.ConstantTextDisplayer;
import com.torvevel.IranConfair2017.Elements.Delimiter;
import com.torvevel.IranConfair2017.Elements.TextBox;
import com.torvevel.IranConfair2017.Elements.TitledDelimiter;
import com.torvevel.IranConfair2017.GPainterManager;
import com.torvevel.IranConfair2017.OlResourceManager;

public class LoginPage extends BasePage{
	/**
	 * Spinner for a login attempt; a new one is made on each accepted click, and whichever result
	 * runnable runs dismisses it and sets this back to null.
	 */
	ProgressDialog pd;

	public LoginPage(final Context context,boolean startpage) {
		super(context,false);
		// Kept for checkpre, which reopens the QR page after a successful login only when this is
		// false.
		Strtpage=startpage;
		SetTitle("هفدهمین نمایشگاه بین المللی صنعت ساختمان ایران");
		final LinearLayout down=getScrollView();
		final int MargePercent=30;
		// A non-empty stored login token counts as already logged in; this flag picks the intro
		// text here, the second text block below, and whether the guest and registration sections
		// are added at the end.
		final Boolean Logined=(!GetDb().GetVal(DbManager.Setting_LoginToken).equals(""));

		if(Logined) {
			down.addView(new TitledDelimiter(context,"",GetFrame().width()));
			TextPaint paint2=new TextPaint();
			paint2.setTypeface(OlResourceManager.GetUIFont(context, Typeface.BOLD));
			paint2.setColor(0xff3d3d3d);
			// Scales the dark gray paint's text so its line height fits S(40); it is used only for
			// the logged-in notice in this branch.
			GPainterManager.FitTextH(S(40), paint2);

			down.setGravity(Gravity.TOP | Gravity.RIGHT);
			// Wrapping width for the text blocks: the frame width less gv(MargePercent) on each
			// side.
			int maxw = GetFrame().width() - gv(MargePercent) * 2;
			down.addView(new Delimiter(context, GetFrame()));
			down.addView(new ConstantTextDisplayer(getContext(),
					"شما قبلا با نام " + GetDb().GetVal(DbManager.Setting_UserName) + " وارد نرم افزار شده اید \n" +
							"شما میتوانید با همین حساب کاربری ادامه دهید " +
							"، همچنین در صورتی که نام کاربری به جز این دارید میتوانید برای ورود به نرم افزار " +
							"از آن استفاده کنید.",
					paint2, maxw));
			down.addView(new Delimiter(context, GetFrame()));
			down.addView(new TitledDelimiter(context,"حساب کاربری دیگری نیز دارم",GetFrame().width()));
		}else {
			down.addView(new TitledDelimiter(context,"قبلا ثبت نام کرده ام",GetFrame().width()));
		}


		// A separate paint from the one inside the logged-in branch, black instead of dark gray;
		// it is also reused for the registration text near the end.
		TextPaint paint2=new TextPaint();
		paint2.setTypeface(OlResourceManager.GetUIFont(context, Typeface.BOLD));
		paint2.setColor(0xff000000);
		GPainterManager.FitTextH(S(40), paint2);

		down.setGravity(Gravity.TOP | Gravity.RIGHT);
		int maxw = GetFrame().width() - gv(MargePercent) * 2;
		down.addView(new Delimiter(context, GetFrame()));
		if(!Logined) {
			down.addView(new ConstantTextDisplayer(getContext(),
					"در صورتی که قبلا ثبت نام کرده اید میتوانید نام کاربری و رمز عبور خود را جهت ورود به حساب کاربری در کادر پایین وارد کنید ،" +
							" در صورت ورود به حساب کاربری از امکانات بیشتری برخوردار خواهید شد",
					paint2, maxw));
		}else{
			down.addView(new ConstantTextDisplayer(getContext(),
					"در صورتی که نام کاربری دیگری نیز دارید ، میتوانید برای ورود به نرم افزار از آن استفاده کنید.",
					paint2, maxw));
		}

		userNameBox=new TextBox(context,null,null,null,"نام کاربری");
		// Half the frame width wide and gv(75) high; the password box below uses the same size.
		userNameBox.setLayoutParams(new LinearLayout.LayoutParams(GetFrame().width()/2,gv(75) ));
		down.addView(new Delimiter(context, GetFrame()));
		down.addView(userNameBox);

		passwordBox=new TextBox(context,null,null,null,"رمز عبور");
		// Starts masked, which matches the show-password check box starting unchecked.
		passwordBox.setPassword(true);
		passwordBox.setLayoutParams(new LinearLayout.LayoutParams(GetFrame().width()/2,gv(75) ));
		down.addView(new Delimiter(context, GetFrame()));
		down.addView(passwordBox);

		down.addView(new Delimiter(context, GetFrame()));

		final Check passworstate=new Check(context,"نمایش رمز عبور",GetFrame().width());
		passworstate.SetonChangeListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Reads the check box's Checked state when the listener fires and unmasks the
				// password only while it is checked.
				if (((Check) view).Checked) {
					passwordBox.setPassword(false);
				} else {
					passwordBox.setPassword(true);
				}
			}
		});
		passworstate.Checked = false;

		// The shared paint, scaled to an S(35) line height, sets the text size for both buttons,
		// the forgot link and the guest-section text, some multiplied by 1.1 to 1.5.
		paint.setTypeface(OlResourceManager.GetUIFont(context, Typeface.BOLD));
		GPainterManager.FitTextH(S(35), paint);

		down.addView(passworstate);



		Button loginButton=new Button(context);
		loginButton.setTypeface(OlResourceManager.GetUIFont(context, Typeface.BOLD));
		loginButton.setText("ورود");
		loginButton.setPadding(0,0,0,0);

		loginButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, paint.getTextSize());
		loginButton.setGravity(Gravity.CENTER);

		loginButton.setLayoutParams(new LinearLayout.LayoutParams(gv(150),gv(70) ));

		down.addView(new Delimiter(context, GetFrame()));
		// Horizontal row aligned right: the login button goes in first and the forgot link is
		// appended later, so both share one line.
		LinearLayout row=new LinearLayout(context);
		row.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		row.setBackgroundColor(Color.TRANSPARENT);
		row.setGravity(Gravity.RIGHT);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.addView(loginButton);
		down.addView(row);

		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// An empty username or password stops here with a toast, before the spinner is
				// made or the server is contacted.
				if(userNameBox.GetText().equals("") || passwordBox.GetText().equals("")){
					final Toast toast = new Toast(getContext());
					toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 100);
					toast.setDuration(Toast.LENGTH_LONG);
					LinearLayout disLayout=new LinearLayout(getContext());
					disLayout.setBackgroundColor(0x99000000);
					disLayout.setGravity(Gravity.CENTER);
					CenterInfo disdip = new CenterInfo(
							getContext(),
							"{0} رمز عبور و نام کاربری را وارد کنید"
							, new Bitmap[]{GetFitImage("ic_action_dark_notification.png")});
					disdip.SetTextColor(Color.WHITE);
					disLayout.addView(disdip);
					toast.setView(disLayout);
					toast.show();
					return;
				}


				pd=new ProgressDialog(getContext());
				pd.setCancelable(false);
				pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				pd.setTitle("لطفا صبر کنید...");
				// The network call runs off the UI thread; every view change after it is posted
				// back through runOnUiThread.
				new Thread(new Runnable() {

					@Override
					public void run() {
						// Login reports success as a boolean; LoginMessage and LoginStrong are
						// read only after it returns.
						if(ServerFileManager.Login(getContext(),userNameBox.GetText(),passwordBox.GetText())){
							((Activity)getContext()).runOnUiThread(new Runnable() {

								@Override
								public void run() {
									pd.dismiss();
									pd=null;
									String message = "کاربر گرامی ، خوش آمدید";
									// A non-null message from ServerFileManager replaces the
									// default welcome text.
									if(ServerFileManager.LoginMessage!=null){
										message=ServerFileManager.LoginMessage;
									}
									// LoginStrong chooses a modal message whose button runs
									// checkpre and closes the page, instead of a toast after which
									// the page closes at once.
									if(ServerFileManager.LoginStrong) {
										GPainterManager.ShowMessage(message,
												"ورود موفقیت آمیز", getContext(), new View.OnClickListener() {
													@Override
													public void onClick(View v) {
														checkpre();
														getAct().finish();
													}
												});
									}else{
										final Toast toast = new Toast(getContext());
										toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 100);
										toast.setDuration(Toast.LENGTH_LONG);
										LinearLayout disLayout=new LinearLayout(getContext());
										disLayout.setBackgroundColor(0x99e6e4f2);
										disLayout.setGravity(Gravity.CENTER);
										CenterInfo disdip = new CenterInfo(
												getContext(),
												"{0} "+message
												, new Bitmap[]{GetFitImage("loginok.png")});
										disdip.SetTextColor(0xff005279);
										disLayout.addView(disdip);
										toast.setView(disLayout);
										toast.show();
										// The toast is shown before finish, and a toast is not
										// tied to the activity, so it stays visible after the page
										// closes.
										checkpre();
										getAct().finish();
									}
								}

							});
						}else{
							((Activity)getContext()).runOnUiThread(new Runnable() {

								@Override
								public void run() {
									// A failed login leaves the page open with the entered values,
									// so the user can correct them and retry.
									pd.dismiss();
									pd=null;
									String message = "خطا";
									if(ServerFileManager.LoginMessage!=null){
										message=ServerFileManager.LoginMessage;
									}
									if(ServerFileManager.LoginStrong) {
										// A null listener means the dialog only reports the error
										// and the page stays.
										GPainterManager.ShowMessage(message,
												"خطا", getContext(), null);
									}else{
										final Toast toast = new Toast(getContext());
										toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 100);
										toast.setDuration(Toast.LENGTH_LONG);
										LinearLayout disLayout=new LinearLayout(getContext());
										disLayout.setBackgroundColor(0x99ff6060);
										disLayout.setGravity(Gravity.CENTER);
										CenterInfo disdip = new CenterInfo(
												getContext(),
												"{0} "+message
												, new Bitmap[]{GetFitImage("ic_action_dark_warning.png")});
										disdip.SetTextColor(0xfffaffa4);
										disLayout.addView(disdip);
										toast.setView(disLayout);
										toast.show();
									}
								}

							});
						}

					}
				}).start();
				// Showing the spinner after start is still in time: this onClick runs on the UI
				// thread, so runnables posted by the worker wait until it returns and dismiss
				// cannot precede show.
				pd.show();
			}


		});

		down.addView(new Delimiter(context, GetFrame()));
		TextView forgotLink=new TextView(context);
		// Half of OlResourceManager.Getw(context) wide, not half of the frame.
		forgotLink.setLayoutParams(new LinearLayout.LayoutParams(OlResourceManager.Getw(context)/2, LinearLayout.LayoutParams.WRAP_CONTENT));
		forgotLink.setTypeface(OlResourceManager.GetUIFont(context, Typeface.BOLD));
		forgotLink.setTextSize(TypedValue.COMPLEX_UNIT_PX, paint.getTextSize());
		forgotLink.setTextColor(0xff184ff5);
		forgotLink.setGravity(Gravity.RIGHT);
		forgotLink.setText("فراموشی رمز عبور");
		forgotLink.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens a fixed web address for password recovery.
				OlResourceManager.OpenUrl("http://expo.example/forget/", getContext());
			}
		});
		row.addView(forgotLink);



		// Guest entry and registration are offered only when no login token is stored.
		if(!Logined) {
			down.addView(new Delimiter(context, GetFrame()));
			down.addView(new TitledDelimiter(context,"تا کنون ثبت نام نکرده ام",GetFrame().width()));

			Button guestButton = new Button(context);
			guestButton.setTypeface(OlResourceManager.GetUIFont(context, Typeface.BOLD));
			guestButton.setText("ورود میهمان");
			guestButton.setPadding(0, 0, 0, 0);

			guestButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, paint.getTextSize());
			guestButton.setGravity(Gravity.CENTER);

			guestButton.setLayoutParams(new LinearLayout.LayoutParams(gv(170), gv(70)));
			guestButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Guest entry only finishes the activity; no credentials are sent or saved
					// here.
					getAct().finish();
				}
			});



			down.addView(new Delimiter(context, GetFrame()));
			LinearLayout row2 = new LinearLayout(context);
			row2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			row2.setBackgroundColor(Color.TRANSPARENT);
			row2.setGravity(Gravity.RIGHT);
			// Vertical row that ends up holding only the registration link.
			row2.setOrientation(LinearLayout.VERTICAL);

			TextView title=new TextView(context);
			title.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			title.setTypeface(OlResourceManager.GetUIFont(context, Typeface.BOLD));
			title.setTextSize(TypedValue.COMPLEX_UNIT_PX, paint.getTextSize() * 1.5f);
			title.setTextColor(0xff000000);

			// Reuses the black paint2 and the maxw wrapping width from above.
			down.addView(new ConstantTextDisplayer(getContext(),
					"در صورتی که قبلا ثبت نام نکرده اید از آدرس زیر میتوانید براحتی ثبت نام کنید و از امکانات بیشتری در این نرم افزار بهره مند شوید " +
							"، لازم به ذکر است که بعنوان مهمان نیز میتوانید از امکانات بروز رسانی نرم افزار بهره مند شوید",
					paint2, maxw));


			down.addView(new Delimiter(context, GetFrame()));
			TextView registerLink=new TextView(context);
			registerLink.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			registerLink.setTypeface(OlResourceManager.GetUIFont(context, Typeface.BOLD));
			registerLink.setTextSize(TypedValue.COMPLEX_UNIT_PX, paint.getTextSize() * 1.3f);
			registerLink.setTextColor(0xff3cb8e6);
			registerLink.setGravity(Gravity.LEFT);
			registerLink.setText("http://expo.example/register/");
			registerLink.setPadding(gv(10),0,0,0);
			row2.addView(registerLink);


			registerLink.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Opens whatever text the link displays, so the shown address and the opened
					// address cannot differ.
					String url = ((TextView) v).getText().toString();
					OlResourceManager.OpenUrl(url, getContext());
				}
			});


			down.addView(row2);


			// Three delimiters in a row give extra spacing before the guest row.
			down.addView(new Delimiter(context, GetFrame()));
			down.addView(new Delimiter(context, GetFrame()));
			down.addView(new Delimiter(context, GetFrame()));
			LinearLayout row3 = new LinearLayout(context);
			row3.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			row3.setBackgroundColor(Color.TRANSPARENT);
			row3.setGravity(Gravity.RIGHT);
			row3.setOrientation(LinearLayout.HORIZONTAL);
			// The guest button goes in first and its explanatory text title2 is appended later in
			// the same horizontal row.
			row3.addView(guestButton);
			down.addView(row3);

			TextView title2=new TextView(context);
			// Half of OlResourceManager.Getw(context) wide, like the forgot link, so the text
			// wraps beside the button.
			title2.setLayoutParams(new LinearLayout.LayoutParams(OlResourceManager.Getw(context)/2, LinearLayout.LayoutParams.WRAP_CONTENT));
			title2.setPadding(0,0,gv(10),0);
			title2.setTypeface(OlResourceManager.GetUIFont(context, Typeface.BOLD));
			title2.setTextSize(TypedValue.COMPLEX_UNIT_PX, paint.getTextSize() * 1.1f);
			title2.setTextColor(0xff555555);
			title2.setGravity(Gravity.RIGHT);

			title2.setText("همچنین شما میتوانید بصورت کاربر میهمان از نرم افزار استفاده نمایید");

			row3.addView(title2);
		}
	}

private void checkpre(){
	// Opened as an intermediate step (the QR page's login button), the login brings that page
	// back, built again for the user now logged in; CLEAR_TOP closes the old one.
	if(!Strtpage){
		Intent I=new Intent(getContext(),AQRCode.class);
		I.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		SwitchPage(I);
	}
}
	/**
	 * Field initializers run after the super call but before the rest of the constructor body, so
	 * this false does not overwrite the value set from startpage, and paint is already created
	 * when the constructor sizes it.
	 */
	boolean Strtpage =false;
	/**
	 * Built in the constructor and read by the login click handler and its worker thread through
	 * GetText.
	 */
	TextBox userNameBox;
	TextBox passwordBox;
    Paint paint=new Paint();
}
