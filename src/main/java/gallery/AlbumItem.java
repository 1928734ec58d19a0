/*
 * An immutable record of one device photo album: its name, its cover image Uri, its MediaStore
 * bucket id and its photo count.
 */
package gallery;

import android.net.Uri;

/** One device photo album (a MediaStore bucket): name, cover, bucket id and photo count. */
public class AlbumItem {
    private final String name;
    private final Uri cover;
    private final String bucketId;
    /**
     * The count is kept as a String, exactly as the caller supplied it.
     */
    private final String count;

    public AlbumItem(String name, Uri cover, String bucketId, String count) {
        this.name = name;
        this.cover = cover;
        this.bucketId = bucketId;
        this.count = count;
    }

    public String getName() {
        return name;
    }

    public Uri getCover() {
        return cover;
    }

    public String getBucketId() {
        return bucketId;
    }

    public String getCount() {
        return count;
    }
}
