/*
 * Static fields shared across screens, so a value one screen sets stays visible to the next until
 * something resets it; nothing here clears them. Also wraps short toasts and the ad start-up,
 * where setup must run before start so the ad SDK gets a context.
 */
package utils;

import android.content.Context;
import android.widget.Toast;

import com.unity3d.ads.UnityAds;

import java.util.ArrayList;

import notes.Note;

/**
 * App-wide state shared by the screens: the vault mode, the open folder, files renamed for
 * sharing, the note being viewed and the ad state.
 */
public class AppUtils {
    /** Set by LoginActivity: true while the dummy vault (opened with the dummy pincode) is open. */
    public static boolean isDummyMode = false;
    public static boolean isUnlocked = false;
    public static boolean isActive = false;
    public static boolean isRunning = false;

    /** The vault folder open in the photo and audio screens. */
    public static String folderPath;
    /** The vault folder open in the video screens. */
    public static String currentFolderPath;

    /** Files that lost their ".lock" suffix while shared; they get it back when the screen closes. */
    public static ArrayList<String> sharedPaths;
    public static ArrayList<String> lockedPaths;
    public static ArrayList<String> hiddenPaths;

    public static Note currentNote;

    public static boolean unityAdsEnabled = false;
    public static boolean unityAdShown = false;
    public static String unityPlacementId = "Interstitial_Android";
    private static final String UNITY_GAME_ID = "compassvault";
    /**
     * The application context rather than an activity, so holding it statically keeps no screen
     * alive.
     */
    private static Context appContext;

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /** Keeps the application context for start(). */
    public static void setup(Context context) {
        appContext = context.getApplicationContext();
    }

    /** Brings up the ad SDK; an ad is shown only once it reports itself ready. */
    public static void start() {
        UnityAds.initialize(appContext, UNITY_GAME_ID);
        // Records whether the SDK reports itself initialized right after the initialize call.
        unityAdsEnabled = UnityAds.isInitialized();
    }
}
