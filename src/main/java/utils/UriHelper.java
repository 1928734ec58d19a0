/*
 * Maps a file to a content Uri under the authority made of the package name plus ".provider",
 * which the app's FileProvider must declare.
 */
package utils;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/** Content Uris for the share intents, served by the app's FileProvider. */
public class UriHelper {
    public Uri getUri(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
    }
}
