/*
 * Shows a nine-tab pager of video feed categories, where each tab is a staggered grid of cover
 * images loaded from a JSON feed. onCreate sets up the banner ads, works out the grid sizes from
 * the screen width into static fields, and gives a SectionsPagerAdapter to the ViewPager. Each
 * PlaceholderFragment then fetches its category's feed through getMSJson, parses the items into
 * three parallel lists and hands them to a MasonryAdapter. Each bound cell loads its cover with
 * loadImageFresco, which fits the view to the column width, and a tap opens Funny_PlayerActivity
 * with the cell's id and path. Back leaves for AdActivityFirst in a fresh task.
 */
package kk.tube.floatingplayer.offline;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.jiang.android.transformer.transformer.ScalePositionTransformer;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kk.tube.floatingplayer.R;
import kk.tube.floatingplayer.ads.AdActivityFirst;
import kk.tube.floatingplayer.ads.KK_FLotingPlyer_Const;
import kk.tube.floatingplayer.net.NetworkUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Funny_MainActivity extends AppCompatActivity {

    private SectionsPagerAdapter mSectionsPagerAdapter;
    private ViewPager mViewPager;
    private InterstitialAd mInterstitialAd;
    public Integer countTabs = 5;
    private int gad_id;
    StartAppAd startAppAd;
    /**
     * Shared by all fragments and adapters. onCreate fills the three grid values, and these must
     * be set before any fragment builds its grid. userAlbumViewCount counts item taps across all
     * tabs and starts at 0, while the other three start null.
     */
    public static Integer nbrMasonaryColumns, userAlbumViewCount = 0, masonaryImgWidth, masonaryImgSpace;
    public static Boolean SHOW_ADS = true;
    public Integer screenWidth;
    /**
     * Feed base URL. Each tab appends ?c= and its category index to it, and that full URL also
     * names the tab's saved file.
     */
    public static final String MS_FEED_URL = "https://video.feeds.example/feed.php";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.funny_activity_main);

        new StartAppAd(this);
        final Banner banner = (Banner)findViewById(R.id.startAppBanner2);

        // When ads are on, the AdMob smart banner is added to the adView container and the
        // StartApp banner is hidden. The StartApp banner comes back only if the AdMob request
        // fails. When ads are off, neither call is made and the StartApp banner keeps its layout
        // state.
        if(KK_FLotingPlyer_Const.is_Ads_Active == true)
        {
            AdView madView = new AdView(this);
            madView.setAdSize(AdSize.SMART_BANNER);
            madView.setAdUnitId(KK_FLotingPlyer_Const.AD_MOB_BANNER_AD_PUB_ID);
            RelativeLayout layout = (RelativeLayout)findViewById(R.id.adView);
            layout.addView(madView);
            AdRequest adRequest = new AdRequest.Builder().build();
            madView.loadAd(adRequest);

            banner.hideBanner();
            madView.setAdListener(new AdListener(){
                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    banner.showBanner();
                }
            });

        }

        DisplayMetrics displayMetrics = getApplicationContext().getResources().getDisplayMetrics();
        // Column count and image size from the screen width in dp
        screenWidth = (int)(displayMetrics.widthPixels / displayMetrics.density);
        // This gives roughly one column per 160 dp, capped at 4. Example: a screen 411 dp wide at
        // density 2.625 gives 411 / 160 = 2 columns. Each image is then (411 / 2) * 2.625 = 205 *
        // 2.625 = 538 px wide after truncation, and the 2 dp gap is 5 px.
        nbrMasonaryColumns = screenWidth / 160;
        if (nbrMasonaryColumns>4)
            nbrMasonaryColumns = 4;
        masonaryImgWidth = (int)((screenWidth/nbrMasonaryColumns) * displayMetrics.density);
        masonaryImgSpace = (int)(2 * displayMetrics.density);


        // Lifts all StrictMode thread checks, so each fragment's onCreateView can read its feed
        // over the network on the main thread without the network-on-main-thread check throwing.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // Create the adapter that will return a fragment for each of the
        // sections of the activity.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        mViewPager = (ViewPager) findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // Scales pages as they slide, and the true argument draws the pages in reverse order.
        mViewPager.setPageTransformer(true, new ScalePositionTransformer());

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        // The tabs take their labels from SectionsPagerAdapter.getPageTitle.
        tabLayout.setupWithViewPager(mViewPager);

        setTitle(this.getResources().getString(R.string.app_name));

        // Fresco must be set up before any SimpleDraweeView is inflated. The pager only creates
        // its fragments and their cells during later layout passes, so running this last in
        // onCreate still comes first.
        Fresco.initialize(this);
    }

    /**
     * Maps a category index to the id sent as the c parameter. Every key from 0 to 8 maps to
     * itself, matching the nine pages, and any other key gives null. The map is rebuilt on every
     * call.
     */
    public static Integer MSTabIdsMapFix(Integer key) {
        HashMap<Integer, Integer> names = new HashMap<Integer, Integer>();
        names.put(0, 0);
        names.put(1, 1);
        names.put(2, 2);
        names.put(3, 3);
        names.put(4, 4);
        names.put(5, 5);
        names.put(6, 6);
        names.put(7, 7);
        names.put(8, 8);
        return names.get(key);
    }

    /**
     * Returns the tab label for positions 0 to 8 from string resources, and null for any other
     * position. All nine strings are loaded on each call, even though only one is returned.
     */
    public static String MSTabNames(Integer key, Resources resources) {
        HashMap<Integer, String> names = new HashMap<Integer, String>();
        names.put(0, resources.getString(R.string.all));
        names.put(1, resources.getString(R.string.beauty));
        names.put(2, resources.getString(R.string.lol));
        names.put(3, resources.getString(R.string.omg));
        names.put(4, resources.getString(R.string.wtf));
        names.put(5, resources.getString(R.string.cute));
        names.put(6, resources.getString(R.string.win));
        names.put(7, resources.getString(R.string.fail));
        names.put(8, resources.getString(R.string.top));
        return names.get(key);
    }

    // get feed json from the server and save it to a private file
    public static String getMSJson(String url, Context context) {
        // The saved file is named ms plus the absolute hash of the full URL, so each tab's URL has
        // its own file. MSJsonGet deletes that file and returns an empty string, so the branch
        // below always fetches. Any IOException from the connection or the read ends in an empty
        // result, which the fragment treats as no items.
        String filename = "ms" + Integer.toString(Math.abs(url.hashCode()));
        try {
            String temp = MSJsonGet(filename, context);
            if (temp.equals("")) {
                // NetworkUtil.url produces the URL that is actually opened. The file name above is
                // still built from the unconverted URL.
                URL feedUrl = new URL(NetworkUtil.url(url));
                URLConnection urlConn = feedUrl.openConnection();
                urlConn.setDoInput(true);
                urlConn.setDoOutput(false);
                urlConn.setUseCaches(true);
                urlConn.setRequestProperty("Content-Type", "application/json");
                urlConn.connect();

                BufferedReader in = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));

                String strLine;
                StringBuilder sb = new StringBuilder();
                try {
                    // Each line is kept with a newline appended, so the text ends with a newline.
                    // The finally block closes the reader even if a read fails.
                    while ((strLine = in.readLine()) != null) {
                        sb.append(strLine).append("\n");
                    }
                } finally {
                    in.close();
                }

                MSJsonSave(filename, sb.toString(), context);
                return sb.toString();
            } else {
                return temp;
            }
        } catch (IOException e) {

        }
        return "";
    }

    /**
     * Overwrites the app-private file with the text encoded in the platform default charset.
     * Failures are only printed, so a fetched feed is still returned even when it cannot be saved.
     */
    public static void MSJsonSave(String filename, String json, Context context) {
        try {
            FileOutputStream fos = context.openFileOutput(filename, Context.MODE_PRIVATE);
            try {
                fos.write(json.getBytes());
            } finally {
                fos.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // Always drops any saved file, so the feed is fetched again
    private static String MSJsonGet(String filename, Context context) {
        // getFileStreamPath points into the same app-private directory that openFileOutput writes
        // to in MSJsonSave.
        File file = context.getFileStreamPath(filename);
        if (file != null && file.exists()) {
            file.delete();
        }
        return "";
    }

    /**
     * A placeholder fragment containing a simple view.
     */
    public static class PlaceholderFragment extends Fragment {

        private static final String ARG_SECTION_NUMBER = "section_number";

        public PlaceholderFragment() {

        }

        /**
         * Pages pass position + 1, so section 1 is the first tab. onCreateView subtracts 1 again
         * to get the category index.
         */
        public static PlaceholderFragment newInstance(int sectionNumber) {
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_main, container, false);
            RecyclerView mRecyclerView = (RecyclerView) rootView.findViewById(R.id.my_recycler_view);
            mRecyclerView.addOnItemTouchListener(new Funny_RecyclerItemClickListener(getContext(), new AlbumClickListener()));

            List<String> nameList = new ArrayList<String>();
            List<String> imgList = new ArrayList<String>();
            List<String> idsList = new ArrayList<String>();

            // For page position p this fetches MS_FEED_URL?c=p, because the section number is p +
            // 1 and the id map is the identity on 0 to 8. Example: the third tab requests ?c=2.
            String jsonStr = getMSJson(MS_FEED_URL + "?c=" + MSTabIdsMapFix(getArguments().getInt(ARG_SECTION_NUMBER) - 1), rootView.getContext());

            // An empty result from getMSJson skips parsing and leaves all three lists empty, which
            // gives an empty grid.
            if (jsonStr != "")
                try {
                    // convert string to object
                    JSONObject albums = new JSONObject(jsonStr);
                    // looking for "items" array
                    try {
                        // get items as JSONArray
                        JSONArray albumsJSONArray = albums.getJSONArray("items");
                        // put each item
                        for (int i = 0; i < albumsJSONArray.length(); i++) {
                            // Get item JSONObject
                            JSONObject jb = albumsJSONArray.getJSONObject(i);
                            // add to arrayList
                            imgList.add(jb.getString("cover"));
                            // The three lists stay parallel by index, holding the cover, id and
                            // path of the same item. If a field is missing, the loop stops and the
                            // lists may end up with unequal lengths. getItemCount uses nameList,
                            // which is appended last, so only complete items are shown.
                            idsList.add(jb.getString("id"));
                            nameList.add(jb.getString("path"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();

                        // A malformed or missing items array still yields a grid, built from
                        // whatever items were added before the error. Returning here skips the
                        // identical setup further down.
                        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(nbrMasonaryColumns, StaggeredGridLayoutManager.VERTICAL));
                        MasonryAdapter adapter = new MasonryAdapter(getContext(), imgList, nameList, idsList);
                        mRecyclerView.addItemDecoration(new SpacesItemDecoration(masonaryImgSpace));
                        mRecyclerView.setAdapter(adapter);
                        return rootView;

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // If the text is not a JSON object at all, the lists are still empty and an
                    // empty grid is shown.
                    mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(nbrMasonaryColumns, StaggeredGridLayoutManager.VERTICAL));
                    MasonryAdapter adapter = new MasonryAdapter(getContext(), imgList, nameList, idsList);
                    mRecyclerView.addItemDecoration(new SpacesItemDecoration(masonaryImgSpace));
                    mRecyclerView.setAdapter(adapter);
                    return rootView;

                }
            // Normal path: a vertical staggered grid using the column count from onCreate, spaced
            // by masonaryImgSpace.
            mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(nbrMasonaryColumns, StaggeredGridLayoutManager.VERTICAL));
            MasonryAdapter adapter = new MasonryAdapter(getContext(), imgList, nameList, idsList);
            mRecyclerView.addItemDecoration(new SpacesItemDecoration(masonaryImgSpace));
            mRecyclerView.setAdapter(adapter);
            return rootView;
        }

        /**
         * Reads back the hidden text fields that onBindViewHolder filled for the tapped cell, so
         * it needs no access to the adapter's lists.
         */
        class AlbumClickListener implements Funny_RecyclerItemClickListener.OnItemClickListener {
            @Override
            public void onItemClick(View view, int position) {
                // on album click
                TextView aId = (TextView) view.findViewById(R.id.album_id);
                TextView url = (TextView) view.findViewById(R.id.video_url);

                // intent for player activity
                Intent showAlbum = new Intent(getActivity(), Funny_PlayerActivity.class);
                // album id
                showAlbum.putExtra("id", aId.getText());
                // Both values go in as CharSequence extras under the keys id and url, and url
                // carries the item's path field.
                showAlbum.putExtra("url", url.getText());

                // The counter is static, so it is shared by every tab and outlives the fragment.
                Funny_MainActivity.userAlbumViewCount += 1;

                // starting player activity
                startActivity(showAlbum);
            }
        }
    }

    /**
     * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            return PlaceholderFragment.newInstance(position + 1);
        }

        @Override
        public int getCount() {
            // Nine pages, matching the keys 0 to 8 handled by MSTabNames and MSTabIdsMapFix.
            return 9;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return MSTabNames(position, getResources());
        }
    }

    /**
     * Looks up the cover image and the two hidden text fields once per cell, so binding does not
     * search the view tree again.
     */
    public static class MasonryView extends RecyclerView.ViewHolder {

        ImageView imageView;
        TextView textView;
        TextView textViewUrl;
        TextView textViewID;
        SimpleDraweeView draweeView;

        public MasonryView(View itemView) {
            super(itemView);
            textViewUrl = (TextView) itemView.findViewById(R.id.video_url);
            textViewID = (TextView) itemView.findViewById(R.id.album_id);
            draweeView = (SimpleDraweeView) itemView.findViewById(R.id.fresco_image_view);
        }
    }

    public static class MasonryAdapter extends RecyclerView.Adapter<MasonryView> {

        List<String> imgList = new ArrayList<>(), nameList = new ArrayList<>(), idsList = new ArrayList<>();
        private Context context;

        /**
         * Keeps references to the caller's lists rather than copies, and the field initializers
         * above are replaced. All three lists are read by the same position.
         */
        public MasonryAdapter(Context context, List<String> imgList, List<String> nameList, List<String> idsList) {
            this.context = context;
            this.imgList = imgList;
            this.nameList = nameList;
            this.idsList = idsList;
        }

        @Override
        public MasonryView onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MasonryView(LayoutInflater.from(parent.getContext()).inflate(R.layout.funny_album_item, parent, false));
        }

        @Override
        public void onBindViewHolder(MasonryView holder, int position) {
            // The id and path go into hidden fields for AlbumClickListener to read, and the cover
            // URL is parsed and handed to Fresco.
            loadImageFresco(Uri.parse(imgList.get(position)), holder.draweeView);
            holder.textViewID.setText(idsList.get(position));
            holder.textViewUrl.setText(nameList.get(position));
        }

        @Override
        public int getItemCount() {
            return nameList.size();
        }
    }

    public static class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        /**
         * The spacing is in pixels. Left and right insets on neighbouring items add up, so columns
         * sit 2 * mSpace apart while items within a column sit mSpace apart.
         */
        private final int mSpace;
        public SpacesItemDecoration(int space) {
            this.mSpace = space;
        }
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = mSpace;
            outRect.right = mSpace;
            outRect.bottom = mSpace;
            // Add top margin only for the first item to avoid double space between items
            if(parent.getChildAdapterPosition(view) == 0)
                outRect.top = mSpace;
        }
    }

    /**
     * Builds a Fresco controller for the URI whose listener resizes the view once the image
     * dimensions are known, for both intermediate and final images. Failures leave the view as it
     * was.
     */
    public static void loadImageFresco(Uri uri, final SimpleDraweeView draweeView) {
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(
                            String id,
                            @Nullable ImageInfo imageInfo,
                            @Nullable Animatable anim){
                        if (imageInfo != null) {
                            updateViewSize(imageInfo);
                        }
                    }

                    @Override
                    public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {
                        updateViewSize(imageInfo);
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                    }

                    // Scale the view to the column width, keeping the image's aspect ratio
                    public void updateViewSize(@Nullable ImageInfo imageInfo) {
                        if (imageInfo != null) {
                            float realWidth = imageInfo.getWidth();
                            float realHeight = imageInfo.getHeight();
                            // These steps reduce to an aspect ratio of realWidth / realHeight,
                            // because scaleV equals realHeight * masonaryImgWidth / realWidth.
                            // Example: an 800 x 600 image with masonaryImgWidth 400 gives ratio
                            // 0.5, finalHeight 300, scaleV 300, and aspect 400 / 300 = 1.33 = 800
                            // / 600. A 200 x 100 image gives ratio -1, finalHeight -100, scaleV
                            // 200, and aspect 2. Truncating finalHeight to an int can shift the
                            // ratio slightly.
                            float ratio = (realWidth - masonaryImgWidth)/realWidth;
                            int finalHeight = (int) (realHeight * ratio);
                            float scaleH = masonaryImgWidth;
                            float scaleV = realHeight - finalHeight;
                            // A fixed width plus a WRAP_CONTENT height lets setAspectRatio decide
                            // the height, so every cell fills exactly one column.
                            draweeView.getLayoutParams().width = masonaryImgWidth;
                            draweeView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                            draweeView.setAspectRatio(scaleH/scaleV);
                        }
                    }
                })
                .setUri(uri)
                .build();
        draweeView.setController(controller);
    }

    @Override
    public void onBackPressed() {

        // super is not called. Back opens AdActivityFirst alone in a cleared task instead.
        Intent intent = new Intent(this, AdActivityFirst.class);
        // setFlags replaces any earlier flags, and addFlags then adds the new-task and clear-task
        // flags on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);

    }

}
