/*
 * Shows a floor map assembled from 255-pixel asset tiles, which the user can pan, fling and
 * pinch-zoom. Over the tiles it draws Saloons outlines read from the database, the device position
 * from GPS, and a route found over a network of line segments. The constructor loads segments and
 * Saloons from the two cursors, sizes the map from which tile files exist, and starts a quiet
 * location lookup. Each Draw applies fling momentum, paints the visible tiles from a time-limited
 * cache, then the route chain ending at Final with a moving bullet, the outlines and the position
 * marker. Tracking searches the segments best-first and links the Pre/Nex chain that Draw walks;
 * GPS fixes pass through applyposition, which maps them into map pixels and answers a pending
 * LocFound.
 */
package com.torvevel.IranConfair2017.Elements;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.location.Location;
import android.os.Build;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.Toast;

import com.torvevel.Bases.util.DbManager;
import com.torvevel.IranConfair2017.Utils.Geomtric.Geometry;
import com.torvevel.IranConfair2017.Utils.Geomtric.PLine;
import com.torvevel.IranConfair2017.Utils.Geomtric.Vertex;
import com.torvevel.IranConfair2017.Utils.LocationTrack;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Vector;

/**
 * Map coordinates are pixels of the full-size tile grid, where tile (i, j) covers x from i*255 to
 * i*255+255; a map point reaches the screen as (point - top-left corner) * scale.
 */
public class TrackerMap extends Element {
    /**
     * Request code passed to requestPermissions, and matched again in onRequestPermissionsResult.
     */
    private static final int ALL_PERMISSIONS_RESULT = 101;
    LocationTrack locationTrack;
    Point Sol;
    Point Eol;
    Point Start;
    float sx, sy;
    private ArrayList<String> permissionsToRequest;
    private ArrayList<String> permissionsRejected = new ArrayList<>();
    private ArrayList<String> permissions = new ArrayList<>();
    /**
     * One entry per row of Salooncr, each outlined on every frame.
     */
    Vector<Saloons> SaloonSet = new Vector<Saloons>();

    /**
     * Distance threshold used by DoTracking to skip a very short edge; the constructor lowers it
     * to 5.
     */
    int collapse = 35;

    boolean Sln = false;
    /**
     * The Saloons whose id equals the constructor's blinkingid, if any; Draw passes it the flag
     * that picks fill paint 6.
     */
    Saloons Blinking = null;
    /**
     * lasttime and showblink: Draw flips showblink at most once per 300 ms.
     */
    long lasttime = 0;
    boolean showblink = true;


    Vector<LinePoint> StartLines = new Vector<LinePoint>();


    /**
     * Decoded tile cache filled by Getimg; Clearunused drops entries not used for 2000 ms.
     */
    Vector<Blocks> Bl = new Vector<Blocks>();
    /**
     * cx and cy are the map point shown at the view centre; setpos keeps them inside the tile
     * grid.
     */
    double cx = 0, cy = 0;
    /**
     * Screen pixels per map pixel, kept between the width-fitting value and 2 by onScale.
     */
    float scale = 0.5f;

    Vector<LinePoint> Lp = new Vector<LinePoint>();

    double bulletpos = 0;

    /**
     * scling is true from onScaleBegin to onScaleEnd, so scrolls and flings during a pinch are
     * ignored; downed is set by onDown and cleared by any scroll, scale or fling.
     */
    boolean scling = false, downed = false;

    /**
     * Open list for DoTracking; FindCandidate removes the entry with the lowest Weight +
     * Heuristic.
     */
    Vector<LinePoint> Avs = new Vector<LinePoint>();

    LinePoint EndLine = null;
    LinePoint StartLine = null;
    /**
     * Cheapest cost to End found so far by DoTracking; points whose Weight reaches it are not
     * queued.
     */
    double LastCost = Double.POSITIVE_INFINITY;
    Point End = null;
    LinePoint Best = null;


    /**
     * Callback waiting for the next fix; applyposition calls it once and then clears it.
     */
    LocFound lf = null;
    Bitmap Saloonicon, Curloc;

    String AssetFolder;

    /**
     * The five-argument Line constructor adds ox to x and subtracts y from oy. wi and hi are the
     * highest tile column and row found, and Getimg can raise them.
     */
    int ox = 2042, oy = 1275, wi, hi;
    Vector<Line> LineSet = new Vector<Line>();
    /**
     * Time of the newest fix accepted; GetGpsLocation reuses Curpos while this is under 60 s old.
     */
    long LastGpdTime = 0;
    /**
     * Device position in map pixels, or null when there is no fix or the fix falls outside the
     * bounds in applyposition.
     */
    PointF Curpos = null;

    double longitude = 0;
    double latitude = 0;

    /**
     * Context for toasts and permission dialogs; it is cast to Activity whenever permissions are
     * requested.
     */
    Context MessageContext = null;

    /**
     * Found receives the position in map pixels; NoFound receives a message when the fix lies
     * outside the map bounds.
     */
    public interface LocFound {
        void Found(PointF Va);

        void NoFound(String error);
    }

    /**
     * Linecr columns are x1, y1, x2, y2 and a location id; Salooncr column 0 is a Saloons id.
     */
    public TrackerMap(BasePage BP, int W, int H, String AssetFolder, int maxx, int maxy, Cursor Linecr, Cursor Salooncr, boolean Saloon, int blinkingid) {
        super(BP, W, H);
        this.Sln = Saloon;
        this.Saloonicon = GetFitImage("ic_action_light_location_place.png");
        this.Curloc = GetFitImage("loc.png");
        this.AssetFolder = AssetFolder;
        wi = FindMaxx(AssetFolder);
        hi = FindMaxy(AssetFolder);

        // Starts centred on the tile grid, with integer division: wi = 7 gives cx = 1785 / 2 =
        // 892.
        cx = (wi * 255) / 2;
        cy = (hi * 255) / 2;

        // Fits wi tile widths to the view width; W = 1080 and wi = 8 give 1080 / 2040, about
        // 0.529.
        scale = ((float) W) / ((wi * 255));

        collapse = 5;


        // Each Line links itself to earlier segments that share an endpoint while it is built, and
        // is kept only if its length is nonzero.
        if (Linecr != null && Linecr.moveToFirst())
            do {
                Line L = new Line(Linecr.getDouble(0), Linecr.getDouble(1), Linecr.getDouble(2), Linecr.getDouble(3), Linecr.getInt(4));
                if (L.Len() > 0)
                    LineSet.add(L);
            } while (Linecr.moveToNext());

        if (Salooncr != null && Salooncr.moveToFirst())
            do {
                Saloons S = new Saloons(Salooncr.getInt(0));
                if (S.id == blinkingid)
                    Blinking = S;
                SaloonSet.add(S);

            } while (Salooncr.moveToNext());


        // Non-mandatory lookup: no permission prompt, no settings alert and no toast, and Curpos
        // fills in silently if a fix arrives.
        FindLocation(false, getContext());
        Bullet = GetFitImage("bullet.png");

    }

    /**
     * Probes P_i_0.jpg for i from 0 to 50 and returns the highest index that opens, so gaps do not
     * end the scan; if P_0_0 to P_7_0 exist the result is 7, and with none it is 0.
     */
    private int FindMaxx(String AssetFolder) {

        int mx = 0;
        for (int i = 0; i <= 50; i++) {
            try {
                InputStream is = getContext().getAssets().open(AssetFolder + "P_" + i + "_" + 0 + ".jpg");
                if (is != null) {
                    mx = i;
                }
            } catch (Exception e) {

            }
        }
        return mx;
    }

    /**
     * Same probe down the first column, over P_0_i.jpg, giving the highest row index.
     */
    private int FindMaxy(String AssetFolder) {

        int mx = 0;
        for (int i = 0; i <= 50; i++) {
            try {
                InputStream is = getContext().getAssets().open(AssetFolder + "P_" + 0 + "_" + i + ".jpg");
                if (is != null) {
                    mx = i;
                }
            } catch (Exception e) {

            }
        }
        return mx;
    }


    /**
     * Returns the cached position while the last fix is under 60 s old. Otherwise it stores lof
     * and restarts a mandatory lookup, so the return is often null and the answer comes later
     * through lof.
     */
    public PointF GetGpsLocation(LocFound lof, Context c) {
        if (Curpos != null && System.currentTimeMillis() - LastGpdTime < 60000)
            return Curpos;
        else {
            lf = lof;
            FindLocation(true, c);
            return Curpos;
        }
    }

    /**
     * True when both axis gaps are under 5. The arguments are paired by axis (x1, x2, then y1,
     * y2), not by point.
     */
    private boolean near(double x1, double x2, double y1, double y2) {
        return Math.abs(x1 - x2) < 5 && Math.abs(y1 - y2) < 5;
    }

    /**
     * Returns true only when permissions allow it and LocationTrack reports it can get a location.
     * Each call clears Curpos first, so the marker disappears until applyposition accepts a fix.
     */
    private boolean FindLocation(final boolean mandatory, Context c) {
        Curpos = null;
        MessageContext = c;


        permissions.add(android.Manifest.permission.ACCESS_FINE_LOCATION);
        permissions.add(android.Manifest.permission.ACCESS_COARSE_LOCATION);


        permissionsToRequest = findUnAskedPermissions(permissions);


        // On API 23 and up with permissions missing, a mandatory call asks for them and a quiet
        // call just returns. A grant leads back here through onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= 23 && permissionsToRequest.size() > 0) {
            if (mandatory)
                ((Activity) c).requestPermissions(permissionsToRequest.toArray(new String[permissionsToRequest.size()]), ALL_PERMISSIONS_RESULT);
            return false;
        } else {
            // Stops the previous tracker so only one listener writes longitude, latitude and
            // LastGpdTime.
            if (locationTrack != null) {
                locationTrack.stopListener();
                locationTrack = null;
            }
            locationTrack = new LocationTrack(c);

            if (locationTrack.canGetLocation()) {


                longitude = locationTrack.getLongitude();
                latitude = locationTrack.getLatitude();

                LastGpdTime = locationTrack.getTime();

                // Fixes older than the newest one accepted are ignored; mandatory is captured, so
                // later updates can still toast.
                locationTrack.chng = new LocationTrack.ChnageListnere() {
                    @Override
                    public void onchnaged(Location l) {
                        if (l.getTime() >= LastGpdTime) {
                            LastGpdTime = l.getTime();
                            longitude = l.getLongitude();
                            latitude = l.getLatitude();

                            applyposition(mandatory);
                        }
                    }
                };
                // Applies the first reading right away instead of waiting for a change event.
                applyposition(mandatory);
                return true;
            } else {
                if (mandatory)
                    locationTrack.showSettingsAlert();
                return false;
            }
        }


    }

    /**
     * A latitude or longitude of exactly 0 counts as no fix; only then, and only when messagable,
     * is a toast shown.
     */
    private void applyposition(boolean messagable) {
        if (latitude != 0 && longitude != 0) {

            // Convert UTM coordinates to map pixel coordinates
            PointF F = com.torvevel.IranConfair2017.Geometry.LatlontoUTM(latitude, longitude);
            // That is: subtract a fixed UTM origin, scale to pixels per
            // metre, then move to map origin (2815, 1255). y is flipped because northing grows
            // upward. A point 100 m east and 100 m north of the origin maps to (3036, 1031).
            F.x -= 536414;
            F.y -= 3960832;
            F.x *= 2.21f;
            F.y *= 2.24f;
            F.x += 2815;
            F.y = 1255 - F.y;
            // Only positions inside x 400 to 3800 and y 600 to 2700 are kept; for example (3036,
            // 1031) passes both tests.
            if (F.x < 400 || F.x > 3800)
                Curpos = null;
            else if (F.y < 600 || F.y > 2700)
                Curpos = null;
            else
                Curpos = new PointF(F.x, F.y);

            // The callback is answered exactly once per GetGpsLocation request; later fixes only
            // move the marker.
            if (Curpos != null && lf != null) {
                lf.Found(Curpos);
                lf = null;
            } else if (Curpos == null && lf != null) {
                lf.NoFound("موقعیت جاری شما خارج از محدوده نمایشگاه میباشد");
                lf = null;
            }

            // Requests a redraw so the marker follows the new Curpos.
            postInvalidate();
        } else {
            if (messagable)
                Toast.makeText(MessageContext, "موقعیت یافت شده قابل قبول نمیباشد", Toast.LENGTH_LONG).show();

        }

    }

    /**
     * Returns the permissions in wanted that hasPermission reports as not granted, keeping their
     * order and any duplicates.
     */
    private ArrayList<String> findUnAskedPermissions(ArrayList<String> wanted) {
        ArrayList<String> result = new ArrayList<String>();

        for (String perm : wanted) {
            if (!hasPermission(perm)) {
                result.add(perm);
            }
        }

        return result;
    }

    /**
     * Below runtime permissions (API 22 and earlier) every permission counts as granted.
     */
    private boolean hasPermission(String permission) {
        if (UsesRuntimePermissions()) {
            if (Build.VERSION.SDK_INT >= 23) {
                return (getContext().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED);
            }
        }
        return true;
    }


    /**
     * Checks the granted state again through hasPermission instead of reading grantResults. If any
     * permission is still missing and Android advises a rationale, a dialog offers to ask again;
     * if none is missing, the mandatory lookup restarts; if one is missing with no rationale,
     * nothing more happens.
     */
    public void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case ALL_PERMISSIONS_RESULT:
                permissionsRejected.clear();
                for (String perms : permissionsToRequest) {
                    if (!hasPermission(perms)) {
                        permissionsRejected.add(perms);
                    }
                }

                if (permissionsRejected.size() > 0) {


                    if (Build.VERSION.SDK_INT >= 23) {
                        if (MessageContext != null)
                            if (((Activity) MessageContext).shouldShowRequestPermissionRationale(permissionsRejected.get(0))) {
                                showMessageOKCancel("مجوز دسترسی به جی پی اس برای یافتن موقعیت جاری شما الزامی است ، لطفا دسترسی آن را برای اپلیکیشن تایید کنید.",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (Build.VERSION.SDK_INT >= 23) {
                                                    ((Activity) MessageContext).requestPermissions(permissionsRejected.toArray(new String[permissionsRejected.size()]), ALL_PERMISSIONS_RESULT);
                                                }
                                            }
                                        }, MessageContext);


                            }
                    }
                } else {
//Direct call
                    if (MessageContext != null)
                        FindLocation(true, MessageContext);
                }
                break;
        }
    }

    /**
     * OK runs okListener; Cancel only dismisses the dialog.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener, Context c) {
        new AlertDialog.Builder(c)
                .setMessage(message)
                .setPositiveButton("تایید", okListener)
                .setNegativeButton("لغو", null)
                .create()
                .show();
    }

    /**
     * Stops location updates; locationTrack stays assigned, and the next FindLocation stops it
     * again and replaces it.
     */
    public void stopListener() {

        if (locationTrack != null)
            locationTrack.stopListener();
    }


    /**
     * True from API 23 (Marshmallow) onward.
     */
    private boolean UsesRuntimePermissions() {
        return (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1);
    }

    /**
     * Runs at the end of every Draw, after Getimg has refreshed lastuse on the tiles drawn in that
     * frame, so only tiles idle for over 2 s are released.
     */
    private void Clearunused() {
        for (int i = 0; i < Bl.size(); i++)
            if (System.currentTimeMillis() - Bl.elementAt(i).lastuse > 2000) {
                Bl.removeElementAt(i);
            }
    }

    /**
     * On a cache hit it refreshes lastuse. On a miss it decodes P_bx_by.jpg, widens wi and hi if
     * the tile lies beyond them, and caches it. A tile that cannot be opened returns null, and
     * Draw leaves that square white.
     */
    private Bitmap Getimg(int bx, int by) {
        for (Blocks B : Bl)
            if (B.bx == bx && B.by == by) {
                B.lastuse = System.currentTimeMillis();
                return B.img;
            }
        try {
            InputStream is = getContext().getAssets().open(AssetFolder + "P_" + bx + "_" + by + ".jpg");
            if (is != null) {
                if (bx > wi)
                    wi = bx;
                if (by > hi)
                    hi = by;
                Bitmap img = BitmapFactory.decodeStream(is);
                try {
                    is.close();
                } catch (IOException e) {
                }
                Blocks B = new Blocks(img, bx, by);
                Bl.add(B);
                return img;
            }
        } catch (Exception e) {
            e.getMessage();
        }
        return null;
    }


    @Override
    protected void Draw(Canvas c) {
        c.drawColor(Color.WHITE);
        // sx and sy hold fling velocity in screen pixels per frame, divided by 1.4 each frame
        // until under 0.1 (100, 71.4, 51, 36.4 and so on); each nonzero step schedules another
        // frame.
        if (sx != 0) {
            cx -= sx / scale;
            setpos();
            sx /= 1.4f;
            if (Math.abs(sx) < 0.1)
                sx = 0;
            if (sx != 0)
                RefreshGraphicinThread();
        }
        if (sy != 0) {
            cy -= sy / scale;
            setpos();
            sy /= 1.4f;
            if (Math.abs(sy) < 0.1) {
                sy = 0;
            }
            if (sy != 0)
                RefreshGraphicinThread();
        }
        // Half the view size in map pixels; X and Y are then the map point at the screen's
        // top-left corner.
        float HW = getWidth() / 2, HH = getHeight() / 2;
        HW /= scale;
        HH /= scale;


        double X = cx - HW, Y = cy - HH;

        // Picks the tile column at or before X, one further back when X falls exactly on a tile
        // edge. X = 600: 600 / 255 truncates to 2, and 510 < 600 raises it to 3, then the
        // decrement gives 2, so rx = 510 - 600 = -90 map pixels.
        int Blx = (int) (X / 255), Bly = (int) (Y / 255);

        if (Blx * 255 < X)
            Blx++;
        if (Bly * 255 < Y)
            Bly++;

        Blx--;
        Bly--;


        double rx = (Blx * 255 - X);
        double ry = (Bly * 255 - Y);

        rx *= scale;
        ry *= scale;


        // These locals hide the fling fields sx and sy and hold the screen left and top of the
        // current tile. Blw is the on-screen tile size truncated to whole pixels, for example 134
        // at scale 0.529.
        double sx = rx;
        double Blw = (int) (255.0 * scale);


        // Columns and rows stop at index 20 or as soon as the next tile would start past the view
        // edge.
        for (int Xb = Blx; Xb <= 20; Xb++) {
            double sy = ry;
            for (int Yb = Bly; Yb <= 20; Yb++) {
                Bitmap B = Getimg(Xb, Yb);
                if (B != null)
                    c.drawBitmap(B, new Rect(0, 0, 255, 255), new RectF((float) sx, (float) sy, (float) (sx + Blw), (float) (sy + Blw)), null);
                sy += Blw;
                if (sy > getHeight())
                    break;
            }
            sx += Blw;
            if (sx > getWidth())
                break;
        }
        int cn;

        // Walks backward from Final through Pre. cn caps the walk at LineSet.size() steps, and Ln
        // sums lengths from the route's end, so curpos - Ln is how far into the segment the bullet
        // sits.
        if (Final != null) {
            Line L = Final;

            double Ln = 0;
            double dr = 0;
            Line LP = null;
            cn = 0;
            while (L != null) {
                cn++;
                if (cn > LineSet.size())
                    break;

                float x1 = (float) ((L.x1 - X) * scale), y1 = (float) ((L.y1 - Y) * scale), x2 = (float) ((L.x2 - X) * scale), y2 = (float) ((L.y2 - Y) * scale);
                Paint PP = GetPaint(3);
                // A segment with its own Color, such as the blue walk-in spur from Tracking, is
                // drawn 2 px thin; other segments use the wide paint 3.
                if (L.Color != 0) {
                    PP = new Paint();
                    PP.setStyle(Paint.Style.STROKE);
                    PP.setColor(L.Color);
                    PP.setStrokeWidth(2.0f);
                }

                c.drawLine(x1, y1, x2, y2, PP);
                double ll = L.Len();
                // curpos counts back from the route's end, so starting at totlen and falling by 5
                // each frame moves the bullet from start to end before it wraps; when curpos
                // equals totlen exactly, no segment matches and no bullet is drawn that frame.
                if (curpos >= Ln && curpos < Ln + ll) {
                    dr = curpos - Ln;
                    LP = L;
                }
                Ln += ll;

                L = L.Pre;
            }
            if (LP != null) {
                LP.DrawBullet(dr, c, scale, X, Y);
            }
            curpos -= 5;
            if (curpos <= 0)
                curpos = totlen;
            // Keeps frames coming as long as a route is shown, which animates the bullet.
            postInvalidate();


        }
        if (System.currentTimeMillis() - lasttime > 300) {
            showblink = !showblink;
            lasttime = System.currentTimeMillis();
        }
        for (Saloons S : SaloonSet) {
            S.Draw(c, scale, X, Y, Blinking == S);
        }
        // The marker bitmap is placed with its bottom centre on the position.
        if (Curpos != null) {
            float x1 = (float) ((Curpos.x - X) * scale), y1 = (float) ((Curpos.y - Y) * scale);
            c.drawBitmap(Curloc, x1 - Curloc.getWidth() / 2, y1 - Curloc.getHeight(), null);
        }
        Clearunused();
    }


    /**
     * totlen is the full length of the Final chain; curpos is the bullet's distance, measured back
     * from the chain's end.
     */
    double totlen = 0, curpos = 0;

    /**
     * Returns the two points on the line through P1 and P2 at distance D from V, or null when the
     * line misses that circle; D = 0 gives V twice. For P1 (0,0), P2 (2,0), V (1,0) and D = 1, it
     * returns (2,0) and (0,0).
     */
    public PointF[] GetPointsByDistance(PointF P1, PointF P2, PointF V, double D) {
        if (D == 0) {
            return new PointF[]{V, V};
        }

        double M = (P2.y - P1.y) / (P2.x - P1.x);


        // Equal x values divide to an infinite slope. For P1 (3,0), P2 (3,5), V (0,1) and D = 5,
        // aa = 25 - 9 = 16, giving (3,-3) and (3,5).
        if (M == Double.POSITIVE_INFINITY || M == Double.NEGATIVE_INFINITY) {

            double dx = (P1.x - V.x);
            double aa = D * D - dx * dx;
            if (aa < 0)
                return null;
            double a = Math.sqrt(aa);
            return new PointF[]{new PointF(P1.x, (float) (V.y - a)), new PointF(P1.x, (float) (V.y + a))};
        }


        // E is the y-intercept; substituting y = Mx + E into the circle equation gives the
        // quadratic a x^2 + b x + c = 0 below.
        double E = -(M * P1.x) + P1.y;

        double R = V.x * V.x + V.y * V.y - D * D;

        double T = R - 2 * V.y * E + E * E;


        double a = M * M + 1;
        double b = 2 * M * E - 2 * V.x - 2 * V.y * M;
        double c = T;
        double delta = b * b - 4 * a * c;


        if (delta < 0)
            return null;
        double x1 = (-b + Math.sqrt(delta)) / (2 * a), x2 = (-b - Math.sqrt(delta)) / (2 * a);

        double y1 = M * x1 + E;
        double y2 = M * x2 + E;
        return new PointF[]{new PointF((float) x1, (float) y1), new PointF((float) x2, (float) y2)};

    }

    @Override
    protected boolean onScaleBegin(ScaleGestureDetector s) {
        downed = false;
        scling = true;
        return true;

    }

    @Override
    protected void onScaleEnd(ScaleGestureDetector s) {
        downed = false;
        scling = false;
        super.onScaleEnd(s);

    }

    @Override
    protected boolean onScroll(MotionEvent p, MotionEvent c, float x, float y) {
        downed = false;
        if (scling)
            return false;
        // Scroll distances are previous minus current in screen pixels; dividing by scale turns
        // them into map pixels.
        cx += x / scale;
        cy += y / scale;

        setpos();
        return true;
    }


    /**
     * Scales by the pinch factor, then clamps between the scale where wi tiles fill the view width
     * and 2; a 1080 px view with wi = 8 has a floor of about 0.529.
     */
    @Override
    protected boolean onScale(ScaleGestureDetector s) {
        downed = false;
        scale *= s.getScaleFactor();
        float mxs = (float) getWidth() / ((wi) * 255);
        if (scale < mxs)
            scale = mxs;
        if (scale > 2)
            scale = 2;
        return true;
    }

    /**
     * Clamps the centre to 0 through (wi + 1) * 255 on x, and the same with hi on y; wi = 8 caps
     * cx at 2295.
     */
    private void setpos() {
        if (cx < 0)
            cx = 0;
        if (cy < 0)
            cy = 0;
        if (cx > (wi + 1) * 255)
            cx = (wi + 1) * 255;
        if (cy > (hi + 1) * 255)
            cy = (hi + 1) * 255;

    }

    /**
     * Paint 3 is the round-capped route stroke, paint 4 the thin outline of Saloons, and paints 5
     * and 6 the semi-transparent fills, 6 for Blinking; P then passes to the base class.
     */
    @Override
    protected void SetupPaint(int id, Paint P) {
        if (id == 0) {
            P.setColor(0xffff0a0a);
            P.setStyle(Paint.Style.STROKE);
        }
        if (id == 1) {
            P.setColor(0xffff0000);
            P.setStrokeWidth(4.5f);
            P.setStyle(Paint.Style.STROKE);

        }
        if (id == 2) {
            P.setColor(0xff0000ff);
            P.setStrokeWidth(4.5f);
            P.setStyle(Paint.Style.STROKE);

        }
        if (id == 3) {
            P.setColor(0xfff16f22);
            P.setStrokeWidth(8);
            P.setStrokeCap(Paint.Cap.ROUND);
            P.setStrokeJoin(Paint.Join.ROUND);
            P.setStyle(Paint.Style.STROKE);
        }
        if (id == 4) {
            P.setColor(0xaa000000);
            P.setStrokeWidth(1.5f);
            P.setStrokeCap(Paint.Cap.ROUND);
            P.setStrokeJoin(Paint.Join.ROUND);
            P.setStyle(Paint.Style.STROKE);
        }
        if (id == 5) {
            P.setColor(0xaaff0000);
            P.setStrokeCap(Paint.Cap.ROUND);
            P.setStrokeJoin(Paint.Join.ROUND);
            P.setStyle(Paint.Style.FILL);
        }

        if (id == 6) {
            P.setColor(0xcc3c24a4);
            P.setStrokeCap(Paint.Cap.ROUND);
            P.setStrokeJoin(Paint.Join.ROUND);
            P.setStyle(Paint.Style.FILL);
        }
        super.SetupPaint(id, P);

    }

    /**
     * A fling velocity becomes the per-frame offset that Draw consumes and decays; 2200 px/s gives
     * 200 px on the first frame.
     */
    @Override
    protected boolean onFling(MotionEvent p, MotionEvent c, float x, float y) {
        downed = false;
        if (scling)
            return false;
        sx = x / 11;
        sy = y / 11;


        return super.onFling(p, c, x, y);
    }


    /**
     * Straight-line distances between two integer points or two float points.
     */
    public double Distnace(Point A, Point B) {
        return Math.sqrt(Math.pow(A.x - B.x, 2) + Math.pow(A.y - B.y, 2));
    }

    public double Distnace(PointF A, PointF B) {
        return Math.sqrt(Math.pow(A.x - B.x, 2) + Math.pow(A.y - B.y, 2));
    }

    Geometry G = new Geometry();

    /**
     * Last segment of the current route; Draw walks back from it through Pre, and null means no
     * route is drawn.
     */
    Line Final = null;


    /**
     * A nonzero loc1 or loc2 selects the segment with that lid (the last match wins); zero snaps
     * Start or End to the nearest segment. Returns false when a segment is missing, when Target is
     * not reached, or when start and end share one segment.
     */
    public boolean Tracking(int loc1, int loc2, PointF Start, PointF End) {
        Final = null;
        Line StartL = null, EndL = null;
        double mins = Double.MAX_VALUE, mine = Double.MAX_VALUE;
        Vertex Stv = null, Env = null;
        Vertex V, C;
        // Cost of leaving through each end: from the snap point to x1 for Cross1 and to x2 for
        // Cross2, or the whole length when loc1 picks the segment.
        double startcost1 = 0, startcost2 = 0;
        for (Line L : LineSet) {
            // Clears the previous search's state so Val recomputes Heu against the new Target.
            L.Cost = Double.POSITIVE_INFINITY;
            L.Pre = null;
            L.Nex = null;
            L.Heu = 0;
            PLine PL = null;
            if (loc1 != 0) {
                if (L.lid == loc1) {
                    StartL = L;
                    startcost1 = L.Len();
                    startcost2 = startcost1;
                }
            } else {
                double d;
                PL = new PLine(L.x1, L.y1, L.x2, L.y2);
                V = new Vertex(Start.x, Start.y);
                C = G.GetNearsetPLine(PL, V);
                d = G.Distance(V, C);
                if (d < mins) {
                    Stv = C;
                    mins = d;
                    StartL = L;
                    startcost1 = G.Distance(C, new Vertex(L.x1, L.y1));
                    startcost2 = G.Distance(C, new Vertex(L.x2, L.y2));
                }
            }

            if (loc2 != 0) {
                if (L.lid == loc2) {
                    EndL = L;
                }
            } else {
                double d;
                if (PL == null)
                    PL = new PLine(L.x1, L.y1, L.x2, L.y2);
                V = new Vertex(End.x, End.y);
                C = G.GetNearsetPLine(PL, V);
                d = G.Distance(V, C);
                if (d < mine) {
                    Env = C;
                    mine = d;
                    EndL = L;
                }
            }

        }
        if (StartL == null || EndL == null)
            return false;
        Line Candid;

        // Target must be set before any Proceed, because Val reads it when ordering Expandable.
        Target = EndL;
        Expandable.clear();
        Proceed(StartL.Cross1, startcost1, StartL);
        Proceed(StartL.Cross2, startcost2, StartL);

        // Expandable stays sorted by Val, so each round expands the lowest cost plus heuristic;
        // Proceed empties the list once Target is the candidate.
        while (Expandable.size() > 0) {
            Candid = Expandable.firstElement();
            Proceed(Candid.Cross1, Candid.Cost, Candid);
            Proceed(Candid.Cross2, Candid.Cost, Candid);

            Expandable.remove(Candid);
        }
        if (Target.Pre == null)
            return false;
        totlen = 0;
        curpos = 0;
        // Ends the chain at the start segment, whose Pre the search may have set when reaching it
        // back from a neighbour.
        StartL.Pre = null;
        // Here End is the PointF parameter. Final becomes the spur from End to its snap point Env,
        // followed by the part of Target from Env to the endpoint touching Target.Pre, so the
        // route stops at the snap point instead of running to Target's far end.
        if (End != null) {
            Final = new Line(End.x, End.y, Env.X, Env.Y);
            if (Target.Cross1.contains(Target.Pre)) {
                Line FP = new Line(Env.X, Env.Y, Target.x1, Target.y1);
                Final.Pre = FP;
                FP.Pre = Target.Pre;

            } else {
                Line FP = new Line(Env.X, Env.Y, Target.x2, Target.y2);
                Final.Pre = FP;
                FP.Pre = Target.Pre;
            }
        } else {
            Final = Target;
        }
        Line LL = null;
        // The first walk sets each Nex and finds the first segment LL. It is replaced by
        // TempStart, which runs from the endpoint LL shares with its Nex to the snap point Stv,
        // and by a blue spur ToS from Start to Stv.
        if (Start != null) {

            Line L = Final;
            while (L != null) {
                if (L.Pre != null)
                    L.Pre.Nex = L;
                LL = L;
                L = L.Pre;
            }
            StartL = LL;
            if (StartL.Nex != null) {

                double x1 = StartL.x2, y1 = StartL.y2, x2 = Stv.X, y2 = Stv.Y;
                if (near(StartL.Nex.x1, StartL.x1, StartL.Nex.y1, StartL.y1)) {
                    x1 = StartL.x1;
                    y1 = StartL.y1;
                } else if (near(StartL.Nex.x2, StartL.x1, StartL.Nex.y2, StartL.y1)) {
                    x1 = StartL.x1;
                    y1 = StartL.y1;
                }
                Line TempStart = new Line(x1, y1, x2, y2);
                StartL.Nex.Pre = TempStart;
                TempStart.Nex = StartL.Nex;
                StartL.Nex = null;

                Line ToS = new Line(Start.x, Start.y, Stv.X, Stv.Y);
                ToS.Nex = TempStart;

                ToS.Color = 0xaa0000ff;
                TempStart.Pre = ToS;


            }
        }
        // The second walk sums totlen over the whole chain, spurs included, and links Nex again;
        // curpos = totlen puts the bullet at the start.
        Line L = Final;


        while (L != null) {

            totlen += L.Len();
            if (L.Pre != null)
                L.Pre.Nex = L;

            L = L.Pre;
        }
        curpos += totlen;


        return true;
    }

    /**
     * Open list of the Tracking search, sorted ascending by Val.
     */
    Vector<Line> Expandable = new Vector<Line>();
    Line Target = null;
    /**
     * DRawLine and DRawLine2 are set by Proceed to the segment being expanded and the neighbour
     * being tested.
     */
    Line DRawLine = null;
    Line DRawLine2 = null;

    /**
     * Relaxes each segment in cross1 through candid. With candid at cost 40, an unvisited
     * neighbour of length 25 gets Cost 65 and Pre = candid, and is re-sorted into Expandable.
     */
    private void Proceed(Vector<Line> cross1, double v, Line candid) {


        if (candid == Target) {
            Expandable.clear();
            return;
        }
        DRawLine = candid;
        DRawLine2 = null;

        postInvalidate();

        for (Line C : cross1) {
            DRawLine2 = C;
            postInvalidate();
            double CLen = C.Len() + v;
            if (C.Cost > CLen) {
                C.Pre = candid;
                AddToList(C, CLen);
            }
        }
    }

    /**
     * A finite Cost means C may already sit in Expandable, so the old entry is removed before the
     * new cost is set; Cost must be set before AddEx, because Val reads it.
     */
    private void AddToList(Line C, double nc) {
        if (C.Cost != Double.POSITIVE_INFINITY)
            Expandable.remove(C);
        C.Cost = nc;

        AddEx(C, 0, Expandable.size() - 1);
    }

    // Binary insertion keeping Expandable ordered by Val()
    private void AddEx(Line c, int s, int e) {
        // The range narrows until s and e are adjacent, or are the one element, then c goes
        // before s, between them, or after e.
        if (Expandable.size() == 0)
            Expandable.add(c);
        else {
            double cv = c.Val();
            // Example: Vals [10, 20, 30] and cv 25. m = 1 and 25 > 20 narrow to (1, 2), and 25 is
            // not above 30, so c goes in at index 2. An equal Val goes before the existing entry.
            if (e - s <= 1) {
                if (cv > Expandable.elementAt(s).Val()) {

                    if (cv > Expandable.elementAt(e).Val())
                        Expandable.add(e + 1, c);
                    else Expandable.add(e, c);
                } else {
                    Expandable.add(s, c);
                }
            } else {
                int m = (s + e) / 2;
                Line M = Expandable.elementAt(m);
                if (cv > M.Val()) {
                    AddEx(c, m, e);
                } else {
                    AddEx(c, s, m);
                }
            }
        }

    }

    /**
     * Pow squares its argument and Sqr takes the square root; Distance2 skips the root for
     * comparisons.
     */
    double Pow(double A) {
        return A * A;
    }

    double Sqr(double A) {
        return Math.sqrt(A);
    }

    public double Distance2(Vertex V1, Vertex V2) {
        return Pow(V1.X - V2.X) + Pow(V1.Y - V2.Y);
    }

    public double Distance(Vertex V1, Vertex V2) {
        return Sqr(Pow(V1.X - V2.X) + Pow(V1.Y - V2.Y));
    }

    public double Distance(double V1x, double V1y, double V2x, double V2y) {
        return Sqr(Pow(V1x - V2x) + Pow(V1y - V2y));
    }


    /**
     * A best-first search over the LinePoint graph toward the End field. Each round takes the
     * cheapest open point B, projects End onto the edge from B to B.OtherSide, and if the squared
     * distance plus B.Weight beats LastCost, builds the end chain F, then lp2, then B. It then
     * updates neighbours whose new weight is not above their current one, so ties also overwrite
     * Pre.
     */
    private LinePoint DoTracking() {
        while (Avs.size() > 0) {
            LinePoint B = FindCandidate();
            Point R2 = G.GetNearsetPLine(B, B.OtherSide, End);
            double D = Distnace(R2, End);

            double LC = D * D + B.Weight;
            if (LC < LastCost) {
                LinePoint lp2 = new LinePoint(R2);
                lp2.Pre = B;
                lp2.OtherSide = B;
                // When the edge from B.Pre to B.OtherSide is shorter than collapse, lp2 links past
                // B.
                if (Distnace(B.Pre, B.OtherSide) < collapse) {
                    lp2.Pre = B.Pre;
                    lp2.OtherSide = B.OtherSide;
                }
                LinePoint F = new LinePoint(End);
                F.Pre = lp2;
                F.OtherSide = lp2;
                LastCost = LC;
                EndLine = F;
                Eol = R2;
            }
            for (LinePoint L : B.Links) {
                if (L != B) {
                    L = L.OtherSide;
                    if (!(L.Weight < B.Weight + L.length)) {
                        L.Pre = B;
                        L.Weight = B.Weight + L.length;
                        L.Heuristic = Distnace(L, End);
                        if (L.Weight < LastCost) {
                            Avs.add(L);
                        }
                    }
                }
            }
        }

        return EndLine;
    }

    /**
     * Within 5 on both axes, inclusive, unlike near's strict test.
     */
    boolean same(Point P1, Point P2) {
        return Math.abs(P1.x - P2.x) <= 5 && Math.abs(P1.y - P2.y) <= 5;
    }

    /**
     * downed stays true only if no scroll, scale or fling follows, so at onUp it marks a plain
     * tap.
     */
    @Override
    protected boolean onDown(MotionEvent a) {
        downed = true;
        return super.onDown(a);
    }

    @Override
    protected boolean onUp(MotionEvent a) {
        if (downed) {

        }
        return super.onUp(a);
    }

    /**
     * Linear scan for the lowest Weight + Heuristic; strict < keeps the first of equal entries.
     * The chosen point is removed from Avs.
     */
    LinePoint FindCandidate() {
        double B = Double.POSITIVE_INFINITY;
        int cp = 0;
        int i = 0;
        LinePoint Cand = null;
        for (LinePoint T : Avs) {
            if (T.Weight + T.Heuristic < B) {
                cp = i;
                Cand = T;
                B = T.Weight + T.Heuristic;
            }

            i++;
        }

        Avs.removeElementAt(cp);
        return Cand;
    }


    /**
     * Drops cached bitmaps and collections. Draw and Tracking read several of the fields set to
     * null here, so the view must not draw or track afterwards.
     */
    @Override
    public void Destroy() {
        super.Destroy();

        Saloonicon = null;
        SaloonSet.clear();
        SaloonSet = null;
        AssetFolder = null;
        Blinking = null;
        StartLines.clear();
        StartLines = null;
        for (int i = 0; i < Bl.size(); i++)
            Bl.elementAt(i).Destroy();
        Bl.clear();
        Bl = null;
        Bullet = null;
        Lp.clear();
        Lp = null;

        Avs.clear();
        Avs = null;
        EndLine = null;
        StartLine = null;
        Start = null;
        Eol = null;
        Sol = null;
        G = null;
        End = null;

        Best = null;


    }

    /**
     * An outline read from the shape table for one id, with points in indx order.
     */
    class Saloons {
        public int id;
        Vector<PointF> Shape = new Vector<PointF>();
        int uid;

        public Saloons(int sid) {
            this.uid = sid;
            this.id = sid;
            // Each point is scaled by 1.141428, then shifted +1 on x and -1 on y; (100, 200)
            // becomes (115.1428, 227.2856).
            Cursor cr = DbManager.GetData(getContext()).getQuery("SELECT x,y from shape where tabid=2 and val=" + sid + " order by indx");
            if (cr.moveToFirst())
                do {
                    double x = cr.getDouble(0);
                    double y = cr.getDouble(1);
                    x *= 1.141428;
                    y *= 1.141428;

                    x += 1.0;
                    y += -1.0;
                    Shape.add(new PointF((float) x, (float) y));

                } while (cr.moveToNext());
            // The cursor is closed once every point is read.
            cr.close();
        }

        /**
         * Builds a closed path in screen coordinates. b picks fill paint 6, otherwise paint 5, and
         * paint 4 strokes the outline last; an empty Shape draws an empty path.
         */
        public void Draw(Canvas c, float scale, double X, double Y, boolean b) {
            Path PT = new Path();
            int indx = 0;

            for (PointF P : Shape) {
                float x1 = (float) ((P.x - X) * scale), y1 = (float) ((P.y - Y) * scale);
                if (indx == 0)
                    PT.moveTo(x1, y1);
                else
                    PT.lineTo(x1, y1);
                indx++;
            }
            if (Shape.size() > 0) {
                float x1 = (float) ((Shape.elementAt(0).x - X) * scale), y1 = (float) ((Shape.elementAt(0).y - Y) * scale);
                PT.lineTo(x1, y1);
            }
            if (b)
                c.drawPath(PT, GetPaint(6));
            else
                c.drawPath(PT, GetPaint(5));
            c.drawPath(PT, GetPaint(5));
            c.drawPath(PT, GetPaint(4));
        }
    }

    /**
     * A cached tile keyed by column bx and row by; Getimg refreshes lastuse on every hit.
     */
    class Blocks {
        public Bitmap img;
        public int bx;
        public int by;
        public long lastuse;

        private Blocks(Bitmap B, int bx, int by) {
            this.img = B;
            this.bx = bx;
            this.by = by;
            lastuse = System.currentTimeMillis();
        }

        private void Destroy() {
            img = null;
        }
    }

    Bitmap Bullet;

    /**
     * A node of the DoTracking graph. OtherSide is the far end of its edge, length that edge's
     * length, Weight the best path cost so far and Heuristic the distance to End.
     */
    class LinePoint extends Point {
        Vector<LinePoint> Links = new Vector<LinePoint>();
        public LinePoint Pre = null;
        public LinePoint OtherSide;
        public double Weight = Double.POSITIVE_INFINITY;
        public double Heuristic = Double.POSITIVE_INFINITY;
        public double length;

        public LinePoint() {
            super();
        }

        public LinePoint(Point src) {
            super(src);
        }

        @Override
        public String toString() {
            return x + "," + y;
        }
    }

    /**
     * A path segment. Cost, Pre, Nex and Heu are per-search state that Tracking resets.
     */
    class Line {
        double x1, x2, y1, y2;
        int lid;
        /**
         * 0 means the route paint 3; any other value is drawn 2 px thin in that colour.
         */
        int Color = 0;
        /**
         * Cross1 holds segments with an endpoint near x1, and Cross2 those with one near x2, both
         * judged by near.
         */
        Vector<Line> Cross1 = new Vector<Line>(), Cross2 = new Vector<Line>();
        public double Cost = 0;
        public Line Pre = null;
        public Line Nex = null;
        /**
         * Length cache filled by Len; a zero-length segment is simply recomputed on each call.
         */
        double len = 0;
        double Heu = 0;

        /**
         * Takes coordinates as given, with no offset and no neighbour links; Tracking uses it for
         * spurs and partial segments.
         */
        public Line(double sx, double sy, double ex, double ey) {
            super();
            x1 = sx;

            x2 = ex;


            y1 = sy;

            y2 = ey;
        }

        /**
         * Maps database coordinates into map pixels, so (100, 50) becomes (2142, 1225), then links
         * both ways with every segment already in LineSet. The else-if lets each endpoint of l
         * match at most one endpoint of this segment.
         */
        public Line(double sx, double sy, double ex, double ey, int locid) {
            super();
            x1 = ox + sx;
            x2 = ox + ex;

            y1 = oy - sy;

            y2 = oy - ey;
            lid = locid;
            for (Line l : LineSet)
                if (l != this) {
                    if (near(l.x1, x1, l.y1, y1)) {
                        l.Cross1.add(this);
                        Cross1.add(l);
                    } else if (near(l.x1, x2, l.y1, y2)) {
                        l.Cross1.add(this);
                        Cross2.add(l);

                    }
                    if (near(l.x2, x1, l.y2, y1)) {
                        l.Cross2.add(this);
                        Cross1.add(l);
                    } else if (near(l.x2, x2, l.y2, y2)) {

                        l.Cross2.add(this);
                        Cross2.add(l);
                    }

                }
        }


        public double Len() {
            if (len == 0) {
                len = Sqr(Pow(x1 - x2) + Pow(y1 - y2));
            }
            return len;
        }

        /**
         * The ordering key for Expandable: cost so far plus a cached estimate of the distance
         * left.
         */
        public double Val() {
            if (Heu == 0) {
                // Heu is worked out once a search, against that search's Target, and stays cached
                // on the line until Tracking clears it. It is the straight distance between this
                // line's midpoint and Target's midpoint.
                Heu = Distance((x2 + x1) / 2, (y2 + y1) / 2, (Target.x1 + Target.x2) / 2, (Target.y1 + Target.y2) / 2);
            }
            return Heu + Cost;
        }


        /**
         * Orients the segment so that s is the end touching Pre, or, on the first segment, so that
         * e is the end touching Nex; with neither, it runs x1 to x2. rem is measured back from e,
         * so the bullet sits Len - rem from s.
         */
        public void DrawBullet(double rem, Canvas c, double scl, double X, double Y) {
            double sx = x1, sy = y1, ex = x2, ey = y2;
            if (Pre != null) {
                if (near(Pre.x1, x1, Pre.y1, y1)) {
                    sx = x1;
                    sy = y1;
                    ex = x2;
                    ey = y2;
                } else if (near(Pre.x2, x1, Pre.y2, y1)) {
                    sx = x1;
                    sy = y1;
                    ex = x2;
                    ey = y2;
                } else {
                    sx = x2;
                    sy = y2;
                    ex = x1;
                    ey = y1;

                }

            } else if (Nex != null) {
                if (near(Nex.x1, x1, Nex.y1, y1)) {
                    ex = x1;
                    ey = y1;
                    sx = x2;
                    sy = y2;
                } else if (near(Nex.x2, x1, Nex.y2, y1)) {
                    ex = x1;
                    ey = y1;
                    sx = x2;
                    sy = y2;
                } else {
                    ex = x2;
                    ey = y2;
                    sx = x1;
                    sy = y1;
                }
            }
            double mx, my;
            // A vertical segment moves along y only, with the sign taken from the direction.
            if (ex == sx) {
                mx = sx;

                if (sy > ey) {
                    my = sy - (Len() - rem);
                } else {
                    my = sy + (Len() - rem);
                }

            } else {
                // Interpolates x by the fraction and derives y from the slope. s (0,0), e (40,30),
                // Len 50 and rem 10 give per 0.8, so XX = 32 and YY = 24.
                double per = (Len() - rem) / Len();
                double m = (ey - sy) / (ex - sx);
                double XX, YY;
                double XL = ex - sx;
                XL = XL * per;
                XX = sx + XL;
                YY = m * (XX - sx) + sy;

                mx = XX;
                my = YY;

            }
            // Converts to screen coordinates and centres the bullet bitmap on that point.
            mx -= X;
            my -= Y;
            mx *= scl;
            my *= scl;
            c.drawBitmap(Bullet, ((float) mx) - Bullet.getWidth() / 2, ((float) my) - Bullet.getHeight() / 2, null);
        }

    }
}
