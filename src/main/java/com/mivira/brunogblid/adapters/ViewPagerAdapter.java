/*
 * Supplies the onboarding pages for a ViewPager: positions 0 to 2 each inflate their own layout.
 * Every one of those layouts has a skip button that opens LoginActivity and finishes the host
 * activity. The third page also has a video image that opens a web video through an ACTION_VIEW
 * intent. Any position past 2 starts LoginActivity directly and yields no page, so with totalPages
 * above 3 the fourth page starts the login screen when the pager builds it.
 */
package com.mivira.brunogblid.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.mivira.brunogblid.LoginActivity;
import com.mivira.brunogblid.R;

public class ViewPagerAdapter extends PagerAdapter {

    /**
     * Page count chosen by the caller; only positions 0, 1 and 2 have layouts.
     */
    int totalPages;

    //Layout Inflater
    LayoutInflater inflater;
    Context context;
    Activity activity;

    public ViewPagerAdapter(Context context, int totalPages, Activity activity) {
        this.context = context;
        this.totalPages = totalPages;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return totalPages;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Casts the page object to RelativeLayout, so each page layout's root must be one.
        return view == ((RelativeLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        //get layout inflater service
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View viewItem;

        if (position == 0) {
            viewItem = inflater.inflate(R.layout.viewpager_item, container, false);
        } else if (position == 1) {
            viewItem = inflater.inflate(R.layout.viewpager_itemtwo, container, false);
        } else if (position == 2) {
            viewItem = inflater.inflate(R.layout.viewpager_itemthree, container, false);

            ImageView videoImageView = (ImageView)viewItem.findViewById(R.id.videoButton);
            videoImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Uri uri = Uri.parse("https://www.youtube.com/embed/k99M71ZlOCk");
                    Intent i = new Intent(Intent.ACTION_VIEW, uri);
                    context.startActivity(i);
                }
            });
        } else {
            // No view is created or added here and the host activity is not finished; the pager
            // gets null for this position.
            Intent intent = new Intent(context, LoginActivity.class);
            context.startActivity(intent);
            return null;
        }

        // Each of the three page layouts must contain skipButton, or findViewById returns null and
        // setOnClickListener throws.
        Button skipButton = (Button)viewItem.findViewById(R.id.skipButton);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, LoginActivity.class);
                context.startActivity(intent);
                // Finishing the host keeps it off the back stack once login opens.
                activity.finish();
            }
        });

        ((ViewPager) container).addView(viewItem);

        return viewItem;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((RelativeLayout) object);

    }
}
