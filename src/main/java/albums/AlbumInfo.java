/*
 * Immutable holder for one album row: the display name, the Uri loaded as its cover, the bucket id
 * passed on when the album opens, and the count.
 */
package albums;

import android.net.Uri;

/** One device video album (MediaStore bucket): name, cover Uri, bucket id and video count. */
public class AlbumInfo {
    private String name;
    private Uri uri;
    private String bucketId;
    /**
     * Kept as a String so it can go straight into a TextView.
     */
    private String count;

    public AlbumInfo(String name, Uri uri, String bucketId, String count) {
        this.name = name;
        this.uri = uri;
        this.bucketId = bucketId;
        this.count = count;
    }

    public String getName() {
        return name;
    }

    public Uri getUri() {
        return uri;
    }

    public String getBucketId() {
        return bucketId;
    }

    public String getCount() {
        return count;
    }
}
