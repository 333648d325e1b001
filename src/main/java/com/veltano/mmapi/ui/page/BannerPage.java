/*
 * Shows a looping strip of ad images in a ViewPager next to two tappable layouts, and scales every
 * view to the screen through ScreenScaler. setAds pads the ad list at both ends and installs an
 * adapter. The page-change listener added in bindListeners watches for the pager settling on a
 * padding item and jumps, without animation, to the matching real item, so swiping seems endless.
 * While the page is shown, a Timer moves the pager forward every two seconds and posts each move
 * to the main thread; onHide and both layout clicks cancel that timer. initViews has to run before
 * setAds and bindListeners, because both use the adPager and layouts it looks up.
 */
package com.veltano.mmapi.ui.page;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltano.mmapi.action.SessionManager;
import com.veltano.mmapi.action.UiNavigator;
import com.veltano.mmapi.model.AdInfo;
import com.veltano.mmapi.util.ResourceUtil;
import com.veltano.mmapi.util.ScreenScaler;
import com.veltano.mmapi.util.ThreadUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class BannerPage extends BasePage {

    /**
     * The two tappable rows; each click cancels the ad timer before navigating away.
     */
    private LinearLayout callLayout, homeLayout;
    private ViewPager adPager;
    /**
     * The list as padded by setAds, so n ads (n > 1) give n + 2 entries; advancePage, the adapter
     * and the scroll listener all read it.
     */
    private ArrayList<AdInfo> adList;
    /**
     * Last position reported by onPageSelected, checked once scrolling goes idle to tell whether
     * the pager rests on a padding item.
     */
    private int currentPage;


    /**
     * A new Timer is built in each onShow because a cancelled Timer cannot be scheduled again.
     */
    private Timer adTimer;
    private int requestedPageType;


    protected BannerPage() {
        super(null, 0, null, null, 0);
    }

    @Override
    public void initViews() {

        // Each view's size, margins, padding and text size are rescaled to the current screen
        // before any content is set.
        ScreenScaler.scaleViewDimensions(rootView.findViewById(ResourceUtil.getIdRes("ll_Super")),true,false);
        callLayout = (LinearLayout) rootView.findViewById(ResourceUtil.getIdRes("ll_call"));
        homeLayout = (LinearLayout) rootView.findViewById(ResourceUtil.getIdRes("ll_home"));
        ScreenScaler.scaleAllMargins(callLayout);
        ScreenScaler.scaleAllMargins(homeLayout);
        View im = rootView.findViewById(ResourceUtil.getIdRes("im_1"));
        View im2 = rootView.findViewById(ResourceUtil.getIdRes("im_2"));
        TextView tv = ((TextView) rootView.findViewById(ResourceUtil.getIdRes("tv_1")));
        View tv2 = rootView.findViewById(ResourceUtil.getIdRes("tv_2"));
        tv.setText("在线客服");
        ScreenScaler.scaleTextSize(tv);
        ScreenScaler.scaleTextSize(tv2);

        ScreenScaler.scaleViewSize(im);
        ScreenScaler.scaleAllMargins(im);
        ScreenScaler.scaleViewSize(im2);
        ScreenScaler.scaleAllMargins(im2);
        ScreenScaler.scalePaddingAll(im);
        ScreenScaler.scalePaddingAll(im2);

        adPager = (ViewPager) rootView.findViewById(ResourceUtil.getIdRes("vp_ad"));
        ScreenScaler.scaleViewDimensions(adPager,false,true);
        ScreenScaler.scalePaddingAll(adPager);


    }


    @Override
    public void fillData() {
        // Without arguments, requestedPageType keeps its default of 0.
        if (params != null){
            requestedPageType = Integer.valueOf(params.get("page_Type"));
        }
        // Asks the navigator to open page 22 and passes this page as the caller.
        navigator.openPageById(22,null,this);
    }

    @Override
    public void onShow() {
        // Auto-advance the ad pager every two seconds while the page shows
        adTimer = new Timer();
        // Initial delay and period are both 2000 ms, so the first advance comes two seconds after
        // showing; run() executes on the Timer's background thread.
        adTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                advancePage();
            }
        }, 2000, 2000);
    }

    @Override
    public void onHide() {
        // Stops auto-advance; onShow builds a fresh timer next time.
        adTimer.cancel();
    }

    private void advancePage() {
        // Needs at least two entries to have somewhere to move; a single unpadded ad never
        // advances.
        if (adList != null && adList.size() >= 2) {
            final int current = adPager.getCurrentItem();
            // ViewPager may only be changed on the main thread, so the move is posted there
            // instead of made from the timer thread.
            ThreadUtil.postToMain(new Runnable() {
                @Override
                public void run() {
                    // Worked case: padded [C,A,B,C,A] has size 5; from 3 the pager goes to 4, and
                    // when scrolling goes idle the listener swaps it to 1; from 4 the modulo gives
                    // 0.
                    adPager.setCurrentItem((current + 1) % adList.size());
                }
            });

        }

    }

    public void setAds(ArrayList<AdInfo> list){

        // Pad both ends with the opposite end's item so the pager can loop
        if (list != null && list.size() > 1){
            // Mutates the caller's list: [A,B,C] becomes [C,A,B,C] here, then [C,A,B,C,A] on the
            // next line, since after the insert get(1) is the original first item.
            list.add(0,list.get(list.size() - 1));
            list.add(list.get(1));
        }

        adList = list;
        // A null or empty list hides the pager and returns before any adapter is installed.
        if (adList == null || adList.size() == 0){
            adPager.setVisibility(View.GONE);
            return;
        }else{
            adPager.setVisibility(View.VISIBLE);
        }

        adPager.setAdapter(new PagerAdapter(){
            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public void destroyItem(ViewGroup container, int position,
                                    Object object) {
                // instantiateItem returns the ImageView itself as the page key, which is why
                // isViewFromObject compares by identity and this cast holds.
                container.removeView((ImageView) object);
            }

            @Override
            public int getCount() {
                return adList.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {


                ImageView imageView = null;
                if (adList == null || adList.size() == 0){
                    return imageView;
                }

                // position is always below getCount, so the modulo keeps the index in range.
                final int index = position % adList.size();

                imageView = new ImageView(SessionManager.getInstance().getContext());
                final AdInfo ad = adList.get(index);
                // Picasso loads the image asynchronously; an exception while building the request
                // is printed, and the page still shows, without an image.
                try {
                    Picasso.with(container.getContext())
                            .load(ad.getImageUrl())
                            .into(imageView);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Ads without a link ignore taps; otherwise UI event 12 is dispatched with
                        // the link, an empty title and lastViewType 6.
                        if (ad.getLinkUrl() != null && !ad.getLinkUrl().isEmpty()){
                            HashMap<String,String> args = new HashMap<String, String>();
                            args.put("webUrl",ad.getLinkUrl());
                            args.put("webTitle","");
                            args.put("lastViewType",String.valueOf(6));
                            UiNavigator.dispatchUiEvent(12,args,BannerPage.this);
                        }
                    }
                });
                // The adapter must add its own view to the container before returning it.
                container.addView(imageView);
                return imageView;
            }

        });

        // The first real ad, after the padding copy of the last one
        adPager.setCurrentItem(adList.size() > 1 ? 1 : 0);

    }

    @Override
    public void bindListeners() {
        callLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Auto-advance stops before page 14 is opened.
                adTimer.cancel();
                navigator.openPageById(14,null,BannerPage.this);
            }
        });
        homeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adTimer.cancel();
                // Opens the session's website URL with this title and the value 300.
                UiNavigator.openWebPage(SessionManager.getInstance().getWebsiteUrl(),"在线客服",300);
            }
        });


        adPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Stored so the idle check below knows where the pager landed.
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Jump from the padding items to their real counterparts
                if (state == ViewPager.SCROLL_STATE_IDLE){
                    // The jumps pass false so the swap happens without animation; in [C,A,B,C,A],
                    // landing on 0 moves to 3 (real C) and landing on 4 moves to 1 (real A).
                    if (currentPage == 0) {
                        adPager.setCurrentItem(adList.size() - 2, false);
                    } else if (currentPage == adList.size() - 1) {
                        adPager.setCurrentItem(1, false);
                    }
                }
            }
        });

    }
}
