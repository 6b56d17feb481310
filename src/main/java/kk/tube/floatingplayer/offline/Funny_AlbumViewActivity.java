/*
 * Shows one album's pictures in a list and lets each row be viewed full screen, downloaded or
 * shared. onCreate fetches a JSON feed for the album id from the intent on a background thread. It
 * turns each entry of the feed's items array into a map holding a picture URL and binds that list
 * to a ListView through SimpleAdapter. MSViewBinder loads each URL into the row's SimpleDraweeView
 * with Fresco and stores the URL as the row's tag. The row handlers downPic, showPic and sharePic
 * read that tag back to know which picture to act on.
 */
package kk.tube.floatingplayer.offline;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ProgressBarDrawable;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.Priority;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.stfalcon.frescoimageviewer.ImageViewer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kk.tube.floatingplayer.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("WrongConstant") public class Funny_AlbumViewActivity extends AppCompatActivity {

    public ListView androidListView;
    /**
     * Request code shared by downPic and sharePic when they ask for storage permission.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;

    public static Integer nbImgPriority = 0;

    /**
     * Read and write are requested together whenever the write permission is missing.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    @SuppressLint("StaticFieldLeak") @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fresco must be initialized before setContentView, because the layout inflates
        // SimpleDraweeView rows that need the pipeline.
        Fresco.initialize(this);
        setContentView(R.layout.funny_activity_album_view);

        final Intent intent = getIntent();
        // The aName extra becomes the title, and the aId extra selects which album feed is
        // fetched.
        setTitle(intent.getStringExtra("aName"));

        JSONObject eventProperties = new JSONObject();
        try {
            eventProperties.put("Album", intent.getStringExtra("aName"));
        } catch (JSONException ignored) { }

        // The fetch runs in doInBackground off the UI thread; onPostExecute runs on the UI thread,
        // where the list views can be touched.
        new AsyncTask<String, Void, String>() {

            @Override
            protected void onPreExecute() {
            }

            @Override
            protected String doInBackground(String... params) {
                // The album id is appended to the query string as it is, without URL encoding.
                return Funny_MainActivity.getMSJson("http://feed.example/feed.php?a=" + intent.getStringExtra("aId"), getApplicationContext());
            }

            @Override
            protected void onProgressUpdate(Void... values) {
            }

            @Override
            protected void onPostExecute(String result) {
                List<HashMap<String, String>> aList = new ArrayList<HashMap<String, String>>();

                if(result != ""){
                    JSONObject jsonRootObject;
                    try {
                        jsonRootObject = new JSONObject(result);
                        try {
                            // The feed must hold an items array whose elements each carry a lien
                            // string; that value becomes the row's picture URL under the key
                            // mapped to the image view.
                            JSONArray itemsJSONArray = jsonRootObject.getJSONArray("items");
                            JSONObject jb;
                            HashMap<String, String> hm;

                            for (int i = 0; i < itemsJSONArray.length(); i++) {
                                jb = itemsJSONArray.getJSONObject(i);
                                hm = new HashMap<String, String>();
                                hm.put("funny_album_view_pic", jb.getString("lien"));
                                aList.add(hm);
                            }
                        } catch (JSONException e) {
                            // A missing items array or lien field stops the loop, so the rows
                            // parsed before the error are still bound; if the third item lacks
                            // lien, the first two are shown.
                            e.printStackTrace();
                            String[] from = {"funny_album_view_pic"};
                            int[] to = {R.id.fresco_image_view};

                            nbImgPriority = 0;
                            SimpleAdapter simpleAdapter = new SimpleAdapter(Funny_AlbumViewActivity.this, aList, R.layout.funny_album_view_pic, from, to);
                            androidListView = (ListView) findViewById(R.id.AlbumViewlistView);
                            simpleAdapter.setViewBinder(new MSViewBinder());
                            androidListView.setAdapter(simpleAdapter);
                        }
                    } catch (JSONException e) {
                        // When the response is not valid JSON at all, aList is still empty and the
                        // list shows no rows.
                        e.printStackTrace();
                        String[] from = {"funny_album_view_pic"};
                        int[] to = {R.id.fresco_image_view};

                        nbImgPriority = 0;
                        SimpleAdapter simpleAdapter = new SimpleAdapter(Funny_AlbumViewActivity.this, aList, R.layout.funny_album_view_pic, from, to);
                        androidListView = (ListView) findViewById(R.id.AlbumViewlistView);
                        simpleAdapter.setViewBinder(new MSViewBinder());
                        androidListView.setAdapter(simpleAdapter);
                    }
                }

                // The key funny_album_view_pic is mapped to fresco_image_view in each row inflated
                // from the funny_album_view_pic layout; MSViewBinder does the actual binding for
                // that view.
                String[] from = {"funny_album_view_pic"};
                int[] to = {R.id.fresco_image_view};

                nbImgPriority = 0;
                SimpleAdapter simpleAdapter = new SimpleAdapter(Funny_AlbumViewActivity.this, aList, R.layout.funny_album_view_pic, from, to);
                androidListView = (ListView) findViewById(R.id.AlbumViewlistView);
                simpleAdapter.setViewBinder(new MSViewBinder());
                androidListView.setAdapter(simpleAdapter);
            }
        }.execute("");
    }

    public void downloadFile(String url) {
        // Points at a folder at the root of external storage, created when absent.
        File direct = new File(Environment.getExternalStorageDirectory() + "/israeli.beauty");

        if (!direct.exists()) {
            //noinspection ResultOfMethodCallIgnored
            direct.mkdirs();
        }

        DownloadManager mgr = (DownloadManager) getApplicationContext().getSystemService(Context.DOWNLOAD_SERVICE);

        Uri downloadUri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(downloadUri);

        // Allows Wi-Fi or mobile data but not roaming, and saves into the public Pictures
        // directory under the URL's last path segment, so a URL ending in /img/123.jpg is saved as
        // 123.jpg.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                .setAllowedOverRoaming(false).setTitle("Photo")
                .setDescription("http://www.photos.example").setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES
                        , "/israeli.beauty/" + downloadUri.getLastPathSegment())
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

        // The system DownloadManager carries out the download and shows a notification when it
        // completes; the returned id is not kept.
        mgr.enqueue(request);
    }

    /**
     * Without write permission this tap only asks for permission and downloads nothing; a download
     * starts on a tap made once permission is granted.
     */
    public void downPic(View view) {
        int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
        } else {
            Toast.makeText(this, R.string.download, Toast.LENGTH_SHORT).show();
            // The clicked button must share its parent with the row's image view, whose parent tag
            // MSViewBinder set to the picture URL.
            downloadFile(((View)view.getParent()).getTag().toString());
        }
    }

    public void showPic(View view) {
        // Opens a full-screen viewer over a one-element array holding the row's URL, starting at
        // index 0.
        new ImageViewer.Builder<>(view.getContext(), new String[]{((View)view.getParent()).getTag().toString()}).setStartPosition(0).show();
    }

    /**
     * Shares the picture by fetching it as a decoded bitmap, saving that bitmap to the device's
     * media store and handing the resulting URI to a share chooser; it is gated on write
     * permission in the same way as downPic.
     */
    public void sharePic(View view){
        int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
        } else {
            View parent = (View)view.getParent();
            ImagePipeline imagePipeline = Fresco.getImagePipeline();
            // The FULL_FETCH level lets the pipeline go to the network when the image is not
            // cached, and HIGH priority moves it ahead of other pending requests.
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(parent.getTag().toString()))
                    .setRequestPriority(Priority.HIGH)
                    .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
                    .build();
            final Context mContext = view.getContext();
            DataSource<CloseableReference<CloseableImage>> dataSource = imagePipeline.fetchDecodedImage(request, view.getContext());
            // CallerThreadExecutor runs the callbacks on whichever thread delivers the result, so
            // the bitmap is used before the pipeline releases it.
            dataSource.subscribe(new BaseBitmapDataSubscriber() {

                @Override
                public void onNewResultImpl(@Nullable Bitmap bitmap) {
                    if (bitmap != null) {
                        // Each share inserts a fresh copy of the bitmap into the media store, and
                        // the returned string is parsed as the URI to attach.
                        String path = MediaStore.Images.Media.insertImage(mContext.getContentResolver(), bitmap, "Image Description", null);
                        Uri uri = Uri.parse(path);
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        shareIntent.setType("image/*");
                        mContext.startActivity(Intent.createChooser(shareIntent, "Partager La Photo :"));
                    }
                }

                // A failed fetch ends silently, with no message and no chooser.
                @Override
                public void onFailureImpl(DataSource dataSource) {
                }
            }, CallerThreadExecutor.getInstance());
        }
    }

    /**
     * Loads the URI into the given view with progressive rendering, resizing the view as
     * intermediate and final images arrive.
     */
    @SuppressLint("CheckResult")
    public static void loadImageFresco(final Uri uri, final SimpleDraweeView draweeView) {
        PipelineDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(ImageRequestBuilder.newBuilderWithSource(uri)
                        .setProgressiveRenderingEnabled(true)
                        .build()
                )
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                        if (imageInfo == null) {
                            return;
                        }
                        updateViewSize(imageInfo);
                    }

                    @Override
                    public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {
                        updateViewSize(imageInfo);
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                    }

                    public void updateViewSize(@Nullable ImageInfo imageInfo) {
                        if (imageInfo != null) {
                            // Both sides are tripled, so the width grows while the ratio stays the
                            // same. For a 200 by 150 image the width becomes 600 px and the ratio
                            // becomes 600/450, about 1.33, so with wrap_content the height comes
                            // out near 450 px.
                            Integer imgWidth = imageInfo.getWidth() * 3;
                            Integer imgHeight = imageInfo.getHeight() * 3;
                            draweeView.getLayoutParams().width = imgWidth;
                            draweeView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                            draweeView.setAspectRatio((float)imgWidth / (float)imgHeight);
                        }
                    }
                })
                .setUri(uri);

        draweeView.setController(controller.build());
    }

    /**
     * Binds picture URLs into SimpleDraweeView rows and leaves every other view to SimpleAdapter's
     * default binding.
     */
    public static class MSViewBinder implements SimpleAdapter.ViewBinder {
        @Override
        public boolean setViewValue(View view, Object data, String textRepresentation) {
            boolean result = false;

            if (view.getId() == R.id.fresco_image_view) {

                final Uri uri;

                try {
                    uri = Uri.parse(textRepresentation);

                    SimpleDraweeView draweeView = (SimpleDraweeView) view;
                    GenericDraweeHierarchy hierarchy = draweeView.getHierarchy();
                    hierarchy.setProgressBarImage(new ProgressBarDrawable());

                    ((View) view.getParent()).setTag(textRepresentation);
                    loadImageFresco(uri, draweeView);
                } catch (OutOfMemoryError ignored) { }

                // Returning true tells SimpleAdapter this view is handled and skips its default
                // binding, even when loading failed.
                result = true;
            }

            return result;
        }
    }

}
