/*
 * Activity that fills a side navigation drawer with twenty labelled rows and turns a tapped row
 * into a screen change, a share, an update or an exit. addDrawerItems builds the labels and a
 * MenueAdapter, and its click listener maps the zero-based row to a one-based action number for
 * DoAction. For most actions DoAction starts the matching activity unless the caller already is
 * that class. onCreate runs SetupElements, which adds the drawer after the inherited setup, then
 * hides the tab row and sets the header image, while onPostCreate and onConfigurationChanged keep
 * the drawer toggle in step.
 */
package com.torvevel.IranConfair2017.Elements.Funds;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvevel.Bases.util.CustomResourceManager;
import com.torvevel.Bases.util.DbManager;
import com.torvevel.IranConfair2017.AExhibitor;
import com.torvevel.IranConfair2017.AGroups;
import com.torvevel.IranConfair2017.AInbox;
import com.torvevel.IranConfair2017.ALogin;
import com.torvevel.IranConfair2017.AMap;
import com.torvevel.IranConfair2017.AMyEvent;
import com.torvevel.IranConfair2017.APayam;
import com.torvevel.IranConfair2017.APayamText;
import com.torvevel.IranConfair2017.AProdSearch;
import com.torvevel.IranConfair2017.AQRCode;
import com.torvevel.IranConfair2017.ASchedule;
import com.torvevel.IranConfair2017.Amanagers;
import com.torvevel.IranConfair2017.App;
import com.torvevel.IranConfair2017.GPainterManager;
import com.torvevel.IranConfair2017.Hamian;
import com.torvevel.IranConfair2017.IRANConfair2017;
import com.torvevel.IranConfair2017.OlResourceManager;
import com.torvevel.IranConfair2017.R;

/**
 * mDrawerList, mDrawerLayout, mDrawerToggle, tabLayout, Fp and Dp are not declared here but
 * inherited; this class only fills and reacts to them.
 */
public class BaseAct extends InterAct {
	
	// Drawer
	private MenueAdapter mAdapter;

	private void addDrawerItems() {
		// The array has 20 entries and the order matters: index i is handled as action i + 1 in
		// DoAction and gets icon MenuIcons/(i + 1).png, so inserting or moving a label shifts
		// every later action and icon.
		final String[] osArray = { "\u062e\u0640\u0640\u0640\u0640\u0640\u0640\u0627\u0646\u0647", 
				"پیام ها به مناسبت برگزاری هفدهمین نمایشگاه صنعت ساختمان ",
				"دسته بندی کالاها و خدمات در نمایشگاه صنعت ساختمان", // Cat
				"شرکت کنندگان و غرفه داران در نمایشگاه صنعت ساختمان", // Exh
				"جستجوی کالا و خدمات در نمایشگاه صنعت ساختمان", "کالاهای دارای استاندارد اجباری در نمایشگاه صنعت ساختمان",
				"معرفی مدیران صنعت ساختمان حاضر در نمایشگاه صنعت ساختمان", "حامیان ویژه نمایشگاه صنعت ساختمان",
				"نقشه نمایشگاه صنعت ساختمان، محل غرفه ها، سامانه مسیریاب", "برنامه های جانبی، نشست ها، کارگاه های آموزشی و کنفرانس ها",
				"حساب کاربری من در نمایشگاه صنعت ساختمان", "رمزینه پاسخ سریع اختصاصی من QR Code",
				"ملاقات ها، دستور کار، غرفه های مورد علاقه و یادادشت های من",
				"شرایط درج آگهی و تبلیغات در اپلیکیشن نمایشگاه صنعت ساختمان",
				"اخبار، گزارش ها و اطلاعیه های نمایشگاه صنعت ساختمان", "انجمن نمونه مجری نمایشگاه صنعت ساختمان",
				"گروه نمونه پرداز مجری فضای مجازی نمایشگاه", "ارسال لینک نصب اپلیکیشن در کافه بازار به دوستان",
				"به روز رسانی سامانه", "\u062e\u0640\u0640\u0631\u0648\u062c" };

		mAdapter = new MenueAdapter(this, osArray);
		
		mDrawerList.setAdapter(mAdapter);

		// Set the list's click listener
		mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Rows count from 0 but actions from 1, so row 0 becomes action 1 and the last
				// row, 19, becomes action 20.
				DoAction(position + 1, BaseAct.this);

				// The drawer is closed from the right edge, the side it is opened from here; it is
				// closed after DoAction has started any activity.
				mDrawerLayout.closeDrawer(Gravity.RIGHT);
				
			}
		});
	}

	@Override
	protected void SetupElements() {
		// The parent setup runs first, and only then is the drawer filled.
		super.SetupElements();
		// Setup drawer
		addDrawerItems();
	}

	/**
	 * Actions 0 and 1 both go home, and any number outside 0 to 20 does nothing. Each activity
	 * branch compares the exact runtime class of con, so a subclass of the target still starts a
	 * new one. No branch finishes con; only action 20 closes screens.
	 */
	public void DoAction(int Action, Activity con) {
		if (Action == 1 | Action == 0) { // Home
			if (con.getClass() != IRANConfair2017.class) {
				Intent I = new Intent(con, IRANConfair2017.class);
				// With CLEAR_TOP, if the target is already in the back stack, the activities above
				// it are removed and it comes to the front instead of being stacked again.
				I.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				con.startActivity(I);
			}
		} else if (Action == 2) { // Payams
			if (con.getClass() != APayam.class) {
				Intent I = new Intent(con, APayam.class);
				I.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				con.startActivity(I);
			}
		} else if (Action == 3) { // cat exh
			if (con.getClass() != AGroups.class) {
				Intent I = new Intent(con, AGroups.class);
				I.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				con.startActivity(I);
			}
		} else if (Action == 4) { // exh
			if (con.getClass() != AExhibitor.class) {
				Intent I = new Intent(con, AExhibitor.class);
				I.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				con.startActivity(I);
			}
		} else if (Action == 5) { // prod search
			if (con.getClass() != AProdSearch.class) {
				Intent I = new Intent(con, AProdSearch.class);
				I.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				con.startActivity(I);
			}
		} else if (Action == 6) { // standard products
			if (con.getClass() != AGroups.class) {
				Intent I = new Intent(con, AGroups.class);
				// The extra juststandard with value 1 reuses the category screen to show only
				// products with mandatory standards.
				I.putExtra("juststandard", 1);
				I.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				con.startActivity(I);
			}
		} else if (Action == 7) { // managers
			if (con.getClass() != Amanagers.class) {
				Intent I = new Intent(con, Amanagers.class);
				I.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				con.startActivity(I);
			}
		} else if (Action == 8) { // supporters 
			if (con.getClass() != Hamian.class) {
				Intent I = new Intent(con, Hamian.class);
				I.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				con.startActivity(I);
			}
		} else if (Action == 9) { // hall diag
			if (con.getClass() != AMap.class) {
				Intent I = new Intent(con, AMap.class);
				I.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				con.startActivity(I);
			}
		} else if (Action == 10) { // schedule
			if (con.getClass() != ASchedule.class) {
				Intent I = new Intent(con, ASchedule.class);
				I.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				con.startActivity(I);
			}
		} else if (Action == 11) { // login
			if (con.getClass() != ALogin.class) {
				Intent I = new Intent(con, ALogin.class);
				I.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				con.startActivity(I);
			}
		} else if (Action == 12) { // qr code
			if (con.getClass() != AQRCode.class) {
				Intent I = new Intent(con, AQRCode.class);
				I.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				con.startActivity(I);
			}
		} else if (Action == 13) { // My Events
			if (con.getClass() != AMyEvent.class) {
				Intent I = new Intent(con, AMyEvent.class);
				I.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				con.startActivity(I);
			}
		} else if (Action == 14) { // Advertisement requirements
			OlResourceManager.OpenUrl("www.expo.example/ads/", con);
		} else if (Action == 15) { // inbox
			if (con.getClass() != AInbox.class) {
				Intent I = new Intent(con, AInbox.class);
				I.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				con.startActivity(I);
			}
		}else if (Action == 16) { // organizer page
			if (con.getClass() != APayamText.class) {
				Intent I = new Intent(con, APayamText.class);
				// PID 4 here and PID 5 in action 17 choose which text page APayamText shows, and
				// Title gives the heading shown for it.
				I.putExtra("PID", 4);
				I.putExtra("Title", "انجمن نمونه مجری نمایشگاه صنعت ساختمان");
				I.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				con.startActivity(I);
			}
		}else if (Action == 17) { // virtual space operator page
			if (con.getClass() != APayamText.class) {
				Intent I = new Intent(con, APayamText.class);
				I.putExtra("PID", 5);
				I.putExtra("Title", "گروه نمونه پرداز مجری فضای مجازی نمایشگاه");
				I.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				con.startActivity(I);
			}
		}else if (Action == 18) {// send link
				Intent sharingIntent = new Intent(Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");
				// This is the default share body, kept when the stored setting is blank.
				String shareBody = "https://cafebazaar.ir/";
				//get the link from settings
				String l=DbManager.GetData(this).GetVal("Cafebazaar");
				// The value is trimmed before it is tested, so a setting of "  " counts as empty
				// and the default link is sent.
				if (! l.trim().equals("")) shareBody =l;
				sharingIntent.putExtra(Intent.EXTRA_SUBJECT,
						"لینک نصب نرم افزار هفدهمین نمایشگاه بین المللی صنعت ساختمان در کافه بازار");
				sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
				// The chooser always lets the user pick the target app, even if a default handler
				// is set.
				con.startActivity(Intent.createChooser(sharingIntent,
						"اشتراک گذاری لینک دانلود در کافه بازار از طریق :"));

		} else if (Action == 19) {//updates
			IRANConfair2017.UpdateProgress(con);
		}else if (Action == 20) {//exit
			// Nothing happens unless the user confirms in the dialog; dismissing it leaves the app
			// running.
			GPainterManager.ShowDialog("جهت خروج از نرم افزار اطمینان دارید؟","خروج", con, new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// The static flag is set before finishAffinity so that other screens can see
					// that the app is exiting.
					IRANConfair2017.Exiting = true;
					// finishAffinity finishes con and every activity below it in the task that
					// shares its affinity.
					con.finishAffinity();					
				}
			});
		
		}

	}

	// END DRAWER
	protected LinearLayout GetRLayout() {
		// This assumes the layout in use contains a LinearLayout with id main_layout; otherwise
		// the cast or a later call fails.
		return (LinearLayout) findViewById(R.id.main_layout);
	}

	/**
	 * Each call appends a new transparent child that fills its parent to main_layout, so calling
	 * it twice stacks two containers.
	 */
	protected LinearLayout GetLLayout() {
		LinearLayout LL = new LinearLayout(this);
		LL.setBackgroundColor(Color.TRANSPARENT);
		LL.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		GetRLayout().addView(LL);
		return LL;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// SetupElements must run before tabLayout is used, because it runs the inherited setup
		// first.
		SetupElements();
		tabLayout.setVisibility(View.GONE);
		ImageView menuiv = (ImageView) findViewById(R.id.image_view);
		menuiv.setImageBitmap(CustomResourceManager.GetFitImage(this,"exlogo.png"));
		
	}

	/**
	 * When using the ActionBarDrawerToggle, you must call it during
	 * onPostCreate() and onConfigurationChanged()...
	 */

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		if (mDrawerToggle != null)
			mDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Pass any configuration change to the drawer toggls
		if (mDrawerToggle != null)
			mDrawerToggle.onConfigurationChanged(newConfig);
	}

	/**
	 * Every menu item goes to the toggle, so items it does not handle return false.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Activate the navigation drawer toggle
		return mDrawerToggle.onOptionsItemSelected(item);
	}

	/**
	 * Reuses row views through a Holder stored as the view tag, so findViewById runs only when a
	 * row is first inflated.
	 */
	public class MenueAdapter extends BaseAdapter {
		private LayoutInflater inflater = null;
		Context context ;
		String[] Items;
		public MenueAdapter(Context c,String[] osArray) {
			context = c;
			Items=osArray;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return Items.length;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, boxed, rather than the label; callers get the index.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public class Holder {

			ImageView logo;
			LinearLayout H;
			TextView title;

		}

		@Override
		public boolean isEnabled(int position) {

			// Every row is clickable, including the last one, which exits the app.
			return true;
		}

		@Override
		public View getView(int position, View rowView, ViewGroup parent) {
			Holder holder;
			// A recycled row still shows its old text, icon and colour, so every one of them is
			// set again below for each call.
			if (rowView == null) {

				rowView = inflater.inflate(R.layout.menue_row, null);
				holder = new Holder();
				holder.logo = (ImageView) rowView.findViewById(R.id.logoimage);
				holder.title = (TextView) rowView.findViewById(R.id.textrow);
				holder.H = (LinearLayout) rowView.findViewById(R.id.menurowcontainer);
	
				rowView.setTag(holder);
			} else {
				holder = (Holder) rowView.getTag();
			}

			holder.title.setText(Items[position]);
			// Size and typeface are set on every bind, so rows that are reused from other
			// positions match.
			holder.title.setTextSize(Fp(1)); 
			holder.title.setTypeface(App.Font);
			
			 holder.title.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
			 holder.H.setPadding(0, Dp(5), Dp(3), Dp(5));
			 // Icon per row, falling back to the default icon
			 Bitmap B= CustomResourceManager.GetFitImage(BaseAct.this,"MenuIcons/"+(position+1)+".png");
			 // If the numbered file is missing, for example MenuIcons/21.png, the shared icon
			 // MenuIcons/0.png is used instead.
			 if (B==null) B= CustomResourceManager.GetFitImage(BaseAct.this,"MenuIcons/0.png");
			// Rows alternate in colour: even positions such as 0 and 2 are white and odd ones are
			// light grey.
			if (position%2==0)  holder.H.setBackgroundColor(Color.WHITE);
			else holder.H.setBackgroundColor(0xffeeeeee);
			holder.logo.setImageBitmap(B);
			
			return rowView;
		}

	}

}
