/*
 * Shows the files of one folder in a full-screen ViewPager, with a toolbar, a bottom bar and a
 * slideshow, plus rotate, delete, share and unhide actions for the current image. onCreate builds
 * the views, reads the folder and start position from the intent, then lists the folder on a
 * background thread. Back on the main thread it sorts the list newest first and hands it to
 * ImagePagerAdapter. Files may end in ".lock", which is hidden from titles. Sharing renames a file
 * to drop that suffix and records the path in the static AppUtils.lockedPaths, and later menu
 * actions or onDestroy rename those files back. Slideshow state lives in slideshowActive,
 * slideshowStopped and a main-looper handler, with the delay and transition read from PrefsStore.
 */
package com.qualeza.compassvault.Image;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.qualeza.compassvault.MasterActivity;
import com.qualeza.compassvault.R;
import com.qualeza.compassvault.Utility.CubePageTransformer;
import com.qualeza.compassvault.Utility.FlipPageTransformer;
import com.qualeza.compassvault.Utility.SlidePageTransformer;
import com.qualeza.compassvault.Utility.ViewPagerCustomDuration;
import com.qualeza.compassvault.Utility.ZoomPageTransformer;

import model.ImageItem;
import utils.AppUtils;
import utils.FolderPicker;
import utils.PrefsStore;
import utils.UnhidePaths;
import utils.UriHelper;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FullScreenImageActivity extends MasterActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private ViewPagerCustomDuration viewPager;
    private ImagePagerAdapter imageAdapter;
    /**
     * Index of the shown page in imageAdapter.images. It starts from the intent's "position" extra
     * and is updated by onPageSelected, and delete, share and unhide act on it.
     */
    private int currentPosition;
    RelativeLayout previewLayout;
    RelativeLayout bottomBar;

    /**
     * Target folder for unhiding. It is set from storage paths when the dialog opens, then
     * overwritten by the folder picker or the dialog's text field.
     */
    private String unhidePath;
    private EditText pathEditText;

    ImageView nextButton;
    ImageView previousButton;
    ImageView playButton;
    ImageView menuButton;

    LinearLayout menuLayout;
    TextView rotateMenu;
    TextView unhideMenu;
    TextView deleteMenu;
    TextView shareMenu;

    String folderPath;
    String folderName;
    ArrayList<ImageItem> imageList;

    /**
     * slideshowStopped is checked by the posted slideshow step so it stops advancing.
     * slideshowActive tells onBackPressed to stop the show instead of leaving.
     */
    boolean slideshowStopped = false;
    boolean slideshowActive = false;
    final Handler slideshowHandler = new Handler(Looper.getMainLooper());

    PrefsStore settings;
    /**
     * Dialog-local choices. Each dialog reloads them from settings when it opens and writes them
     * back only on "ok".
     */
    int durationIndex = 0;
    int transitionIndex = 0;
    /**
     * Slideshow step interval in milliseconds, mapped from the stored duration index in
     * initFromIntent or set by the duration dialog.
     */
    int slideDelay;

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            currentPosition = position;
            // The title drops a trailing ".lock" only when the name is longer than five
            // characters. For example, "a.jpg.lock" becomes "a.jpg", while a name of exactly
            // ".lock" is kept.
            String name = new File(imageAdapter.images.get(position).getPath()).getName();
            if(name.length()>5) {
                String extension = name.substring(name.length() - 5);
                if (extension.equalsIgnoreCase(".lock")) {
                    name = name.substring(0, name.length() - 5);
                }
            }
            if(toolbar!=null)
                toolbar.setTitle(name);

            // Swiping away closes the overflow menu, so its actions cannot apply to a page other
            // than the one it was opened on.
            if(menuLayout!=null)
            if (menuLayout.getVisibility() == View.VISIBLE) {
                menuLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    private void setClickListeners() {
        previousButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        menuButton.setOnClickListener(this);

        rotateMenu.setOnClickListener(this);
        unhideMenu.setOnClickListener(this);
        deleteMenu.setOnClickListener(this);
        shareMenu.setOnClickListener(this);
    }

    /**
     * Reverses shareCurrentImage by appending ".lock" to every recorded path, then drops the list.
     * A recorded name that never had the suffix gets one added as well, because the list stores
     * names without the suffix.
     */
    private void lockTemporaryFiles() {
        if (AppUtils.lockedPaths != null) {
            if (AppUtils.lockedPaths.size() > 0) {
                for (String temporaryPath : AppUtils.lockedPaths) {
                    File file = new File(temporaryPath);
                    String parent = file.getParent();
                    String name = file.getName();
                    File newFile = new File(parent, name + ".lock");
                    file.renameTo(newFile);
                }
                AppUtils.lockedPaths.clear();
                AppUtils.lockedPaths = null;
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivActivityImagePreviewLeft) {
            showPreviousImage();
        } else if (v.getId() == R.id.ivActivityImagePreviewRight) {
            showNextImage();
        } else if (v.getId() == R.id.ivActivityImagePreviewMenu) {
            if(menuLayout.getVisibility()==View.GONE) menuLayout.setVisibility(View.VISIBLE);
            else menuLayout.setVisibility(View.GONE);
        } else if (v.getId() == R.id.ivActivityImagePreviewPlay) {
            // Play is refused on the last page, since the show only moves forward. startSlideshow
            // repeats this check.
            if (viewPager.getCurrentItem() == imageAdapter.images.size() - 1) {
                AppUtils.showToast(this, "last image");
            } else {
                menuLayout.setVisibility(View.GONE);
                // The transition is applied before the show starts so its page moves use the
                // chosen transformer and scroll factor.
                applyTransition();
                startSlideshow();
            }
        } else if (v.getId() == R.id.tvFullImageMenuRotate) {
            // Recorded shared files are renamed back to ".lock" first. Rotate, unhide and delete
            // then work on the names the list holds, but share does not do this.
            lockTemporaryFiles();
            menuLayout.setVisibility(View.GONE);
            rotateCurrentImage();
        } else if (v.getId() == R.id.tvFullImageMenuUnhide) {
            lockTemporaryFiles();
            menuLayout.setVisibility(View.GONE);
            showUnhideDialog();
        } else if (v.getId() == R.id.tvFullImageMenuDelete) {
            lockTemporaryFiles();
            menuLayout.setVisibility(View.GONE);
            showDeleteDialog();
        } else if (v.getId() == R.id.tvFullImageMenuShare) {
            menuLayout.setVisibility(View.GONE);
            shareCurrentImage();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A VmPolicy built with no options enables no checks and replaces whatever VM policy was
        // set before.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Keeps the screen on while images are viewed, so a running slideshow is not cut off by
        // the display timing out.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_full_image);
        // Order matters here. initFromIntent uses bottomBar, so views must be found first.
        // imageAdapter is only assigned when loadImagesAsync posts back, so the pager is empty
        // until then.
        initViews();
        initFromIntent();
        setClickListeners();
        loadImagesAsync();
    }

    private void initViews() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        viewPager = findViewById(R.id.viewpagerImageSlide);
        previewLayout = findViewById(R.id.rlActivityImagePreview);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        bottomBar = findViewById(R.id.rlActivityImagePreviewBottomBar);
        nextButton = findViewById(R.id.ivActivityImagePreviewRight);
        previousButton = findViewById(R.id.ivActivityImagePreviewLeft);
        playButton = findViewById(R.id.ivActivityImagePreviewPlay);
        menuButton = findViewById(R.id.ivActivityImagePreviewMenu);

        menuLayout=findViewById(R.id.llFullImageMenus);
        rotateMenu=findViewById(R.id.tvFullImageMenuRotate);
        unhideMenu=findViewById(R.id.tvFullImageMenuUnhide);
        deleteMenu=findViewById(R.id.tvFullImageMenuDelete);
        shareMenu=findViewById(R.id.tvFullImageMenuShare);
    }

    /**
     * Wraps copyFile so any exception, including a missing source or an unwritable target, comes
     * back as false.
     */
    private boolean copyFileSafely(File fileIn, File placeToPut) {
        String fileInAbsolutePath = "";
        String fileOutAbsolutePath = "";
        try {
            fileInAbsolutePath = fileIn.getAbsolutePath();
            fileOutAbsolutePath = placeToPut.getAbsolutePath();
            copyFile(fileInAbsolutePath, fileOutAbsolutePath);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private void deleteCurrentImage() {
        File file = new File(imageAdapter.images.get(currentPosition).getPath());
        file.delete();
        // The list entry is removed even if file.delete() returned false. The media scan then
        // updates the media store for the path, always tagged image/jpeg.
        imageAdapter.images.remove(currentPosition);
        MediaScannerConnection.scanFile(this, new String[]{file.getAbsolutePath()},
                new String[]{"image/jpeg"}, null);
        // When the last image is gone, onBackPressed runs. With the menu already hidden by onClick
        // and the controls shown, it finishes the activity.
        if (imageAdapter.images.size() == 0) {
            onBackPressed();
        } else {
            imageAdapter.refresh();
        }
    }

    private void showDeleteDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, R.style.AppDialog);
        alertDialog.setMessage("sure want to delete?");
        alertDialog.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteCurrentImage();
            }
        });

        alertDialog.setNegativeButton("Cancel", null);
        alertDialog.show();
    }

    private void showTransitionDialog() {
        // Only "ok" stores the choice. After cancel, transitionIndex may still hold the clicked
        // value, but applyTransition reads settings, so that value has no effect.
        transitionIndex = settings.getInt(PrefsStore.KEY_TRANSITION, 0);
        String[] items = new String[]{"None",
                "Zoom",
                "Slide",
                "Cube",
                "Flip"};
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, R.style.AppDialog);
        alertDialog.setSingleChoiceItems(items, transitionIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                transitionIndex = which;
            }
        });
        alertDialog.setPositiveButton("ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                settings.putInt(PrefsStore.KEY_TRANSITION, transitionIndex);
            }
        });

        alertDialog.setNegativeButton("cancel", null);
        alertDialog.show();
    }

    private void showDurationDialog() {
        durationIndex = settings.getInt(PrefsStore.KEY_DURATION, 0);
        String items[] = new String[]{"2 seconds", "4 seconds", "6 seconds", "8 seconds"};
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, R.style.AppDialog);
        // Unlike the transition dialog, a click changes slideDelay at once. For example, picking
        // "6 seconds" sets 6000 even if the dialog is then cancelled, while the stored index
        // changes only on "ok".
        alertDialog.setSingleChoiceItems(items, durationIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                durationIndex = which;
                if (which == 0) {
                    slideDelay = 2000;
                } else if (which == 1) {
                    slideDelay = 4000;
                } else if (which == 2) {
                    slideDelay = 6000;
                } else if (which == 3) {
                    slideDelay = 8000;
                }
            }
        });
        alertDialog.setPositiveButton("ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                settings.putInt(PrefsStore.KEY_DURATION, durationIndex);
            }
        });

        alertDialog.setNegativeButton("cancel", null);
        alertDialog.show();
    }

    /**
     * Runs on the executor thread and adds every entry listFiles returns, with no filter on type.
     * A missing or empty folder adds nothing.
     */
    private void loadFiles() {
        File directory = new File(folderPath);
        File[] files = directory.listFiles();

        if (files != null && files.length > 0) {
            for (File file : files) {
                ImageItem item = new ImageItem(file.getAbsolutePath(), View.GONE);
                imageList.add(item);
            }

        }

    }

    private void loadImagesAsync() {
        // Reuses the list across calls, emptying it first so a reload does not duplicate entries.
        if (imageList == null) imageList = new ArrayList<ImageItem>();
        else imageList.clear();

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, R.style.TransDialog);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.loading_progress, null);
        dialogBuilder.setView(dialogView);
        final AlertDialog progressDialog = dialogBuilder.create();
        // The progress dialog cannot be cancelled by the user, so it stays up until the
        // main-thread callback dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.show();

        // A single worker thread lists the files, then posts the rest to the main looper, since
        // views and the adapter must be touched there. shutdown() lets the queued task finish and
        // accepts no more.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                loadFiles();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        } catch (Exception e) {
                        }
                        try {
                            if (imageList.size() > 1) {
                                // Sorts newest first. For example, with lhs modified at 100 and
                                // rhs at 200, diff is 100 and the result is +1, so lhs goes after
                                // rhs. A sort failure is swallowed and the folder order is kept.
                                Collections.sort(imageList, new Comparator<ImageItem>() {
                                    @Override
                                    public int compare(ImageItem lhs, ImageItem rhs) {
                                        File leftFile = new File(lhs.getPath());
                                        File rightFile = new File(rhs.getPath());
                                        long diff = rightFile.lastModified() - leftFile.lastModified();
                                        if (diff > 0) return +1;
                                        else if (diff == 0) return 0;
                                        else return -1;
                                    }
                                });
                            }
                        } catch (Exception e) {

                        }
                        // imageList is cleared right after the adapter gets it. From then on the
                        // activity reads only imageAdapter.images.
                        imageAdapter = new ImagePagerAdapter(FullScreenImageActivity.this);
                        imageAdapter.setImages(imageList);
                        imageList.clear();
                        setupPager();
                    }
                });
            }
        });
        executor.shutdown();
    }

    private void showNextImage() {
        // Moving past either end is left to ViewPager, which keeps the index within the adapter's
        // range.
        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
    }

    private void showPreviousImage() {
        viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
    }

    private void rotateCurrentImage() {
        // Rotation is stored on the ImageItem, not written to the file, and cycles 0, 90, 180,
        // 270, 0. Any other value is left unchanged, and refresh() makes the adapter redraw.
        int rotation = imageAdapter.images.get(viewPager.getCurrentItem()).getRotation();
        if (rotation == 0) {
            imageAdapter.images.get(viewPager.getCurrentItem()).setRotation(90);
        } else if (rotation == 90) {
            imageAdapter.images.get(viewPager.getCurrentItem()).setRotation(180);
        } else if (rotation == 180) {
            imageAdapter.images.get(viewPager.getCurrentItem()).setRotation(270);
        } else if (rotation == 270) {
            imageAdapter.images.get(viewPager.getCurrentItem()).setRotation(0);
        }
        imageAdapter.refresh();
    }

    private void applyTransition() {
        // Stored index 0 removes the transformer and sets factor 0. Indexes 1 to 4 set the
        // matching transformer with factor 6, in the order of the dialog's items. Any other value
        // leaves the pager unchanged.
        int transition = settings.getInt(PrefsStore.KEY_TRANSITION, 0);

        int factor = 6;
        switch (transition) {
            case 0:
                viewPager.setPageTransformer(false, null);
                viewPager.setScrollDurationFactor(0);
                break;
            case 1:
                viewPager.setPageTransformer(false, new ZoomPageTransformer());
                viewPager.setScrollDurationFactor(factor);
                break;
            case 2:
                viewPager.setPageTransformer(false, new SlidePageTransformer());
                viewPager.setScrollDurationFactor(factor);
                break;
            case 3:
                viewPager.setPageTransformer(false, new CubePageTransformer());
                viewPager.setScrollDurationFactor(factor);
                break;
            case 4:
                viewPager.setPageTransformer(false, new FlipPageTransformer());
                viewPager.setScrollDurationFactor(factor);
                break;
        }
    }

    private void setupPager() {
        viewPager.setAdapter(imageAdapter);
        // The listener is added before the jump, so a page change reported by setCurrentItem
        // updates currentPosition and the title.
        viewPager.addOnPageChangeListener(pageChangeListener);
        // Jumps to the intent's position without animation.
        viewPager.setCurrentItem(currentPosition, false);

        // The title is set here as well, so it appears even when no page change is reported for
        // the starting page.
        String name = new File(imageAdapter.images.get(currentPosition).getPath()).getName();
        if(name.length()>5) {
            String extension = name.substring(name.length() - 5);
            if (extension.equalsIgnoreCase(".lock")) {
                name = name.substring(0, name.length() - 5);
            }
        }
        toolbar.setTitle(name);
    }

    private void shareCurrentImage() {
        // The static list is created on first share and lives until lockTemporaryFiles or
        // onDestroy re-locks its entries.
        if (AppUtils.lockedPaths == null) {
            AppUtils.lockedPaths = new ArrayList<>();
        }
        String shareFilePath = imageAdapter.images.get(currentPosition).getPath();
        File file = new File(shareFilePath);
        String parent = file.getParent();
        String name = file.getName();
        if(name.length()>5) {
            String extension = name.substring(name.length() - 5);
            if (extension.equalsIgnoreCase(".lock")) {
                name = name.substring(0, name.length() - 5);
            }
        }
        // The file is renamed in place without ".lock", so the receiving app gets a normal image
        // name. If the name had no suffix, newFile is the same path and the rename changes
        // nothing, but the path is still recorded.
        File newFile = new File(parent, name);
        file.renameTo(newFile);
        AppUtils.lockedPaths.add(newFile.getAbsolutePath());
        UriHelper helper = new UriHelper();
        // The URI comes from UriHelper for the renamed file. The grant flags let the chosen app
        // open it through this intent.
        Uri uri = helper.getUri(this, newFile);
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(shareIntent, "Share with"));
    }

    /**
     * The handler runs on the main looper and is kept for every show. Starting only works while
     * the bottom bar is visible, and starting hides it, so a running show cannot be started twice.
     */
    private void startSlideshow() {
        // A local alias of the shared handler, so the runnable below can re-post itself and remove
        // its own callbacks.
        Handler handler = slideshowHandler;
        slideshowStopped = false;
        if (bottomBar.getVisibility() == View.VISIBLE) {

            if (viewPager.getCurrentItem() == imageAdapter.images.size() - 1) {
                AppUtils.showToast(this, "last image");
            } else {

                slideshowActive = true;
                toolbar.setVisibility(View.GONE);
                bottomBar.setVisibility(View.GONE);

                // The runnable re-posts itself every slideDelay ms. It stops when the last page is
                // reached, which restores the controls, or when slideshowStopped is set. A step
                // still pending from an earlier show is dropped first.
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (viewPager.getCurrentItem() == imageAdapter.images.size() - 1) {
                            slideshowActive = false;
                            handler.removeCallbacks(this);
                            stopSlideshow();
                        } else {
                            if (!slideshowStopped) {
                                // This move is animated with whatever transformer and scroll
                                // factor applyTransition set before the show started.
                                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                                handler.postDelayed(this, slideDelay);
                            }
                        }
                    }
                }, slideDelay);
            }
        }
    }

    private void initFromIntent() {
        settings = PrefsStore.getInstance(this);
        // Maps the stored duration index to milliseconds: 0 gives 2000, 1 gives 4000, 2 gives 6000
        // and 3 gives 8000. Any other stored value is kept and used as milliseconds as it is.
        slideDelay = settings.getInt(PrefsStore.KEY_DURATION, 0);
        if (slideDelay == 0) {
            slideDelay = 2000;
        } else if (slideDelay == 1) {
            slideDelay = 4000;
        } else if (slideDelay == 2) {
            slideDelay = 6000;
        } else if (slideDelay == 3) {
            slideDelay = 8000;
        }
        // Returning true claims every touch on the bar itself, so taps on its empty areas stop
        // there.
        bottomBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // With no "path" extra, AppUtils.folderPath is shown. Its last segment becomes
        // folderName, which names the default unhide folder.
        if (getIntent().getExtras().getString("path") != null) {
            folderPath = getIntent().getExtras().getString("path");
        } else {
            folderPath = AppUtils.folderPath;
        }
        File f = new File(folderPath);
        folderName = f.getName();
        Intent i = getIntent();
        if (i != null) {
            // With no "position" extra, the pager starts at index 0.
            currentPosition = i.getIntExtra("position", 0);
        } else currentPosition = 0;
    }

    private void moveToUnhideFolder() {
        String sourcePath = imageAdapter.images.get(currentPosition).getPath();
        File f = new File(sourcePath);
        String fileName = f.getName();
        // The unhidden copy keeps the name without ".lock", so it can be opened normally in the
        // target folder.
        if(fileName.length()>5) {
            String extension = fileName.substring(fileName.length() - 5);
            if (extension.equalsIgnoreCase(".lock")) {
                fileName = fileName.substring(0, fileName.length() - 5);
            }
        }
        File folder = new File(unhidePath);
        // mkdir creates only the last path segment. If the parent is missing, the move below fails
        // and the copy fallback runs.
        if (!folder.exists()) folder.mkdir();
        String newPath = folder.toString() + "/" + fileName;
        File newFile = new File(newPath);
        // Name clashes get a numeric prefix. If "a.jpg" exists it tries "1a.jpg", then "2a.jpg",
        // up to "499a.jpg". After that it stops and keeps the last, still existing, path.
        int count = 1;
        while (newFile.exists()) {
            if (count < 500) {
                newPath = folder.toString() + "/" + count + fileName;
                newFile = new File(newPath);
                count++;
            } else break;
        }
        try {
            File sourceFile = new File(imageAdapter.images.get(currentPosition).getPath());
            // A listed path may have been renamed without ".lock" by sharing. In that case the
            // unsuffixed file in the same folder is used as the source.
            if (!sourceFile.exists()) {
                String name = sourceFile.getName();
                if(name.length()>5) {
                    String extension = name.substring(name.length() - 5);
                    if (extension.equalsIgnoreCase(".lock")) {
                        name = name.substring(0, name.length() - 5);
                        sourceFile = new File(sourceFile.getParent(), name);
                    }
                }
            }
            try {
                // commons-io moveFile renames or copies and then deletes, and throws on failure,
                // including when the target already exists. That sends control to the copy
                // fallback.
                FileUtils.moveFile(sourceFile, newFile);
                imageAdapter.images.remove(currentPosition);
                MediaScannerConnection.scanFile(this, new String[]{newPath}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {
                            }
                        });
            } catch (Exception e) {
                // A failed copy leaves the image in the list, as nothing was unhidden.
                if (!copyFileSafely(sourceFile, newFile)) return;
                imageAdapter.images.remove(currentPosition);
                MediaScannerConnection.scanFile(this, new String[]{newPath}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {
                            }
                        });
            }
            // As after delete, the activity closes when no images remain. Any error in the whole
            // move is swallowed and the list stays unchanged.
            if (imageAdapter.images.size() == 0) {
                onBackPressed();
            } else {
                imageAdapter.refresh();
            }
        } catch (Exception e) {
        }
    }

    private void showUnhideDialog() {
        // The default unhide target is the folder's own name under a storage root taken from
        // UnhidePaths after init().
        UnhidePaths storagePaths = new UnhidePaths();
        storagePaths.init();
        // The default target is a folder of the same name on internal or external storage,
        // depending on AppUtils.isDummyMode.
        if (!AppUtils.isDummyMode)
            unhidePath = storagePaths.getInternalPath() + "/" + folderName;
        else
            unhidePath = storagePaths.getExternalPath() + "/" + folderName;

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, R.style.AppDialog);
        alertDialog.setMessage("Select the folder where you want to unhide?");
        LayoutInflater inflater = this.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_unhide, null);
        pathEditText = dialogView.findViewById(R.id.edtEdittextDialogFolderPath);
        ImageView image = dialogView.findViewById(R.id.ivSelectFolder);
        pathEditText.setText(unhidePath);
        // Puts the cursor at the end of the prefilled path so the folder name can be edited
        // directly.
        pathEditText.setSelection(pathEditText.getText().toString().length());
        alertDialog.setView(dialogView);

        alertDialog.setPositiveButton("Unhide", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                unhidePath = pathEditText.getText().toString();
                moveToUnhideFolder();
            }
        });

        alertDialog.setNegativeButton("Cancel", null);
        alertDialog.show();
        // The picker listener is attached after show(), because the icon lives in the inflated
        // dialog view, which already exists.
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FolderPicker folderPicker = new FolderPicker();
                folderPicker.setListener(new FolderPicker.FolderPickerListener() {
                    @Override
                    public String onFolderSelected(String path) {
                        // An empty pick is ignored. unhidePath changes only here and in
                        // showUnhideDialog, which also takes the field's text on "Unhide".
                        if (!path.equalsIgnoreCase("")) {
                            pathEditText.setText(path);
                            pathEditText.setSelection(pathEditText.getText().toString().length());
                            unhidePath = path;
                        }
                        return null;
                    }
                });
                folderPicker.show(FullScreenImageActivity.this);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu to use in the action bar
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_full_image, menu);
        // The menu holds the transition and duration entries handled in onOptionsItemSelected.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
       if (id == android.R.id.home) {
            onBackPressed();
        } else if (item.getItemId() == R.id.menuFullImageAnimation) {
            showTransitionDialog();
        } else if (item.getItemId() == R.id.menuFullImageDuration) {
            showDurationDialog();
        }
        // Every item is reported as handled, including ids not matched above.
        return true;
    }

    /**
     * An open overflow menu is closed first, without touching the bars. Otherwise toolbar and
     * bottom bar are shown or hidden together, keyed on the toolbar's state.
     */
    public void toggleControls() {
        if(menuLayout.getVisibility()==View.VISIBLE) menuLayout.setVisibility(View.GONE);
        else {
            if (toolbar.getVisibility() == View.VISIBLE) {
                toolbar.setVisibility(View.GONE);
                bottomBar.setVisibility(View.GONE);
            } else {
                toolbar.setVisibility(View.VISIBLE);
                bottomBar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Setting slideshowStopped makes an already posted step do nothing instead of advancing. The
     * no-op transformer and factor 1 replace the show's transition for manual swipes, and
     * refresh() redraws the pages.
     */
    public void stopSlideshow() {
        slideshowActive = false;
        slideshowStopped = true;
        viewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(@NonNull View page, float position) {

            }
        });
        viewPager.setScrollDurationFactor(1);
        imageAdapter.refresh();
        toolbar.setVisibility(View.VISIBLE);
        bottomBar.setVisibility(View.VISIBLE);
    }

    /**
     * Copies in 1024-byte chunks until read() returns 0 or -1, then deletes the source while both
     * streams are still open. If the source path is gone, it deletes the same name without
     * ".lock". An IOException during the copy skips the delete, so the original stays.
     */
    public void copyFile(String inputPath, String outputPath) throws IOException {
        InputStream in = new FileInputStream(inputPath);
        try {
            OutputStream out = new FileOutputStream(outputPath);
            try {
                byte[] buffer = new byte[1024];
                int read;
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
                //delete original
                File f = new File(inputPath);
                String name = f.getName();
                // This delete is what makes the copy fallback in moveToUnhideFolder act as a move.
                if (f.exists()) f.delete();
                else {
                    if(name.length()>5) {
                        String extension = name.substring(name.length() - 5);
                        if (extension.equalsIgnoreCase(".lock")) {
                            name = name.substring(0, name.length() - 5);
                            f = new File(f.getParent(), name);
                            f.delete();
                        }
                    }
                }
            } finally {
                // The output is closed before the input, and each is closed even if a read, write
                // or delete throws.
                out.close();
            }
        } finally {
            in.close();
        }
    }

    @Override
    public void onBackPressed() {
        try {
            if (slideshowActive) stopSlideshow();
            else {
                if (toolbar.getVisibility() == View.GONE) toggleControls();
                else {
                    if(menuLayout.getVisibility()==View.VISIBLE){
                        menuLayout.setVisibility(View.GONE);
                    } else {
                        finish();
                    }
                }
            }
        } catch (Exception e) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Same re-locking as lockTemporaryFiles. It runs before super.onDestroy so shared files
        // get their ".lock" suffix back when the activity goes away.
        if (AppUtils.lockedPaths != null) {
            if (AppUtils.lockedPaths.size() > 0) {
                for (String temporaryPath : AppUtils.lockedPaths) {
                    File file = new File(temporaryPath);
                    String parent = file.getParent();
                    String name = file.getName();
                    File newFile = new File(parent, name + ".lock");
                    file.renameTo(newFile);
                }
                AppUtils.lockedPaths.clear();
                AppUtils.lockedPaths = null;
            }
        }
        super.onDestroy();
    }

}
