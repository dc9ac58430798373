/*
 * Talks to the app's server over HTTP and keeps the local database in step with it. Most requests
 * go through SendCommand: it adds a command name, a device id, the stored login token, user
 * fields, the app version and a Unix timestamp to the caller's form fields, posts them to
 * appservice.php through PostData, and trims any text before the first brace so the reply can be
 * parsed as JSON. Login, AddToQrs, GetMessage and UpdateDb read that JSON and write the results
 * into DbManager, and several of them clear the stored token when the reply carries a logout key.
 * GetLogo caches downloaded images per entity folder, and DownloadInstall fetches an update
 * package, copies it and hands it to the system installer. Shared state lives in public static
 * fields such as messages, flags, the progress dialog and the update url and size, and these are
 * written from background threads as well as the UI thread.
 */
package com.torvevel.Bases.util;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.MimeTypeMap;

import com.torvevel.IranConfair2017.Constants;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ServerFileManager {
    /**
     * Builds a string of 0 to 49 uppercase letters. nextInt(50) can return 0, so the result may be
     * empty. Adding N in 0..25 to 65 maps to 'A'..'Z'; for example, N = 2 gives 'C'.
     */
    private static String GenerateRandom(){
        Random r = new Random();
        StringBuilder sb = new StringBuilder();
        int Len=r.nextInt(50);
        for(int x=0;x<Len;x++){
            int N=r.nextInt(26);
            char c=(char)(65+N);
            sb.append(c);
        }
        return sb.toString();
    }
    /**
     * Progress dialog created by DownloadInstall. The download thread reports progress to it and
     * dismisses it through runOnUiThread.
     */
    static ProgressDialog Pd;
    public static int length=0;
    /**
     * Base address for both appservice.php (SendCommand) and DownloadFile.php (GetLogo).
     */
    public static String FTPURLPath = "http://server.example/Admin/";
    public static String SiteURLPath = "http://server.example/";
    public static String QrPage = "http://www.server.example/qrcode/";
    /**
     * Login sets LoginMessage and LoginStrong; callers read them after it returns.
     */
    public static String LoginMessage=null;
    public static boolean LoginStrong=false;

    /**
     * Sends the user name and password as "un" and "pass" with the Login command. Returns true
     * only when the reply has both "approved" and "Token"; in that case it stores the token, UID,
     * UType and UName. A null reply means the post failed and sets a fixed no-internet message.
     * Any exception, such as a missing UID key, is swallowed and the method returns false.
     */
    public static boolean Login(Context c, String Uname,String Pass){
        boolean Res=false;
        // Reset on every call, so a message from an earlier attempt is never reported for this
        // one.
        LoginMessage=null;
        LoginStrong=false;
        try {
            String[][] Extras = {
                    {"un",Uname},
                    {"pass",Pass}
            };
            String A= SendCommand(c,"Login",Extras);
            if(A==null){
                LoginMessage="دسترسی به اینترنت وجود ندارد";
            }else {
                JSONObject JO = new JSONObject(A);
                // Only the presence of the "strong" key matters; its value is ignored.
                LoginStrong = JO.has("strong");
                if(JO.has("message"))LoginMessage=JO.getString("message");
                if(JO.has("approved")){
                    if(JO.has("Token")){
                        String Token=JO.getString("Token");
                        DbManager.GetData(c).SetVal(DbManager.Setting_LoginToken,Token);
                        DbManager.GetData(c).SetVal(DbManager.Setting_LoginUID,JO.getString("UID"));
                        DbManager.GetData(c).SetVal(DbManager.Setting_UserType,JO.getString("UType"));
                        DbManager.GetData(c).SetVal(DbManager.Setting_UserName,JO.getString("UName"));
                        Res=true;
                    }
                }else if(JO.has("failed")){
                    // A message sent by the server wins over the default rejection text.
                    if(LoginMessage==null){
                        LoginMessage="پست الکترونیکی و رمز عبور مورد تایید نمیباشد";
                    }
                }
            }
        }catch (Exception ex){
            String mm = ex.getMessage();
        }
        return Res;
    }
    /**
     * In AddToQrs, every call passes false for Ok, so acceptance shows only in the message text
     * and the record written to the scan table.
     */
    public interface OnQrs{
        public void onresult(boolean Ok,String Message,boolean StrongMess,boolean Stay);
    }
    /**
     * Runs on a new thread, so the callback fires on that background thread and not on the UI
     * thread. Sends tp and id with the GetQr command. On "accept" it appends a row to the scan
     * table with the server's title, hash, detail and datetime plus the lng flag, then reports the
     * server message or a default text.
     */
    public static void AddToQrs(final String id,final String tp, final  Context c, final OnQrs or){

        new Thread(new Runnable() {
            @Override
            public void run() {
                String[][] Extras ={
                        {"tp",tp},
                        {"id",id}
                };
                String R = SendCommand(c, "GetQr",Extras);
                if (R == null) {
                    or.onresult(false,"دسترسی به اینترنت وجود ندارد",true,false);
                }else{
                    try {
                        JSONObject JO= new JSONObject(R);
                        String Mess=null;

                        if(JO.has("Message"))Mess=JO.getString("Message");
                        // A logout reply clears the token and sets UID and user type to "0".
                        // Handling of the rest of the reply still continues.
                        if(JO.has("Logout")){
                            DbManager.GetData(c).SetVal(DbManager.Setting_LoginToken,"");
                            DbManager.GetData(c).SetVal(DbManager.Setting_LoginUID,"0");
                            DbManager.GetData(c).SetVal(DbManager.Setting_UserType,"0");
                        }
                        if(JO.has("accept")){
                            String Title=JO.getString("Title");
                            String Hash=JO.getString("Hash");
                            String Detail=JO.getString("Detail");
                            String Datetime=JO.getString("Datetime");
                            // lng is 1 only when the key exists and equals 1. A value of 2 or a
                            // missing key gives 0.
                            int lng=0;if(JO.has("lng") && JO.getInt("lng")==1)lng=1;
                            ContentValues Cv=new ContentValues();
                            Cv.put("title",Title);Cv.put("id",id);Cv.put("tp",tp);
                            Cv.put("hash",Hash);Cv.put("timedate",Datetime);Cv.put("details",Detail);Cv.put("lng",lng);
                            DbManager.GetData(c).AppendRecord("scan",Cv);
                            String M="کد اسکن شده مورد قبول است";if(Mess!=null)M=Mess;
                            or.onresult(false,M,JO.has("strong"),JO.has("stay"));
                        }else{
                            String M="کد اسکن شده مورد قبول نمیباشد";if(Mess!=null)M=Mess;
                            or.onresult(false,M,JO.has("strong"),JO.has("stay"));
                        }
                    }catch (Exception A){
                        // Reached on malformed JSON and also when an accepted reply lacks Title,
                        // Hash, Detail or Datetime, because getString throws on a missing key.
                        or.onresult(false,"خطا در تحلیل اطلاعات",true,false);
                    }
                }
            }
        }).start();
    }
    /**
     * Leaves DF as an empty file, creating parent folders when needed. Errors are ignored, so
     * callers cannot tell whether it worked.
     */
    private static void createFile(File DF) {
        try{
            if(DF.exists()){
                DF.delete();DF.createNewFile();
            }else{
                if(!DF.getParentFile().exists())DF.getParentFile().mkdirs();
                DF.createNewFile();
            }
        }catch (Exception ex){
            String K=ex.getMessage();
        }
    }
    /**
     * Builds a query string of the form "UUI=..&rnd=..&Execount=..&Ver=..", with no leading
     * separator. DownloadInstall adds the '?'. The random rnd value makes each generated url
     * differ.
     */
    private static String AddExtraParams(Context c){
        String ep="";
        ep+="UUI="+GetUniqueID(c);
        ep+="&rnd="+GenerateRandom();
        ep+="&Execount="+GetExecCount(c);
        String versionName="0.0";
        try {
            versionName = c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        ep+="&Ver="+versionName;
        return ep;
    }
    /**
     * An empty stored value gives "0". A non-numeric value makes parseInt throw, and the exception
     * propagates to the caller.
     */
    private static String GetExecCount(Context c){
        String S= DbManager.GetData(c).GetVal(DbManager.ExecCount);
        int v=0;
        if(!S.equals("")){
            v=Integer.parseInt(S);
        }
        return ""+v;
    }
    /**
     * Cache for the computed id. It is set only after hashing succeeds, so a failed attempt is
     * retried on the next call.
     */
    public static String UniqueID=null;
    /**
     * Joins the IMEI, a digit string derived from Build fields, the Android id, the Wi-Fi MAC and
     * the Bluetooth MAC. It hashes them with MD5 and returns "A_" followed by 32 uppercase hex
     * digits. Any exception, such as a missing permission or service, returns the fallback without
     * caching it.
     */
    private static String GetUniqueID(Context c){
        String s=UniqueID;
        if(UniqueID==null) {
            // fallback id, returned when the device id can't be computed
            s = "A_9DDDF85AFF0A87974CE4541BD94D5F55";
            try {
                final TelephonyManager TelephonyMgr = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
                final String m_szImei = TelephonyMgr.getDeviceId();
                // "35" followed by 13 digits, each the length of a Build field mod 10. For
                // example, a BRAND of "google" (length 6) contributes the digit 6.
                final String m_szDevIDShort = "35" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) + (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10) + (Build.DISPLAY.length() % 10) + (Build.HOST.length() % 10) + (Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10) + (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10) + (Build.TAGS.length() % 10) + (Build.TYPE.length() % 10) + (Build.USER.length() % 10);
                final String m_szAndroidID = Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID);
                WifiManager wm = (WifiManager) c.getSystemService(Context.WIFI_SERVICE);
                final String m_szWLANMAC = wm.getConnectionInfo().getMacAddress();
                BluetoothAdapter m_BluetoothAdapter = null;
                m_BluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                String m_szBTMAC = "";
                if (m_BluetoothAdapter != null) {
                    m_szBTMAC = m_BluetoothAdapter.getAddress();
                }
                // Any null piece is concatenated as the text "null", so the hash still gets
                // computed.
                String m_szLongID = m_szImei + m_szDevIDShort + m_szAndroidID + m_szWLANMAC + m_szBTMAC;
                // compute md5
                MessageDigest m = MessageDigest.getInstance("MD5");
                m.update(m_szLongID.getBytes(), 0, m_szLongID.length());
                // get md5 bytes
                byte p_md5Data[] = m.digest();
                // create a hex string
                String m_szUniqueID = new String();
                // Each byte becomes two hex digits. For example, 0x0A is padded to "0a" and later
                // uppercased to "0A".
                for (int i = 0; i < p_md5Data.length; i++) {
                    int b = (0xFF & p_md5Data[i]);
                    // if it is a single digit, make sure it have 0 in front (proper padding)
                    if (b <= 0xF) m_szUniqueID += "0";
                    // add number to string
                    m_szUniqueID += Integer.toHexString(b);
                }   // hex string to uppercase
                m_szUniqueID = m_szUniqueID.toUpperCase();

                UniqueID = "A_"+m_szUniqueID;
                s = UniqueID;
            } catch (Exception e) {
                String m = e.getMessage();
            }
        }
        return s;
    }
    public static String FlushMessage=null;
    public static String FlushMessageTitle=null;
    public static DbManager GetDb(Context c){
        return DbManager.GetData(c);
    }
    /**
     * Returns the token stored by Login. After a logout reply it is an empty string.
     */
    public static String GetToken(Context c){
        return GetDb(c).GetVal(DbManager.Setting_LoginToken);
    }
    public static String UserID(Context c){
        return GetDb(c).GetVal(DbManager.Setting_LoginUID);
    }
    public static String UserType(Context c){
        return GetDb(c).GetVal(DbManager.Setting_UserType);
    }

    public interface Result{
        public void onfinished(int res);
    }

    public static void UpdateAllinThead(final Activity c, final Result of){
        UpdateAllinThead(c,of,false);
    }
    /**
     * Runs UpdateDb on a new thread and passes its result to of on that thread. The result is a
     * changed-row count, 0 after an Install command, or Constants.Connection.Failed when a request
     * got no reply. An exception also reports Failed when of is set.
     */
    public static void UpdateAllinThead(final Activity c, final Result of,final boolean GEtTotals){

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    int r= UpdateDb(c);
                    if(of!=null) of.onfinished(r);
                    else of.onfinished(Constants.Connection.NoInternet);
                }catch (Exception ee){
                    if(of!=null) of.onfinished(Constants.Connection.Failed);
                }
            }
        }).start();
    }

    /**
     * Holds the "Tables" object of the latest UpdateDb reply. It is reset to null at the start of
     * each update.
     */
    public static JSONObject Statistics=null;
    /**
     * Posts the pairs as a URL-encoded form and returns the response body. Protocol and I/O errors
     * return null. Other runtime exceptions are not caught here.
     */
    public static String PostData(String Adress,String[][] cv){
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(Adress);
        try {
            // The 2 is only the initial capacity; the list grows to hold every row of cv.
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
            for (int i = 0; i < cv.length; i++) {
                nameValuePairs.add(new BasicNameValuePair(cv[i][0], cv[i][1]));
            }

            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            HttpResponse response = httpclient.execute(httppost);
            InputStream inputStream = response.getEntity().getContent();
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            StringBuilder stringBuilder = new StringBuilder();
            String bufferedStrChunk = null;
            // readLine strips line breaks, so a multi-line body comes back as one line with its
            // lines joined directly.
            while ((bufferedStrChunk = bufferedReader.readLine()) != null) {
                stringBuilder.append(bufferedStrChunk);
            }
            return stringBuilder.toString();
        } catch (ClientProtocolException cpe) {
            cpe.printStackTrace();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        return null;
    }

    public interface OnRefreshImage{
        public void onRefresh(Bitmap B);
    }
    /**
     * Same as the url variant with a null url, which makes the download use DownloadFile.php with
     * the entity and id.
     */
    public static Bitmap GetLogo(final Context c, final String Entity, final int id, String Default,final ServerFileManager.OnRefreshImage or){
        return GetLogo(null,c,Entity,id,Default,or);
    }

    /**
     * Looks for a cached file named by id in a per-entity folder under the app's data directory. A
     * decoded bitmap is returned after CustomResourceManager fits it. Otherwise, when a listener
     * is given, a background download starts, and the Default resource (or null) is returned at
     * once. The listener gets the bitmap later, on the download thread.
     */
    public static Bitmap GetLogo(final String url,final Context c, final String Entity, final int id, String Default,final ServerFileManager.OnRefreshImage or){
        String Path="/data/data/com.torvevel.IranConfair2017/"+Entity+"_ImageCaches/";
        File Pth=new File(Path);
        if(!Pth.exists())Pth.mkdirs();
        final File Df=new File(Path,""+id);
        InputStream is=null;
        if(Df.exists()) {
            try {is = new FileInputStream(Df);} catch (IOException e1) {}
        }
        Bitmap B=null;
        if(is!=null){
            try {
                B = BitmapFactory.decodeStream(is);
                is.close();
            } catch (IOException e1) {
                // A cache file that cannot be read is deleted, so the next call downloads it
                // again.
                Df.delete();
            }
        }
        if (B != null) return CustomResourceManager.GetFittedImage(B, c);
        // not cached yet: download in background and notify the listener when ready
        if (or != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // each download writes a file of its own and then takes the cache file's name,
                        // so one asked twice at once never reads or truncates the other's half
                        File Tf = File.createTempFile("part", null, Df.getParentFile());
                        String DURL=url;
                        if(DURL==null) DURL = ServerFileManager.FTPURLPath + "DownloadFile.php?ET=" + Entity + "&id=" + id + "&" + ServerFileManager.MakeAdditional(c);
                        // The rename runs only after a successful download. The following delete
                        // then finds nothing after a rename, and removes the partial file after a
                        // failure.
                        boolean reply = SynchDownloadDataToFile(c, DURL, Tf) && Tf.renameTo(Df);
                        Tf.delete();
                        if (reply) {
                            // Calls itself with a null listener, so it only decodes the new cache
                            // file and cannot start another download.
                            Bitmap B = GetLogo(c, Entity, id, null, null);
                            if (B != null) or.onRefresh(B);
                            else {
                                // A downloaded file that does not decode as an image is removed,
                                // so it is not served from the cache.
                                if (Df.exists()) Df.delete();
                            }
                        }
                    } catch (Exception ee) {
                        ee.printStackTrace();
                    }
                }
            }).start();
        }
        return (Default != null) ? ResourceManager.GetResource(Default, c) : null;
    }
    /**
     * Builds "AppVersion=..&Time=..&UID=..&Token=..&userID=..&UType=..". Time is in whole seconds.
     * GetLogo appends this to download urls.
     */
    public static String MakeAdditional(Context c){
        String versionName="0.0";
        try {
            versionName = c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        String QR=("AppVersion=" + versionName + "&Time=" + (System.currentTimeMillis() / 1000) + "&UID=" + GetUniqueID(c)+ "&Token="+GetToken(c)+"&userID="+UserID(c)+"&UType="+UserType(c));
        return QR;
    }


    public static boolean SynchDownloadDataToFile(Context cnt, String url,File F){
        return SynchDownloadDataToFile(cnt,url,F,null);
    }
    /**
     * Streams the url into F in 1 MB chunks and reports the running byte total to pd, so pd's
     * maximum must be in bytes. Returns true only when at least one byte arrived. Any exception
     * returns false.
     */
    public static boolean SynchDownloadDataToFile(Context cnt,String url,File F,ProgressDialog pd) {
        try {
            URL aurl = new URL(url);
            InputStream is = aurl.openStream();
            BufferedInputStream bs = new BufferedInputStream(is);
            byte[] buffer = new byte[1024*1024];
            FileOutputStream  Fos=new FileOutputStream(F);
            int totalRead=0;
            int length;
            // read returns -1 at end of stream, so the loop stops there.
            while ((length = bs.read(buffer,0,buffer.length)) > 0) {
                totalRead+=length;
                if(pd!=null)pd.setProgress(totalRead);
                Fos.write(buffer,0,length);
            }
            Fos.flush();
            Fos.close();
            is.close();
            // An empty body counts as a failed download even though F was created.
            return (totalRead!=0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    public interface OnCompleted{
        /**
         * GetMessage passes the message text as the first argument and its title as the second.
         */
        public void Message(String CodeT,String Msg,boolean strong);
    }

    /**
     * Sends the stored MessageTimeStamp with GetMessages and saves the timestamp from the reply
     * for the next call. The callback runs only when the reply has both Mess and Tit, and it runs
     * on the background thread. All errors are silently ignored.
     */
    public static void GetMessage(final OnCompleted ocl, final Context c){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String TS= DbManager.GetData(c).GetVal("MessageTimeStamp");
                    String[][] Extras={{"MessageTimeStamp",TS}};
                    String TT = SendCommand(c,"GetMessages",Extras);
                    if(TT!=null){
                        JSONObject J=new JSONObject(TT);
                        if(J.has("Logout")){
                            DbManager.GetData(c).SetVal(DbManager.Setting_LoginToken,"");
                            DbManager.GetData(c).SetVal(DbManager.Setting_LoginUID,"0");
                            DbManager.GetData(c).SetVal(DbManager.Setting_UserType,"0");
                        }
                        if(J.has("MessageTimeStamp"))DbManager.GetData(c).SetVal("MessageTimeStamp",J.getString("MessageTimeStamp"));
                        if(J.has("Mess") && J.has("Tit"))ocl.Message(J.getString("Mess"),J.getString("Tit"),J.has("Strong"));
                    }
                }catch (Exception ex){}
            }
        }).start();
    }
    /**
     * Copies From to an IranConfair2017 folder on external storage as "Catalog_" + fn, replacing
     * any earlier copy. It prefers the "sdCard" location, then "externalSdCard", then the first
     * location that exists. Returns null when no location exists or on any error.
     */
    public static File copyFile(File From,String fn){
        File To;
        try {
            final Map<String, File> externalLocations = ExternalStorage.getAllStorageLocations();
            File sdCard = externalLocations.get("sdCard");
            File externalSdCard = externalLocations.get("externalSdCard");
            {
                if (sdCard == null) sdCard = externalSdCard;
                if ((sdCard == null) && (externalLocations.size() == 0)) return null;
                if (sdCard == null) {
                    for (int i = 0; i < externalLocations.size(); i++) {
                        // Walks the locations in map order and stops at the first existing one. If
                        // none exists, sdCard ends as the last one tried, and the check below
                        // returns null.
                        sdCard = (File) externalLocations.values().toArray()[i];
                        if (sdCard.exists()) break;
                    }
                    if (!sdCard.exists()) return null;
                }
                if (sdCard.exists()) {
                    To = new File(sdCard, "IranConfair2017");
                    if (!To.exists()) To.mkdirs();
                    To = new File(To, "Catalog_" + fn);
                    if (To.exists()) To.delete();
                    To.createNewFile();
                } else return null;
                FileInputStream in = new FileInputStream(From);
                FileOutputStream out = new FileOutputStream(To);
                byte[] buffer = new byte[1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                out.flush();
                out.close();
                in.close();
                return To;
            }
        }catch (Exception ex){ return null;}
    }

    /**
     * Copies the file to shared storage and asks the system to view it, choosing the MIME type
     * from the extension; an empty extension is treated as pdf. Returns true only when
     * startActivity did not throw, for example when some installed app can handle the type.
     */
    public static boolean openfile(File Df,String fn, String catext, Context cont) {
        boolean R=false;
        File T=copyFile(Df,fn);
        if(T!=null){
            Intent intent = new Intent(Intent.ACTION_VIEW);

            if (catext.equals(""))
                catext = "pdf";

            MimeTypeMap mime = MimeTypeMap.getSingleton();
            String type = mime.getMimeTypeFromExtension(catext);
            intent.setDataAndType(Uri.fromFile(T), type);

            try {
                cont.startActivity(intent);
                R=true;
            } catch (Exception ex) {    }
        }
        return R;
    }

    /**
     * Allocates room for the caller's rows plus seven fixed rows, which follow the extras in
     * order. For example, two extras give nine rows, with Command at index 2 and Time at index 8.
     * Returns null when the post fails.
     */
    public static String SendCommand(Context c,String Command,String[][] Extras){
        int el=0;
        if(Extras!=null)el=Extras.length;
        String[][] F = new String[el+7][2];
        if(Extras!=null) {
            // Rows are shared by reference with the caller's array, not copied.
            for (int i=0;i<el;i++)F[i]=Extras[i];
        }
        DbManager Db=DbManager.GetData(c);
        int p=el;
        F[p][0]="Command";F[p][1]=Command;p++;
        F[p][0]="UUI";F[p][1]=GetUniqueID(c);p++;
        F[p][0]="Token";F[p][1]=GetToken(c);p++;
        F[p][0]="UID";F[p][1]=Db.GetVal("UID");p++;
        F[p][0]="UType";F[p][1]=Db.GetVal("UType");p++;
        String versionName="0.0";
        try {
            versionName = c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        F[p][0]="AppVersion";F[p][1]=versionName;p++;
        F[p][0]="Time";F[p][1]=""+System.currentTimeMillis()/1000L;p++;
        String RR= PostData(FTPURLPath + "appservice.php",F);
        if(RR==null)RR=null;
        else{
            // drop anything the server printed before the JSON body
            int s=RR.indexOf("{");
            // For example, 'Notice x{"a":1}' becomes '{"a":1}'. When there is no brace, s is -1
            // and the text is returned unchanged.
            if(s>0)RR=RR.substring(s);
        }
        return RR;
    }

    /**
     * Turns each key into a {key, value} row in keySet order. getAsString renders numeric values
     * such as UseCounter as text.
     */
    private static String[][] ExtractArray(ContentValues cv) {
        String[][] R = new String[cv.size()][];
        int i=0;
        Set<String> keys = cv.keySet();
        for (String key : keys) {
            String[] Ext = new String[2];
            Ext[0] = key;
            Ext[1] = cv.getAsString(key);
            R[i] = Ext;
            i++;
        }
        return R;
    }
    /**
     * Inserts or updates one name/value pair in the tms table. Single quotes are doubled for the
     * SQL literal; for example, O'Neil becomes 'O''Neil'.
     */
    private static void settms(String name, String val,DbManager Db) {
        String qname = name.replace("'", "''");
        String qval = val.replace("'", "''");
        if(Db.ReadVaL("select count(*) from tms where name='"+qname+"'")==0) {
            Db.exec("insert into tms (name,val) values ('"+qname+"','"+qval+"')");
        }else Db.exec("update tms set val='"+qval+"' where name='"+qname+"'");
    }

    /**
     * Set from each GetTables reply during UpdateDb, then set to null when the loop ends normally.
     */
    public static String UpdateMessage="";
    public static int UpdateDb(Activity c){
        return UpdateDb(c,0);
    }
    /**
     * Request code passed to requestPermissions when DownloadInstall asks for storage access.
     */
    public static final  int MY_PERMISSIONS_REQUEST_STORAGE=1100;
    /**
     * Rq, D_url and D_Size are written before the permission check, so they hold the latest
     * request even when DownloadInstall returns early to ask for permission.
     */
    public static long Rq;
    public static  String D_url;
    public static int D_Size;

    /**
     * Synchronous and network-bound, so it must run off the UI thread; dialogs it needs are posted
     * with runOnUiThread. It bumps the use counters once, then loops. Each round sends every tms
     * pair plus counters and the last CommandID, applies server commands, logout and table data,
     * and loops again after a Reset command or while the reply's Continue flag is missing or true.
     * Returns the changed-row total. It returns Failed when any round gets no reply, and 0 after
     * an Install command.
     */
    public static int UpdateDb(Activity c,int justnews)  {
        FlushMessage=null;
        Statistics=null;
        int changedRows=0;
        int failed=0;
        int Callturn=0;
        DbManager Db=DbManager.GetData(c);
        String versionName="0.0";
        try {
            versionName = c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        // Per-version counter; for example, the key is "UseCounter_1.2" when versionName is "1.2".
        int vR=Db.GetVali("UseCounter_"+versionName);
        int V=Db.GetVali("UseCounter");
        V++;vR++;
        Db.SetVal("UseCounter",""+V);
        Db.SetVal("UseCounter_"+versionName,""+vR);
        while(true) {
            Callturn++;
            // tms holds the AE_ and D_ values stored from earlier replies. They are sent back on
            // every round.
            Cursor cr = DbManager.GetData(c).getQuery("select name,val from tms");
            ContentValues CVS = new ContentValues();
            if (cr.moveToFirst()) {
                do {
                    CVS.put(cr.getString(0), cr.getString(1));
                } while (cr.moveToNext());
            }
            CVS.put("CallTurn", "" + Callturn);
            CVS.put("UseCounter", V);
            CVS.put("VersionUse", vR);
            if(justnews==1)CVS.put("JustNews", 1);
            CVS.put("CommandID", "" + Db.GetVali("CommandID"));

            cr.close();
            String TT = SendCommand(c, "GetTables", ExtractArray(CVS));
            if (TT == null) return Constants.Connection.Failed;
            try {
                JSONObject D = new JSONObject(TT);
                boolean reset = false;
                if(D.has("Command")){
                    JSONObject C= D.getJSONObject("Command");
                    // The CommandID is saved before the commands run and is sent on the next
                    // request.
                    Db.SetVal("CommandID",C.getString("CommandID"));
                    JSONArray CS=C.getJSONArray("CommandSet");
                    for(int i=0;i<CS.length();i++){
                        JSONObject Com = CS.getJSONObject(i);
                         String typ=Com.getString("Type");
                        switch (typ){
                            case "Cafebazaar":
                                String urlc = Com.getString("url");
                                Db.SetVal("Cafebazaar",urlc);
                                break;
                            case "SecondSplash":
                                String urls = Com.getString("url");
                                String EmptyMessage = Com.getString("message");
                                int fileid  = Com.getInt("fileid");
                                int Active  = Com.getInt("Active");
                                int stoptime  = Com.getInt("stoptime");
                                Db.SetVal("SS_url",urls);
                                Db.SetVal("SS_fileid",""+fileid);
                                Db.SetVal("SS_Active",""+Active);
                                Db.SetVal("SS_stoptime",""+stoptime);
                                Db.SetVal("SS_message",""+EmptyMessage);
                                // StopProceed2 stays true while the splash image is pending. It is
                                // cleared when the image is already cached, when its download
                                // finishes, or after 5 seconds. The timer also covers a failed
                                // download, which never calls onRefresh.
                                if(Active==1){
                                    StopProceed2=true;
                                    Bitmap img= ServerFileManager.GetLogo(urls,c, "SecondSplash", fileid, null, new ServerFileManager.OnRefreshImage() {
                                        @Override
                                        public void onRefresh(Bitmap B) {
                                            StopProceed2=false;
                                        }
                                    });
                                    if(img!=null){
                                        StopProceed2 = false;
                                    }else{
                                        new java.util.Timer().schedule(
                                                new java.util.TimerTask() {
                                                    @Override
                                                    public void run() {StopProceed2 = false;}
                                                }, 5000);
                                    }
                                }
                                break;
                            case "Reset":
                                // A Reset does not stop the remaining commands. After the command
                                // loop, the rest of this reply (logout, tables, Continue) is
                                // skipped and a new request is sent at once.
                                reset=true;
                                break;

                            case "Query":
                                String Q = Com.getString("Query");
                                // Runs the server-sent SQL text as is against the local database.
                                Db.exec(Q);
                                break;
                            case "Install":
                                final String mess = Com.getString("message");
                                final String url = Com.getString("url");
                                final int Size = Com.getInt("filesize");
                                // Sets StopProceed and returns 0 before any table data in this
                                // reply is applied. The dialog's button starts DownloadInstall
                                // with Required set to true.
                                StopProceed=true;
                                c.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        GPainterManager.ShowMessage(mess, "بروز رسانی", c, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                DownloadInstall(url, Size, c,true);
                                            }
                                        });
                                    }
                                });
                                return 0;
                            case "Flush":
                                FlushMessage= Com.getString("message");
                                FlushMessageTitle= Com.getString("title");
                                break;
                        }
                    }
                }
                if(reset)continue;
                // This logout clears all four login settings to empty strings. AddToQrs and
                // GetMessage instead set UID and type to "0".
                if (D.has("logout")) {
                    DbManager.GetData(c).SetVal(DbManager.Setting_LoginToken, "");
                    DbManager.GetData(c).SetVal(DbManager.Setting_LoginUID, "");
                    DbManager.GetData(c).SetVal(DbManager.Setting_UserType, "");
                    DbManager.GetData(c).SetVal(DbManager.Setting_UserName, "");
                }
                if(D.has("UpdateMessage")){
                    UpdateMessage=D.getString("UpdateMessage");
                }else{
                    UpdateMessage="";
                }
                // All table changes of one reply share a transaction. An exception ends it without
                // success, so that reply's changes are rolled back.
                if (D.has("Tables")) {
                    Db.myDataBase.beginTransaction();
                    JSONObject T = D.getJSONObject("Tables");
                    if (T != null) Statistics = T;
                    JSONArray Tb = T.names();
                    for (int i = 0; i < Tb.length(); i++) {
                        String tabname = Tb.getString(i);
                        String Table = tabname;
                        // A "VIR_" key for the table redirects this reply's deletes and inserts to
                        // the table named "vir_" plus the name.
                        if (D.has("VIR_" + tabname)) Table = "vir_" + Table;
                        if (D.has(tabname + "_Del")) {
                            // For example, "[3,7,9]" becomes "3,7,9", deletes uid 3, 7 and 9, and
                            // adds 3 to changedRows.
                            String Ds = D.getString(tabname + "_Del");
                            Ds = Ds.replace("[", "");
                            Ds = Ds.replace("]", "");
                            if (!Ds.trim().equals("")) {
                                Db.exec("delete from " + Table + " where uid in(" + Ds + ")");
                                changedRows += Ds.split(",").length;
                            }
                        }
                        if (D.has(tabname + "_Data")) {
                            JSONArray TD = D.getJSONArray(tabname + "_Data");
                            for (int j = 0; j < TD.length(); j++) {
                                JSONObject R = TD.getJSONObject(j);
                                ContentValues cv = new ContentValues();
                                JSONArray Rnames = R.names();
                                for (int l = 0; l < Rnames.length(); l++) {
                                    String nm = Rnames.getString(l);
                                    // Keys marked Flo_ are stored as doubles, keys marked Num_ as
                                    // ints, and all others as strings. The tests use contains and
                                    // replace, so the marker is matched and removed anywhere in
                                    // the key. For example, "Num_price" stores column price as an
                                    // int.
                                    if (nm.contains("Flo_")) {
                                        nm = nm.replace("Flo_", "");
                                        cv.put(nm, R.getDouble("Flo_" + nm));
                                    } else if (nm.contains("Num_")) {
                                        nm = nm.replace("Num_", "");
                                        cv.put(nm, R.getInt("Num_" + nm));
                                    } else cv.put(nm, R.getString(nm));
                                }
                                if (!Db.AppendRecord(Table, cv)) failed++;
                                else changedRows++;
                            }
                        }

                        // AE_ and D_ values are kept in tms and are sent with every later request.
                        if (D.has("AE_" + tabname)) {
                            String val = D.getString("AE_" + tabname);
                            settms("AE_" + tabname, val, Db);
                        }
                        if (D.has("D_" + tabname)) {
                            String val = D.getString("D_" + tabname);
                            settms("D_" + tabname, val, Db);
                        }
                    }
                    Db.myDataBase.setTransactionSuccessful();
                    Db.myDataBase.endTransaction();
                }
                // A missing Continue key also loops again. Only an explicit false, or an
                // exception, reaches the break.
                if(!D.has("Continue") || D.getBoolean("Continue"))continue;
            } catch (Exception aa) {
                aa.printStackTrace();
                if (Db.myDataBase.inTransaction()) Db.myDataBase.endTransaction();
            }
            break;
        }
        UpdateMessage=null;
        return changedRows;
    }

    /**
     * Must be called on the UI thread, because it creates and shows the dialog. Without
     * WRITE_EXTERNAL_STORAGE it only requests the permission and returns. Otherwise it downloads
     * url, with AddExtraParams after '?', into NewApk.apk on external storage and shows progress
     * against Size. A successful download goes to StoreApkfileAndInstall.
     */
    public static void DownloadInstall(final String url, final int Size, final Activity a, final boolean Required) {
        Rq = System.currentTimeMillis();
        ServerFileManager.D_url = url;
        ServerFileManager.D_Size = Size;
        if (ContextCompat.checkSelfPermission(a, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            a.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_STORAGE);
            return;
        }
        ServerFileManager.Pd=null;
        ProgressDialog pd = new ProgressDialog(a);
        pd.setTitle("بروز رسانی اپلیکیشن");
        pd.setMessage("لطفا صبر کنید...");
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setCancelable(false);
        // Size is used as the maximum, while SynchDownloadDataToFile reports bytes read, so Size
        // should be the file size in bytes.
        pd.setMax(Size);
        pd.show();
        ServerFileManager.Pd = pd;
        final boolean[] Res=new boolean[1];
        new Thread(new Runnable() {
            @Override
            public void run() {
                File OF=new File(Environment.getExternalStorageDirectory(), "NewApk.apk");
                if(OF.exists())OF.delete();
                ServerFileManager.createFile(OF);
                Res[0] = SynchDownloadDataToFile(a, url + "?" + ServerFileManager.AddExtraParams(a), OF, ServerFileManager.Pd);
                if (Res[0]) {
                    a.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ServerFileManager.Pd.dismiss();
                        }
                    });
                    // A successful install ends the process inside StoreApkfileAndInstall, so the
                    // delete below runs only when that call failed.
                    boolean reply = ServerFileManager.StoreApkfileAndInstall(OF, a);
                    OF.delete();
                } else {
                    a.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // When Required is true, a failed download shows an error dialog whose
                            // button closes the activity. Otherwise only the progress dialog is
                            // dismissed.
                            if(Required)GPainterManager.ShowMessage("امکان دانلود آخرین نسخه وجود ندارد ، اینترنت گوشی خود را بررسی کنید و مجددا برای بروز رسانی اپلیکیشن را اجرا کنید", "خطا در بروز رسانی", a, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    a.finish();
                                }
                            });
                            Pd.dismiss();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Copies the download to NewApkinstaller.apk, deletes the source, launches the package
     * installer on a file Uri and then kills the app's own process. Any exception returns false.
     */
    private static boolean StoreApkfileAndInstall(File NEWAPK,Activity c) {
        boolean R=true;
        try{
            File F=new File(Environment.getExternalStorageDirectory(), "NewApkinstaller.apk");
            if(F.exists())F.delete();
            F.createNewFile();
            InputStream is=new FileInputStream(NEWAPK);
            BufferedInputStream bs = new BufferedInputStream(is);
            int totalRead=0;
            byte[] buffer = new byte[1024];
            FileOutputStream Fos=new FileOutputStream(F);
            int length;
            while ((length = bs.read(buffer,0,buffer.length)) > 0) {
                totalRead+=length;
                Fos.write(buffer,0,length);
            }
            Fos.flush();
            Fos.close();
            is.close();
            NEWAPK.delete();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(F), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            c.startActivity(intent);
            // The process ends right after the installer activity starts, so the lines after this
            // one are not expected to run.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
            c.finish();
        }catch (Exception ex){R=false;}
        return R;
    }

    /**
     * StopProceed is set by an Install command. StopProceed2 is true while a SecondSplash image is
     * pending, and UpdateDb's listener or 5-second timer clears it.
     */
    public static boolean StopProceed=false;
    public static boolean StopProceed2=false;

}
