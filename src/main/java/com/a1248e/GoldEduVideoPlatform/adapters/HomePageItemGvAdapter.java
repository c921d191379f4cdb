/*
 * Supplies a fixed grid of category tiles, one image per entry of _imgIds, and recycles each
 * tile's ImageView through a ViewHolder kept in its tag.
 */
package com.a1248e.GoldEduVideoPlatform.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.a1248e.GoldEduVideoPlatform.R;

public class HomePageItemGvAdapter extends BaseAdapter{

    private Context _context;

    /**
     * Its length sets getCount, so positions run from 0 to 3 and index this array directly.
     */
    private Integer[] _imgIds = {R.drawable.song_item_img_home_page, R.drawable.comic_item_img_home_page,
                R.drawable.daidai_item_img_home_page, R.drawable.area_item_img_home_page};

    /**
     * String ids that line up with _imgIds, position for position.
     */
    private Integer[] _itemNames = {R.string.video_category0_name, R.string.video_category1_name,
                R.string.video_category2_name, R.string.video_category3_name};

    public HomePageItemGvAdapter(Context context)
    {
        super();
        _context = context;
    }

    @Override
    public int getCount() {
        return _imgIds.length;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if(view == null)
        {
            view = LayoutInflater.from(_context).inflate(R.layout.home_page_item, null);
            holder = new ViewHolder();
            holder.imgView = (ImageView)view.findViewById(R.id.itemImg_homePage);
            view.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)view.getTag();
        }

        // Applied on every bind: the image is stretched to fill the view, ignoring its aspect
        // ratio, inside a 2-pixel padding.
        holder.imgView.setAdjustViewBounds(true);
        holder.imgView.setScaleType(ImageView.ScaleType.FIT_XY);
        holder.imgView.setImageResource(_imgIds[i]);

        holder.imgView.setPadding(2,2,2,2);

        return view;
    }

    /**
     * Only imgView is looked up from the layout; txtView stays null.
     */
    class ViewHolder{
        public ImageView imgView;
        public TextView txtView;
        public ViewHolder()
        {
            imgView = null;
            txtView = null;
        }
    }

}
