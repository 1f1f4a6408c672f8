/*
 * Sets up process-wide services when the app starts and holds static state that activities read:
 * device header fields, per-category picture path lists, the list of live activities and a shared
 * preferences helper. onCreate turns on crash reporting and logging according to manifest
 * metadata, creates local directories, fills the device fields, configures the image loader and
 * registers with WeChat when it is installed. It then resets the picture lists, writes a QR code
 * image to external storage and initialises the map SDK before calling the superclass. exit asks
 * the user to confirm, then clears cached files and two preference values, turns off Bluetooth and
 * ends the process; quit instead finishes each non-null activity held in unDestroyActivityList.
 * The static fields hold nothing useful until onCreate has run.
 */
package com.fendetro.zs119.bj;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.baidu.frontia.FrontiaApplication;
import com.baidu.mapapi.SDKInitializer;
import com.itotem.android.ItotemLogConfiguration;
import com.itotem.android.utils.LogUtil;
import com.itotem.android.utils.PublicUtil;
import com.fendetro.zs119.bj.util.FileUtils;
import com.fendetro.zs119.bj.util.SharedPreferencesUtil;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.acra.ACRA;
import org.acra.ReportField;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;

/**
 * Crash reports carry only the listed fields, and nothing is reported unless onCreate calls
 * ACRA.init, which happens only when the acra metadata value is exactly "true".
 */
@ReportsCrashes(formKey = "", customReportContent = {
        ReportField.USER_COMMENT,
        ReportField.STACK_TRACE,
        ReportField.ANDROID_VERSION,
        ReportField.PACKAGE_NAME,
        ReportField.APP_VERSION_CODE,
        ReportField.APP_VERSION_NAME,
        ReportField.BRAND,
        ReportField.PHONE_MODEL},
        mode = ReportingInteractionMode.TOAST,
        resToastText = R.string.crash_toast_text,
        resDialogText = R.string.crash_dialog_text,
        resDialogIcon = android.R.drawable.ic_dialog_info,
        resDialogTitle = R.string.crash_dialog_title,
        resDialogCommentPrompt = R.string.crash_dialog_comment_prompt,
        resDialogOkToast = R.string.crash_dialog_ok_toast,
        mailTo = "crash.reports@mail.example"
)
public class FendetroApplication extends FrontiaApplication {

    // Null until onCreate runs; it is the application context, so it outlives any single activity,
    // and exit hands it to Umeng.
    public static Context mContext;//获得程序的上下文
    // ItotemBaseActivity adds each activity in its onCreate and removes it in onDestroy; quit
    // finishes whatever is still listed and then empties it.
    public static List<Activity> unDestroyActivityList = new ArrayList<Activity>();//尚未销毁的activity，退出时统一finish

    //设备信息
    public static String mDid;//DeviceId
    public static String mModel;//设备型号
    public static String mDname;//生产厂商
    public static String mAppVersion;//app版本
    public static String mDeviceVersion;//设备系统版本
    // A fixed value; nothing in this class changes it.
    public static String mDevicetoken = "fsjlkfs";
    public static String mFrom;//来源：应用名称
    public static final String mLanguage = "zh";//中文

    // Used as the log tag for the pid message at the end of onCreate.
    public static String TAG = "LocTestDemo";
    // Starts false, and nothing in this class sets it.
    public static boolean isInstanceLoc = false;//记录应用是否启动了地理更新
    // onCreate gives each of these lists a new empty instance, so they are null before it runs.
    public static ArrayList<String> mPiclist;//文件夹的图片
    public static ArrayList<String> mWghYYZZPiclist;
    public static ArrayList<String> mWghMMPiclist;
    public static ArrayList<String> mWghNBPiclist;
    public static ArrayList<String> mWghYDPiclist;
    public static ArrayList<String> mWghSSJCPiclist;
    public static ArrayList<String> mWghYXPiclist;
    // Built on the first picResId2Bitmap call and then reused by every later call.
    private static BitmapFactory.Options opt;
    // Assigned in onCreate; exit's confirm handler calls it, so exit must not run before onCreate.
    private static SharedPreferencesUtil spUtil;

    // Created in onCreate and kept for the life of the application object.
    private IWXAPI api;

    @Override
    public void onCreate() {

        //基于Crash的错误跟踪
        if ("true".equals(PublicUtil.getMetaData(this, "acra"))) {
            ACRA.init(this);
        }

        mContext = getApplicationContext();

        //log日志处理
        ItotemLogConfiguration configuration = new ItotemLogConfiguration.Builder(this)
                .logTag("Fendetro")
                .isShowLog("true".equals(PublicUtil.getMetaData(this, "log")))
                .builder();
        LogUtil.init(configuration);

        //初始化本地存放目录
        new File(Constant.LEGALD_AILY_SD).mkdir();
        new File(Constant.VIDEO_DIR).mkdir();
        new File(Constant.QRCODE_DIR).mkdir();

        // Set here so that exit's dialog handler can reset preference values later.
        spUtil = SharedPreferencesUtil.getInstance(this);

        //init header
        initHeader();

        // Images are cached in memory and on disk by default, and disk file names are MD5 hashes;
        // the memory cache is capped at 2 * 1024 * 1024 = 2,097,152 bytes and holds weak
        // references, so the garbage collector can reclaim entries.
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(options)
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .memoryCacheSize(2 * 1024 * 1024)
                .memoryCache(new WeakMemoryCache())
                .build();

        ImageLoader imageLoader = ImageLoader.getInstance();
        // ImageLoader is a singleton that must be initialised before it displays anything;
        // ItotemBaseActivity fetches this same instance.
        imageLoader.init(config);

        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);

        // 将该app注册到微信
        if (api.isWXAppInstalled()) {
            boolean isSuccess = api.registerApp("YOUR_WECHAT_APP_ID");
            LogUtil.e("微信注册：registerApp = " + isSuccess);
        }

        // Each run of onCreate starts the picture lists empty.
        mPiclist = new ArrayList<String>();
        mWghYYZZPiclist = new ArrayList<String>();
        mWghMMPiclist = new ArrayList<String>();
        mWghNBPiclist = new ArrayList<String>();
        mWghYDPiclist = new ArrayList<String>();
        mWghSSJCPiclist = new ArrayList<String>();
        mWghYXPiclist = new ArrayList<String>();

        // Writes the file synchronously during startup, before the map SDK is initialised.
        createQrCode();

        /***
         * 初始化百度地图sdk
         */
        SDKInitializer.initialize(this);
        // The superclass setup runs last, after all of the steps above.
        super.onCreate();
        Log.d(TAG, "... Application onCreate... pid=" + android.os.Process.myPid());
    }

    private void createQrCode(){
        // Decoded through picResId2Bitmap, so the bitmap uses RGB_565.
        Bitmap bm = picResId2Bitmap(this, R.drawable.android_qrod);
        File storageDir = Environment.getExternalStorageDirectory();
        // The file sits at the root of external storage and is overwritten on each launch.
        File f = new File(storageDir, "android_qrod.jpg");
        try {
            FileOutputStream fos = new FileOutputStream(f);
            // 把位图输出到指定的文件中
            bm.compress(Bitmap.CompressFormat.JPEG, 50, fos);
            LogUtil.w("cxm", "compress---------");
            fos.flush();
            fos.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();

        }
    }

    // 根据资源的ID文件将一个RGB图片以BitMap的形式读到到内存中
    public static Bitmap picResId2Bitmap(Context context, int picResId) {
        // 这是一个优化的读取bitmap数据的选项一些,指根据情况进行优化。
        // 首先一点是这里读取资源文件而不能读取系统内在卡中的文件。
        //
        // 1.正如你所知道的,Bitmap 会为每个象素分配一个 ARGB 值,而且通常使用 ARGB_8888 编码,
        // 也就是 8bit alpha 透明位,RGB 每个色 8 位。 虽然在移动终端可以不用这么大的色域编码,
        // 我们可以使用 RGB_565 来作为 color type 以降低内存消耗。
        // 2.当一个 bitmap 从资源读取进入内存时,会是基本未压缩状态。于是如果选择 ALPHA_8 或 RGB_565,
        // 会有 4 至 2 倍的内存节省。
        if (opt == null) { // 第一次加载时创建
            // RGB_565 stores 2 bytes per pixel instead of 4: a 100×100 image takes 20,000 bytes
            // instead of 40,000. inPurgeable and inInputShareable let the system free pixel memory
            // and decode it again from the kept input.
            opt = new BitmapFactory.Options();
            opt.inPreferredConfig = Bitmap.Config.RGB_565;
            opt.inInputShareable = true;
            opt.inPurgeable = true;
        }
        // 获得一个InputStream对象
        InputStream is = context.getResources().openRawResource(picResId);
        // 将InputStream转换成Bitmap
        Bitmap mBitmap = BitmapFactory.decodeStream(is, null, opt);
        // 关闭资源
        try {
            // A failure to close is only printed; the bitmap is returned anyway.
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return mBitmap;
    }

    /**
     * 获取设备信息
     */
    private void initHeader() {
        mDname = android.os.Build.BRAND;//生产厂商
        mModel = android.os.Build.MODEL;//设备型号
        mAppVersion = getVersion();//app版本
        // Build.VERSION.SDK is the API level as a string, for example "19".
        mDeviceVersion = android.os.Build.VERSION.SDK;//设备系统版本
        mFrom = getResources().getString(R.string.app_name);//应用名称
        TelephonyManager tm = (TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
        mDid = tm.getDeviceId();
        LogUtil.i("cxm", "device_id=" + mDid);
    }

    /**
     * 获取App版本名
     *
     * @return
     */
    private String getVersion() {
        try {
            // Returns the manifest versionName; if the package lookup fails it returns null, and
            // mAppVersion stays null.
            String pkName = this.getPackageName();
            String versionName = this.getPackageManager().getPackageInfo(pkName, 0).versionName;
            return versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    // Shows a confirm dialog on the given activity; only the positive button does any cleanup.
    public static void exit(final Activity activity) {
        AlertDialog.Builder bulider = new AlertDialog.Builder(activity);
        bulider.setTitle("您确定要退出吗?");
        bulider.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Parses the SDK string: for example, "7" gives 7, which takes the restartPackage
                // branch below.
                int currentapiVersion = Integer.valueOf(android.os.Build.VERSION.SDK);

                //清理缓存文件
                FileUtils.delAllFile(Constant.CAMERA_DIR);
                spUtil.setEscape_Type("0");
                spUtil.setPepleNum("");
                //友盟杀进程回调
                MobclickAgent.onKillProcess(mContext);
                //退出蓝牙
                BluetoothAdapter blAdapter = BluetoothAdapter.getDefaultAdapter();
                // getDefaultAdapter returns null on devices without Bluetooth; the adapter is
                // turned off only if it is enabled.
                if (blAdapter != null && blAdapter.isEnabled()) {
                    blAdapter.disable();
                }

                ActivityManager am = (ActivityManager) activity
                        .getSystemService(activity.ACTIVITY_SERVICE);
                // Both branches end in System.exit(0); at API 8 and above, the home screen is
                // brought to the front first, so the user lands there.
                if (currentapiVersion < 8) {
                    am.restartPackage(activity.getPackageName());
                    System.exit(0);
                } else {
                    Intent startMain = new Intent(Intent.ACTION_MAIN);
                    startMain.addCategory(Intent.CATEGORY_HOME);
                    startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(startMain);
                    System.exit(0);
                }
            }
        });
        // Cancel only closes the dialog.
        bulider.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        bulider.show();
    }

    /**
     * 退出程序
     */
    public static void quit() {
        // finish does not run onDestroy synchronously, so onDestroy's remove call does not change
        // the list while this loop iterates over it.
        for (Activity mActivity : unDestroyActivityList) {
            if (mActivity == null) {
                continue;
            }
            mActivity.finish();
        }
        // Emptied here so the next quit does not finish the same activities again.
        unDestroyActivityList.clear();
    }
}
