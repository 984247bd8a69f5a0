/*
 * Shows a store's featured page: an activity hosts a list fragment that fetches a featured payload
 * over REST, then fills three banner images and eight app tiles. onCreate adds the fragment once,
 * and the fragment's onActivityCreated binds every view, attaches one shared click listener, and
 * starts loader 2 with arguments built by doRequest. onCreateLoader turns those arguments into a
 * GET RESTLoader, and onLoadFinished parses the JSON body with Gson into a FeaturedObject. It then
 * replaces the shared appDetail and banner lists and binds them to the views. The click listener
 * reads the same appDetail list by fixed index to open DownloadActivity for the tapped tile.
 */
package com.cyrezo.muzikmuzik.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.google.gson.Gson;
import com.novoda.imageloader.core.ImageManager;
import com.novoda.imageloader.core.model.ImageTagFactory;
import com.cyrezo.muzikmuzik.R;
import com.cyrezo.muzikmuzik.utils.LINK;
import com.cyrezo.muzikmuzik.main.ApplicationGameCenter;
import com.cyrezo.muzikmuzik.main.DownloadActivity;
import com.cyrezo.muzikmuzik.object.AppDetailObject;
import com.cyrezo.muzikmuzik.object.FeaturedObject;
import com.cyrezo.muzikmuzik.utils.BaseF;
import com.cyrezo.muzikmuzik.utils.InfoApkAPI;
import com.cyrezo.muzikmuzik.utils.SharedPreferenceAPI;
import com.cyrezo.muzikmuzik.webservice.RESTLoader;
import com.cyrezo.muzikmuzik.webservice.RESTLoader.RESTResponse;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Hosting activity with no layout of its own; the fragment is placed straight into the window's
 * content container.
 */
public class FeaturedFragmentGoogle extends SherlockFragmentActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentManager fm = getSupportFragmentManager();
        
        // After a configuration change the fragment manager restores the earlier fragment into
        // android.R.id.content itself, so a new one is only added when the container is empty;
        // otherwise two fragments would stack.
        if (fm.findFragmentById(android.R.id.content) == null) {
            FeaturedListFragment list = new FeaturedListFragment();
            fm.beginTransaction().add(android.R.id.content, list).commit();
        }
    }
    
    /**
     * Fragment that owns the whole featured page: the view references, the loaded data and the
     * loader callbacks that fill it.
     */
    public static class FeaturedListFragment extends BaseF implements
                LoaderManager.LoaderCallbacks<RESTResponse> {
    
        /**
         * Bundle keys shared by doRequest, which writes them, and onCreateLoader, which reads
         * them; the two sides must use the same constants.
         */
        private static final String ARGS_URI = "telkom.gamestore.ARGS_URI";
        private static final String ARGS_PARAMS = "telkom.gamestore.ARGS_PARAMS";
        private static final String ARGS_HEADERSS = "telkom.gamestore.ARGS_HEADERSS";
        /**
         * Application context, used here only to reach the assets for the two Roboto typefaces.
         */
        public Context mContext;
        private SharedPreferenceAPI preferenceAPI;
        /**
         * imagerow1, imagerow4 and imagerow5 show banner.get(0), get(1) and get(2); the other
         * image views are the icons of the eight grid tiles.
         */
        private ImageView imagerow1, imageView2a, imageView2b, imageView3a, imageView3b, imageView6a, imageView6b,
                imageView7a, imageView7b, imagerow4, imagerow5;
        /**
         * One title, subtitle and price view per tile, suffixes 2a, 2b, 3a, 3b, 6a, 6b, 7a, 7b
         * matching appDetail indexes 0 to 7 in that order.
         */
        private TextView titleView2a, subTitleView2a, priceView2a, titleView2b, subTitleView2b, priceView2b,
                titleView3a, subTitleView3a, priceView3a, titleView3b, subTitleView3b, priceView3b, titleView6a,
                subTitleView6a, priceView6a, titleView6b, subTitleView6b, priceView6b, titleView7a, subTitleView7a,
                priceView7a, titleView7b, subTitleView7b, priceView7b;
        /**
         * rating0 to rating7 follow the same tile order, so ratingN shows appDetail.get(N).rating.
         */
        private RatingBar rating0, rating1, rating2, rating3, rating4, rating5, rating6, rating7; 
        private ImageManager imageManager;
        /**
         * imageTagFactory builds 500 by 200 banner tags; imageTagFactory2 builds SIZE by SIZE icon
         * tags.
         */
        private ImageTagFactory imageTagFactory, imageTagFactory2;
        private InfoApkAPI apkAPI;
        /**
         * type is Roboto Bold, used for titles and prices; type2 is Roboto Regular, used for
         * company names.
         */
        private Typeface type, type2;
        /**
         * Pixel edge of the square icon tags, so icons are requested at 50 by 50.
         */
        private int SIZE = 50;
        /**
         * Empty until a successful load; while empty, clicks are ignored and onActivityCreated may
         * start the request.
         */
        List<AppDetailObject> appDetail = new ArrayList<AppDetailObject>();
        /**
         * Banner entries from the last successful response; indexes 0 to 2 feed the three banner
         * rows.
         */
        private List<FeaturedObject.Banner> banner = new ArrayList<FeaturedObject.Banner>();
        
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle saved) {
            
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            return inflater.inflate(R.layout.fragment_featured_page, group, false);
        }
        
        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // By onActivityCreated the fragment's view is already inside the activity's content,
            // which is why the lookups below can go through the activity's findViewById.
            mContext = getSherlockActivity().getApplicationContext();
            apkAPI = new InfoApkAPI(getSherlockActivity());
            imageManager = ApplicationGameCenter.getImageLoader();
            // Banner tags use image_bg both as the placeholder and as the error image, and
            // setSaveThumbnail keeps the scaled copy.
            imageTagFactory = ImageTagFactory.getInstance(500, 200, R.drawable.image_bg);
            imageTagFactory.setErrorImageId(R.drawable.image_bg);
            imageTagFactory.setSaveThumbnail(true);
            // Icon tags fall back to avatar_default while loading and on error.
            imageTagFactory2 = ImageTagFactory.getInstance(SIZE, SIZE,
                        R.drawable.avatar_default);
            imageTagFactory2.setErrorImageId(R.drawable.avatar_default);
            imageTagFactory2.setSaveThumbnail(true);
            type = Typeface.createFromAsset(mContext.getAssets(),
                        "fonts/Roboto_Bold.ttf");
            type2 = Typeface.createFromAsset(mContext.getAssets(),
                        "fonts/Roboto_Regular.ttf");
            preferenceAPI = new SharedPreferenceAPI(getSherlockActivity());
            // Views are looked up once here and held in fields so onLoadFinished can fill them
            // later without searching again.
            imagerow1 = (ImageView) getSherlockActivity().findViewById(R.id.imagerow1);
            imagerow4 = (ImageView) getSherlockActivity().findViewById(R.id.imagerow4);
            imagerow5 = (ImageView) getSherlockActivity().findViewById(R.id.imagerow5);
            View viewrow2a = getSherlockActivity().findViewById(R.id.grid2a);
            View viewrow2b = getSherlockActivity().findViewById(R.id.grid2b);
            View viewrow3a = getSherlockActivity().findViewById(R.id.grid3a);
            View viewrow3b = getSherlockActivity().findViewById(R.id.grid3b);
            View viewrow6a = getSherlockActivity().findViewById(R.id.grid6a);
            View viewrow6b = getSherlockActivity().findViewById(R.id.grid6b);
            View viewrow7a = getSherlockActivity().findViewById(R.id.grid7a);
            View viewrow7b = getSherlockActivity().findViewById(R.id.grid7b);
            
            // All eleven views share one listener that switches on view id; that switch has cases
            // only for the eight grid ids, so a tap on a banner row does nothing.
            imagerow1.setOnClickListener(myClickListener);
            imagerow4.setOnClickListener(myClickListener);
            imagerow5.setOnClickListener(myClickListener);
            viewrow2a.setOnClickListener(myClickListener);
            viewrow2b.setOnClickListener(myClickListener);
            viewrow3a.setOnClickListener(myClickListener);
            viewrow3b.setOnClickListener(myClickListener);
            viewrow6a.setOnClickListener(myClickListener);
            viewrow6b.setOnClickListener(myClickListener);
            viewrow7a.setOnClickListener(myClickListener);
            viewrow7b.setOnClickListener(myClickListener);
            
            // Every grid cell uses the same child ids, so each lookup is scoped to its own cell
            // view to reach that cell's copy.
            titleView2a = (TextView)viewrow2a.findViewById(R.id.namePackage);
            subTitleView2a = (TextView)viewrow2a.findViewById(R.id.companyPackage);
            imageView2a = (ImageView)viewrow2a.findViewById(R.id.image);
            priceView2a = (TextView)viewrow2a.findViewById(R.id.pricePackage);
            rating0 = (RatingBar)viewrow2a.findViewById(R.id.ratingBar);
            
            titleView2b = (TextView)viewrow2b.findViewById(R.id.namePackage);
            subTitleView2b = (TextView)viewrow2b.findViewById(R.id.companyPackage);
            imageView2b = (ImageView)viewrow2b.findViewById(R.id.image);
            priceView2b = (TextView)viewrow2b.findViewById(R.id.pricePackage);
            rating1 = (RatingBar)viewrow2b.findViewById(R.id.ratingBar);
            
            titleView3a = (TextView)viewrow3a.findViewById(R.id.namePackage);
            subTitleView3a = (TextView)viewrow3a.findViewById(R.id.companyPackage);
            imageView3a = (ImageView)viewrow3a.findViewById(R.id.image);
            priceView3a = (TextView)viewrow3a.findViewById(R.id.pricePackage);
            rating2 = (RatingBar)viewrow3a.findViewById(R.id.ratingBar);
            
            titleView3b = (TextView)viewrow3b.findViewById(R.id.namePackage);
            subTitleView3b = (TextView)viewrow3b.findViewById(R.id.companyPackage);
            imageView3b = (ImageView)viewrow3b.findViewById(R.id.image);
            priceView3b = (TextView)viewrow3b.findViewById(R.id.pricePackage);
            rating3 = (RatingBar)viewrow3b.findViewById(R.id.ratingBar);
            
            titleView6a = (TextView)viewrow6a.findViewById(R.id.namePackage);
            subTitleView6a = (TextView)viewrow6a.findViewById(R.id.companyPackage);
            imageView6a = (ImageView)viewrow6a.findViewById(R.id.image);
            priceView6a = (TextView)viewrow6a.findViewById(R.id.pricePackage);
            rating4 = (RatingBar)viewrow6a.findViewById(R.id.ratingBar);
            
            titleView6b = (TextView)viewrow6b.findViewById(R.id.namePackage);
            subTitleView6b = (TextView)viewrow6b.findViewById(R.id.companyPackage);
            imageView6b = (ImageView)viewrow6b.findViewById(R.id.image);
            priceView6b = (TextView)viewrow6b.findViewById(R.id.pricePackage);
            rating5 = (RatingBar)viewrow6b.findViewById(R.id.ratingBar);
            
            titleView7a = (TextView)viewrow7a.findViewById(R.id.namePackage);
            subTitleView7a = (TextView)viewrow7a.findViewById(R.id.companyPackage);
            imageView7a = (ImageView)viewrow7a.findViewById(R.id.image);
            priceView7a = (TextView)viewrow7a.findViewById(R.id.pricePackage);
            rating6 = (RatingBar)viewrow7a.findViewById(R.id.ratingBar);
            
            titleView7b = (TextView)viewrow7b.findViewById(R.id.namePackage);
            subTitleView7b = (TextView)viewrow7b.findViewById(R.id.companyPackage);
            imageView7b = (ImageView)viewrow7b.findViewById(R.id.image);
            priceView7b = (TextView)viewrow7b.findViewById(R.id.pricePackage);
            rating7 = (RatingBar)viewrow7b.findViewById(R.id.ratingBar);
            
            // The request only starts when a network is connected and nothing has been loaded yet;
            // without a connection the user sees a short toast and the page keeps its
            // placeholders.
            if(isNetworkAvailable()){
                if((appDetail.size() == 0) && (banner.size() == 0)){
                    // initLoader reuses an existing loader with id 2 if the LoaderManager still
                    // holds one and redelivers its last result, so a recreated fragment does not
                    // always trigger a new request.
                    getLoaderManager().initLoader(2, doRequest("getFeatured"), this);
                }
            }else{
                Toast.makeText(getSherlockActivity(), "Connection Error", Toast.LENGTH_SHORT).show();
            }            
        }
    
        /**
         * getActiveNetworkInfo returns null when no network is active, and the null check comes
         * first so isConnected is only called on a real object.
         */
        public boolean isNetworkAvailable() {           
            ConnectivityManager cm = (ConnectivityManager)getSherlockActivity()
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            return networkInfo != null && networkInfo.isConnected();
        }
        
        /**
         * Builds the loader arguments for one endpoint; for example "getFeatured" yields
         * LINK.BASE_URL + LINK.PRIMARY_PATH + "getFeatured" as the URI, an empty params bundle,
         * and a headers bundle with a DATA entry from createDataHeader.
         */
        private Bundle doRequest(String dataParam) {
            String dataHeader = createDataHeader(getSherlockActivity());
            String url = LINK.BASE_URL + LINK.PRIMARY_PATH + dataParam;
            Uri uri = Uri.parse(url);
            Bundle params = new Bundle();
            Bundle headerss = new Bundle();
            headerss.putString("DATA", dataHeader);

            // Stored sessions are a JSON array of [name, value] pairs, sent back as a cookie header
            String stringSesion = preferenceAPI
                        .getSharedPreferenceString("sessions");
            // An empty stored string means there are no sessions to send, and then the Cookie
            // header is left out.
            if (!stringSesion.equals("")) {
                try {
                    String header = "";
                    JSONArray jarray = new JSONArray(stringSesion);
                    // Each element is itself a JSON array string; for
                    // [["sid","abc"],["lang","en"]] the loop builds "sid=abc;lang=en;".
                    for (int i = 0; i < jarray.length(); i++) {
                        JSONArray jarray2 = new JSONArray(jarray.getString(i));
                        // Entries with fewer than two items are skipped rather than written as a
                        // partial name=value pair.
                        if (jarray2.length() >= 2) {
                            header += jarray2.getString(0) + "="
                                        + jarray2.getString(1) + ";";
                        }
                    }
                    // The Cookie header is added only when at least one pair was collected; a
                    // JSONException jumps past this step, so a malformed array sends no Cookie at
                    // all, not a partial one.
                    if (!header.equals("")) {
                        headerss.putString("Cookie", header);
                    }
                } catch (JSONException e) {
                }
            }
            // onCreateLoader needs both ARGS_URI and ARGS_PARAMS to build a loader; ARGS_HEADERSS
            // decides which RESTLoader constructor it uses.
            Bundle args = new Bundle();
            args.putParcelable(ARGS_URI, uri);
            args.putParcelable(ARGS_PARAMS, params);
            args.putParcelable(ARGS_HEADERSS, headerss);
            return args;
        }
        
        /**
         * Only defers to the superclass; the view fields are not cleared here.
         */
        @Override
        public void onDestroyView() {
            super.onDestroyView();
        }
    
        /**
         * Only defers to the superclass.
         */
        @Override
        public void onDestroy() {
            super.onDestroy();
        }
        
        /**
         * Shared click handler for the grid tiles; each case sends the matching appDetail entry's
         * id, name, company, rating, price and icon to DownloadActivity.
         */
        private View.OnClickListener myClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent download;
                // Before the first successful load appDetail is empty, so a tap returns without
                // opening anything.
                if (appDetail.isEmpty()) {
                    return;
                }
                // Tile to index mapping: grid2a 0, grid2b 1, grid3a 2, grid3b 3, grid6a 4, grid6b
                // 5, grid7a 6, grid7b 7, the same order used when the tiles are filled.
                switch (v.getId()) {
                    case R.id.grid2a:
                        download = new Intent(getSherlockActivity(),
                                    DownloadActivity.class);
                        download.putExtra("ID_GAME", appDetail.get(0).id);
                        download.putExtra("NAME_GAME", appDetail.get(0).name);
                        download.putExtra("COMPANY_GAME",
                                    appDetail.get(0).company);
                        download.putExtra("RATING_GAME", appDetail.get(0).rating);
                        download.putExtra("PRICE_GAME", appDetail.get(0).price);
                        download.putExtra("ICON_GAME", appDetail.get(0).icon);
                        // Started from the activity rather than the fragment, so request code 1234
                        // comes back to the hosting activity's onActivityResult.
                        getSherlockActivity().startActivityForResult(download, 1234);
                        break;
                    case R.id.grid2b:
                        download = new Intent(getSherlockActivity(),
                                    DownloadActivity.class);
                        download.putExtra("ID_GAME", appDetail.get(1).id);
                        download.putExtra("NAME_GAME", appDetail.get(1).name);
                        download.putExtra("COMPANY_GAME",
                                    appDetail.get(1).company);
                        download.putExtra("RATING_GAME", appDetail.get(1).rating);
                        download.putExtra("PRICE_GAME", appDetail.get(1).price);
                        download.putExtra("ICON_GAME", appDetail.get(1).icon);
                        getSherlockActivity().startActivityForResult(download, 1234);
                        break;
                    case R.id.grid3a:
                        download = new Intent(getSherlockActivity(),
                                    DownloadActivity.class);
                        download.putExtra("ID_GAME", appDetail.get(2).id);
                        download.putExtra("NAME_GAME", appDetail.get(2).name);
                        download.putExtra("COMPANY_GAME",
                                    appDetail.get(2).company);
                        download.putExtra("RATING_GAME", appDetail.get(2).rating);
                        download.putExtra("PRICE_GAME", appDetail.get(2).price);
                        download.putExtra("ICON_GAME", appDetail.get(2).icon);
                        getSherlockActivity().startActivityForResult(download, 1234);
                        break;
                    case R.id.grid3b:
                        download = new Intent(getSherlockActivity(),
                                    DownloadActivity.class);
                        download.putExtra("ID_GAME", appDetail.get(3).id);
                        download.putExtra("NAME_GAME", appDetail.get(3).name);
                        download.putExtra("COMPANY_GAME",
                                    appDetail.get(3).company);
                        download.putExtra("RATING_GAME", appDetail.get(3).rating);
                        download.putExtra("PRICE_GAME", appDetail.get(3).price);
                        download.putExtra("ICON_GAME", appDetail.get(3).icon);
                        getSherlockActivity().startActivityForResult(download, 1234);
                        break;
                    case R.id.grid6a:
                        download = new Intent(getSherlockActivity(),
                                    DownloadActivity.class);
                        download.putExtra("ID_GAME", appDetail.get(4).id);
                        download.putExtra("NAME_GAME", appDetail.get(4).name);
                        download.putExtra("COMPANY_GAME",
                                    appDetail.get(4).company);
                        download.putExtra("RATING_GAME", appDetail.get(4).rating);
                        download.putExtra("PRICE_GAME", appDetail.get(4).price);
                        download.putExtra("ICON_GAME", appDetail.get(4).icon);
                        getSherlockActivity().startActivityForResult(download, 1234);
                        break;
                    case R.id.grid6b:
                        download = new Intent(getSherlockActivity(),
                                    DownloadActivity.class);
                        download.putExtra("ID_GAME", appDetail.get(5).id);
                        download.putExtra("NAME_GAME", appDetail.get(5).name);
                        download.putExtra("COMPANY_GAME",
                                    appDetail.get(5).company);
                        download.putExtra("RATING_GAME", appDetail.get(5).rating);
                        download.putExtra("PRICE_GAME", appDetail.get(5).price);
                        download.putExtra("ICON_GAME", appDetail.get(5).icon);
                        getSherlockActivity().startActivityForResult(download, 1234);
                        break;
                    case R.id.grid7a:
                        download = new Intent(getSherlockActivity(),
                                    DownloadActivity.class);
                        download.putExtra("ID_GAME", appDetail.get(6).id);
                        download.putExtra("NAME_GAME", appDetail.get(6).name);
                        download.putExtra("COMPANY_GAME",
                                    appDetail.get(6).company);
                        download.putExtra("RATING_GAME", appDetail.get(6).rating);
                        download.putExtra("PRICE_GAME", appDetail.get(6).price);
                        download.putExtra("ICON_GAME", appDetail.get(6).icon);
                        getSherlockActivity().startActivityForResult(download, 1234);
                        break;
                    case R.id.grid7b:
                        download = new Intent(getSherlockActivity(),
                                    DownloadActivity.class);
                        download.putExtra("ID_GAME", appDetail.get(7).id);
                        download.putExtra("NAME_GAME", appDetail.get(7).name);
                        download.putExtra("COMPANY_GAME",
                                    appDetail.get(7).company);
                        download.putExtra("RATING_GAME", appDetail.get(7).rating);
                        download.putExtra("PRICE_GAME", appDetail.get(7).price);
                        download.putExtra("ICON_GAME", appDetail.get(7).icon);
                        getSherlockActivity().startActivityForResult(download, 1234);
                        break;
                }
            }
        };
    
        // ///////////////
        //
        // LoaderManager.LoaderCallbacks<RESTResponse> methods
        //
        // ///////////////
    
        @Override
        public Loader<RESTResponse> onCreateLoader(int requestCode, Bundle data) {
            // Returns null when the arguments lack the URI or params keys; otherwise it always
            // issues a GET.
            RESTLoader loader = null;
            if (data != null && data.containsKey(ARGS_URI)
                        && data.containsKey(ARGS_PARAMS)) {
                Uri action = data.getParcelable(ARGS_URI);
                Bundle params = data.getParcelable(ARGS_PARAMS);
                // With headers present, the five-argument constructor passes the DATA and optional
                // Cookie headers built in doRequest; without them, the four-argument form is used.
                if (data.containsKey(ARGS_HEADERSS)) {
                    Bundle headerss = data
                                .getParcelable(ARGS_HEADERSS);
                    loader = new RESTLoader(getSherlockActivity(), RESTLoader.HTTPVerb.GET,
                                action, params, headerss);
                } else {
                    loader = new RESTLoader(getSherlockActivity(), RESTLoader.HTTPVerb.GET,
                                action, params);
                }
    
            }
            return loader;
        }
    
        @Override
        public void onLoadFinished(Loader<RESTResponse> loader, RESTResponse data) {
            // Only an HTTP 200 with a non-empty body is parsed; any other code or an empty body
            // shows the connection toast instead.
            final int code = data.getCode();
            final String response = data.getData();
            if (code == HttpURLConnection.HTTP_OK && !response.equals("")) {
                
                Gson gson = new Gson();
                // Gson maps the body onto FeaturedObject, whose stat field reports success, detail
                // holds the app entries and banner holds the banner entries.
                FeaturedObject responseJson = gson.fromJson(response,
                            FeaturedObject.class);
                int stat = responseJson.stat;
                // stat 1 means success; any other value shows the log-in toast and leaves the
                // current lists and views unchanged.
                if (stat == 1) {
                    // Replacing the lists here is what enables the click listener, which reads
                    // appDetail by the same indexes used below.
                    appDetail = responseJson.detail;
                    banner = responseJson.banner;
                    
                    // The binding reads banner indexes 0 to 2 and detail indexes 0 to 7, so the
                    // response is expected to carry at least three banners and eight details. Each
                    // image's tag is set before load, because the loader reads the URL and size
                    // from the view's tag.
                    imagerow1.setTag(imageTagFactory.build(banner.get(0).getIcon()));
                    imageManager.getLoader().load(imagerow1);
                    imagerow4.setTag(imageTagFactory.build(banner.get(1).getIcon()));
                    imageManager.getLoader().load(imagerow4);
                    imagerow5.setTag(imageTagFactory.build(banner.get(2).getIcon()));
                    imageManager.getLoader().load(imagerow5);
                    
                    // Each tile gets its name in bold, company in regular, a 50 by 50 icon, bold
                    // price and star rating; the seven blocks below repeat this for indexes 1 to
                    // 7.
                    titleView2a.setText(appDetail.get(0).name);
                    subTitleView2a.setText(appDetail.get(0).company);
                    titleView2a.setTypeface(type);
                    subTitleView2a.setTypeface(type2);
                    imageView2a.setTag(imageTagFactory2.build(appDetail.get(0).icon));
                    imageManager.getLoader().load(imageView2a);
                    priceView2a.setText(appDetail.get(0).price);
                    priceView2a.setTypeface(type);
                    rating0.setRating(appDetail.get(0).rating);
                    
                    titleView2b.setText(appDetail.get(1).name);
                    subTitleView2b.setText(appDetail.get(1).company);
                    titleView2b.setTypeface(type);
                    subTitleView2b.setTypeface(type2);
                    imageView2b.setTag(imageTagFactory2.build(appDetail.get(1).icon));
                    imageManager.getLoader().load(imageView2b);
                    priceView2b.setText(appDetail.get(1).price);
                    priceView2b.setTypeface(type);
                    rating1.setRating(appDetail.get(1).rating);
                    
                    titleView3a.setText(appDetail.get(2).name);
                    subTitleView3a.setText(appDetail.get(2).company);
                    titleView3a.setTypeface(type);
                    subTitleView3a.setTypeface(type2);
                    imageView3a.setTag(imageTagFactory2.build(appDetail.get(2).icon));
                    imageManager.getLoader().load(imageView3a);
                    priceView3a.setText(appDetail.get(2).price);
                    priceView3a.setTypeface(type);
                    rating2.setRating(appDetail.get(2).rating);
                    
                    titleView3b.setText(appDetail.get(3).name);
                    subTitleView3b.setText(appDetail.get(3).company);
                    titleView3b.setTypeface(type);
                    subTitleView3b.setTypeface(type2);
                    imageView3b.setTag(imageTagFactory2.build(appDetail.get(3).icon));
                    imageManager.getLoader().load(imageView3b);
                    priceView3b.setText(appDetail.get(3).price);
                    priceView3b.setTypeface(type);
                    rating3.setRating(appDetail.get(3).rating);
                    
                    titleView6a.setText(appDetail.get(4).name);
                    subTitleView6a.setText(appDetail.get(4).company);
                    titleView6a.setTypeface(type);
                    subTitleView6a.setTypeface(type2);
                    imageView6a.setTag(imageTagFactory2.build(appDetail.get(4).icon));
                    imageManager.getLoader().load(imageView6a);
                    priceView6a.setText(appDetail.get(4).price);
                    priceView6a.setTypeface(type);
                    rating4.setRating(appDetail.get(4).rating);
                    
                    titleView6b.setText(appDetail.get(5).name);
                    subTitleView6b.setText(appDetail.get(5).company);
                    titleView6b.setTypeface(type);
                    subTitleView6b.setTypeface(type2);
                    imageView6b.setTag(imageTagFactory2.build(appDetail.get(5).icon));
                    imageManager.getLoader().load(imageView6b);
                    priceView6b.setText(appDetail.get(5).price);
                    priceView6b.setTypeface(type);
                    rating5.setRating(appDetail.get(5).rating);
                    
                    titleView7a.setText(appDetail.get(6).name);
                    subTitleView7a.setText(appDetail.get(6).company);
                    titleView7a.setTypeface(type);
                    subTitleView7a.setTypeface(type2);
                    imageView7a.setTag(imageTagFactory2.build(appDetail.get(6).icon));
                    imageManager.getLoader().load(imageView7a);
                    priceView7a.setText(appDetail.get(6).price);
                    priceView7a.setTypeface(type);
                    rating6.setRating(appDetail.get(6).rating);
                    
                    titleView7b.setText(appDetail.get(7).name);
                    subTitleView7b.setText(appDetail.get(7).company);
                    titleView7b.setTypeface(type);
                    subTitleView7b.setTypeface(type2);
                    imageView7b.setTag(imageTagFactory2.build(appDetail.get(7).icon));
                    imageManager.getLoader().load(imageView7b);
                    priceView7b.setText(appDetail.get(7).price);
                    priceView7b.setTypeface(type);
                    rating7.setRating(appDetail.get(7).rating);
                    
                } else {
                    // Reached when the server answered 200 but reported a stat other than 1.
                    Toast.makeText(getSherlockActivity(), "Error Please Log in", Toast.LENGTH_SHORT).show();
                }
            } else {
                // Reached on any non-200 code or an empty body, so a server error also shows this
                // network message.
                Toast.makeText(
                            getSherlockActivity(),
                            "Failed to load Check your internet settings.",
                            Toast.LENGTH_SHORT).show();
            }
        }
    
        /**
         * Nothing to release here; the views keep showing whatever the last successful load put in
         * them.
         */
        @Override
        public void onLoaderReset(Loader<RESTResponse> loader) {
        }
    } 
}
