/*
 * Hosts the Unity player and passes its lifecycle, new intents, activity results, permission
 * results, key presses and touches on to the YDSDK and YDUniAdSDK singletons. onCreate reads the
 * background-music flag and registers the result listener. It then starts a worker thread that
 * polls a stored int every 500 ms for up to 12 seconds, and after that runs SDK init, context
 * setup and the floating view on the UI thread. Background music lives in static MediaPlayer
 * fields: onResume starts it when the flag is set, and onPause and onStop release it.
 */
package com.dornelia.common;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import com.common.decrypt_string;
import com.google.android.gms.AdManager;
import com.google.android.gms.Docking;
import com.tendcloud.tenddata.y1;
import com.uniadsdk.plugin.YDUniAdSDK;
import com.uniadsdk.report.td.TDEventContans;
import com.uniadsdk.utils.Consts;
import com.unity3d.player.UnityPlayerActivity;
import com.ydtx.rhsdk.IYDActivitySDKListener;
import com.ydtx.rhsdk.YDSDK;
import com.ydtx.rhsdk.plugin.YDUser;
import com.ydtx.rhsdk.utils.SimplePreference;
import com.ydtx.rhsdk.verify.URealNameInfo;
import com.ydtx.rhsdk.verify.UToken;

import java.io.IOException;

public class MainActivity extends UnityPlayerActivity {
    /**
     * Static, so it is shared by every instance. It is set only by checkBgMusic and read by
     * onResume.
     */
    static boolean bgMusicOn = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before the content view is set, which happens in the
        // superclass onCreate, so this call comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        Docking.fromActivityOnCreate(this);


        // Reads the flag here so that onResume, which follows onCreate, already sees it.
        checkBgMusic(this);
        // The listener is registered before the SDK's onCreate and init run, so it is in place for
        // their results.
        setYDRHSDKListener();
        YDSDK.getInstance().onCreate();
        YDUniAdSDK.getInstance().onCreate();

        String tag = decrypt_string.decrypt(new int[]{0xFEF7, 0xA2, 0xB9, 0xBE, 0xB6, 0xB3, 0xA4, 0xB3, 0xBC});
        // A non-null bundle means the activity is being recreated. In that case Consts.KEY_IS_OK
        // is set to -1 and the ad SDK's reInit is given this new instance.
        if (savedInstanceState != null) {
            Log.e(tag, decrypt_string.decrypt(new int[]{0xB04E, 0xEF1D, 0xE203, 0xD661, 0x4F54, 0xCCB5, 0xCE91, 0xE440, 0xE3BE, 0xE690, 0xD578, 0xE440, 0x2183, 0xE461, 0x3F95, 0xE12B, 0x0C, 0x0F, 0x2D, 0x3A, 0x27, 0x38, 0x27, 0x3A, 0x37}));
            SimplePreference.putInt(Consts.KEY_IS_OK, -1, YDSDK.getInstance().getApplication());
            YDUniAdSDK.getInstance().reInit(this);
        } else {
            Log.e(tag, decrypt_string.decrypt(new int[]{0xDDBE, 0x82ED, 0x8FF3, 0xBB91, 0x22A4, 0xB6DD, 0x8386, 0xB0FF, 0xA7B5, 0x5265, 0x8CDB, 0xFC, 0xFF, 0xDD, 0xCA, 0xD7, 0xC8, 0xD7, 0xCA, 0xC7}));
        }
        // 等待配置就绪，超时后仍继续初始化并上报事件
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean isOk = false;
                // i only counts elapsed time. It runs 0, 500 ... 11500, so there are at most 24
                // checks with a 500 ms sleep after each failed one, about 12 seconds. An interrupt
                // ends the wait early with isOk still false.
                for (int i = 0; i < 1000 * 12; i += 500) {
                    Application application = YDSDK.getInstance().getApplication();
                    // The default is 1, so a missing value counts as ready on the first check.
                    int value = SimplePreference.getInt(decrypt_string.decrypt(new int[]{0x4DA2, 0xD7, 0xCC, 0xCB, 0xC3, 0xC6, 0xFD, 0xCB, 0xD1, 0xFD, 0xCD, 0xC9}), 1, application);
                    if (value == 1) {
                        isOk = true;
                        break;
                    } else {
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            break;
                        }
                    }
                }
                final boolean finalIsOk = isOk;
                // SDK init and the floating view run on the UI thread, not on this worker.
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (finalIsOk) {
                            YDSDK.getInstance().init(MainActivity.this);
                            YDUniAdSDK.getInstance().setContext(MainActivity.this);
                            YDUniAdSDK.getInstance().showFloatingView(MainActivity.this);
                        } else {
                            YDSDK.getInstance().init(MainActivity.this);
                            YDUniAdSDK.getInstance().setContext(MainActivity.this);
                            YDUniAdSDK.getInstance().showFloatingView(MainActivity.this);
                            y1.a(TDEventContans.TD_EVENT_REQUEST_AD_CONFIG, decrypt_string.decrypt(new int[]{0xDE15, 0x66, 0x71, 0x7E, 0x88CB, 0x5216, 0x5390, 0xBBE3}), decrypt_string.decrypt(new int[]{0x2FEA}));
                        }
                    }
                });
            }
        }).start();

    }

    private void setYDRHSDKListener() {
        YDSDK.getInstance().setSDKListener(new IYDActivitySDKListener() {
            @Override
            public void onResult(int status, String msg) {
                String webLoginStr = decrypt_string.decrypt(new int[]{0x9E2, 0x8E, 0x8D, 0x85, 0x8B, 0x8C, 0xBD, 0x90, 0x87, 0x91, 0x97, 0x8E, 0x96});
                // Status 4 reports with flag 1 and a fixed message, and status 5 reports with flag
                // 0 and the SDK's msg. Any other status is ignored. Each report is wrapped so that
                // an exception is printed rather than thrown back into the SDK callback.
                switch (status) {
                    case 4:
                        try {
                            AdManager.getInstance().doLoginReport(webLoginStr, 1, decrypt_string.decrypt(new int[]{0xD789, 0xA1F2, 0x88DC, 0xB599, 0x8516}));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 5:
                        try {
                            AdManager.getInstance().doLoginReport(webLoginStr, 0, msg);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }

            @Override
            public void onSwitchAccount(String arg) {

            }

            @Override
            public void onAuthResult(UToken token) {

            }

            @Override
            public void onSureQuitResult() {

            }

            @Override
            public void onSwitchAccount() {

            }

            @Override
            public void onRealNameResult(URealNameInfo realNameInfo) {

            }

            @Override
            public void onCancelQuitResult() {

            }

            @Override
            public void onLoginResult(String arg) {
            }

            @Override
            public void onLogout() {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        YDSDK.getInstance().onResume();
        YDUniAdSDK.getInstance().onResume();
        // onPause has already released and nulled the player, so startMusic builds a new one and
        // playback restarts from the beginning of the asset.
        if (bgMusicOn) {
            startMusic(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        YDSDK.getInstance().onPause();
        YDUniAdSDK.getInstance().onPause();
        // Releasing and nulling here lets the later onStop find null and skip. Any exception from
        // reset or release is ignored.
        try {
            if (null != player) {
                player.reset();
                player.release();
                player = null;
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        YDSDK.getInstance().onStop();
        YDUniAdSDK.getInstance().onStop();
        // Repeats the release for any path that reaches onStop with a player still set. After
        // onPause it is already null, so this does nothing.
        try {
            if (null != player) {
                player.reset();
                player.release();
                player = null;
            }
        } catch (Exception e) {

        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        YDSDK.getInstance().onStart();
        YDUniAdSDK.getInstance().onStart();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        YDSDK.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        YDSDK.getInstance().onDestroy();
        YDUniAdSDK.getInstance().onDestory();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        YDSDK.getInstance().onRestart();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        YDSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        YDSDK.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
    }


    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // 在这里检测用户操作，走这个地方不一定是交互
        YDUniAdSDK.getInstance().onScreenTouchEvent();
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        int action = event.getAction();

        // Activity dispatch calls onUserInteraction only for ACTION_DOWN, so moves are reported
        // separately here. Every event, whatever its action, also goes to onScreenTouchEventXY
        // before normal dispatch.
        if(action == MotionEvent.ACTION_MOVE) {
            // 在这里检测用户操作，走这个地方不一定是交互
            YDUniAdSDK.getInstance().onScreenTouchEvent();
        }
        YDUniAdSDK.getInstance().onScreenTouchEventXY(event);
        return super.dispatchTouchEvent(event);

    }

    //返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled by posting exit to the main thread. The method returns false for every
        // key, back included.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            YDSDK.getInstance().runOnMainThread(new Runnable() {

                @Override
                public void run() {
                    exit();
                }
            });
        }
        return false;
    }


    //退出接口
    public void exit() {
        String exitTag = decrypt_string.decrypt(new int[]{0xD3E3, 0x86, 0x9B, 0x8A, 0x97});
        // The exit call happens only when YDUser reports support for the tag.
        if (YDUser.getInstance().isSupport(exitTag)) {//一定要调用isSupport检查，来调取exit接口。
            YDUser.getInstance().exit();
        }
    }


    /**
     * Static, so the player outlives a single activity instance and is shared with the static
     * start, stop and check methods.
     */
    private static MediaPlayer player;
    private static AssetManager assetManager;

    /**
     * Creates a new player and plays the asset once. Unlike startMusic it sets no completion
     * listener, so playback does not loop.
     */
    public void prepareMusic() {
        player = new MediaPlayer();
        assetManager = getAssets();
        try {
            AssetFileDescriptor afd = assetManager.openFd(decrypt_string.decrypt(new int[]{0x5D47, 0x26, 0x26, 0x69, 0x2A, 0x37, 0x74}));
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            // The descriptor is closed right after setDataSource, since the player holds its own
            // reference to the data. prepare is synchronous and blocks until the player is ready.
            afd.close();
            player.prepare();
            player.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void stopMusic(Context context) {

        // Releasing and nulling means the next startMusic takes the build path and starts from the
        // beginning.
        if (null != player) {
            player.reset();
            player.release();
            player = null;
        }

    }

    public static void startMusic(Context context) {
        try {

            // An existing player is resumed; otherwise a new one is built from the asset, prepared
            // synchronously and started. An IOException is printed rather than thrown.
            if (null != player) {
                player.start();
            } else {
                player = new MediaPlayer();
                assetManager = context.getAssets();
                AssetFileDescriptor afd = assetManager.openFd(decrypt_string.decrypt(new int[]{0x1477, 0x16, 0x16, 0x59, 0x1A, 0x07, 0x44}));
                player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();
                player.prepare();
                player.start();
                // After the first full play, the listener restarts playback and turns looping on,
                // so later plays repeat without further completion callbacks.
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        player.start();
                        player.setLooping(true);
                    }
                });
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void checkBgMusic(Context context) {
        // The preferences file name is the package name plus a fixed suffix, opened private to the
        // app. A missing value gives false, so music stays off by default.
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName() + decrypt_string.decrypt(new int[]{0xAFC6, 0xE8, 0xB0, 0xF4, 0xE8, 0xB6, 0xAA, 0xA7, 0xBF, 0xA3, 0xB4, 0xB6, 0xB4, 0xA3, 0xA0, 0xB5}), Context.MODE_PRIVATE);
        // bgMusicOn follows the stored setting each time it is read.
        bgMusicOn = sharedPreferences.getBoolean(decrypt_string.decrypt(new int[]{0x4517, 0x75, 0x70, 0x7A, 0x62, 0x64, 0x7E, 0x74}), false);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Returns true for every key without calling super, so neither the superclass key-up
        // handling nor the default back action, which runs on key up, takes place.
        return true;
    }
}
