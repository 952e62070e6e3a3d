/*
 * Shows a homework report's images in a grid, with an optional list of titles above it.
 * createIntent packs the image paths, the HomeworkReportItem and the titles. initListeners copies
 * the paths into imagePaths, sets the header from the report's book and unit names, and binds a
 * PhotoGridAdapter. Tapping a cell opens a full-screen preview starting at that image. With no
 * images the method returns before any view is bound, leaving the page empty.
 */
package com.fensano.chinese.book.homework;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fensano.chinese.R;
import com.fensano.chinese.book.homework.adapter.HomeworkStatusAdapter2;
import com.fensano.chinese.book.homework.student.model.HomeworkReportItem;
import com.fensano.chinese.framework.base.BaseActivity;
import com.fensano.chinese.framework.utils.image.ImageLoadHelper;
import com.fensano.chinese.framework.widget.MyRecyclerView;
import com.fensano.chinese.framework.widget.rview.MyLinearLayoutManager;

import java.util.ArrayList;

import me.nereo.multi_image_selector.photopicker.intent.PhotoPreviewIntent;

public class PhotoShowActivity extends BaseActivity {

    /**
     * Shared by the grid adapter and the preview intent, so the grid position and the preview's
     * current item index the same list.
     */
    private ArrayList<String> imagePaths = new ArrayList<>();


    private GridView gridView;
    private PhotoGridAdapter adapter;
    private TextView titleView;
    private HomeworkReportItem reportItem;
    private MyRecyclerView recyclerView;
    /**
     * Optional; the title list is shown only when this is non-empty.
     */
    private ArrayList<String> titles;

    public static Intent createIntent(Context context, ArrayList<String> images, HomeworkReportItem reportItem, ArrayList<String> titles){

        Intent intent = new Intent(context,PhotoShowActivity.class);

        intent.putExtra("homeworkReportItem",reportItem);
        intent.putStringArrayListExtra("images",images);
        intent.putStringArrayListExtra("titles",titles);

        return intent;
    }
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_photo_show;
    }

    @Override
    protected void initViews() {
        setToolbarTitle("查看图片");

    }

    @Override
    protected void initListeners() {

        // The rest of the setup depends on at least one image being present.
        ArrayList<String> clickImages = getIntent().getStringArrayListExtra("images");

        if(clickImages == null || clickImages.size() == 0){
            return;
        }
        // Copied into the field so that the adapter and click listener keep their own list rather
        // than the one from the intent.
        for (String image : clickImages) {
            imagePaths.add(image);
        }
        // Read only after the image check; when images are given, the report must also be present,
        // because its names are read for the header below.
        reportItem = (HomeworkReportItem) getIntent().getParcelableExtra("homeworkReportItem");
        titles = getIntent().getStringArrayListExtra("titles");

        gridView = (GridView) findViewById(R.id.gridView);
        titleView = getTextView(R.id.tv_title);
        recyclerView = getRecyclerView(R.id.recyclerview);

        if(titles != null && titles.size() > 0){
            // Without titles the recycler view gets no layout manager or adapter and stays empty.
            HomeworkStatusAdapter2 statusAdapter2 = new HomeworkStatusAdapter2(this,titles);
            recyclerView.setLayoutManager(new MyLinearLayoutManager(this));

            recyclerView.setAdapter(statusAdapter2);
        }

        // Joins the book and unit names with a space.
        titleView.setText(reportItem.getBookName()+ " " + reportItem.getUnitName());

        adapter = new PhotoGridAdapter(imagePaths);
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PhotoPreviewIntent intent = new PhotoPreviewIntent(PhotoShowActivity.this);
                // Starts the preview at the tapped cell; positions match because both use
                // imagePaths.
                intent.setCurrentItem(position);
                intent.setPhotoPaths(imagePaths);
                intent.setTypes(2);
                startActivity(intent);
            }
        });
    }

    /**
     * Grid adapter over the image paths that reuses cell views via a tag holder. Item ids are the
     * positions themselves.
     */
    private class PhotoGridAdapter extends BaseAdapter {
        private ArrayList<String> paths ;
        private LayoutInflater inflater;

        public PhotoGridAdapter(ArrayList<String> paths) {
            this.paths = paths;
            this.inflater = LayoutInflater.from(PhotoShowActivity.this);
        }

        @Override
        public int getCount() {
            // The list passed in is never null here because it is the activity's initialised
            // imagePaths.
            return paths.size();
        }

        @Override
        public Object getItem(int position) {
            return getPath(position);
        }

        public String getPath(int position) {
            return paths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PhotoViewHolder viewHolder;

            // Inflates and tags a new cell only when no recycled view is offered; otherwise the
            // holder stored in the tag is reused.
            if (convertView == null) {
                viewHolder = new PhotoViewHolder();
                convertView = this.inflater.inflate(R.layout.item_photo, parent, false);
                viewHolder.imageView = (ImageView) convertView.findViewById(R.id.imageChannel);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (PhotoViewHolder) convertView.getTag();
            }


            String path = paths.get(position);
            // Loads every time the cell is bound, so a recycled cell gets the image for its new
            // position.
            ImageLoadHelper.displayPic(viewHolder.imageView, path);
            return convertView;
        }

        class PhotoViewHolder {
            ImageView imageView;
        }
    }
}
