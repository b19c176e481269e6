package com.oblalor.android.jobs.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblalor.android.DataCore;
import com.oblalor.android.R;
import com.oblalor.android.control.BaseDetailActivity;
import com.oblalor.android.control.DisplayContentImageActivity;
import com.oblalor.android.data.ImageManager;
import com.oblalor.android.data.ImageTask;
import com.oblalor.android.data.post.PostInfo;

import java.util.Arrays;
import java.util.Vector;

/**
 * The "公司信息" tab of the job post detail: the company's name and address and the post's pictures;
 * a tap on a picture opens the image viewer (request 2), which hands back the picture to show.
 */
public class CompanyInfoFragment extends Fragment {
    private View view;

    public ViewPager imagePager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.jobs_fragment_company_info, container, false);
        imagePager = (ViewPager) view.findViewById(R.id.company_image_pager);
        // Binds the post the activity holds at creation. bind() may be called again later to show
        // another post.
        bind(((BaseDetailActivity) getActivity()).post);
        return view;
    }

    public void bind(PostInfo post) {
        // Before onCreateView the view is null, so earlier calls do nothing. onCreateView binds
        // the activity's post itself.
        if (view == null || post == null) {
            return;
        }
        ((TextView) view.findViewById(R.id.company_name)).setText(post.getValue("CompanyNameText"));
        ((TextView) view.findViewById(R.id.company_address)).setText(post.getValue("CompanyAddress"));
        final String[] urls = post.getImageUrls();
        // With no pictures the pager is hidden, but it still gets an adapter with zero pages.
        imagePager.setVisibility(urls.length > 0 ? View.VISIBLE : View.GONE);
        // A new adapter on every bind. urls is captured here, so rebinding is how new pictures
        // reach the pager.
        imagePager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.length;
            }

            @Override
            public boolean isViewFromObject(View page, Object object) {
                // Each page's key object is its own ImageView, so identity comparison is enough.
                return page == object;
            }

            @Override
            public Object instantiateItem(ViewGroup pager, final int position) {
                ImageView image = new ImageView(getActivity());
                ImageTask task = new ImageTask();
                task.imageUrl = urls[position];
                ImageManager.getInstance().display(task, image, Integer.valueOf(R.drawable.icon), null);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), DisplayContentImageActivity.class);
                        // The full url list is stored in DataCore under a generated key, and only
                        // the key goes in the intent. imageIndex opens the tapped picture.
                        intent.putExtra("key", DataCore.putWithGeneratedKey(new Vector<String>(Arrays.asList(urls))));
                        intent.putExtra("imageIndex", position);
                        // Started from the activity, not the fragment, so the activity's
                        // onActivityResult receives request 2.
                        getActivity().startActivityForResult(intent, 2);
                    }
                });
                pager.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup pager, int position, Object object) {
                // Undoes the addView made in instantiateItem.
                pager.removeView((View) object);
            }
        });
    }
}
